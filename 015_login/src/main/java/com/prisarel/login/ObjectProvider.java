/*
 * Supplies an object whose type the caller picks through generic inference.
 */
package com.prisarel.login;

public interface ObjectProvider {
  <T> T get();
}
