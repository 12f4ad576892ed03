/*
 * Stands in for a class reference to E_2. Its equality, hash and text all come from E_2.class.
 */
package app.util;

import androidx.activity.E_2;

public final class ReflectionStub implements ClassProvider {
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ReflectionStub) {
            // Compares E_2.class with itself, so any two ReflectionStub instances are equal.
            return E_2.class.equals(E_2.class);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return E_2.class.hashCode();
    }

    @Override
    public final String toString() {
        return E_2.class.toString() + " (Kotlin reflection is not available)";
    }

    @Override
    public final Class<?> getJClass() {
        return E_2.class;
    }
}
