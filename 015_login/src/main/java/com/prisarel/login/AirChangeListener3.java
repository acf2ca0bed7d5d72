package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener3
implements EventRegistrar6 {
    private static int[] keys;
    private static int cancelValue;

    static {
        AirChangeListener9.initConstants();
        // Rotates constants[0] right by constants[1] bits, since Java keeps only the low five bits
        // of a shift count, so << -n pairs with >>> n.
        AirChangeListener9.cancelEvents = (AirChangeListener9.constants[0] >>> AirChangeListener9.constants[1] |
                AirChangeListener9.constants[0] << -AirChangeListener9.constants[1]) & AirChangeListener9.constants[2];
    }

    private static void initKeys() {
        AirChangeListener9.constants = new int[3];
        AirChangeListener9.constants[0] = StringDecoder7.A("\u00c5", (byte) 19, 65).length();
        AirChangeListener9.constants[1] = 0x35 ^ 0x55;
        AirChangeListener9.constants[2] = -StringDecoder7.B("\u00c5", (byte) 19, 66).length();
    }

    /**
     * LOWEST runs before other handlers, and ignoreCancelled skips events that are already
     * cancelled.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onAirChange(EntityAirChangeEvent entityAirChangeEvent) {
        if (EventFilter.shouldCancel(entityAirChangeEvent)) {
            // Passes true only when cancelEvents is nonzero; false leaves the event as it was,
            // since it arrives uncancelled.
            entityAirChangeEvent.setCancelled(AirChangeListener9.cancelEvents != 0);
        }
    }
}
