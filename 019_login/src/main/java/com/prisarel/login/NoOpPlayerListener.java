package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Every method does nothing, for when no title or notification should be shown.
 */
class NoOpPlayerListener implements PlayerNotifier {

   @Override
   public void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
   }

   @Override
   public void notifyPlayer(Player player) {
   }
}
