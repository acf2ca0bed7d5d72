package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface TypedDataReader<K> {

  boolean contains(K key);

  @Nullable
  Object getRaw(K key);

  /**
   * Get the object assigned to the provided key.
   *
   * @param key the key
   * @return the assigned object, null if key does not exist
   */
  @Nullable
  default Object getValue(K key) {
    if (key == null) {
      throw new IllegalArgumentException(StringDecoder7.C("", (byte) 102, 67));
    }
    return contains(key) ? getRaw(key) : null;
  }

  /**
   * Get the object assigned to the provided key, throws an exception if value is null.
   *
   * @param key the key
   * @return the assigned object
   * @throws IllegalStateException if key does not exist or value is null
   */
  @Nonnull
  default <T> T getRequired(K key) {
    Object value = getValue(key);
    if (value == null) {
      throw new IllegalStateException(StringDecoder7.A("", (byte) 71, 65) + key
          + StringDecoder7.E("", (byte) 71, 69));
    }
    return (T) value;
  }

  /**
   * Get the object assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned object, or the fallback value if the key does not exist
   * @throws IllegalArgumentException if fallback value is null
   */
  @Nonnull
  default Object getOrFallback(K key, Object fallback) {
    if (fallback == null) {
      throw new IllegalArgumentException(StringDecoder7.D("", (byte) 18, 68));
    }
    Object value = getValue(key);
    return value != null ? value : fallback;
  }

  /**
   * Get the object assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned object, or the fallback value if the key does not exist
   * @throws IllegalArgumentException if fallback value is null
   */
  @Nonnull
  default <T> T getOr(K key, T fallback) {
    return (T) getOrFallback(key, fallback);
  }

  /**
   * Get the List of Strings assigned to the provided key.
   *
   * @param key the key
   * @return the assigned List, null if key does not exist
   */
  @SuppressWarnings("unchecked")
  @Nullable
  default List<String> getStringList(K key) {
    return (List<String>) getObject(key);
  }

  /**
   * Get the List of Strings assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned object, or the fallback value if the key does not exist
   * @throws IllegalArgumentException if fallback value is null
   */
  @Nonnull
  default List<String> getStringListOr(K key, List<String> fallback) {
    return getOr(key, fallback);
  }

  /**
   * Get the List of Integers assigned to the provided key.
   *
   * @param key the key
   * @return the assigned List, null if key does not exist
   */
  @SuppressWarnings("unchecked")
  @Nullable
  default List<Integer> getIntegerList(K key) {
    return (List<Integer>) getObject(key);
  }

  /**
   * Get the List of Integers assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned object, or the fallback value if the key does not exist
   * @throws IllegalArgumentException if fallback value is null
   */
  @Nonnull
  default List<Integer> getIntegerListOr(K key, List<Integer> fallback) {
    return getOr(key, fallback);
  }

  /**
   * Get the List assigned to the provided key.
   *
   * @param key the key
   * @return the assigned List, null if key does not exist
   */
  @Nullable
  default List<?> getList(K key) {
    return (List<?>) getObject(key);
  }

  /**
   * Get the List assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned object, or the fallback value if the key does not exist
   * @throws IllegalArgumentException if fallback value is null
   */
  @Nonnull
  default List<?> getListOr(K key, List<?> fallback) {
    return getOr(key, fallback);
  }

  /**
   * Get the object assigned to the provided key.
   *
   * @param key the key
   * @return the assigned object, null if key does not exist
   */
  @SuppressWarnings("unchecked")
  @Nullable
  default <T> T getObject(K key) {
    return (T) getValue(key);
  }

  /**
   * Get the string assigned to the provided key.
   *
   * @param key the key
   * @return the assigned string, null if key does not exist
   */
  default String getString(K key) {
    Object value = getValue(key);
    return value != null ? value.toString() : null;
  }

  /**
   * Get the string assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned string, or the fallback value if the key does not exist
   * @throws IllegalArgumentException if fallback value is null
   */
  @Nonnull
  default String getStringOr(K key, String fallback) {
    return getOrFallback(key, fallback).toString();
  }

  /**
   * Get the boolean assigned to the provided key.
   *
   * @param key the key
   * @return the assigned boolean, false if key does not exist
   */
  default boolean getBoolean(K key) {
    Object value = getValue(key);
    if (value instanceof Boolean) {
      return (boolean) value;
    }
    return value != null && Boolean.parseBoolean(value.toString());
  }

  /**
   * Get the boolean assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned boolean, or the fallback boolean if the key does not exist
   */
  default boolean getBooleanOr(K key, boolean fallback) {
    Object value = getOrFallback(key, fallback);
    if (value instanceof Boolean) {
      return (boolean) value;
    }
    return Boolean.parseBoolean(value.toString());
  }

  /**
   * Get the integer assigned to the provided key.
   *
   * @param key the key
   * @return the assigned integer, 0 if key does not exist
   */
  default int getInt(K key) {
    Object value = getValue(key);
    if (value instanceof Integer) {
      return (int) value;
    }
    if (value != null) {
      return Integer.parseInt(value.toString());
    }
    return 0;
  }

  /**
   * Get the integer assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned integer, or the fallback integer if the key does not exist
   */
  default int getIntOr(K key, int fallback) {
    Object value = getOrFallback(key, fallback);
    if (value instanceof Integer) {
      return (int) value;
    }
    return Integer.parseInt(value.toString());
  }

  /**
   * Get the long assigned to the provided key.
   *
   * @param key the key
   * @return the assigned long, 0L if key does not exist
   */
  default long getLong(K key) {
    Object value = getValue(key);
    if (value instanceof Long) {
      return (long) value;
    }
    if (value != null) {
      return Long.parseLong(value.toString());
    }
    return 0L;
  }

  /**
   * Get the long assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned long, or the fallback long if the key does not exist
   */
  default long getLongOr(K key, long fallback) {
    Object value = getOrFallback(key, fallback);
    if (value instanceof Long) {
      return (long) value;
    }
    return Long.parseLong(value.toString());
  }

  /**
   * Get the double assigned to the provided key.
   *
   * @param key the key
   * @return the assigned double, 0.0 if key does not exist
   */
  default double getDouble(K key) {
    Object value = getValue(key);
    if (value instanceof Double) {
      return (double) value;
    }
    if (value != null) {
      return Double.parseDouble(value.toString());
    }
    return 0.0;
  }

  /**
   * Get the double assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned double, or the fallback double if the key does not exist
   */
  default double getDoubleOr(K key, double fallback) {
    Object value = getOrFallback(key, fallback);
    if (value instanceof Double) {
      return (double) value;
    }
    return Double.parseDouble(value.toString());
  }

  /**
   * Get the short assigned to the provided key.
   *
   * @param key the key
   * @return the assigned short, 0 if key does not exist
   */
  default short getShort(K key) {
    Object value = getValue(key);
    if (value instanceof Short) {
      return (short) value;
    }
    if (value != null) {
      return Short.parseShort(value.toString());
    }
    return 0;
  }

  /**
   * Get the short assigned to the provided key, or return the fallback.
   *
   * @param key      the key
   * @param fallback fallback value
   * @return the assigned short, or the fallback short if the key does not exist
   */
  default short getShortOr(K key, short fallback) {
    Object value = getOrFallback(key, fallback);
    if (value instanceof Short) {
      return (short) value;
    }
    return Short.parseShort(value.toString());
  }
}
