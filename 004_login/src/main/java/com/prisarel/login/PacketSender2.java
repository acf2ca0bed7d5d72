/*
 * Sends a packet object, optionally with extra arguments.
 */
package com.prisarel.login;

public interface PacketSender2 {
    void sendPacket(Object packet, Object ... arguments);
}
