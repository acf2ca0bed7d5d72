package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(
    access = AccessLevel.PRIVATE
)
public class ListWrapper<T> extends AbstractList<T> {
    public static final List<?> EMPTY = new ListWrapper<>(new ArrayList<>());
    public static final List<String> EMPTY_STRINGS = new ListWrapper<>(new ArrayList<>());
    public static final List<Integer> EMPTY_INTEGERS = new ListWrapper<>(new ArrayList<>());
    private final List<T> delegate;
    private static int falseValue = Integer.reverse(0);

    public boolean contains(Object o) {
        return this.delegate.contains(o);
    }

    public T get(int index) {
        return this.delegate.get(index);
    }

    public int size() {
        return this.delegate.size();
    }

    @SafeVarargs
    public static <T> ListWrapper<T> of(T... array) {
        List<T> list = Arrays.asList(array);
        return new ListWrapper<>(list);
    }

    public static <T> ListWrapper<T> wrap(List<T> source) {
        return new ListWrapper<>(source);
    }

    public boolean equals(Object o) {
        if (o instanceof List) return o.equals(this.delegate);
        return falseValue != 0;
    }
}
