package com.google.firebase.components;

import com.google.firebase.events.Event;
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
                ComponentRuntime.b((OptionalProvider) c, (Provider) b);
                return;
            case 1:
                ComponentRuntime.d((LazySet) c, (Provider) b);
                return;
            default:
                EventBus.a((Map.Entry) c, (Event) b);
                return;
        }
    }
}
