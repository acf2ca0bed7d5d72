/*
 * Gives typed reads of a configuration value. Each getter casts getValue to a boxed or list type
 * and hands it to a hook on the same object. The transform hooks pass that value and one key from
 * getKeys to ValueConverters.converter, which returns the final value. Every default assumes the
 * object is a ConfigValue2. A wrong stored type throws ClassCastException, and a null boxed value
 * throws NullPointerException on unboxing.
 */
package com.prisarel.login;

import java.util.List;

public interface TypedValue {
    Object getValue();

    String[] getKeys();

    default long getLong() {
        return ((ConfigValue2) this).transformLong(((Long)
                ((ConfigValue2) this).getValue()).longValue());
    }

    default List<?> getList() {
        return ((ConfigValue2) this).transformList((List<?>)
                ((ConfigValue2) this).getValue());
    }

    default boolean getBoolean() {
        return ((ConfigValue2) this).transformBoolean(((Boolean)
                ((ConfigValue2) this).getValue()).booleanValue());
    }

    /**
     * The cast is unchecked, so a list holding non-strings gets through here and fails only where
     * an element is used as a String.
     */
    default List<String> getStringList() {
        return ((ConfigValue2) this).transformStringList((List<String>)
                ((ConfigValue2) this).getValue());
    }

    default short getShort() {
        return ((ConfigValue2) this).transformShort(((Short)
                ((ConfigValue2) this).getValue()).shortValue());
    }

    default int getInt() {
        return ((ConfigValue2) this).transformInt(((Integer)
                ((ConfigValue2) this).getValue()).intValue());
    }

    default String getString() {
        return ((ConfigValue2) this).processString((String)
                ((ConfigValue2) this).getValue());
    }

    default List<Integer> getIntegerList() {
        return ((ConfigValue2) this).processIntegers((List<Integer>)
                ((ConfigValue2) this).getValue());
    }

    default double getDouble() {
        return ((ConfigValue2) this).processDouble(((Double)
                ((ConfigValue2) this).getValue()).doubleValue());
    }

    default long transformLong(long currentValue) {
        // The key index comes from a constant bit expression that also folds in a helper string's
        // length, so the key chosen depends on that helper's result.
        return ValueConverters.converter.convertLong(((ConfigValue2) this).getKeys()[(0x21 ^ 0x32 ^ (0x9a ^ 0x9d)) &
                (123 + 121 - 183 + 71 ^ 91 + 97 - 182 + 138 ^ -ByteProbeH.decodeBaseAlt("", (byte) 4, 67).length())], currentValue);
    }

    default List<?> transformList(List<?> currentList) {
        // The key index comes from a fixed bit expression, and getKeys must be long enough for it
        // or an ArrayIndexOutOfBoundsException is thrown.
        return ValueConverters.converter.convertList(((ConfigValue2) this).getKeys()[(0xd7 ^ 0xc0) &
                ~(0xbd ^ 0xaa)], currentList);
    }

    default boolean transformBoolean(boolean currentValue) {
        return ValueConverters.converter.convertBoolean(((ConfigValue2) this).getKeys()[(0x8d ^ 0xa9) &
                ~(0xb3 ^ 0x97)], currentValue);
    }

    default List<String> transformStringList(List<String> currentList) {
        return ValueConverters.converter.convertStringList(((ConfigValue2) this).getKeys()[(0x78 ^ 0x36) &
                ~(0x17 ^ 0x59)], currentList);
    }

    default short transformShort(short currentValue) {
        return ValueConverters.converter.convertShort(((ConfigValue2) this).getKeys()[(0x86 ^ 0x8d) &
                ~(0x62 ^ 0x69)], currentValue);
    }

    default int transformInt(int currentValue) {
        return ValueConverters.converter.convertInt(((ConfigValue2) this).getKeys()[(0xf7 ^ 0x96) &
                ~(0xf3 ^ 0x92)], currentValue);
    }
}
