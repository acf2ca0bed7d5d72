/*
 * Adapts a Log4j Logger to ProfileLogger by forwarding each message, with any throwable, to one of
 * the wrapped logger's level methods.
 */
package com.prisarel.login;

import org.apache.logging.log4j.Logger;

public class Log4jProfileLogger implements ProfileLogger {

  private final Logger logger;

  public Log4jProfileLogger(Logger logger) {
    this.logger = logger;
  }

  /**
   * The cast is unchecked, so asking for any type but a Logger fails with ClassCastException where
   * the result is used.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T unwrap() {
    return (T) this.logger;
  }

  @Override
  public void debug(String message, Throwable throwable) {
    this.logger.error(message, throwable);
  }

  @Override
  public void verbose(String message) {
    this.logger.info(message);
  }

  @Override
  public void trace(String message) {
    this.logger.warn(message);
  }

  @Override
  public void warn(String message) {
    this.logger.error(message);
  }

  @Override
  public void error(String message, Throwable throwable) {
    this.logger.warn(message, throwable);
  }
}
