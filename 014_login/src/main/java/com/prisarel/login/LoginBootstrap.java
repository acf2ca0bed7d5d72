/*
 * Connects a Bukkit-side loader object to the plugin core. The constructor builds a LibraryLoader,
 * a PluginGuard2 and a logger adapter. The bootstrap and wrapper interfaces are then answered by
 * delegating either to the loader (server, data folder, enabled state) or to the core. The
 * lifecycle hooks onStart, onUnload, onDisable and onFlush forward to the core's handle, and do so
 * only when the core has one. load, enable and disable call the core directly.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class LoginBootstrap implements LoaderBootstrap, BootstrapListener, PluginWrapper {

    final LibraryLoader core;
    private final PluginGuard2 adapter;
    private final ProfileLogger logger;
    private final BukkitLoader loader;

    private static int arrayLength = Integer.reverse(0);
    // Key under which getProperty returns the server port.
    private static int portKey = 536870912 >>> 253 | 536870912 << ~253 + 1;

    /**
     * Does nothing when the core has no handle yet, so calling it before the core is ready fails
     * quietly rather than throwing.
     */
    protected void onStart() {
        if (core.hasHandle()) {
            core.getHandle().start();
        }
    }

    @Override
    public ProfileLogger getLogger() {
        return logger;
    }

    /**
     * The runtime type of the array is PluginDescriptor[], so storing any other PluginMeta subtype
     * in it throws ArrayStoreException.
     */
    protected PluginMeta[] createMetaArray() {
        return new PluginDescriptor[arrayLength];
    }

    @Override
    public boolean isEnabled() {
        return loader.isEnabled();
    }

    @Override
    public String getLabel() {
        return core.label;
    }

    @Override
    public String getIdentifier() {
        return core.identifier;
    }

    protected void onUnload() {
        if (core.hasHandle()) {
            core.getHandle().unload();
        }
    }

    public void enable() {
        core.connect();
    }

    @Override
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    protected void onDisable() {
        if (core.hasHandle()) {
            core.getHandle().disable();
        }
    }

    /**
     * The cast throws ClassCastException if the core's environment is not a SettingsStore.
     */
    public SettingsStore getSettingsStore() {
        return (SettingsStore) core.getEnvironment();
    }

    @Override
    public void disablePlugin() {
        // Checking isEnabled first means an already disabled plugin never reaches the plugin
        // manager.
        if (isEnabled()) {
            loader.getServer().getPluginManager().disablePlugin(loader);
        }
    }

    public Server getServer() {
        return loader.getServer();
    }

    @Override
    public Object getProperty(int key) {
        // Every other key yields null.
        if (key == portKey) {
            return getServer().getPort();
        }
        return null;
    }

    /**
     * The scheduler is the same object as the settings store, both taken from
     * core.getEnvironment().
     */
    @Override
    public TaskScheduler getTaskScheduler() {
        return getSettingsStore();
    }

    @Override
    public Object getPluginInstance() {
        return getLoader();
    }

    public PluginChannelManager getChannelManager() {
        return (PluginChannelManager) core.getProfile();
    }

    protected void onFlush() {
        if (core.hasHandle()) {
            core.getHandle().flush();
        }
    }

    @Override
    public StorageBackend getStorageBackend() {
        return adapter;
    }

    @Override
    public LibraryLoader getCore() {
        return core;
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    /**
     * The loader field is set first. The core receives the loader's version and this bootstrap as
     * its wrapper, and the logger wraps the loader's own logger.
     */
    public LoginBootstrap(BukkitLoader loader, String applicationName) {
        this.loader = loader;
        adapter = new PluginGuard2(this);
        core = new LibraryLoader(applicationName, loader.getVersion(), this);
        logger = new LoggerAdapter(loader.getLogger());
    }

    @Override
    public AccountProfile getAccountProfile() {
        return getChannelManager();
    }

    @Override
    public String toString() {
        return core.toString();
    }

    public void disable() {
        core.disable();
    }

    public void load() {
        core.load();
    }
}
