/*
 * Intercepts each client login-start packet through ProtocolLibrary and decides whether the
 * connection goes ahead. onStart registers and onStop unregisters this adapter, so packets are
 * only seen between those two calls. A name with no session is refused with a disconnect message.
 * When the session holds a UUID that differs from the profile's, the packet is cancelled and login
 * is restarted under that UUID.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.UUID;

import org.bukkit.entity.Player;

public class NameCheckListener extends PacketAdapter implements ModuleLifecycle {

    public NameCheckListener(nLogin plugin) {
        // Listens only to the login-start packet, at high priority, registered under the plugin's
        // loader.
        super(plugin.getLoader(), ListenerPriority.HIGH, new PacketType[]{PacketType.Login.Client.START});
    }

    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Leaves alone any packet an earlier listener already cancelled.
        if (event.isCancelled()) {
            return;
        }

        WrappedGameProfile gameProfile = event.getPacket().getGameProfiles().read(0);
        Player player = event.getPlayer();
        String username = gameProfile.getName();

        // names starting with '*' are not checked
        if (username.length() > 1 && username.charAt(0) == '*') {
            return;
        }

        // A name that is just '*' fails the length test above and is checked like any other name.
        AuthSession session = AuthSession.forPlayer(username);
        if (session == null) {
            event.setCancelled(true);
            AuthManager.disconnectPlayer(player, Messages.get(MessageKey.NAME_REJECTED, username, new Object[0]));
            return;
        }

        UUID pirateUUID = session.getUuid();
        // A null session UUID lets the packet pass unchanged.
        if (pirateUUID != null) {
            UUID realUUID = gameProfile.getUUID();
            if (realUUID != null && realUUID.equals(pirateUUID)) {
                // profile already carries the expected UUID
                return;
            }

            event.setCancelled(true);

            // The session UUID is stored on the player before the replacement login start for the
            // same name is sent.
            AuthManager.setPlayerUuid(player, pirateUUID);
            AuthManager.sendLoginStart(player, username);
        }
    }
}
