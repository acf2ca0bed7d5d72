/*
 * Velocity entry point that hands the injected proxy, logger and data directory, plus a class
 * name, to VelocityLoader and reports the shared version.
 */
package com.prisarel.login.loader;

import com.google.inject.Inject;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

/**
 * Annotation values must be compile-time constants, so the version comes from the VERSION field
 * and not from a method call.
 */
@Plugin(
        id = "nlogin",
        name = "nLogin",
        version = PluginConstants.VERSION,
        description = "A practical, secure and friendly authentication plugin",
        url = "https://www.plugin-author.example",
        authors = "PluginAuthor"
)
public class nLoginVelocityLoader extends VelocityLoader {

    /**
     * Guice supplies these arguments, and DataDirectory selects this plugin's data folder.
     */
    @Inject
    public nLoginVelocityLoader(ProxyServer proxyServer, Logger logger, @DataDirectory Path path) {
        super("com.prisarel.login.proxy.velocity.nLoginVelocity", proxyServer, logger, path);
    }

    @Override
    public String getVersion() {
        return PluginConstants.VERSION;
    }
}
