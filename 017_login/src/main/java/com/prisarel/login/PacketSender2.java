/*
 * Sends a packet to the player that a PlayerFactory supplies, then passes each extra packet back
 * through handle. Nothing is sent when the factory yields no player. The static initializer sets
 * counts before any instance can exist.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import org.bukkit.entity.Player;

class PacketSender2
implements ArgumentHandler {
    static int[] counts;
    final PlayerFactory packetHandler;

    PacketSender2(PlayerFactory packetHandler) {
        this.packetHandler = packetHandler;
    }

    /**
     * Sends the first packet through Reflection, then walks extraPackets from index counts[0].
     * Each one goes back through handle with a new array of counts[0] entries as its extras, so
     * the player is looked up again for every packet.
     */
    private void sendPackets(Object packet, Object[] extraPackets, Player player) {
        Reflection.sendPacket(player, packet);
        Object[] pending = extraPackets;
        int length = pending.length;
        int index = PacketSender2.counts[0];
        while (index < length) {
            this.handle(pending[index], new Object[PacketSender2.counts[0]]);
            ++index;
            "".length();
            if ("   ".length() > " ".length()) continue;
            return;
        }
    }

    @Override
    public void handle(Object packet, Object ... extraPackets) {
        this.packetHandler.getPlayer().ifPresent(player -> this.sendPackets(packet, extraPackets, player));
    }

    static void initCounts() {
        PacketSender2.counts = new int[1];
        PacketSender2.counts[0] = (0x47 ^ 0x6b ^ (1 ^ 0x24)) & (0xb9 ^ 0x92 ^ (0x91 ^ 0xb3)
                ^ -StringDecoder7.F("\u04dc", (byte)13, 70).length());
    }

    static {
        PacketSender2.initCounts();
    }
}
