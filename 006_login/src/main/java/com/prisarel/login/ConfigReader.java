/*
 * Gives typed read access to a key-value source that implementations supply through containsKey
 * and readRaw. Every read goes through lookup, which rejects a null key and calls readRaw only
 * after containsKey reports the key present. The plain getters turn an absent value into null, 0
 * or false, and the OrDefault getters turn it into the caller's non-null fallback. A stored value
 * of a different type is parsed from its toString text.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ConfigReader<K> {

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
     * assignment, not inside this method.
     */
    @Nullable
    default <T> T getValue(K key) {
        return (T) this.lookup(key);
    }

    /**
     * lookup checks this first, so a key reported as absent never reaches readRaw.
     */
    boolean containsKey(K key);

    /**
     * An Integer 5 is not a Short, so its text "5" is parsed to 5. The text "70000" is out of
     * short range and throws NumberFormatException. A missing key gives 0.
     */
    default short getShort(K key) {
        Object v = this.lookup(key);
        if (v instanceof Short) {
            return (Short) v;
        }
        return v == null ? (short) 0 : Short.parseShort(v.toString());
    }

    default int getInt(K key) {
        Object v = this.lookup(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        return v == null ? 0 : Integer.parseInt(v.toString());
    }

    /**
     * A stored Integer or String is parsed from its text. The text "1.5" throws
     * NumberFormatException instead of returning 0.
     */
    default long getLong(K key) {
        Object v = this.lookup(key);
        if (v instanceof Long) {
            return (Long) v;
        }
        return v == null ? 0L : Long.parseLong(v.toString());
    }

    default double getDouble(K key) {
        Object v = this.lookup(key);
        if (v instanceof Double) {
            return (Double) v;
        }
        return v == null ? 0.0 : Double.parseDouble(v.toString());
    }

    /**
     * A missing key gives false. The text "TRUE" gives true because parseBoolean ignores case, and
     * "yes" gives false.
     */
    default boolean getBoolean(K key) {
        Object v = this.lookup(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && Boolean.parseBoolean(v.toString());
    }

    /**
     * The fallback is boxed to a Short, so a missing key returns def through the first branch. A
     * stored value that is not numeric throws rather than falling back to def.
     */
    default short getShortOrDefault(K key, short def) {
        Object v = getOrDefault(key, def);
        if (v instanceof Short) {
            return (Short) v;
        }
        return Short.parseShort(v.toString());
    }

    default int getIntOrDefault(K key, int def) {
        Object v = getOrDefault(key, def);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        return Integer.parseInt(v.toString());
    }

    default long getLongOrDefault(K key, long def) {
        Object v = getOrDefault(key, def);
        if (v instanceof Long) {
            return (Long) v;
        }
        return Long.parseLong(v.toString());
    }

    default double getDoubleOrDefault(K key, double def) {
        Object v = getOrDefault(key, def);
        if (v instanceof Double) {
            return (Double) v;
        }
        return Double.parseDouble(v.toString());
    }

    /**
     * Stored text other than "true" in any case gives false, not def.
     */
    default boolean getBooleanOrDefault(K key, boolean def) {
        Object v = getOrDefault(key, def);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return Boolean.parseBoolean(v.toString());
    }

    /**
     * Returns null for an absent key, otherwise the value's toString text.
     */
    default String getString(K key) {
        Object v = this.lookup(key);
        return v == null ? null : v.toString();
    }

    @Nonnull
    default String getStringOrDefault(K key, String def) {
        return getOrDefault(key, def).toString();
    }

    /**
     * Generic types are erased, so the list's elements are not checked here. A list read through
     * getIntList may hold strings and fail only when an element is used as an Integer.
     */
    @Nullable
    default List<?> getList(K key) {
        return getValue(key);
    }

    @Nonnull
    default List<?> getListOrDefault(K key, List<?> def) {
        return getOrDefaultAs(key, def);
    }

    @Nullable
    default List<String> getStringList(K key) {
        return getValue(key);
    }

    @Nonnull
    default List<String> getStringListOrDefault(K key, List<String> def) {
        return getOrDefaultAs(key, def);
    }

    @Nullable
    default List<Integer> getIntList(K key) {
        return getValue(key);
    }

    @Nonnull
    default List<Integer> getIntListOrDefault(K key, List<Integer> def) {
        return getOrDefaultAs(key, def);
    }

    @Nonnull
    default <T> T require(K key) {
        // Unlike getValue, an absent key becomes an IllegalStateException whose message contains
        // the key.
        Object value = lookup(key);

        if (value == null) {
            throw new IllegalStateException(StringDecoder7.C("\u0478\u0493\u04a8\u0450",
                    (byte) 40, 67) + key
                    + StringDecoder7.C("\u044d\u049c\u049e\u04a4\u0451\u0498\u04a2\u04a9\u04a3\u049a\u0458",
                    (byte) 40, 67));
        }

        return (T) value;
    }

    @Nonnull
    default Object getOrDefault(K key, Object def) {
        // A null def is rejected so that the result is always non-null: either the stored value or
        // def.
        if (def == null) {
            throw new IllegalArgumentException(StringDecoder7.B("\u00df\u0101\u0103\u00ff\u0114\u010c\u0115\u00c2\u0119\u0105\u0111\u011b\u010c\u00c8\u010c\u010b\u0119\u011a\u011c\u0122\u00cf\u0112\u0116\u00d2\u0121\u0129\u0121\u0122\u00d8",
                    (byte) 14, 66));
        }
        Object val = this.lookup(key);
        return val == null ? def : val;
    }

    @Nonnull
    @SuppressWarnings("unchecked")
    default <T> T getOrDefaultAs(K key, T def) {
        return (T) getOrDefault(key, def);
    }

    @Nullable
    default Object lookup(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.F("\u051f\u053a\u054f\u04f7\u053b\u053a\u0548\u0549\u054b\u0551\u04fe\u0541\u0545\u0501\u0550\u0558\u0550\u0551\u0507",
                    (byte) 24, 70));
        }
        // A key that is present but whose readRaw returns null also yields null, which every
        // getter treats like an absent key.
        return this.containsKey(key) ? this.readRaw(key) : null;
    }

    /**
     * Implementations return the raw stored object. lookup calls this only for keys that
     * containsKey accepted.
     */
    @Nullable
    Object readRaw(K key);
}
