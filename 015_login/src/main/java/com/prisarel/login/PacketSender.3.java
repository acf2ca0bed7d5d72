package com.prisarel.login;

/**
 * Packet and arguments are untyped; implementations decide what they accept.
 */
public interface PacketSender {
    void sendPacket(Object packet, Object... args);
}
