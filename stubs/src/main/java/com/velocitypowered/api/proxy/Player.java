// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.network.ProtocolVersion;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSink;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.player.PlayerSettings;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;

/** A player connected to the proxy. */
public interface Player extends CommandSource, InboundConnection, ChannelMessageSource, ChannelMessageSink {

    String getUsername();

    UUID getUniqueId();

    InetSocketAddress getRemoteAddress();

    PlayerSettings getPlayerSettings();

    Optional<ServerConnection> getCurrentServer();

    boolean isActive();

    long getPing();

    void spoofChatInput(String input);

    void sendActionBar(Component message);

    void showTitle(Title title);

    void disconnect(Component reason);

    void sendPluginMessage(ChannelIdentifier identifier, byte[] data);

    ProtocolVersion getProtocolVersion();

    /** Whether the player's account was checked with the game's session service. */
    boolean isOnlineMode();

    /** Clears the title the player sees and resets its times. */
    void resetTitle();
}
