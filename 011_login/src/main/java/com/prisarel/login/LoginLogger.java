package com.prisarel.login;

public interface LoginLogger extends ValueSupplier {

    void logError(String msg, Throwable t);

    void logWarning(String msg, Throwable t);

    void logDebug(String msg);

    void logInfo(String msg);

    void logWarn(String msg);
}
