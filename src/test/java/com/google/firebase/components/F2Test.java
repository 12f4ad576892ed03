/*
 * Runs f_2 once with each kind, 0 to 2, and checks that the value reaches the target of that kind.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

// f_2 hands a provider to an OptionalProvider (kind 0) or a LazySet (kind 1), and an event to its handler.
public class F2Test {
    @Test
    public void eachKindReachesItsTarget() {
        Provider<String> provider = () -> "value";
        OptionalProvider<String> optional = OptionalProvider.empty();
        // Kind 0 sets the provider on an empty OptionalProvider, after which get returns the
        // provider's value.
        new f_2(optional, 0, provider).run();
        assertEquals("value", optional.get());

        LazySet<?> set = LazySet.fromCollection(new HashSet<>());
        // Kind 1 adds the provider to the LazySet, whose get then yields its value.
        new f_2(set, 1, provider).run();
        assertEquals(Set.of("value"), set.get());

        List<Event<?>> handled = new ArrayList<>();
        Event<String> event = new Event<>(String.class, "payload");
        // Kind 2 takes a map entry whose key is the handler; the entry's value is null, and the
        // event reaches the handler as the same object.
        new f_2(new AbstractMap.SimpleEntry<EventHandler<String>, Object>(handled::add, null), 2, event).run();
        assertSame(event, handled.get(0));
    }
}
