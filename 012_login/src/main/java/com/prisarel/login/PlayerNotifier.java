/*
 * Sends prompts and titles to Bukkit players; getInstance hands back whatever
 * SchedulerProvider.getProvider returns.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerNotifier {


    void sendPrompt(Player p0);

    void showTitle(Player p0, String p1, String p2, int p3, int p4, int p5);

    static PlayerNotifier getInstance() {
        return SchedulerProvider.getProvider();
    }
}
