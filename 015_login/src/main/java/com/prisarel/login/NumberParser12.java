/*
 * Static helpers that turn strings into boxed numbers and return the caller's default instead of
 * throwing when the input is null or does not parse.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser12 {
  public static @Nullable Integer parseInteger(String value) {
    // Passes a null default, so the caller receives null on bad input.
    return NumberParser2.parseInteger(value, (Integer) null);
  }

  public static Integer parseInteger(String value, Integer default_) {
    if (value == null) {
      return default_;
    }
    try {
      // Input with surrounding whitespace, such as "12 ", throws and yields the default.
      return Integer.valueOf(value);
    } catch (NumberFormatException e) {
      return default_;
    }
  }

  @Nullable
  public static Long parseLong(String value) {
    return NumberParser2.parseLong(value, (Long) null);
  }

  public static Double parseDouble(String value, Double default_) {
    if (value == null) {
      return default_;
    }
    try {
      // Double.valueOf trims whitespace and also accepts "NaN" and "Infinity".
      return Double.valueOf(value);
    } catch (NumberFormatException e) {
      return default_;
    }
  }

  public static Short parseShort(String value, Short default_) {
    if (value == null) {
      return default_;
    }
    try {
      // Values outside -32768..32767, for example "40000", throw and yield the default.
      return Short.valueOf(value);
    } catch (NumberFormatException e) {
      return default_;
    }
  }
}
