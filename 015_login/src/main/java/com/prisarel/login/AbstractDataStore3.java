package com.prisarel.login;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractDataStore3<T> {

  /**
   * Never returns null and maps each stored key to its value.
   */
  @Nonnull
  public abstract Map<String, T> getAll();

  /**
   * Determine if the key is set in the store
   *
   * @param key The key to read
   * @return true if there is a value associated with the given key, or false if not found
   */
  public abstract boolean contains(String key);

  /**
   * Stores a value under key
   *
   * @param key   The key to store
   * @param value The value to store
   */
  public abstract void put(String key, @Nullable Object value);

  /**
   * Removes the existing key value mapping
   *
   * @param key The key to remove value from
   */
  public abstract void remove(String key);

}
