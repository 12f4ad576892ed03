/* Stand-in for a shrunk connection listener type that no registry serves: just the members called. */
package connection;

public interface ConnectionListener {
}
