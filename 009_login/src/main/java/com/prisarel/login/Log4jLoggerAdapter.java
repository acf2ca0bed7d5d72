/*
 * Implements LogSink by forwarding each message, and any Throwable, to a wrapped Log4j Logger at
 * the matching level. provide returns that logger cast unchecked to the caller's chosen type, so a
 * wrong type fails with ClassCastException at the caller.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.apache.logging.log4j.Logger;

@AllArgsConstructor
public class Log4jLoggerAdapter implements LogSink {

    private final Logger logger;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T provide() {
        return (T) this.logger;
    }

    @Override
    public void info(String msg) {
        this.logger.info(msg);
    }

    @Override
    public void error(String msg) {
        this.logger.error(msg);
    }

    @Override
    public void warn(String msg, Throwable thrw) {
        this.logger.warn(msg, thrw);
    }

    @Override
    public void warn(String msg) {
        this.logger.warn(msg);
    }

    @Override
    public void error(String msg, Throwable thrw) {
        this.logger.error(msg, thrw);
    }
}
