/*
 * Exposes a list through AbstractList: get and size pass straight to the backing list, while add,
 * set and remove keep AbstractList's UnsupportedOperationException.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadOnlyList<T> extends AbstractList<T> {
    final List<T> backing;

    public static final List<?> emptyObjects = new ReadOnlyList<>(new ArrayList<>());
    public static final List<String> emptyStrings = new ReadOnlyList<>(new ArrayList<>());
    public static final List<Integer> emptyIntegers = new ReadOnlyList<>(new ArrayList<>());

    ReadOnlyList(List<T> list) {
        // The list is held, not copied, so changes made through the caller's own reference show
        // through this view.
        backing = list;
    }

    @SafeVarargs
    public static <T> ReadOnlyList<T> of(T... array) {
        // Arrays.asList keeps the array itself as backing, so later writes to the array are
        // visible here.
        return new ReadOnlyList<>(Arrays.asList(array));
    }

    public static <T> ReadOnlyList<T> wrap(List<T> list) {
        return new ReadOnlyList<>(list);
    }

    @Override
    public T get(int i) {
        return backing.get(i);
    }

    @Override
    public int size() {
        return backing.size();
    }
}
