/*
 * Creates an entry loader bound to a session and the AUTH account info constant.
 */
package com.prisarel.login;

public class AuthHandler extends EntryLoader {

    public AuthHandler(Session session) {
        super(session, AccountInfo.AUTH);
    }
}
