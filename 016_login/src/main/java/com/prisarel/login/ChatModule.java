package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;

public class ChatModule
extends PacketAdapter
implements Lifecycle {
    private final SessionCache authManager;
    private final nLoginBukkit plugin;
    private final ProfileCache commandFilter;
    /**
     * Evaluates to 1 and typeIndex to 0, so createTypes returns a one-element array holding only
     * tab-complete packets.
     */
    private static int packetTypeCount = Integer.reverse(Integer.MIN_VALUE);
    private static int stringIndex;
    private static int expectedChar;
    private static int charIndex;
    private static int typeIndex = Integer.reverse(0);
    private static int cancelValue;

    static {
        stringIndex = Integer.reverse(0);
        charIndex = Integer.reverse(0);
        // Shift by 17 gives 47, the char '/'; the left shift by 15 overflows to 0.
        expectedChar = 6160384 >>> 177 | 6160384 << -177;
        // Evaluates to 1, so setCancelled receives true.
        cancelValue = (1024 >>> 202 | 1024 << -202) & ~0;
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    /**
     * Already cancelled packets, packets with no player, and authenticated players are left alone.
     */
    public void onPacketReceiving(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        if (this.authManager.isAuthenticated(this.plugin.getPlayerManager().getAuthPlayer(player))) {
            return;
        }
        // Reads the first string field of the packet.
        String string = (String)event.getPacket().getStrings().read(stringIndex);
        if (string.charAt(charIndex) == expectedChar && !this.commandFilter.isAllowed(string)) {
            return;
        }
        event.setCancelled(cancelValue != 0);
    }

    public ChatModule(nLoginBukkit nloginBukkit) {
        super(PacketAdapter.params().plugin(nloginBukkit.getPlugin()).types(ChatModule.createTypes()));
        this.plugin = nloginBukkit;
        this.authManager = nloginBukkit.getServices().getSessionCache();
        this.commandFilter = nloginBukkit.getServices().getProfileCache();
    }

    private static PacketType[] createTypes() {
        PacketType[] packetTypeArray = new PacketType[packetTypeCount];
        packetTypeArray[typeIndex] = PacketType.Play.Client.TAB_COMPLETE;
        return packetTypeArray;
    }
}
