package com.prisarel.login;

public interface DelegatingHandler {
    LoginBootstrap2 getHandle();

    default void forwardCode(int code) {
        getHandle().handleCode(code);
    }

    default void forwardEvent(RequestEvent event) {
        getHandle().handleEvent(event);
    }
}
