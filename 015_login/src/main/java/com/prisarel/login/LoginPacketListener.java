package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Handles login-start packets. It is registered only between onStart and onStop.
 */
public class LoginPacketListener extends PacketAdapter implements TaskCallbacks {

    private static int[] constants;
    private static int profileIndex;
    private static int typeCount;
    private static int typeIndex;
    private static int charIndex;
    private static int markerChar;
    private static int cancelFlag;
    private static int argCount;

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public void onPacketReceiving(PacketEvent packetEvent) {
        // A packet that another listener already cancelled is left alone.
        if (packetEvent.isCancelled()) {
            return;
        }

        PacketContainer packet = packetEvent.getPacket();
        WrappedGameProfile fakeProfile = packet.getGameProfiles().read(PacketConstants.profileIndex);
        Player player = packetEvent.getPlayer();
        String username = fakeProfile.getName();
        // The length test runs first, so short names never reach charAt. Names carrying the marker
        // pass through untouched.
        if (username.length() > PacketConstants.nameLengthLimit && username.charAt(PacketConstants.charIndex) == PacketConstants.markerChar) {
            return;
        }

        LoginSession account = LoginSession.forPlayer(username);
        // An unknown name cancels the packet and disconnects the player with the accountNotFound
        // message.
        if (account == null) {
            packetEvent.setCancelled(PacketConstants.cancelFlag != 0);
            AuthManager.disconnectPlayer(player, MessageFormatter.format(MessageKeys.accountNotFound, username, new Object[PacketConstants.argCount]));
            return;
        }

        UUID realUuid = account.getUuid();
        // Without a stored UUID there is nothing to enforce, so the packet proceeds.
        if (realUuid == null) {
            return;
        }

        UUID fakeUuid = fakeProfile.getUUID();
        // A null profile UUID falls through to the override below, just like a mismatched one.
        if (fakeUuid != null && fakeUuid.equals(realUuid)) {
            return;
        }

        // The original packet is cancelled, and the stored UUID is set before the login start is
        // sent again.
        packetEvent.setCancelled(PacketConstants.mismatchCancelFlag != 0);
        AuthManager.setPlayerUuid(player, realUuid);
        AuthManager.sendLoginStart(player, username);
    }

    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    public LoginPacketListener(nLogin plugin) {
        super(plugin.getPlugin(), ListenerPriority.HIGH, startTypes());
    }

    /**
     * Length and slot come from constants. Any other slots stay null.
     */
    private static PacketType[] startTypes() {
        PacketType[] types = new PacketType[PacketConstants.typeCount];
        types[PacketConstants.typeIndex] = PacketType.Login.Client.START;
        return types;
    }

    private static void initKeyTable() {
        PacketConstants.constants = new int[13];
        PacketConstants.constants[0] = 37 + 81 - -10 + 0;
        PacketConstants.constants[1] = 0x58 ^ 0x1f;
        PacketConstants.constants[2] = (0xa3 ^ 0xb3) & ~(0x23 ^ 0x33);
        PacketConstants.constants[3] = (0x83 ^ 0x89) + (99 + 84 - 57 + 30) - (0xca ^ 0x9a) + (0x66 ^ 0xb);
        PacketConstants.constants[4] = -StringDecoder7.D("\u051f", (byte) 110, 68).length();
        PacketConstants.constants[5] = StringDecoder7.B("\u017b", (byte) 110, 66).length();
        PacketConstants.constants[6] = 0xda ^ 0xc5;
        PacketConstants.constants[7] = ~0x5774 & 0x4005774;
        PacketConstants.constants[8] = 0x61 ^ 0x7f ^ (0x78 ^ 0x7c);
        PacketConstants.constants[9] = 0x37 ^ 0x46;
        PacketConstants.constants[10] = ~0x229e & 0x27de;
        PacketConstants.constants[11] = 19 + 34 - -2 + 78;
        PacketConstants.constants[12] = 0xe1 ^ 0xaa;
    }
}
