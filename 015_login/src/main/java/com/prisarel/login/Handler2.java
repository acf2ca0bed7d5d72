/*
 * Declares a callback that takes one object of any type and returns nothing.
 */
package com.prisarel.login;

public interface Handler2 {
   void handle(Object p0);
}
