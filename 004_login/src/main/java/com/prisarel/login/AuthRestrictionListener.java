/*
 * Stops players whose session the authentication service does not allow from editing signs,
 * placing blocks or breaking blocks. Each handler looks up the player's auth record through the
 * plugin's player manager. It returns early when the session is allowed and otherwise cancels the
 * event.
 */
package com.prisarel.login;


import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

@RequiredArgsConstructor
public class AuthRestrictionListener implements EventRegistrar6 {

    // each of these evaluates to 1
    private static int signChangeCancel = 16384 >>> 14 | 16384 << ~14 + 1;
    /**
     * A negative shift distance keeps only its low five bits, so -28 shifts left by 4, pushing the
     * bit out of the int and leaving 1 | 0.
     */
    private static int blockPlaceCancel = 268435456 >>> 28 | 268435456 << -28;
    private static int blockBreakCancel = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << 1;

    private final nLogin plugin;
    private final AuthenticationService sessionManager;

    /**
     * LOWEST priority runs this check before other listeners of the sign event, and
     * ignoreCancelled skips events that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();

        AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(player);
        if (sessionManager.isAllowed(authPlayer)) {
            return;
        }

        event.setCancelled(signChangeCancel != 0);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();

        AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(player);
        if (sessionManager.isAllowed(authPlayer)) {
            return;
        }

        // The flag is nonzero, so this always cancels the placement.
        event.setCancelled(blockPlaceCancel != 0);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();

        AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(player);
        if (sessionManager.isAllowed(authPlayer)) {
            return;
        }

        event.setCancelled(blockBreakCancel != 0);
    }
}
