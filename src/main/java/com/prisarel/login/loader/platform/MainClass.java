package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.MemClassLoader;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The main class that a loader names: created through the plugin's own class loader, then handed the
 * host's load, enable and disable. When it cannot be had, the log says why and the rest does nothing.
 */
final class MainClass {
    private final String name;
    private LoaderBootstrap plugin;

    MainClass(String name) {
        this.name = name;
    }

    <L> void load(Class<L> loaderType, L loader, MemClassLoader classLoader, Logger logger) {
        try {
            Class<? extends LoaderBootstrap> type = Class.forName(name, true, classLoader).asSubclass(LoaderBootstrap.class);
            plugin = type.getConstructor(loaderType).newInstance(loader);
            plugin.load();
        } catch (ClassNotFoundException e) {
            logger.severe("The main class " + name + " is not in this build: the plugin does not start.");
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            logger.log(Level.SEVERE, "The main class " + name + " could not be created: the plugin does not start.", e);
        }
    }

    void enable() {
        if (plugin != null) {
            plugin.enable();
        }
    }

    void disable() {
        if (plugin != null) {
            plugin.disable();
        }
    }
}
