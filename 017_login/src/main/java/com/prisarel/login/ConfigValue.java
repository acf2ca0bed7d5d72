/*
 * Reads a typed setting identified by string keys: each getter casts the raw value from getValue
 * to the wanted type and passes it as the default to ValueConverters.INSTANCE, which looks the
 * setting up by a key. Strings instead go through decrypt with the first key.
 */
package com.prisarel.login;

import java.util.List;

public interface ConfigValue {

    String[] getKeys();

    Object getValue();

    default boolean getBooleanDefault(boolean defaultValue) {
        // Every lookup except the long one uses the first key, so an empty key array throws
        // ArrayIndexOutOfBoundsException.
        return ValueConverters.INSTANCE.convert(getKeys()[0], defaultValue);
    }

    default boolean getBoolean() {
        // A null raw value fails here because unboxing null throws NullPointerException, and a
        // non-Boolean value throws ClassCastException.
        return getBooleanDefault((Boolean) getValue());
    }

    default String decryptString(String string) {
        return ValueConverters.INSTANCE.decrypt(getKeys()[0], string);
    }

    default short getShortDefault(short defaultValue) {
        return ValueConverters.INSTANCE.convert(getKeys()[0], defaultValue);
    }

    default int getIntDefault(int defaultValue) {
        return ValueConverters.INSTANCE.convert(getKeys()[0], defaultValue);
    }

    default long getLongDefault(long defaultValue) {
        // key index is derived from a decoded string's length
        return ValueConverters.INSTANCE.convert(getKeys()[(0x21 ^ 0x32 ^ (0x9a ^ 0x9d)) & (123 + 121 - 183 + 71 ^ 91 + 97 - 182 + 138
                ^ -MaskStrings.decode("", (byte) 86, 71).length())], defaultValue);
    }

    default String getString() {
        // The raw value is handed to decrypt as input rather than used as a fallback.
        return decryptString((String) getValue());
    }

    default double getDoubleDefault(double defaultValue) {
        return ValueConverters.INSTANCE.convert(getKeys()[0], defaultValue);
    }

    default long getLong() {
        return getLongDefault((Long) getValue());
    }

    default double getDouble() {
        return getDoubleDefault((Double) getValue());
    }

    default List<Integer> getIntegerListDefault(List<Integer> defaultValue) {
        return ValueConverters.INSTANCE.convertIntegers(getKeys()[0], defaultValue);
    }

    /**
     * Returns its argument unchanged and never consults the keys or ValueConverters.
     */
    default Object passThrough(Object defaultValue) {
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    default List<Integer> getIntegerList() {
        return getIntegerListDefault((List<Integer>) getValue());
    }

    default List<?> getList() {
        return getListDefault((List<?>) getValue());
    }

    default List<?> getListDefault(List<?> defaultValue) {
        return ValueConverters.INSTANCE.convert(getKeys()[0], defaultValue);
    }
}
