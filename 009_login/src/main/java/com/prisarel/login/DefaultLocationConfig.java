package com.prisarel.login;

public class DefaultLocationConfig extends AbstractPermissionHandler {

    public DefaultLocationConfig(PluginContext context) {
        super(context, AuthPlayer2.handlerType, Messages.handlerMessage);
    }
}
