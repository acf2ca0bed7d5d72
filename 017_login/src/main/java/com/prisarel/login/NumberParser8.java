/*
 * Turns strings into int, long and double values without throwing on bad input. The plain getters
 * pass a fixed fallback to CountParser, and the OrDefault variants parse with the JDK and return
 * the caller's default on null or unparseable text.
 */
package com.prisarel.login;

public final class NumberParser8 {
   private static int[] defaults;
   static {
      // Runs at class load, before getInt reads CountParser.defaults[0].
      CountParser.initDefaults();
   }

	public static int getInt(String value) {
		return CountParser.parseInt(value, CountParser.defaults[0]);
	}

	public static long getLong(String value) {
		return CountParser.parseLong(value, -1L);
	}

	public static double getDoubleOrDefault(String value, double defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			try {
				return Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	public static int getIntOrDefault(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			try {
				// Surrounding spaces or an out-of-range value such as "2147483648" raise
				// NumberFormatException and give the default.
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	public static long getLongOrDefault(String value, long defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	public static double getDouble(String value) {
		return CountParser.parseDouble(value, -1.0D);
	}
}
