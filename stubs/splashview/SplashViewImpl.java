/*
 * Stand-in for androidx core-splashscreen's splash view: a blue screen with a white icon in its
 * centre, removed from its parent when the splash ends.
 */
package splashview;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class SplashViewImpl {
    private final FrameLayout splashView;
    private final View iconView;

    public SplashViewImpl(Context context) {
        splashView = new FrameLayout(context);
        // The colour and icon are fixed here, whereas androidx core-splashscreen takes both from
        // the activity's splash theme.
        splashView.setBackgroundColor(0xFF2563EB);
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(0xFFFFFFFF);
        iconView = new View(context);
        iconView.setBackground(icon);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        splashView.addView(iconView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public View getSplashView() {
        return splashView;
    }

    public View getIconView() {
        return iconView;
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null) {
            parent.removeView(splashView);
        }
    }
}
