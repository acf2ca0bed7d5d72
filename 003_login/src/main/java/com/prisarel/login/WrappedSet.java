/*
 * A Set view that forwards iteration, membership and size to a wrapped set. add is not overridden,
 * so AbstractSet's default add throws UnsupportedOperationException. Removal through the iterator
 * changes the wrapped set.
 */
package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class WrappedSet<T> extends AbstractSet<T> {

  /**
   * Integer.reverse(0) is 0, so equals returns false for anything that is not a Set.
   */
  private static int equalsFallback = Integer.reverse(0);
  /**
   * Each shared constant wraps its own new empty HashSet.
   */
  public static final Set<?> EMPTY_OBJECTS = wrap(new HashSet<>());
  public static final Set<String> EMPTY_STRINGS = wrap(new HashSet<>());
  public static final Set<Integer> EMPTY_INTEGERS = wrap(new HashSet<>());
    private final Set<T> delegate;

    public static <T> WrappedSet<T> wrap(Set<T> delegate) {
        return new WrappedSet<>(delegate);
    }

    @SafeVarargs
    public static <T> WrappedSet<T> of(T... items) {
        // Items are copied into a new HashSet, so duplicates collapse: of("a", "a") has size 1.
        Set<T> newSet = new HashSet<>(Arrays.asList(items));
        return wrap(newSet);
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean contains(Object object) {
        return delegate.contains(object);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean equals(Object object) {
        // Any Set argument is compared by its own equals against the wrapped set, so the result
        // follows that set's rules.
        return object instanceof Set ? object.equals(delegate) : equalsFallback != 0;
    }
}
