/*
 * Passes the plugin host, HandlerMode.MODE and the mode key and default from ModeConstants to
 * ConfigEntryBase.
 */
package com.prisarel.login;

public class ModeConfigEntry extends ConfigEntryBase {
    public ModeConfigEntry(PluginHost pluginHost) {
        super(pluginHost, HandlerMode.MODE, ModeConstants.MODE_KEY, ModeConstants.MODE_DEFAULT);
    }

}
