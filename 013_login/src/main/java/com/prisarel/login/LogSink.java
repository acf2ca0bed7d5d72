package com.prisarel.login;

/**
 * Logging callbacks. The Throwable variants record a cause alongside the message.
 */
public interface LogSink extends ValueResolver {
    void logInfo(String message);

    void logError(String message, Throwable throwable);

    void logWarn(String message);

    void logDebug(String message);

    void logWarning(String message, Throwable throwable);
}
