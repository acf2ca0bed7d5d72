/*
 * Cancels sign edits, block placement and block breaking by any player that AccountManager does
 * not report as authenticated. When the class loads, it first fills BlockEventGuard's constants
 * and then sets the guard's three flags. Each handler cancels its event only while the matching
 * flag is nonzero. Because of ignoreCancelled, the handlers skip events another listener has
 * already cancelled.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockProtectionListener3 implements EventRegistrar6 {

    private static int cancelPlace;

    static {
        BlockEventGuard.initKeys();
        // Integer.MIN_VALUE has only its top bit set, so reversing its bits gives 1. The flag is
        // therefore nonzero, and placements by unauthenticated players are cancelled.
        BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
        // This flag is built from blockConstants, so initKeys must fill that array first. Breaks
        // by unauthenticated players are cancelled only if the result is nonzero.
        BlockEventGuard.flagBreak = BlockEventGuard.blockConstants[0]
                >>> BlockEventGuard.blockConstants[1] | BlockEventGuard.blockConstants[0]
                << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2])
                + BlockEventGuard.blockConstants[3];
        // The same reversal gives 1 here, so sign edits by unauthenticated players are cancelled.
        BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
    }

    /**
     * With LOWEST priority, this handler runs before the other handlers of this event, so later
     * listeners see the sign change already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player p = event.getPlayer();
        if (!AccountManager.isAuthenticated(p)) {
            event.setCancelled(BlockEventGuard.flagSign != 0);
        }
    }

    /**
     * With HIGH priority, this handler runs after the LOWEST through NORMAL handlers have already
     * seen the placement.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player p = event.getPlayer();
        if (!AccountManager.isAuthenticated(p)) {
            event.setCancelled(BlockEventGuard.flagPlace != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();
        if (!AccountManager.isAuthenticated(p)) {
            event.setCancelled(BlockEventGuard.flagBreak != 0);
        }
    }

    private static void initKeys() {
        int[] keys = new int[4];

        int a = ~0x476E;
        int b = 0x20476e;
        keys[0] = a & b;

        int c = 20 + 38 - -81 + 110;
        int d = 53 + 124 - 96 + 91;
        keys[1] = c ^ d;

        int e = StringDecoder20.decode("\u0539", (byte) 0x5D, 70).length();
        int f = -e;
        keys[2] = f;

        int g = StringDecoder16.decode("\u04ec", (byte) 0x5D, 68).length();
        keys[3] = g;

        BlockEventGuard.blockConstants = keys;
    }
}
