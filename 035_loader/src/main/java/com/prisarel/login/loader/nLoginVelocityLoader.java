/*
 * Registers a Velocity proxy plugin. Its injected constructor hands the proxy server, logger and
 * data directory to the shared Velocity loader, together with the name of the proxy-side plugin
 * class.
 */
package com.prisarel.login.loader;

import com.google.inject.Inject;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(id = "nlogin", name = "nLogin", version = "10.4.17", description = "A practical, secure and friendly authentication plugin", url = "https://www.authplugin.example", authors = {"ExampleAuthor"})
public class nLoginVelocityLoader extends VelocityLoader {

    // Velocity builds this plugin through Guice, which supplies all three constructor arguments.
    @Inject
    public nLoginVelocityLoader(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        // The plugin class is passed as a name string, not as a class reference.
        super("com.prisarel.login.proxy.velocity.nLoginVelocity", server, logger, dataDirectory);
    }

    @Override
    public String getVersion() {
        // Same string as the annotation's version attribute, so edit both together.
        return "10.4.17";
    }

}
