/*
 * Single-method callback contract taking a sender and a variable argument list, both marked
 * non-null.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface ArgumentHandler {

    void handle(@NonNull Object sender, @NonNull Object... args);

}
