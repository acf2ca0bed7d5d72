package com.prisarel.login.example;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.logging.Logger;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * Does the BungeeCord proxy's part with its own plugin manager: finds the plugin jar in the folder
 * given, loads, enables and disables it. The proxy itself is a mock. The plugin's classes must not be
 * on this class path, as on a real proxy; the jar brings them.
 */
public final class BungeeHost {

    public static void main(String[] args) {
        ProxyServer proxy = mock(ProxyServer.class);
        when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
        ProxyServer.setInstance(proxy);
        PluginManager plugins = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(plugins);
        plugins.detectPlugins(new File(args[0]));
        plugins.loadPlugins();
        plugins.enablePlugins();
        plugins.getPlugins().forEach(plugin -> plugin.onDisable());
    }
}
