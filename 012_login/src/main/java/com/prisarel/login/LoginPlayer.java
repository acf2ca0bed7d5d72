/*
 * Contract for a player on the login side, covering identity, chat and raw messaging, credentials,
 * attempt count, session state, profile lookup, packet sending and network address.
 */
package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface LoginPlayer extends CommandSender3 {

    String getName2();

    TaskScheduler getPlayerData();

    void sendChat(String message);

    @Override
    default void sendMessage2(String message) {
        // Chat messages from the sender interface go through sendRaw, so implementations only need
        // sendRaw.
        sendRaw(message);
    }

    void sendRaw(Object message);

    void setPassword(String password);

    int getAttempts();

    void reset();

    @Override
    <T> T getHandle();

    void kick(String reason);

    CompletableFuture<Void> fetchProfile(String nickname);

    PacketSender3 getStatus();

    void connect(String nickname, String password, String ip, int length, int range);

    void sendPacket(PluginWrapper<?> pluginWrapper, PacketType2 packetType, Object object, byte[] bytes);

    UUID getUniqueId();

    @Nullable InetSocketAddress getRawAddress();

    default InetSocketAddress getAddress2() {
        InetSocketAddress address = getRawAddress();
        // A null raw address throws IllegalArgumentException whose message ends with this player's
        // string form; getHostAddress2 inherits the same failure.
        if (address == null) throw new IllegalArgumentException(StringDecoder7.C("\u04d1\u04f5\u04f6\u0505\u04f9\u0508\u0509\u04b7\u050d\u0507\u04fb\u0511\u04fd\u0506\u050a\u0500\u0502\u050d\u0507\u04c3\u050a\u0514\u0518\u04c7",
                (byte) 73, 67) + this);
        return address;
    }

    default String getHostAddress2() {
        return getAddress2().getAddress().getHostAddress();
    }

    boolean isRegistered();

    void setEmail(String email);

    boolean isAuthenticated();

    Optional<String> getNickname();

}
