package com.prisarel.login;

public class PlayerNotifier extends ConfigEntryBase {
    public PlayerNotifier(PluginHost plugin) {
        super(plugin, HandlerMode.NOTIFIER, ModeConstants.NOTIFIER_PRIMARY, ModeConstants.NOTIFIER_SECONDARY);
    }
}
