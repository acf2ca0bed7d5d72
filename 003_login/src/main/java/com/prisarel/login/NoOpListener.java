package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Title display that does nothing, so showing or clearing a player's title has no effect.
 */
class NoOpListener implements TitleApi {
   @Override
   public void showTitle(Player target, String title, String subtitle, int fadein, int stay, int fadeout) {
   }

   @Override
   public void clearTitle(Player target) {
   }
}
