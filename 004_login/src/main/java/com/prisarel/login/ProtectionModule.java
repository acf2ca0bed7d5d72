/*
 * Auth check bound to the protected chat mode and the protection message key.
 */
package com.prisarel.login;

public class ProtectionModule extends AbstractAuthCheck {

    public ProtectionModule(PluginContext plugin) {
        super(plugin, ChatMode.PROTECTED, MessageKey.PROTECTION);
    }
}
