/*
 * Adapts a Bukkit plugin loader to the login core. The constructor builds a CallSiteResolver from
 * the given name, the loader's version and a resource verifier. Most getters read the loader or
 * hand back the core, its service, the controller or a logger wrapper. load, enable and disable
 * forward to the core's startPlugin, connect and shutdown. The protected onPreEnable, onStart,
 * onReload and onStop hooks reach the core's session only while the core is pending.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class LoginPluginBase implements LoaderBootstrap,
        DelegatingPlugin,
        PluginHooks {
    final CallSiteResolver core;
    /**
     * Static and not final, so it is computed once at class load from the shift expression and
     * shared by every instance; getOption compares its key against it.
     */
    private static int portQueryId = 4 >>> 226 | 4 << ~226 + 1;
    private final PluginLogger logger;
    private final BukkitLoader loader;
    private final PluginController controller;

    @Override
    public PacketCodec getServer() {
        return this.getSettings4();
    }

    @Override
    public Object getPlugin() {
        return this.getLoader();
    }

    protected void onPreEnable() {
        // The session is reached only while core.isPending() is true, otherwise the hook does
        // nothing; onStart, onReload and onStop use the same guard.
        if (this.core.isPending()) {
            this.core.getSession().onPreEnable();
        }
    }

    @Override
    public CallSiteResolver getDelegate() {
        return this.core;
    }

    @Override
    public boolean isEnabled() {
        return this.loader.isEnabled();
    }

    public Server getServer2() {
        return this.loader.getServer();
    }

    @Override
    public String getVersionName() {
        return this.core.serverName;
    }

    public LoginPluginBase(BukkitLoader bukkitLoader, String string, ResourceVerifier resourceVerifier) {
        this.loader = bukkitLoader;
        // The controller receives this before core and logger are assigned, so anything its
        // constructor reads from those fields is still null.
        this.controller = new PluginController(this);
        this.core = new CallSiteResolver(string, bukkitLoader.getVersion(), resourceVerifier, this);
        this.logger = new LoggerAdapter(bukkitLoader.getLogger());
    }

    public BukkitLoader getLoader() {
        return this.loader;
    }

    protected abstract FileNameProvider[] getCommands();

    protected void onStart() {
        if (this.core.isPending()) {
            this.core.getSession().onStart();
        }
    }

    @Override
    public File getFile() {
        return this.loader.getDataFolder();
    }

    public void load() {
        this.core.startPlugin();
    }

    protected void onReload() {
        if (this.core.isPending()) {
            this.core.getSession().onReload();
        }
    }

    @Override
    public TaskScheduler setEnabled(boolean bl) {
        return this.core.selectHandler(bl);
    }

    @Override
    public PluginLogger getCommandMap() {
        return this.logger;
    }

    protected void onStop() {
        if (this.core.isPending()) {
            this.core.getSession().onStop();
        }
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public String getPrefix() {
        return this.core.pluginVersion;
    }

    @Override
    public AccountService getSettings() {
        return this.controller;
    }

    public ChannelRegistrar2 getSettings4() {
        // Throws ClassCastException if the core's service is not a ChannelRegistrar2; getServer
        // returns this same object.
        return (ChannelRegistrar2)this.core.getService();
    }

    @Override
    public void reload() {
        // This disables the plugin through the server's plugin manager, and does nothing when the
        // loader already reports it disabled.
        if (this.isEnabled()) {
            this.loader.getServer().getPluginManager().disablePlugin(this.loader);
        }
    }

    @Override
    public Object getOption(int n) {
        // Only the key equal to portQueryId is answered, with the server's port; every other key
        // yields null.
        if (n == portQueryId) {
            return this.getServer2().getPort();
        }
        return null;
    }

    public void disable() {
        this.core.shutdown();
    }

    public void enable() {
        this.core.connect();
    }
}
