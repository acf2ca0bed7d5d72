/*
 * Single-method callback interface whose onLogin receives the nLogin plugin instance.
 */
package com.prisarel.login;

public interface NLoginCallback {
   void onLogin(nLogin plugin);
}
