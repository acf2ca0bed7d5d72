/*
 * Looks up player sessions by nickname or by player object, turns commands into lifecycle hooks,
 * and saves.
 */
package com.prisarel.login;

import lombok.NonNull;

public interface SessionRegistry extends PluginBase {
    PlayerSender get(@NonNull String nickname);

    PlayerSender get(@NonNull Object player);

    LifecycleHook process(@NonNull AbstractCommand<?> command);

    void save();
}
