package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface AuthPlayer extends CommandSender2 {

    Optional<String> getPassword();

    void setPassword(String hash);

    void setEmail(String email);

    void setLastIp(String address);

    UUID getUuid();

    default String getHostAddress2() {
        // Only the host text, without the port; fails like getInetAddress when no address is
        // known.
        return getInetAddress().getAddress().getHostAddress();
    }

    CompletableFuture<Void> teleport(String target);

    String getName2();

    @Override
    <T> T getHandle();

    Channel2 getSession();

    @Nullable
    InetSocketAddress getInetSocketAddress();

    /**
     * Non-null form of getInetSocketAddress: throws IllegalArgumentException, with this player
     * appended to the message, instead of returning null.
     */
    default InetSocketAddress getInetAddress() {
        InetSocketAddress address = getInetSocketAddress();
        if (address == null) {
            throw new IllegalArgumentException(StringDecoder7.F("\u0570\u0594\u0595\u05a4\u0598\u05a7\u05a8\u0556\u05ac\u05a6\u059a\u05b0\u059c\u05a5\u05a9\u059f\u05a1\u05ac\u05a6\u0562\u05a9\u05b3\u05b7\u0566", (byte) 115, 70) + this);
        }
        return address;
    }

    void kick();

    void sendObject(Object component);

    @Override
    default void sendMessage2(String message) {
        // Routes plain strings through sendObject, so implementations need only one send path.
        sendObject(message);
    }

    TaskScheduler getLocation();

    void setNickname(String name);

    void setPosition(String world, String target, int x, int y, int z);

    void sendRaw(DelegatingPlugin<?> plugin, ChannelIdentifier id, Object data, byte[] message);

    boolean isAuthenticated();

    boolean isRegistered();

    int getPort();
}
