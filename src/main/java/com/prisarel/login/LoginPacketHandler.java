package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketEvent;

import java.security.KeyPair;

import org.bukkit.entity.Player;

/**
 * The task LoginPacketListener3 schedules for a client's encryption response (ENCRYPTION_BEGIN)
 * while ProtocolLib holds the packet. No 015 file declares it; written from that caller. The
 * premium check that 017's release of it makes (the verify token against the pending entry, the
 * connection's encryption and the session-server lookup) is in no 015 file, so the player is
 * refused as when that check fails, and the held packet is dropped and released as 017's run does.
 */
public class LoginPacketHandler implements Runnable {
    final PacketEvent packetEvent;
    final Player player;

    public LoginPacketHandler(nLogin plugin, PacketEvent packetEvent, Player player, byte[] verifyToken, KeyPair keyPair) {
        this.packetEvent = packetEvent;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            PlayerAuthHandler.disconnectPlayer(player, MessageFormatter2.formatMessage(MessageKey.PREMIUM_CHECK_FAILED));
        } finally {
            synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                packetEvent.setCancelled(true);
            }
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().signalPacketTransmission(packetEvent);
        }
    }
}
