/* Stand-in for a shrunk request type that no registry serves: just the members called. */
package core;

public final class Request {
}
