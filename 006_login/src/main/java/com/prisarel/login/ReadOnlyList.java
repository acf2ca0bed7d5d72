/*
 * Presents a list read-only by wrapping it without copying: get, size and contains forward to the
 * wrapped list, and AbstractList's add, set and remove throw UnsupportedOperationException.
 */
package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadOnlyList<T> extends AbstractList<T> {

  public static final List<?> emptyList = new ReadOnlyList<>(new ArrayList<>());
  
  private static int flag = 0;

  public static final List<String> emptyStringList = new ReadOnlyList<>(new ArrayList<>());

  private final List<T> items;

  public static final List<Integer> emptyIntegerList = new ReadOnlyList<>(new ArrayList<>());

  private ReadOnlyList(List<T> items) {
    this.items = items;
  }

  public T get(int index) {
    return this.items.get(index);
  }

  @SafeVarargs
  public static <T> ReadOnlyList<T> of(T... items) {
    // Arrays.asList is backed by the varargs array, so changes a caller makes later to an array it
    // passed show through this list.
    List<T> itemList = Arrays.asList(items);
    return new ReadOnlyList(itemList);
  }

  public boolean equals(Object other) {
    if (other instanceof List)
      return other.equals(this.items); 
    // flag is 0 and nothing here changes it, so any non-List gives false.
    return (flag != 0);
  }

  public int size() {
    return this.items.size();
  }

  public static <T> ReadOnlyList<T> wrap(List<T> list) {
    return new ReadOnlyList(list);
  }

  public boolean contains(Object o) {
    return this.items.contains(o);
  }
}
