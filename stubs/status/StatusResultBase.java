/* Stand-in for a shrunk status result type that no registry serves: it keeps the Status it wraps. */
package status;

import com.google.android.gms.common.api.Status;

public abstract class StatusResultBase {
    public final Status status;

    protected StatusResultBase(Status status) {
        this.status = status;
    }
}
