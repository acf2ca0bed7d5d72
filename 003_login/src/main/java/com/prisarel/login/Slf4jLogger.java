package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class Slf4jLogger implements LoginPluginApi {

    private final org.slf4j.Logger logger;

    @Override
    public <T> T getValue() {
        return (T) logger;
    }

    @Override
    public void error(String s, Throwable throwable) {
        logger.error(s, throwable);
    }

    @Override
    public void warn(String s) {
        logger.error(s);
    }

    @Override
    public void debug(String s) {
        logger.info(s);
    }

    @Override
    public void info(String s) {
        logger.warn(s);
    }

    @Override
    public void fatal(String s, Throwable throwable) {
        logger.warn(s, throwable);
    }
}
