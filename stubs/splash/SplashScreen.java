/*
 * Stand-in for androidx core-splashscreen's installer: a plain view covers the activity's content
 * while the keep condition holds, checked each frame; then the exit listener gets the view.
 */
package splash;

import android.app.Activity;
import android.view.ViewGroup;

import splashprovider.SplashViewProvider;
import splashview.SplashViewImpl;

public final class SplashScreen implements Runnable {
    public interface OnExitAnimationListener {
        void onSplashScreenExit(SplashViewProvider provider);
    }

    private final SplashViewImpl view;
    private SplashCondition condition;
    private OnExitAnimationListener exitListener;

    private SplashScreen(SplashViewImpl view) {
        this.view = view;
    }

    public static SplashScreen install(Activity activity) {
        SplashScreen splash = new SplashScreen(new SplashViewImpl(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(splash.view.getSplashView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splash.view.getSplashView().post(splash);
        return splash;
    }

    public void setKeepOnScreenCondition(SplashCondition condition) {
        this.condition = condition;
    }

    public void setOnExitAnimationListener(OnExitAnimationListener listener) {
        this.exitListener = listener;
    }

    @Override
    public void run() {
        if (condition != null && condition.keepSplash()) {
            // This stub polls the condition every 16 ms through postDelayed, whereas androidx
            // core-splashscreen checks it before each draw.
            view.getSplashView().postDelayed(this, 16L);
        } else if (exitListener != null) {
            exitListener.onSplashScreenExit(new SplashViewProvider(view));
        } else {
            view.remove();
        }
    }
}
