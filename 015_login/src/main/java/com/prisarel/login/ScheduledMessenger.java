/*
 * Declares a named sender that has a scheduler. Its default helpers cast this to AuthPlayer and
 * store a TimedValue under a key through putRaw. The delayed helpers pass the caller's delay and
 * unit, while the immediate ones pass zero seconds. The payload-free helpers store null.
 */
package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface ScheduledMessenger extends Nameable {

    UUID getUniqueId();

    boolean isEnabled();

    TimedCache getScheduler();

    @Override
    <T> T getValue();

    void send(AuthMode3 authMode3, String message);

    String getTitle();

    /**
     * Casts this to AuthPlayer, so an implementer that is not one gets a ClassCastException.
     */
    default <T> void sendDelayedWith(@Nonnull String key, T payload, long delay, @Nonnull TimeUnit unit) {
        ((AuthPlayer) this)
                .getScheduler()
                .putRaw(key, new TimedValue<>(payload, AccountHolder.DEFAULT, delay, unit));
    }

    String getDescription();

    SenderExtras getMode();

    void send(String scmd, String prefix, int min, int max, int configType);

    String getLabel();

    void setLabel(String label);

    /**
     * Routes each added entry through send with AuthMode3.DEFAULT.
     */
    @Override
    default void add(String entry) {
        ((AuthPlayer) this).send(AuthMode3.DEFAULT, entry);
    }

    default <T> void sendDelayed(String key, long delay, TimeUnit unit) {
        ((AuthPlayer) this).getScheduler().putRaw(key,
                new TimedValue<T>(null, AccountHolder.DEFAULT, delay, unit));
    }

    void send(PluginBridge7<?> pluginBridge7, DataChannel dataChannel, String channelKey, byte[] payload);

    default <T> void sendWithPayload(String key, T payload) {
        ((AuthPlayer) this).getScheduler().putRaw(key,
                new TimedValue<T>(payload, AccountHolder.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    default <T> void sendImmediately(String key) {
        ((AuthPlayer) this).getScheduler().putRaw(key,
                new TimedValue<T>(null, AccountHolder.DEFAULT, 0L, TimeUnit.SECONDS));
    }
}
