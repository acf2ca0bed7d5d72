package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

/**
 * Listener that may cancel air-change events, decided by a switch computed once when the class
 * loads.
 */
public class AirChangeListener11 implements EventRegistrar6 {

    private static int[] keys;

    /**
     * LOWEST priority runs this before other handlers, and events that are already cancelled are
     * skipped.
     */
    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onEntityAirChange(EntityAirChangeEvent event) {
        // Events that do not match are left untouched. Matching ones are cancelled only while the
        // switch is nonzero.
        if (ChatFilter.matches(event)) {
            event.setCancelled(AirChangeListener9.cancelEvents != 0);
        }
    }

    private static void initKeys() {
        AirChangeListener9.constants = new int[3];
        AirChangeListener9.constants[0] =
                StringDecoder7.D("\u03e4", (byte)5, 68)
                .length();
        AirChangeListener9.constants[1] = 0x35 ^ 0x55;
        AirChangeListener9.constants[2] =
                -StringDecoder7.C("\u03e4", (byte)5, 67)
                .length();
    }

    static {
        AirChangeListener9.initConstants();
        // Rotates constants[0] right by the low five bits of constants[1], then masks with
        // constants[2].
        AirChangeListener9.cancelEvents = (AirChangeListener9.constants[0]
                >>> AirChangeListener9.constants[1]
                | AirChangeListener9.constants[0]
                << -AirChangeListener9.constants[1])
                & AirChangeListener9.constants[2];
    }

}
