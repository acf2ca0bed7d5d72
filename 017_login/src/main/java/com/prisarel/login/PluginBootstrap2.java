/*
 * Loading this class runs FlagHolder.initConstants once, through its static initializer.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class PluginBootstrap2 implements ListenerRegistrar {

    private static int[] configLengths;

    static {
        FlagHolder.initConstants();
    }
}
