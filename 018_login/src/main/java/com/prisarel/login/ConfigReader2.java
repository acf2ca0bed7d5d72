package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ConfigReader2<T> {

    /**
     * Null keys are rejected; a missing key and a key stored as null both return null.
     */
    @Nullable
    default Object getValue(T key) {
        if (key == null) throw new IllegalArgumentException(StringDecoder7.F("\u0530\u054b\u0560\u0508\u054c\u054b\u0559\u055a\u055c\u0562\u050f\u0552\u0556\u0512\u0561\u0569\u0561\u0562\u0518", (byte) 41, 70));
        return containsKey(key) ? getRaw(key) : null;
    }

    @Nullable
    default <E> E getAny(T key) {
        return (E) getValue(key);
    }

    @Nullable Object getRaw(T key);

    @Nonnull
    default <E> E getOrDefault(T key, E def) {
        return (E) getObject(key, def);
    }

    /**
     * def must be non-null, so the result is never null; def replaces both a missing and a null
     * value.
     */
    @Nonnull
    default Object getObject(T key, Object def) {
        if (def == null) throw new IllegalArgumentException(StringDecoder7.F("\u0531\u0553\u0555\u0551\u0566\u055e\u0567\u0514\u056b\u0557\u0563\u056d\u055e\u051a\u055e\u055d\u056b\u056c\u056e\u0574\u0521\u0564\u0568\u0524\u0573\u057b\u0573\u0574\u052a", (byte) 49, 70));
        Object object = getValue(key);
        return object == null ? def : object;
    }

    /**
     * The cast is unchecked, so elements of the wrong type fail only when read.
     */
    @Nullable
    default List<?> getList(T key) {
        return getAny(key);
    }

    @Nonnull
    default List<?> getList(T key, List<?> def) {
        return getOrDefault(key, def);
    }

    @Nullable
    default List<String> getStringList(T key) {
        return getAny(key);
    }

    @Nonnull
    default List<String> getStringList(T key, List<String> def) {
        return getOrDefault(key, def);
    }

    @Nullable
    default List<Integer> getIntegerList(T key) {
        return getAny(key);
    }

    @Nonnull
    default List<Integer> getIntegerList(T key, List<Integer> def) {
        return getOrDefault(key, def);
    }

    /** String **/

    @Nonnull
    default String getString(T key, String def) {
        return getObject(key, def).toString();
    }

    default String getString(T key) {
        Object object = getValue(key);
        return object != null ? object.toString() : null;
    }

    /** Numbers and booleans **/

    default short getShort(T key, short def) {
        // The boxed default passes the instanceof test. Other types are parsed from toString():
        // Integer 7 gives 7, but "1.5" throws NumberFormatException.
        Object o = getObject(key, def);
        if (o instanceof Short) return (short) o;
        return Short.parseShort(o.toString());
    }

    default short getShort(T key) {
        Object value = getValue(key);
        if (value instanceof Short) {
            return (short) value;
        }
        // An absent key gives 0, which cannot be told apart from a stored 0.
        return value != null ? Short.parseShort(value.toString()) : 0;
    }

    default int getInt(T key, int def) {
        Object o = getObject(key, def);
        if (o instanceof Integer) return (int) o;
        return Integer.parseInt(o.toString());
    }

    default int getInt(T key) {
        Object value = getValue(key);
        if (value instanceof Integer) {
            return (int) value;
        }
        return value != null ? Integer.parseInt(value.toString()) : 0;
    }

    default long getLong(T key, long def) {
        Object o = getObject(key, def);
        if (o instanceof Long) return (long) o;
        return Long.parseLong(o.toString());
    }

    default long getLong(T key) {
        Object value = getValue(key);
        if (value instanceof Long) {
            return (long) value;
        }
        return value != null ? Long.parseLong(value.toString()) : 0;
    }

    /**
     * A stored Integer 3 is parsed from "3" as 3.0.
     */
    default double getDouble(T key, double def) {
        Object o = getObject(key, def);
        if (o instanceof Double) return (double) o;
        return Double.parseDouble(o.toString());
    }

    default double getDouble(T key) {
        Object value = getValue(key);
        if (value instanceof Double) {
            return (double) value;
        }
        return value != null ? Double.parseDouble(value.toString()) : 0;
    }

    default boolean getBoolean(T key, boolean def) {
        Object o = getObject(key, def);
        if (o instanceof Boolean) return (boolean) o;
        // parseBoolean is true only for "true" in any case, so "yes" or "1" read as false.
        return Boolean.parseBoolean(o.toString());
    }

    default boolean getBoolean(T key) {
        Object value = getValue(key);
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    boolean containsKey(T key);

    /**
     * Unlike getAny, an absent or null value throws IllegalStateException naming the key; the cast
     * to E is unchecked.
     */
    @Nonnull
    default <E> E getRequired(T key) {
        Object value = getValue(key);
        if (value == null) throw new IllegalStateException(StringDecoder7.E("\u057f\u059a\u05af\u0557", (byte) 120, 69) + key + StringDecoder7.E("\u0554\u05a3\u05a5\u05ab\u0558\u059f\u05a9\u05b0\u05aa\u05a1\u055f", (byte) 120, 69));
        return (E) value;
    }

}
