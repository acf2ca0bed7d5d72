/*
 * Declares a single send operation taking a target handle and any number of arguments.
 */
package com.prisarel.login;

public interface LegacyPacketSender {
    void sendPacket(Object handle, Object... args);
}
