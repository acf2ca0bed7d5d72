package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.MemClassLoader;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * The BungeeCord entry (bungee.yml's main): creates the main class, hands it this loader, and
 * passes the proxy's load, enable and disable on to it.
 */
public class BungeeLoader extends Plugin {
    private final MemClassLoader memClassLoader = new MemClassLoader(BungeeLoader.class);
    private final MainClass main = new MainClass("com.prisarel.login.proxy.bungee.nLoginBungee");

    @Override
    public void onLoad() {
        main.load(BungeeLoader.class, this, memClassLoader, getLogger());
    }

    @Override
    public void onEnable() {
        main.enable();
    }

    @Override
    public void onDisable() {
        main.disable();
    }

    public String getVersion() {
        return getDescription().getVersion();
    }

    public MemClassLoader getMemClassLoader() {
        return memClassLoader;
    }
}
