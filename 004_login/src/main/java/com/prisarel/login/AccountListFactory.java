package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Generated;

public class AccountListFactory<T> extends AbstractList<T> {
    public static final List<?> EMPTY_LIST = new AccountListFactory<>(new ArrayList<>());
    public static final List<String> EMPTY_STRINGS = new AccountListFactory<>(new ArrayList<>());
    public static final List<Integer> EMPTY_INTEGERS = new AccountListFactory<>(new ArrayList<>());
    private static int zero = Integer.reverse(0);
    private final List<T> items;

    @SafeVarargs
    public static <T> AccountListFactory<T> of(T... values) {
        List<T> list = Arrays.asList(values);
        return new AccountListFactory<>(list);
    }

    public static <T> AccountListFactory<T> copyOf(List<T> collection) {
        return new AccountListFactory<>(new ArrayList<>(collection));
    }

    @Override
    public boolean contains(Object element) {
        return items.contains(element);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof List) {
            return other.equals(this.items);
        } else {
            return zero != 0;
        }
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Generated
    private AccountListFactory(List<T> items) {
        this.items = items;
    }

}
