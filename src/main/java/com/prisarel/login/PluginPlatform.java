package com.prisarel.login;

/**
 * The kinds whose names 004's AuthCommandFilter adds to the plugin's own command names that it
 * hides from a player's command tree (each kind's name after the plugin's name). No part of the
 * first commit declares it, and its caller names no constant, so it holds none: the filter hides
 * the plugin's own name forms only.
 */
public enum PluginPlatform {
    ;

    public String getName() {
        return name();
    }
}
