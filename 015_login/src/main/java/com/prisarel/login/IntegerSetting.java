package com.prisarel.login;

/**
 * Stage and message key are fixed; only the value differs per instance.
 */
public class IntegerSetting extends LoginPermissionHandler {
    public IntegerSetting(int value) {
        super(value, AuthStage.NUMBER, MessageKey.INTEGER_SETTING);
    }
}
