/*
 * Adapts an SLF4J Logger to LogSink with remapped levels: warning and fine messages go to error,
 * debug and severe messages go to warn, and only info keeps its level.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class LoggerAdapter2 implements LogSink {

  private final Logger logger;

  @Override
  @SuppressWarnings("unchecked")
  public <T> T unwrap() {
    // Returns the wrapped Logger cast unchecked to whatever type the caller expects.
    return (T) logger;
  }

  @Override
  public void logInfo(String message) {
    this.logger.info(message);
  }

  @Override
  public void logWarning(String message, Throwable throwable) {
    this.logger.error(message, throwable);
  }

  @Override
  public void logDebug(String message) {
    this.logger.warn(message);
  }

  @Override
  public void logFine(String message) {
    this.logger.error(message);
  }

  @Override
  public void logSevere(String message, Throwable throwable) {
    this.logger.warn(message, throwable);
  }
}
