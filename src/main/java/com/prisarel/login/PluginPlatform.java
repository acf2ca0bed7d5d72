package com.prisarel.login;

/**
 * The kinds whose names 004's AuthCommandFilter adds to the plugin's own command names that it
 * hides from a player's command tree (each kind's name after the plugin's name). No part of the
 * first commit declares it; written from its callers, with the constants that 004's files name
 * (BUKKIT, BUNGEE, ALTERNATE).
 */
public enum PluginPlatform {
    BUKKIT,
    BUNGEE,
    ALTERNATE;

    public String getName() {
        return name();
    }
}
