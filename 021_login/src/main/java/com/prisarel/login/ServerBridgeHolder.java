/*
 * Picks one TitleSender when the class loads and returns that same instance on every call. It
 * tries DirectTitleSender first, then ReflectiveTitleSender if that constructor throws, and
 * finally EmptyPlayerListener.
 */
package com.prisarel.login;

public class ServerBridgeHolder {
    private static TitleSender instance;

    static {
        try {
            instance = new DirectTitleSender();
        } catch (Throwable e) {
            try {
                instance = new ReflectiveTitleSender();
            } catch (Throwable e2) {
                instance = new EmptyPlayerListener();
            }
        }
    }

    static TitleSender getInstance() {
        return instance;
    }
}
