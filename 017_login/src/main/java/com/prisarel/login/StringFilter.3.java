package com.prisarel.login;

/**
 * Yes-or-no test applied to a single string.
 */
public interface StringFilter {
  boolean filter(String str);
}
