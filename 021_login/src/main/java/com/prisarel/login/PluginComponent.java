/*
 * Defines an access rule whose config is supplied by the caller and whose two keys are fixed to
 * the plugin-component constants.
 */
package com.prisarel.login;

public class PluginComponent extends AbstractAccessRule {

    public PluginComponent(AuthConfig config) {
        super(config, AccountManager2.PLUGIN_COMPONENT, MessageKey.PLUGIN_COMPONENT);
    }

}
