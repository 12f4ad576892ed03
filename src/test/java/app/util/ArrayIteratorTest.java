/*
 * Checks that an ArrayIterator over two elements yields them in order and then only fails.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

// Read-only iteration that keeps failing past its end.
public class ArrayIteratorTest {
    @Test
    public void iteratesThenKeepsThrowingPastTheEnd() {
        ArrayIterator iterator = new ArrayIterator(new Object[]{"a", "b"});
        assertEquals("a", iterator.next());
        assertEquals("b", iterator.next());
        // Once past the end, each further next throws again, not only the first.
        assertThrows(NoSuchElementException.class, iterator::next);
        assertThrows(NoSuchElementException.class, iterator::next);
        assertFalse(iterator.hasNext());
        // Removal is refused because the iterator is read-only.
        assertThrows(UnsupportedOperationException.class, iterator::remove);
    }
}
