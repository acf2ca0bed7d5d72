/*
 * For outgoing packets, hands the event and its container id to the owning ItemsPacketListener
 * unless the owner reports that items should be cancelled.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class WindowClickPacketListener implements PacketSendListener {
   final ItemsPacketListener owner;

   public WindowClickPacketListener(ItemsPacketListener owner) {
      this.owner = owner;
   }

   @Override
   public void onPacketSend(PacketSendEvent event) {
      // When shouldCancelItems is true, the event passes through unchanged.
      if (!this.owner.shouldCancelItems()) {
         int windowId = (new PacketWrapper(event)).readContainerId();
         ItemsPacketListener.access$100(this.owner, event, windowId);
      }
   }
}
