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

    private static int bits = 0 >>> 25 | 0 << -25;
    private final Set<T> delegate;

    @Override
    public boolean equals(Object o) {
        if (o instanceof Set) {
            return o.equals(delegate);
        } else {
            return bits != 0;
        }
    }
    public static final Set<?> anySet = new WrappedSet<>(new HashSet<>());
    public static final Set<String> stringSet = new WrappedSet<>(new HashSet<>());
    public static final Set<Integer> integerSet = new WrappedSet<>(new HashSet<>());

    @SafeVarargs
    public static <T> WrappedSet<T> of(T... args) {
        HashSet<T> hashSet = new HashSet<>(Arrays.asList(args));
        return new WrappedSet<>(hashSet);
    }

    public static <T> WrappedSet<T> wrap(Set<T> set) {
        return new WrappedSet<>(set);
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
