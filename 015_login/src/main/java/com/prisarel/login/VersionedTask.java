/*
 * Permission handler built from a minimum version together with the default stage and default key.
 */
package com.prisarel.login;

public class VersionedTask extends LoginPermissionHandler {

    public VersionedTask(int versionMin) {
        super(versionMin, LoginStage.DEFAULT_STAGE, LoginKey.DEFAULT_KEY);
    }

}
