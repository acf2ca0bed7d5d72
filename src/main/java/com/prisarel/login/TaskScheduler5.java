package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

/**
 * The countdown that LoginCommand14 starts once it has had the plugin's update downloaded: once a
 * second every online player is shown the seconds left in a title, and at zero every player is
 * kicked. A call while a countdown runs cancels it instead. No part of the first commit declares
 * it; written from that call, after the other releases' countdowns (006's and 022's LoginCountdown,
 * 009's CountdownTitleTask), which take the plugin as their first argument and show the title 0,
 * 30 and 6 ticks. Their title and kick texts are hidden, so the title shows only the number.
 */
public class TaskScheduler5 {
    static final int IDLE = -1;
    static int countdown = IDLE;

    public static void schedule(nLogin plugin, int seconds) {
        if (seconds <= 0) {
            throw new IllegalArgumentException(String.valueOf(seconds));
        }
        if (countdown != IDLE) {
            countdown = IDLE;
            return;
        }
        // The first tick counts down before it shows, so the count starts one higher.
        countdown = seconds + 1;
        plugin.getServer().schedule(false, task -> {
            if (countdown == IDLE) {
                task.execute();
                return;
            }
            countdown--;
            for (Player player : plugin.getBukkitServer().getOnlinePlayers()) {
                if (countdown == 0) {
                    player.kickPlayer("");
                } else {
                    TitleAPI.sendTitle(player, 0, 30, 6, "", String.valueOf(countdown));
                }
            }
            if (countdown == 0) {
                countdown = IDLE;
                task.execute();
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }
}
