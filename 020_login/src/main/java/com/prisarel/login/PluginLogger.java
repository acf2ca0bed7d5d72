package com.prisarel.login;

/**
 * Adds levelled logging to BaseLogger; error and failure messages also carry a Throwable.
 */
public interface PluginLogger extends BaseLogger {
    void logInfo(String message);
    void logWarning(String message);
    void logError(String message, Throwable t);
    void logDebug(String message);
    void logFailure(String message, Throwable t);
}
