/*
 * Presents a Set through AbstractSet while size, iteration, membership and equality are passed to
 * a delegate. wrap keeps the given set as it is, while of copies its arguments into a new HashSet,
 * so duplicates collapse; for example, of("a", "a") has size 1.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class WrappedSet<T> extends AbstractSet<T> {
    private final Set<T> delegate;

    public static <T> WrappedSet<T> wrap(Set<T> set) {
        return new WrappedSet<>(set);

    }

    @SafeVarargs
    public static <T> WrappedSet<T> of(T... t) {
        Set<T> set = new HashSet<>(Arrays.asList(t));
        return new WrappedSet<>(set);
    }

    public int size() {
        return delegate.size();

    }

    public Iterator<T> iterator() {
        return delegate.iterator();

    }

    public boolean contains(Object o) {
        return delegate.contains(o);

    }

    @Override
    public boolean equals(Object object) {
        // Equality is decided by the other set's equals against the delegate, and an object that
        // is not a Set is never equal.
        if (object instanceof Set) {
            return object.equals(delegate);
        }

        return false;
    }
}
