package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ArrayUtil<T> extends AbstractList<T> {
    // always 0, so equals() is false for anything that is not a List
    private static int mismatchResult = Integer.reverse(0);
    private final List<T> items;

    public static final List<String> argDestStart = new ArrayUtil<>(new ArrayList<>());
    public static final List<?> argStart = new ArrayUtil<>(new ArrayList<>());
    public static final List<Integer> encryptedCount = new ArrayUtil<>(new ArrayList<>());

    public static <T> ArrayUtil<T> of(List<T> list) {
        return new ArrayUtil<>(new ArrayList<>(list));
    }

    @SafeVarargs
    public static <T> ArrayUtil<T> of(T... ts) {
        return new ArrayUtil<>(Arrays.asList(ts));
    }

    @Override
    public T get(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof List ? obj.equals(items) : mismatchResult != 0;
    }

}
