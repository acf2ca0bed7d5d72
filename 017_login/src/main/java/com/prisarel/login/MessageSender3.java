/*
 * Contract for sending one or more message objects to a receiver, with both parameters marked
 * non-null.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface MessageSender3 {

    void send(@NonNull Object receiver, @NonNull Object... messages);

}
