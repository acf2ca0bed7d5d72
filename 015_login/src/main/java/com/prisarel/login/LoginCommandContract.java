/*
 * Declares paired register and unregister operations that implementations must supply.
 */
package com.prisarel.login;

public interface LoginCommandContract {

    void unregister();

    void register();
}
