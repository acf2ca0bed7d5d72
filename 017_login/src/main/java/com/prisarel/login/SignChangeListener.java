/*
 * Listens for sign edits and cancels them for players that SessionManager does not report as
 * authenticated, provided a stored flag is nonzero. The flag is set once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.SignChangeEvent;

public class SignChangeListener implements ListenerRegistrar {
    private static int[] values;

    static {
        Flags.initValues();
    }

    private static void initValues() {
        // One slot, holding the length of a decoded string.
        Flags.values = new int[1];
        Flags.values[0] = TextUnshifter.decryptShift127("",
                (byte) 35, 65).length();
    }

    // Sign edits by players that are not authenticated are cancelled when the stored flag is set.
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void accept(SignChangeEvent event) {
        if (!SessionManager.authenticatePlayer(event.getPlayer())) {
            // Running at LOWEST lets later handlers see this cancellation; events cancelled
            // earlier never reach here because of ignoreCancelled.
            event.setCancelled(Flags.values[0] != 0);
        }
    }
}
