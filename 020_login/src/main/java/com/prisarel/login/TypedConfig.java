/*
 * Typed reads from a key-value source over key type K, whose implementations supply only getValue
 * and contains. getObject rejects a null key and calls getValue only when contains reports the
 * key. require throws when no value is found. The *OrDefault methods go through resolve, which
 * refuses a null default and converts other types by parsing their toString(). The plain getters
 * return 0, false or null for absent keys.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface TypedConfig<K> {

    @Nullable
    Object getValue(K key);

    boolean contains(K key);

    @Nonnull
    default <T> T require(K key) {
        // A missing key and a key stored with a null value both reach the throw below.
        Object value = getObject(key);
        if (value != null) {
            return (T) value;
        }
        throw new IllegalStateException(StringDecoder7.C("", (byte) 42, 67)
                + key + StringDecoder7.C("", (byte) 42, 67));
    }

    @Nullable
    default Object getObject(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.B("", (byte) 51, 66));
        }
        // contains is checked first, so getValue is never asked for a key the implementation
        // reports absent.
        return contains(key) ? getValue(key) : null;
    }

    @Nullable
    default <T> T getTyped(K key) {
        return (T) getObject(key);
    }

    @Nonnull
    default Object resolve(K key, Object defaultValue) {
        // Rejecting a null default means resolve never returns null. For example,
        // getStringOrDefault(key, null) throws even when the key is present.
        if (defaultValue == null) {
            throw new IllegalArgumentException(StringDecoder7.E("", (byte) 99, 69));
        }
        Object value = getObject(key);
        return value != null ? value : defaultValue;
    }

    default int getIntOrDefault(K key, int defaultValue) {
        // The primitive default is autoboxed, so a missing key returns it directly. A stored
        // String "42" or a Long 42 is parsed from its text to 42, while "abc" throws
        // NumberFormatException.
        Object value = resolve(key, defaultValue);
        return value instanceof Integer ? (Integer) value : Integer.parseInt(value.toString());
    }

    default double getDoubleOrDefault(K key, double defaultValue) {
        Object value = resolve(key, defaultValue);
        return value instanceof Double ? (Double) value : Double.parseDouble(value.toString());
    }

    default long getLongOrDefault(K key, long defaultValue) {
        Object value = resolve(key, defaultValue);
        return value instanceof Long ? (Long) value : Long.parseLong(value.toString());
    }

    default short getShortOrDefault(K key, short defaultValue) {
        Object value = resolve(key, defaultValue);
        return value instanceof Short ? (Short) value : Short.parseShort(value.toString());
    }

    default boolean getBooleanOrDefault(K key, boolean defaultValue) {
        Object value = resolve(key, defaultValue);
        // parseBoolean returns true only for "true", ignoring case. Any other text gives false
        // rather than an exception.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    @Nonnull
    default String getStringOrDefault(K key, String defaultValue) {
        return resolve(key, defaultValue).toString();
    }

    @Nonnull
    default <T> T getOrDefault(K key, T defaultValue) {
        // The cast is unchecked, so a stored value of the wrong type passes here and fails only
        // where the caller uses it.
        return (T) resolve(key, defaultValue);
    }

    @Nonnull
    default List<?> getListOrDefault(K key, List<?> defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    @Nonnull
    default List<String> getStringListOrDefault(K key, List<String> defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    @Nonnull
    default List<Integer> getIntListOrDefault(K key, List<Integer> defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    default int getInt(K key) {
        Object value = getObject(key);
        // An absent key yields 0 rather than any default. Present values of another type are
        // parsed as in getIntOrDefault.
        return value instanceof Integer ? (Integer) value : value != null ? Integer.parseInt(value.toString()) : 0;
    }

    default double getDouble(K key) {
        Object value = getObject(key);
        return value instanceof Double ? (Double) value : value != null ? Double.parseDouble(value.toString()) : 0;
    }

    default long getLong(K key) {
        Object value = getObject(key);
        return value instanceof Long ? (Long) value : value != null ? Long.parseLong(value.toString()) : 0;
    }

    default short getShort(K key) {
        Object value = getObject(key);
        return value instanceof Short ? (Short) value : value != null ? Short.parseShort(value.toString()) : 0;
    }

    default boolean getBoolean(K key) {
        Object value = getObject(key);
        // An absent key yields false, and a non-Boolean value is read through parseBoolean.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    default String getString(K key) {
        Object value = getObject(key);
        // Unlike getStringOrDefault, an absent key returns null here.
        return value != null ? value.toString() : null;
    }

    @Nullable
    default List<String> getStringList(K key) {
        // No conversion or element check is done, so a non-list value or wrong element type
        // surfaces only when the caller uses the result.
        return getTyped(key);
    }

    @Nullable
    default List<Integer> getIntList(K key) {
        return getTyped(key);
    }

    @Nullable
    default List<?> getList(K key) {
        return getTyped(key);
    }
}
