package com.prisarel.login;

public interface MessageLogger extends BaseSession {

    boolean isLoggable(String text);

    String getName();

    void log(String message);

    /**
     * String.format runs first, so a bad pattern throws before anything is logged.
     */
    default void logFormatted(String pattern, Object... args) {
        String message = String.format(pattern, args);
        log(message);
    }

    default LogLevel getLevel() {
        return this instanceof PlayerSession ? LogLevel.PLAYER : LogLevel.DEFAULT;
    }
}
