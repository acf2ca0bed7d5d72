/*
 * Bukkit listener that, for players whom SessionCache.canInteract rejects, cancels sign edits and
 * block breaks according to BlockEventGuard flag fields. Sign changes are handled at LOWEST
 * priority and block breaks at HIGH, and ignoreCancelled means neither handler runs for events
 * that are already cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class ProtectionListener implements EventRegistrar6 {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (SessionCache.canInteract(event.getPlayer())) {
            return;
        }

        // Any nonzero flag cancels the edit; zero leaves the event uncancelled.
        event.setCancelled(BlockEventGuard.flagSign != 0);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (SessionCache.canInteract(event.getPlayer())) {
            return;
        }

        event.setCancelled(BlockEventGuard.flagBreak != 0);
    }

    private static int unusedFlag;
    private static int[] flags;
    private static int cancelBlockBreak;
    private static int cancelSignChange;

    /**
     * Writes BlockEventGuard.blockConstants rather than this class's fields; two of its four
     * entries are lengths of StringDecoder7 results.
     */
    private static void initFlags() {
        BlockEventGuard.blockConstants = new int[4];
        BlockEventGuard.blockConstants[0] = 2115438 & ~18286;
        BlockEventGuard.blockConstants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
        BlockEventGuard.blockConstants[2] = -StringDecoder7.D("", (byte)35, 68).length();
        BlockEventGuard.blockConstants[3] = StringDecoder7.C("", (byte)35, 67).length();
    }
}
