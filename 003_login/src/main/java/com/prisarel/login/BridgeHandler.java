/*
 * Fixes the inherited loader to SqlDialect.BRIDGE and adds nothing else.
 */
package com.prisarel.login;

public class BridgeHandler extends ConfigFileLoader {

    public BridgeHandler(PluginContext context) {
        super(context, SqlDialect.BRIDGE);
    }

}
