/*
 * ProtocolLib listener that intercepts client tab-complete packets and cancels them. It lets a
 * packet through when the player is in the session list, or when the text starts with '/' and the
 * command filter does not block it. register and unregister add and remove the listener with the
 * protocol manager.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;

public class TabCompleteListener extends PacketAdapter implements Lifecycle2 {

    private final nLoginBukkit plugin;
    private final CommandFilter2 commandFilter;
    private final OnlineSessionList playerFilter;

    public TabCompleteListener(nLoginBukkit plugin) {
        super(params().plugin(plugin.getPluginInstance()).types(PacketType.Play.Client.TAB_COMPLETE));
        this.plugin = plugin;
        this.playerFilter = plugin.getFilters().getSessionList();
        this.commandFilter = plugin.getFilters().getCommandFilter();
    }

    @Override
    public void onPacketReceiving(PacketEvent e) {
        // A packet that another listener already cancelled is left alone.
        if (e.isCancelled()) return;
        Player player = e.getPlayer();
        if (player == null) return;
        Player2 client = plugin.getPlayerManager().getPlayer(player);
        // Players that the session list contains keep tab completion untouched.
        if (playerFilter.contains(client)) return;
        // The first string field of the packet holds the text being completed.
        String packet = (String) e.getPacket().getStrings().read(0);
        // only commands that are not blocked may be completed
        if (packet.charAt(0) == '/' && !commandFilter.isBlocked(packet)) return;
        // For example, plain text such as "hello", or a blocked slash command, is cancelled here.
        e.setCancelled(true);
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

}
