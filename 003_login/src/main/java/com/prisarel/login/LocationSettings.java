/*
 * Configures the inherited handler with the LOCATION mode and LOCATION message key.
 */
package com.prisarel.login;

public class LocationSettings extends AbstractAuthHandler {

    public LocationSettings(PluginContext2 contextTable2) {
        super(contextTable2, AuthMode.LOCATION, MessageKey.LOCATION);
    }
}
