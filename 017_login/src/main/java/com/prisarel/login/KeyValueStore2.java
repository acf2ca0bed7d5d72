/*
 * Abstract string-keyed store: subclasses supply clearing, lookup, insertion, removal and a map
 * view of all entries typed by T, while get and put take plain Object values.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class KeyValueStore2<T> {
  public abstract void clear();

  @Nullable public abstract Object get(@Nonnull String key);

  public abstract void put(@Nonnull String key, @Nullable Object value);

  @Nonnull
  public abstract Map<String, T> getAll();

  public abstract void remove(@Nonnull String key);

  protected KeyValueStore2() {}
}
