package com.prisarel.login;

import org.slf4j.Logger;

public class LoggerAdapter implements MessageLogger {

   private final Logger logger;

   @Override
   public void warn(String message) {
      this.logger.warn(message);
   }

   /**
    * Unchecked cast: a T other than the slf4j Logger fails with ClassCastException at the caller's
    * assignment.
    */
   @Override
   public <T> T provide() {
      return (T) this.logger;
   }

   @Override
   public void error(String message, Throwable throwable) {
      this.logger.error(message, throwable);
   }

   @Override
   public void info(String message) {
      this.logger.info(message);
   }

   public LoggerAdapter(Logger logger) {
      this.logger = logger;
   }

   @Override
   public void error(String message) {
      this.logger.error(message);
   }

   @Override
   public void warn(String message, Throwable throwable) {
      this.logger.warn(message, throwable);
   }
}
