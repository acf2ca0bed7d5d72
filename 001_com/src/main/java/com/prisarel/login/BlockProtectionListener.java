package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Stops restricted players from changing blocks or signs.
 */
@RequiredArgsConstructor
public class BlockProtectionListener
implements ListenerRegistrar {
    private static boolean cancelPlace = true;
    private static boolean cancelBreak = true;
    private static boolean cancelSign = true;
    private final LoginFilter loginGate;

    /**
     * ignoreCancelled skips events already cancelled. HIGH lets lower-priority handlers see the
     * event first.
     */
    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (this.loginGate.isRestricted(event.getPlayer())) {
            event.setCancelled(cancelPlace);
        }
    }

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (this.loginGate.isRestricted(event.getPlayer())) {
            event.setCancelled(cancelBreak);
        }
    }

    /**
     * LOWEST runs before other handlers, so a restricted player's sign edit is cancelled early.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onSignChange(SignChangeEvent event) {
        if (this.loginGate.isRestricted(event.getPlayer())) {
            event.setCancelled(cancelSign);
        }
    }
}
