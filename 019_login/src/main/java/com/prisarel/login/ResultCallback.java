/*
 * A callback with one method that receives a single untyped result object.
 */
package com.prisarel.login;

public interface ResultCallback {

   void accept(Object obj);
}
