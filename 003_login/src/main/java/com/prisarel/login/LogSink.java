/*
 * Logging sink with five levels, where error and warn also carry a throwable.
 */
package com.prisarel.login;

public interface LogSink extends ValueProvider {
   void error(String message, Throwable throwable);

   void warn(String message, Throwable throwable);

   void info(String message);

   void debug(String message);

   void trace(String message);
}
