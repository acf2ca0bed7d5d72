/*
 * Single-method contract that returns a boolean verdict for a packet string.
 */
package com.prisarel.login;

public interface PacketFilter {

  boolean filter(String packet);
}
