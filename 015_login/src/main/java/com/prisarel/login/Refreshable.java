/*
 * Declares a single refresh operation that takes no arguments and returns nothing.
 */
package com.prisarel.login;

public interface Refreshable {
   void refresh();
}
