package com.prisarel.login.loader.platform;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.MemClassLoader;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Creates the main class that a loader names, through the plugin's own class loader. */
final class MainClassFactory {

    private MainClassFactory() {
    }

    /** Returns the main class, or null when it cannot be had; the log then says why. */
    static <L> LoaderBootstrap create(String mainClassName, Class<L> loaderType, L loader, MemClassLoader classLoader, Logger logger) {
        try {
            Class<? extends LoaderBootstrap> type = Class.forName(mainClassName, true, classLoader).asSubclass(LoaderBootstrap.class);
            return type.getConstructor(loaderType).newInstance(loader);
        } catch (ClassNotFoundException e) {
            logger.severe("The main class " + mainClassName + " is not in this build: the plugin does not start.");
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            logger.log(Level.SEVERE, "The main class " + mainClassName + " could not be created: the plugin does not start.", e);
        }
        return null;
    }
}
