package com.prisarel.login;

public interface ListenerDelegate {

    ClassLoaderController getDispatcher();

    default void dispatchEvent(DelegatingSession session) {
        getDispatcher().setHandler(session);
    }

    default void dispatchId(int id) {
        getDispatcher().setRetries(id);
    }
}
