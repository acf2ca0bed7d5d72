/*
 * Callback contract that receives an nLogin instance through onLogin.
 */
package com.prisarel.login;

public interface LoginCallback2 {
    void onLogin(nLogin login);
}
