/*
 * Platform-neutral plugin contract covering the logger, command registration that returns a
 * LifecycleHook, sender lookup by name, cache flushing and the session callback.
 */
package com.prisarel.login;

import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginPlugin2 extends Unwrappable {

    Logger getLogger();

    LifecycleHook registerCommand(@NonNull AbstractCommand<?> command);

    PlayerSender getSender(@NonNull String name);

    void flushCache();

    MessageCallback getSessions();

}
