/*
 * Sends Discord direct messages about a player's login, registration, failed login and logout, and
 * manages the bot connection behind them. enable reads a bot token from the account settings,
 * connects, registers one slash command with a string option, and starts a five-second task that
 * reapplies the bot's presence. disable shuts the connection down. Each notify method formats
 * embed text through MessageBus for the sender and passes it to sendMessage, which builds the
 * embed and buttons. Once a direct message is sent, sendMessage stores its id in DataStore under
 * the session and message type. The fixed strings used for settings keys, logs, command text and
 * button ids are read by index from an encrypted table that is filled when the class loads and
 * cached after each entry's first read.
 */
package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.interactions.components.buttons.Button;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements BotService. It is ready only after enable has connected and queued its commands, and
 * only until the next disable or failed enable.
 */
public class DiscordBot implements BotService {

    private boolean ready;
    /**
     * Null until enable connects, and null again after disable. The repeating presence task checks
     * this field on every tick to decide whether to stop.
     */
    private JDA jda;
    private final LoginPlugin plugin;
    private final BotConfig config;

    public DiscordBot(LoginPlugin plugin, BotConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public void notifyLogin(LoginSession player, LoginPlayer sender) {
        // The same Discord id is the message recipient and the key written into
        // DiscordListener.pendingLogins below.
        String discordId = player.getAccount().getDiscordId();
        // Only the first login notification for a session sends a message. Later calls skip the
        // send and only refresh the pending entry.
        if (!DataStore.store.contains(player, MessageType.LOGIN)) {
            // A placeholder entry is written before the asynchronous send, so a repeat call that
            // arrives before Discord replies already sees contains as true. The send callback
            // later overwrites the entry with the real message id.
            DataStore.store.put(player, decrypt(17, STRING_KEY), MessageType.LOGIN);

            String description = MessageBus.format(MessageKeys.LOGIN_DESCRIPTION, sender, new Object[0]);
            String title = MessageBus.format(MessageKeys.LOGIN_TITLE, sender, new Object[0]);
            String thumbnail = MessageBus.format(MessageKeys.LOGIN_THUMBNAIL, sender, new Object[0]);
            String color = MessageBus.format(MessageKeys.LOGIN_COLOR, sender, new Object[0]);
            String linkAccountText = MessageBus.format(MessageKeys.LOGIN_PRIMARY_BUTTON, sender, new Object[0]);
            String loginAdminText = MessageBus.format(MessageKeys.LOGIN_SECONDARY_BUTTON, sender, new Object[0]);

            // Both button labels are non-null here, so buildMessage attaches a primary and a
            // secondary button.
            sendMessage(player, MessageType.LOGIN,
                    discordId,
                    title,
                    description,
                    thumbnail,
                    color,
                    linkAccountText,
                    loginAdminText);
        }
        // This runs on every call, including repeat calls that sent nothing. It maps the Discord
        // id to the player's name in the listener's shared static map.
        DiscordListener.pendingLogins.put(discordId, sender.getName());
    }

    @Override
    public void notifyRegister(LoginSession player, LoginPlayer sender) {
        String discordId = player.getAccount().getDiscordId();
        // This is the same guard and placeholder as notifyLogin, but it is checked and written
        // under REGISTER. A LOGIN entry for the session does not suppress this message.
        if (!DataStore.store.contains(player, MessageType.REGISTER)) {
            DataStore.store.put(player, decrypt(16, STRING_KEY), MessageType.REGISTER);

            String description = MessageBus.format(MessageKeys.REGISTER_DESCRIPTION, sender, new Object[0]);
            String title = MessageBus.format(MessageKeys.REGISTER_TITLE, sender, new Object[0]);
            String thumbnail = MessageBus.format(MessageKeys.REGISTER_THUMBNAIL, sender, new Object[0]);
            String color = MessageBus.format(MessageKeys.REGISTER_COLOR, sender, new Object[0]);
            String linkAccountText = MessageBus.format(MessageKeys.REGISTER_PRIMARY_BUTTON, sender, new Object[0]);
            String loginAdminText = MessageBus.format(MessageKeys.REGISTER_SECONDARY_BUTTON, sender, new Object[0]);

            sendMessage(player, MessageType.REGISTER,
                    discordId,
                    title,
                    description,
                    thumbnail,
                    color,
                    linkAccountText,
                    loginAdminText);
        }
        DiscordListener.pendingLogins.put(discordId, sender.getName());
    }

    @Override
    public void notifyFailure(LoginSession player, LoginPlayer sender, String reason) {
        String discordId = player.getAccount().getDiscordId();

        // The reason is the only format argument, and it is passed to all four keys, including
        // thumbnail and color.
        String description = MessageBus.format(MessageKeys.FAILURE_DESCRIPTION, sender, new Object[]{reason});
        String title = MessageBus.format(MessageKeys.FAILURE_TITLE, sender, new Object[]{reason});
        String thumbnail = MessageBus.format(MessageKeys.FAILURE_THUMBNAIL, sender, new Object[]{reason});
        String color = MessageBus.format(MessageKeys.FAILURE_COLOR, sender, new Object[]{reason});

        // Passing null labels gives a message with no buttons. There is no DataStore guard, so
        // each failure sends a new message, and its id is stored under LOGIN.
        sendMessage(player, MessageType.LOGIN, discordId, title, description, thumbnail, color, null, null);
    }

    @Override
    public void notifyError(LoginSession player, LoginPlayer sender, String error) {
        // This always throws, so any caller that reports errors through BotService gets an
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(decrypt(15, STRING_KEY));
    }

    @Override
    public void notifyLogout(LoginSession player, LoginPlayer sender, String reason) {
        String discordId = player.getAccount().getDiscordId();

        String description = MessageBus.format(MessageKeys.LOGOUT_DESCRIPTION, sender, new Object[]{reason});
        String title = MessageBus.format(MessageKeys.LOGOUT_TITLE, sender, new Object[]{reason});
        String thumbnail = MessageBus.format(MessageKeys.LOGOUT_THUMBNAIL, sender, new Object[]{reason});
        String color = MessageBus.format(MessageKeys.LOGOUT_COLOR, sender, new Object[]{reason});

        sendMessage(player, MessageType.LOGIN, discordId, title, description, thumbnail, color, null, null);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void enable() {
        AccountSettings accountSettings = config.getAccountSettings();
        // Without account settings, enable fails loudly before any connection is attempted. The
        // exception message starts with this object's toString.
        if (accountSettings == null) {
            throw new IllegalStateException(this + decrypt(0, STRING_KEY));
        }

        String botToken = accountSettings.getString(decrypt(1, STRING_KEY));
        // The second key is tried only when the first returns null. An empty string from the first
        // key is kept and leads to the warning below.
        if (botToken == null) {
            botToken = accountSettings.getString(decrypt(2, STRING_KEY));
        }

        // This flag picks which entry of each table pair is used for log lines and the command's
        // descriptions.
        boolean enableTranslations = MessageBus.translationsEnabled();
        // A missing or empty token only logs a warning and returns. ready stays false and jda
        // stays null, so sendMessageTo would fail if called afterwards.
        if (botToken == null || botToken.isEmpty()) {
            ErrorLogger.warn(enableTranslations ? decrypt(3, STRING_KEY) : decrypt(4, STRING_KEY));
            return;
        }

        try {
            // awaitReady blocks the calling thread until the connection is ready. If it is
            // interrupted, the InterruptedException is handled by the catch below. The listener
            // receives this instance.
            jda = JDABuilder.createDefault(botToken)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE)
                    .addEventListeners(new DiscordListener(plugin, this))
                    .build()
                    .awaitReady();

            // queue sends the command update asynchronously, so a rejected update never reaches
            // the catch below, and ready is set without waiting for Discord's answer.
            jda.updateCommands()
                    .addCommands(
                            Commands.slash(
                                            decrypt(5, STRING_KEY),
                                            enableTranslations ? decrypt(6, STRING_KEY) : decrypt(7, STRING_KEY)
                                    )
                                    .addOption(
                                            OptionType.STRING,
                                            decrypt(8, STRING_KEY),
                                            enableTranslations ? decrypt(9, STRING_KEY) : decrypt(10, STRING_KEY)
                                    )
                    )
                    .queue();

            ErrorLogger.info(enableTranslations ? decrypt(11, STRING_KEY) : decrypt(12, STRING_KEY));
            ready = true;

            // The task starts immediately and repeats every five seconds until it cancels itself.
            plugin.getScheduler().runRepeating(true, task -> {
                // disable sets jda to null, and this check is the only way the shown task stops.
                if (jda == null) {
                    task.cancel();
                    return;
                }

                Presence presence = jda.getPresence();
                // The activity text is re-read on every tick, so a settings change shows up within
                // about five seconds. An empty value skips setActivity and keeps whatever activity
                // was set before.
                String playing = accountSettings.getStringOrDefault(decrypt(23, STRING_KEY), decrypt(24, STRING_KEY));
                if (!playing.isEmpty()) {
                    presence.setActivity(Activity.playing(playing));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0, 5, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException exception) {
            // Only these three exception types are caught; any other exception propagates out of
            // enable. jda keeps any value assigned before the failure.
            ready = false;
            ErrorLogger.error(enableTranslations
                    ? decrypt(13, STRING_KEY)
                    : decrypt(14, STRING_KEY), exception);
        }
    }

    @Override
    public boolean disable() {
        // shutdownNow is called only when connected. The fields are cleared either way, and the
        // method returns true in every case.
        if (jda != null) jda.shutdownNow();
        jda = null;
        ready = false;
        return true;
    }

    public LoginPlugin getPlugin() {
        return plugin;
    }

    public BotConfig getConfig() {
        return config;
    }

    public JDA getJda() {
        return jda;
    }

    /**
     * jda must be non-null, or this throws a NullPointerException. The user lookup, opening the
     * private channel and the send are three chained asynchronous steps. callback receives the
     * sent Message only after the last step succeeds, and a null user ends the chain without any
     * report.
     */
    public void sendMessageTo(String userId, MessageCreateData message, @Nullable Consumer<Message> callback) {
        jda.retrieveUserById(userId).queue(user -> {
            if (user == null) return;
            user.openPrivateChannel().queue(channel -> channel.sendMessage(message).queue(callback));
        });
    }

    /**
     * Each successful send overwrites the stored entry for this session and type with the new
     * message id. The DataStore entry therefore follows the most recent message, not the first
     * one.
     */
    public void sendMessage(LoginSession player, MessageType type, String discordId, String title, String description, String thumbnail, String color, String linkAccountText, String loginAdminText) {
        MessageCreateBuilder builder = buildMessage(title, description, thumbnail, color, linkAccountText, loginAdminText);
        sendMessageTo(discordId, builder.build(), message -> DataStore.store.put(player, message.getId(), type));
    }

    public MessageCreateBuilder createMessage(String title, String description, String thumbnail, String colorHex) {
        // With both labels null, buildMessage adds no action row, so the result is an embed only.
        return buildMessage(title, description, thumbnail, colorHex, null, null);
    }

    public MessageCreateBuilder buildMessage(String title, String description, String thumbnail, String colorHex, String linkAccountText, String loginAdminText) {
        MessageCreateBuilder message = new MessageCreateBuilder();
        EmbedBuilder embed = buildEmbed(title, description, thumbnail, colorHex);
        message.setEmbeds(embed.build());
        // Both labels give two buttons, and one label gives a single button of matching style.
        // Neither label gives no action row. Each branch takes its button id from its own table
        // entry.
        if (linkAccountText != null && loginAdminText != null) {
            message.setActionRow(
                    Button.primary(decrypt(19, STRING_KEY), linkAccountText),
                    Button.secondary(decrypt(20, STRING_KEY), loginAdminText)
            );
        } else if (linkAccountText != null) {
            message.setActionRow(Button.primary(decrypt(21, STRING_KEY), linkAccountText));
        } else if (loginAdminText != null) {
            message.setActionRow(Button.secondary(decrypt(22, STRING_KEY), loginAdminText));
        }

        return message;
    }

    public EmbedBuilder buildEmbed(String title, String description, String thumbnail, String colorHex) {
        EmbedBuilder embed = new EmbedBuilder();
        embed.setTitle(title);
        embed.setDescription(description);
        // thumbnail must be non-null, or isEmpty throws a NullPointerException. An empty string
        // means the embed has no thumbnail.
        if (!thumbnail.isEmpty()) embed.setThumbnail(thumbnail);

        // Gray is kept whenever the color text cannot be decoded.
        Color color = Color.GRAY;
        // Only a value of exactly six characters gets a prefix from the table, so "FF8800" is
        // prefixed while a seven-character value is decoded as given. A null colorHex throws a
        // NullPointerException here.
        if (colorHex.length() == 6) {
            colorHex = decrypt(18, STRING_KEY) + colorHex;
        }

        try {
            // Color.decode throws NumberFormatException on text it cannot parse, such as "zzzzzz",
            // and the empty catch leaves the color gray.
            color = Color.decode(colorHex);
        } catch (NumberFormatException ignored) {}

        embed.setColor(color);
        return embed;
    }

    // Reads an entry of the encrypted string table without declaring the cipher's checked exceptions.
    private static String decrypt(int index, long key) {
        // Any failure, including a checked cipher exception, leaves unchanged through rethrow. The
        // declared RuntimeException return type only lets the throw statement compile.
        try {
            return decryptString(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Every entry of the encrypted string table is read with this key.
    private static final long STRING_KEY = Long.reverse(6186216340555443749L);
    /**
     * Holds 25 slots, one per table entry. An index outside 0 to 24 throws
     * ArrayIndexOutOfBoundsException. A slot is filled on first read and returned as-is on every
     * later read.
     */
    private static String[] decryptedCache = new String[25];
    /**
     * Filled once by the static initializer below, and read only when a cache slot is empty.
     */
    private static String[] encryptedStrings = new String[25];
    /**
     * Written once during class loading. XORed with the shared constant, it becomes the table's
     * key.
     */
    private static long initSeed;

    static {
        // Runs when the class loads. Any exception escaping it makes class initialization fail, so
        // no instance can be created.
        initEncryptedStrings();
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants on every call, but the derived value is
        // used only on a cache miss.
        key = (key ^ 0x73L ^ 0x1270c0d9d62b52edL);
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(
            ChunkIndex.unscramble("", (byte) 38, 66)
        );
      }
      // The long is split into eight bytes, most significant first. For example,
      // 0x0102030405060708 gives the bytes 01 through 08, because each shift left by i*8 followed
      // by an unsigned shift right by 56 isolates one byte.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);

      // Every entry uses the same derived key and an all-zero eight-byte IV. Each entry is
      // therefore decrypted on its own, with no state carried between indexes.
      cipher.init(Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded and then decrypted, and the plaintext bytes are read as
      // UTF-8 before being cached.
      decryptedCache[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

    private static void initEncryptedStrings() {
        try {
            initSeed = -6596540513953014823L;
            // This uses the same XOR constant as decryptString, applied to the stored seed instead
            // of a caller's key.
            long seed = initSeed ^ 0x1270c0d9d62b52edL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            // The bytes are split the same way as in decryptString, most significant byte first.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Only the first table is loaded: the loop makes a single pass.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot index here is the index that decrypt callers pass. Every value
                        // comes from a helper that takes a string, a byte and an int.
                        encryptedStrings[0] = ChunkSource.unmask("", (byte) 24, 65);
                        encryptedStrings[1] = ChunkStore.unmask("", (byte) 24, 65);
                        encryptedStrings[2] = ChunkStore.unseal("", (byte) 24, 70);
                        encryptedStrings[3] = ChunkTable.unmask("", (byte) 24, 65);
                        encryptedStrings[4] = ChunkArchive.unpack("", (byte) 24, 67);
                        encryptedStrings[5] = ChunkBank.unfold("", (byte) 24, 69);
                        encryptedStrings[6] = ChunkDepot.unscramble("", (byte) 24, 66);
                        encryptedStrings[7] = ChunkIndex.unfold("", (byte) 24, 69);
                        encryptedStrings[8] = ChunkLedger.unmask("", (byte) 24, 65);
                        encryptedStrings[9] = ChunkVault.unseal("", (byte) 24, 70);
                        encryptedStrings[10] = ChunkArchive.unseal("", (byte) 24, 70);
                        encryptedStrings[11] = ChunkIndex.unfold("", (byte) 24, 69);
                        encryptedStrings[12] = ChunkCatalog.unmask("", (byte) 24, 65);
                        encryptedStrings[13] = ChunkCache.unfold("", (byte) 24, 69);
                        encryptedStrings[14] = ChunkPool.unseal("", (byte) 24, 70);
                        encryptedStrings[15] = ChunkStore.unmask("", (byte) 24, 65);
                        encryptedStrings[16] = ChunkReserve.unseal("", (byte) 24, 70);
                        encryptedStrings[17] = ChunkIndex.unscramble("", (byte) 24, 66);
                        encryptedStrings[18] = ChunkRecord.unwrap("", (byte) 24, 68);
                        encryptedStrings[19] = ChunkPool.unwrap("", (byte) 24, 68);
                        encryptedStrings[20] = ChunkManifest.unmask("", (byte) 24, 65);
                        encryptedStrings[21] = ChunkReserve.unseal("", (byte) 24, 70);
                        encryptedStrings[22] = ChunkInventory.unpack("", (byte) 24, 67);
                        encryptedStrings[23] = ChunkLedger.unseal("", (byte) 24, 70);
                        encryptedStrings[24] = ChunkTable.unwrap("", (byte) 24, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = ChunkStore.unmask("", (byte) 24, 65);
                        encryptedStrings[1] = ChunkIndex.unfold("", (byte) 24, 69);
                        encryptedStrings[2] = ChunkRegistry.unwrap("", (byte) 24, 68);
                        encryptedStrings[3] = ChunkSheet.unwrap("", (byte) 24, 68);
                        encryptedStrings[4] = ChunkRecord.unwrap("", (byte) 24, 68);
                        encryptedStrings[5] = ChunkSource.unseal("", (byte) 24, 70);
                        encryptedStrings[6] = ChunkIndex.unmask("", (byte) 24, 65);
                        encryptedStrings[7] = ChunkCatalog.unseal("", (byte) 24, 70);
                        encryptedStrings[8] = ChunkArchive.unfold("", (byte) 24, 69);
                        encryptedStrings[9] = ChunkRoster.unmask("", (byte) 24, 65);
                        encryptedStrings[10] = ChunkLedger.unmask("", (byte) 24, 65);
                        encryptedStrings[11] = ChunkLedger.unscramble("", (byte) 24, 66);
                        encryptedStrings[12] = ChunkReserve.unwrap("", (byte) 24, 68);
                        encryptedStrings[13] = ChunkReserve.unmask("", (byte) 24, 65);
                        encryptedStrings[14] = ChunkCatalog.unpack("", (byte) 24, 67);
                        encryptedStrings[15] = ChunkScroll.unwrap("", (byte) 24, 68);
                        encryptedStrings[16] = ChunkVolume.unfold("", (byte) 24, 69);
                        encryptedStrings[17] = ChunkReserve.unseal("", (byte) 24, 70);
                        encryptedStrings[18] = ChunkFolio.unmask("", (byte) 24, 65);
                        encryptedStrings[19] = ChunkBinder.unwrap("", (byte) 24, 68);
                        encryptedStrings[20] = ChunkChest.unwrap("", (byte) 24, 68);
                        encryptedStrings[21] = ChunkStore.unwrap("", (byte) 24, 68);
                        encryptedStrings[22] = ChunkCrate.unseal("", (byte) 24, 70);
                        encryptedStrings[23] = ChunkInventory.unfold("", (byte) 24, 69);
                        encryptedStrings[24] = ChunkSafe.unmask("", (byte) 24, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = ChunkSheet.unseal("", (byte) 24, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = ChunkManifest.unfold("", (byte) 24, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Like decrypt, this lets checked exceptions from the cipher setup leave the static
            // initializer without being declared.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing checks it. At call sites, T is inferred
        // as an unchecked type, which lets checked throwables pass without a throws clause.
        throw (T) thrown;
    }

}
