/*
 * Bukkit listener that cancels sign edits, block placement and block breaking for players the
 * SessionManager does not report as registered. Each handler looks up the player's LoginPlayer in
 * the plugin's session store, then asks authService. The cancel flags evaluate to 1, so the cancel
 * call passes true.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

@RequiredArgsConstructor
public class ProtectionListener implements EventRegistrar6 {

    private static int cancelSignChange = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift distances are masked to five bits: 1024 >>> 10 is 1 and 1024 << 22 overflows to 0, so
     * this is 1.
     */
    private static int cancelPlace = 1024 >>> 106 | 1024 << ~106 + 1;
    /**
     * Likewise 32768 >>> 15 is 1 and 32768 << 17 overflows to 0, giving 1.
     */
    private static int cancelBreak = 32768 >>> 79 | 32768 << -79;

    private final nLoginBukkit plugin;
    private final SessionManager authService;

    /**
     * LOWEST priority runs this before other handlers; ignoreCancelled skips it once the edit is
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getSessions().findSession(player);
        if (!authService.isRegistered(loginPlayer)) event.setCancelled(cancelSignChange != 0);
    }

    /**
     * HIGH runs after LOWEST, LOW and NORMAL handlers, so this check comes late.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getSessions().findSession(player);
        if (!authService.isRegistered(loginPlayer)) event.setCancelled(cancelPlace != 0);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = plugin.getSessions().findSession(player);
        if (!authService.isRegistered(loginPlayer)) event.setCancelled(cancelBreak != 0);
    }
}
