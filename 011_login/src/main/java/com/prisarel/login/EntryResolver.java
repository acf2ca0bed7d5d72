package com.prisarel.login;

import lombok.Generated;
import lombok.Getter;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
public class EntryResolver implements LoginValidator, AuthStateSource {

    private final PluginContext2 registry;

    @Generated
    public EntryResolver(PluginContext2 registry) {
        this.registry = registry;
    }

    @Override
    public boolean verify(PluginContext plugin) {
        return enabled != 0;
    }

    @Override
    public boolean resolve(PluginContext plugin, PlayerConnection sender, ServerConnection2 store) {
        return plugin.getDispatcher().isFlagged();
    }

    @Override
    public BootstrapFactory[] createEntries(PluginContext plugin, PlayerConnection sender, ServerConnection2 store, Broadcaster info) {
        sender.disconnectQuietly();
        return new BootstrapFactory[entries];
    }

    @Override
    public boolean isEnabledByDefault() {
        return active != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return ready != 0;
    }

    private static int entries = 0 >>> 237 | 0 << -237;
    private static int enabled = 0 >>> 34 | 0 << -34;
    private static int active = 0 >>> 128 | 0 << -128;
    private static int ready = 0 >>> 18 | 0 << -18;
}
