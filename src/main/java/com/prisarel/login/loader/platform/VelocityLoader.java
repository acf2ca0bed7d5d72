package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.MemClassLoader;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.File;
import java.nio.file.Path;
import java.util.logging.Logger;

/**
 * The Velocity entry's base: when the proxy has started it creates the main class named by the
 * subclass, hands it this loader, then loads and enables it; on shutdown it disables it.
 */
public abstract class VelocityLoader {
    private final MainClass main;
    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    private final MemClassLoader memClassLoader = new MemClassLoader(VelocityLoader.class);

    protected VelocityLoader(String mainClassName, ProxyServer server, org.slf4j.Logger logger, Path dataDirectory) {
        this.main = new MainClass(mainClassName);
        this.server = server;
        // named by the plugin's id, as the proxy names the logger it hands in
        this.logger = Logger.getLogger(getClass().getAnnotation(Plugin.class).id());
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        main.load(VelocityLoader.class, this, memClassLoader, logger);
        main.enable();
    }

    @Subscribe
    public void onProxyShutdown(ProxyShutdownEvent event) {
        main.disable();
    }

    public abstract String getVersion();

    public ProxyServer getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataDirectory() {
        return dataDirectory.toFile();
    }

    public MemClassLoader getMemClassLoader() {
        return memClassLoader;
    }
}
