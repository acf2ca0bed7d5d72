/*
 * Adapts the wrapped Bukkit plugin to the facade interface. It runs startup in a fixed order, and
 * each getter builds a new wrapper around the same plugin on every call.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitLoginBridge implements PluginFacade {

    private final nLoginBukkit plugin;

    @Override
    public void initialize() {
        plugin.setupComponents();
        // Formats the loaded message separately for each online player, with no extra arguments.
        plugin.getPlatform().getOnlinePlayers().forEach(s -> s.sendMessage(Messages.format(MessageKey2.pluginLoaded, s, new Object[0])));
        SessionInitializer.start(plugin, true);
        plugin.getTaskManager().startAll();
    }

    @Override
    public void shutdown() {
    }

    @Override
    public boolean isRunning() {
        return AuthStatusChecker.check(plugin, true);
    }

    @Override
    public AuthHandler getCore() {
        // Throws ClassCastException if the plugin's storage is not an AccountStorage.
        return new AuthenticationFlow((AccountStorage) plugin.getStorage(), plugin, true);
    }

    @Override
    public nLoginAPI getApi() {
        return new LoginApiImpl(plugin);
    }

    @Override
    public LoginSession3 getMessages() {
        return new PluginBridge(plugin);
    }

    @Override
    public AbstractEventHandler getSessions() {
        return createListenerRegistry();
    }

    /**
     * Returns the concrete handler type, where getSessions exposes only the abstract one.
     */
    public BukkitLoginHandler createListenerRegistry() {
        return new BukkitLoginHandler(plugin);
    }
}
