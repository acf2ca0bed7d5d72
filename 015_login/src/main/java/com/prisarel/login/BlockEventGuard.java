/*
 * Cancels block breaking, block placing and sign editing for players that AccountManager does not
 * report as logged in. Each handler checks login state, then cancels according to its own static
 * flag, which the static initializer resolves once at class load. initBlockConstants must run
 * first because flagBreak is computed from the array it fills. ignoreCancelled means no handler
 * sees an event another listener already cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockEventGuard implements EventRegistrar6 {

    static int flagPlace;
    static int flagBreak;
    static int[] blockConstants;
    static int flagSign;

    // The flag values are stored in encoded form and resolved at class load
    static {
        initBlockConstants();
        // Integer.reverse moves the single set bit of MIN_VALUE to bit 0, so flagPlace and
        // flagSign are 1 and their handlers always cancel for a player who is not logged in.
        flagPlace = Integer.reverse(Integer.MIN_VALUE);
        flagBreak = blockConstants[0] >>> blockConstants[1]
                | blockConstants[0] << (blockConstants[1] ^ blockConstants[2]) + blockConstants[3];
        flagSign = Integer.reverse(Integer.MIN_VALUE);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!AccountManager.isLoggedIn(event.getPlayer())) {
            event.setCancelled(flagBreak != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!AccountManager.isLoggedIn(event.getPlayer())) {
            event.setCancelled(flagPlace != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!AccountManager.isLoggedIn(event.getPlayer())) {
            event.setCancelled(flagSign != 0);
        }
    }

    static void initBlockConstants() {
        blockConstants = new int[4];
        blockConstants[0] = ~0x476e & 0x20476e;
        blockConstants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
        blockConstants[2] = -StringDecoder7.F("\u0528", (byte) 76, 70).length();
        blockConstants[3] = StringDecoder7.B("\u0137", (byte) 76, 66).length();
    }
}
