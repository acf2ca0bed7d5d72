/*
 * Keeps a private HashSet behind a read-only Set: the factories copy their input into a new
 * HashSet, reads delegate to it, and the add inherited from AbstractSet throws
 * UnsupportedOperationException.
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

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ImmutableSet<T> extends AbstractSet<T> {

    private final Set<T> elements;

    /**
     * Shared empty instances, each wrapping its own empty HashSet that no code here can fill.
     */
    public static final Set<?> objects = new ImmutableSet<>(new HashSet<>());
    public static final Set<String> strings = new ImmutableSet<>(new HashSet<>());
    public static final Set<Integer> integers = new ImmutableSet<>(new HashSet<>());

    // Result of equals() for objects that are not sets (0 = not equal)
    private static int fallback = 0;

    public static <T> ImmutableSet<T> copyOf(Set<T> set) {
        // Copying keeps later changes to the argument from showing through this set.
        return new ImmutableSet<>(new HashSet<>(set));
    }

    @SafeVarargs
    public static <T> ImmutableSet<T> of(T... items) {
        // Duplicates collapse, so of("a", "a") has size 1.
        Set<T> set = new HashSet<>(Arrays.asList(items));
        return new ImmutableSet<>(set);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public boolean contains(Object o) {
        return elements.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        // The wrapper makes the iterator's remove throw UnsupportedOperationException instead of
        // changing the backing set.
        return Collections.unmodifiableSet(elements).iterator();
    }

    @Override
    public boolean equals(Object obj) {
        // While fallback is 0, any non-set compares unequal.
        if (!(obj instanceof Set)) return fallback != 0;
        return obj.equals(elements);
    }

}
