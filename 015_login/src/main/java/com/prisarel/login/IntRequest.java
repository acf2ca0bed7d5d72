/*
 * Permission handler for a slot, fixed to the integer stage and its prompt.
 */
package com.prisarel.login;

public class IntRequest extends LoginPermissionHandler {

    public IntRequest(int slot) {
        super(slot, AuthStage.INTEGER, MessageKey.INTEGER_PROMPT);
    }
}
