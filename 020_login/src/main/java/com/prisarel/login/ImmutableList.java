package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Generated;

public class ImmutableList<T> extends AbstractList<T> {

    public static final List<?> EMPTY = new ImmutableList<>(new ArrayList<>());

    private static int mismatchResult = Integer.reverse(0);

    private final List<T> elements;

    @Override
    public boolean contains(Object obj) {
        return this.elements.contains(obj);
    }

    @Generated
    private ImmutableList(List<T> elements) {
        super();
        this.elements = elements;
    }

    @Override
    public int size() {
        return this.elements.size();
    }

    @SafeVarargs
    public static <T> ImmutableList<T> of(T ... elements) {
        return new ImmutableList<>(Arrays.asList(elements));
    }

    @Override
    public T get(int index) {
        return this.elements.get(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof List) {
            return obj.equals(this.elements);
        }
        return mismatchResult != 0;
    }

    public static <T> ImmutableList<T> copyOf(List<T> list) {
        return new ImmutableList<>(new ArrayList<>(list));
    }
    public static final List<String> EMPTY_STRINGS = new ImmutableList<>(new ArrayList<>());

    public static final List<Integer> EMPTY_INTEGERS = new ImmutableList<>(new ArrayList<>());
}
