/*
 * Binds the command to LoginConstants.SESSION, not a LoginConstants3 constant.
 */
package com.prisarel.login;

public class SessionTask3 extends BaseCommand {

    public SessionTask3(nLogin login) {
        super(login, LoginConstants.SESSION);
    }

}
