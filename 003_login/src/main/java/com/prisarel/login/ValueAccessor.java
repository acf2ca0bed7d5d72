/*
 * Supplies typed reads, with or without defaults, over any key-value store that can answer
 * containsKey and getRaw. Every getter goes through getValueOrNull, which rejects null keys and
 * maps absent keys to null. The plain typed getters then fall back to zero or false. The OrDefault
 * variants route through getOrDefault, which refuses a null default and substitutes it for a
 * missing or null value. Numeric and boolean getters return a stored value of the matching wrapper
 * type directly and otherwise parse its string form.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ValueAccessor<K> {

    boolean containsKey(K k);

    @Nullable
    Object getRaw(K k);

    @Nullable
    default Object getValueOrNull(K key) {
        if (key != null) {
            // containsKey is checked first, so a present key mapped to null and an absent key both
            // give null.
            return this.containsKey(key) ? this.getRaw(key) : null;
        } else {
            throw new IllegalArgumentException(StringDecoder7.C("\u0439\u0454\u0469\u0411\u0455\u0454\u0462\u0463\u0465\u046b\u0418\u045b\u045f\u041b\u046a\u0472\u046a\u046b\u0421", (byte) 19, 67));
        }
    }

    @Nonnull
    default <T> T getRequired(K key) {
        Object value = this.getValueOrNull(key);
        if (value == null) {
            throw new IllegalStateException(StringDecoder7.A("\u0106\u0121\u0136\u00de", (byte) 30, 65) + key + StringDecoder7.D("\u042f\u047e\u0480\u0486\u0433\u047a\u0484\u048b\u0485\u047c\u043a", (byte) 30, 68));
        }
        return (T) value;
    }

    @Nullable
    default <T> T getValue(K key) {
        return (T) this.getValueOrNull(key);
    }

    default String getString(K key) {
        Object value = this.getValueOrNull(key);
        return value != null ? value.toString() : null;
    }

    @Nonnull
    default String getStringOrDefault(K key, String defaultValue) {
        // Never returns null, because getOrDefault always yields a value, which is converted with
        // toString.
        return this.getOrDefault(key, defaultValue).toString();
    }

    /**
     * Example: a stored Integer 7 returns 7; a stored string "42" or Long 42 is parsed to 42; an
     * absent key returns 0; a stored "4.5" throws NumberFormatException.
     */
    default int getInt(K key) {
        Object value = this.getValueOrNull(key);
        if (value instanceof Integer) {
            return (int) value;
        }
        return value != null ? Integer.parseInt(value.toString()) : 0;
    }

    /**
     * Unlike getInt, a missing value becomes the boxed default, which is an Integer and is
     * therefore returned without parsing.
     */
    default int getIntOrDefault(K key, int defaultValue) {
        Object value = this.getOrDefault(key, defaultValue);
        if (value instanceof Integer) {
            return (int) value;
        }
        return Integer.parseInt(value.toString());
    }

    @Nullable
    default List<Integer> getIntList(K key) {
        // Unchecked cast: the element type is not verified, so a list of other values fails only
        // when an element is read as an Integer.
        return this.getValue(key);
    }

    @Nonnull
    default List<Integer> getIntListOrDefault(K key, List<Integer> defaultValue) {
        return this.getOrDefaultTyped(key, defaultValue);
    }

    default short getShort(K key) {
        Object value = this.getValueOrNull(key);
        if (value instanceof Short) {
            return (short) value;
        }
        return value != null ? Short.parseShort(value.toString()) : 0;
    }

    /**
     * The short default is boxed as a Short and returned directly when the key is missing; a
     * stored value outside the short range makes parseShort throw.
     */
    default short getShortOrDefault(K key, short defaultValue) {
        Object value = this.getOrDefault(key, defaultValue);
        if (value instanceof Short) {
            return (short) value;
        }
        return Short.parseShort(value.toString());
    }

    default long getLong(K key) {
        Object value = this.getValueOrNull(key);
        if (value instanceof Long) {
            return (long) value;
        }
        return value != null ? Long.parseLong(value.toString()) : 0L;
    }

    default long getLongOrDefault(K key, long defaultValue) {
        Object value = this.getOrDefault(key, defaultValue);
        if (value instanceof Long) {
            return (long) value;
        }
        return Long.parseLong(value.toString());
    }

    default double getDouble(K key) {
        Object value = this.getValueOrNull(key);
        if (value instanceof Double) {
            return (double) value;
        }
        return value != null ? Double.parseDouble(value.toString()) : 0D;
    }

    default double getDoubleOrDefault(K key, double defaultValue) {
        Object value = this.getOrDefault(key, defaultValue);
        if (value instanceof Double) {
            return (double) value;
        }
        return Double.parseDouble(value.toString());
    }

    default boolean getBoolean(K key) {
        Object value = this.getValueOrNull(key);
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        // Only a string equal to "true", ignoring case, gives true; any other text, such as "yes",
        // gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    default boolean getBooleanOrDefault(K key, boolean defaultValue) {
        Object value = this.getOrDefault(key, defaultValue);
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        return Boolean.parseBoolean(value.toString());
    }

    @Nullable
    default List<?> getList(K key) {
        return this.getValue(key);
    }

    @Nonnull
    default List<?> getListOrDefault(K key, List<?> defaultValue) {
        return this.getOrDefaultTyped(key, defaultValue);
    }

    @Nullable
    default List<String> getStringList(K key) {
        return this.getValue(key);
    }

    @Nonnull
    default List<String> getStringListOrDefault(K key, List<String> defaultValue) {
        return this.getOrDefaultTyped(key, defaultValue);
    }

    @Nonnull
    default Object getOrDefault(K key, Object defaultValue) {
        if (defaultValue == null) {
            throw new IllegalArgumentException(StringDecoder7.A("\u01af\u01d1\u01d3\u01cf\u01e4\u01dc\u01e5\u0192\u01e9\u01d5\u01e1\u01eb\u01dc\u0198\u01dc\u01db\u01e9\u01ea\u01ec\u01f2\u019f\u01e2\u01e6\u01a2\u01f1\u01f9\u01f1\u01f2\u01a8", (byte) 118, 65));
        }
        Object value = this.getValueOrNull(key);
        return value != null ? value : defaultValue;
    }

    @Nonnull
    default <T> T getOrDefaultTyped(K key, T defaultValue) {
        return (T) this.getOrDefault(key, defaultValue);
    }

}
