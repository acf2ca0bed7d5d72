/*
 * Holds one process-wide PlayerRegistry in a static field; getInstance returns null until
 * setInstance is called.
 */
package com.prisarel.login;

public class PluginInstanceHolder {
    private static PlayerRegistry instance;

    public static PlayerRegistry getInstance() {
        return instance;
    }

    public static void setInstance(PlayerRegistry instance) {
        PluginInstanceHolder.instance = instance;
    }
}
