/*
 * Login check that hands AbstractLoginCheck the PROTECTED Argon2 mode and the PROTECTED_MODULE
 * message key.
 */
package com.prisarel.login;

public class ProtectedModule extends AbstractLoginCheck {

    public ProtectedModule(PluginContext3 context) {
        super(context, Argon2Mode.PROTECTED, MessageKey.PROTECTED_MODULE);
    }
}
