/*
 * Reads a config entry as a boolean, int, long, string or list, each with a fallback, by passing
 * one of its keys to the shared ValueConverters.converter. Every default method casts this to
 * ConfigValue2, so an implementation that is not a ConfigValue2 throws ClassCastException. The
 * transformStored methods cast getValue() to the expected type and hand it to the matching
 * ConfigValue2 process method.
 */
package com.prisarel.login;

import java.util.List;

/**
 * Typed accessors for a config entry, read through {@link ValueConverters}.
 */

public interface ValueSource {

	Object getStoredValue();

	default boolean transformBoolean(boolean fallback) {
		
		// The index is x & ~x with both operands 0x24, so it is always 0; the int, string and list
		// accessors use the same pattern.
		return ValueConverters.converter.convertBoolean(((ConfigValue2) this).getKeys()[(0x8d ^ 0xa9) & ~(0xb3 ^ 0x97)], fallback);
	}

	default int transformInt(int fallback) {
		
		return ValueConverters.converter.convertInt(((ConfigValue2) this).getKeys()[(0xf7 ^ 0x96) & ~(0xf3 ^ 0x92)], fallback);
	}

	default long transformLong(long fallback) {
		
		return ValueConverters.converter.convertLong(((ConfigValue2) this).getKeys()[(0x21 ^ 0x32 ^ (0x9a ^ 0x9d)) & (123 + 121 - 183 + 71 ^ 91 + 97 - 182 + 138 ^ -StringDecryptor9.decryptShift949("\u03d5", (byte) 100, 68).length())], fallback);
	}

	default String transformString(String fallback) {
	   
		return ValueConverters.converter.convertString(((ConfigValue2) this).getKeys()[(115 ^ 77) & ~(253 ^ 195)], fallback);
	}

	default List<String> transformStringList(List<String> fallback) {
		
		return ValueConverters.converter.convertStringList(((ConfigValue2) this).getKeys()[(120 ^ 54) & ~(23 ^ 89)], fallback);
	}

	default List<?> transformList(List<?> fallback) {
	   
		return ValueConverters.converter.convertList(((ConfigValue2) this).getKeys()[(215 ^ 192) & ~(189 ^ 170)], fallback);
	}

	/**
	 * Returns the fallback alone; the stored value is never read.
	 */
	default Object transformObject(Object fallback) {
		return fallback;
	}

	default int transformStoredInt() {
		// A stored value of another type throws ClassCastException, and null throws
		// NullPointerException on intValue().
		return ((ConfigValue2) this).processInt(((Integer) ((ConfigValue2) this).getValue()).intValue());
	}

	default long transformStoredLong() {
		return ((ConfigValue2) this).processLong(((Long) ((ConfigValue2) this).getValue()).longValue());
	}

	default short transformStoredShort() {
		return ((ConfigValue2) this).processShort(((Short) ((ConfigValue2) this).getValue()).shortValue());
	}

	default List<Integer> transformStoredIntList() {
		return ((ConfigValue2) this).processIntegers((List) ((ConfigValue2) this).getValue());
	}

	default List<?> transformStoredList() {
		return ((ConfigValue2) this).processList((List) ((ConfigValue2) this).getValue());
	}
	
	String[] getNames();
}
