package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;

public class TabCompleteListener
extends PacketAdapter
implements Lifecycle2 {
    private final nLoginBukkit plugin;
    private final AccountService sessionRegistry;
    private final LoginCommandFilter nameValidator;
    private static int typeCount = 536870912 >>> 189 | 536870912 << -189;
    private static int charIndex = 0 >>> 111 | 0 << 111;
    private static int stringIndex = 0 >>> 5 | 0 << 5;
    // character code of '/'
    private static int firstCharCode = Integer.reverse(-201326592);
    private static int typeIndex = 0 >>> 182 | 0 << 182;
    private static int cancelFlag;

    private static PacketType[] buildTypes() {
        PacketType[] packetTypeArray = new PacketType[typeCount];
        packetTypeArray[typeIndex] = PacketType.Play.Client.TAB_COMPLETE;
        return packetTypeArray;
    }

    public TabCompleteListener(nLoginBukkit plugin) {
        super(PacketAdapter.params().plugin(plugin.getPluginInstance()).types(TabCompleteListener.buildTypes()));
        this.plugin = plugin;
        this.sessionRegistry = plugin.getCore().getStorageProvider();
        this.nameValidator = plugin.getCore().getSessionStore();
    }

    @Override
    public void start2() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public void onPacketReceiving(PacketEvent packetEvent) {
        if (packetEvent.isCancelled()) {
            return;
        }
        Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        Player2 player2 = this.plugin.getPlayerResolver().resolve(player);
        if (this.sessionRegistry.isBlocked(player2)) {
            return;
        }
        String string = (String)packetEvent.getPacket().getStrings().read(stringIndex);
        if (string.charAt(charIndex) == firstCharCode && !this.nameValidator.isAllowed(string)) {
            return;
        }
        packetEvent.setCancelled(cancelFlag != 0);
    }

    static {
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    }
}
