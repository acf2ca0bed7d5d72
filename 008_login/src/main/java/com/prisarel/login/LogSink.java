/*
 * Declares five level-named logging calls, of which severe and warning also take a Throwable, on
 * top of ObjectWrapper.
 */
package com.prisarel.login;

public interface LogSink extends ObjectWrapper {

    public void logSevere(String s, Throwable throwable);

    public void logInfo(String s);

    public void logWarning(String s, Throwable throwable);

    public void logDebug(String s);

    public void logFine(String s);
}
