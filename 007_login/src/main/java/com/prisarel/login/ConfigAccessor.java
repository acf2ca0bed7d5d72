/*
 * Gives typed read access to a keyed configuration where implementors supply only getRaw and
 * containsKey. Every default getter goes through getValue, which rejects a null key and yields
 * null for an absent key. The number and boolean getters return the stored object when it already
 * has the wanted boxed type, otherwise parse its toString, and fall back to 0 or false when the
 * key is missing. The ...Or variants go through getOrDefault, so the caller's default replaces a
 * missing value. The list getters and get are unchecked casts, so a wrong type only surfaces where
 * the caller uses the value.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ConfigAccessor<K> {

    @Nullable
    Object getRaw(K key);

    @Nullable
    default Object getValue(K key) {
        // A null key fails here with IllegalArgumentException, before containsKey or getRaw is
        // reached.
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.B("\u0170\u018b\u01a0\u0148\u018c\u018b\u0199\u019a\u019c\u01a2\u014f\u0192\u0196\u0152\u01a1\u01a9\u01a1\u01a2\u0158", (byte) 83, 66));
        }
        // containsKey is checked first, so getRaw is consulted only for keys that are present; a
        // present key mapped to null also yields null.
        return containsKey(key) ? getRaw(key) : null;
    }

    /**
     * Checks if the specified key exists in the config.
     *
     * @param key the key to check
     * @return true if the key exists, false otherwise
     */
    boolean containsKey(K key);

    @Nullable
    default <T> T get(K key) {
        // Unchecked cast: T is inferred from the caller's target type, so a mismatch shows up as a
        // ClassCastException at the caller's assignment, not here.
        return (T) getValue(key);
    }

    default String getString(K key) {
        Object value = getValue(key);
        return value != null ? value.toString() : null;
    }

    default short getShort(K key) {
        Object value = getValue(key);
        if (value instanceof Short) {
            return (Short) value;
        } else if (value != null) {
            // A value of another type goes through its text form: a stored String "12" or an
            // Integer 12 both give 12, while a non-numeric text throws NumberFormatException.
            return Short.parseShort(value.toString());
        }
        return 0;
    }

    default short getShortOr(K key, short defaultValue) {
        // The boxed default can never be null, so getOrDefault does not throw here; for a missing
        // key the boxed default itself comes back and takes the first branch.
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Short) {
            return (Short) value;
        } else {
            return Short.parseShort(value.toString());
        }
    }

    default int getInt(K key) {
        Object value = getValue(key);
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value != null) {
            return Integer.parseInt(value.toString());
        }
        return 0;
    }

    default int getIntOr(K key, int defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Integer) {
            return (Integer) value;
        } else {
            return Integer.parseInt(value.toString());
        }
    }

    default long getLong(K key) {
        Object value = getValue(key);
        if (value instanceof Long) {
            return (Long) value;
        } else if (value != null) {
            return Long.parseLong(value.toString());
        }
        return 0;
    }

    default long getLongOr(K key, long defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Long) {
            return (Long) value;
        } else {
            return Long.parseLong(value.toString());
        }
    }

    default double getDouble(K key) {
        Object value = getValue(key);
        if (value instanceof Double) {
            return (Double) value;
        } else if (value != null) {
            return Double.parseDouble(value.toString());
        }
        return 0;
    }

    default double getDoubleOr(K key, double defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Double) {
            return (Double) value;
        } else {
            return Double.parseDouble(value.toString());
        }
    }

    default boolean getBoolean(K key) {
        Object value = getValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value != null) {
            // Boolean.parseBoolean gives true only for the text "true" in any case; any other text
            // gives false without an exception.
            return Boolean.parseBoolean(value.toString());
        }
        return false;
    }

    default boolean getBooleanOr(K key, boolean defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            return Boolean.parseBoolean(value.toString());
        }
    }

    @Nullable
    default List<?> getList(K key) {
        // No check is made that the value really is a List; the cast is unchecked.
        return get(key);
    }

    @Nonnull
    default List<?> getListOr(K key, List<?> defaultValue) {
        return getOrDefaultAs(key, defaultValue);
    }

    @Nullable
    default List<Integer> getIntList(K key) {
        return get(key);
    }

    @Nonnull
    default List<Integer> getIntListOr(K key, List<Integer> defaultValue) {
        return getOrDefaultAs(key, defaultValue);
    }

    @Nullable
    default List<String> getStringList(K key) {
        return get(key);
    }

    @Nonnull
    default List<String> getStringListOr(K key, List<String> defaultValue) {
        return getOrDefaultAs(key, defaultValue);
    }

    @Nonnull
    default String getStringOr(K key, String defaultValue) {
        // A null default throws in getOrDefault; a present value of any type is turned into text
        // through toString.
        return getOrDefault(key, defaultValue).toString();
    }

    @Nonnull
    default Object getOrDefault(K key, Object defaultValue) {
        // Rejecting a null default is what lets the method promise a non-null result.
        if (defaultValue == null) {
            throw new IllegalArgumentException(StringDecoder7.F("\u0512\u0534\u0536\u0532\u0547\u053f\u0548\u04f5\u054c\u0538\u0544\u054e\u053f\u04fb\u053f\u053e\u054c\u054d\u054f\u0555\u0502\u0545\u0549\u0505\u0554\u055c\u0554\u0555\u050b", (byte) 18, 70));
        }
        Object value = getValue(key);
        return value != null ? value : defaultValue;
    }

    @Nonnull
    default <T> T getOrDefaultAs(K key, T defaultValue) {
        // Unchecked: a stored value of a different type than the default is returned as it is.
        return (T) getOrDefault(key, defaultValue);
    }

    /**
     * Returns the required config entry for the provided key.
     *
     * @param key the key to retrieve the value from
     * @return the config entry associated with the key
     * @throws IllegalStateException if the specified config entry is not found
     */
    @Nonnull
    default <T> T require(K key) {
        Object value = getValue(key);
        if (value == null) {
            // The key is concatenated into the message; a null key never gets this far because
            // getValue already throws IllegalArgumentException.
            throw new IllegalStateException(StringDecoder7.E("\u0518\u0533\u0548\u04f0", (byte) 17, 69) + key + StringDecoder7.A("\u00c1\u0110\u0112\u0118\u00c5\u010c\u0116\u011d\u0117\u010e\u00cc", (byte) 17, 65));
        }
        return (T) value;
    }

}
