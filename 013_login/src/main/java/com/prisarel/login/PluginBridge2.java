package com.prisarel.login;

/**
 * Filter bound to a fixed mode and message key
 */
public class PluginBridge2 extends AbstractFilter {

    /**
     * Fixes both the mode and the message key to PLUGIN_BRIDGE for the base filter.
     */
    public PluginBridge2(PluginHost host) {
        super(host, AuthMode2.PLUGIN_BRIDGE, MessageKey.PLUGIN_BRIDGE);
    }

}
