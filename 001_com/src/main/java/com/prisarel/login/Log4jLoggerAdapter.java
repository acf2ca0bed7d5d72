package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class Log4jLoggerAdapter implements LoginPluginApi {

  private final Logger logger;

  @Override
  public void warn(String text) {
    logger.error(text);
  }

  @Override
  public void fatal(String text, Throwable throwable) {
    logger.warn(text, throwable);
  }

  @Override
  public void error(String text, Throwable throwable) {
    logger.error(text, throwable);
  }

  @Override
  public void info(String text) {
    logger.warn(text);
  }

  @Override
  public void debug(String text) {
    logger.info(text);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getValue() {
    return (T) logger;
  }
}
