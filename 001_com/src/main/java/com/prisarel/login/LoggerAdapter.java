/*
 * Adapts a java.util.logging.Logger to the LoginPluginApi logging methods, each forwarding its
 * message, and its throwable where one is given, to the wrapped logger at a fixed level.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoggerAdapter implements LoginPluginApi {

    private final Logger logger;

    @Override
    public void debug(String message) {
        logger.info(message);
    }

    @Override
    public void info(String message) {
        logger.warning(message);
    }

    @Override
    public void warn(String message) {
        logger.severe(message);
    }

    @Override
    public void fatal(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    /**
     * The cast is unchecked, so the caller chooses T; asking for anything other than a Logger
     * supertype fails with ClassCastException where the result is assigned.
     */
    @Override
    public <T> T getValue() {
        return (T) logger;
    }
}
