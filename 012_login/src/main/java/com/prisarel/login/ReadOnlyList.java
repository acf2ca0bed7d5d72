package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ReadOnlyList<T> extends AbstractList<T> {

    public static final List<?> emptyList = new ReadOnlyList<>(new ArrayList<>());
    public static final List<String> emptyStrings = new ReadOnlyList<>(new ArrayList<>());
    public static final List<Integer> emptyIntegers = new ReadOnlyList<>(new ArrayList<>());

    private static int equalsFallback = 0;
    private final List<T> items;

    @SafeVarargs
    public static <T> ReadOnlyList<T> of(final T... items) {
        return new ReadOnlyList<>(Arrays.asList(items));
    }

    public static <T> ReadOnlyList<T> copyOf(final List<T> items) {
        return new ReadOnlyList<>(new ArrayList<>(items));
    }

    @Override
    public T get(final int index) {
        return items.get(index);
    }

    @Override
    public boolean contains(final Object o) {
        return items.contains(o);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean equals(final Object object) {
        if (object instanceof List) {
            return object.equals(items);
        }
        return equalsFallback != 0;
    }
}
