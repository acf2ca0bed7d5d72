/*
 * Read-only List view over another list. get, size and contains forward to the wrapped list, while
 * AbstractList supplies iteration and rejects add, set and remove. wrap shares the given list, and
 * of wraps Arrays.asList of the varargs, so the result is backed by that array.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListJoiner<T> extends AbstractList<T> {

    /**
     * Shared empty instances, each over its own fresh ArrayList that nothing else can reach.
     */
    public static final List<?> emptyList = new ListJoiner<>(new ArrayList<>());
    public static final List<String> emptyStrings = new ListJoiner<>(new ArrayList<>());
    public static final List<Integer> emptyIntegers = new ListJoiner<>(new ArrayList<>());
    private static final int equalsFlag = 0;
    public  static  <T> ListJoiner<T> wrap(List<T> list) {
        return new ListJoiner<>(list);
    }
    private final List<T> items;

    @SafeVarargs
    public static <T> ListJoiner<T> of(T...items){
        List<T> list = Arrays.asList(items);
        return new ListJoiner<>(list);
    }

    private ListJoiner(List<T> items){this.items = items;}

    @Override public boolean contains(Object o) {return items.contains(o);}
    @Override public boolean equals(Object o){
        // Equality is decided by the other list comparing itself with the wrapped list; any
        // non-List gives false because equalsFlag is 0.
        if(o instanceof List)return o.equals(items);
        return equalsFlag != 0;
    }
    @Override public T get(int i){return items.get(i);}
    @Override public int size(){return items.size();}
}
