/*
 * Permission handler built from a given length, with the default stage and welcome message key
 * fixed.
 */
package com.prisarel.login;

public class IndexedValue extends LoginPermissionHandler {

    public IndexedValue(int length) {
        super(length, AuthStage.defaultStage, MessageKey.welcomeKey);
    }
}
