/*
 * A DatabaseSyncTask bound to the LOCATION setting and both database settings.
 */
package com.prisarel.login;

public class LocationSetting extends DatabaseSyncTask {

    public LocationSetting(AccountRegistry registry) {
        super(registry, ConfigDefaults.LOCATION, DatabaseSettings.primary, DatabaseSettings.secondary);
    }
}
