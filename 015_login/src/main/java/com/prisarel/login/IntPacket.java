/*
 * Passes an integer to LoginPermissionHandler, tagged with the INTEGER category and message key.
 */
package com.prisarel.login;

public class IntPacket extends LoginPermissionHandler {

  public IntPacket(int objectBean) {
    super(objectBean, PacketCategory.INTEGER, MessageKey.INTEGER_KEY);
  }
}
