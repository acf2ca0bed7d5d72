/*
 * Forwards LogSink calls to a wrapped java.util.logging Logger, each method at one fixed level,
 * and returns the Logger itself through get2.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Lombok makes logger private and final and generates a constructor that takes it.
 */
@FieldDefaults(
   level = AccessLevel.PRIVATE,
   makeFinal = true
)
@RequiredArgsConstructor
public class LoggerAdapter implements LogSink {

   Logger logger;

   @Override
   public void debug(String message) {
      this.logger.severe(message);
   }

   @Override
   public void error(String message, Throwable e) {
      this.logger.log(Level.WARNING, message, e);
   }

   @Override
   public void warn(String message, Throwable e) {
      this.logger.log(Level.SEVERE, message, e);
   }

   @Override
   public void info(String message) {
      this.logger.warning(message);
   }

   @Override
   public void trace(String message) {
      this.logger.info(message);
   }

   /**
    * Unchecked cast: if the caller's T is not compatible with Logger, a ClassCastException is
    * thrown at the call site, not here.
    */
   @Override
   public <T> T get2() {
      return (T) this.logger;
   }
}
