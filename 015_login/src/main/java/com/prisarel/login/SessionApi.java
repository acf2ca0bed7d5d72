/*
 * Describes a player session whose default methods store values in its TimedCache as TimedValue
 * entries with ExpiryMode.DEFAULT, and route plain text to sendMessage with AuthMode3.DEFAULT.
 */
package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface SessionApi extends Nameable {

    void sendMessage(AuthMode3 mode, String message);

    default <T> void putTimed(@Nonnull String key, T value, long time, @Nonnull TimeUnit unit) {
        getCache().putRaw(key, new TimedValue<>(value, ExpiryMode.DEFAULT, time, unit));
    }

    void removeSession(String name);

    int getAttempts();

    TimedCache getCache();

    PacketSender3 getConfig();

    UUID getUniqueId();

    boolean isRegistered();

    @Override
    <T> T getValue();

    void sendData(PluginBridge7<?> plugin, EventType first, String channel, byte[] second);

    /**
     * Despite its name this returns nothing; it writes a null value with a zero duration under
     * key.
     */
    default <T> void getValue(String key) {
        getCache().putRaw(key, new TimedValue<>(null, ExpiryMode.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    <T> void remove(T value);

    String getPrefix();

    @Override
    default void add(String string) {
        sendMessage(AuthMode3.DEFAULT, string);
    }

    /**
     * Unlike putTimed, the duration here is always zero seconds.
     */
    default <T> void putCache(String key, T value) {
        getCache().putRaw(key, new TimedValue<>(value, ExpiryMode.DEFAULT, 0L, TimeUnit.SECONDS));
    }
}
