/*
 * Passes its plugin context and config source straight to ConfigLineLoader and adds nothing of its
 * own.
 */
package com.prisarel.login;

public class DefaultLoginCommand extends ConfigLineLoader {

    public DefaultLoginCommand(PluginContext context, ConfigSource config) {
        super(context, config);
    }
}
