package com.prisarel.login;

public class ReceiveEventHandler extends AbstractPermissionHandler {

    public ReceiveEventHandler(PluginHost2 plugin) {
        super(plugin, MessageType2.encodedStrings2, LoginMessage.defaultMessage);
    }
}
