package com.prisarel.login;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sender abstraction. Scheduled entries go through getScheduler() keyed by message.
 */
public interface MessageSender extends MessageSenderCommand {

    TimedCache getScheduler();

    default <T> void scheduleMessage(String message, T object) {
        // A zero-second lifetime is passed when no duration is given.
        getScheduler().putEntry(message, new EncryptedEntry<>(object, AlgorithmType.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    @Override
    default void sendMessage(String message) {
        // Plain messages always use LoginStage.DEFAULT.
        this.sendMessage(LoginStage.DEFAULT, message);
    }

    int getCount();

    boolean isEnabled();

    <T> void sendObject(T object);

    void sendActionBar(String message);

    void sendTitle(String message);

    void sendMessage(LoginStage loginStage, String message);

    UUID getUniqueId();

    MessageSink getUser();

    void setDisplayName(String nick);

    void sendBytes(PluginBridge2 plugin, String channel, byte[] bytes);

    default void sendBytes(PluginBridge2 plugin, String channel, byte[] bytes, int delay) {
        if (delay > 0) {
            // Each delay unit is 50 ms, so 20 becomes 1000 ms. Zero or negative delays send at
            // once. Very large delays overflow the int product.
            plugin.runTaskLaterMillis(false, () -> sendBytes(plugin, channel, bytes), delay * 50);
        } else {
            sendBytes(plugin, channel, bytes);
        }
    }

    default <T> void sendNullDelayed(String message) {
        // Stores a null payload under the message key.
        getScheduler().putEntry(message, new EncryptedEntry<>(null, AlgorithmType.DEFAULT, 0L, TimeUnit.SECONDS));
    }

    default <T> void sendNullDelayed(String message, long value, TimeUnit timeUnit) {
        getScheduler().putEntry(message, new EncryptedEntry<>(null, AlgorithmType.DEFAULT, value, timeUnit));
    }

    String getPrefix();

    String getSuffix();

    void sendRaw(String something, String rawMessage, int stay, int fadeIn, int fadeOut);

    default <T> void scheduleMessage(String message, T object, long value, TimeUnit timeUnit) {
        getScheduler().putEntry(message, new EncryptedEntry<>(object, AlgorithmType.DEFAULT, value, timeUnit));
    }

    String getVersion();
}
