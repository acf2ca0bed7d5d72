/*
 * Stops players who are not logged in from editing signs or placing blocks: each handler asks
 * AccountManager.isAuthenticated for the event's player and, when that is false, cancels the event
 * if the matching BlockEventGuard flag is non-zero. The flags are set once in the static block,
 * before any event can arrive.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class SignAndBlockListener implements EventRegistrar6 {
    private static int propsF;
    private static int[] keys;
    private static int blockProps;

    static {
        BlockEventGuard.initBlockConstants();
        // Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, so flagPlace
        // and flagSign both become 1 and the cancel tests below are true.
        BlockEventGuard.flagPlace = Integer.reverse(Integer.MIN_VALUE);
        BlockEventGuard.flagBreak = (BlockEventGuard.blockConstants[0] >>> BlockEventGuard.blockConstants[1]) |
                (BlockEventGuard.blockConstants[0] << (BlockEventGuard.blockConstants[1] ^ BlockEventGuard.blockConstants[2]) + BlockEventGuard.blockConstants[3]);
        BlockEventGuard.flagSign = Integer.reverse(Integer.MIN_VALUE);
    }

    private static void initKeys() {
        BlockEventGuard.blockConstants = new int[4];
        BlockEventGuard.blockConstants[0] = ~0x476e & 0x20476e;
        BlockEventGuard.blockConstants[1] = (20 + 38 - -81 + 110) ^ (53 + 124 - 96 + 91);
        BlockEventGuard.blockConstants[2] = -StringDecoder7.F("\u050b", (byte) 47, 70).length();
        BlockEventGuard.blockConstants[3] = StringDecoder7.B("\u00fd", (byte) 47, 66).length();
    }

    /**
     * LOWEST priority runs this before other listeners, and ignoreCancelled skips events already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(BlockEventGuard.flagSign != 0);
        }
    }

    /**
     * Runs at HIGH priority, so lower-priority listeners have already seen the placement.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(BlockEventGuard.flagPlace != 0);
        }
    }
}
