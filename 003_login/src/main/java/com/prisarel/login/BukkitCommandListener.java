/*
 * Configures a ConfigFileLoader for the given command owner, always passing PluginInfo.L as the
 * second argument.
 */
package com.prisarel.login;

public class BukkitCommandListener extends ConfigFileLoader {

    public BukkitCommandListener(CommandOwner owner) {
        super(owner, PluginInfo.L);
    }

}
