package com.prisarel.login;

/**
 * Contract for sending one or more packet objects over a connection.
 */
public interface PacketSender6 {
    void sendPacket(Object connection, Object... packet);
}
