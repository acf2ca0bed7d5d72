/*
 * Builds a LoginPermissionHandler from a number, always paired with AuthStage.stage and
 * MessageKey.message.
 */
package com.prisarel.login;

public class IntSettingEntry extends LoginPermissionHandler {

    public IntSettingEntry(int number) {
        super(number, AuthStage.stage, MessageKey.message);
    }
}
