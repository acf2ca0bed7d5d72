/*
 * Authentication listener fixed to protocol mode and its own message key.
 */
package com.prisarel.login;

public class ProtocolPacketListener
        extends AuthListenerBase {

    public ProtocolPacketListener(PluginContext context) {
        super(context, Argon2Mode.PROTOCOL_MODE, MessageKey2.PROTOCOL_LISTENER_KEY);
    }
}
