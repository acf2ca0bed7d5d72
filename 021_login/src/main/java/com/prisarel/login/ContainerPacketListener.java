package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class ContainerPacketListener implements PacketSendListener {
   final PacketFilter filter;

   public ContainerPacketListener(PacketFilter filter) {
      this.filter = filter;
   }

   @Override
   public void onPacketSend(PacketSendEvent event) {
      if (this.filter.isEnabled()) {
         return;
      }
      PacketWrapper wrapper = new PacketWrapper(event);
      int windowId = wrapper.readContainerId();
      this.filter.cancelUnauthenticated(event, windowId);
   }
}
