/*
 * Cancels entity-on-entity damage events that pass EventFilter.test, using an int flag computed
 * once at class load. The handler runs at LOWEST priority, so in Bukkit it sees the event before
 * listeners with higher priorities. In the static block, the flag is made by rotating and masking
 * entries of keyTable.
 */
package com.prisarel.login;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DamageCancelListener implements EventRegistrar6 {
	@EventHandler(priority = EventPriority.LOWEST)
	public void onDamage(EntityDamageByEntityEvent event) {
		if (EventFilter.test(event)) {
			// Nonzero flag passes true and zero passes false, so an event that passes the filter
			// can also be un-cancelled.
			event.setCancelled(EntityInteractListener2.cancelDamage != 0);
		}
	}

	private static int[] keyTable;
	private static int cancelDamage;
	private static int cancelInteract;

	private static void initConstants() {
		EntityInteractListener2.keyTable = new int[6];
		EntityInteractListener2.keyTable[0] = ~0x503e & 0x4000503e;
		EntityInteractListener2.keyTable[1] = 74 + 13 - 79 + 150;
		EntityInteractListener2.keyTable[2] = -StringDecoder7.B("\u00dd", (byte) 31, 66).length();
		EntityInteractListener2.keyTable[3] = ~4727 & 33559159;
		EntityInteractListener2.keyTable[4] = 64 + 41 - -32 + 24 + (2 + 48 - -21 + 89) - (21 + 106 - 82 + 179)
				+ (114 ^ 10);
		EntityInteractListener2.keyTable[5] = StringDecoder7.F("\u04fb", (byte) 31, 70).length();
	}

	static {
		EntityInteractListener2.initConstants();
		// Rotates keyTable[0] right by keyTable[1], since shifting left by the negated count
		// completes the rotation, then masks the result with keyTable[2].
		EntityInteractListener2.cancelInteract = (EntityInteractListener2.keyTable[0]
				>>> EntityInteractListener2.keyTable[1]
				| EntityInteractListener2.keyTable[0] << -EntityInteractListener2.keyTable[1])
				& EntityInteractListener2.keyTable[2];
		// Uses the same rotate-and-mask pattern for the flag that onDamage reads, but builds the
		// left-shift count from keyTable[4], keyTable[2] and keyTable[5].
		EntityInteractListener2.cancelDamage = (EntityInteractListener2.keyTable[3]
				>>> EntityInteractListener2.keyTable[4]
				| EntityInteractListener2.keyTable[3] << (EntityInteractListener2.keyTable[4]
						^ EntityInteractListener2.keyTable[2]) + EntityInteractListener2.keyTable[5])
				& EntityInteractListener2.keyTable[2];
	}
}
