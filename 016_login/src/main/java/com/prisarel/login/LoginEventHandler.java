/*
 * Builds a DatabaseSyncTask for the given AccountRegistry using the default key and two fixed
 * action types.
 */
package com.prisarel.login;

public class LoginEventHandler extends DatabaseSyncTask {

    public LoginEventHandler(AccountRegistry accountRegistry) {
        super(accountRegistry, ConfigDefaults.defaultKey,
                ActionType.ensureFlagA,
                ActionType.fileLoadFlag);
    }
}
