package com.prisarel.login;

/**
 * The two ways PluginHooks hooks the packet plugin: MODERN when the class it looks for is there,
 * else LEGACY; the mode's handler is registered as a listener. No part of the first commit declares
 * the enum and its caller tells nothing of what either handler listens to (the packet listeners
 * themselves are LoginManager's, which PluginHooks creates beside it), so each handler is a
 * listener that registers nothing.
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
