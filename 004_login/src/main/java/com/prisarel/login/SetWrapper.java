package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class SetWrapper<T> extends AbstractSet<T> {

    private final Set<T> set;

    @SafeVarargs
    public static <T> SetWrapper<T> of(T... elements) {
        HashSet<T> baseSet = new HashSet<>(Arrays.asList(elements));
        return new SetWrapper<>(baseSet);
    }

    @Override
    public Iterator<T> iterator() {
        return set.iterator();
    }

    @Override
    public boolean contains(Object in) {
        return set.contains(in);
    }

    @Override
    public int size() {
        return set.size();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Set) {
            return object.equals(set);
        }
        return false;
    }

    public static <T> SetWrapper<T> wrap(Set<T> set) {
        return new SetWrapper<>(set);
    }

}
