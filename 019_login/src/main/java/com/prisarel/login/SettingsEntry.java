/*
 * Connection in ENTRY mode, passing PRIMARY then SECONDARY auth modes upward.
 */
package com.prisarel.login;

public class SettingsEntry extends AbstractAuthMeConnectionImpl {

    public SettingsEntry(ConnectionSettings settings) {
        super(settings, Mode.ENTRY, AuthMode.PRIMARY, AuthMode.SECONDARY);
    }
}
