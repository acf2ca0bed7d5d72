/*
 * Adapts a BukkitLoader to the loader, handler and data-folder interfaces. Server, data folder,
 * enabled state and plugin object come from the loader, while name, version, session manager and
 * outcome selection come from the CallSiteStrings core built in the constructor. The load, enable
 * and disable calls forward to the core's startLogin, start2 and stop. The dispatch methods reach
 * the core's listener only when the core reports itself attached.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class BukkitBootstrap implements LoaderBootstrap, DelegatingHandler, DataFolderProvider {

    private static int portRequestCode = (0x10000000 << -28) | (0x10000000 >>> 28);
    private final BukkitLoader loader;
    final CallSiteStrings core;
    private final AppLogger logger;
    private final PluginModuleAdapter listener;
    private static int emptyCount = Integer.reverse(0);

    /**
     * Both the adapter and the core receive this before logger is assigned, so code run inside
     * their constructors would see getCommands return null.
     */
    public BukkitBootstrap(BukkitLoader loader, String pluginName, LocalizedResourceLoader textResources) {
        this.loader = loader;
        this.listener = new PluginModuleAdapter(this);
        this.core = new CallSiteStrings(pluginName, loader.getVersion(), textResources, this);
        this.logger = new PluginLogger(loader.getLogger());
    }

    protected PluginInfo3[] createHandlers() {
        // emptyCount is Integer.reverse(0), which is zero, so this always returns an empty array.
        return new PluginInfo2[emptyCount];
    }

    // ==================
    // Getters and actions
    // ==================

    public Server getServer() {
        return loader.getServer();
    }

    @Override
    public String getName() {
        return core.pluginName;
    }

    @Override
    public AppLogger getCommands() {
        return logger;
    }

    @Override
    public Object getValue(int command) {
        // Only the one stored request code yields a value, the server's port; every other code
        // gets null.
        if (command == portRequestCode) {
            return getServer().getPort();
        }
        return null;
    }

    @Override
    public File getFile() {
        return loader.getDataFolder();
    }

    @Override
    public String getVersion() {
        return core.serverName;
    }

    @Override
    public AuthManager getScheduler() {
        return listener;
    }

    public SessionManager getSessionManager() {
        // Throws ClassCastException if the core's plugin object is not a SessionManager.
        return (SessionManager) core.getPlugin();
    }

    @Override
    public PayloadCodec getProxyData() {
        return getSessionManager();
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    @Override
    public void reload() {
        // Disables the plugin through the server's plugin manager rather than restarting it; an
        // already disabled plugin is left untouched.
        if (isEnabled()) {
            loader.getServer().getPluginManager().disablePlugin(loader);
        }
    }

    @Override
    public boolean isEnabled() {
        return loader.isEnabled();
    }

    @Override
    public SchedulerApi setEnabled(boolean enabled) {
        return core.pickOutcome(enabled);
    }

    // ============
    // Logic
    // ============

    protected void dispatchInit() {
        // Skipped when the core is not attached, as in each dispatch method here, so no listener
        // call is made.
        if (core.isAttached()) {
            core.getListener().dispatchInit();
        }
    }

    public void load() {
        core.startLogin();
    }

    public void enable() {
        core.start2();
    }

    public void disable() {
        core.stop();
    }

    protected void dispatchReload() {
        if (core.isAttached()) {
            core.getListener().dispatchReload();
        }
    }

    protected void dispatchUnload() {
        if (core.isAttached()) {
            core.getListener().dispatchUnload();
        }
    }

    protected void dispatchStop() {
        if (core.isAttached()) {
            core.getListener().dispatchStop();
        }
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public CallSiteStrings delegate() {
        return core;
    }
}
