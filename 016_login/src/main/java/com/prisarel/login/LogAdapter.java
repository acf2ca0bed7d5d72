/*
 * Adapts an SLF4J Logger to LogSink, forwarding each message, with its throwable where one is
 * given, to a level method of the wrapped logger.
 */
package com.prisarel.login;

import org.slf4j.Logger;

public class LogAdapter implements LogSink {

   private final Logger logger;

   public LogAdapter(Logger logger) {
      this.logger = logger;
   }

   @Override
   public <T> T supply() {
      // The cast is unchecked, so a caller that expects a type the logger does not implement gets
      // a ClassCastException at its own assignment.
      return (T) this.logger;
   }

   @Override
   public void trace(String message) {
      this.logger.error(message);
   }

   @Override
   public void debug(String message, Throwable throwable) {
      this.logger.error(message, throwable);
   }

   @Override
   public void info(String message) {
      this.logger.info(message);
   }

   @Override
   public void error(String message, Throwable throwable) {
      this.logger.warn(message, throwable);
   }

   @Override
   public void warn(String message) {
      this.logger.warn(message);
   }
}
