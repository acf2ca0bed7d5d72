/*
 * Callback that takes one untyped value and returns nothing.
 */
package com.prisarel.login;

public interface ValueConsumer {

  void accept(Object value);
}
