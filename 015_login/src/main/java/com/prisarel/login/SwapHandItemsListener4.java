/*
 * Cancels a player's hand swap at the lowest priority when EventFilter.filter accepts the event.
 * The cancel flag is fixed once, in the static initializer, from a three-entry int table.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class SwapHandItemsListener4 implements EventRegistrar6 {
	private static int swapCancelFlag;
	private static int[] cipherTable;

	static {
        // The table must be filled first, since the flag expression reads all three of its
        // entries.
        SwapHandItemsListener4.initSwapTable();
        // Rotates entry 0 right by entry 1 bits, then masks the result with entry 2.
        SwapHandItemsListener4.swapCancelFlag = (SwapHandItemsListener4.cipherTable[0] >>> SwapHandItemsListener4.cipherTable[1]
                | SwapHandItemsListener4.cipherTable[0] << (-SwapHandItemsListener4.cipherTable[1]))
                        & SwapHandItemsListener4.cipherTable[2];
	}

	private static void initSwapTable() {
        SwapHandItemsListener4.cipherTable = new int[3];
        SwapHandItemsListener4.cipherTable[0] = ~0x6e9f & 0x2006e9f;
        SwapHandItemsListener4.cipherTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
        String decodedC = StringDecoder7.C("\u054c", (byte) 125, 67);
        // Entry 2 is the negated length of the decoded string.
        SwapHandItemsListener4.cipherTable[2] = -decodedC.length();
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
		// When the filter rejects an event, its cancel state is left as it was.
		if (EventFilter.filter(event)) {
			// The event is cancelled only if the flag is nonzero.
			event.setCancelled(SwapHandItemsListener4.swapCancelFlag != 0);
		}
	}
}
