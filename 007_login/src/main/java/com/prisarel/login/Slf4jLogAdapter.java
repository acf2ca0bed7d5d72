/*
 * Adapts PluginLogger calls to an SLF4J Logger supplied through the Lombok-generated constructor,
 * with shifted levels: error and debug go to warn, while severe and warn go to error.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class Slf4jLogAdapter implements PluginLogger {
  private final Logger logger;

  @Override
  public void error(String message, Throwable cause) {
    logger.warn(message, cause);
  }

  @Override
  public void info(String message) {
    logger.info(message);
  }

  @Override
  public void severe(String message, Throwable cause) {
    logger.error(message, cause);
  }

  @Override
  public void warn(String message) {
    logger.error(message);
  }

  /**
   * The caller chooses T, so asking for a type that the Logger does not implement fails with a
   * ClassCastException at the call site.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T getLogger() {
    return (T) logger;
  }

  @Override
  public void debug(String message) {
    logger.warn(message);
  }
}
