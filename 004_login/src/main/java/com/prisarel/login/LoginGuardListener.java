package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class LoginGuardListener implements PacketListener2 {
    final InventoryPacketFilter guard;

    public LoginGuardListener(InventoryPacketFilter guard) {
        this.guard = guard;
    }

    @Override
    public void onPacketSend(PacketSendEvent event) {

        // While the guard's flag is set, outgoing packets skip both the container id read and the
        // filter.
        if (guard.isFlagSet()) {
             return;
        }

        PacketWrapper wrapper = new PacketWrapper(event);
        int id;

        // The container id is read differently from 1.21.2 on
        if (wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)) {
            id = wrapper.readContainerId();
        } else {
            id = wrapper.readByte();
        }


        // The filter gets the event along with the version-dependent container id read above.
        guard.filterPacket(event, id);
    }
}
