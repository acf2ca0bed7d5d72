/*
 * Logging contract with one method per level. Only error and debug also take a Throwable, and
 * every logger is also a ValueStore.
 */
package com.prisarel.login;

public interface ConsoleLogger extends ValueStore {

    void info(String msg);

    void error(String msg, Throwable thr);

    void warn(String msg);

    void debug(String msg, Throwable thr);

    void trace(String msg);

}
