/*
 * Turns a stored configuration value into typed results. Each getter casts this object to
 * ConfigValue2, reads the raw value from getValue, casts it to the expected type and passes it to
 * a matching decode step. Most decode steps hand the value to ValueConverters.converter along with
 * the first key from getKeys, so the converter knows which key it is converting. A getter called
 * on a value of the wrong type throws ClassCastException, and a null value makes the short, long,
 * double and boolean getters throw NullPointerException on unboxing.
 */
package com.prisarel.login;

import java.util.List;

public interface ConfigValueAccessor {

    String[] getKeys();

    default String getString() {
        return ((ConfigValue2) this).decodeString((String) ((ConfigValue2) this).getValue());
    }

    default List<String> getStringList() {
        return ((ConfigValue2) this).decodeStringList((List) ((ConfigValue2) this).getValue());
    }

    Object getValue();

    default String decodeString(String secret) {
        // An empty keys array makes this throw ArrayIndexOutOfBoundsException, as it does in every
        // decode step that reads getKeys()[0].
        return ValueConverters.converter.convertString(((ConfigValue2) this).getKeys()[0], secret);
    }

    default List<String> decodeStringList(List<String> secret) {
        return ValueConverters.converter.convertStringList(((ConfigValue2) this).getKeys()[0], secret);
    }

    default short getShort() {
        return ((ConfigValue2) this).decodeShort(((Short) ((ConfigValue2) this).getValue()).shortValue());
    }

    default List<Integer> getIntegerList() {
        return ((ConfigValue2) this).processIntegers((List) ((ConfigValue2) this).getValue());
    }

    default short decodeShort(short secret) {
        return ValueConverters.converter.convertShort(((ConfigValue2) this).getKeys()[0], secret);
    }

    /*
     *                        LONG
     * ----------------------------------------------------
     */
    default long getLong() {
        return ((ConfigValue2) this).decodeLong(((Long) ((ConfigValue2) this).getValue()).longValue());
    }

    default long decodeLong(long secret) {
        // Unlike the other decode steps, this one takes the key index from a computed expression,
        // not the literal 0.
        return ValueConverters.converter.convertLong(((ConfigValue2) this).getKeys()[(0x21 ^ 0x32 ^ (0x9A ^ 0x9D))
                & (123 + 121 - 183 + 71 ^ 91 + 97 - 182 + 138
                ^ -StringShiftDecoder.decode("\u009f", (byte) 27, 65).length())], secret);
    }

    /*
     *                        DOUBLE
     * ----------------------------------------------------
     */
    default double getDouble() {
        return ((ConfigValue2) this).processDouble(((Double) ((ConfigValue2) this).getValue()).doubleValue());
    }

    /*
     *                        BOOLEAN
     * ----------------------------------------------------
     */
    default boolean getBooleanValue() {
        return ((ConfigValue2) this).decodeBoolean(((Boolean) ((ConfigValue2) this).getValue()).booleanValue());
    }

    default boolean decodeBoolean(boolean secret) {
        return ValueConverters.converter.convertBoolean(((ConfigValue2) this).getKeys()[0], secret);
    }

    /**
     * Ignores the stored value and returns the argument unchanged, null included.
     */
    default Object asObject(Object defaultValue) {
        return defaultValue;
    }

    default List<?> getList() {
        return ((ConfigValue2) this).decodeList((List) ((ConfigValue2) this).getValue());
    }

    default List<?> decodeList(List<?> secret) {
        return ValueConverters.converter.convertList(((ConfigValue2) this).getKeys()[0], secret);
    }

}
