/*
 * Logging callback taking a message plus format parameters, all marked as non-null.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface MessageLogger {
    void log(@NonNull Object message, @NonNull Object... params);
}
