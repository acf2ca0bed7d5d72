/*
 * Stamps each received packet's arrival time, in epoch milliseconds, into its player's command
 * context under LAST_PACKET_RECEIVED.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PlayerPacketListener implements PacketListener2 {

	private final PluginContext2 context;

	@Override
	public void onPacketReceive(PacketReceiveEvent event) {
		Object player = event.getPlayer();
		// Packets with no player, or players with no command context, are skipped without
		// recording anything.
		if (player == null) {
			return;
		}

		AuthPlayer authPlayer = context.players().get(player);
		CommandContext commandContext = context.commandContexts().get(authPlayer);
		if (commandContext != null) {
			commandContext.set(SessionKey.LAST_PACKET_RECEIVED, Long.valueOf(System.currentTimeMillis()));
		}
	}
}
