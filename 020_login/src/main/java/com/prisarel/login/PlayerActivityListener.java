/*
 * Stamps a player's login session with the current time whenever a packet arrives from that
 * player, keeping a last-seen value fresh through network activity.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PlayerActivityListener implements PacketListener {

  private final LoginPlugin plugin;

  @Override
  public void onPacketReceive(PacketReceiveEvent event) {
    Object player = event.getPlayer();
    // Packets with no player have no session to update.
    if (player == null) {
      return;
    }

    AuthPlayer authPlayer = plugin.getPlayerAdapter().adapt(player);
    LoginSession loginSession = plugin.getSessionManager().getSession(authPlayer);

    // Players without a session are skipped; no session is created here.
    if (loginSession != null) {
      loginSession.set(MessageKeys.lastSeenKey, System.currentTimeMillis());
    }
  }
}
