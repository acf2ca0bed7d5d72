/*
 * Implements a login check whose three switch methods report false, because each flag constant is
 * zero. isAllowed follows the enabled state in the plugin settings, and getItems refreshes the
 * account but offers no results.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginGate implements Checker, AuthHook {

    private static final int defaultLevel = 0;
    private static final int restrictedFlag = 0;
    private static final int enabledFlag = 0;
    private static final int activeFlag = 0;

    private final @Getter PluginContext context;

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    @Override
    public boolean isAllowed(PluginHost plugin, AuthPlayer account, LoginSession session) {
        return plugin.getSettings().isEnabled();
    }

    @Override
    public LoginResult[] getItems(PluginHost plugin, AuthPlayer account, LoginSession session, Messenger2 messenger) {
        account.refresh();
        // defaultLevel is 0, so the returned array is always empty.
        return new LoginResult[defaultLevel];
    }

    @Override
    public boolean isSessionEnabled(PluginHost plugin) {
        return enabledFlag != 0;
    }

    @Override
    public boolean isEnabled() {
        return restrictedFlag != 0;
    }
}
