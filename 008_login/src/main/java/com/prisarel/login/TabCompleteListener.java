/*
 * Cancels incoming tab-complete packets through a ProtocolLib packet listener, unless the session
 * manager exempts the player's login session. onStart registers the listener with the protocol
 * manager and onStop removes it, so packets arrive only between those calls. The constructor takes
 * the session manager and command registry from the plugin's login handler. For each packet, the
 * player's session comes from the plugin's session map, and those two objects decide whether the
 * packet passes or is cancelled.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;

public class TabCompleteListener
extends PacketAdapter
implements ModuleLifecycle {
    private final SessionManager sessionManager;
    private final LoginCommandRegistry commandRegistry;
    /**
     * These statics are fixed when the class loads. Integer.reverse(0) is 0 and
     * Integer.reverse(Integer.MIN_VALUE) is 1, so commandCharIndex, readIndex and typeIndex are 0,
     * and accessibleFlag and cancelFlag are 1.
     */
    private static int commandCharIndex = Integer.reverse(0);
    private static int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int readIndex = Integer.reverse(0);
    private static int fieldIndex = (0 >>> 143 | 0 << ~143 + 1) & ~0;
    private static int typeIndex = Integer.reverse(0);
    private static int commandPrefix = Integer.reverse(-201326592);
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * This rotates 2^21 right by 21 bits (117 mod 32), which gives 1, so createTypes builds a
     * one-element array.
     */
    private static int typeCount = 2097152 >>> 117 | 2097152 << -117;
    private final nLoginBukkit plugin;

    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    public TabCompleteListener(nLoginBukkit nLoginBukkit2) {
        // The packet types must exist before the PacketAdapter super constructor runs, which is
        // why createTypes is static and reads only static fields.
        super(PacketAdapter.params().plugin(nLoginBukkit2.getLoginPlugin()).types(TabCompleteListener.createTypes()));
        this.plugin = nLoginBukkit2;
        this.sessionManager = nLoginBukkit2.getLoginHandler().getSessionManager();
        this.commandRegistry = nLoginBukkit2.getLoginHandler().getCommandRegistry();
    }

    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        if (packetEvent.isCancelled()) {
            return;
        }
        Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        LoginSession3 loginSession3 = this.plugin.getPlayerSessions().getSession(player);
        // The session manager judges the player's session here, and an exempt session leaves the
        // packet untouched.
        if (this.sessionManager.isExempt(loginSession3)) {
            return;
        }
        packetEvent.getPacket().getStrings().getField(fieldIndex).setAccessible(accessibleFlag != 0);
        String string = (String)packetEvent.getPacket().getStrings().read(readIndex);
        // Only the first character of the string field at readIndex is tested. Text that starts
        // with commandPrefix and that isAllowed rejects returns here with the packet still live.
        if (string.charAt(commandCharIndex) == commandPrefix && !this.commandRegistry.isAllowed(string)) {
            return;
        }
        // Every packet that reaches this line is cancelled, since cancelFlag is 1.
        packetEvent.setCancelled(cancelFlag != 0);
    }

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static PacketType[] createTypes() {
        PacketType[] packetTypeArray = new PacketType[typeCount];
        packetTypeArray[typeIndex] = PacketType.Play.Client.TAB_COMPLETE;
        return packetTypeArray;
    }
}
