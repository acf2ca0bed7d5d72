/*
 * Implements LoginPluginApi by forwarding each message, and any Throwable, to one method of the
 * wrapped SLF4J Logger, and hands that Logger back through getValue.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class Slf4jLoggerAdapter implements LoginPluginApi {

   private final Logger logger;

   @Override
   public void debug(String message) {
      this.logger.info(message);
   }

   @Override
   public void warn(String message) {
      this.logger.error(message);
   }

   @Override
   public void info(String message) {
      this.logger.warn(message);
   }

   @Override
   public void error(String message, Throwable throwable) {
      this.logger.error(message, throwable);
   }

   @Override
   public void fatal(String message, Throwable throwable) {
      this.logger.warn(message, throwable);
   }

   @Override
   public <T> T getValue() {
      // Unchecked cast: asking for any type the Logger does not implement fails with
      // ClassCastException at the caller's assignment.
      return (T)this.logger;
   }
}
