/*
 * Cancels sign edits by any player that AccountManager.authenticatePlayer rejects. LOWEST priority
 * makes it run before other handlers, so they see the event already cancelled. ignoreCancelled
 * skips events that are cancelled already.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.SignChangeEvent;

public class SignProtectionListener implements com.prisarel.login.ncore.bukkit.events.ListenerRegistrar {

    private static int[] constants;

    static {
        initConstants();
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        Player player = e.getPlayer();
        if (!AccountManager.authenticatePlayer(player)) {
            // The cancel flag is whether constants[0], a string length fixed at class load, is
            // non-zero.
            e.setCancelled(SignProtectionListener.constants[0] != 0);
        }
    }

    private static void initConstants() {
        SignProtectionListener.constants = new int[1];
        SignProtectionListener.constants[0] = StringDecoderA.unscramble("\u04dc", (byte) 23, 70)
                .length();
    }


}
