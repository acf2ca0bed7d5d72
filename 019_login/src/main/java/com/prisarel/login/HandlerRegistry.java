package com.prisarel.login;

public class HandlerRegistry {

    private static ChatDispatcher handler;

    static {
        // If reflective setup fails, a handler that ignores every message is used, so getHandler
        // never returns null.
        try {
            handler = new ReflectiveHandler();
        } catch (ReflectiveOperationException ignored) {
        }

        if (handler == null) {
            handler = (player, message) -> {
            };
        }
    }

    static ChatDispatcher getHandler() {
        return handler;
    }
}
