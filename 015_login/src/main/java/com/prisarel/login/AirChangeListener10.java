/*
 * A Bukkit listener that can cancel entity air-change events. Its static initializer computes a
 * flag on AirChangeListener9 from a shared int array. At lowest priority, the handler then sets
 * the cancelled state of each event that EventFilter.handle accepts from that flag.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityAirChangeEvent;

public class AirChangeListener10 implements EventRegistrar6 {

    private static int[] constants;
    private static int cancelEvents;

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEntityAirChange(EntityAirChangeEvent event) {
        if (EventFilter.handle(event)) {
            // A zero flag sets the event uncancelled and a nonzero flag cancels it.
            event.setCancelled(AirChangeListener9.cancelEvents != 0);
        }
    }

    static {
        // This must run first, because the expression below reads constants[0] through
        // constants[2].
        AirChangeListener9.initConstants();
        // In Java, x >>> n | x << -n rotates x right by n bits, and the result is then masked with
        // constants[2].
        AirChangeListener9.cancelEvents =
                (AirChangeListener9.constants[0] >>> AirChangeListener9.constants[1] |
                        AirChangeListener9.constants[0] << -AirChangeListener9.constants[1]) & AirChangeListener9.constants[2];


    }

}
