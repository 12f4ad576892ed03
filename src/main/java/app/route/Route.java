/*
 * Describes a named route that is always enabled and maps a path prefix to a WebViewAssetLoader
 * path handler.
 */
package app.route;

import androidx.webkit.WebViewAssetLoader.PathHandler;

public final class Route {
    public final String name;
    public final String path;
    public final boolean enabled;
    public final PathHandler handler;

    public Route(String name, String path, PathHandler handler) {
        this.name = name;
        // The isEmpty test runs first so that charAt never sees an empty string. "" and "abc/" are
        // rejected here, and "/" alone passes both checks.
        if (path.isEmpty() || path.charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        if (!path.endsWith("/")) {
            throw new IllegalArgumentException("Path should end with a slash '/'");
        }
        this.path = path;
        this.enabled = true;
        this.handler = handler;
    }
}
