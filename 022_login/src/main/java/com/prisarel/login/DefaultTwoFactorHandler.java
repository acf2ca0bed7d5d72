/*
 * Binds the inherited two-factor handling to the default command info and the two-factor message
 * keys.
 */
package com.prisarel.login;

public class DefaultTwoFactorHandler extends AbstractTwoFactorHandler {

    public DefaultTwoFactorHandler(PluginHost plugin) {
        super(plugin, CommandInfo.DEFAULT, MessageKeys.TWO_FACTOR);
    }
}
