/*
 * Describes a connected player as the login code sees it, extending a command sender with
 * messaging, plugin-message, kick, handshake and address methods. Most members are abstract. The
 * defaults route sendMessage through sendObject and derive the host name from getSocketAddress,
 * which wraps getRemoteAddress and throws when no address is known.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlayerConnection extends CommandSender2 {

    void sendPluginMessage(PluginWrapper<?> plugin, Channel2 channel, Object message, byte[] data);

    void disconnectQuietly();

    TaskScheduler2 getServerInfo();

    UUID getUniqueId();

    void sendObject(Object data);

    @Override
    <T> T getAttribute();

    int getProtocolVersion();

    /**
     * May be null; callers that need a non-null address should go through getSocketAddress
     * instead.
     */
    @Nullable InetSocketAddress getRemoteAddress();

    void handshake(String message, String playerType, int chatMode, int mainHand, int maxPlayers);

    boolean isOnline();

    void setName(String string);

    String getName2();

    void setDisplayName(String name);

    /**
     * Goes through getSocketAddress, so it throws IllegalArgumentException instead of returning
     * null when the remote address is unknown.
     */
    default String getHostName() {
        return getSocketAddress().getAddress().getHostAddress();
    }

    void sendMessage2(String component);

    boolean isActive();

    @Override
    default void sendMessage(String message) {
        sendObject(message);
    }

    default InetSocketAddress getSocketAddress() {
        InetSocketAddress address = getRemoteAddress();
        if (address == null) {
            // The exception text joins a decoded constant with this connection's string form.
            throw new IllegalArgumentException(StringDecoder7.D("\u054c\u0570\u0571\u0580\u0574\u0583\u0584\u0532\u0588\u0582\u0576\u058c\u0578\u0581\u0585\u057b\u057d\u0588\u0582\u053e\u0585\u058f\u0593\u0542", (byte) 114, 68) + this);
        }
        return address;
    }

    PacketSender getBridge();

    void kick(String message);

    Optional<String> getLoginName();

    CompletableFuture<Void> sendAsync(String data);
}
