/*
 * Adds no behavior of its own and passes the context and logger to ConfigLineLoader.
 */
package com.prisarel.login;

public class ProxySession extends ConfigLineLoader {

    public ProxySession(PluginContext pluginContext, ServerLogger logger) {
        super(pluginContext, logger);
    }
}
