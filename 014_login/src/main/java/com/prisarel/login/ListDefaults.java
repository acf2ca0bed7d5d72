package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Read-only view: AbstractList's add, set and remove throw UnsupportedOperationException. Changes
 * made to the wrapped list still show through.
 */
public class ListDefaults<T> extends AbstractList<T> {
    private final List<T> items;
    private static int flag = Integer.reverse(0);
    public static final List<?> EMPTY = new ListDefaults<>(new ArrayList<Object>());
    public static final List<Integer> EMPTY_INTEGERS = new ListDefaults<>(new ArrayList<Integer>());
    public static final List<String> EMPTY_STRINGS = new ListDefaults<>(new ArrayList<String>());

    public boolean contains(Object object) {
        return this.items.contains(object);
    }

    public boolean equals(Object object) {
        if (object instanceof List) {
            List list = (List)object;
            return list.equals(this.items);
        }
        // flag is Integer.reverse(0), which is 0, so a non-list is never equal.
        return flag != 0;
    }

    public int size() {
        return this.items.size();
    }

    public T get(int n) {
        return this.items.get(n);
    }

    private ListDefaults(List<T> list) {
        this.items = list;
    }

    public static <T> ListDefaults<T> wrap(List<T> list) {
        return new ListDefaults<>(list);
    }

    @SafeVarargs
    public static <T> ListDefaults<T> of(T ... elements) {
        // Arrays.asList is backed by elements, so writes to a passed-in array show in the list.
        List<T> list = Arrays.asList(elements);
        return new ListDefaults<>(list);
    }
}
