package com.prisarel.login;

/**
 * The optional listeners LoginBootstrap registers at the Bukkit start: each module that has a
 * listener gets it registered with the host (LoginBootstrap calls this enum LoginMode, 015 has an unrelated interface ListenerModule; PluginHooks'
 * LoginMode is another enum). No part of the first commit declares it and no caller names a
 * module. The listeners it would hold are 015's optional Bukkit listeners on EventRegistrar6
 * (EntityDamageListener, SwapHandListener, BlockProtectionListener, …), all out of the build
 * (015 section: cannot compile), so it has none until they come in.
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
