/*
 * Hands the core context, default Argon2 mode and DEFAULT_CONFIG key to LoginSecurityBase.
 */
package com.prisarel.login;

public class DefaultConfig extends LoginSecurityBase {

    public DefaultConfig(PluginContext core) {
        super(core, Argon2Mode.DEFAULT, MessageKey2.DEFAULT_CONFIG);
    }
}
