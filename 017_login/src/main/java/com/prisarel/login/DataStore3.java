/*
 * Defines an abstract store keyed by username, with lookup, membership test, insert, removal, a
 * view of all entries and clearing everything.
 */
package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class DataStore3<T> {
  public abstract void reset();
  
  @Nonnull
  public abstract Map<String, T> getEntries();
  
  public abstract void remove(@Nonnull String username);
  
  @Nullable
  public abstract Object get(@Nonnull String username);
  
  public abstract boolean contains(@Nonnull String username);
  
  /**
   * The username must not be null, while the value may be.
   */
  public abstract void put(@Nonnull String username, @Nullable Object object);
}
