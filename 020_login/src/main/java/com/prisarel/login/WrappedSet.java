/*
 * Adapts a delegate Set to AbstractSet by forwarding contains, size and iterator, which
 * AbstractSet's inherited operations build on. The constructor is private, so instances come only
 * from the of factories.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class WrappedSet<T> extends AbstractSet<T> {

    private static int emptyFlag = Integer.reverse(0);
    /**
     * Each constant wraps its own new HashSet, which picks the of(Set) overload rather than the
     * varargs one.
     */
    public static final Set<?> emptyObjects = WrappedSet.of(new HashSet<>());
    public static final Set<String> emptyStrings = WrappedSet.of(new HashSet<>());
    public static final Set<Integer> emptyIntegers = WrappedSet.of(new HashSet<>());

    private final Set<T> delegate;

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    // Any non-set compares unequal, since emptyFlag is always 0.
    @Override
    public boolean equals(Object o) {
        return (o instanceof Set) ? o.equals(delegate) : emptyFlag != 0;
    }

    /**
     * Copies the items into a new HashSet, which drops duplicates; with no items the result is
     * empty.
     */
    @SafeVarargs
    public static <T> WrappedSet<T> of(T... items) {
        return WrappedSet.of(new HashSet<>(Arrays.asList(items)));
    }

    public static <T> WrappedSet<T> of(Set<T> set) {
        return new WrappedSet<>(set);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }
}
