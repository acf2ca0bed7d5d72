/*
 * Wraps a Set so that reads go through AbstractSet to the delegate, while add is left to
 * AbstractSet, whose inherited add rejects additions. Equality is delegated only when the other
 * object is a Set.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WrappedSet<T> extends AbstractSet<T> {
    private final Set<T> delegate;
    /**
     * Integer.reverse(0) is 0, so equals returns false for anything that is not a Set.
     */
    private static int neverEqual = Integer.reverse(0);

    private WrappedSet(Set<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Set<?>) {
            // Asks the other set to compare itself with the delegate, so the wrapper's own
            // contents decide the result.
            return obj.equals(delegate);
        } else {
            return neverEqual != 0;
        }
    }

    /**
     * Keeps the given set without copying, so later changes to it show through the wrapper.
     */
    public static <T> WrappedSet<T> of(Set<T> delegate) {
        return new WrappedSet<>(delegate);
    }

    @SafeVarargs
    public static <T> WrappedSet<T> of(T... delegate) {
        // Copies into a new HashSet, so duplicates collapse: of(1, 1, 2) has size 2.
        return new WrappedSet<T>(new HashSet<>(Arrays.asList(delegate)));
    }
}
