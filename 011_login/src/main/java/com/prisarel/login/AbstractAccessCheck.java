package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractAccessCheck implements LoginProcessor {

    private final PluginContext2 pluginBridge;

    private final AuthProvider rule;
    private final LoginMessages2 hooks;

    private static int actionIndex;
    private static int actionCount;
    private static int argumentCount;
    private static int allowedBits = (65536 >>> 16 | 65536 << -16) & ~0;
    private static int deniedBits = Integer.reverse(0);

    static {
        argumentCount = 0 >>> 240 | 0 << ~240 + 1;
        actionCount = (1 >>> 128 | 1 << ~128 + 1) & ~0;
        actionIndex = Integer.reverse(0);
    }

    @Override
    public boolean isAllowed(PluginContext api, PlayerConnection player, ServerConnection2 connection) {
        String ip = rule.getRequiredIp();
        return rule.appliesTo(api) && rule.isEnabled()
                && (ip == null || player.matchesIp(ip))
                && rule.requirePipeline(connection.getPipeline()) == null ? (allowedBits & 1) != 0 : (deniedBits & 1) != 0;
    }

    @Override
    @Generated
    public PluginContext2 getPluginBridge() {
        return pluginBridge;
    }

    @Override
    public BootstrapFactory[] getHooks(PluginContext api, PlayerConnection player, ServerConnection2 connection, Broadcaster broadcaster) {
        Object[] metadata = new Object[argumentCount];
        MessageBundle.send(player, hooks, metadata);
        AuthAction2[] actions = new AuthAction2[actionCount];
        actions[actionIndex] = AuthAction2.DEFAULT;
        return BootstrapFactory.create(player, actions);
    }
}
