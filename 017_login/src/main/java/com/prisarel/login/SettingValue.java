/*
 * Gives configuration values typed accessors. Every default method casts this to ConfigValue2, so
 * only ConfigValue2 instances can use them without a ClassCastException. The get methods cast the
 * raw value to the expected type and pass it to the matching ConfigValue2 process method. The
 * transform methods take one entry of getKeys() and ask the shared ValueConverters.converter for
 * it, falling back to the given default.
 */
package com.prisarel.login;

import java.util.List;

public interface SettingValue {

    Object getValue();

    default String getString() {
        return ((ConfigValue2) this).processString((String) ((ConfigValue2) this).getRawValue());
    }

    /**
     * Unlike the other transform methods, this one computes its key index from an expression
     * instead of using 0.
     */
    default long transformLong(long defaultValue) {
        // the key index depends on the length of a decrypted string
        return ValueConverters.converter.convertLong(((ConfigValue2) this).getKeys()[(0x21 ^ 0x32 ^ (0x9a ^ 0x9d))
                & (123 + 121 - 183 + 71 ^ 91 + 97 - 182 + 138
                ^ -StringCipher.decrypt("\u009f", (byte) 38, 65).length())], defaultValue);
    }

    default short getShort() {
        // The cast unboxes, so the raw value must be a Short: an Integer throws
        // ClassCastException, and null throws NullPointerException.
        return ((ConfigValue2) this).processShort((short) ((ConfigValue2) this).getRawValue());
    }

    default double transformDouble(double defaultValue) {
        // Uses only the first key, so an empty key array throws ArrayIndexOutOfBoundsException.
        return ValueConverters.converter.convertDouble(((ConfigValue2) this).getKeys()[0], defaultValue);
    }

    default int getInt() {
        return ((ConfigValue2) this).processInt((int) ((ConfigValue2) this).getRawValue());
    }

    default List<?> transformList(List<?> defaultValue) {
        return ValueConverters.converter.convertList(((ConfigValue2) this).getKeys()[0], defaultValue);
    }

    default double getDouble() {
        return ((ConfigValue2) this).processDouble((double) ((ConfigValue2) this).getRawValue());
    }

    default String transformString(String defaultValue) {
        return ValueConverters.converter.convertString(((ConfigValue2) this).getKeys()[0], defaultValue);
    }

    default List<Integer> getIntList() {
        // The raw List is passed unchecked, so its elements are not verified as Integers here.
        return ((ConfigValue2) this).processIntegers((List) ((ConfigValue2) this).getRawValue());
    }

    default List<String> transformStringList(List<String> defaultValue) {
        return ValueConverters.converter.convertStrings(((ConfigValue2) this).getKeys()[0], defaultValue);
    }

    default List<?> getList() {
        return ((ConfigValue2) this).processList((List) ((ConfigValue2) this).getRawValue());
    }

    default boolean transformBoolean(boolean defaultValue) {
        return ValueConverters.converter.convertBoolean(((ConfigValue2) this).getKeys()[0], defaultValue);
    }

    default boolean getBoolean() {
        return ((ConfigValue2) this).processBoolean((boolean) ((ConfigValue2) this).getRawValue());
    }
}
