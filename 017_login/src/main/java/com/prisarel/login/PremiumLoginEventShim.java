/*
 * Returns the player field of a PremiumLoginEvent by casting this through Object. It throws
 * ClassCastException unless the instance is one.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.PremiumLoginEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class PremiumLoginEventShim extends AbstractCustomEvent {
    private Player player;

    @Override
    public Player getPlayer() {
        return ((PremiumLoginEvent) (Object) this).player;
    }
}
