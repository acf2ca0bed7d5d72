/*
 * Contract for delivering one or more message objects to a receiver, with both parameters marked
 * non-null.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface MessageDispatcher {

    void dispatch(@NonNull Object receiver, @NonNull Object... messages);

}
