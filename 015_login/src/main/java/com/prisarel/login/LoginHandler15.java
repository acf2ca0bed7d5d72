/*
 * Callback contract: an implementation is handed the nLogin plugin instance.
 */
package com.prisarel.login;

public interface LoginHandler15 {
    public void handle(nLogin plugin);
}
