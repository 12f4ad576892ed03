/*
 * Wraps content as text, with kind 0, or as bytes, with kind 1, recording which constructor built
 * it.
 */
package app.route;

import java.util.Objects;

public final class Payload {

    public final String text;
    // 0 for text content, 1 for binary content
    public final int kind;

    public Payload(String text) {
        this.text = text;
        this.kind = 0;
    }

    public Payload(byte[] bytes) {
        // A null array throws NullPointerException before any field is set.
        Objects.requireNonNull(bytes);
        this.text = null;
        this.kind = 1;
    }
}
