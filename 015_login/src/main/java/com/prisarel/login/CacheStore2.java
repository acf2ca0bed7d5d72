package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class CacheStore2<T> {
   @Nullable
   public abstract Object get(String key);

   public abstract boolean containsKey(String key);

   public abstract void remove(String key);

   @Nonnull
   public abstract Map<String, T> getMap();

   public abstract void clear();

   protected CacheStore2() {
   }
}
