/*
 * Adapts one nLogin instance to LoginPlugin: each factory method wraps that same plugin in a
 * decoder, API, task-state handler or bridge, while enable greets online players, runs
 * initialization and only then starts every service.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class NLoginBootstrap implements LoginPlugin {

    private final nLogin plugin;
    /**
     * Integer.reverse moves the sign bit to bit 0, so this holds 1 and the "!= 0" checks below
     * pass true.
     */
    private static int maskA = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Reverses to 0, giving the ENABLED message an empty argument array.
     */
    private static int argCount = Integer.reverse(0);

    @Override
    public DesStringDecoder createDecoder() {
        return new DesStringDecoder(plugin);
    }

    @Override
    public void enable() {
        plugin.getSessionManager();

        // Send the message to every online player
        plugin.getPlayerManager().getOnlinePlayers().forEach(authPlayer -> {
            authPlayer.sendMessage(Messenger2.format(MessageKey.ENABLED, authPlayer, new Object[argCount]));
        });

        // Runs after the greeting and before startAll, so services start only once initialization
        // has returned.
        PluginInitializer.initialize(plugin, maskA != 0);

        plugin.getServiceManager().startAll();
    }

    @Override
    public nLoginAPI createApi() {
        return new LoginApiImpl(plugin);
    }

    @Override
    public void disable() {
    }

    @Override
    public LoginTaskState createTaskState() {
        return new CommandHandler2((BukkitPlatform) plugin.getPlatform(), plugin, flagC != 0);
    }

    @Override
    public boolean isSupported() {
        return FeatureChecker.check(plugin, flagB != 0);
    }

    @Override
    public PluginBridge createBridge() {
        return new BukkitPluginBridge(plugin);
    }

    /**
     * Like maskA, both reverse to 1, so isSupported and createTaskState pass true.
     */
    private static int flagB = Integer.reverse(Integer.MIN_VALUE);
    private static int flagC = Integer.reverse(Integer.MIN_VALUE);
}
