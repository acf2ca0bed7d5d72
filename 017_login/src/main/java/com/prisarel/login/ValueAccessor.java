/*
 * Typed access to a config value: each getter casts getValue() to the expected type and passes it,
 * with one of the entry's keys, through a converter. The defaults cast this to ConfigValue, so any
 * other implementer gets ClassCastException.
 */
package com.prisarel.login;

import java.util.List;

public interface ValueAccessor {

  String[] getKeys();

  Object getValue();

  default String decodeString(String value) {
    // The key index is a fixed constant expression; getKeys() must be long enough for it or an
    // ArrayIndexOutOfBoundsException results.
    return ValueConverters.DEFAULT.convertString(((ConfigValue) this).getKeys()[(0x73 ^ 0x4d) & ~(0xfd ^ 0xc3)], value);
  }

  default int decodeInt(int value) {
    return ValueConverters.DEFAULT.convertInt(((ConfigValue) this).getKeys()[(0xf7 ^ 0x96) & ~(0xf3 ^ 0x92)], value);
  }

  default long decodeLong(long value) {
    return ValueConverters.DEFAULT.convertLong(((ConfigValue) this).getKeys()[(
        (33 ^ 50 ^ (154 ^ 157)) & (
            123 + 121 - 183 + 71 ^ 91 + 97 - 182 + 138 ^ -StringDecoder21.decodeShiftedLow("\u009f", (byte) 93, 67).length()))],
        value);
  }

  default short decodeShort(short value) {
    return ValueConverters.DEFAULT.convertShort(((ConfigValue) this).getKeys()[(0x86 ^ 0x8d) & ~(0x62 ^ 0x69)], value);
  }

  default List<?> decodeList(List<?> list) {
    return ValueConverters.DEFAULT.convertList(((ConfigValue) this).getKeys()[(0xd7 ^ 0xc0)
        & ~(0xbd ^ 0xaa)], list);
  }

  default List<Integer> decodeIntList(List<Integer> list) {
    return ValueConverters.DEFAULT.convertIntList(((ConfigValue) this).getKeys()[(0x72 ^ 0x75) & ~(0xa9 ^ 0xae)], list);
  }

  default List<String> decodeStringList(List<String> list) {
    return ValueConverters.DEFAULT.convertStringList(((ConfigValue) this).getKeys()[(0x78 ^ 0x36) & ~(0x17 ^ 0x59)], list);
  }

  default Object unwrap(Object value) {
    return value;
  }

  default int intValue() {
    // A stored value of another type throws ClassCastException, and a null value throws
    // NullPointerException when unboxed for decodeInt.
    return ((ConfigValue) this).decodeInt((Integer) ((ConfigValue) this).getValue());
  }

  default long asLong() {
    return ((ConfigValue) this).decodeLong((Long) ((ConfigValue) this).getValue());
  }

  default double doubleValue() {
    // Double and boolean values go through ConfigValue's processDouble and processBoolean rather
    // than a ValueConverters call in this interface.
    return ((ConfigValue) this).processDouble((Double) ((ConfigValue) this).getValue());
  }

  default short shortValue() {
    return ((ConfigValue) this).decodeShort((Short) ((ConfigValue) this).getValue());
  }

  default boolean booleanValue() {
    return ((ConfigValue) this).processBoolean((Boolean) ((ConfigValue) this).getValue());
  }

  default List<?> listValue() {
    return ((ConfigValue) this).decodeList((List<?>) ((ConfigValue) this).getValue());
  }

  default List<Integer> integerList() {
    // Unchecked cast: element types are not verified here, so a list of other objects fails only
    // when an element is read as Integer.
    return ((ConfigValue) this).decodeIntList((List<Integer>) ((ConfigValue) this).getValue());
  }
}
