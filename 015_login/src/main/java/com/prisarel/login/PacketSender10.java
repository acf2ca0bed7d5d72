/*
 * Contract for sending any number of packet objects to a player; both are untyped.
 */
package com.prisarel.login;

public interface PacketSender10 {

    void sendPacket(Object player, Object... packets);
}
