/*
 * Presents a wrapped Set as an AbstractSet: size and iteration come from the delegate, and
 * inherited queries such as contains are built from those. Adding elements is not supported,
 * because AbstractSet leaves add to subclasses.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WrappedSet<T> extends AbstractSet<T> {

    @Override
    public int size() {
        return this.delegate.size();
    }

    @Override
    public Iterator<T> iterator() {
        return this.delegate.iterator();
    }

    final Set<T> delegate;

    /**
     * Wraps the given set without copying, so later changes to it show through.
     */
    public static <T> WrappedSet<T> of(Set<T> set) {
        return new WrappedSet<>(set);
    }

    WrappedSet(Set<T> delegate) {
        this.delegate = delegate;
    }

    @SafeVarargs
    public static <T> WrappedSet<T> of(T... element) {
        // Copies the elements into a new HashSet, so duplicates collapse; for example, of("a",
        // "a") has size 1.
        Set<T> delegate = new HashSet<>(Arrays.asList(element));
        return new WrappedSet<>(delegate);
    }
}
