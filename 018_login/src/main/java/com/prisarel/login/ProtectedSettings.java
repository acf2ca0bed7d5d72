package com.prisarel.login;

public class ProtectedSettings extends AccountSyncTask {

    public ProtectedSettings(AuthPlugin authPlugin) {
        super(authPlugin, MessageFormat.PROTECTED_SETTINGS, Channel2.primary, Channel2.secondary);
    }

}
