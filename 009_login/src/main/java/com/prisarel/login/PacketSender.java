/*
 * Callback that sends a packet to a handle with optional arguments.
 */
package com.prisarel.login;

public interface PacketSender {
    void sendPacket(Object handle, Object... args);
}
