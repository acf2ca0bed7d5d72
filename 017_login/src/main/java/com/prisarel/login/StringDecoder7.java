/*
 * Static string transforms that each subtract a per-position offset from every character and
 * return a string of the same length. D, E, A, C, F and G use a fixed base plus the index and
 * ignore magic and hash. B checks its own method name against hash, then derives its base from the
 * calling class.
 */
package com.prisarel.login;

public final class StringDecoder7 {
	public static String D(String original, byte magic, int hash) {
			// The output buffer matches the input length, so empty input returns an empty string.
			char[] x = new char[original.length()];
			int i = -1;
			// i starts at -1, so the pre-increment makes the first index 0. With base 949, the
			// character at index 2 has 951 subtracted, and the char cast wraps results below zero
			// into the high range.
			for (char ch : original.toCharArray()) {
				x[++i] = (char)(ch - (949+i));
			}
		return new String(x);
	}
	public static String C(String original, byte magic, int hash) {
			char[] x = new char[original.length()];
			int i = -1;
			for (char ch : original.toCharArray()) {
				x[++i] = (char)(ch - (127+i));
			}
		return new String(x);
	}
	// The caller's check compares the hash of this method's own name, so the name must stay "B".
	public static String B(String original, byte magic, int hash) {
			// Index 1 of the stack trace is this method and index 2 is its caller. The method
			// returns null when hash differs from the hash code of the name at index 1.
			StackTraceElement[] v = Thread.currentThread().getStackTrace();
			if (v[1].getMethodName().hashCode() != hash) {
				return null;
			}
			StackTraceElement t = v[2];
			// The key is magic plus the caller class name's length plus its hash code, and it is
			// made non-negative before the loop.
			Long keyLong = (long)magic; keyLong+=t.getClassName().length()+ (t.getClassName() != null ? t.getClassName() : "").hashCode();
			char[] x = new char[original.length()];
			int k = -1;
			keyLong = keyLong < 0L ? -keyLong : keyLong;
			for (char c : original.toCharArray()) {
				k++;
				// Each character has the key plus its index subtracted in long arithmetic;
				// intValue and the char cast keep only the low 16 bits.
				Long v2 = keyLong + k;
				v2 = c-v2;
				x[k] = (char) v2.intValue();
			}
		return new String(x);
	}
	public static String E(String original, byte magic, int hash) {
			char[] x = new char[original.length()];
			int i = -1;
			for (char ch : original.toCharArray()) {
				x[++i] = (char)(ch - (949+i));
			}
		return new String(x);
	}
	public static String G(String original, byte magic, int hash) {
			char[] x = new char[original.length()];
			int i = -1;
			for (char ch : original.toCharArray()) {
				x[++i] = (char)(ch - (1212+i));
			}
		return new String(x);
	}
	public static String A(String original, byte magic, int hash) {
			char[] x = new char[original.length()];
			int i = -1;
			for (char ch : original.toCharArray()) {
				x[++i] = (char)(ch - (127+i));
			}
		return new String(x);
	}
	public static String F(String original, byte magic, int hash) {
			char[] x = new char[original.length()];
			int i = -1;
			for (char ch : original.toCharArray()) {
				x[++i] = (char)(ch - (1212+i));
			}
		return new String(x);
	}

}
