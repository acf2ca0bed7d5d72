/*
 * Cancels block placing, block breaking and sign editing by players who are not logged in, so they
 * cannot change the world before logging in. Each handler asks AccountManager whether the player
 * is logged in and returns early if so. Otherwise it sets the event's cancelled state from a flag
 * on BlockEventGuard that the static block fills once, when the class loads.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BuildProtectionListener implements EventRegistrar6 {
    private static int[] keys;
    private static int flag1;
    private static int flag2;
    private static int flag3;

    private static void initKeys() {
        BlockEventGuard.blockConstants = new int[4];
        BlockEventGuard.blockConstants[0] = 2097152;
        BlockEventGuard.blockConstants[1] = 85;
        BlockEventGuard.blockConstants[2] = -StringDecoder7.B("\u014f", (byte) 88, 66).length();
        BlockEventGuard.blockConstants[3] = StringDecoder7.C("\u04dd", (byte) 88, 67).length();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent object) {
        if (AccountManager.isLoggedIn(object.getPlayer())) return;
        // flagPlace is set to 1 in the static block, so a placement by a player who is not logged
        // in is cancelled.
        object.setCancelled(BlockEventGuard.flagPlace != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent object) {
        if (AccountManager.isLoggedIn(object.getPlayer())) return;
        // LOWEST priority runs this before the HIGH handlers. flagSign is also 1, so the sign edit
        // is cancelled.
        object.setCancelled(BlockEventGuard.flagSign != 0);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent object) {
        if (AccountManager.isLoggedIn(object.getPlayer())) return;
        // flagBreak comes from shifts of blockConstants, two of which depend on StringDecoder7
        // results; any nonzero value cancels the break.
        object.setCancelled(BlockEventGuard.flagBreak != 0);
    }

    // Cancel flags are derived from obfuscated constants.
    static {
        BlockEventGuard.initBlockConstants();
        // MIN_VALUE has only its top bit set, and reversing the bits moves that bit to the bottom,
        // which gives 1.
        BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
        BlockEventGuard.flagBreak = BlockEventGuard.blockConstants[0] >>> BlockEventGuard.blockConstants[1] | BlockEventGuard.blockConstants[0] << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2]) + BlockEventGuard.blockConstants[3];
        BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
    }
}
