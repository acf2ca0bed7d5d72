/*
 * A read-only Set view over a backing set, with contains, size and iteration all delegated.
 * Mutators such as add are left to the AbstractSet base, which rejects add with
 * UnsupportedOperationException.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImmutableSets<T> extends AbstractSet<T> {

    private final Set<T> delegate;

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    private ImmutableSets(Set<T> delegate) {
        this.delegate = delegate;
    }

    @SafeVarargs
    public static <T> ImmutableSets<T> of(T... elements) {
        // The elements are copied into a new HashSet, so duplicates collapse: of(a, a) has size 1.
        Set<T> set = new HashSet<>(Arrays.asList(elements));
        return new ImmutableSets<>(set);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    /**
     * The given set is kept as is, so later changes made through the caller's reference show
     * through this view.
     */
    public static <T> ImmutableSets<T> wrap(Set<T> set) {
        return new ImmutableSets<>(set);
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is decided by the other set comparing itself with the delegate.
        if (obj instanceof Set) {
            return obj.equals(delegate);
        }
        return false;
    }
}
