/*
 * Blocks client tab-completion packets, through ProtocolLib, for senders whom the permission
 * manager does not report as logged in. A request still goes through when its text starts with a
 * slash and the command filter does not hide it. The listener is registered in start3 and removed
 * in stop, so it only acts between those calls.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;

public class PacketTabCompleteListener extends PacketAdapter
    implements ModuleLifecycle {

  private final nLoginBukkit plugin;
  private final PermissionManager settings;
  private final LoginCommandFilter completionFilter;

  public PacketTabCompleteListener(nLoginBukkit plugin) {
    // Subscribes only to incoming tab-complete packets, so onPacketReceiving sees no other packet
    // type.
    super(PacketAdapter.params().plugin(plugin.getPlugin())
        .types(new PacketType[] {
            PacketType.Play.Client.TAB_COMPLETE
        }));
    this.plugin = plugin;
    this.settings = plugin.getManagers().getPermissionManager();
    this.completionFilter = plugin.getManagers().getCommandFilter();
  }

  @Override
  public void start3() {
    ProtocolLibrary.getProtocolManager().addPacketListener(this);
  }

  @Override
  public void stop() {
    ProtocolLibrary.getProtocolManager().removePacketListener(this);
  }

  @Override
  public void onPacketReceiving(PacketEvent event) {
    // Leaves events alone that another listener has already cancelled.
    if (event.isCancelled()) return;
    Player player = event.getPlayer();
    if (player == null) return;
    CommandSender sender = plugin.getSenders().getSender(player);
    if (settings.isLoggedIn(sender)) return;
    // Takes the first string field of the packet as the typed text. For example, an unhidden
    // "/login" passes, while "he" has no slash and is cancelled.
    String command = event.getPacket().getStrings().read(0);
    // Commands that the filter does not hide may still be completed before login
    if (command.startsWith("/")
        && !completionFilter.isHidden(command)) {
      return;
    }
    // Cancelling keeps the server from handling the completion request.
    event.setCancelled(true);
  }
}
