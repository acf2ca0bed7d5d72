/*
 * Implements TitleSender with methods that do nothing, so showing or clearing titles has no
 * effect.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

class EmptyPlayerListener implements TitleSender {

    @Override
    public void showTitle(Player player, String title, String subTitle, int fadeIn, int stay, int fadeOut) {}

    @Override
    public void clearTitle(Player player) {}
}
