package com.prisarel.login;

import javax.annotation.Nullable;

public interface PlayerConnectionLog {

    void log(String key, @Nullable String message, @Nullable String path, @Nullable String detail, @Nullable String tag);

    Player2 getContext();

    default void logNamed(String key, String message, String detail) {
        this.log(key, message, null, detail, null);
    }

    default void logMessage(String key, String message) {
        this.log(key, message, null, null, null);
    }

    default void logDetail(String key, String detail) {
        this.log(key, null, null, detail, null);
    }

    default void logCause(String key, String cause) {
        this.log(key, null, cause, null, null);
    }

    default void logPlain(String key) {
        this.log(key, null, null, null, null);
    }

    default void logPath(String key, String message, String path) {
        // make sure the path starts with a slash
        if (!path.isEmpty() && path.charAt(0) != '/') {
            path = '/' + path;
        }
        this.log(key, message, path, null, null);
    }

    void sendBatch(int count, AccessHandler[] handlers);

    default void logTagged(String key, String message, String tag) {
        this.log(key, message, null, null, tag);
    }

    /**
     * Unlike logPath, this passes the path on without adding a leading slash.
     */
    default void logTitled(String key, String message, String path) {
        this.log(key, message, path, null, null);
    }

    void logLine(String key, String line);

    /**
     * This goes through logPath, so "a/b" is logged as "/a/b".
     */
    default void logPair(String key, String path) {
        this.logPath(key, null, path);
    }

    static PlayerConnectionLog create(ConnectionSettings settings, Player2 player, ChannelRegistration registration) {
        // The logger option is read from the settings once, when the logger is created.
        return new LoggerImpl(player, registration, settings.getLoggerOption());
    }
}
