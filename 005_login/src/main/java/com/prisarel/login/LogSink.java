package com.prisarel.login;

public interface LogSink extends AccountStore2 {

  void logInfo(String message);

  void logWarning(String message);

  void logDebug(String message);

  void logError(String message, Throwable throwable);

  void logSevere(String message, Throwable throwable);
}
