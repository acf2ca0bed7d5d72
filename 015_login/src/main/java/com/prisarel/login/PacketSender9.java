/*
 * Sends one or more packet objects to the given player object.
 */
package com.prisarel.login;

public interface PacketSender9 {

    void sendPacket(Object playerObj, Object... packet);
}
