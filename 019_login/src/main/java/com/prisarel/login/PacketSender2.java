/*
 * Declares one method that sends any number of packets over a single channel wrapper.
 */
package com.prisarel.login;

public interface PacketSender2 {

    void sendPacket(Object channelWrapper, Object... packets);
}
