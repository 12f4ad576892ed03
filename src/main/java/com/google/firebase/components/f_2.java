package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Runs one of the deferred runtime or event bus actions, selected by its kind.
public final class f_2 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public f_2(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kind 0 and 1 go to the component runtime; every other value goes to the event bus, so first
        // and second must match the types cast for that kind.
        switch (kind) {
            case 0:
                ((OptionalProvider) first).set((Provider) second);
                return;
            case 1:
                ((LazySet) first).add((Provider) second);
                return;
            default:
                ((EventHandler) ((Map.Entry) first).getKey()).handle((Event) second);
                return;
        }
    }
}
