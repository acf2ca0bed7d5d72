package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.MemClassLoader;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * The BungeeCord entry (bungee.yml's main): creates the main class, hands it this loader, and
 * passes the proxy's load, enable and disable on to it.
 */
public class BungeeLoader extends Plugin {
    private final MemClassLoader memClassLoader = new MemClassLoader(BungeeLoader.class);
    private LoaderBootstrap plugin;

    @Override
    public void onLoad() {
        plugin = MainClassFactory.create("com.prisarel.login.proxy.bungee.nLoginBungee", BungeeLoader.class, this, memClassLoader, getLogger());
        if (plugin != null) {
            plugin.load();
        }
    }

    @Override
    public void onEnable() {
        if (plugin != null) {
            plugin.enable();
        }
    }

    @Override
    public void onDisable() {
        if (plugin != null) {
            plugin.disable();
        }
    }

    public String getVersion() {
        return getDescription().getVersion();
    }

    public MemClassLoader getMemClassLoader() {
        return memClassLoader;
    }
}
