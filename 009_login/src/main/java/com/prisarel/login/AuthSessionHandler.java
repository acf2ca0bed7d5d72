/*
 * Configures the inherited migration task with ConfigKey.keyLongD and ConfigKey.keyF and adds
 * nothing else.
 */
package com.prisarel.login;

public class AuthSessionHandler extends UuidMigrationTask {

    public AuthSessionHandler(PluginContext pluginContext, ServerLogger serverLogger) {
        super(pluginContext, serverLogger, ConfigKey.keyLongD, ConfigKey.keyF);
    }
}
