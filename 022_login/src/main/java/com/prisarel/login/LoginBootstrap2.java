/*
 * Adapts a Bukkit plugin loader to the login core: the constructor builds a PluginVerifier, a
 * LoginBootstrap that receives this object, and a logger bridge over the loader's
 * java.util.logging Logger. The lifecycle calls load, enable and disable forward to the core's
 * start2, load and shutdown. Server, data-folder and enabled-state queries go to the BukkitLoader.
 * Name, version, scheduler and values come from the core. The flush, reload, save and close
 * helpers act on the core's handler only while core.indexAt() is true.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class LoginBootstrap2 implements LoaderBootstrap, TaskExecutor, PluginBridge {
    private static int portIndex = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
    private static int zeroLength = Integer.reverse(0);
    private final LogSink config;
    private final BukkitLoader loader;
    private final PluginVerifier hooks;
    final LoginBootstrap core;

    protected void flushCore() {
        // Skips the call entirely when indexAt() is false, so it is a no-op in that state.
        if (this.core.indexAt()) {
            this.core.getHandler().flush();
        }
    }

    protected PluginInfo2[] newPluginArray() {
        // Runtime type is LoginProfile[], so storing a PluginInfo2 of any other class into it
        // throws ArrayStoreException.
        return new LoginProfile[zeroLength];
    }

    @Override
    public void getNames() {
        // Disables this plugin through the server's plugin manager, and only when the loader
        // reports it is enabled.
        if (this.isEnabled()) {
            this.loader.getServer().getPluginManager().disablePlugin(this.loader);
        }
    }

    @Override
    public Object getFilters() {
        return this.getLoader();
    }

    public ChannelManager getLoginPlugin() {
        // Unchecked cast; if the core's values object is not a ChannelManager this throws
        // ClassCastException.
        return (ChannelManager)this.core.getValues();
    }

    protected void reloadCore() {
        if (this.core.indexAt()) {
            this.core.getHandler().reload();
        }
    }

    public Server getDelay() {
        return this.loader.getServer();
    }

    public void load() {
        this.core.start2();
    }

    @Override
    public boolean isEnabled() {
        return this.loader.isEnabled();
    }

    @Override
    public TaskScheduler getRegistry() {
        return this.getCoreData();
    }

    @Override
    public LogSink getTarget2() {
        return this.config;
    }

    @Override
    public Object lookup(int i) {
        // Only the index equal to portIndex yields a value, the server's port, which is autoboxed
        // to Integer; every other index gives null.
        return i == portIndex ? this.getDelay().getPort() : null;
    }

    /**
     * Fields are set in this order, so getTarget2 returns null until the last line has run,
     * including during the LoginBootstrap constructor that receives this.
     */
    public LoginBootstrap2(BukkitLoader Loader, String plugin) {
        this.loader = Loader;
        this.hooks = new PluginVerifier(this);
        this.core = new LoginBootstrap(plugin, Loader.getVersion(), this);
        this.config = new JavaLoggerBridge(Loader.getLogger());
    }

    @Override
    public PayloadCodec initEncodedStrings() {
        return this.getLoginPlugin();
    }

    protected void saveCore() {
        if (this.core.indexAt()) {
            this.core.getHandler().save();
        }
    }

    public BukkitLoader getLoader() {
        return this.loader;
    }

    protected void closeCore() {
        if (this.core.indexAt()) {
            this.core.getHandler().close();
        }
    }

    @Override
    public String getLabel() {
        return this.core.name;
    }

    public BukkitTaskScheduler getCoreData() {
        // Unchecked cast to the Bukkit scheduler type; getRegistry relies on it as well.
        return (BukkitTaskScheduler)this.core.getScheduler();
    }

    @Override
    public LoginBootstrap getDelegate() {
        return this.core;
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataFolder();
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public BridgeApi openConnection() {
        return this.hooks;
    }

    public void enable() {
        this.core.load();
    }

    @Override
    public String getPrefix() {
        return this.core.version;
    }

    public void disable() {
        this.core.shutdown();
    }
}
