/*
 * Typed accessors for a configuration entry. Each getX casts the raw getValue() result and hands
 * it to the matching processX, which passes it, with one key from getKeys(), to the shared
 * ValueConverters.converter. A value of the wrong type throws ClassCastException, and a null value
 * fails unboxing in the primitive getters.
 */
package com.prisarel.login;

import java.util.List;

public interface ConfigValue2 {

    default String processString(String value) {
        // The index evaluates to 0 (0x3e & ~0x3e), so the first key is used, and getKeys() must be
        // non-empty.
        return ValueConverters.converter.convertString(getKeys()[(0x73 ^ 0x4d) & ~(0xfd ^ 0xc3)], value);
    }

    String[] getKeys();

    default List<Integer> processIntegers(List<Integer> list) {
        return ValueConverters.converter.convertIntegers(getKeys()[(0x72 ^ 0x75) & ~(0xa9 ^ 0xae)],
                list);
    }

    default boolean getBoolean() {
        return processBoolean((Boolean) getValue());
    }

    default List<String> processStrings(List<String> strings) {
        return ValueConverters.converter.convertStrings(getKeys()[(0x78 ^ 0x36) & ~(0x17 ^ 0x59)], strings);
    }

    default double processDouble(double value) {
        // 16 * Byte.BYTES is 16, and 16 shifted right by 6 is 0, so this again uses the first key.
        return ValueConverters.converter.convertDouble(getKeys()[(16
                * Byte.BYTES) >> (4 | 2)], value);
    }

    default long processLong(long value) {
        // This index depends on the length of a decoded string, so the literals alone do not fix
        // which key is chosen.
        return ValueConverters.converter.convertLong(getKeys()[(0x21 ^ 0x32 ^ (0x9a ^ 0x9d)) & (123
                + 121 - 183 + 71 ^ 91 + 97 - 182 + 138
                ^ -KeyStringDecoder.decode("\u009f", (byte) 35, 67).length())], value);
    }

    default List<?> processList(List<?> list) {
        return ValueConverters.converter.convertList(getKeys()[(0xd7 ^ 0xc0) & ~(0xbd ^ 0xaa)],
                list);
    }

    default long getLong() {
        return processLong((Long) getValue());
    }

    Object getValue();

    default boolean processBoolean(boolean value) {
        return ValueConverters.converter.convertBoolean(getKeys()[(0x8d ^ 0xa9) & ~(0xb3 ^ 0x97)],
                value);
    }

    default double getDouble() {
        return processDouble((Double) getValue());
    }

    default int processInt(int value) {
        return ValueConverters.converter.convertInt(getKeys()[(0xf7 ^ 0x96) & ~(0xf3 ^ 0x92)],
                value);
    }

    default short processShort(short value) {
        return ValueConverters.converter.convertShort(getKeys()[(0x86 ^ 0x8d) & ~(0x62 ^ 0x69)],
                value);
    }

    default String getString() {
        return processString((String) getValue());
    }

    default short getShort() {
        return processShort((Short) getValue());
    }

    default List<String> getStringList() {
        // This cast is unchecked and element types are not verified, so a list holding other
        // objects only fails when an element is read as a String.
        return processStrings((List<String>) getValue());
    }

    default int getInt() {
        return processInt((Integer) getValue());
    }

    default List<Integer> getIntegerList() {
        return processIntegers((List<Integer>) getValue());
    }

    default Object identity(Object value) {
        return value;
    }

    default List<?> getList() {
        return processList((List<?>) getValue());
    }
}
