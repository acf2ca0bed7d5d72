/*
 * Handler whose stage is fixed to AuthStage.NUMERIC and message key to NUMERIC_SETTING; only the
 * legacy permission level is passed in.
 */
package com.prisarel.login;

public class FallbackSetting extends LoginPermissionHandler {

    public FallbackSetting(int legacyPermissionLevel) {
        super(legacyPermissionLevel, AuthStage.NUMERIC, MessageKey.NUMERIC_SETTING);
    }
}
