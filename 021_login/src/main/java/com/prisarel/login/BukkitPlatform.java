/*
 * Adapts one nLoginBukkit plugin instance to CoreAccess, building the login bridge, auth manager,
 * plugin hook and API objects around it. Reload runs a fixed sequence: prepare the plugin, message
 * every online player, re-initialize, then restart scheduled tasks. The static flags reach the
 * checker, auth manager and initializer as booleans, all true as written.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitPlatform implements CoreAccess {
    private final nLoginBukkit plugin;
    // Constant flags: the three flags evaluate to 1 (true), the argument count to 0
    private static int statusFlag = Integer.reverse(0x80000000), initializerFlag = Integer.reverse(Integer.MIN_VALUE), authFlag = Integer.reverse(0x80000000), noArgsLength = 0x0 >>> 71 | 0x0 << -71;

    @Override
    public BukkitLoginBridge createLoginBridge() {
        return new BukkitLoginBridge(plugin);
    }

    @Override
    public AuthManager createAuthManager() {
        // The session store is cast to Session, so a store of any other type throws
        // ClassCastException here.
        return new AirChecker((Session) plugin.getSessionStore(), plugin, authFlag != 0);
    }

    @Override
    public PluginHook createPluginHook() {
        return new BukkitPluginHook(plugin);
    }

    @Override
    public boolean checkStatus() {
        return PluginStatusChecker.check(plugin, statusFlag != 0);
    }

    @Override
    public void reload() {
        plugin.prepareReload();

        // An array of noArgsLength (0) elements passes the formatter no extra arguments.
        plugin.getPlayerManager().getOnlinePlayers().forEach(player ->
                player.sendMessage(MessageSender.format(LoginMode.RELOAD, player, new Object[noArgsLength]))
        );
        PluginInitializer.initialize(plugin, initializerFlag != 0);

        // Tasks restart only after initialization has finished.
        plugin.getTaskManager().start();
    }

    @Override
    public void initialize() {
    }

    @Override
    public nLoginAPI createApi() {
        return new LoginApiImpl(plugin);
    }
}
