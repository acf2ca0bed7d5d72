/*
 * Logging contract taking a non-null message object and non-null extra arguments.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface LogWriter {
    void log(@NonNull Object arg, @NonNull Object ... objects);
}
