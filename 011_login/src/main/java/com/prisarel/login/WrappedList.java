/*
 * Exposes a List as a read-only view: AbstractList rejects add, set and remove, while get, size
 * and contains delegate to the wrapped list. Instances come only from copyOf, of or the shared
 * empty constants, because the constructor is private.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class WrappedList<T> extends AbstractList<T> {

    public static final List<String> emptyStringList = new WrappedList<>(new ArrayList<>());
    public static final List<Integer> emptyIntegerList = new WrappedList<>(new ArrayList<>());
    public static final List<?> emptyList = new WrappedList<>(new ArrayList<>());

    private final List<T> items;

    public static <T> WrappedList<T> copyOf(List<T> items) {
        // Copies the argument, so later changes to it are not seen.
        return new WrappedList<>(new ArrayList<>(items));
    }

    @SafeVarargs
    public static <T> WrappedList<T> of(T ... items) {
        // Arrays.asList is backed by the varargs array, so writes to an array passed in directly
        // show through.
        List<T> toList = Arrays.asList(items);
        return new WrappedList<>(toList);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof List) {
            // The other list judges equality against the wrapped items, so content and order
            // count, not the wrapper type.
            return obj.equals(items);
        }
        return false;
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }
}
