/*
 * Models a connected player for the login code: chat and JSON messages, titles, action bars,
 * plugin messages, commands, chat, ping, kicking and identity lookups, all as a CommandSender3.
 * Address access is layered: getAddress2 may return null, getNonNullAddress turns that null into
 * an exception, and getHostAddress2 builds on getNonNullAddress.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface AuthPlayer extends CommandSender3 {

    void sendText(String message);

    void sendMessage4(Object jsonMessage);

    @Override
    default void sendMessage3(String message) {
        // Passes the String itself as the message object, so plain text and JSON messages share
        // one sending path.
        sendMessage4(message);
    }

    boolean isOnline();

    boolean isPremium();

    void sendTitle(String title, String legendary, int fadeIn, int stay, int fadeOut);

    TaskScheduler getSession();

    void dispatchCommand(String command);

    @Nullable InetSocketAddress getAddress2();

    default InetSocketAddress getNonNullAddress() {
        InetSocketAddress address = getAddress2();
        // The exception message is the decoded string followed by this player's toString.
        if (address == null) throw new IllegalArgumentException(StringDecoder7.B("\u00ee\u0112\u0113\u0122\u0116\u0125\u0126\u00d4\u012a\u0124\u0118\u012e\u011a\u0123\u0127\u011d\u011f\u012a\u0124\u00e0\u0127\u0131\u0135\u00e4", (byte) 23, 66) + this);
        return address;
    }

    String getDisplayName();

    PlayerStats getStats();

    Optional<String> getName2();

    default String getHostAddress2() {
        // A missing address surfaces here as IllegalArgumentException from getNonNullAddress.
        return getNonNullAddress().getAddress().getHostAddress();
    }

    CompletableFuture<Void> sendActionBar(String message);

    void sendPluginMessage(PluginFacade<?> sender, ChannelNames channel, Object instance, byte[] data);

    void chat(String message);

    int getPing();

    void kick();

    @Override
    <T> T get2();

    UUID getUniqueId();

    void setDisplayName(String displayName);
}
