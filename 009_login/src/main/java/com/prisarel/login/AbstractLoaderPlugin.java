/*
 * Bridges a Bukkit loader plugin to a PluginCore. The constructor wraps the loader in hook and
 * logging adapters and builds the core from the loader's version, after which load, enable and
 * disable pass straight to the core. The protected lifecycle steps (initialize, start, stop,
 * saveData) reach the core's lifecycle only once the core reports ready, and otherwise do nothing.
 * Host queries such as the data folder, the enabled flag, the server and its port are answered
 * from the Bukkit loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class AbstractLoaderPlugin implements LoaderBootstrap, PluginHost, LifecycleCallbacks {

    private final PluginHooksAdapter hooks;
    private final LoggerAdapter logger;
    final PluginCore core;
    private final BukkitLoader loader;

    @Override
    public File getDataFile() {
        return loader.getDataFolder();
    }

    protected abstract PluginInfo[] getPluginInfos();

    protected void stop() {
        if (core.isReady()) {
            core.getLifecycle().stop();
        }
    }

    @Override
    public String toString() {
        return core.toString();
    }

    protected void start() {
        if (core.isReady()) {
            core.getLifecycle().start();
        }
    }

    @Override
    public PluginHooks getConfigManager() {
        return this.hooks;
    }

    public void disable() {
        core.disable();
    }

    @Override
    public TaskScheduler setDebugMode(boolean flag) {
        return core.setDebugMode(flag);
    }

    public void enable() {
        core.enable();
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    /**
     * Casts the core's platform object, so a platform that is not a PluginChannelRegistrar throws
     * ClassCastException here, and getServer() inherits that because it returns this value.
     */
    public PluginChannelRegistrar getCore() {
        return (PluginChannelRegistrar)core.getPlatform();
    }

    @Override
    public LoggerAdapter getStorage() {
        return this.logger;
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    protected void initialize() {
        if (core.isReady()) {
            core.getLifecycle().initialize();
        }
    }

    /**
     * Field order matters here: hooks and core both receive this while the fields assigned after
     * them are still null, so logger is unset while PluginCore's constructor runs.
     */
    public AbstractLoaderPlugin(BukkitLoader bukkitPlugin, String serviceName, PluginDescriptor serviceDescriptor) {
        this.loader = bukkitPlugin;
        this.hooks = new PluginHooksAdapter(this);
        core = new PluginCore(serviceName, bukkitPlugin.getVersion(), serviceDescriptor, this);
        this.logger = new JavaLoggerAdapter(bukkitPlugin.getLogger());
    }

    public void load() {
        core.load();
    }

    @Override
    public MessengerFactory getServer() {
        return this.getCore();
    }

    private static int portMessageId = Integer.reverse(0x80000000);

    @Override
    public String getVersion() {
        return core.version;
    }

    @Override
    public String getName() {
        return core.name;
    }

    @Override
    public PluginCore getDelegate() {
        return core;
    }

    /**
     * Only one option id is recognised, and it maps to the Bukkit server's port; any other id
     * yields null.
     */
    @Override
    public Object getOption(int id) {
        if (id == portMessageId) {
            return this.getServer2().getPort();
        }
        return null;
    }

    public Server getServer2() {
        return loader.getServer();
    }

    protected void saveData() {
        if (core.isReady()) {
            core.getLifecycle().saveData();
        }
    }

    @Override
    public boolean isEnabled() {
        return this.loader.isEnabled();
    }

    @Override
    public void reload() {
        // Reloading is done by disabling the loader plugin through the Bukkit plugin manager, and
        // a plugin that is already disabled is left alone.
        if (this.isEnabled()) {
            this.loader.getServer().getPluginManager().disablePlugin(this.loader);
        }
    }
}
