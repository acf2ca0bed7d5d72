package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class ChatListener2 implements EventListener {

    private final nLoginBukkit plugin;

    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);

    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncChatEvent event) {
        PlayerKey player = plugin.getPlayerManager().getPlayer(event.getPlayer());

        Component message = event.message();
        String messageString = message instanceof TextComponent

                ? ((TextComponent) message).content()
                : null;

        if (plugin.getModules().getChatGuard().shouldBlock(player, messageString)) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    @Generated
    public ChatListener2(nLoginBukkit plugin) {
        this.plugin = plugin;
    }
}
