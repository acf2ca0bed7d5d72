/*
 * Same single sendPacket contract as LegacyPacketSender, taking a handle and varargs.
 */
package com.prisarel.login;

public interface PacketSender2 {
    void sendPacket(Object handle, Object... args);
}
