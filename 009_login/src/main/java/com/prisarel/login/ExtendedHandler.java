/*
 * Passes the plugin context and config unchanged to ConfigLineLoader and adds nothing.
 */
package com.prisarel.login;

public class ExtendedHandler extends ConfigLineLoader {

    public ExtendedHandler(PluginContext plugin, ConfigSource config) {
        super(plugin, config);
    }

}
