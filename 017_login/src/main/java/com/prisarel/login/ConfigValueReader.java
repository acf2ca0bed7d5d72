/*
 * Typed accessors over one raw config value: each getter casts getValue() to the expected type and
 * passes it, with the first key from getKeys(), to the shared ValueConverters instance, except
 * string lists, which come back unchanged.
 */
package com.prisarel.login;

import java.util.List;

public interface ConfigValueReader {

    Object getValue();

    String[] getKeys();

    /**
     * Unboxing the cast Integer throws NullPointerException on a null value, and a value of
     * another type throws ClassCastException; getDouble and getShort behave alike.
     */
    default int getInt() { return convertInt((Integer) getValue()); }
    /**
     * Every converter reads only getKeys()[0], so an empty key array throws
     * ArrayIndexOutOfBoundsException.
     */
    default int convertInt(int value) { return ValueConverters.INSTANCE.convertInt(getKeys()[0], value); }
    default long convertLong(long value) { return ValueConverters.INSTANCE.convertLong(getKeys()[0], value); }
    default double convertDouble(double value) { return ValueConverters.INSTANCE.convertDouble(getKeys()[0], value); }
    default List<?> convertList(List<?> value) { return ValueConverters.INSTANCE.convertList(getKeys()[0], value); }
    default List<?> getList() { return convertList((List<?>) getValue()); }
    default boolean isEnabled() { return ((ConfigOption) this).convertBoolean((Boolean) getValue()); }
    default double getDouble() { return convertDouble((Double) getValue()); }
    default short getShort() { return ((ConfigOption) this).convertShort((Short) getValue()); }

    default String getLocaleString() {
        return decodeString((String) getValue());
    }

    default String decodeString(String decode) {
        return ValueConverters.INSTANCE.convertString(getKeys()[0], decode);
    }

    default List<String> getStringList() {
        return passThrough((List<String>) getValue());
    }

    // Returns the value unchanged
    default <T> T passThrough(T value) { return value; }

    default List<Integer> convertIntegers(List<Integer> value) {
        return ValueConverters.INSTANCE.convertIntegers(getKeys()[0], value);
    }
}
