/*
 * Single-method contract for objects that can be told to refresh their state.
 */
package com.prisarel.login;

public interface Refreshable2 {
   void refresh();
}
