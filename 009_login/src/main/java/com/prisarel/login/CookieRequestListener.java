package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerCookieRequest;

public class CookieRequestListener implements PacketReceiveListener {
   @Override
   public void onPacketReceive(PacketReceiveEvent event) {
      User user = event.getUser();
      if (user.getClientVersion().isOlderThan(ClientVersion.V_1_20_5)) {
         return;
      }
      user.sendPacket((PacketWrapper) new WrapperConfigServerCookieRequest(CookieManager.cookieKey));
   }
}
