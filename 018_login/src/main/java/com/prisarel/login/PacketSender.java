package com.prisarel.login;

public interface PacketSender {
    void sendPacket(Object player2, Object... playMessage);
}
