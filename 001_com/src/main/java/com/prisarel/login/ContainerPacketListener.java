/*
 * Passes each outgoing packet and its container id to the plugin's filter while the plugin's flag
 * is off.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ContainerPacketListener implements PacketListener {

    final WindowItemsFilter plugin;

    @Override
    public void onPacketSend(PacketSendEvent event) {
        // Checked first, so the packet is never read while the flag is on.
        if (plugin.isFlagEnabled()) return;

        PacketWrapper wrapper = new PacketWrapper(event);
        int containerId = wrapper.readContainerId();
        plugin.filterPacket(event, containerId);
    }

}
