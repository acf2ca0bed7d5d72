package com.prisarel.login;

/**
 * The step of the Bukkit start that sets up the plugin channels (nLogin calls it after the debug
 * settings are applied). No part of the first commit declares the class and its caller passes
 * only the plugin and reads no result; the channels the start uses are registered by nLogin itself
 * right after (PluginChannelRegistrar.send, out and in) and by PluginHooks. Any other channel's
 * name is hidden text that no piece holds, so it sets up nothing. 017's Bukkit main has two steps
 * at this place (ModuleRegistrar.register, EventFlagHolder.initialize, both taking the plugin);
 * no part declares either, and 016, 018, 020 and 022 hold no class with this call either.
 */
public final class ChannelSetup {

    private ChannelSetup() {
    }

    public static void setup(nLogin plugin) {
    }
}
