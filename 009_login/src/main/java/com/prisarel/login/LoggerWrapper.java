package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

/**
 * Puts LoggerAdapter in front of an SLF4J Logger supplied through the Lombok-generated
 * constructor. Each adapter method forwards its message, and the throwable where one is given, as
 * one call on that logger. provide returns the logger itself, cast unchecked to the caller's type.
 */
@RequiredArgsConstructor
public class LoggerWrapper implements LoggerAdapter {
    private final Logger logger;

    @Override
    public void warn(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    @Override
    public void info(String message) {
        logger.error(message);
    }

    @Override
    public void debug(String message) {
        logger.warn(message);
    }

    @Override
    public void fatal(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public <T> T provide() {
        return (T) logger;
    }
}
