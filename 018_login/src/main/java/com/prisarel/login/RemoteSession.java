package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface RemoteSession extends MessageTarget {

    String getIdentifier();

    void setIdentifier(String identifier);

    void setDisplayName(String displayName);

    UUID getUniqueId();

    int getPort();

    boolean isConnected();

    /**
     * Throws through getSocketAddress when no address is set. An unresolved address has a null
     * getAddress(), so this then throws NullPointerException.
     */
    default String getHostIp() {
        return getSocketAddress().getAddress().getHostAddress();
    }

    PacketSender3 getSender();

    @Nullable InetSocketAddress getAddress2();

    /**
     * Non-null form of getAddress2(); the error message appends this session's toString().
     */
    default InetSocketAddress getSocketAddress() {
        InetSocketAddress address = getAddress2();
        if (address == null) throw new IllegalArgumentException(StringDecoder7.D("\u051c\u0540\u0541\u0550\u0544\u0553\u0554\u0502\u0558\u0552\u0546\u055c\u0548\u0551\u0555\u054b\u054d\u0558\u0552\u050e\u0555\u055f\u0563\u0512", (byte) 98, 68) + this);
        return address;
    }

    void send(Object packet);

    CompletableFuture<Void> sendAsync(String message);

    void deliver(PluginFacade<?> pluginFacade, ChannelNames channel, Object transportType, byte[] payload);

    void update(String name, String hash, int rank, int troll, int logged);

    void setLabel(String label);

    void setSessionId(String sessionId);

    String getLabel();

    @Override
    <T> T unwrap();

    void disconnect();

    /**
     * The text itself is passed to send(Object) as the packet.
     */
    @Override
    default void sendMessage(String message) {
        send(message);
    }

}
