package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only get and size are overridden, so AbstractList's add, set and remove throw
 * UnsupportedOperationException.
 */
public class WrappedList<T> extends AbstractList<T> {

    public static final List<String> emptyStrings = new WrappedList<>(new ArrayList<>());
    public static final List<Integer> emptyIntegers = new WrappedList<>(new ArrayList<>());
    public static final List<?> emptyObjects = new WrappedList<>(new ArrayList<>());

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Backed by Arrays.asList, so later writes to the passed array show through this list.
     */
    @SafeVarargs
    public static <T> WrappedList<T> of(T... items) {
        List<T> list = Arrays.asList(items);
        return new WrappedList<>(list);
    }

    private final List<T> items;

    /**
     * Keeps the given list without copying it, while copyOf copies first.
     */
    private WrappedList(List<T> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof List) {
            return object.equals(items);
        }
        return false;
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    public static <T> WrappedList<T> copyOf(List<T> src) {
        return new WrappedList<>(new ArrayList<>(src));
    }
}
