/*
 * Declares one method that takes an object and any number of further objects.
 */
package com.prisarel.login;

public interface PacketSender {
   void sendPacket(final Object p0, final Object... p1);
}
