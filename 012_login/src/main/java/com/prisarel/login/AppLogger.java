/*
 * Logging contract with error and warning levels that carry a throwable, and info, debug and fine
 * levels that carry only text.
 */
package com.prisarel.login;

public interface AppLogger extends ValueProvider3 {

    void logError(String message, Throwable throwable);

    void logInfo(String message);

    void logDebug(String message);

    void logWarning(String message, Throwable throwable);

    void logFine(String message);
}
