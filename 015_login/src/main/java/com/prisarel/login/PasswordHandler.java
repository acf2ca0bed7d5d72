/*
 * A named object that is told the IP address of a login.
 */
package com.prisarel.login;

public interface PasswordHandler extends Nameable {

    void notifyLogin(String ip);

}
