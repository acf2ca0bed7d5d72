/*
 * Handler with fixed stage AuthStage.NUMERIC and key NUMERIC_SETTING; only the legacy permission
 * level varies.
 */
package com.prisarel.login;

public class SettingInt extends LoginPermissionHandler {
    public SettingInt(int legacyPermissionLevel) {
        super(legacyPermissionLevel, AuthStage.NUMERIC, MessageKey.NUMERIC_SETTING);
    }
}
