/*
 * Wraps a Google Play services Status as a result by passing it to StatusResultBase.
 */
package app.client;

import com.google.android.gms.common.api.Status;

import status.StatusResultBase;

public final class StatusFailure extends StatusResultBase {
    public StatusFailure(Status status) {
        super(status);
    }
}
