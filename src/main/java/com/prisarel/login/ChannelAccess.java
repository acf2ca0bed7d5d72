package com.prisarel.login;

import com.comphenix.protocol.injector.temporary.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.FuzzyReflection;

import io.netty.channel.Channel;

import org.bukkit.entity.Player;

/**
 * The connection of the player that ProtocolLib hands a packet listener before the login, and its
 * Netty channel: 022's HandshakeHostFilter keeps the handshake's host on that channel for the login
 * start. No part of the first commit declares the class; written from that caller. Before the login
 * the player is ProtocolLib's temporary player, whose connection is its injector, which holds the
 * connection's channel.
 */
final class ChannelAccess {

    private ChannelAccess() {
    }

    /** The player's connection as ProtocolLib holds it; null for a player who is not temporary. */
    static Object connection(Player player) {
        return TemporaryPlayerFactory.getInjectorFromPlayer(player);
    }

    /** The connection's channel: its field of Netty's channel type. */
    static Channel channel(Object connection) {
        return FuzzyReflection.getFieldValue(connection, Channel.class, true);
    }
}
