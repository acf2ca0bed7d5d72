/*
 * Single-method interface taking a string and returning a boolean result.
 */
package com.prisarel.login;

public interface StringFilter {
   public boolean filter(String value);
}
