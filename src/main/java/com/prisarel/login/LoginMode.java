package com.prisarel.login;

/**
 * The two ways PluginHooks hooks the packet plugin: MODERN when the class it looks for is there,
 * else LEGACY; the mode's handler is registered as a listener. No part of the first commit declares
 * the enum. What stops its handlers: the listeners they are, in no part; the caller tells nothing
 * of what either listens to (the packet listeners themselves are LoginManager's, which PluginHooks
 * creates beside it), and the class it looks for is hidden text. 017's Bukkit main hands its
 * LEGACY/MODERN stage to BukkitEventListener.legacyListener/modernListener, which no part declares
 * either. So each handler is a listener that registers nothing.
 */
public enum LoginMode {
    MODERN,
    LEGACY;

    final ObjectListener handler = core -> {
    };

    public ObjectListener getHandler() {
        return handler;
    }
}
