/*
 * Adapts a java.util.logging Logger to AppLogger, mapping error to SEVERE, warn to WARNING and
 * info to INFO, with or without a throwable.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PluginLogger implements AppLogger {

    private final Logger logger;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        // The caller chooses T. Any T other than a Logger supertype fails with ClassCastException
        // where the result is assigned.
        return (T) logger;
    }

    @Override
    public void error(String message, Throwable cause) {
        logger.log(Level.SEVERE, message, cause);
    }

    @Override
    public void warn(String message) {
        logger.warning(message);
    }

    @Override
    public void warn(String message, Throwable cause) {
        logger.log(Level.WARNING, message, cause);
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message) {
        logger.severe(message);
    }
}
