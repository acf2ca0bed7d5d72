/*
 * Declares a string-keyed cache whose subclasses supply the storage; get and put handle untyped
 * values, while getAll returns a non-null map typed by T.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractCache2<T> {
   public abstract void put(String key, @Nullable Object value);

   protected AbstractCache2() {
   }

   public abstract void remove(String key);

   public abstract void clear();

   @Nullable
   public abstract Object get(String key);

   @Nonnull
   public abstract Map<String, T> getAll();

   public abstract boolean contains(String key);
}
