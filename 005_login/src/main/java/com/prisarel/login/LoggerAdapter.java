package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class LoggerAdapter implements LogSink {

   private final Logger logger;

   @Override
   public void logInfo(String message) {
      this.logger.info(message);
   }

   @Override
   public void logWarning(String message) {
      this.logger.error(message);
   }

   @Override
   public void logDebug(String message) {
      this.logger.warn(message);
   }

   @Override
   public void logSevere(String message, Throwable throwable) {
      this.logger.error(message, throwable);
   }

   @Override
   public void logError(String message, Throwable throwable) {
      this.logger.warn(message, throwable);
   }

   @Override
   public <T> T getLogger() {
      return (T)this.logger;
   }
}
