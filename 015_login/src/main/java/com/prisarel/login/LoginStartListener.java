/*
 * Intercepts the client's login-start packet through ProtocolLib and checks the username against a
 * stored login session. Unknown names are refused and disconnected. When the session carries a
 * UUID that differs from the profile's, the packet is cancelled and login restarts under the
 * session UUID. onStop unregisters the listener from the protocol manager.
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

public class LoginStartListener extends PacketAdapter implements TaskCallbacks {

    public LoginStartListener(nLogin plugin) {
        // Registers on the plugin's loader at HIGH priority, listening only to login-start
        // packets.
        super(plugin.getLoader(), ListenerPriority.HIGH, startPacketTypes());
    }

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static PacketType[] startPacketTypes() {
        PacketType[] types = new PacketType[1];
        types[0] = PacketType.Login.Client.START;
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Packets already cancelled by another listener are left alone.
        if (event.isCancelled())
            return;
        WrappedGameProfile profile = event.getPacket().getGameProfiles().read(0);
        Player player = event.getPlayer();
        String username = profile.getName();

        // names starting with '*' are left untouched
        if (username.length() > 1 && username.charAt(0) == '*') {
            return;
        }

        // A bare "*" name still reaches this point, because the skip above needs more than one
        // character.
        LoginSession session = LoginSession.forPlayer(username);

        // With no session, the packet is dropped and the player is disconnected with a refusal
        // message naming the user.
        if (session == null) {
            event.setCancelled(true);
            AuthManager.disconnectPlayer(player, MessageFormatter2.format(MessageKey.LOGIN_REFUSED, username));
            return;
        }

        UUID sessionUuid = session.getUuid();
        // Without a session UUID, the profile keeps its own UUID.
        if (sessionUuid == null) {
            return;
        }

        UUID profileUuid = profile.getUUID();
        // Matching UUIDs need no change, while a null profile UUID counts as a mismatch.
        if (profileUuid != null && profileUuid.equals(sessionUuid)) {
            return;
        }

        // Cancelling stops the original packet, then the session UUID is set on the player before
        // sendLoginStart runs for the same name.
        event.setCancelled(true);
        AuthManager.setPlayerUuid(player, sessionUuid);
        AuthManager.sendLoginStart(player, username);
    }
}
