/*
 * Single-method callback that receives the nLogin plugin instance.
 */
package com.prisarel.login;

public interface LoginHandler6 {
    void onLogin(final nLogin plugin);
}
