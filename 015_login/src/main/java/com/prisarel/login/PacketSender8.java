/*
 * Single-method contract that sends a packet object along with variable arguments.
 */
package com.prisarel.login;

public interface PacketSender8 {

    void sendPacket(Object object, Object... arguments);

}
