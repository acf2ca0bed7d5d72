package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;

import org.bukkit.Server;

public class RegistryConfig implements LoaderBootstrap, PluginLifecycle, PluginFacade {

    private final BukkitLoader loader;
    private final ServerBridge bridge;
    private final LoginPluginApi logger;
    final AuthCore authCore;

    public RegistryConfig(BukkitLoader loader, String pluginName) {
        this.loader = loader;
        this.bridge = new ServerBridge(this);
        this.authCore = new AuthCore(pluginName, loader.getVersion(), this);
        this.logger = new JulLoggerAdapter(loader.getLogger());
    }

    @Override
    public LoginPluginApi getLogger() {
        return logger;
    }

    @Override
    public TaskScheduler getSettingsView() {
        return getSettings();
    }

    @Override
    public void shutdown() {
        if (isOnline()) {
            loader.getServer().getPluginManager().disablePlugin(loader);
        }
    }

    public void load() {
        authCore.startAuth();
    }

    public void enable() {
        authCore.start2();
    }

    public void disable() {
        authCore.stop();
    }

    protected void onLoad() {
        if (authCore.hasListener()) {
            authCore.getActive().onLoad();
        }
    }

    protected void onReload() {
        if (authCore.hasListener()) {
            authCore.getActive().onReload();
        }
    }

    protected void onConfigReload() {
        if (authCore.hasListener()) {
            authCore.getActive().onConfigReload();
        }
    }

    protected void onShutdown() {
        if (authCore.hasListener()) {
            authCore.getActive().onShutdown();
        }
    }

    @Override
    public String getVersion() {
        return authCore.displayName;
    }

    @Override
    public AuthCore getCore() {
        return authCore;
    }

    @Override
    public Object lookupPort(int port) {
        // Only this key is answered, with the server's port
        if (port == AUTHENTICATION_PORT) {
            return getServer().getPort();
        }
        return null;
    }

    @Override
    public String getName2() {
        return authCore.pluginName;
    }

    @Override
    public File getFile() {
        return loader.getDataFolder();
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public MessageCodec getPluginConfig() {
        return getPlugin2();
    }

    public Server getServer() {
        return loader.getServer();
    }

    public PluginChannelRegistry getPlugin2() {
        return (PluginChannelRegistry) authCore.getModule();
    }

    public BukkitLoader getLoader() {
        return loader;
    }

    protected ModuleDescriptor[] createArray() {
        return new BukkitModuleDescriptor[moduleCount];
    }

    @Override
    public String toString() {
        return authCore.toString();
    }

    @Override
    public LoginService getBridge() {
        return bridge;
    }

    @Override
    public boolean isOnline() {
        return loader.isEnabled();
    }

    public BukkitTaskScheduler getSettings() {
        return (BukkitTaskScheduler) authCore.getCore();
    }

    private static int moduleCount = 0;

    private static int AUTHENTICATION_PORT = 1;
}
