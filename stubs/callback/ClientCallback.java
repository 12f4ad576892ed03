/* Stand-in for a shrunk client callback type that no registry serves: just the members called. */
package callback;

public interface ClientCallback {
}
