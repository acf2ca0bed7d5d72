package com.prisarel.login;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

public interface LoginUser extends LoginCommandSender {

    Optional<String> getAccountName();

    @Nullable
    InetSocketAddress getSocketAddress();

    int getAttempts();

    SessionState2 getState();

    @Override
    <T> T getValue();

    void setSession(String password, String email, int loginAttempts, int premiumCode, int registrationAttempts);

    void reset();

    /**
     * Routes messages through send2, so an implementation covers both calls with send2 alone.
     */
    @Override
    default void sendMessage(String message) {
        send2(message);
    }

    void kick(String message);

    /**
     * Throws IllegalArgumentException with this user appended, rather than returning null when no
     * socket address is known.
     */
    default InetSocketAddress getAddress2() {
        InetSocketAddress address = this.getSocketAddress();
        if (address == null) {
            throw new IllegalArgumentException(StringDecoder7.A("\u016c\u0190\u0191\u01a0\u0194\u01a3\u01a4\u0152\u01a8\u01a2\u0196\u01ac\u0198\u01a1\u01a5\u019b\u019d\u01a8\u01a2\u015e\u01a5\u01af\u01b3\u0162",
                    (byte) 86, 65) + this);
        } else {
            return address;
        }
    }

    String getName2();

    /**
     * Throws the same exception as getAddress2 when the user has no socket address.
     */
    default String getHostAddress2() {
        return getAddress2().getAddress().getHostAddress();
    }

    TaskScheduler getLocation();

    void notify(String message);

    CompletableFuture<Void> saveAsync(String password);

    void unregister(String message);

    void sendPacket(PluginAccessor<?> origin, PacketType description, Object player, byte[] params);

    void logout(String reason);

    UUID getUniqueId();

    boolean isAuthenticated() ;

    void send2(Object message) ;

    boolean isOnline() ;
}
