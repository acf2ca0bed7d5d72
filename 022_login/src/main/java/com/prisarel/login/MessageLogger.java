package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageLogger {
    void send(String message, @Nullable String resultId, @Nullable String rawMessage, @Nullable String debugData, @Nullable String error);

    void sendPacket(int id, HandlerResult[] results);

    void sendMessage(String message, String rawMessage);

    Player2 getSettings();

    default void info(String message, String resultId) {
        send(message, resultId, null, null, null);
    }

    default void logMessage(String message, String rawMessage) {
        logAt(message, null, rawMessage);
    }

    default void logDebug(String message, String resultId, String debugData) {
        send(message, resultId, null, debugData, null);
    }

    // prefixes the command with a slash when it is missing
    default void logAt(String message, @Nullable String resultId, String rawMessage) {
        if (!rawMessage.isEmpty() && rawMessage.charAt(0) != '/') {
            rawMessage = '/' + rawMessage;
        }
        send(message, resultId, rawMessage, null, null);
    }

    default void logError(String message, String resultId, String error) {
        send(message, resultId, null, null, error);
    }

    default void warn(String message, String resultId) {
        send(message, null, null, resultId, null);
    }

    default void debug(String message, String debugData) {
        send(message, null, debugData, null, null);
    }

    default void log(String message, String resultId, String rawMessage) {
        send(message, resultId, rawMessage, null, null);
    }

    static MessageLogger create(LoginEvent2 event, Player2 target) {
        LogLevel level = event.getLevel().resolve();
        switch (level) {
            case MESSAGES:
                return new ClickableMessenger(target);
            case PACKETS:
                return new MessageSender(target);
            case ERRORS: {
                if (BukkitPlayerSender.isAvailable()) {
                    return new MessageSender(target);
                }
                return new ClickableMessenger(target);
            }
            default:
                throw new UnsupportedOperationException(StringDecoder7.B("", (byte)121, 66) + level);
        }
    }
}
