/*
 * Shows and clears on-screen titles for a Bukkit Player, with the instance supplied by
 * ProviderHolder.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface TitleApi {

    static TitleApi getInstance() {
        return ProviderHolder.getInstance();
    }

    void showTitle(Player player, String title, String subtitle, int fadeIn, int duration, int fadeOut);

    void clearTitle(Player player);

}
