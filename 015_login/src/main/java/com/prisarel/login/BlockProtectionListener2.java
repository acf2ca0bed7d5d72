/*
 * Cancels block placing and breaking by players whom AccountManager does not report as
 * authenticated. The static block must call initConstants before deriving the flags, because the
 * flag arithmetic reads that array. Each handler passes its flag's non-zero test to setCancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockProtectionListener2 implements EventRegistrar6 {
    private static int defaultFlag;
    private static int blockPlaceFlag;
    private static int[] constants;
    private static int blockBreakFlag;

    static {
        initConstants();

        // Integer.reverse moves the sign bit of MIN_VALUE down to bit 0, giving 1, so an
        // unauthenticated placement is cancelled.
        blockPlaceFlag = Integer.reverse(Integer.MIN_VALUE);
        // Rotates constants[0] right by constants[1]; the result depends on the string lengths
        // stored in constants[2] and constants[3].
        blockBreakFlag = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        defaultFlag = Integer.reverse(Integer.MIN_VALUE);
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = ~18286 & 2115438;
        constants[1] = (20 + 38 - -81 + 110) ^ (53 + 124 - 96 + 91);
        constants[2] = -StringDecoder7.F("\u0534", (byte) 88, 70).length();
        constants[3] = StringDecoder7.A("\u014f", (byte) 88, 65).length();
    }

    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockPlace(BlockPlaceEvent event) {
        // Both handlers run at HIGH priority and ignore events that are already cancelled, so only
        // live events reach this check.
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(blockPlaceFlag != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockBreak(BlockBreakEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(blockBreakFlag != 0);
        }
    }
}
