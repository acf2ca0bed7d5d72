/*
 * Abstract logging target: subclasses log a message with an optional argument, flush, and report
 * whether a name is enabled.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public abstract class LogSink<T> {

    public abstract void log(String message, @Nullable Object arg);

    public abstract void flush();

    public abstract boolean isEnabled(String name);
}
