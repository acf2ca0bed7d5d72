package com.prisarel.login;

public class DefaultPacket extends AbstractTwoFactorHandler {

    public DefaultPacket(PluginContext context) {
        super(context, ChatMode.DEFAULT, MessageKey.DEFAULT_PACKET);
    }
}
