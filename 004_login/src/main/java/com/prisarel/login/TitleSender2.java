/*
 * Contract for clearing or showing a player's title and subtitle with fade-in, stay and fade-out
 * times; getInstance delegates to ProviderHolder.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface TitleSender2 {
  void clearTitle(Player player);

  void sendTitle(
    Player player,
    String title,
    String subtitle,
    int fadeIn,
    int stay,
    int fadeOut
  );

  static TitleSender2 getInstance() {
    return ProviderHolder.getInstance();
  }
}
