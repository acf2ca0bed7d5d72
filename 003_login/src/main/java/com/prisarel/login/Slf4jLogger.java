package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class Slf4jLogger implements LogSink {

    private final org.slf4j.Logger logger;

    @Override
    public <T> T getLogger() {
        return (T) logger;
    }

    @Override
    public void warn(String s, Throwable throwable) {
        logger.error(s, throwable);
    }

    @Override
    public void debug(String s) {
        logger.error(s);
    }

    @Override
    public void trace(String s) {
        logger.info(s);
    }

    @Override
    public void info(String s) {
        logger.warn(s);
    }

    @Override
    public void error(String s, Throwable throwable) {
        logger.warn(s, throwable);
    }
}
