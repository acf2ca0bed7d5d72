package com.prisarel.login;

public class PluginTask extends AccountFileLoader {
    public PluginTask(ConfigProvider configProvider) {
        super(configProvider, TableDescriptor.defaultDescriptor);
    }
}
