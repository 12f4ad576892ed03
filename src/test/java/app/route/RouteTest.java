/*
 * Checks that a Route path must both start and end with '/', and the message given for each
 * failure.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

// A route's path starts and ends with '/'.
public class RouteTest {
    @Test
    public void pathMustStartAndEndWithASlash() {
        // A path of exactly "/assets/" is kept as given.
        assertEquals("/assets/", new Route("app", "/assets/", null).path);
        assertEquals("Path should start with a slash '/'.",
                assertThrows(IllegalArgumentException.class, () -> new Route("app", "", null)).getMessage());
        assertEquals("Path should start with a slash '/'.",
                assertThrows(IllegalArgumentException.class, () -> new Route("app", "assets/", null)).getMessage());
        // The end message has no closing period, unlike the start message.
        assertEquals("Path should end with a slash '/'",
                assertThrows(IllegalArgumentException.class, () -> new Route("app", "/assets", null)).getMessage());
    }
}
