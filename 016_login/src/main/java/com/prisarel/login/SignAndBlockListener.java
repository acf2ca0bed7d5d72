package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Cancels sign edits, block breaks and block placements by players whose LoginPlayer the
 * SessionCache does not report as authenticated. Each handler resolves the player through the
 * plugin's player manager and cancels with a flag that evaluates to 1, so the condition is always
 * true.
 */
public class SignAndBlockListener implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final SessionCache authManager;
    /**
     * 4 >>> 2 is 1 and 4 << -2 shifts by 30, overflowing to 0, so the flag is 1.
     */
    private static int cancelBlockBreak = (4 >>> 2 | 4 << -2) & ~0;
    private static int cancelSignChange;
    /**
     * 256 >>> 136 shifts by 136 mod 32 = 8, giving 1, and 256 << -136 shifts by 24, overflowing to
     * 0, so the flag is 1.
     */
    private static int cancelBlockPlace = (256 >>> 136 | 256 << ~136 + 1) & ~0;

    static {
        // Integer.reverse(Integer.MIN_VALUE) is 1, so the check in onSignChange cancels the event.
        cancelSignChange = Integer.reverse(Integer.MIN_VALUE);
    }

    /**
     * LOWEST priority runs before other handlers, and ignoreCancelled skips events that are
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = this.plugin.getPlayerManager().getLoginPlayer(player);
        if (!this.authManager.isAuthenticated(loginPlayer)) {
            event.setCancelled(cancelSignChange != 0);
        }
    }

    /**
     * HIGH runs after lower priorities, so earlier handlers may already have cancelled the event,
     * and ignoreCancelled then skips it.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = this.plugin.getPlayerManager().getLoginPlayer(player);
        if (!this.authManager.isAuthenticated(loginPlayer))
            event.setCancelled(cancelBlockBreak != 0);
    }

    public SignAndBlockListener(nLoginBukkit plugin, SessionCache authManager) {
        this.plugin = plugin;
        this.authManager = authManager;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        LoginPlayer loginPlayer = this.plugin.getPlayerManager().getLoginPlayer(player);
        if (!this.authManager.isAuthenticated(loginPlayer))
            event.setCancelled(cancelBlockPlace != 0);
    }
}
