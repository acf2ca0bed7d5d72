/*
 * Each decoder subtracts a base plus the character's index from every character, reversing an
 * addition of the same amount. decryptShift949 and decryptShift949Copy, decryptShift1212 and
 * decryptShift1212Copy, and decryptShift127 and decryptShift127Copy are identical pairs that
 * ignore userId and hashCode. decryptStackSalted instead derives its base from userId and the
 * calling class.
 */
package com.prisarel.login;

public final class ShiftDecoder {

	public static String decryptShift949(String input, byte userId, int hashCode) {
		char[] result = new char[input.length()];
		int index = -1;
		for (char c : input.toCharArray()) {
			index++;
			int shift = 949 + index;
			// Subtraction wraps modulo 65536, so with base 949 a character of code 1000 at index 0
			// becomes 51.
			result[index] = (char) (c - shift);
		}
		return new String(result);
	}

	public static String decryptShift1212(String input, byte userId, int hashCode) {
		char[] result = new char[input.length()];
		int index = -1;
		for (char c : input.toCharArray()) {
			index++;
			int shift = 1212 + index;
			result[index] = (char) (c - shift);
		}
		return new String(result);
	}

	public static String decryptStackSalted(String input, byte userId, int hashCode) {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// Stack index 1 is this method, so null comes back unless hashCode matches the hash of its
		// own name.
		if (stack[1].getMethodName().hashCode() != hashCode) {
			return null;
		}
		StackTraceElement caller = stack[2];
		String className = caller.getClassName();
		// The key combines userId, the calling class name's hashCode and that name's length.
		long key = userId + (long) (
		(className != null ? className : "").hashCode() + className.length());
		char[] result = new char[input.length()];
		int index = -1;
		if (key < 0L) {
			key = -key;
		}
		for (char c : input.toCharArray()) {
			index++;
			long shift = (index + key);
			// Only the low 16 bits of the long difference survive the cast.
			result[index] = (char) (int) (c - shift);
		}
		return new String(result);
	}

	public static String decryptShift949Copy(String input, byte userId, int hashCode) {
		char[] result = new char[input.length()];
		int index = -1;
		for (char c : input.toCharArray()) {
			index++;
			int shift = 949 + index;
			result[index] = (char) (c - shift);
		}
		return new String(result);
	}

	public static String decryptShift127Copy(String input, byte userId, int hashCode) {
		char[] result = new char[input.length()];
		int index = -1;
		for (char c : input.toCharArray()) {
			index++;
			int shift = 127 + index;
			result[index] = (char) (c - shift);
		}
		return new String(result);
	}

	public static String decryptShift127(String input, byte userId, int hashCode) {
		char[] result = new char[input.length()];
		int index = -1;
		for (char c : input.toCharArray()) {
			index++;
			int shift = 127 + index;
			result[index] = (char) (c - shift);
		}
		return new String(result);
	}

	public static String decryptShift1212Copy(String input, byte userId, int hashCode) {
		char[] result = new char[input.length()];
		int index = -1;
		for (char c : input.toCharArray()) {
			index++;
			int shift = 1212 + index;
			result[index] = (char) (c - shift);
		}
		return new String(result);
	}

}
