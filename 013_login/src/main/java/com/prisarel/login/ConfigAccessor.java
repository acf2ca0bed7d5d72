package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defines access to config structures whose values are retrieved by key.
 * <br>
 * Values may be converted on retrieval: numbers and booleans are parsed from
 * their string form when they are not already stored as the requested type,
 * and any value can be returned as its string form.
 */
public interface ConfigAccessor<K> {

    /**
     * Get the requested object at the given path, returning null if no
     * value is found at that path.
     *
     * @param key config node key
     * @return Retrieved value, or null if no value is at the given path
     * @see #getRequired(Object)
     * @see #getRaw(Object) Get the object without trying to convert its type
     * @see #getString(Object) Use getString if you need the string representation
     * @see #getInt(Object) Use getInt if you need the integer representation
     * @see #getDouble(Object) Use getDouble if you need the double representation
     * @see #getBoolean(Object) Use getBoolean if you need the boolean representation
     * @see #getList(Object) When you expect a {@link List List&lt;?&gt;}
     * @see #getStringList(Object) When you expect a {@link List List&lt;String&gt;}
     * @see #getIntList(Object) When you expect a {@link List List&lt;Integer&gt;}
     */
    @Nullable
    default Object lookup(K key) {
        if (key == null)
            throw new IllegalArgumentException(StringDecoder7.F("", (byte) 78, 70));
        return contains(key) ? fetch(key) : null;
    }

    /**
     * Get the requested object at the given path, throwing an exception if
     * no value is found at that path.
     *
     * @param K Key to retrieve value of
     * @return Retrieved value
     * @see #getRaw(Object) Get the object without trying to convert its type
     * @see #getString(Object) Use getString if you need the string representation
     * @see #getInt(Object) Use getInt if you need the integer representation
     * @see #getDouble(Object) Use getDouble if you need the double representation
     * @see #getBoolean(Object) Use getBoolean if you need the boolean representation
     * @see #getList(Object) When you expect a {@link List List&lt;?&gt;}
     * @see #getStringList(Object) When you expect a {@link List List&lt;String&gt;}
     * @see #getIntList(Object) When you expect a {@link List List&lt;Integer&gt;}
     */
    @Nonnull
    default <T> T getRequired(K K) {
        Object lookup = lookup(K);
        if (lookup == null)
            throw new IllegalStateException(StringDecoder7.C("", (byte) 111, 67) + K
                    + StringDecoder7.A("", (byte) 111, 65));
        else return (T) lookup;
    }

    /**
     * Return a default object if no value is found at the requested path.
     *
     * @param k Key to retrieve value of
     * @param t The default value to return if no value is found
     * @return Retrieved value, or the default value if no value is found
     * @see #getOrDefault(Object, Object) Get an Object, with a default
     * @see #getString(Object, String) Get a String, with a default
     * @see #getInt(Object, int) Get an Integer, with a default
     * @see #getDouble(Object, double) Get a Double, with a default
     * @see #getBoolean(Object, boolean) Get a Boolean, with a default
     * @see #getList(Object, List) Get a list of unknown objects, with a default
     * @see #getStringList(Object, List) Get a list of strings, with a default
     * @see #getIntList(Object, List) Get a list of integers, with a default
     */
    @Nonnull
    default <T> T getOrDefault(K k, T t) {
        return (T) getOrDefaultValue(k, t);
    }

    /**
     * Return a default object if no value is found at the requested path.
     *
     * @param key          Key to retrieve value of
     * @param defaultValue The default value to return if no value is found; must not be null
     * @return Retrieved value, or the default value if no value is found
     * @see #getOrDefault(Object, Object) Get an Object, with a default
     * @see #getString(Object, String) Get a String, with a default
     * @see #getInt(Object, int) Get an Integer, with a default
     * @see #getDouble(Object, double) Get a Double, with a default
     * @see #getBoolean(Object, boolean) Get a Boolean, with a default
     * @see #getList(Object, List) Get a list of unknown objects, with a default
     * @see #getStringList(Object, List) Get a list of strings, with a default
     * @see #getIntList(Object, List) Get a list of integers, with a default
     */
    @Nonnull
    default Object getOrDefaultValue(K key, Object defaultValue) {
        if (defaultValue == null) {
            throw new IllegalArgumentException(StringDecoder7.E("", (byte) 122, 69));
        }
        Object lookup = lookup(key);
        return lookup != null ? lookup : defaultValue;
    }

    /**
     * @see #getString(Object, String) Ask for a String with default, to use a
     * default on a missing string instead of null.
     */
    default String getString(K key) {
        Object lookup = lookup(key);
        return lookup != null ? lookup.toString() : null;
    }

    @Nonnull
    default String getString(K key, String defaultValue) {
        return getOrDefaultValue(key, defaultValue).toString();
    }

    /**
     * @see #getInt(Object, int) Ask for an int with default, to use a default
     * on a missing int instead of zero.
     */
    default int getInt(K key) {
        Object lookup = lookup(key);
        if (lookup instanceof Integer)
            return (int) lookup;
        if (lookup != null)
            return Integer.parseInt(lookup.toString());
        return 0;
    }

    /**
     * @see #getInt(Object) Don't ask for an int with a default, to use zero on
     * a missing int instead of a provided default.
     */
    default int getInt(K key, int defaultValue) {
        Object lookup = getOrDefaultValue(key, (Integer) defaultValue);
        if (lookup instanceof Integer)
            return (int) lookup;
        return Integer.parseInt(lookup.toString());
    }

    /**
     * @see #getDouble(Object, double) Ask for an double with default, to use a
     * default on a missing double instead of zero.
     */
    default double getDouble(K key) {
        Object lookup = lookup(key);
        if (lookup instanceof Double)
            return (double) lookup;
        if (lookup != null)
            return Double.parseDouble(lookup.toString());
        return 0D;
    }

    /**
     * @see #getDouble(Object) Don't ask for an double with a default, to use
     * zero on a missing double instead of a provided default.
     */
    default double getDouble(K key, double defaultValue) {
        Object lookup = getOrDefaultValue(key, defaultValue);
        if (lookup instanceof Double)
            return (double) lookup;
        return Double.parseDouble(lookup.toString());
    }


    /**
     * @see #getShort(Object, short) Ask for a Short with default, to use a
     * default on a missing short instead of zero.
     */
    default short getShort(K key) {
        Object lookup = lookup(key);
        if (lookup instanceof Short)
            return (short) lookup;
        if (lookup != null)
            return Short.parseShort(lookup.toString());
        return 0;
    }

    /**
     * @see #getShort(Object) Ask for a Short without default, to use a
     * zero on a missing short instead of a provided default.
     */
    default short getShort(K key, short defaultValue) {
        Object lookup = getOrDefaultValue(key, defaultValue);
        if (lookup instanceof Short)
            return (short) lookup;
        return Short.parseShort(lookup.toString());
    }

    default long getLong(K key) {
        Object lookup = lookup(key);
        if (lookup instanceof Long)
            return (long) lookup;
        if (lookup != null)
            return Long.parseLong(lookup.toString());
        return 0L;
    }

    default long getLong(K key, long defaultValue) {
        Object lookup = getOrDefaultValue(key, defaultValue);
        if (lookup instanceof Long)
            return (long) lookup;
        return Long.parseLong(lookup.toString());
    }


    /**
     * @see #getBoolean(Object, boolean) Ask for a boolean with default, to use
     * a default on a missing boolean instead of false.
     */
    default boolean getBoolean(K key) {
        Object lookup = lookup(key);
        if (lookup instanceof Boolean)
            return (boolean) lookup;
        return lookup != null && Boolean.parseBoolean(lookup.toString());
    }

    /**
     * @see #getBoolean(Object) Don't ask for a boolean with a default, to use
     * false on a missing boolean instead of a provided default.
     */
    default boolean getBoolean(K key, boolean defaultValue) {
        Object lookup = getOrDefaultValue(key, defaultValue);
        if (lookup instanceof Boolean)
            return (boolean) lookup;
        return Boolean.parseBoolean(lookup.toString());
    }

    /**
     * @see #getList(Object, List) Ask for a List of unknown objects with
     * default, to use a default on a missing List instead of null.
     */
    @Nullable
    default List<?> getList(K key) {
        return getRaw(key);
    }

    /**
     * @see #getList(Object) Don't ask for a List with a default, to use
     * null on a missing List instead of a provided default.
     */
    @Nonnull
    default List<?> getList(K key, List<?> defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    /**
     * @see #getStringList(Object, List) Ask for a List of strings with
     * default, to use a default on a missing List instead of null.
     */
    @Nullable
    default List<String> getStringList(K key) {
        return getRaw(key);
    }

    /**
     * @see #getStringList(Object) Don't ask for a List of strings with
     * default, to use null on a missing List instead of a provided default.
     */
    @Nonnull
    default List<String> getStringList(K key, List<String> defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    /**
     * @see #getIntList(Object, List) Ask for a List of ints with
     * default, to use a default on a missing List instead of null.
     */
    @Nullable
    default List<Integer> getIntList(K key) {
        return getRaw(key);
    }

    /**
     * @see #getIntList(Object) Don't ask for a List of ints with
     * default, to use null on a missing List instead of a provided default.
     */
    @Nonnull
    default List<Integer> getIntList(K key, List<Integer> defaultValue) {
        return getOrDefault(key, defaultValue);
    }


    @Nullable
    default <T> T getRaw(K key) {
        return (T) lookup(key);
    }

    /**
     * Get the raw object without converting it to a given type.
     */
    @Nullable
    Object fetch(K key);

    boolean contains(K key);

}
