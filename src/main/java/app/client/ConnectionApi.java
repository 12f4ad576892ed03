/*
 * Declares the contract of a connection client: state checks, feature and entry queries, listener
 * and callback registration, and lifecycle control.
 */
package app.client;

import callback.ClientCallback;

import connection.ConnectionListener;

import core.Request;

import com.google.android.gms.common.Feature;

import java.util.Set;

public interface ConnectionApi {
    public boolean isReady();

    public Feature[] getFeatures();

    public boolean isEnabled();

    public void reset();

    public void setListener(ConnectionListener connectionListener);

    public String getName();

    /**
     * The returned Set is raw, so callers must know its element type themselves.
     */
    public Set getEntries();

    /**
     * Flags is also a raw Set.
     */
    public void apply(Request request, Set flags);

    public void start();

    public void setTag(String str);

    public boolean isClosed();

    public void setCallback(ClientCallback callback);

    public int getCount();
}
