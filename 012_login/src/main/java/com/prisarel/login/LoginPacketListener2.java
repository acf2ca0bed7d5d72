package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class LoginPacketListener2 implements PacketReceiveListener {
  private static final int flags = Integer.reverse(0);
  final LoginDialogManager plugin;

  @Override
  public void onPacketReceive(PacketReceiveEvent event) {
    if (LoginStateManager.getState() != LoginState.DIALOG) {
      return;
    }

    if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
      return;
    }
    ((Channel) event.getChannel())
        .attr(ChannelLoginData.attributeKey)
        .set(new ChannelLoginData(null, (byte) flags));
  }

  public LoginPacketListener2(LoginDialogManager plugin) {
    this.plugin = plugin;
  }
}
