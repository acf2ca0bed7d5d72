/*
 * Declares one method that sends a packet to a target with variable arguments.
 */
package com.prisarel.login;

public interface PacketSender5 {

   void sendPacket(Object target, Object... args);
}
