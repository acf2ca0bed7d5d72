package com.prisarel.login;

/**
 * The step of the Bukkit start that sets up the plugin channels (nLogin calls it after the debug
 * settings are applied). No part of the first commit declares the class and its caller passes
 * only the plugin: the channel names are hidden text that no piece holds, so it sets up nothing.
 */
public final class ChannelSetup {

    private ChannelSetup() {
    }

    public static void setup(nLogin plugin) {
    }
}
