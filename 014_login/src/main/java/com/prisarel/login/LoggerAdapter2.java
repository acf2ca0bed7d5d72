/*
 * Adapts an SLF4J Logger to ProfileLogger, and each method logs at an SLF4J level that differs
 * from its own name: verbose goes to info, trace and error go to warn, and warn and debug go to
 * error.
 */
package com.prisarel.login;

import org.slf4j.Logger;

public class LoggerAdapter2 implements ProfileLogger {

    private final Logger logger;

    public LoggerAdapter2(Logger logger) {
        this.logger = logger;
    }

    @Override
    public <T> T getLogger() {
        // Unchecked cast: the caller's chosen T is not checked here, so a mismatched type fails
        // with ClassCastException at the caller's assignment.
        return (T) logger;
    }

    @Override
    public void verbose(String message) {
        logger.info(message);
    }

    @Override
    public void trace(String message) {
        logger.warn(message);
    }

    @Override
    public void warn(String message) {
        logger.error(message);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }
}
