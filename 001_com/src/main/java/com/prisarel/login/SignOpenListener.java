/*
 * Cancels a sign-open event whenever the injected filter says to.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerSignOpenEvent;

@RequiredArgsConstructor
public class SignOpenListener implements ListenerRegistrar {

    /**
     * Integer.reverse turns the lowest-bit-only MIN_VALUE into 1, so setCancelled receives true.
     */
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    private final LoginFilter validator;

    @EventHandler
    public void onPlayerSignOpen(PlayerSignOpenEvent event) {
        // Only sets cancellation when shouldCancel is true, leaving the event's state untouched
        // otherwise.
        if (this.validator.shouldCancel(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
