package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ReadOnlySet<T> extends AbstractSet<T> {

    public static final Set<?> EMPTY = new ReadOnlySet<>(new HashSet<>());
    public static final Set<String> EMPTY_STRINGS = new ReadOnlySet<>(new HashSet<>());
    public static final Set<Integer> EMPTY_INTEGERS = new ReadOnlySet<>(new HashSet<>());

    // Result of equals() for objects that are not sets
    private static final boolean NOT_A_SET;
    private final Set<T> delegate;
    static {
        NOT_A_SET = false;
    }

    public static <T> ReadOnlySet<T> wrap(Set<T> set) {
        return new ReadOnlySet<>(set);
    }

    @SafeVarargs
    public static <T> ReadOnlySet<T> of(T... values) {
        Set<T> set = new HashSet<>(Arrays.asList(values));
        return new ReadOnlySet<>(set);
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Set)) {
            return NOT_A_SET;
        }
        return o.equals(delegate);
    }
}
