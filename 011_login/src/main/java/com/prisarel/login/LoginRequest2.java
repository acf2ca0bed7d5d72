package com.prisarel.login;

import lombok.Generated;

public class LoginRequest2 {

    final SettingsStore config;
    final Object data;
    final PluginContext plugin;

    @Generated
    LoginRequest2(SettingsStore config, PluginContext plugin, Object data) {
        this.config = config;
        this.plugin = plugin;
        this.data = data;
    }
}
