/*
 * For every received packet, when the settings select the dialog state and the server is at least
 * version 1.21.6, sets the channel's CryptoStrings2 attribute to a new value, overwriting any
 * earlier one.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class ProtocolVersionListener implements PacketReceiveListener {
  final LoginDialogManager context;
  /**
   * Passed as a byte; nothing shown changes it from 0.
   */
  private static int ackValue = 0;

  @Override
  public void onPacketReceive(PacketReceiveEvent event) {
    if (AuthSettings.getSettings() != LoginState3.DIALOG) {
      return;
    }
    if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
      return;
    }
    ((Channel)event.getChannel()).attr(CryptoStrings2.attributeKey).set(new CryptoStrings2(null, (byte)ackValue));
  }

  public ProtocolVersionListener(LoginDialogManager context) {
    this.context = context;
  }
}
