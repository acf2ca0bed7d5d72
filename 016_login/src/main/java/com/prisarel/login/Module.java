/*
 * Defines one callback that receives an account registry to act on.
 */
package com.prisarel.login;

public interface Module {
    void handle(AccountRegistry registry);
}
