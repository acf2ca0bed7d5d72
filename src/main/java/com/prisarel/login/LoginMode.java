package com.prisarel.login;

import java.util.function.Supplier;

/**
 * The two ways PluginHooks.hookPlugins sets a premium player's skin once the packet plugin is
 * there (beside LoginManager): MODERN when the class it looks for is there, else LEGACY; the mode's
 * handler is registered as a listener. No part of the first commit declares the enum. Its handlers,
 * after 014's BukkitLoginComponents, which at the same place registers the Paper profile listener
 * (PreLoginProfileListener) when Paper's profile method is there, else the ProtocolLib one
 * (SkinPropertyListener): MODERN is SkinLoginListener (the skin set on Paper's PlayerProfile at
 * pre-login), LEGACY is SkinPropertyListener (the skin set on the ProtocolLib game profile at
 * login); both read the pending premium entries. The handler is created when it is asked for. The
 * class PluginHooks looks for is hidden text.
 */
public enum LoginMode {
    MODERN(SkinLoginListener::new),
    LEGACY(SkinPropertyListener::new);

    private final Supplier<ObjectListener> handler;

    LoginMode(Supplier<ObjectListener> handler) {
        this.handler = handler;
    }

    public ObjectListener getHandler() {
        return handler.get();
    }
}
