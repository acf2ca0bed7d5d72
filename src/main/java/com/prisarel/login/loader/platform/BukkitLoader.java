package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.MemClassLoader;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The Bukkit entry (plugin.yml's main): creates the main class, hands it this loader, and
 * passes the server's load, enable and disable on to it.
 */
public class BukkitLoader extends JavaPlugin {
    private final MemClassLoader memClassLoader = new MemClassLoader(BukkitLoader.class);
    private final MainClass main = new MainClass("com.prisarel.login.nLogin");

    @Override
    public void onLoad() {
        main.load(BukkitLoader.class, this, memClassLoader, getLogger());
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
