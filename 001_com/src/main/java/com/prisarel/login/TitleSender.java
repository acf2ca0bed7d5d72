package com.prisarel.login;

import org.bukkit.entity.Player;

public interface TitleSender {

  /**
   * Gets the title sender instance
   */
  static TitleSender getInstance() {
    return TitleSenderFactory.create();
  }

  /**
   * Sends the provided title and subtitle to a player
   *
   * @param player player to send to
   * @param title title to send
   * @param subtitle subtitle to send
   * @param fadeIn the fade in duration
   * @param stay the stay duration
   * @param fadeOut the fade out duration
   */
  void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

  /**
   * Clears a player's title and subtitle
   *
   * @param player player to send to
   */
  void clearTitle(Player player);

}
