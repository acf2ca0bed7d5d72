package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ImmutableList<T> extends AbstractList<T> {

    public static final List<?> emptyList = new ImmutableList<>(new ArrayList<>());
    public static final List<String> emptyStrings = new ImmutableList<>(new ArrayList<>());
    public static final List<Integer> emptyIntegers = new ImmutableList<>(new ArrayList<>());
    private final List<T> items;
    private static int flag = (0 >>> 184 | 0 << -184) & ~0;

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof List) {
            return o.equals(items);
        } else {
            return flag != 0;
        }
    }

    public static <T> ImmutableList<T> copyOf(List<T> list) {
        return new ImmutableList<>(new ArrayList<>(list));
    }

    @SafeVarargs
    public static <T> ImmutableList<T> of(T... objects) {
        List<T> list = Arrays.asList(objects);
        return new ImmutableList<>(list);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }
}
