package com.prisarel.login;

public interface PacketSender {
    void sendPacket(Object packet, Object... args);
}
