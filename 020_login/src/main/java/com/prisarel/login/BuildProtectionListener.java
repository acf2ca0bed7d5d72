/*
 * Blocks building for players the AuthenticationFlow reports as restricted: block placing, sign
 * text edits and block breaking are each cancelled while checker.isRestricted returns true for the
 * acting player, and left alone otherwise.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

@AllArgsConstructor
public class BuildProtectionListener implements EventRegistrar6 {

    /**
     * Shift distances use only their low five bits: 186 & 31 = 26 gives 2^26 >>> 26 = 1, and -186
     * & 31 = 6 gives 2^26 << 6, which overflows to 0, so the value is 1. The two sibling constants
     * also come out as 1, so each handler passes true.
     */
    private static final int cancelBlockPlace = 67108864 >>> 186 | 67108864 << ~186 + 1;
    private static final int cancelSignChange = (16384 >>> 238 | 16384 << -238) & ~0;
    private static final int cancelBlockBreak = 2048 >>> 171 | 2048 << ~171 + 1;

    private final AuthenticationFlow checker;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e) {
        if (checker.isRestricted(e.getPlayer())) {
            e.setCancelled(cancelBlockPlace != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent e) {
        if (checker.isRestricted(e.getPlayer())) {
            e.setCancelled(cancelSignChange != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        if (checker.isRestricted(e.getPlayer())) {
            e.setCancelled(cancelBlockBreak != 0);
        }
    }
}
