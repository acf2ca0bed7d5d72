/*
 * A read-only List view over a backing list. Reads go through size, get and contains, and
 * AbstractList rejects mutators with UnsupportedOperationException. of wraps the varargs array, so
 * later writes to that array show through; copyOf snapshots the list.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the private constructor taking the final items field.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ImmutableList<T> extends AbstractList<T>
{

    private static int neverSet = Integer.reverse(0x0);

    public static final List<?> emptyList = new ImmutableList<>(new ArrayList<>());
    public static final List<String> emptyStrings = new ImmutableList<>(new ArrayList<>());
    public static final List<Integer> emptyIntegers = new ImmutableList<>(new ArrayList<>());

    @SafeVarargs
    public static <T> ImmutableList<T> of(T... values) {
        return new ImmutableList<>(Arrays.asList(values));
    }

    @Override
    public int size() {
        return items.size();
    }

    private final List<T> items;

    @Override
    public T get(int i) {
        return items.get(i);
    }

    @Override
    public boolean contains(Object obj) {
        return items.contains(obj);
    }

    public static <T> ImmutableList<T> copyOf(List<T> list) {
        return new ImmutableList<>(new ArrayList<>(list));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof List) {
            // Any list compares by delegating to its equals with the backing items.
            return obj.equals(items);
        } else {
            // neverSet is Integer.reverse(0), which is 0, so a non-list is never equal.
            return neverSet != 0;
        }
    }
}
