/*
 * Describes a connected client with identity, address, token, status and its own state. Each
 * default method casts this to SessionMessenger, so an implementation that is not also a
 * SessionMessenger fails with ClassCastException.
 */
package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface DelayedMessenger extends Nameable {

    void configure(String realName, String host, int ip, int port, int version);

    UUID getUniqueId();

    String getRealName();

    String getHost();

    int getPort();

    void setToken(String token);

    @Override
    <T> T getValue();

    <T> void setValue(T value);

    SenderExtras getExtras();

    void sendMessage(AuthMode3 authMode, String key);

    @Override
    default void add(String key) {
        ((SessionMessenger) this).sendMessage(AuthMode3.DEFAULT, key);
    }

    boolean isActive();

    void setStatus(String status);

    TimedCache getStore();

    /**
     * Both overloads use putRaw to store a TimedValue tagged AccountHolder.EXPIRING under the key.
     * This overload stores a null value, so only the expiry is recorded.
     */
    default <T> void schedule(String key, long expiring, TimeUnit timeUnit) {
        ((SessionMessenger) this).getStore().putRaw(key, new TimedValue<>(null, AccountHolder.EXPIRING, expiring, timeUnit));
    }

    default <T> void schedule(@Nonnull String key, T value, long expiring, @Nonnull TimeUnit timeUnit) {
        ((SessionMessenger) this).getStore().putRaw(key, new TimedValue<>(value, AccountHolder.EXPIRING, expiring, timeUnit));
    }
}
