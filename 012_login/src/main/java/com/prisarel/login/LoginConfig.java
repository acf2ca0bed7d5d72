/*
 * Entry loader bound to a player context and ConfigFile.LF_CONFIG.
 */
package com.prisarel.login;

public class LoginConfig extends EncryptedEntryLoader {

    public LoginConfig(Player2 context) {
        super(context, ConfigFile.LF_CONFIG);
    }
}
