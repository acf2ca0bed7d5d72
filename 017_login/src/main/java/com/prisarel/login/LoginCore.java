/*
 * The host contract: it registers commands and returns lifecycle hooks, exposes a logger, and
 * looks up senders by player name.
 */
package com.prisarel.login;

import java.util.logging.Logger;

import lombok.NonNull;

public interface LoginCore extends Unwrappable {

    LifecycleHook registerCommand(@NonNull AbstractCommand<?> abstractCommand);

    Logger getLogger();

    PlayerSender getPlayerSender(@NonNull String player);
}
