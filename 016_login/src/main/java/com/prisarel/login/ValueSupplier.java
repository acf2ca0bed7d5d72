/*
 * Declares one generic method whose result type each caller infers.
 */
package com.prisarel.login;

public interface ValueSupplier {
  <T> T supply();
}
