/*
 * Adapts a Log4j Logger to the LogSink interface by forwarding each message, and cause where
 * given, to the logger method of the same level.
 */
package com.prisarel.login;

import org.apache.logging.log4j.Logger;

public class Log4jLoggerAdapter implements LogSink {
    private final Logger logger;
    @Override
    public void logWarn(String message) {
        this.logger.warn(message);
    }
    /**
     * The cast is unchecked, so a T that Logger does not fit fails with ClassCastException at the
     * caller.
     */
    @Override
    public <T> T provide() {
        return (T) this.logger;
    }
    @Override
    public void logInfo(String message) {
        this.logger.info(message);
    }
    public Log4jLoggerAdapter(Logger logger) {
        this.logger = logger;
    }
    @Override
    public void logWarnWithCause(String message, Throwable cause) {
        this.logger.warn(message, cause);
    }
    @Override
    public void logError(String message) {
        this.logger.error(message);
    }
    @Override
    public void logErrorWithCause(String message, Throwable cause) {
        this.logger.error(message, cause);
    }
}
