/*
 * Turns a keyed store that offers only contains and fetch into typed getters. Every getter goes
 * through getValue, which rejects a null key and calls fetch only when contains reports the key,
 * so an absent key and a stored null both read as null. The Or variants substitute a non-null
 * default through getOr, while the plain numeric and boolean getters return 0, 0.0 or false. A
 * value already of the matching boxed type is returned as is; anything else is parsed from its
 * toString, so a stored "42" reads as 42 from getInt, while 3.5 read by getInt throws
 * NumberFormatException.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ValueReader<K> {

    @Nullable
    Object fetch(K key);

    @Nullable
    default Object getValue(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.B("\u015c\u0177\u018c\u0134\u0178\u0177\u0185\u0186\u0188\u018e\u013b\u017e\u0182\u013e\u018d\u0195\u018d\u018e\u0144", (byte) 73, 66));
        }
        // fetch is never called for a key that contains rejects.
        return contains(key) ? fetch(key) : null;
    }

    default short getShortOr(K key, short value) {
        Object obj = getOr(key, value);
        if (obj instanceof Short) {
            return (short) obj;
        }
        // obj cannot be null, because getOr falls back to the boxed default; an out-of-range text
        // such as "40000" throws NumberFormatException.
        return Short.parseShort(obj.toString());
    }

    @Nonnull
    default <T> T getOrDefault(K key, T value) {
        // The cast is unchecked, so a stored value of another type surfaces as ClassCastException
        // where the caller uses the result.
        return (T) getOr(key, value);
    }

    @Nonnull
    default Object getOr(K key, Object value) {
        // Rejecting a null default is what keeps every Or getter from returning null.
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder7.E("\u0538\u055a\u055c\u0558\u056d\u0565\u056e\u051b\u0572\u055e\u056a\u0574\u0565\u0521\u0565\u0564\u0572\u0573\u0575\u057b\u0528\u056b\u056f\u052b\u057a\u0582\u057a\u057b\u0531", (byte) 56, 69));
        }
        Object obj = getValue(key);
        return obj != null ? obj : value;
    }

    default short getShort(K key) {
        Object obj = getValue(key);
        if (obj instanceof Short) {
            return (short) obj;
        }
        return obj != null ? Short.parseShort(obj.toString()) : 0;
    }

    boolean contains(K key);

    @Nonnull
    default List<Integer> getIntegerListOr(K key, List<Integer> value) {
        return getOrDefault(key, value);
    }

    @Nullable
    default <T> T getRaw(K key) {
        return (T) getValue(key);
    }

    default String getString(K key) {
        Object obj = getValue(key);
        return obj != null ? obj.toString() : null;
    }

    default int getIntOr(K key, int value) {
        Object obj = getOr(key, value);
        if (obj instanceof Integer) {
            return (int) obj;
        }
        return Integer.parseInt(obj.toString());
    }

    default boolean getBooleanOr(K key, boolean value) {
        Object obj = getOr(key, value);
        if (obj instanceof Boolean) {
            return (boolean) obj;
        }
        // parseBoolean is true only for "true" in any letter case, so "yes" or "1" read as false.
        return Boolean.parseBoolean(obj.toString());
    }

    default double getDouble(K key) {
        Object obj = getValue(key);
        if (obj instanceof Double) {
            return (double) obj;
        }
        return obj != null ? Double.parseDouble(obj.toString()) : 0.0d;
    }

    default double getDoubleOr(K key, double value) {
        Object obj = getOr(key, value);
        if (obj instanceof Double) {
            return (double) obj;
        }
        return Double.parseDouble(obj.toString());
    }

    @Nonnull
    default String getStringOr(K key, String value) {
        return getOr(key, value).toString();
    }

    default boolean getBoolean(K key) {
        Object obj = getValue(key);
        if (obj instanceof Boolean) {
            return (boolean) obj;
        }
        // A missing key and any text other than "true" both give false.
        return obj != null && Boolean.parseBoolean(obj.toString());
    }

    default long getLongOr(K key, long value) {
        Object obj = getOr(key, value);
        if (obj instanceof Long) {
            return (long) obj;
        }
        return Long.parseLong(obj.toString());
    }

    @Nonnull
    default List<String> getStringListOr(K key, List<String> value) {
        return getOrDefault(key, value);
    }

    @Nullable
    default List<Integer> getIntegerList(K key) {
        return getRaw(key);
    }

    @Nonnull
    default List<?> getListOr(K key, List<?> value) {
        return getOrDefault(key, value);
    }

    @Nullable
    default List<?> getList(K key) {
        return getRaw(key);
    }

    default long getLong(K key) {
        Object obj = getValue(key);
        if (obj instanceof Long) {
            return (long) obj;
        }
        return obj != null ? Long.parseLong(obj.toString()) : 0L;
    }

    default int getInt(K key) {
        Object obj = getValue(key);
        if (obj instanceof Integer) {
            return (int) obj;
        }
        return obj != null ? Integer.parseInt(obj.toString()) : 0;
    }

    @Nonnull
    default <T> T getRequired(K key) {
        Object obj = getValue(key);
        if (obj == null) {
            // Thrown both for an absent key and for a key whose stored value is null; the message
            // embeds the key.
            throw new IllegalStateException(StringDecoder7.A("\u0180\u019b\u01b0\u0158", (byte) 91, 65) + key + StringDecoder7.E("\u0537\u0586\u0588\u058e\u053b\u0582\u058c\u0593\u058d\u0584\u0542", (byte) 91, 69));
        }
        return (T) obj;
    }

    @Nullable
    default List<String> getStringList(K key) {
        return getRaw(key);
    }
}
