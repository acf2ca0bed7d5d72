/*
 * Passes its plugin context and config source straight to ConfigLineLoader and adds nothing of its
 * own.
 */
package com.prisarel.login;

public class AuthCommand2 extends ConfigLineLoader {

    public AuthCommand2(PluginContext context, ConfigSource config) {
        super(context, config);
    }
}
