/*
 * Single-method interface that takes a non-null sender object and variable arguments.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface Sender {
    void send(@NonNull Object sender, @NonNull Object... args);
}
