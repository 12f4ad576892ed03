/*
 * Holds one process-wide instance, built when the class is first initialized from a new
 * ClientSettings and the main thread's Looper.
 */
package app.client;

import android.os.Looper;

import core.ClientSettings;

public final class ClientHolder {
    public static final ClientHolder instance;
    public final ClientSettings client;

    public ClientHolder(ClientSettings client, Looper looper) {
        this.client = client;
    }

    static {
        ClientSettings client = new ClientSettings();
        Looper looper = Looper.getMainLooper();
        instance = new ClientHolder(client, looper);
    }
}
