/*
 * Defines a player messaging contract. The default send methods cast the implementor to
 * AuthPlayer, wrap the message in a TimedValue holding AccountHolder.DEFAULT and pass it to that
 * player's scheduler. Abstract methods cover identity, prefix and suffix, chat, channels and
 * titles. Any implementor that uses the default methods must also be an AuthPlayer.
 */
package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

public interface MessageSender5 extends Nameable {

    int getLimit();

    /**
     * Schedules with no value and a zero-second timeout; the type parameter T is not used.
     */
    default <T> void sendNow(String message) {
        ((AuthPlayer) this).getScheduler().schedule(message, new TimedValue<>(null, AccountHolder.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    default <T> void sendWithValue(String message, T value) {
        ((AuthPlayer) this).getScheduler().schedule(message, new TimedValue<>(value, AccountHolder.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    /**
     * The timeout and its unit go straight into the TimedValue.
     */
    default <T> void sendWithValueTimeout(@Nonnull String message, T value, long timeout, @Nonnull TimeUnit timeUnit) {
        ((AuthPlayer) this).getScheduler().schedule(message, new TimedValue<>(value, AccountHolder.DEFAULT, timeout, timeUnit));
    }

    default <T> void sendWithTimeout(String message, long timeout, TimeUnit timeUnit) {
        ((AuthPlayer) this).getScheduler().schedule(message, new TimedValue<>(null, AccountHolder.DEFAULT, timeout, timeUnit));
    }

    UUID getUniqueId();

    String getName2();

    void setPrefix(String prefix);

    void setSuffix(String suffix);

    void sendChat(String message);

    void sendToChannel(MessageKeys message, String prefix);

    /**
     * Sends through sendToChannel with the DEFAULT key, and the message fills the prefix
     * parameter.
     */
    @Override
    default void add(String message) {
        ((AuthPlayer) this).sendToChannel(MessageKeys.DEFAULT, message);
    }

    void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
