/*
 * Parses strings into int or double, returning the caller's default when the text is null or fails
 * to parse; getInt instead defers to CountParser with its first default.
 */
package com.prisarel.login;

public final class SafeParser3 {

	private static int[] defaults;
	static {
      // Runs at class load, before getInt reads CountParser.defaults[0].
      CountParser.initDefaults();
   }
	public static int getIntOrDefault(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				return defaultValue;
			}
		}
	}

	public static double getDoubleOrDefault(String value, double defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			try {
				return Double.parseDouble(value);
			} catch (NumberFormatException nfe) {
				return defaultValue;
			}
		}
	}

	public static int getInt(String value) {
		return CountParser.parseInt(value, CountParser.defaults[0]);
	}
}
