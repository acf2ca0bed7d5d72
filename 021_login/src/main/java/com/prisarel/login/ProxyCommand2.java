/*
 * Binds an EntryLoader to a session with the AccountInfo.PROXY_COMMAND key.
 */
package com.prisarel.login;

public class ProxyCommand2 extends EntryLoader {

    public ProxyCommand2(Session session) {
        super(session, AccountInfo.PROXY_COMMAND);
    }
}
