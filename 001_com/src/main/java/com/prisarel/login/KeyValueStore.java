/*
 * Gives typed read access to a keyed store through two abstract calls, hasValue and findValue.
 * getValue rejects null keys and returns null for absent keys, and every other default goes
 * through getValue or getOrDefault and then converts the result. The OrDefault variants never
 * return null, because a null default is rejected. The plain numeric getters fall back to zero or
 * false.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KeyValueStore<K> {

    boolean hasValue(K key);

    @Nullable
    Object findValue(K key);

    @Nullable
    default Object getValue(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.F("\u0535\u0550\u0565\u050d\u0551\u0550\u055e\u055f\u0561\u0567\u0514\u0557\u055b\u0517\u0566\u056e\u0566\u0567\u051d", (byte) 46, 70));
        } else {
            // hasValue is checked first, so findValue is only asked about present keys, and an
            // absent key gives null.
            return this.hasValue(key) ? this.findValue(key) : null;
        }
    }

    @Nonnull
    default Object getOrDefault(K key, Object defaultValue) {
        // Rejecting a null default is what lets this method promise a non-null result.
        if (defaultValue == null) {
            throw new IllegalArgumentException(StringDecoder7.C("\u040e\u0430\u0432\u042e\u0443\u043b\u0444\u03f1\u0448\u0434\u0440\u044a\u043b\u03f7\u043b\u043a\u0448\u0449\u044b\u0451\u03fe\u0441\u0445\u0401\u0450\u0458\u0450\u0451\u0407", (byte) 7, 67));
        } else {
            Object value = this.getValue(key);
            return value != null ? value : defaultValue;
        }
    }

    @Nonnull
    default <T> T getTypedOrDefault(K key, T defaultValue) {
        // Unchecked cast: a stored value of another type is not caught here but later, as a
        // ClassCastException where the caller uses the result.
        return (T) this.getOrDefault(key, defaultValue);
    }

    @Nonnull
    default String getStringOrDefault(K key, String defaultValue) {
        // Uses toString on whatever is stored, so a stored Integer 5 yields "5".
        return this.getOrDefault(key, defaultValue).toString();
    }

    default String getString(K key) {
        Object value = this.getValue(key);
        return value != null ? value.toString() : null;
    }

    @Nonnull
    default List<?> getListOrDefault(K key, List<?> defaultValue) {
        return this.getTypedOrDefault(key, defaultValue);
    }

    @Nonnull
    default List<String> getStringListOrDefault(K key, List<String> defaultValue) {
        return this.getTypedOrDefault(key, defaultValue);
    }

    @Nonnull
    default List<Integer> getIntegerListOrDefault(K key, List<Integer> defaultValue) {
        return this.getTypedOrDefault(key, defaultValue);
    }

    default long getLongOrDefault(K key, long defaultValue) {
        // The primitive default is boxed, so for an absent key val is the default itself and the
        // instanceof branch returns it.
        Object val = this.getOrDefault(key, defaultValue);
        // A value of another type is parsed from its string form: a stored Integer 5 gives 5L,
        // while a non-numeric string throws NumberFormatException.
        return val instanceof Long ? (long) (Long) val : Long.parseLong(val.toString());
    }

    default short getShortOrDefault(K key, short defaultValue) {
        Object val = this.getOrDefault(key, defaultValue);
        // Same shape as the long variant, but a stored Integer 70000 fails Short.parseShort
        // because it is outside the short range.
        return val instanceof Short ? (short) (Short) val : Short.parseShort(val.toString());
    }

    default double getDoubleOrDefault(K key, double defaultValue) {
        Object val = this.getOrDefault(key, defaultValue);
        return val instanceof Double ? (double) (Double) val : Double.parseDouble(val.toString());
    }

    default int getIntOrDefault(K key, int defaultValue) {
        Object val = this.getOrDefault(key, defaultValue);
        return val instanceof Integer ? (Integer) val : Integer.parseInt(val.toString());
    }

    default boolean getBooleanOrDefault(K key, boolean defaultValue) {
        Object val = this.getOrDefault(key, defaultValue);
        // Boolean.parseBoolean never throws: any string other than "true", ignoring case, gives
        // false.
        return val instanceof Boolean ? (boolean) (Boolean) val : Boolean.parseBoolean(val.toString());
    }

    @Nullable
    default <T> T getObject(K key) {
        return (T) this.getValue(key);
    }

    @Nullable
    default List<?> getList(K key) {
        return this.getObject(key);
    }

    @Nullable
    default List<String> getStringList(K key) {
        return this.getObject(key);
    }

    @Nullable
    default List<Integer> getIntegerList(K key) {
        return this.getObject(key);
    }

    default int getInt(K key) {
        Object val = this.getValue(key);
        if (val instanceof Integer) {
            return (Integer) val;
        } else {
            // An absent key gives 0 rather than an exception. A stored Long 7 is parsed through
            // "7" to 7, and a value beyond the int range throws NumberFormatException.
            return val != null ? Integer.parseInt(val.toString()) : 0;
        }
    }

    default long getLong(K key) {
        Object val = this.getValue(key);
        if (val instanceof Long) {
            return (Long) val;
        } else {
            return val != null ? Long.parseLong(val.toString()) : 0L;
        }
    }

    default short getShort(K key) {
        Object val = this.getValue(key);
        if (val instanceof Short) {
            return (Short) val;
        } else {
            return val != null ? Short.parseShort(val.toString()) : 0;
        }
    }

    default double getDouble(K key) {
        Object val = this.getValue(key);
        if (val instanceof Double) {
            return (Double) val;
        } else {
            return val != null ? Double.parseDouble(val.toString()) : 0.0;
        }
    }

    default boolean getBoolean(K key) {
        Object val = this.getValue(key);
        if (val instanceof Boolean) {
            return (Boolean) val;
        } else {
            // Absent keys and strings other than "true" both give false.
            return val != null && Boolean.parseBoolean(val.toString());
        }
    }

    @Nonnull
    default <T> T requireValue(K key) {
        Object value = this.getValue(key);
        if (value == null) {
            // Fails when the key is absent or maps to null, with the key placed in the middle of
            // the message.
            throw new IllegalStateException(StringDecoder7.F("\u053e\u0559\u056e\u0516", (byte) 55, 70) + key + StringDecoder7.A("\u010d\u015c\u015e\u0164\u0111\u0158\u0162\u0169\u0163\u015a\u0118", (byte) 55, 65));
        } else {
            // Unchecked cast, as in getTypedOrDefault, so a type mismatch surfaces only at the
            // caller.
            return (T) value;
        }
    }
}
