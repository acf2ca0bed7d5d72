/*
 * Exposes a player on a custom Bukkit event; getPlayer reads the player field through a
 * PremiumLoginEvent-typed view of the event itself.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.PremiumLoginEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class BukkitPremiumLoginEvent extends AbstractCustomEvent {

    private Player player;

    @Override
    public Player getPlayer() {
        return ((PremiumLoginEvent) (Object) this).player;
    }
}
