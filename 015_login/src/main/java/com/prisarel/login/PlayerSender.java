/*
 * Describes a connected sender with a name, id, host, port and a timed key-value store. The
 * default methods cast the instance to BaseSender, so an implementation that is not a BaseSender
 * gets ClassCastException from them.
 */
package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public interface PlayerSender extends MessageTarget {
    String getName();

    UUID getUuid();

    void send(MessageKeys key, String message);

    SenderExtras getSettings();

    String getHost();

    void setHost(String host);

    int getPort();

    String getPath();

    void connect(String host, String ip, int port, int networkVersion, int protocol);

    TimedCache getStore();

    @Override
    <T> T getValue();

    void setName(String name);

    @Override
    default void add(String content) {
        ((BaseSender) this).send(MessageKeys.DEFAULT, content);
    }

    /**
     * Stores the value under the default holder with a lifetime of zero seconds.
     */
    default <T> void setValue(String key, T value) {
        ((BaseSender) this).getStore().putRaw(key, new TimedValue<>(value, AccountHolder.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    /**
     * Stores a null value with the given lifetime, so the key carries only an expiry.
     */
    default <T> void setValueWithExpiry(String key, long time, TimeUnit timeUnit) {
        ((BaseSender) this).getStore().putRaw(key, new TimedValue<>(null, AccountHolder.DEFAULT, time, timeUnit));
    }
}
