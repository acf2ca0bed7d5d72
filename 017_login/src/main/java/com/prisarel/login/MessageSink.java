/*
 * Contract for sending a message to a recipient, with values to substitute into it.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface MessageSink {
    void send(@NonNull Object recepient, @NonNull Object... replacements);
}
