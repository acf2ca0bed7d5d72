/*
 * Login settings holder that binds ConfigKeys.LOGIN_SETTINGS and the default config format through
 * EncryptedStringHolder.
 */
package com.prisarel.login;

public class LoginSettings extends EncryptedStringHolder {

    public LoginSettings(PluginContext plugin) {
        super(plugin, ConfigFormat.DEFAULT, ConfigKeys.LOGIN_SETTINGS);
    }
}
