package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface PlayerSession extends MessageLogger {

    PacketSender2 getData();

    void sendPrimary(String message);

    void sendSecondary(String message);

    /**
     * May be null; call requireAddress where an address must exist.
     */
    @Nullable
    InetSocketAddress getAddress2();

    /**
     * Throws IllegalArgumentException when getAddress2 returns null. The message ends with this
     * session's string form.
     */
    default InetSocketAddress requireAddress() {
        InetSocketAddress address = getAddress2();
        if (address == null) {
            throw new IllegalArgumentException(StringDecoder7.B("\u014c\u0170\u0171\u0180\u0174\u0183\u0184\u0132\u0188\u0182\u0176\u018c\u0178\u0181\u0185\u017b\u017d\u0188\u0182\u013e\u0185\u018f\u0193\u0142",
                    (byte) 70, 66) + this);
        }
        return address;
    }

    default String getHostAddressString() {
        // An unresolved address has no InetAddress, so this throws a NullPointerException instead
        // of returning a string.
        return requireAddress().getAddress().getHostAddress();
    }

    String getName2();

    void disconnect();

    int getPort();

    void sendPacket(String name, String msg, int type, int retry, int player);

    void sendObject(Object message);

    /**
     * Log output is sent through sendObject, so it reaches this session and not a server log.
     */
    @Override
    default void log(String message) {
        sendObject(message);
    }

    void sendRaw(String message);

    /**
     * Connects to a different server.
     * @param server - the server to connect to
     * @return a future representing the asynchronous operation
     * */
    CompletableFuture<Void> connectTo(String server);

    boolean isOnline();

    /**
     * Returns the attachment instance of this player.
     * @param <T> the type of the object
     * @return the attachment instance
     */
    @Override
    <T> T getAttachment();

    void dispatch(PluginWrapper<?> plugin, ChannelScope scope, Object object, byte[] data);

    void sendTitle(String title);

    String getServerName();

    UUID getUniqueId();
}
