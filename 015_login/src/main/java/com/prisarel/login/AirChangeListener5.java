/*
 * Handles entity air-change events at the lowest priority, before other listeners, and sets the
 * cancelled state from cancelFlag for events that ChatFilter accepts.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

/**
 * Cancels entity air changes for events matched by ChatFilter.
 */
public class AirChangeListener5 implements EventRegistrar6 {

    /**
     * Fixed once when the class loads; matching events are cancelled only when this is nonzero.
     */
    private static final int cancelFlag = u3b8u3bbu3c0u3bbu3bau3a6u3c2u3bau3bdu3b4u3b1u3c3u3c4.F("", (byte) 28, 70).length()
            & -u394u3b6u3b7u3a0u3c1u3b6u3b9u3c6.E("", (byte) 28, 69).length();

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (ChatFilter.matches(event)) {
            event.setCancelled(cancelFlag != 0);
        }
    }
}
