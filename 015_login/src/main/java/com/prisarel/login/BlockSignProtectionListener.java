package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;

public class BlockSignProtectionListener implements EventRegistrar6 {

    private static int breakCancelFlag;
    private static int[] flags;
    private static int extraFlag;
    private static int signCancelFlag;

    /**
     * HIGH lets most other listeners run first. Because of ignoreCancelled, only breaks that no
     * earlier listener cancelled reach this.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        if (!AccountManager.isAuthenticated(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    /**
     * LOWEST runs first, so every later listener already sees the sign change cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        if (!AccountManager.isAuthenticated(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

}
