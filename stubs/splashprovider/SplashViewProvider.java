/*
 * Stand-in for androidx core-splashscreen's view provider handed to the exit listener.
 */
package splashprovider;

import splashview.SplashViewImpl;

public final class SplashViewProvider {
    public final SplashViewImpl impl;

    public SplashViewProvider(SplashViewImpl impl) {
        this.impl = impl;
    }
}
