/* Stand-in for a shrunk androidx.activity class that no registry serves under this name. */
package androidx.activity;

public final class E_2 {
}
