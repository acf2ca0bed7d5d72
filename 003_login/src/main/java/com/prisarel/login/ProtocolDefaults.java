/*
 * Passes the PROTOCOL auth mode and message key to TwoFactorRule with the context.
 */
package com.prisarel.login;

public class ProtocolDefaults extends TwoFactorRule {

    public ProtocolDefaults(PluginContext2 context) {
        super(context, AuthMode.PROTOCOL, MessageKey.PROTOCOL);
    }
}
