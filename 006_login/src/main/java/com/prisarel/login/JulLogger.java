/*
 * Adapts MessageLogger calls onto a java.util.logging Logger, passing each message and throwable
 * straight through, while unwrap hands back that same Logger.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JulLogger implements MessageLogger {

    private final Logger logger;

    public JulLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void severe(String msg, Throwable throwable) {
        logger.log(Level.SEVERE, msg, throwable);
    }

    @Override
    public void warn(String msg) {
        logger.severe(msg);
    }

    @Override
    public void info(String msg) {
        logger.info(msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    @Override
    public void debug(String msg) {
        logger.warning(msg);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        // The cast is unchecked, so asking for a type other than Logger fails with
        // ClassCastException at the caller's assignment.
        return (T) logger;
    }
}
