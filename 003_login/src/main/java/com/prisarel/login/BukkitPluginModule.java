package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.Generated;

public class BukkitPluginModule implements PluginSetup {

    private final nLoginBukkit plugin;

    private static int apiFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int readyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int startFlag = 4096 >>> 76 | 4096 << -76;
    private static int noArgs = 0;

    @Generated
    public BukkitPluginModule(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public void enablePlugin() {
        plugin.prepare();
        plugin.getPlayerService().getPlayers()
                .forEach(player -> player.sendMessage(Messages.format(MessageKey.ENABLE_NOTICE, player, new Object[noArgs])));
        SessionInitializer.initialize(plugin, startFlag != 0);
        plugin.getRegistrar().register();
    }

    @Override
    public void disablePlugin() {
        // nothing to do
    }

    @Override
    public CommandRegistry getStatus() {
        return new AirCheck((BukkitPluginOwner) plugin.getOwner(), plugin, apiFlag != 0);
    }

    @Override
    public AbstractLimboHandler getSettings() {
        return createCommandHandler();
    }

    @Override
    public AuthEventListener getMessages() {
        return new LoginPluginHook(plugin);
    }

    @Override
    public nLoginAPI getApi() {
        return new PluginApiAdapter(plugin);
    }

    public BukkitLoginBridge createCommandHandler() {
        return new BukkitLoginBridge(plugin);
    }

    @Override
    public boolean isActive() {
        return StartupCheck.check(plugin, readyFlag != 0);
    }
}
