/*
 * Adapts a Log4j Logger to MessageLogger by forwarding each message, and any throwable, to a Log4j
 * level; getLogger hands back the wrapped Logger.
 */
package com.prisarel.login;

import org.apache.logging.log4j.Logger;

public class Log4jLoggerAdapter implements MessageLogger {
  private final Logger logger;
  
  public Log4jLoggerAdapter(Logger logger) {
    this.logger = logger;
  }
  
  @Override
  public void warn(String message) {
    this.logger.error(message);
  }
  
  @Override
  public void info(String message) {
    this.logger.info(message);
  }
  
  @Override
  public void severe(String message, Throwable throwable) {
    this.logger.error(message, throwable);
  }
  
  @Override
  public void debug(String message) {
    this.logger.warn(message);
  }
  
  @Override
  public void error(String message, Throwable throwable) {
    this.logger.warn(message, throwable);
  }
  
  @Override
  public <T> T getLogger() {
    // The cast is unchecked, so a caller expecting a type other than Logger gets a
    // ClassCastException at its assignment.
    return (T)this.logger;
  }
}
