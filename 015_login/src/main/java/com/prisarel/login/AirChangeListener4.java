/*
 * Stops or lets through changes to an entity's air supply. The listener runs at the lowest
 * priority and skips events that are already cancelled. For each event that EventFilter accepts,
 * it sets the cancelled state from cancelFlag, which is fixed once when the class loads.
 * cancelFlag is derived from the keys table, so initKeys must fill that table before the flag is
 * computed.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener4 implements EventRegistrar6 {

    private static int cancelFlag;
    private static int[] keys;

    private static void initKeys() {
        AirChangeListener4.keys = new int[3];
        AirChangeListener4.keys[0] = StringDecoder7.B("\u0139", (byte) 77, 66).length();
        AirChangeListener4.keys[1] = 0x35 ^ 0x55;
        AirChangeListener4.keys[2] = -StringDecoder7.A("\u0139", (byte) 77, 65).length();
    }

    static {
        AirChangeListener4.initKeys();
        // Rotates keys[0] right by keys[1] bits and masks the result with keys[2]. Java uses only
        // the low five bits of an int shift count, so the left shift by the negated count
        // completes the rotation.
        AirChangeListener4.cancelFlag = (AirChangeListener4.keys[0] >>> AirChangeListener4.keys[1] | AirChangeListener4.keys[0] << -AirChangeListener4.keys[1]) & AirChangeListener4.keys[2];
    }

    /**
     * At LOWEST priority this handler runs before the other priorities, so later handlers can
     * still change the cancelled state it sets.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (EventFilter.accepts(event)) {
            // A non-zero flag cancels the event and zero lets it go on. The same answer applies to
            // every accepted event because the flag never changes after loading.
            event.setCancelled(AirChangeListener4.cancelFlag != 0);
        }
    }
}
