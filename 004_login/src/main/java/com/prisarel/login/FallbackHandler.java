/*
 * Creates a text file loader bound to the given host in HandlerMode.FALLBACK.
 */
package com.prisarel.login;

public class FallbackHandler extends TextFileLoader {

    public FallbackHandler(PluginHost config) {
        super(config, HandlerMode.FALLBACK);
    }

}
