package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public abstract class TaskDispatcher implements LoaderBootstrap, DispatchHost, MessageForwarder {
    private final BukkitLoader loader;
    private final PluginHooks hooks;
    final LoginCore core;
    private final LoginPluginApi logger;

    protected void startCore() {
        if (core.isReady()) {
            core.getHandle().startCore();
        }
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    @Override
    public Object getSetting(int key) {
        if (key == portKey) {
            return getServer2().getPort();
        }
        return null;
    }

    public void load() {
        core.loadCore();
    }

    public TaskDispatcher(BukkitLoader loader, String name, PluginDescription2 description) {
        this.loader = loader;
        hooks = new PluginHooks(this);
        core = new LoginCore(name, loader.getVersion(), description, this);
        logger = new LoggerAdapter(loader.getLogger());
    }

    @Override
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    public ChannelRegistrar2 getPluginCore() {
        return (ChannelRegistrar2) core.getCore();
    }

    @Override
    public String getName() {
        return core.name;
    }

    public void enable() {
        core.enableCore();
    }

    public void disable() {
        core.disableCore();
    }

    public Server getServer2() {
        return loader.getServer();
    }

    protected abstract PluginInfo2[] createModules();

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public String getVersion() {
        return core.version;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public Dispatcher2 getCoreConfig() {
        return getPluginCore();
    }

    @Override
    public LoginSettingsView setEnabled(boolean z) {
        return core.setEnabled(z);
    }

    @Override
    public LoginPluginApi getDelegate() {
        return logger;
    }

    protected void shutdownCore() {
        if (core.isReady()) {
            core.getHandle().shutdownCore();
        }
    }

    protected void reloadCore() {
        if (core.isReady()) {
            core.getHandle().reloadCore();
        }
    }

    @Override
    public void reload() {
        if (isLoaded()) {
            loader.getServer().getPluginManager().disablePlugin(loader);
        }
    }

    protected void initCore() {
        if (core.isReady()) {
            core.getHandle().initCore();
        }
    }

    @Override
    public boolean isLoaded() {
        return loader.isEnabled();
    }

    @Override
    public LoginCore getHandle() {
        return core;
    }

    @Override
    public EventHub getLogger() {
        return hooks;
    }

    private static final int portKey;

    static {
        portKey = Integer.reverse(Integer.MIN_VALUE);
    }
}
