/*
 * Single-method callback contract that receives the nLogin instance.
 */
package com.prisarel.login;

public interface LoginListener4 {

    void onLogin(nLogin login);
}
