package com.prisarel.login;

import com.prisarel.login.api.events.SessionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

/**
 * Event type whose getPlayer reads the player field through its SessionEvent view.
 */
public class SessionEventPlayer extends AbstractCustomEvent {

    private Player player;

    // Reads the player through this instance viewed as a SessionEvent.
    @Override
    public Player getPlayer() {
        return ((SessionEvent) (Object) this).player;
    }
}
