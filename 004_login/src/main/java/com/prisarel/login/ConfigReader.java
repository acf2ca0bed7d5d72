package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * General-purpose property reader interface.
 */
public interface ConfigReader<K> {

    boolean contains(K key);

    @Nullable
    Object getRaw(K key);

    /**
     * Gets the object of the path, or null if it does not exist
     * @param key the key
     * @return the property, or null if it does not exist
     */
    @Nullable
    default Object getValue(K key) {
        // A null key is rejected here, before contains or getRaw see it.
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.C("\u0526\u0541\u0556\u04fe\u0542\u0541\u054f\u0550\u0552\u0558\u0505\u0548\u054c\u0508\u0557\u055f\u0557\u0558\u050e", (byte) 98, 67));
        }
        // A stored null and a missing key both yield null.
        return contains(key) ? getRaw(key) : null;
    }

    /**
     * Gets the String of the path, or null if it does not exist
     * @param key the key
     * @return the property, or null if it does not exist
     */
    default String getString(K key) {
        Object value = getValue(key);
        return value != null ? value.toString() : null;
    }

    /**
     * Gets the integer of the path, or 0 if it does not exist
     * @param key the key
     * @return the property, or 0 if it does not exist
     * @throws NumberFormatException if the property is not an integer
     */
    default int getInt(K key) {
        Object value = getValue(key);
        // Other types are parsed from toString, so "12" works but "12.5" or a Long past int range
        // throws NumberFormatException.
        if (value instanceof Integer) return (int) value;
        return value != null ? Integer.parseInt(value.toString()) : 0;
    }

    /**
     * Gets the long of the path, or 0 if it does not exist
     * @param key the key
     * @return the property, or 0 if it does not exist
     * @throws NumberFormatException if the property is not a long
     */
    default long getLong(K key) {
        Object value = getValue(key);
        if (value instanceof Long) return (long) value;
        return value != null ? Long.parseLong(value.toString()) : 0;
    }

    /**
     * Gets the double of the path, or 0 if it does not exist
     * @param key the key
     * @return the property, or 0 if it does not exist
     * @throws NumberFormatException if the property is not a double
     */
    default double getDouble(K key) {
        Object value = getValue(key);
        if (value instanceof Double) return (double) value;
        return value != null ? Double.parseDouble(value.toString()) : 0;
    }

    /**
     * Gets the short of the path, or 0 if it does not exist
     * @param key the key
     * @return the property, or 0 if it does not exist
     * @throws NumberFormatException if the property is not a short
     */
    default short getShort(K key) {
        Object value = getValue(key);
        if (value instanceof Short) return (short) value;
        return value != null ? Short.parseShort(value.toString()) : 0;
    }

    /**
     * Gets the boolean of the path, or false if it does not exist
     * @param key the key
     * @return the property, or false if it does not exist
     */
    default boolean getBoolean(K key) {
        Object value = getValue(key);
        if (value instanceof Boolean) return (boolean) value;
        // Only the text "true", in any letter case, gives true; anything else is false.
        return (value != null && Boolean.parseBoolean(value.toString()));
    }

    /**
     * Gets the List of Integer of the path, or null if it does not exist.
     * @param key the key
     * @return the property, or null if it does not exist
     */
    @Nullable
    default List<Integer> getIntegerList(K key) {
        // Unchecked cast: a non-List value throws ClassCastException here, but wrong element types
        // surface only when elements are read.
        return this.getNullable(key);
    }

    @Nullable
    default List<String> getStringList(K key) {
        return this.getNullable(key);
    }

    @Nullable
    default List<?> getList(K key) {
        return this.getNullable(key);
    }

    @Nonnull
    default String stringOrDefault(K key, String obj) {
        // Never returns null, since rawOrDefault falls back to obj and rejects a null obj.
        return rawOrDefault(key, obj).toString();
    }

    default int intOrDefault(K key, int obj) {
        Object raw = rawOrDefault(key, obj);
        if (raw instanceof Integer) return (int) raw;
        // A stored Long 5 parses as "5", but a Double 5.0 gives "5.0" and throws
        // NumberFormatException.
        return Integer.parseInt(raw.toString());
    }

    default long longOrDefault(K key, long obj) {
        Object raw = rawOrDefault(key, obj);
        if (raw instanceof Long) return (long) raw;
        return Long.parseLong(raw.toString());
    }

    default boolean booleanOrDefault(K key, boolean obj) {
        Object raw = rawOrDefault(key, obj);
        if (raw instanceof Boolean) return (boolean) raw;
        return Boolean.parseBoolean(raw.toString());
    }

    default short shortOrDefault(K key, short obj) {
        Object raw = rawOrDefault(key, obj);
        if (raw instanceof Short) return (short) raw;
        return Short.parseShort(raw.toString());
    }

    default double doubleOrDefault(K key, double obj) {
        Object raw = rawOrDefault(key, obj);
        if (raw instanceof Double) return (double) raw;
        return Double.parseDouble(raw.toString());
    }

    @Nonnull
    default Object rawOrDefault(K key, Object ifNotFound) {
        // A non-null default is what lets every OrDefault method promise a non-null result.
        if (ifNotFound == null) {
            throw new IllegalArgumentException(StringDecoder7.E("\u056c\u058e\u0590\u058c\u05a1\u0599\u05a2\u054f\u05a6\u0592\u059e\u05a8\u0599\u0555\u0599\u0598\u05a6\u05a7\u05a9\u05af\u055c\u059f\u05a3\u055f\u05ae\u05b6\u05ae\u05af\u0565", (byte) 108, 69));
        }
        Object ret = getValue(key);
        return ret != null ? ret : ifNotFound;
    }

    @Nonnull
    default List<String> stringListOrDefault(K key, List<String> ifNotFound) {
        return valueOrDefault(key, ifNotFound);
    }

    @Nonnull
    default List<Integer> integerListOrDefault(K key, List<Integer> ifNotFound) {
        return valueOrDefault(key, ifNotFound);
    }

    @Nonnull
    default List<?> listOrDefault(K key, List<?> ifNotFound) {
        return valueOrDefault(key, ifNotFound);
    }

    @Nonnull
    default <T> T valueOrDefault(K key, T ifNotFound) {
        // Unchecked cast: a value of another type is returned as-is and fails where the caller
        // uses it.
        return (T) rawOrDefault(key, ifNotFound);
    }

    /**
     * Gets the property of the path, or throws an IllegalStateException if it does not exist
     * @param key the key
     * @return the property
     * @throws IllegalStateException if the property does not exist
     */
    @Nonnull
    default <T> T getRequired(K key) {
        Object value = getValue(key);
        // Unlike the OrDefault methods, a missing or null value is an error here.
        if (value == null) {
            throw new IllegalStateException(StringDecoder7.C("\u04cc\u04e7\u04fc\u04a4", (byte) 68, 67) + key + StringDecoder7.B("\u0127\u0176\u0178\u017e\u012b\u0172\u017c\u0183\u017d\u0174\u0132", (byte) 68, 66));
        }
        return (T) value;
    }

    /**
     * Gets the generic type of the path, or null if it does not exist
     * @param key the key
     * @return the property, or null if it does not exist
     */
    @Nullable
    default <T> T getNullable(K key) {
        return (T) getValue(key);
    }
}
