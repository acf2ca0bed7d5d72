package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ValueReader<K> {

  @Nonnull
  default List<String> getStringListOrDefault(K key, List<String> defaultValue) {
    return this.getOrDefault(key, defaultValue);
  }

  @Nullable
  default List<?> getList(K key) {
    return this.getObject(key);
  }

  default double getDoubleOrDefault(K key, double defaultValue) {
    Object value = this.withDefault(key, defaultValue);
    if (value instanceof Double) {
      return (Double) value;
    } else {
      return Double.parseDouble(value.toString());
    }
  }

  default int getIntOrDefault(K key, int defaultValue) {
    Object value = this.withDefault(key, defaultValue);
    if (value instanceof Integer) {
      return (Integer) value;
    } else {
      return Integer.parseInt(value.toString());
    }
  }

  @Nonnull
  default List<Integer> getIntegerListOrDefault(K key, List<Integer> defaultValue) {
    return this.getOrDefault(key, defaultValue);
  }

  default String getString(K key) {
    Object value = this.getRaw(key);
    return value != null ? value.toString() : null;
  }

  default int getInt(K key) {
    Object value = this.getRaw(key);
    if (value instanceof Integer) {
      return (Integer) value;
    } else if (value != null) {
      return Integer.parseInt(value.toString());
    }
    return 0;
  }

  default short getShort(K key) {
    Object value = this.getRaw(key);
    if (value instanceof Short) {
      return (Short) value;
    } else if (value != null) {
      return Short.parseShort(value.toString());
    }
    return 0;
  }

  @Nonnull
  default <T> T getRequired(K key) {
    Object value = this.getRaw(key);
    if (value == null) {
      throw new IllegalStateException(StringDecoder7.E("", (byte) 58, 69) + key
          + StringDecoder7.A("", (byte) 58, 65));
    }
    return (T) value;
  }

  // Returns the stored value, or null when the key is absent.
  @Nullable
  default Object getRaw(K key) {
    if (key == null) {
      throw new IllegalArgumentException(StringDecoder7.F("", (byte) 64, 70));
    } else {
      return this.contains(key) ? this.lookup(key) : null;
    }
  }

  @Nonnull
  default String getStringOrDefault(K key, String defaultValue) {
    return this.withDefault(key, defaultValue).toString();
  }

  default long getLongOrDefault(K key, long defaultValue) {
    Object value = this.withDefault(key, defaultValue);
    if (value instanceof Long) {
      return (Long) value;
    } else {
      return Long.parseLong(value.toString());
    }
  }

  default short getShortOrDefault(K key, short defaultValue) {
    Object value = this.withDefault(key, defaultValue);
    if (value instanceof Short) {
      return (Short) value;
    } else {
      return Short.parseShort(value.toString());
    }
  }

  default boolean getBoolean(K key) {
    Object value = this.getRaw(key);
    if (value instanceof Boolean) {
      return (Boolean) value;
    } else {
      return value != null && Boolean.parseBoolean(value.toString());
    }
  }

  @Nullable
  default <T> T getObject(K key) {
    return (T) this.getRaw(key);
  }

  default boolean getBooleanOrDefault(K key, boolean defaultValue) {
    Object value = this.withDefault(key, defaultValue);
    if (value instanceof Boolean) {
      return (Boolean) value;
    } else {
      return Boolean.parseBoolean(value.toString());
    }
  }

  @Nullable
  default List<Integer> getIntegerList(K key) {
    return this.getObject(key);
  }

  default double getDouble(K key) {
    Object value = this.getRaw(key);
    if (value instanceof Double) {
      return (Double) value;
    } else if (value != null) {
      return Double.parseDouble(value.toString());
    }
    return 0.0;
  }

  @Nullable
  default List<String> getStringList(K key) {
    return this.getObject(key);
  }

  boolean contains(K key);

  @Nullable
  Object lookup(K key);

  // Returns the stored value, or the given default when none is stored.
  @Nonnull
  default Object withDefault(K key, Object defaultValue) {
    if (defaultValue == null) {
      throw new IllegalArgumentException(StringDecoder7.B("", (byte) 35, 66));
    } else {
      Object value = this.getRaw(key);
      return value != null ? value : defaultValue;
    }
  }

  @Nonnull
  default <T> T getOrDefault(K key, T defaultValue) {
    return (T) this.withDefault(key, defaultValue);
  }

  @Nonnull
  default List<?> getListOrDefault(K key, List<?> defaultValue) {
    return this.getOrDefault(key, defaultValue);
  }

  default long getLong(K key) {
    Object value = this.getRaw(key);
    if (value instanceof Long) {
      return (Long) value;
    } else if (value != null) {
      return Long.parseLong(value.toString());
    }
    return 0L;
  }
}
