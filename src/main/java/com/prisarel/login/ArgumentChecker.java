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

    public static void checkNotEmpty(String name, String value) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException(name);
        }
    }
}
