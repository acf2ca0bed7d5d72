package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class LoginBukkitPlugin implements LoaderBootstrap, ChannelDispatcher, PluginHost {

    final LoginCore core;

    private final BukkitLoader plugin;
    private final LogSink logger;
    private final PluginBootstrap eventHandler;
    @Override
    public CoreSessionWrapper getTaskRunner() {
        return getSettings();
    }


    public void disable() {
        this.core.onDisable();
    }

    @Override
    public LoginCore delegate() {
        return this.core;
    }

    public Server getScheduler() {
        return this.plugin.getServer();
    }

    protected void onDisableHook() {
        if (this.core.isReady()) {
            this.core.getHandle().enable();
        }
    }

    @Override
    public ChannelMessageHandler getServer() {
        return getApiInstance();
    }

    protected PoolDescriptor[] createStateArray() {
        return new LoginSettings[stateArrayLength];
    }

    public BukkitTaskRunner2 getSettings() {
        return (BukkitTaskRunner2)this.core.getRunner();
    }

    @Override
    public void reload() {
        if (isEnabled()) {
            this.plugin.getServer().getPluginManager().disablePlugin(this.plugin);
        }

    }

    @Override
    public Object getPluginInstance() {
        return getPlugin();
    }

    @Override
    public String getVersion() {
        return this.core.name;
    }

    public ChannelBridge getApiInstance() {
        return (ChannelBridge)this.core.getSession();
    }

    @Override
    public LogSink getPlayerManager() {
        return this.logger;
    }

    @Override
    public File getCacheFolder() {
        return this.plugin.getDataFolder();
    }

    protected void onEnableHook() {
        if (this.core.isReady()) {
            this.core.getHandle().disable();
        }
    }

    public void enable() {
        this.core.onEnable();
    }

    protected void onReloadHook() {
        if (this.core.isReady()) {
            this.core.getHandle().shutdown();
        }
    }

    @Override
    public boolean isEnabled() {
        return this.plugin.isEnabled();
    }

    protected void onLoadHook() {
        if (this.core.isReady()) {
            this.core.getHandle().reload();
        }
    }

    @Override
    public String getDisplayName() {
        return this.core.displayName;
    }

    @Override
    public Object getSlot(final int slot) {
        // This slot reports the server port.
        if (slot == LoginBukkitPlugin.portCode) {
            return getScheduler().getPort();
        }
        return null;
    }

    public void load() {
        this.core.onLoad();
    }

    public LoginBukkitPlugin(BukkitLoader plugin, String name) {
        this.plugin = plugin;
        this.eventHandler = new PluginBootstrap(this);
        this.core = new LoginCore(name, plugin.getVersion(), this);
        this.logger = new BukkitLogSink(plugin.getLogger());
    }


    public BukkitLoader getPlugin() {
        return this.plugin;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public LoginBackend getCommandManager() {
        return this.eventHandler;
    }
    private static int stateArrayLength = 0 >>> 95 | 0 << ~95 + 1;
    private static int portCode = (64 >>> 38 | 64 << ~38 + 1) & ~0;
}
