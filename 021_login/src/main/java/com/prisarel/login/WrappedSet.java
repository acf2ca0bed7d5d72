package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

// Read-only view over a backing set.
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class WrappedSet<T> extends AbstractSet<T> {

    public static final Set<?> EMPTY_ANY = wrap(new HashSet<>());
    public static final Set<String> EMPTY_STRINGS = wrap(new HashSet<>());
    public static final Set<Integer> EMPTY_INTEGERS = wrap(new HashSet<>());

    private final Set<T> backing;

    @SafeVarargs
    public static <T> WrappedSet<T> of(T... items) {
        return wrap(new HashSet<>(Arrays.asList(items)));
    }

    public static <T> WrappedSet<T> wrap(Set<T> backing) {
        return new WrappedSet<>(backing);
    }

    @Override
    public int size() {
        return backing.size();
    }

    @Override
    public Iterator<T> iterator() {
        return backing.iterator();
    }

    @Override
    public boolean contains(Object o) {
        return backing.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Set ? o.equals(backing) : false;
    }
}
