/*
 * Read-only Set that wraps its own HashSet copy. The of factories copy their input, so later
 * changes to the caller's array or set do not show through. Size and contains delegate to that
 * copy, and the iterator is unmodifiable, so AbstractSet removal through it fails.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class EmptyValues<T> extends AbstractSet<T> {

    private final Set<T> values;

    /**
     * Each constant wraps its own separate empty HashSet.
     */
    public static final Set<?> EMPTY = new EmptyValues<>(new HashSet<>());
    public static final Set<String> EMPTY_STRINGS = new EmptyValues<>(new HashSet<>());
    public static final Set<Integer> EMPTY_INTEGERS = new EmptyValues<>(new HashSet<>());

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean contains(Object o) {
        return values.contains(o);
    }

    @SafeVarargs
    public static <T> EmptyValues<T> of(T... input) {
        // Duplicate arguments collapse here, so of("a", "a") has size 1.
        Set<T> fixed = new HashSet<>(Arrays.asList(input));
        return new EmptyValues<>(fixed);
    }

    public static <T> EmptyValues<T> of(Set<T> input) {
        return new EmptyValues<>(new HashSet<>(input));
    }

    @Override
    public boolean equals(Object o) {
        // A non-Set always gives false; otherwise the other set compares itself with the wrapped
        // copy.
        return o instanceof Set ? o.equals(this.values) : false;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableSet(this.values).iterator();
    }
}
