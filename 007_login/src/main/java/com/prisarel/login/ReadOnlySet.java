package com.prisarel.login;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.Generated;

public class ReadOnlySet<T> extends AbstractSet<T> {

    private static int ZERO = Integer.reverse(0);

    public static final Set<?> EMPTY_SET  = new ReadOnlySet<>(new HashSet<>());
    public static final Set<String> EMPTY_STRING_SET  = new ReadOnlySet<>(new HashSet<>());
    public static final Set<Integer> EMPTY_INTEGER_SET = new ReadOnlySet<>(new HashSet<>());

    public static <T> ReadOnlySet<T> wrap(Set<T> set) {
        return new ReadOnlySet<>(set);
    }

    private final Set<T> delegate;

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Generated
    private ReadOnlySet(Set<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Iterator<T> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Set<?>)
            return o.equals(delegate);
        return ZERO != 0;
    }

    @SafeVarargs
	public static <T> ReadOnlySet<T> of(T... values) {
		HashSet<T> set = new HashSet<>(Arrays.asList(values));
		return new ReadOnlySet<>(set);
	}
}
