package com.prisarel.login;

/**
 * Both error and fatal carry the throwable that caused them.
 */
public interface LogSink extends ValueProvider {
   void debug(String message);

   void info(String message);

   void error(String message, Throwable cause);

   void warn(String message);

   void fatal(String message, Throwable cause);
}
