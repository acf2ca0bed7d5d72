/*
 * Declares a pair of callbacks, onEnable to start a component and onDisable to stop it.
 */
package com.prisarel.login;

public interface Lifecycle2 {
   void onEnable();

   void onDisable();
}
