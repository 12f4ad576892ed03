/*
 * Walks a fixed array from front to back as a read-only iterator, with index pointing at the next
 * element to return.
 */
package app.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ArrayIterator implements Iterator, KMappedMarker {

    public int index;

    public final Object[] array;

    public ArrayIterator(Object[] array) {
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public final Object next() {
        // The array's own bounds check ends iteration. Past the end, index is stepped back so that
        // hasNext stays false, and repeated calls keep throwing NoSuchElementException.
        try {
            Object[] items = this.array;
            int current = this.index;
            this.index = current + 1;
            return items[current];
        } catch (ArrayIndexOutOfBoundsException e) {
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
