/*
 * Presents an existing list as a read-only List. size, get and contains go straight to the wrapped
 * list, and AbstractList builds iteration, hashCode and the rest on top of get and size.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayJoiner<T> extends AbstractList<T> {

    /**
     * Each constant wraps its own new empty ArrayList, and the view offers no way to add to it, so
     * these stay empty.
     */
    public static final List<?> EMPTY = wrap(new ArrayList<>());
    public static final List<String> EMPTY_STRINGS = wrap(new ArrayList<>());
    public static final List<Integer> EMPTY_INTEGERS = wrap(new ArrayList<>());
    private static int zeroFlag = Integer.reverse(0);
    private final List<T> items;
    @SafeVarargs
    public static <T> ArrayJoiner<T> of(T... items) {
        // Arrays.asList keeps the caller's array as storage, so later writes to that array show
        // through the view.
        return wrap(Arrays.asList(items));
    }

    private ArrayJoiner(List<T> items) {
        this.items = items;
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
    public boolean equals(Object o) {
        if (o instanceof List) {
            // Comparing from the other list's side applies element-wise List equality, e.g. of(1,
            // 2) equals List.of(1, 2).
            return o.equals(items);
        }
        // zeroFlag is 0, so anything but a list is unequal
        return zeroFlag!=0;
    }

    public static <T> ArrayJoiner<T> wrap(List<T> items) {
        return new ArrayJoiner<>(items);
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

}
