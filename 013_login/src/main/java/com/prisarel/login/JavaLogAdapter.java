/*
 * Forwards each LogSink call to the java.util.logging Logger given at construction at one fixed
 * Level per method, and resolve hands that Logger back.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaLogAdapter implements LogSink {
    private final Logger logger;

    @Override
    public void logDebug(String message) {
        this.logger.info(message);
    }

    public JavaLogAdapter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void logWarn(String message) {
        this.logger.severe(message);
    }

    @Override
    public void logInfo(String message) {
        this.logger.warning(message);
    }

    @Override
    public void logError(String message, Throwable error) {
        this.logger.log(Level.WARNING, message, error);
    }

    @Override
    public void logWarning(String message, Throwable error) {
        this.logger.log(Level.SEVERE, message, error);
    }

    @Override
    public <T> T resolve() {
        // Unchecked cast: asking for a type Logger is not assignable to fails with
        // ClassCastException at the caller, not here.
        return (T)this.logger;
    }
}
