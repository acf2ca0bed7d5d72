package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerAdapter implements ProfileLogger {
    private final Logger logger;

    @Override
    public void debug(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    public LoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void trace(String message) {
        logger.warning(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public  <T> T getLogger() {
        return (T) logger;
    }

    @Override
    public void verbose(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.severe(message);
    }
}
