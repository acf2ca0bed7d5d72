package com.prisarel.login;

public interface PacketSender {

    void sendPacket(Object channel, Object... args);
}
