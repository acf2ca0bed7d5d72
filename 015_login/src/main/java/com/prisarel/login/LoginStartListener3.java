/*
 * Listens through ProtocolLib, at high priority, for the client's login-start packet and checks
 * the name it carries before the server acts on it. A name with no LoginSession is refused: the
 * packet is cancelled and the player is disconnected with an INVALID_NAME message. When the
 * session holds a UUID that the packet's profile lacks or contradicts, the packet is cancelled and
 * AuthManager restarts the login with that UUID. The numeric fields are set once at class load, so
 * they are ready before any constructor reaches createTypes.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Login.Client;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.UUID;

import org.bukkit.entity.Player;

public class LoginStartListener3 extends PacketAdapter implements TaskCallbacks {

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public LoginStartListener3(nLogin login) {
        // createTypes is static so that it can run inside the super(...) argument, before the
        // instance exists.
        super(login.getLoader(), ListenerPriority.HIGH, createTypes());
    }

    private static PacketType[] createTypes() {
        // The array length and slot come from fields filled at class load, and Client.START is the
        // only type written.
        PacketType[] packetTypes = new PacketType[typeCount];
        packetTypes[zeroIndex] = Client.START;
        return packetTypes;
    }

    private static int [] constants;
    private static int typeCount;
    private static int zeroIndex;
    private static int profileIndex;
    private static int minNameLength;
    private static int charIndex;
    private static int asteriskChar;
    private static int trueFlag;
    private static int zeroLength;
    private static int cancelOnMismatch;

    private static void initKeys() {
        constants = new int[13];
        constants[0] = (37 + 81 - -10) + 0;
        constants[1] = 88 ^ 31;
        constants[2] = (163 ^ 179) & ~(35 ^ 51);
        constants[3] = (131 ^ 137) + (99 + 84 - 57 + 30) - (202 ^ 154) + (102 ^ 11);
        constants[4] = (-StringDecoder7.C("\u04f5", (byte) 96, 67).length());
        constants[5] = (StringDecoder7.F("\u053c", (byte) 96, 70).length());
        constants[6] = 218 ^ 197;
        constants[7] = ~22388 & 67131252;
        constants[8] = 97 ^ 127 ^ (120 ^ 124);
        constants[9] = 55 ^ 70;
        constants[10] = ~8862 & 10206;
        constants[11] = 19 + 34 - -2 + 78;
        constants[12] = 225 ^ 170;
    }

    static {
        initKeys();
        // Uses the same rotate-right idiom, x >>> n | x << -n, where a negative shift count keeps
        // only its low five bits.
        typeCount = constants[0] >>> constants[1] | constants[0] << -constants[1];
        zeroIndex = constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5];
        profileIndex = constants[2] >>> constants[6] | constants[2] << -constants[6];
        minNameLength = constants[7] >>> constants[8] | constants[7] << -constants[8];
        charIndex = (constants[2] >>> constants[9] | constants[2] << (constants[9] ^ constants[4]) + constants[5]) & constants[4];
        asteriskChar = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[4]) + constants[5];
        // Integer.reverse moves the single top bit of MIN_VALUE to bit zero, giving 1, so trueFlag
        // != 0 is true.
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        zeroLength = constants[2] >>> constants[12] | constants[2] << (constants[12] ^ constants[4]) + constants[5];
        // Gives 1 in the same way, so cancelOnMismatch != 0 is also true.
        cancelOnMismatch = Integer.reverse(Integer.MIN_VALUE);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A listener has already cancelled this login, so the packet is left untouched.
        if (event.isCancelled()) {
            return;
        }

        WrappedGameProfile userProfile = event.getPacket().getGameProfiles().read(profileIndex);
        Player player = event.getPlayer();
        String name = userProfile.getName();

        // A name longer than minNameLength whose character at charIndex equals asteriskChar skips
        // every check below.
        if (name.length() > minNameLength && name.charAt(charIndex) == asteriskChar) {
            return;
        }

        LoginSession authSession = LoginSession.forPlayer(name);
        // A null session counts as an invalid name, and the packet is cancelled before the
        // disconnect so the server does not continue this login.
        if (authSession == null) {
            event.setCancelled(trueFlag != 0);
            AuthManager.disconnectPlayer(player, MessageFormatter2.format(MessageKey.INVALID_NAME, name, new Object[zeroLength]));
            return;
        }

        UUID uuid = authSession.getUuid();
        // A session without a UUID lets the packet pass unchanged.
        if (uuid != null) {
            UUID profileUuid = userProfile.getUUID();
            // A missing profile UUID counts as a mismatch, and equals is called only after the
            // null check.
            if (profileUuid == null || !profileUuid.equals(uuid)) {
                event.setCancelled(cancelOnMismatch != 0);
                // The session's UUID is set on the player before sendLoginStart is called with the
                // same name.
                AuthManager.setPlayerUuid(player, uuid);
                AuthManager.sendLoginStart(player, name);
            }
        }
    }
}
