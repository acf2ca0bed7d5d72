/*
 * Declares a named channel that can send, broadcast, create and refresh messages, with an optional
 * attach hook.
 */
package com.prisarel.login;

import javax.annotation.CheckReturnValue;

import lombok.NonNull;

public interface ChatChannel {

    /**
     * Empty by default, so implementers need not override it.
     */
    default void onAttach() {
    }

    SqlDatabase2 sendMessage(@NonNull String server, @NonNull String... message);

    SqlDatabase2 broadcastMessage(@NonNull String target, @NonNull String... message);

    @CheckReturnValue
    SqlQuery createMessage(@NonNull String pluginName);

    void refresh();

    String getName();
}
