/* Stand-in for a shrunk client-settings type that no registry serves: just the members called. */
package core;

public final class ClientSettings {
}
