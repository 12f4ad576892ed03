/*
 * Stand-in for the splash screen library's keep-on-screen condition (Debian's aapt cannot build
 * androidx core-splashscreen): the splash stays while keepSplash() answers true.
 */
package splash;

public interface SplashCondition {
    boolean keepSplash();
}
