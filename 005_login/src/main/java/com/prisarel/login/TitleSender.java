package com.prisarel.login;

import org.bukkit.entity.Player;

public interface TitleSender {

  static TitleSender instance() {
    return TitleSenderImpl.instance();
  }

  void clearTitle(Player player);

  void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

}
