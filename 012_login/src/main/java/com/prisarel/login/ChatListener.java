package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import io.papermc.paper.event.player.AsyncChatEvent;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class ChatListener implements EventRegistrar6 {
    private static int cancelOnChat = Integer.reverse(Integer.MIN_VALUE);
    private final nLoginBukkit plugin;

    @EventHandler(priority=EventPriority.HIGH)
    public void onAsyncChat(AsyncChatEvent asyncChatEvent) {
        AuthChain authChain = this.plugin.getPlayers().getPlayer(asyncChatEvent.getPlayer());
        Component message = asyncChatEvent.message();
        String payload = message instanceof TextComponent ? ((TextComponent)message).content() : null;
        if (this.plugin.getPlatformBridge().getMessageProcessor().isBlocked(authChain, payload)) {
            asyncChatEvent.setCancelled(cancelOnChat != 0);
        }
    }

    @Generated
    public ChatListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }
}
