/*
 * Bukkit listener that stops players who are not authenticated from editing signs or breaking
 * blocks. Whether it cancels is read from the BlockEventGuard flags.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class ProtectionListener3 implements EventRegistrar6 {

    private static int auxFlag;
    private static int breakFlag;
    private static int signFlag;

    /**
     * LOWEST priority runs before other handlers, and ignoreCancelled means this handler never
     * sees events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            // Cancels only when flagSign is non-zero; with zero the event goes on uncancelled.
            event.setCancelled(BlockEventGuard.flagSign != 0);
        }
    }

    /**
     * HIGH priority runs after the LOWEST, LOW and NORMAL handlers, so they act on the break
     * before this check.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(BlockEventGuard.flagBreak != 0);
        }
    }

    private static void initLookupTables() {
        BlockEventGuard.blockConstants = new int[4];
        BlockEventGuard.blockConstants[0] = ~0x476e & 0x20476e;
        BlockEventGuard.blockConstants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
        BlockEventGuard.blockConstants[2] = -StringDecoder7.E("\u0504", (byte) 40, 69).length();
        BlockEventGuard.blockConstants[3] = StringDecoder7.B("\u00ef", (byte) 40, 66).length();
    }

}
