/*
 * Forwards the given AuthPlugin, with the fixed PROXY_LOGIN message format, to the UserDataLoader
 * constructor.
 */
package com.prisarel.login;

public class ProxyLoginException extends UserDataLoader {

    public ProxyLoginException(AuthPlugin authServer) {
        super(authServer, MessageFormat.PROXY_LOGIN);
    }
}
