/*
 * Describes a connected player as the login code sees it: identity, login state, account, network
 * address and ways to message, title, kick or disconnect them. Plain text messages go to
 * sendPayload, and address lookups fail loudly instead of returning null.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface AuthPlayer extends CommandSender2 {
    void sendPayload(Object actionBar);

    CompletableFuture<Void> loadProfileAsync(String nick);

    @Override
    <T> T supply();

    String getName2();

    @Override
    default void sendMessage(String message) {
        // Chat text sent through the CommandSender2 contract goes through the same sendPayload
        // path as other payloads.
        sendPayload(message);
    }

    boolean isLoggedIn();

    PacketSender3 getAccount();

    default String getIpAddress() {
        return getSocketAddress().getAddress().getHostAddress();
    }

    /**
     * Wraps findSocketAddress: a null address becomes an IllegalArgumentException naming this
     * player, so getIpAddress never has to check for null.
     */
    default InetSocketAddress getSocketAddress() {
        InetSocketAddress address = findSocketAddress();
        if (address == null) {
            throw new IllegalArgumentException(StringDecoder7.F("", (byte) 39, 70) + this);
        }
        return address;
    }

    int getPort();

    @Nullable
    InetSocketAddress findSocketAddress();

    void kick(String reason);

    String getLanguage();

    void sendTitle(String title);

    void sendChat(String chat);

    void sendNotice(String notice);

    void disconnect();

    UUID getUniqueId();

    void sendPluginData(PluginDelegate<?> delegate, ChannelTarget channelTarget, Object authChannelWarning, byte[] data);

    void showTitle(String title, String subtitle, int fadeInTime, int showTime, int fadeOutTime);
}
