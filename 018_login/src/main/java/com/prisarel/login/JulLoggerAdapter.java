package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class JulLoggerAdapter implements LoginPluginApi {

    private final Logger logger;

    /**
     * Unchecked cast: asking for anything but a java.util.logging.Logger fails with
     * ClassCastException at the call site.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        return (T) logger;
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    /**
     * warn maps to WARNING and error to SEVERE, with or without a throwable.
     */
    @Override
    public void warn(String message) {
        logger.warning(message);
    }

    @Override
    public void error(String message) {
        logger.severe(message);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

}
