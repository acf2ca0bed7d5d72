/*
 * Forwards the LoginLogger calls to a java.util.logging Logger supplied through the Lombok-made
 * constructor, passing any Throwable along with its message.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoggerAdapter implements LoginLogger {

    private final Logger logger;

    @Override
    public void logDebug(String text) {
        logger.info(text);
    }

    @Override
    public void logWarning(String text, Throwable e) {
        logger.log(Level.SEVERE, text, e);
    }

    @Override
    public <T> T getLogger() {
        // The cast is unchecked, so asking for any type other than Logger fails at the caller with
        // ClassCastException.
        return (T) logger;
    }

    @Override
    public void logWarn(String text) {
        logger.warning(text);
    }

    @Override
    public void logError(String text, Throwable e) {
        logger.log(Level.WARNING, text, e);
    }

    @Override
    public void logInfo(String text) {
        logger.severe(text);
    }

}
