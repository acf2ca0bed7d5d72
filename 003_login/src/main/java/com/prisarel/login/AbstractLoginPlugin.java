/*
 * Adapts a BukkitLoader to the LoaderBootstrap, HostContext and TargetDelegate contracts by
 * forwarding lifecycle calls to a LoginModuleLoader built in the constructor. load, enable and
 * disable go straight to that loader. onStart, onStop, onReload and onTick reach the loader's
 * instance only once one exists. The server, data folder and enabled flag come from the
 * BukkitLoader, while the name and version come from the module loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class AbstractLoginPlugin implements LoaderBootstrap, HostContext, TargetDelegate {

    private final ListenerRegistry listenerRegistry;
    final LoginModuleLoader core;
    private final BukkitLoader loader;
    /**
     * The only id for which getPluginObject returns something; it is computed once by a
     * shift-and-or expression on a constant.
     */
    private static int portKey = 8388608 >>> 55 | 8388608 << -55;
    private final LogSink pluginLogger;
    
    public Server getServer() {
		return loader.getServer();
	}

    protected void onStart() {
        // Until the module loader has an instance, each of these hooks does nothing.
        if (core.hasInstance()) {
            core.getInstance().onStart();
        }
    }

    protected void onStop() {
        if (core.hasInstance()) {
            core.getInstance().onStop();
        }
    }

    @Override
    public Object getPluginObject(int id) {
        if (id == portKey) {
            return this.getServer().getPort();
        }
        // Any other id yields null, so callers must check the result.
        return null;
    }

    @Override
    public ModuleSession getPluginLoader() {
        return listenerRegistry;
    }

    @Override
    public String getVersion() {
        return core.version;
    }

    protected void onReload() {
        if (core.hasInstance()) {
            core.getInstance().onReload();
        }
    }

    public void load() {
        core.start2();
    }

    @Override
    public LoginModuleLoader getDelegate() {
        return core;
    }

    public void enable() {
        core.enable();
    }

    @Override
    public String getPluginName() {
        return core.name;
    }

    @Override
    public File getPluginFile() {
        return loader.getDataFolder();
    }

    @Override
    public LogSink getPluginSettings() {
        return pluginLogger;
    }

    @Override
    public boolean isEnabled() {
        return loader.isEnabled();
    }

    @Override
    public Object getPlugin() {
        return getBukkitLoader();
    }

    public void disable() {
        core.shutdown();
    }

    public BukkitLoader getBukkitLoader() {
        return loader;
    }

    /**
     * ListenerRegistry receives this before core and pluginLogger are assigned, so both are still
     * null while its constructor runs.
     */
    public AbstractLoginPlugin(BukkitLoader loader, String name, ModuleOwner resolver) {
        this.loader = loader;
        this.listenerRegistry = new ListenerRegistry(this);
        this.core = new LoginModuleLoader(name, loader.getVersion(), resolver, this);
        this.pluginLogger = new LoggerAdapter(loader.getLogger());
    }

    @Override
    public String toString() {
        return core.toString();
    }

    public ChannelRegistrar2 getLoginConfig() {
        // Throws ClassCastException if the registrar is not a ChannelRegistrar2.
        return (ChannelRegistrar2)core.getRegistrar();
    }

    protected abstract Hook[] getCommandExecutors();

    protected void onTick() {
        if (core.hasInstance()) {
            core.getInstance().onTick();
        }
    }

    @Override
    public ModuleEntry setEnabled(boolean enabled) {
        return core.setEnabled(enabled);
    }

    @Override
    public ModuleState getPluginScheduler() {
        // The scheduler and the login config are the same registrar object.
        return getLoginConfig();
    }

    @Override
    public void reload() {
        // Only disables the Bukkit plugin, and only when it is enabled; nothing here enables it
        // again.
        if (this.isEnabled()) {
            loader.getServer().getPluginManager().disablePlugin(loader);
        }
    }
}
