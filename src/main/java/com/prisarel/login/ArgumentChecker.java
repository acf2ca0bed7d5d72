package com.prisarel.login;

/** The argument checks that the plugin's constructors and setters make: a null value fails under its name. */
public final class ArgumentChecker {

    private ArgumentChecker() {
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    /**
     * Fails with the message when the condition holds (AuthGate: an account action started on the
     * server's primary thread; its own login check calls it from an async task).
     */
    public static void check(String message, boolean failed) {
        if (failed) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkNotEmpty(String name, String value) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name);
        }
    }
}
