/*
 * Declares one log method that takes a message plus variable arguments, both marked non-null.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface LogSink2 {
    public void log(@NonNull Object message, @NonNull Object ... args);
}
