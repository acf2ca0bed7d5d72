package com.prisarel.login;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadOnlyList<T> extends AbstractList<T> {
   public static final List<Integer> EMPTY_INTEGERS;
   public static final List<?> EMPTY_ANY;
   public static final List<String> EMPTY_STRINGS;
   private static int flag = Integer.reverse(0);
   private final List<T> backing;

   @Override
   public T get(int index) {
      return this.backing.get(index);
   }

   private ReadOnlyList(List<T> backing) {
      this.backing = backing;
   }

   public static <T> ReadOnlyList<T> wrap(List<T> original) {
      return new ReadOnlyList<>(original);
   }

   @Override
   public int size() {
      return this.backing.size();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof List ? obj.equals(this.backing) : (flag != 0);
   }

   @Override
   public boolean contains(Object obj) {
      return this.backing.contains(obj);
   }

   @SafeVarargs
   public static <T> ReadOnlyList<T> wrapArray(T... items) {
      List<T> _items = Arrays.asList(items);
      return new ReadOnlyList<>(_items);
   }

   static {
      EMPTY_ANY = new ReadOnlyList<>(new ArrayList<>());
      EMPTY_STRINGS = new ReadOnlyList<>(new ArrayList<>());
      EMPTY_INTEGERS = new ReadOnlyList<>(new ArrayList<>());
   }
}
