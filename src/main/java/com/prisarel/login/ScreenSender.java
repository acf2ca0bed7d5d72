package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import org.bukkit.entity.Player;

/**
 * Shows a title to one player (017's ClickActionListener: the answer to a clickable confirmation).
 * No part of the first commit declares it; written from that caller, with only the members it
 * calls. The fade-in, stay and fade-out times are the build's default title times
 * (MessageService's).
 */
public class ScreenSender {
    final Player player;

    ScreenSender(Player player) {
        this.player = player;
    }

    public static ScreenSender forPlayer(Player player) {
        return new ScreenSender(player);
    }

    public void sendTitle(String title, String subtitle) {
        TitleAPI.sendTitle(player, MessageService.FADE_IN, MessageService.STAY, MessageService.FADE_OUT, title,
                subtitle);
    }
}
