/*
 * A logging contract with five levels; the error and warning methods also take a throwable.
 */
package com.prisarel.login;

public interface PluginLogger extends MessageTarget {

    void logError(String message, Throwable throwable);

    void logDebug(String message);

    void logInfo(String text);

    void logTrace(String message);

    void logWarning(String message, Throwable throwable);
}
