package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.MemClassLoader;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The Bukkit entry (plugin.yml's main): creates the main class, hands it this loader, and
 * passes the server's load, enable and disable on to it.
 */
public class BukkitLoader extends JavaPlugin {
    private final MemClassLoader memClassLoader = new MemClassLoader(BukkitLoader.class);
    private LoaderBootstrap plugin;

    @Override
    public void onLoad() {
        plugin = MainClassFactory.create("com.prisarel.login.bukkit.nLoginBukkit", BukkitLoader.class, this, memClassLoader, getLogger());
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
