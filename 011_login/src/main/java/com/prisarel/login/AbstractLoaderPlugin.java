/*
 * Wraps a Bukkit-side loader plugin so it can serve as the loader bootstrap, listener delegate and
 * plugin wrapper, passing most work to a ClassLoaderController built in the constructor. The
 * enable, load and disable methods forward to the controller's start, start2 and stop. The
 * protected onStart, onStop, onReload and onSave hooks reach the controller's status object only
 * when isFlagged() is true. Server, data folder, enabled state and logger come from the wrapped
 * BukkitLoader, while getVersion and getName return the controller's pluginName and displayName
 * fields.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class AbstractLoaderPlugin implements LoaderBootstrap, ListenerDelegate, PluginWrapper {

    /**
     * The only id queryPort answers; nothing shown here changes it from 1.
     */
    private static int portRequestId = 1;

    private final BukkitLoader plugin;
    private final PluginEventListener eventListener;
    private final LoginLogger log;
    final ClassLoaderController core;

    public AbstractLoaderPlugin(BukkitLoader plugin, String version, ClassInjector classInjector) {
        this.plugin = plugin;
        this.eventListener = new PluginEventListener(this);
        // The controller receives this before log is assigned on the next line, so getLogger()
        // returns null until the constructor returns.
        this.core = new ClassLoaderController(version, plugin.getVersion(), classInjector, this);
        this.log = new LoggerAdapter(plugin.getLogger());
    }

    public void enable() {
        core.start();
    }

    @Override
    public Object getPluginInstance() {
        return getBukkitPlugin();
    }

    protected void onStart() {
        // Without the flag every lifecycle hook does nothing, so status() is never touched for an
        // unflagged controller.
        if (!core.isFlagged()) return;

        core.status().onStart();
    }

    public void disable() {
        core.stop();
    }

    public void load() {
        core.start2();
    }

    protected abstract PoolHandleType[] createModules();

    @Override
    public void disableIfEnabled() {
        // The check keeps disablePlugin from being called on a plugin that is already disabled.
        if (this.isPluginEnabled()) {
            plugin.getServer().getPluginManager().disablePlugin(plugin);
        }
    }

    protected void onStop() {
        if (!core.isFlagged()) return;

        core.status().onStop();
    }

    @Override
    public boolean isPluginEnabled() {
        return plugin.isEnabled();
    }

    @Override
    public String toString() {
        return core.toString();
    }

    public BukkitLoader getBukkitPlugin() {
        return plugin;
    }

    @Override
    public LoginLogger getLogger() {
        return log;
    }

    @Override
    public File getDataFolder() {
        return plugin.getDataFolder();
    }

    @Override
    public String getVersion() {
        return core.pluginName;
    }

    @Override
    public JsonCodec getConfiguration() {
        return getCoreConfig();
    }

    @Override
    public String getName() {
        return core.displayName;
    }

    @Override
    public LoginPlayerAccess getEventListener() {
        return eventListener;
    }

    @Override
    public TaskScheduler2 setDebug(boolean debug) {
        return core.setDebug(debug);
    }

    @Override
    public Object queryPort(int id) {
        // Only a request with id 1 yields the server port; any other id gets null.
        if (id == portRequestId) {
            return getServer().getPort();
        }
        return null;
    }

    protected void onReload() {
        if (!core.isFlagged()) return;

        core.status().onReload();
    }

    public Server getServer() {
        return plugin.getServer();
    }

    protected void onSave() {
        if (!core.isFlagged()) return;

        core.status().onSave();
    }

    @Override
    public ClassLoaderController getDispatcher() {
        return core;
    }

    public ChannelRegistrar2 getCoreConfig() {
        // getConfiguration also goes through this cast, so both throw ClassCastException if the
        // registrar is any other type.
        return (ChannelRegistrar2) core.getRegistrar();
    }
}
