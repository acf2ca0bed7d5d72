package com.prisarel.login;

public class PluginConfigLoader extends ConfigFileLoader {

    public PluginConfigLoader(CommandOwner plugin) {
        super(plugin, PluginInfo.I);
    }
}
