/*
 * Sends one or more packet objects to a player passed untyped.
 */
package com.prisarel.login;

public interface PacketSender {

    void sendPacket(Object player, Object... packets);

}
