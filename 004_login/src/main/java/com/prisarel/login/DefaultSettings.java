/*
 * Passes the DEFAULT command type and DEFAULT_SETTINGS message key to the inherited auth check.
 */
package com.prisarel.login;

public class DefaultSettings extends AbstractAuthCheck {
    public DefaultSettings(LoginPlugin plugin) {
        super(plugin, CommandType.DEFAULT, MessageKey.DEFAULT_SETTINGS);
    }
}
