package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import org.junit.jupiter.api.Test;

/**
 * The player's pending chain of login checks that LoginCommand answers (015's ArrayIterator): the
 * checks come in order; LoginCommand's remove before nextItem takes the check last handed out
 * again; the chain ends after its last check.
 */
class ArrayIteratorTest {

    @Test
    void stepsThroughTheChecksAndStepsBackOnRemove() {
        BaseListener first = mock(BaseListener.class);
        BaseListener second = mock(BaseListener.class);
        ArrayIterator pending = new ArrayIterator(new BaseListener[] {first, second});

        assertSame(first, pending.nextItem());
        pending.remove();
        assertSame(first, pending.nextItem());
        assertTrue(pending.hasNext());
        assertSame(second, pending.nextItem());
        assertFalse(pending.hasNext());
    }
}
