/*
 * Single-method callback for objects that can refresh their own state on request.
 */
package com.prisarel.login;

public interface Refreshable {

   void refresh();
}
