package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Gives typed read access over a keyed store. Implementors supply only getRaw and hasValue, and
 * every default getter goes through find, which rejects null keys and returns null for absent
 * ones. The OrDefault variants use the fallback when a value is missing or null. The numeric and
 * boolean getters accept either the exact boxed type or any value whose text parses, so both "42"
 * and 42 read as the int 42.
 */
public interface ValueProvider<K> {

    /**
     * Gets the raw value for the given key.
     *
     * @param key The key
     * @return The raw value
     */
    @Nullable
    Object getRaw(K key);

    /**
     * Checks if the provider has a value for the given key.
     *
     * @param key The key
     * @return True if a value exists for the given key, false otherwise
     */
    boolean hasValue(K key);

    @Nullable
    default Object find(K key) {
        // A null key always throws. getRaw is consulted only after hasValue reports the key, and a
        // stored null still reads as absent.
        if (key == null) throw new IllegalArgumentException(StringDecoder7.C("", (byte) 64, 67));
        return hasValue(key) ? getRaw(key) : null;
    }

    @Nonnull
    default Object getValueOrDefault(K key, Object def) {
        // def must be non-null so the result can keep its @Nonnull promise; a missing key and a
        // stored null both yield def.
        if (def == null) throw new IllegalArgumentException(StringDecoder7.C("", (byte) 28, 67));
        Object val = find(key);
        return val != null ? val : def;
    }

    default String getString(K key) {
        Object val = find(key);
        // Converts with String.valueOf, so a stored 3 reads as "3"; an absent key stays null
        // rather than becoming "null".
        return val != null ? String.valueOf(val) : null;
    }

    @Nonnull
    default String getStringOrDefault(K key, String def) {
        return String.valueOf(getValueOrDefault(key, def));
    }

    @Nullable
    default <T> T getValue(K key) {
        // The cast is unchecked: a wrong type is not caught here and only shows up as a
        // ClassCastException where the caller assigns the result.
        return (T) find(key);
    }

    @Nullable
    default List<String> getStringList(K key) {
        // Element types are not checked; a list holding other types is returned as it is.
        return getValue(key);
    }

    @Nullable
    default List<Integer> getIntegerList(K key) {
        return getValue(key);
    }

    @Nullable
    default List<?> getList(K key) {
        return getValue(key);
    }

    @Nonnull
    default List<String> getStringListOrDefault(K key, List<String> def) {
        return getOrDefault(key, def);
    }

    @Nonnull
    default List<Integer> getIntegerListOrDefault(K key, List<Integer> def) {
        return getOrDefault(key, def);
    }

    @Nonnull
    default List<?> getListOrDefault(K key, List<?> def) {
        return getOrDefault(key, def);
    }

    @Nonnull
    default <T> T getRequired(K key) {
        Object val = find(key);
        // Both a missing key and a stored null throw, with the key named in the message.
        if (val == null) throw new IllegalStateException(StringDecoder7.F("", (byte) 103, 70) + key + StringDecoder7.C("", (byte) 103, 67));
        return (T) val;
    }

    @Nonnull
    default <T> T getOrDefault(K key, T def) {
        return (T) getValueOrDefault(key, def);
    }

    default boolean getBoolean(K key, boolean def) {
        // The primitive default is boxed, so getValueOrDefault never rejects it. A non-Boolean
        // value is parsed from its text: "TRUE" gives true and "yes" gives false.
        Object val = getValueOrDefault(key, def);
        if (val instanceof Boolean) return (boolean) val;
        return Boolean.parseBoolean(val.toString());
    }

    default boolean getBooleanOrFalse(K key) {
        Object val = find(key);
        if (val instanceof Boolean) return (boolean) val;
        // An absent key gives false instead of throwing.
        return val != null && Boolean.parseBoolean(val.toString());
    }

    default double getDouble(K key, double def) {
        Object val = getValueOrDefault(key, def);
        if (val instanceof Double) return (double) val;
        // Only a Double is returned directly. A stored Integer 5 goes through toString and parses
        // as 5.0, and text that does not parse throws NumberFormatException.
        return Double.parseDouble(val.toString());
    }

    default double getDoubleOrZero(K key) {
        Object val = find(key);
        if (val instanceof Double) return ((double) val);
        return val != null ? Double.parseDouble(val.toString()) : 0;
    }

    default short getShort(K key, short def) {
        Object val = getValueOrDefault(key, def);
        if (val instanceof Short) return (short) val;
        // A stored Integer 7 is not a Short, so it is parsed from "7"; text outside the short
        // range, such as "40000", throws NumberFormatException.
        return Short.parseShort(val.toString());
    }

    default short getShortOrZero(K key) {
        Object val = find(key);
        if (val instanceof Short) return (short) val;
        // An absent key yields 0; present values follow the same rules as getShort.
        return val != null ? Short.parseShort(val.toString()) : 0;
    }

    default int getInt(K key, int def) {
        Object val = getValueOrDefault(key, def);

        if (val instanceof Integer) {
            return ((int) val);
        }

        // A stored Long 10 parses as 10, but "3.5" or a Double 3.5 throws NumberFormatException
        // because its text is not an integer.
        return Integer.parseInt(val.toString());
    }

    default int getIntOrZero(K key) {
        Object val = find(key);
        if (val instanceof Integer) return ((int) val);
        return val != null ? Integer.parseInt(val.toString()) : 0;
    }

    default long getLong(K key, long def) {
        Object val = getValueOrDefault(key, def);

        if (val instanceof Long) {
            return ((long) val);
        }

        // A stored Integer 10 becomes 10L through its text.
        return Long.parseLong(val.toString());
    }

    default long getLongOrZero(K key) {
        Object val = find(key);
        if (val instanceof Long) return (long) val;
        return val != null ? Long.parseLong(val.toString()) : 0;
    }
}
