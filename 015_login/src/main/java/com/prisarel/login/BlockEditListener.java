package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Blocks sign edits, block placing and block breaking for players who are not logged in. Each
 * event type has its own cancel flag.
 */
public class BlockEditListener implements BukkitListenerRegistrar {

    private static int signCancelValue;
    private static int breakCancelValue;
    private static int[] constants;
    private static int placeCancelValue;

    // Cancel flags are computed once when the class is loaded.
    static {
        initConstants();
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so block
        // placing is cancelled.
        placeCancelValue = Integer.reverse(Integer.MIN_VALUE);
        // Rotates constants[0]. The shift amounts come from string lengths set in initConstants,
        // so this flag is known only at run time.
        breakCancelValue = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // This is also 1, so sign edits are cancelled.
        signCancelValue = Integer.reverse(Integer.MIN_VALUE);
    }

    /**
     * Sign change listener.
     *
     * Registers a listener to prevent sign changes for unauthenticated players.
     * Uses {@code @EventHandler} to listen with the lowest priority for the {@link SignChangeEvent},
     * doing nothing if the player is logged in. When blocked, applies the cancel state
     * from {@link #signCancelValue} to veto the sign change.
     *
     * @param event sign change event
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onSignChange(final SignChangeEvent event) {
        // ignoreCancelled means events already cancelled by an earlier handler never reach this
        // method. Logged-in players are left untouched.
        if (!AccountManager.isAuthed(event.getPlayer())) {
            event.setCancelled(signCancelValue != 0);
        }
    }

    /**
     * Block place listener.
     *
     * Ensures block placement is canceled when the actor is not authenticated.
     * Subscribes with {@code HIGH} priority to {@link BlockPlaceEvent}, does nothing for logged-in
     * players, and applies the cancellation state using {@link #placeCancelValue}.
     *
     * @param event block place event
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(final BlockPlaceEvent event) {
        if (!AccountManager.isAuthed(event.getPlayer())) {
            event.setCancelled(placeCancelValue != 0);
        }
    }

    /**
     * Block break listener.
     *
     * Cancels block breaking unless the player is authenticated.
     * Registers for {@link BlockBreakEvent} with {@code HIGH} priority, doing nothing for
     * logged-in users. Otherwise, sets the cancellation flag from {@link #breakCancelValue}.
     *
     * @param event block break event
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(final BlockBreakEvent event) {
        if (!AccountManager.isAuthed(event.getPlayer())) {
            event.setCancelled(breakCancelValue != 0);
        }
    }

    /**
     * This must run before the other static assignments, because they read constants by these
     * fixed indexes.
     */
    private static void initConstants() {
        constants = new int[4];
        constants[0] = ~0x476e & 0x20476e;
        constants[1] = 20 + 38 - -81 + 110 ^ 53 + 124 - 96 + 91;
        constants[2] = -StringDecoder7.E("\u052c", (byte) 80, 69).length();
        constants[3] = StringDecoder7.A("\u013f", (byte) 80, 65).length();
    }

}
