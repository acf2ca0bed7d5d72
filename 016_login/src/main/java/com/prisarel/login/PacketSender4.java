package com.prisarel.login;

public interface PacketSender4 {
    void sendPacket(Object player, Object... args);
}
