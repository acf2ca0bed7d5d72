/*
 * An event that carries the Player it was built for, exposed both as a public final field and
 * through getPlayer.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class SessionEvent extends AbstractCustomEvent {

    public final Player player;

    public SessionEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

}
