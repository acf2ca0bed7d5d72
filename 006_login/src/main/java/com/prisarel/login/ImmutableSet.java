/*
 * Gives a read-only view of a set: iteration, size and membership all come from the held set. The
 * view is made either by copying varargs into a new HashSet or by wrapping an existing set without
 * copying.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImmutableSet<T>
extends AbstractSet<T> {
    private static int emptyFlag;
    private final Set<T> delegate;

    private ImmutableSet(Set<T> set) {
        this.delegate = set;
    }

    @SafeVarargs
    public static <T> ImmutableSet<T> of(T ... elements) {
        // Duplicate arguments collapse into one element, so of(x, x) has size 1.
        return new ImmutableSet<T>(new HashSet<T>(Arrays.asList(elements)));
    }

    public static <T> ImmutableSet<T> wrap(Set<T> set) {
        // Keeps the caller's set itself, so later changes to that set show through this view.
        return new ImmutableSet<T>(set);
    }

    @Override
    public Iterator<T> iterator() {
        return this.delegate.iterator();
    }

    @Override
    public int size() {
        return this.delegate.size();
    }

    @Override
    public boolean contains(Object object) {
        return this.delegate.contains(object);
    }

    public boolean equals(Object object) {
        // Another Set decides equality against the held set; any other argument gets false,
        // because emptyFlag stays 0.
        return object instanceof Set ? object.equals(this.delegate) : emptyFlag != 0;
    }

    static {
        emptyFlag = 0;
    }
}
