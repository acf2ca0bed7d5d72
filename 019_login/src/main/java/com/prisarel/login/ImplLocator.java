/*
 * Picks one PlayerNotifier when the class loads. It tries PlayerTitleNotifier first, then
 * ModernAdapter if that constructor throws a ReflectiveOperationException, and otherwise
 * NoOpPlayerListener, so getImpl always returns an instance.
 */
package com.prisarel.login;

public class ImplLocator {

    private static PlayerNotifier impl;

    static {
        try {
            impl = new PlayerTitleNotifier();
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            if (impl == null) {
                impl = new ModernAdapter();
            }
        } catch (ReflectiveOperationException ignored) {
        }

        if (impl == null) {
            impl = new NoOpPlayerListener();
        }
    }

    static PlayerNotifier getImpl() {
        return impl;
    }
}
