/*
 * Declares the Velocity proxy plugin entry point, which passes the injected proxy server, logger
 * and data directory to VelocityLoader together with the name of the class it should load.
 */
package com.prisarel.login.loader;

import com.google.inject.Inject;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(
        id = "nlogin",
        name = "nLogin",
        version = "10.4.21",
        description = "A practical, secure and friendly authentication plugin",
        url = "https://www.plugin-author.example",
        authors = "PluginAuthor"
)
public class nLoginVelocityLoader extends VelocityLoader {

    @Inject
    public nLoginVelocityLoader(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        super("com.prisarel.login.proxy.velocity.nLoginVelocity", server, logger, dataDirectory);
    }

    @Override
    public String getVersion() {
        // Repeats the version in the @Plugin annotation, so update both together.
        return "10.4.21";
    }

}
