package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class PlayerCollections<T> extends AbstractSet<T> {

    public static final Set<Integer> EMPTY_INTEGER_SET;

    public static final Set<?> EMPTY_SET;

    public static final Set<String> EMPTY_STRING_SET;
    private static int nonSetResult = (0 >>> 85 | 0 << ~85 + 1) & ~0;
    private final Set<T> delegate;

    static {
        EMPTY_SET = new PlayerCollections<>(new HashSet<>());
        EMPTY_STRING_SET = new PlayerCollections<>(new HashSet<>());
        EMPTY_INTEGER_SET = new PlayerCollections<>(new HashSet<>());
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @SafeVarargs
    public static <T> PlayerCollections<T> of(T... elements) {
        Set<T> hash = new HashSet<>(Arrays.asList(elements));
        return new PlayerCollections<>(hash);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof Set)) {
            return obj.equals(delegate);
        }

        return nonSetResult != 0;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    public static <T> PlayerCollections<T> wrap(Set<T> obj) {
        return new PlayerCollections<>(obj);
    }

    @Override
    public boolean contains(Object obj) {
        return delegate.contains(obj);
    }
}
