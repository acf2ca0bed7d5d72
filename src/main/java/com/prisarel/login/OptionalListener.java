package com.prisarel.login;

/**
 * The optional listeners LoginBootstrap registers at the Bukkit start: each module that has a
 * listener gets it registered with the host (LoginBootstrap calls this enum LoginMode, 015 has an unrelated interface ListenerModule; PluginHooks'
 * LoginMode is another enum). No part of the first commit declares it and no caller names a
 * module, so it has none.
 */
public enum OptionalListener {
    ;

    final ObjectListener listener = null;

    public boolean hasListener() {
        return listener != null;
    }

    public ObjectListener getListener() {
        return listener;
    }
}
