/*
 * Cancels the entity air-change events that EventFilter flags. The static initializer fills keys
 * through initKeys and then turns them into a single flag, which every later event reads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener6 implements EventRegistrar6 {

    private static int[] keys;
    private static int airChangeCancelFlag;

    static {

        initKeys(); // initialize keys before anything else

        // ORs keys[0] shifted right by keys[1] with keys[0] shifted left by -keys[1], then masks
        // the result with keys[2]; Java uses only the low five bits of a shift count.
        airChangeCancelFlag = (keys[0] >>> keys[1] | keys[0] << -keys[1]) & keys[2];
    }

    private static void initKeys() {
        keys = new int[3];

        keys[0] = StringDecoder7.decipher("\u0137", (byte) 76, 66).length();
        keys[1] = 0x35 ^ 0x55;
        // The length is negated, so keys[2] is zero or negative, while keys[0] is a plain length
        // and so is never negative.
        keys[2] = -StringDecoder4.decode("\u04b9", (byte) 76, 67).length();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onAirChange(EntityAirChangeEvent event) {
        if (EventFilter.shouldCancel(event)) {
            // Any nonzero flag cancels the event. The handler is registered with ignoreCancelled,
            // so it only sees events that are still uncancelled.
            event.setCancelled(airChangeCancelFlag != 0);
        }
    }

}
