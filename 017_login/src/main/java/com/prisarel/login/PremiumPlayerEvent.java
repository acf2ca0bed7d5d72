/*
 * Custom Bukkit event whose getPlayer casts this event to PremiumLoginEvent and reads that class's
 * player field.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.PremiumLoginEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class PremiumPlayerEvent extends AbstractCustomEvent {

    private Player player;

    @Override
    public Player getPlayer() {
        return ((PremiumLoginEvent) (Object) this).player;
    }

}
