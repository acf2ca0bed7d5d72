package com.prisarel.login;

public interface LoginLogger extends ValueProvider {

    void logError(String msg, Throwable t);

    void logWarning(String msg, Throwable t);

    void logDebug(String msg);

    void logInfo(String msg);

    void logWarn(String msg);
}
