/*
 * Wraps a list so callers read it through the List interface, while AbstractList's defaults reject
 * add, set and remove with UnsupportedOperationException. size, get and contains go straight to
 * the backing list.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Read-only list view over a backing list.
 */
@SuppressWarnings("all")
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ImmutableList<T> extends AbstractList<T> {

    /**
     * Each constant wraps its own empty ArrayList that nothing else holds, so these lists stay
     * empty.
     */
    public static final List<?> EMPTY = new ImmutableList<>(new ArrayList<>());
    public static final List<String> EMPTY_STRINGS = new ImmutableList<>(new ArrayList<>());
    public static final List<Integer> EMPTY_INTEGERS = new ImmutableList<>(new ArrayList<>());

    public static <T> ImmutableList<T> copyOf(List<T> list) {
        // Copying into a new ArrayList keeps later changes to the source list from showing
        // through.
        return new ImmutableList<>(new ArrayList<>(list));
    }

    @SafeVarargs
    public static <T> ImmutableList<T> of(T... array) {
        // Arrays.asList uses the given array as its backing store, so later writes to that array
        // appear in the result.
        List<T> list = Arrays.asList(array);
        return new ImmutableList<>(list);
    }

    private final List<T> items;

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public boolean equals(Object o) {
        // Delegates to the other list's equals against the backing list, so contents and order
        // decide equality.
        if (o instanceof List) {
            return o.equals(items);
        }
        return false;
    }
}
