/*
 * Builds a ConfigLineLoader from the plugin and server context, adding nothing.
 */
package com.prisarel.login;

public class ConnectionEntry extends ConfigLineLoader {

    public ConnectionEntry(LoginPlugin loginPlugin, ServerContext serverContext) {
        super(loginPlugin, serverContext);
    }
}
