/*
 * Passes the session and the LOGIN_COMMAND flag to EncryptedEntryLoader, adding nothing.
 */
package com.prisarel.login;

public class LoginCommand13 extends EncryptedEntryLoader {
    public LoginCommand13(AuthSession2 session) {
        super(session, CallSiteFlags.LOGIN_COMMAND);
    }
}
