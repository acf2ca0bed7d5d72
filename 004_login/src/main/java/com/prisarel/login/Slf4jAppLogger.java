package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

/**
 * The SLF4J adapter of LoginPluginApi, whose levels Log4jLoggerAdapter and LoggerAdapter map the
 * same way (debug to info, info to warn, warn to error, fatal to warn with cause).
 */
@RequiredArgsConstructor
public class Slf4jAppLogger implements LoginPluginApi {
    private final Logger logger;

    @Override
    public void debug(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.error(message);
    }

    /**
     * Always the SLF4J Logger; asking for another type throws ClassCastException at the caller.
     */
    @Override
    public <T> T getValue() {
        return (T) logger;
    }

    @Override
    public void error(String message, Throwable cause) {
        // Passing cause as the last argument makes SLF4J log its stack trace.
        logger.error(message, cause);
    }

    @Override
    public void fatal(String message, Throwable cause) {
        logger.warn(message, cause);
    }

    @Override
    public void info(String message) {
        logger.warn(message);
    }
}
