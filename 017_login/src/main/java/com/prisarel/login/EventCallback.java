/*
 * Declares a callback taking a non-null event and any number of extra arguments.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface EventCallback {
    void accept(@NonNull Object event, @NonNull Object... args);
}
