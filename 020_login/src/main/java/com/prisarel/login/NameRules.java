/*
 * Acts as a name gate for logins. isAllowed reads a name attribute from the connection and passes
 * it to the account and pattern checks only when both clocks are active. isActive and isStrict
 * always return false, handle does nothing, and resolveAll sends the default message and returns
 * no ciphers.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class NameRules implements Checker, AuthHook {

    private final PluginContext context;

    @Override
    public boolean isActive(PluginHost plugin) {
        return false;
    }

    @Override
    public StringCipher3[] resolveAll(PluginHost plugin, AuthPlayer record, ServerConnection2 source, Messenger2 commandView) {
        MessageSender.send(record, MessageKey2.DEFAULT_KEY, new Object[0]);
        return new StringCipher3[0];
    }

    @Override
    public boolean isAllowed(PluginHost settings, AuthPlayer message, ServerConnection2 commands) {
        // A missing name denies at once; a non-String attribute throws ClassCastException here.
        String name = (String) commands.getAttribute(AttributeKey2.key);
        if (name == null) {
            return false;
        }
        // Both clocks must be active; either one inactive denies.
        if (!Clock.primary.isActive() || !Clock.secondary.isActive()) {
            return false;
        }
        AccountRecord2 entry = commands.getScheduler();
        // Example: a registered, blocked account passes whatever its name, while a registered,
        // unblocked account whose name matches the pattern is denied.
        if (entry.isRegistered()) {
            // true unless the account is unblocked and its name matches the pattern
            return !(!entry.isBlocked() && CallSiteBootstrap.getPattern().matcher(name).matches());
        }
        return false;
    }

    @Override
    public void handle(PluginHost profile, AuthPlayer command, ServerConnection2 source, Messenger2 sink, AuthMode mode) {
    }

    @Override
    public boolean isStrict() {
        return false;
    }

    @Override
    public PluginContext getContext() {
        return context;
    }
}
