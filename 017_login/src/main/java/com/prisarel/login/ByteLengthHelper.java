package com.prisarel.login;

/**
 * Every method maps one char to one char, so the output length always equals the input length.
 */
public final class ByteLengthHelper {

	/**
	 * Decodes a string by subtracting 1212 plus the character index from each
	 * character.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    Not used.
	 * @param ndxParent Not used.
	 * @return The decoded string.
	 */
	public static String decodeWithOffset1212(String input, byte cipher, int ndxParent) {
		char[] chars = new char[input.length()];
		int i = -1;
		for (char c : input.toCharArray()) {
			// ++i runs first, so index 0 is lowered by 1212 and index 2 by 1214. The char cast
			// wraps results below zero modulo 65536.
			chars[++i] = (char) (c - (1212 + i));
		}
		String output = new String(chars);
		return output;
	}

	/**
	 * Decodes a string by subtracting 949 plus the character index from each
	 * character.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    Not used.
	 * @param ndxParent Not used.
	 * @return The decoded string.
	 */
	public static String decodeWithOffset949(String input, byte cipher, int ndxParent) {
		// The 949 and 949Alt bodies are identical, and so are each pair of Alt and non-Alt
		// variants.
		char[] chars = new char[input.length()];
		int i = -1;
		for (char c : input.toCharArray()) {
			chars[++i] = (char) (c - (949 + i));
		}
		String output = new String(chars);
		return output;
	}

	/**
	 * Decodes a string using the cipher and a key derived from the stack trace of
	 * the calling thread.
	 * 
	 * The key is composed of the cipher and the length of the name of the calling
	 * class and its hash code. If the hash code of the method name of the second
	 * element of the stack trace does not match ndxParent, this function returns
	 * null.
	 * 
	 * The key is negated if it is less than zero. The original string is decoded by
	 * subtracting the key and the index of the character from the character code
	 * of each character in the string.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    The base value of the key.
	 * @param ndxParent The expected hash code of this method's name.
	 * @return The decoded string if the hash code of the method name of the second
	 *         element of the stack trace matches ndxParent, null otherwise.
	 */
	public static String decodeWithCallerKey(String input, byte cipher, int ndxParent) {
		// Element 0 is getStackTrace itself, element 1 is this method and element 2 is its caller,
		// on VMs that keep every frame.
		StackTraceElement[] stElems = Thread.currentThread().getStackTrace();
		// This returns null when this method's name hash is not ndxParent, so callers must handle
		// null.
		if (stElems[1].getMethodName().hashCode() != ndxParent) {
			return null;
		}
		StackTraceElement stElem = stElems[2];
		long key = cipher;
		// The key is cipher plus the caller's class-name length plus that name's hash. The same
		// input therefore decodes differently from different calling classes.
		key += stElem.getClassName().length() + ((stElem.getClassName() != null) ? stElem.getClassName() : "").hashCode();
		char[] chars = new char[input.length()];
		int i = -1;
		// The key is made non-negative before use. Each char is then lowered by key plus its
		// index, and only the low 16 bits are kept.
		key = key < 0 ? -key : key;
		for (char c : input.toCharArray()) {
			chars[++i] = (char) (long) (c - (i + key));
		}
		String output = new String(chars);
		return output;
	}

	/**
	 * Decodes a string by subtracting 949 plus the character index from each
	 * character.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    Not used.
	 * @param ndxParent Not used.
	 * @return The decoded string.
	 */
	public static String decodeWithOffset949Alt(String input, byte cipher, int ndxParent) {
		char[] chars = new char[input.length()];
		int i = -1;
		for (char c : input.toCharArray()) {
			chars[++i] = (char) (c - (949 + i));
		}
		String output = new String(chars);
		return output;
	}

	/**
	 * Decodes a string by subtracting 1212 plus the character index from each
	 * character.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    Not used.
	 * @param ndxParent Not used.
	 * @return The decoded string.
	 */
	public static String decodeWithOffset1212Alt(String input, byte cipher, int ndxParent) {
		char[] chars = new char[input.length()];
		int i = -1;
		for (char c : input.toCharArray()) {
			chars[++i] = (char) (c - (1212 + i));
		}
		String output = new String(chars);
		return output;
	}

	/**
	 * Decodes a string by subtracting 127 plus the character index from each
	 * character.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    Not used.
	 * @param ndxParent Not used.
	 * @return The decoded string.
	 */
	public static String decodeWithOffset127(String input, byte cipher, int ndxParent) {
		char[] chars = new char[input.length()];
		int i = -1;
		for (char c : input.toCharArray()) {
			chars[++i] = (char) (c - (127 + i));
		}
		String output = new String(chars);
		return output;
	}

	/**
	 * Decodes a string by subtracting 127 plus the character index from each
	 * character.
	 * 
	 * @param input     The string to be decoded.
	 * @param cipher    Not used.
	 * @param ndxParent Not used.
	 * @return The decoded string.
	 */
	public static String decodeWithOffset127Alt(String input, byte cipher, int ndxParent) {
		char[] chars = new char[input.length()];
		int i = -1;
		for (char c : input.toCharArray()) {
			chars[++i] = (char) (c - (127 + i));
		}
		String output = new String(chars);
		return output;
	}

}
