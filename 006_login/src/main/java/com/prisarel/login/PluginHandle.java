package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class PluginHandle implements LoaderBootstrap, MessageDelegate, ApiProvider {

    final CallSiteStrings2 core;

    private final PluginVerifier bridge;
    private final LoginPluginApi environment;
    private final BukkitLoader loader;

    public PluginHandle(BukkitLoader loader, String version) {
        this.loader = loader;
        this.bridge = new PluginVerifier(this);
        this.core = new CallSiteStrings2(version, loader.getVersion(), this);
        this.environment = new LoggerAdapter(loader.getLogger());
    }

    public void enable() {
        core.load();
    }

    @Override
    public boolean isEnabled() {
        return loader.isEnabled();
    }

    @Override
    public void reload() {
        if (!isEnabled()) return;
        Server server = loader.getServer();
        server.getPluginManager().disablePlugin(loader);
    }

    public void load() {
        core.runAuthFlow();
    }

    public void disable() {
        core.shutdown();
    }

    @Override
    public PluginWrapper getBridge() {
        return bridge;
    }

    protected PluginInfo2[] createHandlers() {
        return new BukkitPluginInfo[0];
    }

    protected void startModules() {
        if (core.hasPreferred()) {
            core.getModule().startModules();
        }
    }

    protected void stopModules() {
        if (core.hasPreferred()) {
            core.getModule().stopModules();
        }
    }

    protected void reloadModules() {
        if (core.hasPreferred()) {
            core.getModule().reloadModules();
        }
    }

    protected void shutdownModules() {
        if (core.hasPreferred()) {
            core.getModule().shutdownModules();
        }
    }

    @Override
    public Object getPropertyByKey(int index) {
        // property 1 is the server port
        if (index == 1) {
            return getServer().getPort();
        }
        return null;
    }

    @Override
    public String getName() {
        return core.moduleName;
    }

    @Override
    public String getVersion() {
        return core.channel;
    }

    @Override
    public LoginPluginApi getLogger() {
        return environment;
    }

    @Override
    public File getFile() {
        return loader.getDataFolder();
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    public Server getServer() {
        return loader.getServer();
    }

    public ChannelRegistrar2 getSettings() {
        return (ChannelRegistrar2) core.getDelegate();
    }

    public BukkitSchedulerAdapter getStorage() {
        return (BukkitSchedulerAdapter) core.getCallbacks();
    }

    @Override
    public CallSiteStrings2 getSink() {
        return core;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public TaskScheduler getDataManager() {
        return getStorage();
    }

    @Override
    public ListenerRegistry getConfig() {
        return getSettings();
    }
}
