/*
 * Adapts an SLF4J Logger to the LoginLogger interface, passing each message, and any throwable, to
 * a single logger call.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;

@AllArgsConstructor
public class Slf4jLogger implements LoginLogger {

  private final Logger logger;

  @Override
  public void logWarn(String message) {
    logger.warn(message);
  }

  @Override
  public void logInfo(String message) {
    logger.error(message);
  }

  @Override
  public <T> T unwrap() {
    return (T) logger;
  }

  @Override
  public void logDebug(String message) {
    logger.info(message);
  }

  @Override
  public void logWarning(String message, Throwable ex) {
    logger.error(message, ex);
  }

  @Override
  public void logError(String message, Throwable ex) {
    logger.warn(message, ex);
  }
}
