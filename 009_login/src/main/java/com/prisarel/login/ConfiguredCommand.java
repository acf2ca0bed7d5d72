package com.prisarel.login;

public class ConfiguredCommand extends AbstractTwoFactorHandler {

    public ConfiguredCommand(PluginHost2 host) {
        super(host, AuthPlayer2.CONFIGURED, Messages.CONFIGURED);
    }
}
