/*
 * Gives typed, defaulted reads over any keyed store that supplies only getObject and containsKey.
 * Every read goes through resolve, which rejects a null key and gives null for an absent one. The
 * *Value readers turn null into 0 or false, the readers that take a default go through
 * getOrDefault, and get throws when nothing is stored. A value of another type is converted by
 * parsing its toString, so text that is not a number raises NumberFormatException.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ValueAccessor<K> {

    @Nullable
    Object getObject(K key);

    boolean containsKey(K key);

    /**
     * The cast is unchecked, so a wrong T surfaces as ClassCastException where the caller uses the
     * result, not here.
     */
    default @Nullable <T> T getRaw(K key) {
        return (T) resolve(key);
    }

    default @Nullable Object resolve(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.E("\u056e\u0589\u059e\u0546\u058a\u0589\u0597\u0598\u059a\u05a0\u054d\u0590\u0594\u0550\u059f\u05a7\u059f\u05a0\u0556", (byte) 103, 69));
        } else {
            // Checking containsKey first means a key mapped to null and a missing key both give
            // null.
            return this.containsKey(key) ? this.getObject(key) : null;
        }
    }

    default String getStringValue(K key) {
        Object value = resolve(key);
        return value != null ? value.toString() : null;
    }

    default int getIntValue(K key) {
        Object value = resolve(key);
        if (value instanceof Integer) {
            return (Integer) value;
        } else {
            // A stored Long 5 becomes "5" and parses to 5, while text like "abc" or a value beyond
            // int range throws NumberFormatException.
            return value != null ? Integer.parseInt(value.toString()) : 0;
        }
    }

    default short getShortValue(K key) {
        Object value = resolve(key);
        if (value instanceof Short) {
            return (Short) value;
        } else {
            return value != null ? Short.parseShort(value.toString()) : 0;
        }
    }

    default long getLongValue(K key) {
        Object value = resolve(key);
        if (value instanceof Long) {
            return (Long) value;
        }
        return value != null ? Long.parseLong(value.toString()) : 0;
    }

    default boolean getBooleanValue(K key) {
        Object value = resolve(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            // parseBoolean is true only for "true" in any letter case, so "yes" or 1 reads as
            // false.
            return value != null && Boolean.parseBoolean(value.toString());
        }
    }

    default double getDoubleValue(K key) {
        Object value = resolve(key);
        if (value instanceof Double) {
            return (Double) value;
        }
        return value != null ? Double.parseDouble(value.toString()) : 0d;
    }

    default @Nonnull <T> T getValue(K key, T defaultValue) {
        return (T) this.getOrDefault(key, defaultValue);
    }

    // Returns the stored value, or the given default when the key is absent or mapped to null.
    default @Nonnull Object getOrDefault(K key, Object defaultValue) {
        // Rejecting a null default is what lets this method promise a non-null result.
        if (defaultValue == null) {
            throw new IllegalArgumentException(StringDecoder7.D("\u0438\u045a\u045c\u0458\u046d\u0465\u046e\u041b\u0472\u045e\u046a\u0474\u0465\u0421\u0465\u0464\u0472\u0473\u0475\u047b\u0428\u046b\u046f\u042b\u047a\u0482\u047a\u047b\u0431", (byte) 21, 68));
        } else {
            Object value = resolve(key);
            return value != null ? value : defaultValue;
        }
    }

    default @Nonnull <T> T get(K key) {
        Object val = resolve(key);
        if (val == null) {
            // Absent keys and keys mapped to null both land here, and the message embeds the key's
            // string form.
            throw new IllegalStateException(StringDecoder7.D("\u047b\u0496\u04ab\u0453", (byte) 41, 68) + key + StringDecoder7.E("\u0505\u0554\u0556\u055c\u0509\u0550\u055a\u0561\u055b\u0552\u0510", (byte) 41, 69));
        }

        return (T) val;
    }

    default boolean getBoolean(K key, boolean defaultValue) {
        // The primitive default is boxed, so it is never null and getOrDefault cannot throw on it.
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Boolean) {
            return (boolean) value;
        } else {
            return Boolean.parseBoolean(value.toString());
        }
    }

    default double getDouble(K key, double defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Double) {
            return (double) value;
        } else {
            return Double.parseDouble(value.toString());
        }
    }

    default int getInt(K key, int defaultValue) {
        // An absent key returns the boxed default unchanged; a stored Double 1.5 fails, since
        // "1.5" does not parse as an int.
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Integer) {
            return (int) value;
        } else {
            return Integer.parseInt(value.toString());
        }
    }

    default long getLong(K key, long defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Long) {
            return (long) value;
        } else {
            return Long.parseLong(value.toString());
        }
    }

    default short getShort(K key, short defaultValue) {
        Object value = getOrDefault(key, defaultValue);
        if (value instanceof Short) {
            return (short) value;
        } else {
            return Short.parseShort(value.toString());
        }
    }

    default @Nonnull String getString(K key, String defaultValue) {
        // A stored value that is not a string, such as Integer 7, comes back as "7".
        return getOrDefault(key, defaultValue).toString();
    }

    default @Nullable List<String> getStringList(K key) {
        // Only the List type is checked on return, not the elements, so a list of other objects
        // passes here and fails only when an element is read as a String.
        return getRaw(key);
    }

    default @Nonnull List<String> getStringListOrDefault(K key, List<String> defaultValue) {
        return getValue(key, defaultValue);
    }

    default @Nullable List<Integer> getIntegerList(K key) {
        return getRaw(key);
    }

    default @Nonnull List<Integer> getIntegerListOrDefault(K key, List<Integer> defaultValue) {
        return getValue(key, defaultValue);
    }

    default @Nullable List<?> getList(K key) {
        return getRaw(key);
    }

    default @Nonnull List<?> getListOrDefault(K key, List<?> defaultValue) {
        return getValue(key, defaultValue);
    }

}
