/*
 * Registers a Velocity plugin whose Guice-injected constructor passes the proxy server, logger and
 * data directory to VelocityLoader, along with the implementation class name given as a string.
 */
package com.prisarel.login.loader;

import com.google.inject.Inject;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(id = "nlogin", name = "nLogin", version = "10.3.28",
        description = "A practical, secure and friendly authentication plugin", url = "https://www.plugin-author.example", authors = "PluginAuthor")
public class nLoginVelocityLoader extends VelocityLoader {

    /**
     * Velocity creates the plugin through this injected constructor, so each parameter must be a
     * type it can inject.
     */
    @Inject
    public nLoginVelocityLoader(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        super("com.prisarel.login.proxy.velocity.nLoginVelocity", server, logger, dataDirectory);
    }

    @Override
    public String getVersion() {
        // Repeats the version in the @Plugin annotation above, so both literals must change
        // together.
        return "10.3.28";
    }
}
