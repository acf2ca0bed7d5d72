/*
 * Velocity plugin entry point: the proxy builds this class through injection and it forwards the
 * proxy, logger, data directory and a fully qualified class name to VelocityLoader.
 */
package com.prisarel.login.loader;

import com.google.inject.Inject;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(id = "nlogin", name = "nLogin", version = "10.4.13", description = "A practical, secure and friendly authentication plugin", url = "https://www.pluginauthor.example", authors = "PluginAuthor")
public class nLoginVelocityLoader extends VelocityLoader {

    @Inject
    public nLoginVelocityLoader(ProxyServer server, Logger logger, @DataDirectory Path data) {
        // The class name is passed as a plain string, so renaming or moving that class needs this
        // literal updated too.
        super("com.prisarel.login.proxy.velocity.nLoginVelocity", server, logger, data);
    }

    @Override
    public String getVersion() {
        // Matches the version in the @Plugin annotation above; change both together.
        return "10.4.13";
    }
}
