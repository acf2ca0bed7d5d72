/*
 * Sends a message built from the given arguments to a non-null sender.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface MessageSender5 {
    void sendMessage(@NonNull Object sender, @NonNull Object... args);
}
