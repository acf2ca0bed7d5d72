/*
 * Adapts a BukkitLoader to the host interfaces. The server, data folder and enabled state come
 * from the loader, while version, name and lifecycle go to a CallSiteLinks core built in the
 * constructor. load, enable and disable forward to the core's start2, connect and disable. Each
 * before/after hook runs only when the core reports a handler, and subclasses supply the listener
 * array.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class NLoginPlugin implements LoaderBootstrap, PluginHost, LoggerDelegate {

    private static int portIndex;

    static {
        // 2097152 is bit 21, and rotating it right by 245 mod 32 = 21 gives 1, the only index
        // getValue answers.
        portIndex = (2097152 >>> 245 | 2097152 << -245) & -1;
    }

    private final BukkitLoader loader;
    final CallSiteLinks core;
    private final LoginPluginApi pluginLogger;
    private final PluginLoginHandler eventHandler;

    public NLoginPlugin(BukkitLoader loader, String code, ResourceDecoder resourceDecoder) {
        this.loader = loader;
        // PluginLoginHandler and CallSiteLinks both receive this before pluginLogger is assigned,
        // so getTaskManager returns null until the constructor finishes.
        this.eventHandler = new PluginLoginHandler(this);
        this.core = new CallSiteLinks(code, loader.getVersion(), resourceDecoder, this);
        this.pluginLogger = new LogWrapper(loader.getLogger());
    }

    protected abstract LoginPlugin[] getListeners();

    protected void beforeEnable() {
        // Each hook is skipped when the core has no handler, so calling it before one exists does
        // nothing.
        if (this.core.hasHandler()) {
            this.core.getHandler().beforeEnable();
        }
    }

    protected void beforeDisable() {
        if (this.core.hasHandler()) {
            this.core.getHandler().beforeDisable();
        }
    }

    protected void afterDisable() {
        if (this.core.hasHandler()) {
            this.core.getHandler().afterDisable();
        }
    }

    protected void afterEnable() {
        if (this.core.hasHandler()) {
            this.core.getHandler().afterEnable();
        }
    }

    @Override
    public CallSiteLinks getHandle() {
        return this.core;
    }

    @Override
    public String getVersion() {
        return this.core.version;
    }

    @Override
    public String getName() {
        return this.core.name;
    }

    // Bootstrap
    public void load() {
        this.core.start2();
    }

    public void enable() {
        this.core.connect();
    }

    public void disable() {
        this.core.disable();
    }

    @Override
    public void reload() {
        // reload only disables the loader through the server's plugin manager, and does nothing
        // when the plugin is already disabled.
        if (this.isEnabled()) {
            this.loader.getServer().getPluginManager().disablePlugin(loader);
        }
    }

    @Override
    public boolean isEnabled() {
        return this.loader.isEnabled();
    }

    @Override
    public LoginHandler getServer() {
        return this.eventHandler;
    }

    public ChannelRegistrar2 getCoreAdapter() {
        // The cast requires getPluginDir to return a ChannelRegistrar2; any other object throws
        // ClassCastException.
        return (ChannelRegistrar2) this.core.getPluginDir();
    }

    @Override
    public PacketCodec getEventBus() {
        return this.getCoreAdapter();
    }

    public BukkitLoader getLoader() {
        return this.loader;
    }

    public Server getMessages() {
        return this.loader.getServer();
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataFolder();
    }

    @Override
    public Object getPlugin() {
        return this.getLoader();
    }

    @Override
    public Object getValue(int index) {
        // Index 1 returns the server port boxed as an Integer, and every other index returns null.
        if (index == portIndex) {
            return this.getMessages().getPort();
        }
        return null;
    }

    @Override
    public PlayerSettings loadConfig(boolean exportDefault) {
        // The exportDefault flag is passed straight through to the core.
        return this.core.pickResponse(exportDefault);
    }

    @Override
    public LoginPluginApi getTaskManager() {
        return this.pluginLogger;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }
}
