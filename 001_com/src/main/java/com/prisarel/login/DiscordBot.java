package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.components.MessageTopLevelComponent;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRow;
import com.prisarel.login.lib.jda.api.components.buttons.Button;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.entities.MessageEmbed;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.CommandData;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;
import com.prisarel.login.lib.jda.internal.utils.IOUtil;
import com.prisarel.login.lib.jda.lib.okhttp3.Credentials;
import com.prisarel.login.lib.jda.lib.okhttp3.OkHttpClient;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RequiredArgsConstructor
public class DiscordBot implements AuthEventHandler {
    private static String[] fontStrings;
    private static String[] encryptedStrings;
    @Getter
    private final AuthContext settings;
    @Getter
    private final EncryptedStrings2 plugin;
    @Getter
    private JDA jda;
    @Getter
    private boolean active;

    public MessageCreateBuilder buildMessage(String title, String description, String imageUrl, String hexColor, String button1Label, String button2Label) {
        MessageCreateBuilder messageBuilder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = this.buildEmbed(title, description, imageUrl, hexColor);
        messageBuilder.setEmbeds(new MessageEmbed[]{embedBuilder.build()});
        if (button1Label != null && button2Label != null) {
            messageBuilder.setComponents(new MessageTopLevelComponent[]{ActionRow.of(Button.primary(DiscordBot.decryptSite0(28, 0x7DEAADCDA6576BE4L), button1Label), Button.secondary(DiscordBot.decryptSite1(29, 0x7DEAADCDA6576BE4L), button2Label))});
        } else if (button1Label != null) {
            messageBuilder.setComponents(new MessageTopLevelComponent[]{ActionRow.of(Button.primary(DiscordBot.decryptSite2(30, 0x7DEAADCDA6576BE4L), button1Label))});
        } else if (button2Label != null) {
            messageBuilder.setComponents(new MessageTopLevelComponent[]{ActionRow.of(Button.secondary(DiscordBot.decryptSite3(31, 0x7DEAADCDA6576BE4L), button2Label))});
        }
        return messageBuilder;
    }

    @Override
    public void onCommand(Account account, Player2 source, String commandName) {
        String userId = account.getDiscord().getUserId();
        String buttonText = Messenger2.flagsDefault(DefaultTemplate.COMMAND_DESCRIPTION, source, new Object[]{commandName});
        String plainText = Messenger2.flagsDefault(DefaultTemplate.COMMAND_TITLE, source, new Object[]{commandName});
        String imageUrl = Messenger2.flagsDefault(DefaultTemplate.COMMAND_THUMBNAIL, source, new Object[]{commandName});
        String color = Messenger2.flagsDefault(DefaultTemplate.COMMAND_COLOR, source, new Object[]{commandName});
        this.sendAuthMessage(account, AuthMode.LOGIN, userId, plainText, buttonText, imageUrl, color, null, null);
    }

    public void sendAuthMessage(Account account, AuthMode authMode, String userId, String title, String description, String imageUrl, String color, String button1Label, String button2Label) {
        this.sendPrivateMessage(userId, this.buildMessage(title, description, imageUrl, color, button1Label, button2Label).build(), message -> ActionType.MESSAGES.track(account, message.getId(), authMode));
    }

    @Override
    public void onQuit(Account account, Player2 source) {
        String userId = account.getDiscord().getUserId();
        if (!ActionType.MESSAGES.isTracked(account, AuthMode.LOGIN)) {
            ActionType.MESSAGES.track(account, DiscordBot.decryptSite4(26, 0x7DEAADCDA6576BE4L), AuthMode.LOGIN);
            String buttonText = Messenger2.flagsDefault(DefaultTemplate.QUIT_DESCRIPTION, source, new Object[0]);
            String plainText = Messenger2.flagsDefault(DefaultTemplate.QUIT_TITLE, source, new Object[0]);
            String imageUrl = Messenger2.flagsDefault(DefaultTemplate.QUIT_THUMBNAIL, source, new Object[0]);
            String color = Messenger2.flagsDefault(DefaultTemplate.QUIT_COLOR, source, new Object[0]);
            String button1Label = Messenger2.flagsDefault(DefaultTemplate.QUIT_PRIMARY_BUTTON, source, new Object[0]);
            String button2Label = Messenger2.flagsDefault(DefaultTemplate.QUIT_SECONDARY_BUTTON, source, new Object[0]);
            this.sendAuthMessage(account, AuthMode.LOGIN, userId, plainText, buttonText, imageUrl, color, button1Label, button2Label);
        }
        DiscordListener.playerNames.put(userId, source.getName());
    }

    private EmbedBuilder buildEmbed(String title, String description, String imageUrl, String colorCode) {
        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setTitle(title);
        embedBuilder.setDescription(description);
        if (!imageUrl.isEmpty()) {
            embedBuilder.setThumbnail(imageUrl);
        }
        if (colorCode.length() == 6) {
            StringBuilder stringBuilder = new StringBuilder(DiscordBot.decryptSite5(27, 0x7DEAADCDA6576BE4L));
            colorCode = stringBuilder.append(colorCode).toString();
        }
        Color color = null;
        try {
            color = Color.decode(colorCode);
        } catch (NumberFormatException numberFormatException) {
            color = Color.GRAY;
        }
        embedBuilder.setColor(color);
        return embedBuilder;
    }

    @Override
    public void sendNotice(Account account, Player2 source) {
        String userId = account.getDiscord().getUserId();
        if (!ActionType.MESSAGES.isTracked(account, AuthMode.LINK)) {
            ActionType.MESSAGES.track(account, DiscordBot.decryptSite6(25, 0x7DEAADCDA6576BE4L), AuthMode.LINK);
            String buttonText = Messenger2.flagsDefault(DefaultTemplate.NOTICE_DESCRIPTION, source, new Object[0]);
            String plainText = Messenger2.flagsDefault(DefaultTemplate.NOTICE_TITLE, source, new Object[0]);
            String imageUrl = Messenger2.flagsDefault(DefaultTemplate.NOTICE_THUMBNAIL, source, new Object[0]);
            String color = Messenger2.flagsDefault(DefaultTemplate.NOTICE_COLOR, source, new Object[0]);
            String button1Label = Messenger2.flagsDefault(DefaultTemplate.NOTICE_PRIMARY_BUTTON, source, new Object[0]);
            String button2Label = Messenger2.flagsDefault(DefaultTemplate.NOTICE_SECONDARY_BUTTON, source, new Object[0]);
            this.sendAuthMessage(account, AuthMode.LINK, userId, plainText, buttonText, imageUrl, color, button1Label, button2Label);
        }
        DiscordListener.playerNames.put(userId, source.getName());
    }

    @Override
    @SneakyThrows
    public boolean isEnabled() {
        if (this.jda != null) {
            this.jda.shutdown();
            if (!this.jda.awaitShutdown(3L, TimeUnit.SECONDS)) {
                this.jda.shutdownNow();
                this.jda.awaitShutdown();
            }
        }
        this.jda = null;
        this.active = false;
        return true;
    }

    private static void initEncryptedStrings() {
        try {
            long key = 9073255498061933485L;
            key ^= 0x16326111951ac828L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] encodedKeyBytes = new byte[8];
            encodedKeyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                encodedKeyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            byte[] keyBytes = encodedKeyBytes;
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[1] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[2] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[3] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[4] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[5] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[6] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[7] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[8] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[9] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[10] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[11] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[12] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[13] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[14] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[15] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[16] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[17] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[18] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[19] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[20] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[21] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[22] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[23] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[24] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[25] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[26] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[27] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[28] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[29] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[30] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[31] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[32] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[33] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[34] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[35] = StringDecoder7.A("", (byte)51, 65);
                        break;
                    }
                    case 1: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[1] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[2] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[3] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[4] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[5] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[6] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[7] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[8] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[9] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[10] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[11] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[12] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[13] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[14] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[15] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[16] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[17] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[18] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[19] = StringDecoder7.B("", (byte)51, 66);
                        DiscordBot.encryptedStrings[20] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[21] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[22] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[23] = StringDecoder7.A("", (byte)51, 65);
                        DiscordBot.encryptedStrings[24] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[25] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[26] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[27] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[28] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[29] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[30] = StringDecoder7.E("", (byte)51, 69);
                        DiscordBot.encryptedStrings[31] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[32] = StringDecoder7.D("", (byte)51, 68);
                        DiscordBot.encryptedStrings[33] = StringDecoder7.C("", (byte)51, 67);
                        DiscordBot.encryptedStrings[34] = StringDecoder7.F("", (byte)51, 70);
                        DiscordBot.encryptedStrings[35] = StringDecoder7.F("", (byte)51, 70);
                        break;
                    }
                    case 2: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.A("", (byte)51, 65);
                        break;
                    }
                    case 4: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.C("", (byte)51, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw DiscordBot.rethrow(throwable);
        }
    }

    @Override
    public void sendMessage(Account account, Player2 source, String message) {
        throw new UnsupportedOperationException(DiscordBot.decryptSite7(24, 0x7DEAADCDA6576BE4L));
    }

    public MessageCreateBuilder createMessage(String title, String description, String imageUrl, String hexColor) {
        return this.buildMessage(title, description, imageUrl, hexColor, null, null);
    }

    @Override
    public void onChat(Account account, Player2 source, String message) {
        String userId = account.getDiscord().getUserId();
        String buttonText = Messenger2.flagsDefault(DefaultTemplate.CHAT_DESCRIPTION, source, new Object[]{message});
        String plainText = Messenger2.flagsDefault(DefaultTemplate.CHAT_TITLE, source, new Object[]{message});
        String imageUrl = Messenger2.flagsDefault(DefaultTemplate.CHAT_THUMBNAIL, source, new Object[]{message});
        String color = Messenger2.flagsDefault(DefaultTemplate.CHAT_COLOR, source, new Object[]{message});
        this.sendAuthMessage(account, AuthMode.LOGIN, userId, plainText, buttonText, imageUrl, color, null, null);
    }

    @Override
    public void onJoin() {
        LoginDatabase primaryCache = this.plugin.getPrimaryCache();
        if (primaryCache == null) {
            throw new IllegalStateException(this + DiscordBot.decryptSite8(0, 0x7DEAADCDA6576BE4L));
        }
        String encryptedToken = primaryCache.getString(DiscordBot.decryptSite9(1, 0x7DEAADCDA6576BE4L), primaryCache.getString(DiscordBot.decryptSite10(2, 0x7DEAADCDA6576BE4L), DiscordBot.decryptSite11(3, 0x7DEAADCDA6576BE4L)));
        boolean localized = Messenger2.useLocalizedMessages();
        if (encryptedToken.isEmpty()) {
            if (localized) {
                ErrorLogger.warn(DiscordBot.decryptSite12(4, 0x7DEAADCDA6576BE4L), new Object[0]);
            } else {
                ErrorLogger.warn(DiscordBot.decryptSite13(5, 0x7DEAADCDA6576BE4L), new Object[0]);
            }
            return;
        }
        OkHttpClient.Builder okHttpBuilder = IOUtil.newHttpClientBuilder();
        if (primaryCache.getBoolean(DiscordBot.decryptSite14(6, 0x7DEAADCDA6576BE4L))) {
            String proxyAddress = primaryCache.getStringOrNull(DiscordBot.decryptSite15(7, 0x7DEAADCDA6576BE4L));
            int proxyPort = primaryCache.getInt(DiscordBot.decryptSite16(8, 0x7DEAADCDA6576BE4L));
            if (proxyAddress != null && !proxyAddress.isEmpty() && !DiscordBot.decryptSite17(9, 0x7DEAADCDA6576BE4L).equals(proxyAddress)) {
                System.setProperty(DiscordBot.decryptSite18(10, 0x7DEAADCDA6576BE4L), DiscordBot.decryptSite19(11, 0x7DEAADCDA6576BE4L));
                Proxy httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyAddress, proxyPort));
                okHttpBuilder.proxy(httpProxy);
                String proxyUsername = primaryCache.getStringOrNull(DiscordBot.decryptSite20(12, 0x7DEAADCDA6576BE4L));
                String proxyPassword = primaryCache.getStringOrNull(DiscordBot.decryptSite21(13, 0x7DEAADCDA6576BE4L));
                if (proxyUsername != null && proxyPassword != null) {
                    okHttpBuilder.proxyAuthenticator((route, response) -> response.request().newBuilder().header(DiscordBot.decryptSite22(35, 0x7DEAADCDA6576BE4L), Credentials.basic(proxyUsername, proxyPassword)).build());
                }
            }
        }
        try {
            JDABuilder jdaBuilder = JDABuilder.createDefault(encryptedToken);
            jdaBuilder.setAutoReconnect(true);
            jdaBuilder.setStatus(OnlineStatus.ONLINE);
            jdaBuilder.setHttpClientBuilder(okHttpBuilder);
            jdaBuilder.addEventListeners(new Object[]{new DiscordListener(this.settings, this)});
            this.jda = jdaBuilder.build().awaitReady();
            CommandListUpdateAction commands = this.jda.updateCommands();
            CommandData[] commandArray = new CommandData[1];
            commandArray[0] = Commands.slash(DiscordBot.decryptSite26(14, 0x7DEAADCDA6576BE4L), localized ? DiscordBot.decryptSite27(15, 0x7DEAADCDA6576BE4L) : DiscordBot.decryptSite28(16, 0x7DEAADCDA6576BE4L)).addOption(OptionType.STRING, DiscordBot.decryptSite23(17, 0x7DEAADCDA6576BE4L), localized ? DiscordBot.decryptSite24(18, 0x7DEAADCDA6576BE4L) : DiscordBot.decryptSite25(19, 0x7DEAADCDA6576BE4L));
            commands.addCommands(commandArray).queue();
            ErrorLogger.info(localized ? DiscordBot.decryptSite29(20, 0x7DEAADCDA6576BE4L) : DiscordBot.decryptSite30(21, 0x7DEAADCDA6576BE4L), new Object[0]);
            this.active = true;
            // Refresh the bot presence every 5 seconds until the bot is shut down
            this.settings.getScheduler(true).runTimer(task -> {
                if (this.jda == null) {
                    task.cancel();
                    return;
                }
                Presence presence = this.jda.getPresence();
                String text = primaryCache.getString(DiscordBot.decryptSite31(32, 0x7DEAADCDA6576BE4L), primaryCache.getString(DiscordBot.decryptSite32(33, 0x7DEAADCDA6576BE4L), DiscordBot.decryptSite33(34, 0x7DEAADCDA6576BE4L)));
                if (!text.isEmpty()) {
                    presence.setActivity(Activity.playing(text));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, 5L, TimeUnit.SECONDS);
        }
        catch (InterruptedException | IllegalArgumentException | IllegalStateException exception) {
            this.active = false;
            if (localized) {
                ErrorLogger.error(DiscordBot.decryptSite34(22, 0x7DEAADCDA6576BE4L), exception, new Object[0]);
            } else {
                ErrorLogger.error(DiscordBot.decryptSite35(23, 0x7DEAADCDA6576BE4L), exception, new Object[0]);
            }
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed;
        key ^= 0x49L;
        key ^= 0x16326111951ac828L;
        if (DiscordBot.fontStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)72, 65));
            }
            byte[] encodedKeyBytes = new byte[8];
            encodedKeyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                encodedKeyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            byte[] keyBytes = encodedKeyBytes;
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            DiscordBot.fontStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DiscordBot.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DiscordBot.fontStrings[index];
    }

    public void sendPrivateMessage(String userId, MessageCreateData messageData, @Nullable Consumer<Message> callback) {
        this.jda.retrieveUserById(userId).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(channel -> channel.sendMessage(messageData).queue(callback));
            }
        });
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordBot.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)103, 65), DiscordBot.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)103, 68) + name + StringDecoder7.B("", (byte)103, 66) + methodType.toString(), exception);
        }
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    static {
        fontStrings = new String[36];
        encryptedStrings = new String[36];
        initEncryptedStrings();
    }

    private static String decryptSite0(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DiscordBot.class, "", DiscordBot.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType decryptType() {
        Class<?>[] clsArray = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, clsArray);
    }

    private static String decryptSite1(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite11(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite12(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite13(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite14(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite15(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite16(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite17(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite18(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite19(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite20(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite21(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite22(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite23(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite24(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(25);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(25, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite25(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(26);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(26, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite26(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(27);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(27, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite27(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(28);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(28, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite28(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(29);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(29, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite29(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(30);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(30, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite30(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(31);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(31, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite31(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(32);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(32, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite32(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(33);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(33, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite33(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(34);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(34, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite34(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(35);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(35, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptSite35(int index, long seed) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(36);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(36, CallSiteLinker.link(DiscordBot.bootstrapHandle(), MethodHandles.lookup(), "", DiscordBot.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(36 + 1);

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <E extends Throwable> RuntimeException pass(Throwable throwable) throws E {
            throw (E) throwable;
        }
    }
}
