/*
 * Sends any number of untyped packet objects to an untyped player.
 */
package com.prisarel.login;

public interface PlayerPacketSender {

    void sendPacket(Object player, Object... packets);
}
