/*
 * Cancels player interactions with entities that InteractionFilter matches. Whether to cancel
 * comes from a flag that the static initializer sets once, before any event arrives.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

public class EntityInteractListener4 implements ListenerRegistrar {

    private static int[] interactFlags;

    static {
        InteractionCancelListener.initCancelFlags();
    }

    /**
     * LOWEST priority runs this handler before the others, so later handlers see the cancelled
     * state.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        if (InteractionFilter.matches(event)) {
            // Cancels only when the flag is non-zero; unmatched events are left untouched.
            event.setCancelled(InteractionCancelListener.cancelFlags[0] != 0);
        }
    }

    private static void initCancelFlags() {
        InteractionCancelListener.cancelFlags = new int[1];
        InteractionCancelListener.cancelFlags[0] = StringDecoder13.decodeIndexed127Alt("\u009f", (byte) 0x6D, 65).length();
    }

}
