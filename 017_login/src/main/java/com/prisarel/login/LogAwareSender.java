/*
 * Declares sending operations for arbitrary objects, plain text and typed commands, plus access to
 * a logger and a message-callback factory, all on top of PluginBase.
 */
package com.prisarel.login;

import java.util.logging.Logger;

import lombok.NonNull;

public interface LogAwareSender extends PluginBase {
    PlayerSender sendObject(@NonNull Object o);

    LifecycleHook sendTyped(@NonNull AbstractCommand<?> command);

    PlayerSender sendText(@NonNull String s);

    Logger getLogger();

    MessageCallback createSender();
}
