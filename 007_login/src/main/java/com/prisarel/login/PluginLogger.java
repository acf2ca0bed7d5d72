/*
 * Logging contract with info, warn and debug messages, plus error and severe levels that carry a
 * throwable.
 */
package com.prisarel.login;

public interface PluginLogger extends BaseLogger {
    void info(String message);
    void warn(String message);
    void error(String message, Throwable throwable);

    void debug(String message);
    void severe(String message, Throwable throwable);
}
