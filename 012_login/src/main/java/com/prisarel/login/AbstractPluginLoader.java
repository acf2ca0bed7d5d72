/*
 * Connects a Bukkit-side loader to the login core. The constructor wraps the loader in a
 * PluginBridge, a LoginBootstrap and a PluginLogger, and most interface methods hand off to one of
 * these or to the loader. Callers drive the core through load, which attaches it, enable, which
 * runs the login flow, and disable, which shuts it down. The protected lifecycle hooks touch the
 * core's settings only once the core reports it is attached, so calling them before load does
 * nothing.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;

public abstract class AbstractPluginLoader implements LoaderBootstrap, ActionSink, Account {

    // option key that requests the server port in getOption
    private static int PORT_KEY = 1;
    private final BukkitLoader loader;
    private final PluginBridge listener;
    final LoginBootstrap core;
    private final LoginPluginApi logger;

    public AbstractPluginLoader(BukkitLoader loader, String serverType, ServerConfig2 config) {
        this.loader = loader;
        this.listener = new PluginBridge(this);
        this.core = new LoginBootstrap(serverType, loader.getVersion(), config, this);
        this.logger = new PluginLogger(loader.getLogger());
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    protected void onStart() {
        if (core.isAttached()) {
            core.getSettings().flush();
        }
    }

    protected void onStop() {
        if (core.isAttached()) {
            core.getSettings().reload();
        }
    }

    protected void onShutdown() {
        if (core.isAttached()) {
            core.getSettings().disconnect();
        }
    }

    protected void onRestart() {
        if (core.isAttached()) {
            core.getSettings().close();
        }
    }

    public void disable() {
        core.shutdown();
    }

    public void load() {
        core.attach();
    }

    public void enable() {
        core.runLoginFlow();
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public boolean isEnabled() {
        return loader.isEnabled();
    }

    @Override
    public LoginBootstrap getTarget2() {
        return core;
    }

    @Override
    public String getName() {
        return core.pluginPath;
    }

    @Override
    public PluginFacade getSettings() {
        return listener;
    }

    @Override
    public LoginListener2 getConfig() {
        return getLoaderCore();
    }

    @Override
    public LoginPluginApi getSender() {
        return logger;
    }

    @Override
    public LoaderScheduler getMessages(boolean blocking) {
        return core.getMessages(blocking);
    }

    @Override
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    @Override
    public Object getOption(int option) {
        // Only option 1 (PORT_KEY) gets an answer, the running Bukkit server's port. For example,
        // getOption(1) yields the port and getOption(2) yields null.
        if (option == PORT_KEY) {
            return getServer2().getPort();
        }
        return null;
    }

    protected abstract ProductInfo[] createCommands();

    public ChannelRegistrar3 getLoaderCore() {
        // Casts whatever core.refresh returns, and getConfig depends on this cast. A result that
        // is not a ChannelRegistrar3 throws ClassCastException.
        return (ChannelRegistrar3) core.refresh();
    }

    public Server getServer2() {
        return loader.getServer();
    }

    @Override
    public String getVersion() {
        return core.name;
    }

    @Override
    public void refresh() {
        // Turns the whole plugin off through Bukkit's PluginManager rather than reloading it. If
        // the loader is already disabled, nothing happens.
        if (isEnabled()) {
            Server server = loader.getServer();
            PluginManager pm = server.getPluginManager();
            pm.disablePlugin(loader);
        }
    }
}
