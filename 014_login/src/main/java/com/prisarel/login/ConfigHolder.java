/*
 * Implements a guard policy and handle provider around a PluginContext supplied at construction.
 * Its chat-action hook disconnects the session and returns an empty array. Both flag queries
 * return false because their static fields are 0, and checkState reports whether the call-site
 * table's settings are set.
 */
package com.prisarel.login;

public class ConfigHolder implements GuardPolicy, HandleProvider {
    private final PluginContext delegate;
    private static int activeFlag = Integer.reverse(0);
    private static int arraySize = (0 >>> 14 | 0 << -14) & ~0;
    private static int enabledFlag = (0 >>> 108 | 0 << -108) & ~0;

    @Override
    public ChatAction[] getChatActions(CallSiteTable cst, PlayerSession ps, DataStore ds) {
        // The disconnect happens before the result is built, so every call ends the session
        // whatever the caller does with the empty array.
        ps.disconnect();
        return new ChatAction[arraySize];
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean checkState(CallSiteTable cst, PlayerSession ps, DataStore ds) {
        return cst.getSettings().isSet();
    }

    @Override
    public boolean isActive() {
        return activeFlag != 0;
    }

    @Override
    public PluginContext getDelegate() {
        return delegate;
    }

    public ConfigHolder(PluginContext delegate) {
        this.delegate = delegate;
    }
}
