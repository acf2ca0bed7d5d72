/*
 * Creates an account sync task for a session with SIMPLE_LOGIN info and two SecretProvider values.
 */
package com.prisarel.login;

public class SimpleLoginHandler extends AccountSyncTask {

    public SimpleLoginHandler(Session session) {
        super(session, AccountInfo.SIMPLE_LOGIN, SecretProvider.flagF, SecretProvider.seedD);
    }
}
