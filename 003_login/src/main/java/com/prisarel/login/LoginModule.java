/*
 * Access rule whose only live check is whether the owner's context is valid. isActive, isDefault
 * and allows all return false because their flags evaluate to 0. createMessages flushes the player
 * and returns no messages.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginModule implements AccessRule, ProxyHooks {

    private static int enabledFlag = 0 >>> 129 | 0 << ~129 + 1;

    private static int activeFlag = Integer.reverse(0);

    // size of the array returned by createMessages (always 0)
    private static int messageCount = 0 >>> 124 | 0 << -124;

    private final PluginContext state;

    /**
     * Zero stays 0 under either shift, and masking with ~0 keeps it, so allows always returns
     * false.
     */
    private static int lockFlag = (0 >>> 190 | 0 << ~190 + 1) & ~0;

    @Override
    public boolean isActive() {
        return enabledFlag != 0;
    }

    @Override
    public FlagArray[] createMessages(CommandOwner owner, LoginPlayer player, HookPoint hook,
            Arguments ctx) {
        player.flush();
        return new FlagArray[messageCount];
    }

    @Override
    public PluginContext getTaskKey() {
        return this.state;
    }

    @Override
    public boolean isDefault() {
        return activeFlag != 0;
    }

    @Override
    public boolean isAllowed(CommandOwner owner, LoginPlayer player, HookPoint hook) {
        // The player and hook are ignored here.
        return owner.getContext().isValid();
    }

    @Override
    public boolean allows(CommandOwner owner) {
        return lockFlag != 0;
    }
}
