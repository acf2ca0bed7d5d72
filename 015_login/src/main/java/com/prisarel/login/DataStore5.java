/*
 * Abstract store keyed by strings. Subclasses decide how values are kept; get may return null, and
 * getAll is declared never to return null.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DataStore5<T> {
   protected DataStore5() {
      super();
   }
   
   /**
    * A null value is allowed here by annotation.
    */
   public abstract void put(String key, @Nullable Object value);
   
   public abstract boolean containsKey(String key);
   
   @Nullable
   public abstract Object get(String key);
   
   public abstract void remove(String key);
   
   @Nonnull
   public abstract Map<String, T> getAll();
}
