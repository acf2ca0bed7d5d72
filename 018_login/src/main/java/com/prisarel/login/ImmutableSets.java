/*
 * Gives a read-only set: size and contains go straight to the wrapped set, iteration goes through
 * an unmodifiable view so Iterator.remove throws, and the inherited add throws. wrap keeps the
 * caller's set, so its later changes show through, while of copies into a new HashSet.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 *
 * Read-only view of a set
 *
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ImmutableSets<T> extends AbstractSet<T> {

    private final Set<T> delegate;

    public static <T> ImmutableSets<T> wrap(Set<T> set) {
        return new ImmutableSets<>(set);
    }

    @SafeVarargs
    public static <T> ImmutableSets<T> of(T... elements) {
        // Copying drops duplicates, so of("a", "a") has size 1.
        return new ImmutableSets<>(new HashSet<>(Arrays.asList(elements)));
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableSet(delegate).iterator();
    }

    @Override
    public boolean contains(Object object) {
        return delegate.contains(object);
    }

    @Override
    public boolean equals(Object object) {
        // Asks the other set to compare itself with the wrapped set.
        return object instanceof Set ? object.equals(delegate) : false;
    }
}
