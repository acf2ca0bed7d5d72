/*
 * Cancels block placing, block breaking and sign editing for players that AccountManager does not
 * report as authenticated. The static initializer fills keys first, then sets one int flag per
 * event. Each handler cancels its event only when that flag is nonzero. Sign changes run at LOWEST
 * priority and the block events at HIGH, and all three skip events that are already cancelled.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

public class ProtectionListener2 implements EventRegistrar6 {

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(cancelPlace != 0);
        }
    }
	
	private static int[] keys;

    private static int cancelPlace;
    private static int cancelBreak;

    private static int cancelSign;

    // Derives the cancel flags from the key table
    static {
        // Must run first because the cancelBreak expression reads keys.
        initKeys();
        // Integer.reverse moves the single top bit of MIN_VALUE to bit 0, which gives 1, so
        // placement is cancelled. cancelSign gets 1 the same way.
        cancelPlace = Integer.reverse(Integer.MIN_VALUE);
        cancelBreak = keys[0]
                >>> keys[1] | keys[0]
                << (keys[1] ^ keys[2])
                + keys[3];
        cancelSign = Integer.reverse(Integer.MIN_VALUE);
    }

    private static void initKeys() {

        keys = new int[4];
        keys[0] = ~0x476e & 0x20476e;
        keys[1] = 20 + 38 - -81 + 110 ^ 53
                + 124 - 96 + 91;
        keys[2] = -StringDecoder7.E("\u0510", (byte) 52, 69).length();
        keys[3] = StringDecoder7.D("\u0471", (byte) 52, 68).length();
    }
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(cancelSign != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!AccountManager.isAuthenticated(event.getPlayer())) {
            event.setCancelled(cancelBreak != 0);
        }
    }

}
