/*
 * Reads the container id from an outgoing packet and lets the owning LoginPacketInjector decide
 * whether to cancel the send. The read is skipped while the module's session flag is set.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

public class WindowClickPacketListener implements PacketSendListener {

    @Override
    public void onPacketSend(PacketSendEvent event) {
        if (this.outerModule.isSessionFlagSet()) {
            return;
        }

        PacketWrapper wrapper = new PacketWrapper(event);
        int containerId;

        // From version 1.21.2 the id is read with readContainerId, and older versions read a
        // single byte.
        if (wrapper.getServerVersion().isNewerThanOrEquals(ServerVersion.V_1_21_2)) {
            containerId = wrapper.readContainerId();
        } else {
            containerId = wrapper.readByte();
        }

        outerModule.cancelUnlessAuthenticated(event, containerId);
    }

    final LoginPacketInjector outerModule;

    public WindowClickPacketListener(LoginPacketInjector module) {
        this.outerModule = module;
    }
}
