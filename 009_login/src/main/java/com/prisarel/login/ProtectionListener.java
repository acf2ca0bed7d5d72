/*
 * Cancels sign edits, block breaks and block placements by players the AccountService reports as
 * restricted, leaving other players' events alone. Each handler skips events that are already
 * cancelled and sets the cancel flag from a static int.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

@RequiredArgsConstructor
public class ProtectionListener implements EventListener {

    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1.
     */
    private static int cancelBlockPlace = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Shift distances count mod 32: >>> 155 is >>> 27, turning 2^27 into 1, and << -155 is << 5,
     * which pushes it past bit 31 to 0, so the value is 1.
     */
    private static int cancelBlockBreak = (134217728 >>> 155 | 134217728 << -155) & ~0;

    /**
     * >>> 62 acts as >>> 30 and gives 1, while << -62 acts as << 2 and overflows to 0, so the
     * value is 1.
     */
    private static int cancelSignChange = 1073741824 >>> 62 | 1073741824 << -62;

    private final AccountService guard;

    /**
     * LOWEST priority lets this check run before other handlers of the event.
     */
    @EventHandler(
            priority = EventPriority.LOWEST,
            ignoreCancelled = true
    )
    public void onSignChange(SignChangeEvent event) {
        if (guard.isRestricted(event.getPlayer())) {
            // The flag is nonzero, so this cancels the event.
            event.setCancelled(cancelSignChange != 0L);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockBreak(BlockBreakEvent event) {
        if (guard.isRestricted(event.getPlayer())) {
            event.setCancelled(cancelBlockBreak != 0L);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGH,
            ignoreCancelled = true
    )
    public void onBlockPlace(BlockPlaceEvent event) {
        if (guard.isRestricted(event.getPlayer())) {
            event.setCancelled(cancelBlockPlace != 0L);
        }
    }
}
