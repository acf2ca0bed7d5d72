/*
 * Configures a database task for the default source kind, with primary and fallback settings.
 */
package com.prisarel.login;

public class DefaultAccountSource extends LoginDatabaseTask {
    public DefaultAccountSource(PluginContext context) {
        super(context, SourceKind.DEFAULT, SourceSetting.PRIMARY, SourceSetting.FALLBACK);
    }
}
