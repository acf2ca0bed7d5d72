/*
 * For each received packet whose sender resolves to a registered User, records the current time in
 * milliseconds under MessageKey.LAST_PACKET_TIME.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PacketTimeListener implements PacketReceiveListener {

    private final LoginServices sessionRegistry;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object handle = event.getPlayer();
        // Packets with no player attached are ignored.
        if (handle == null) {
            return;
        }

        ConsoleSender sender = sessionRegistry.getSenderAdapter().adapt(handle);
        User user = sessionRegistry.getUserRegistry().getUser(sender);
        // A sender with no registered user is skipped without error.
        if (user != null) {
            user.setData(MessageKey.LAST_PACKET_TIME, System.currentTimeMillis());
        }
    }
}
