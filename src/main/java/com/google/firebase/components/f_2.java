package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.Map;

// Runs one of the deferred runtime or event bus actions, selected by the kind in field a.
public final class f_2 implements Runnable {
    public final int a;
    public final Object c;
    public final Object b;

    public f_2(Object first, int kind, Object second) {
        a = kind;
        c = first;
        b = second;
    }

    @Override
    public final void run() {
        // Kind 0 and 1 go to the component runtime; every other value goes to the event bus, so c
        // and b must match the types cast for that kind.
        switch (a) {
            case 0:
                ((OptionalProvider) c).set((Provider) b);
                return;
            case 1:
                ((LazySet) c).add((Provider) b);
                return;
            default:
                ((EventHandler) ((Map.Entry) c).getKey()).handle((Event) b);
                return;
        }
    }
}
