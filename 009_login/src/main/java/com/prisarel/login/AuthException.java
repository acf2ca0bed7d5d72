/*
 * Passes its context and config unchanged to the ConfigLineLoader constructor, adding nothing.
 */
package com.prisarel.login;

public class AuthException extends ConfigLineLoader {
    public AuthException(PluginContext context, ConfigSource config) {
        super(context, config);
    }
}
