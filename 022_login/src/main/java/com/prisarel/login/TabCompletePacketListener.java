/*
 * Listens through ProtocolLib for incoming tab-complete packets from players that the session
 * helper does not report as authenticated. For those players it cancels the packet, unless the
 * text starts with the character charValue and the command filter does not allow it. Packets that
 * are already cancelled, that have no player, or that come from an authenticated player are left
 * untouched.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import org.bukkit.entity.Player;

public class TabCompletePacketListener extends PacketAdapter implements Lifecycle {
  /**
   * 8 >>> 99 shifts by 3 and gives 1, and 8 << -99 shifts by 29 and overflows to 0, so the array
   * holds exactly one type.
   */
  private static int typeCount = 8 >>> 99 | 8 << ~99 + 1 & ~(0);
  private static int typeIndex = Integer.reverse(0);
  private static int stringIndex = Integer.reverse(0);
  private final SessionManager2 session;
  private static int charIndex = 0 >>> 177 | 0 << ~177 + 1 & ~(0);
  private final nLoginBukkit plugin;
  /**
   * Reversing MIN_VALUE gives 1, so the setCancelled call below always passes true.
   */
  private static int cancelFlag = Integer.reverse(-2147483648);
  private final CommandFilter2 commandFilter;
  private static int charValue = Integer.reverse(-201326592);

  @Override
  public void stop() {
    ProtocolLibrary.getProtocolManager().addPacketListener(this);
  }

  public TabCompletePacketListener(nLoginBukkit plugin) {
    super(params().plugin(plugin.getLoader()).types(tabCompleteTypes()));
    this.plugin = plugin;
    this.session = plugin.getCore2().getHelper();
    this.commandFilter = plugin.getCore2().getCoreData();
  }

  private static PacketType[] tabCompleteTypes() {
    PacketType[] types = new PacketType[typeCount];
    // typeIndex is 0, so TAB_COMPLETE fills the only slot.
    types[typeIndex] = PacketType.Play.Client.TAB_COMPLETE;
    return types;
  }

  @Override
  public void start3() {
    ProtocolLibrary.getProtocolManager().removePacketListener(this);
  }

  public void onPacketReceiving(PacketEvent event) {
    if (event.isCancelled()) {
      return;
    }

    Player player = event.getPlayer();
    if (player == null) {
      return;
    }

    LoginPlayer loginPlayer = this.plugin.getPlayerRegistry().lookup(player);
    if (this.session.isAuthenticated(loginPlayer)) {
      return;
    }

    // String field 0 of the packet is the text the client typed so far.
    String command = (String)event.getPacket().getStrings().read(stringIndex);
    if (command.charAt(charIndex) != charValue || this.commandFilter.isAllowed(command)) {
      event.setCancelled(cancelFlag != 0);
    }
  }
}
