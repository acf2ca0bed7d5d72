package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ValueAccessor<K> {

    @Nullable
    default List<?> getListOrNull(K key) {
        return getObject(key);
    }

    default short getShort(K key) {
        Object object = find(key);
        return object instanceof Short ? (short) object : object != null ? Short.parseShort(object.toString()) : 0;
    }

    @Nonnull
    default List<String> getStringListOrDefault(K key, List<String> def) {
        return getOrDefault(key, def);
    }

    boolean contains(K key);

    @Nonnull
    default List<?> getList(K key, List<?> def) {
        return getOrDefault(key, def);
    }

    default boolean getBoolean(K key, boolean def) {
        Object dValue = getValue(key, def);
        if (dValue instanceof Boolean) {
            return (Boolean) dValue;
        } else {
            return Boolean.parseBoolean(dValue.toString());
        }
    }

    default short getShortOrDefault(K key, short def) {
        Object dValue = getValue(key, def);
        if (dValue instanceof Short) {
            return (Short) dValue;
        } else {
            return Short.parseShort(dValue.toString());
        }
    }

    @Nullable
    default List<String> getStringList(K key) {
        return getObject(key);
    }

    @Nonnull
    default Object getValue(K key, Object def) {
        if (def == null) {
            throw new IllegalArgumentException(StringDecoder7.C("", (byte) 43, 67));
        }

        Object value = find(key);
        return value != null ? value : def;
    }

    default long getLong(K key, long def) {
        Object dValue = getValue(key, def);
        if (dValue instanceof Long) {
            return (long) dValue;
        } else {
            return Long.parseLong(dValue.toString());
        }
    }

    default long getLongOrZero(K key) {
        Object object = find(key);
        return object instanceof Long ? (long) object : object != null ? Long.parseLong(object.toString()) : 0L;
    }

    default double getDouble(K key, double def) {
        Object dValue = getValue(key, def);
        if (dValue instanceof Double) {
            return (double) dValue;
        } else {
            return Double.parseDouble(dValue.toString());
        }
    }

    default double getDoubleOrZero(K key) {
        Object object = find(key);
        return object instanceof Double ? (double) object : object != null ? Double.parseDouble(object.toString()) : 0D;
    }

    @Nonnull
    default List<Integer> getIntegerListOrDefault(K key, List<Integer> def) {
        return getOrDefault(key, def);
    }

    @Nullable
    default List<Integer> getIntegerList(K key) {
        return getObject(key);
    }

    @Nonnull
    default <T> T getOrDefault(K key, T def) {
        return (T) getValue(key, def);
    }

    @Nullable
    default <T> T getObject(K key) {
        return (T) find(key);
    }

    default int getInt(K key) {
        Object object = find(key);
        return object instanceof Integer ? (int) object : object != null ? Integer.parseInt(object.toString()) : 0;
    }

    default int getIntOrDefault(K key, int def) {
        Object dValue = getValue(key, def);
        if (dValue instanceof Integer) {
            return (int) dValue;
        } else {
            return Integer.parseInt(dValue.toString());
        }
    }

    @Nullable
    Object getRaw(K key);

    default String getString(K key) {
        Object object = find(key);
        return object != null ? object.toString() : null;
    }

    @Nonnull
    default String getStringOrDefault(K key, String def) {
        return getValue(key, def).toString();
    }

    @Nullable
    default Object find(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.B("", (byte) 82, 66));
        }

        return contains(key) ? getRaw(key) : null;
    }

    default boolean isTrue(K key) {
        Object object = find(key);
        return object instanceof Boolean ? (boolean) object : object != null && Boolean.parseBoolean(object.toString());
    }

    @Nonnull
    default <T> T require(K key) {
        Object object = find(key);
        if (object == null) {
            throw new IllegalStateException(StringDecoder7.E("", (byte) 0, 69) + key
                    + StringDecoder7.F("", (byte) 0, 70));
        } else {
            return (T) object;
        }
    }
}
