/*
 * Passes the PROTOCOL entry of PluginInfo to ConfigFileLoader with the given context.
 */
package com.prisarel.login;

public class ProtocolHandler extends ConfigFileLoader {
    public ProtocolHandler(CommandOwner context) {
        super(context, PluginInfo.PROTOCOL);
    }
}
