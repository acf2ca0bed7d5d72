/*
 * Set view over a backing Set, with size, contains and iterator forwarded to it.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PlayerCollections<T> extends AbstractSet<T> {

    private static int flag = Integer.reverse(0);

    private final Set<T> delegate;

    @Override
    public int size() {
        return delegate.size();
    }

    private PlayerCollections(Set<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Set) {
            return obj.equals(delegate);
        }
        // flag is the reverse of 0, which is 0, so a non-Set argument compares unequal.
        return flag != 0;
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @SafeVarargs
    public static <T> PlayerCollections<T> of(T... elements) {
        // Elements are copied into a HashSet, so duplicates collapse.
        return new PlayerCollections<>(new HashSet<>(Arrays.asList(elements)));
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    public static <T> PlayerCollections<T> of(Set<T> set) {
        // Wraps set without copying, so later changes to it show through.
        return new PlayerCollections<>(set);
    }
}
