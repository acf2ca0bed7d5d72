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

import lombok.Getter;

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

public class DiscordLoginBot implements EventListener2 {
    // Key material shared by every string lookup in this class.
    private static final long STRING_KEY = 0x76BF2172AC65247FL;
    private static String[] encryptedStrings;
    private static long seed;
    private final AuthConfig settings;
    private final LoginFileCache manager;
    private boolean running;
    @Getter
    private JDA jda;
    private static String[] decryptedStrings;
    static {
        decryptedStrings = new String[25];
        encryptedStrings = new String[25];
        initStrings();
    }

    @Override
    public void onMessage(AuthSession activeSession, PlayerRecord player, String augs) {
        throw new UnsupportedOperationException(resolveString(15, STRING_KEY));
    }

    @Override
    public void onExecute(AuthSession activeSession, PlayerRecord player) {
        String playerId = activeSession.getAccount().getDiscordId();
        if (!MessageRegistry.sender.hasSent(activeSession, ChatChannel.PUBLIC)) {
            MessageRegistry.sender.markSent(activeSession, resolveString(16, STRING_KEY), ChatChannel.PUBLIC);
            String line1 = LoginUtils.formatText(DisplayMode.LINE_2, player);
            String line2 = LoginUtils.formatText(DisplayMode.LINE_1, player);
            String line3 = LoginUtils.formatText(DisplayMode.LINE_3, player);
            String line4 = LoginUtils.formatText(DisplayMode.LINE_4, player);
            String line5 = LoginUtils.formatText(DisplayMode.LINE_5, player);
            String line6 = LoginUtils.formatText(DisplayMode.LINE_6, player);
            sendNotice(activeSession, ChatChannel.PUBLIC, playerId, line2, line1, line3, line4, line5, line6);
        }
        PlayerCache.players.put(playerId, player.getName());
    }

    @Override
    public void onCommandError(AuthSession activeSession, PlayerRecord player, String path) {
        String playerId = activeSession.getAccount().getDiscordId();
        String line1 = LoginUtils.formatText(DisplayMode.LINE_18, player, path);
        String line2 = LoginUtils.formatText(DisplayMode.LINE_17, player, path);
        String line3 = LoginUtils.formatText(DisplayMode.LINE_19, player, path);
        String line4 = LoginUtils.formatText(DisplayMode.LINE_20, player, path);
        sendNotice(activeSession, ChatChannel.PRIVATE, playerId, line2, line1, line3, line4, null, null);
    }

    @Override
    public void onCommandNotice(AuthSession activeSession, PlayerRecord player, String path) {
        String playerId = activeSession.getAccount().getDiscordId();
        String line1 = LoginUtils.formatText(DisplayMode.LINE_14, player, path);
        String line2 = LoginUtils.formatText(DisplayMode.LINE_13, player, path);
        String line3 = LoginUtils.formatText(DisplayMode.LINE_15, player, path);
        String line4 = LoginUtils.formatText(DisplayMode.LINE_16, player, path);
        sendNotice(activeSession, ChatChannel.PRIVATE, playerId, line2, line1, line3, line4, null, null);
    }

    public void sendPrivateMessage(String discordId, MessageCreateData data, @Nullable Consumer<Message> response) {
        jda.retrieveUserById(discordId).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(privateChannel -> privateChannel.sendMessage(data).queue(response));
            }
        });
    }

    public AuthConfig getSettings() {
        return settings;
    }

    public LoginFileCache getManager() {
        return manager;
    }

    public void sendNotice(AuthSession activeSession, ChatChannel channel, String discordId, String subtitle, String title, String primaryLabel, String email, String secondaryLabel, String thirdLabel) {
        sendPrivateMessage(discordId, buildMessage(subtitle, title, primaryLabel, email, secondaryLabel, thirdLabel).build(), message -> MessageRegistry.sender.markSent(activeSession, message.getId(), channel));
    }

    public MessageCreateBuilder buildPlainMessage(String subtitle, String title, String primaryLabel, String email) {
        return buildMessage(subtitle, title, primaryLabel, email, null, null);
    }

    public MessageCreateBuilder buildMessage(String subtitle, String title, String primaryLabel, String email, String secondaryLabel, String thirdLabel) {
        MessageCreateBuilder messageBuilder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = buildEmbed(subtitle, title, primaryLabel, email);
        messageBuilder.setEmbeds(embedBuilder.build());
        if (secondaryLabel != null && thirdLabel != null) {
            messageBuilder.setActionRow(
                    Button.primary(resolveString(19, STRING_KEY), secondaryLabel),
                    Button.secondary(resolveString(20, STRING_KEY), thirdLabel)
            );
        } else if (secondaryLabel != null) {
            messageBuilder.setActionRow(Button.primary(resolveString(21, STRING_KEY), secondaryLabel));
        } else if (thirdLabel != null) {
            messageBuilder.setActionRow(Button.secondary(resolveString(22, STRING_KEY), thirdLabel));
        }
        return messageBuilder;
    }

    public EmbedBuilder buildEmbed(String subtitle, String title, String primaryLabel, String email) {
        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setTitle(subtitle);
        embedBuilder.setDescription(title);
        if (!primaryLabel.isEmpty()) {
            embedBuilder.setThumbnail(primaryLabel);
        }
        Color embedColor = Color.GRAY;
        if (email.length() == 6) {
            email = resolveString(18, STRING_KEY) + email;
        }
        try {
            embedColor = Color.decode(email);
        } catch (NumberFormatException e) {
        }
        embedBuilder.setColor(embedColor);
        return embedBuilder;
    }

    public DiscordLoginBot(AuthConfig config, LoginFileCache loginFileCache) {
        settings = config;
        manager = loginFileCache;
    }

    @Override
    public boolean isEnabled() {
        return running;
    }

    @Override
    public boolean isAsync() {
        if (jda != null) {
            jda.shutdownNow();
        }
        jda = null;
        running = false;
        return true;
    }

    @Override
    public void onInteract(AuthSession activeSession, PlayerRecord player) {
        String playerId = activeSession.getAccount().getDiscordId();
        if (!MessageRegistry.sender.hasSent(activeSession, ChatChannel.PRIVATE)) {
            MessageRegistry.sender.markSent(activeSession, resolveString(17, STRING_KEY), ChatChannel.PRIVATE);
            String line1 = LoginUtils.formatText(DisplayMode.LINE_8, player);
            String line2 = LoginUtils.formatText(DisplayMode.LINE_7, player);
            String line3 = LoginUtils.formatText(DisplayMode.LINE_9, player);
            String line4 = LoginUtils.formatText(DisplayMode.LINE_10, player);
            String line5 = LoginUtils.formatText(DisplayMode.LINE_11, player);
            String line6 = LoginUtils.formatText(DisplayMode.LINE_12, player);
            sendNotice(activeSession, ChatChannel.PRIVATE, playerId, line2, line1, line3, line4, line5, line6);
        }
        PlayerCache.players.put(playerId, player.getName());
    }

    @Override
    public void reload() {
        ConfigSection section = manager.getPrimaryFile();
        if (section == null) {
            throw new IllegalStateException(this + resolveString(0, STRING_KEY));
        }
        String token = section.getString(resolveString(1, STRING_KEY));
        if (token == null) {
            token = section.getString(resolveString(2, STRING_KEY));
        }
        boolean isDebug = LoginUtils.isDebug();
        if (token == null || token.isEmpty()) {
            Logger2.warn(isDebug ? resolveString(3, STRING_KEY) : resolveString(4, STRING_KEY));
            return;
        }
        try {
            jda = JDABuilder.createDefault(token)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE)
                    .addEventListeners(new PlayerCache(settings, this))
                    .build().awaitReady();
            jda.updateCommands().addCommands(
                    Commands.slash(resolveString(5, STRING_KEY), isDebug ? resolveString(6, STRING_KEY) : resolveString(7, STRING_KEY))
                            .addOption(OptionType.STRING, resolveString(8, STRING_KEY), isDebug ? resolveString(9, STRING_KEY) : resolveString(10, STRING_KEY))
            ).queue();
            Logger2.info(isDebug ? resolveString(11, STRING_KEY) : resolveString(12, STRING_KEY));
            running = true;
            settings.getScheduler().runTimer(true, ticked -> {
                if (jda == null) {
                    ticked.cancel();
                    return;
                }
                Presence presence = jda.getPresence();
                String text = section.getString(resolveString(23, STRING_KEY), resolveString(24, STRING_KEY));
                if (!text.isEmpty()) {
                    presence.setActivity(Activity.playing(text));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, 5L, TimeUnit.SECONDS);
        }
        catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
            running = false;
            Logger2.error(isDebug ? resolveString(13, STRING_KEY) : resolveString(14, STRING_KEY), e);
        }
    }

    // Fills the encrypted string table used by decryptString.
    private static void initStrings() {
        try {
            seed = 8556594593429529672L;
            long key = seed ^ 0xc2850721349f903eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[23] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)14, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)14, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)14, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)14, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte)14, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)14, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)14, 68);
                        encryptedStrings[24] = StringDecoder7.E("", (byte)14, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)14, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)14, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long iv = l ^ 0x37L ^ 0xc2850721349f903eL;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)46, 65));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(iv >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(iv << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    // Looks up a string, passing any failure on unchecked.
    private static String resolveString(int index, long key) {
        try {
            return decryptString(index, key);
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
