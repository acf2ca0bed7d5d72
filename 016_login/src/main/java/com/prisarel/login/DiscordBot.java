package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.entities.MessageEmbed;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.CommandData;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.interactions.components.ItemComponent;
import com.prisarel.login.lib.jda.api.interactions.components.buttons.Button;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordBot implements SessionStepListener {
    private static int value;
    private static long singleSecondaryIdMask;
    private static long fileLoadFlag;
    private static int keyLongE;
    private static int keyCodeB;
    private static long loadedFlagB;
    private static int cacheSize;
    private static long activityDefaultKey;
    private static int maskY;
    private static int confirmationColorArgCount;
    private static long deleteResultC;
    private static int primaryButtonIdSite;
    private static int existsFlagA;
    private static int confirmationPrimaryArgCount;
    private static long secondaryButtonIdMask;
    private static long singlePrimaryIdKey;
    private static long keyLongC;
    private static long keyLongF;
    private static int alertTitleArgCount;
    private static long activityDefaultMask;
    private static long secondaryButtonIdKey;
    private static long reloadResult;
    private static int keyLongH;
    private static int alertIdSite;
    private static long maskZ;
    private static long containsFlagC;
    private static long saveResultA;
    private static int detailTitleArgCount;
    private static int encryptedStringsSize;
    private static int alertColorArgCount;
    private static long alertIdKey;
    private static long keyLongI;
    private static int detailTitleArgIndex;
    private static int ensureDefault;
    private static int secondaryButtonIdSite;
    private static long keyMaskA;
    private static long unsupportedMessageMask;
    private static int keyMaskB;
    private boolean connected;
    private static int siteKey = (0 >>> 47 | 0 << -47) & ~0;
    private static int confirmationSecondaryArgCount;
    private static int keyLowA;
    private static int keyLongJ;
    private static int singleSecondaryIdSite;
    private static long primaryButtonIdMask;
    private static int detailColorArgCount;
    private static long keyCodeC;
    private static int createdResult;
    private static int keyCodeE;
    private static int keyCodeA;
    private static int detailDescriptionArgCount;
    private static int colorPrefixChar;
    private static long unsupportedMessageKey;
    private static int detailDescriptionArgIndex;
    private static int singleSecondaryIndex;
    private static int singleSecondaryCount;
    private static long activityPathMask;
    private static long containsFlagB;
    private static long deleteCodeB;
    private static long failureFallbackKey;
    private JDA jda;
    private final IndyTextLinks config;
    private static int maskG;
    private static int primaryButtonIndex;
    private static long file;
    private static int deleteResultA;
    private static long activityPathKey;
    private static int secondaryButtonIndex;
    private static int keyLongG;
    private static String[] decryptedCache;
    private static int stringsSize;
    private static long reloadResultB;
    private static long primaryButtonIdKey;
    private static int colorPrefixIndex;
    private static int bothButtonsCount;
    private static int alertThumbnailArgCount;
    private static int deleteResultB;
    private static int failureFallbackSite;
    private static int embedCount;
    private static int keyCodeD;
    private static int confirmationTitleArgCount;
    private static int alertDescriptionArgCount;
    private static int singlePrimaryIndex;
    private static long failureMessageKey;
    private static long alertIdMask;
    private static int reloadFlag;
    private final MessageProvider context;
    private static int colorMinLength;
    private static int embedIndex;
    private static long deleteCodeA;
    private static int detailThumbnailArgIndex;
    private static long keyLongB;
    private static long keyCodeF;
    private static int failureFallbackMask;
    private static long keyMaskC;
    private static int alertSecondaryArgCount;
    private static int keyLongD;
    private static long fileDefaultFlag = Long.reverse(159286723564562763L);
    private static int confirmationIdSite;
    private static int decryptedCacheSize;
    private static long ensureFlagA;
    private static int loadedFlagA;
    private static int shutdownResultFlag;
    private static int alertPrimaryArgCount;
    private static int confirmationDescriptionArgCount;
    private static int detailThumbnailArgCount;
    private static String[] encryptedStrings;
    private static int shutdownConnectedFlag;
    private static int unsupportedMessageSite;
    private static int colorPrefixLength;
    private static int singlePrimaryCount;
    private static int confirmationIdMask;
    private static int singlePrimaryIdSite;
    private static int keyLongA;
    private static long confirmationIdKey;
    private static int activityPathSite;
    private static int containsFlagA;
    private static int activityDefaultSite;
    private static long singleSecondaryIdKey;
    private static int confirmationThumbnailArgCount;
    private static int detailColorArgIndex;

    // bootstrap that links every call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String str = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String str2 = StringDecoder7.B("", (byte) 12, 66);
            return new MutableCallSite(lookup.findStatic(
                    DiscordBot.class,
                    str,
                    MethodType.fromMethodDescriptorString(str2, DiscordBot.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69) + name + StringDecoder7.F("", (byte) 12, 70) + type.toString(), e);
        }
    }

    // looked up by name from the bootstrap method
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x53L;
        l2 ^= 0x93e4e1a683cf71e8L;
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    @Override
    public void close() {
        ConfigSource configSource = this.context.getConfigSource();
        if (configSource == null) throw new IllegalStateException(this + decryptSite0(DiscordBot.siteKey, fileDefaultFlag ^ fileLoadFlag));
        String string = configSource.getOptionalString(decryptSite1(DiscordBot.keyLongA, ensureFlagA ^ DiscordBot.keyLongB));
        if (string == null) string = configSource.getOptionalString(decryptSite2(DiscordBot.value, reloadResult ^ DiscordBot.saveResultA));
        boolean bl = Messenger2.isDefaultLanguage();
        if (string != null && !string.isEmpty()) {
            try {
                JDABuilder jDABuilder = JDABuilder.createDefault(string);
                jDABuilder.setAutoReconnect(DiscordBot.keyLowA != 0)
                        .setStatus(OnlineStatus.ONLINE);
                Object[] objectArray = new Object[DiscordBot.existsFlagA];
                objectArray[DiscordBot.reloadFlag] = new PendingNames(this.config, this);
                this.jda = jDABuilder.addEventListeners(objectArray)
                        .build().awaitReady();
                CommandListUpdateAction commandListUpdateAction = this.jda.updateCommands();
                CommandData[] commandDataArray = new CommandData[DiscordBot.ensureDefault];
                ((Object[]) commandDataArray)[DiscordBot.createdResult] = Commands.slash(decryptSite6(DiscordBot.containsFlagA, DiscordBot.reloadResultB ^ DiscordBot.keyCodeC), bl ? decryptSite7(DiscordBot.keyLongD & DiscordBot.maskY, DiscordBot.maskZ) : decryptSite8(DiscordBot.keyLongE, DiscordBot.deleteCodeB))
                        .addOption(OptionType.STRING, decryptSite3(DiscordBot.deleteResultA, DiscordBot.deleteCodeA ^ DiscordBot.keyLongF), bl ? decryptSite4(DiscordBot.keyLongG & DiscordBot.maskG, DiscordBot.keyLongC) : decryptSite5(DiscordBot.deleteResultB, DiscordBot.deleteResultC ^ DiscordBot.loadedFlagB));
                commandListUpdateAction.addCommands(commandDataArray)
                        .queue();
                Logger2.info(bl ? decryptSite9(DiscordBot.loadedFlagA, DiscordBot.containsFlagB ^ DiscordBot.containsFlagC) : decryptSite10(DiscordBot.keyCodeD & DiscordBot.keyLongH, DiscordBot.keyLongI));
                this.connected = DiscordBot.keyCodeE != 0;
                this.config.getScheduler().runRepeating(DiscordBot.keyLongJ != 0, task -> {
                    if (this.jda == null) {
                        task.cancel();
                        return;
                    }
                    Presence presence = this.jda.getPresence();
                    String string2 = configSource.getString(decryptSite11(DiscordBot.activityPathSite, DiscordBot.activityPathKey ^ DiscordBot.activityPathMask), decryptSite12(DiscordBot.activityDefaultSite, DiscordBot.activityDefaultKey ^ DiscordBot.activityDefaultMask));
                    if (!string2.isEmpty()) {
                        presence.setActivity(Activity.playing(string2));
                    }
                    presence.setStatus(OnlineStatus.ONLINE);
                }, 0L, DiscordBot.keyCodeF, TimeUnit.SECONDS);
            }
            catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
                this.connected = DiscordBot.cacheSize != 0;
                Logger2.error(bl ? decryptSite13(DiscordBot.stringsSize, DiscordBot.failureMessageKey) : decryptSite14(DiscordBot.failureFallbackSite & DiscordBot.failureFallbackMask, DiscordBot.failureFallbackKey), e);
            }
        }
        else {
            Logger2.warn(bl ? decryptSite15(DiscordBot.keyCodeA, DiscordBot.keyMaskA) : decryptSite16(DiscordBot.keyMaskB & DiscordBot.keyCodeB, DiscordBot.keyMaskC));
        }
    }

    public void sendNotification(Account account, NotificationKind notificationKind, String string, String string2, String string3, String string4, String string5, String string6, String string7) {
        this.sendDirectMessage(string, this.buildMessage(string2, string3, string4, string5, string6, string7).build(), message -> CommandType.INSTANCE.saveMessageId(account, message.getId(), notificationKind));
    }

    public void sendDirectMessage(String string, MessageCreateData messageCreateData, @Nullable Consumer<Message> consumer) {
        this.jda.retrieveUserById(string).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(privateChannel -> privateChannel.sendMessage(messageCreateData).queue(consumer));
            }
        });
    }

    public MessageProvider getContext() {
        return this.context;
    }

    @Override
    public void sendConfirmation(Account account, AuthPlayer authPlayer) {
        String string = account.getLink().getUserId();
        if (!CommandType.INSTANCE.hasMessageId(account, NotificationKind.CONFIRMATION)) {
            CommandType.INSTANCE.saveMessageId(account, decryptSite17(DiscordBot.confirmationIdSite & DiscordBot.confirmationIdMask, DiscordBot.confirmationIdKey), NotificationKind.CONFIRMATION);
            String string2 = Messenger2.translate(MessageKey.CONFIRMATION_DESCRIPTION, authPlayer, new Object[DiscordBot.confirmationDescriptionArgCount]);
            String string3 = Messenger2.translate(MessageKey.CONFIRMATION_TITLE, authPlayer, new Object[DiscordBot.confirmationTitleArgCount]);
            String string4 = Messenger2.translate(MessageKey.CONFIRMATION_THUMBNAIL, authPlayer, new Object[DiscordBot.confirmationThumbnailArgCount]);
            String string5 = Messenger2.translate(MessageKey.CONFIRMATION_COLOR, authPlayer, new Object[DiscordBot.confirmationColorArgCount]);
            String string6 = Messenger2.translate(MessageKey.CONFIRMATION_PRIMARY_BUTTON, authPlayer, new Object[DiscordBot.confirmationPrimaryArgCount]);
            String string7 = Messenger2.translate(MessageKey.CONFIRMATION_SECONDARY_BUTTON, authPlayer, new Object[DiscordBot.confirmationSecondaryArgCount]);
            this.sendNotification(account, NotificationKind.CONFIRMATION, string, string3, string2, string4, string5, string6, string7);
        }
        PendingNames.names.put(string, authPlayer.getName());
    }

    @Override
    public void sendAlert(Account account, AuthPlayer authPlayer) {
        String string = account.getLink().getUserId();
        if (!CommandType.INSTANCE.hasMessageId(account, NotificationKind.ALERT)) {
            CommandType.INSTANCE.saveMessageId(account, decryptSite18(DiscordBot.alertIdSite, DiscordBot.alertIdKey ^ DiscordBot.alertIdMask), NotificationKind.ALERT);
            String string2 = Messenger2.translate(MessageKey.ALERT_DESCRIPTION, authPlayer, new Object[DiscordBot.alertDescriptionArgCount]);
            String string3 = Messenger2.translate(MessageKey.ALERT_TITLE, authPlayer, new Object[DiscordBot.alertTitleArgCount]);
            String string4 = Messenger2.translate(MessageKey.ALERT_THUMBNAIL, authPlayer, new Object[DiscordBot.alertThumbnailArgCount]);
            String string5 = Messenger2.translate(MessageKey.ALERT_COLOR, authPlayer, new Object[DiscordBot.alertColorArgCount]);
            String string6 = Messenger2.translate(MessageKey.ALERT_PRIMARY_BUTTON, authPlayer, new Object[DiscordBot.alertPrimaryArgCount]);
            String string7 = Messenger2.translate(MessageKey.ALERT_SECONDARY_BUTTON, authPlayer, new Object[DiscordBot.alertSecondaryArgCount]);
            this.sendNotification(account, NotificationKind.ALERT, string, string3, string2, string4, string5, string6, string7);
        }
        PendingNames.names.put(string, authPlayer.getName());
    }

    @Override
    public boolean shutdown() {
        if (this.jda != null) {
            this.jda.shutdownNow();
        }
        this.jda = null;
        this.connected = DiscordBot.shutdownConnectedFlag != 0;
        return DiscordBot.shutdownResultFlag != 0;
    }

    public EmbedBuilder buildEmbed(String string, String string2, String string3, String string4) {
        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setTitle(string);
        embedBuilder.setDescription(string2);
        if (!string3.isEmpty()) {
            embedBuilder.setThumbnail(string3);
        }
        if (string4.length() > DiscordBot.colorMinLength && string4.charAt(DiscordBot.colorPrefixIndex) == DiscordBot.colorPrefixChar) {
            string4 = string4.substring(DiscordBot.colorPrefixLength);
        }
        // hex colour without its prefix; anything unparsable falls back to gray
        Color color;
        try {
            color = new Color(Integer.parseInt(string4, 16));
        } catch (NumberFormatException e) {
            color = Color.GRAY;
        }
        embedBuilder.setColor(color);
        return embedBuilder;
    }

    public MessageCreateBuilder buildPlainMessage(String string, String string2, String string3, String string4) {
        return this.buildMessage(string, string2, string3, string4, null, null);
    }

    public MessageCreateBuilder buildMessage(String string, String string2, String string3, String string4, String string5, String string6) {
        EmbedBuilder embedBuilder = this.buildEmbed(string, string2, string3, string4);
        MessageCreateBuilder messageCreateBuilder = new MessageCreateBuilder();
        MessageEmbed[] messageEmbedArray = new MessageEmbed[DiscordBot.embedCount];
        messageEmbedArray[DiscordBot.embedIndex] = embedBuilder.build();
        messageCreateBuilder.setEmbeds(messageEmbedArray);
        if (string5 != null && string6 != null) {
            ItemComponent[] itemComponentArray = new ItemComponent[DiscordBot.bothButtonsCount];
            itemComponentArray[DiscordBot.primaryButtonIndex] = Button.primary(decryptSite19(DiscordBot.primaryButtonIdSite, DiscordBot.primaryButtonIdKey ^ DiscordBot.primaryButtonIdMask), string5);
            itemComponentArray[DiscordBot.secondaryButtonIndex] = Button.secondary(decryptSite20(DiscordBot.secondaryButtonIdSite, DiscordBot.secondaryButtonIdKey ^ DiscordBot.secondaryButtonIdMask), string6);
            messageCreateBuilder.setActionRow(itemComponentArray);
        } else if (string5 != null) {
            ItemComponent[] itemComponentArray = new ItemComponent[DiscordBot.singlePrimaryCount];
            itemComponentArray[DiscordBot.singlePrimaryIndex] = Button.primary(decryptSite21(DiscordBot.singlePrimaryIdSite, DiscordBot.singlePrimaryIdKey), string5);
            messageCreateBuilder.setActionRow(itemComponentArray);
        } else if (string6 != null) {
            ItemComponent[] itemComponentArray = new ItemComponent[DiscordBot.singleSecondaryCount];
            itemComponentArray[DiscordBot.singleSecondaryIndex] = Button.secondary(decryptSite22(DiscordBot.singleSecondaryIdSite, DiscordBot.singleSecondaryIdKey ^ DiscordBot.singleSecondaryIdMask), string6);
            messageCreateBuilder.setActionRow(itemComponentArray);
        }
        return messageCreateBuilder;
    }

    public JDA getJda() {
        return this.jda;
    }

    public DiscordBot(IndyTextLinks indyTextLinks, MessageProvider messageProvider) {
        this.config = indyTextLinks;
        this.context = messageProvider;
    }

    @Override
    public void sendAlertDetail(Account account, AuthPlayer authPlayer, String string) {
        String string2 = account.getLink().getUserId();
        Object[] descriptionArgs = new Object[DiscordBot.detailDescriptionArgCount];
        descriptionArgs[DiscordBot.detailDescriptionArgIndex] = string;
        String string3 = Messenger2.translate(MessageKey.ALERT_DETAIL_DESCRIPTION, authPlayer, descriptionArgs);
        Object[] titleArgs = new Object[DiscordBot.detailTitleArgCount];
        titleArgs[DiscordBot.detailTitleArgIndex] = string;
        String string4 = Messenger2.translate(MessageKey.ALERT_DETAIL_TITLE, authPlayer, titleArgs);
        Object[] thumbnailArgs = new Object[DiscordBot.detailThumbnailArgCount];
        thumbnailArgs[DiscordBot.detailThumbnailArgIndex] = string;
        String string5 = Messenger2.translate(MessageKey.ALERT_DETAIL_THUMBNAIL, authPlayer, thumbnailArgs);
        Object[] colorArgs = new Object[DiscordBot.detailColorArgCount];
        colorArgs[DiscordBot.detailColorArgIndex] = string;
        String string6 = Messenger2.translate(MessageKey.ALERT_DETAIL_COLOR, authPlayer, colorArgs);
        this.sendNotification(account, NotificationKind.ALERT, string2, string4, string3, string5, string6, null, null);
    }

    @Override
    public void sendConfirmationDetail(Account account, AuthPlayer authPlayer, String string) {
        throw new UnsupportedOperationException(decryptSite23(DiscordBot.unsupportedMessageSite, DiscordBot.unsupportedMessageKey ^ DiscordBot.unsupportedMessageMask));
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    public IndyTextLinks getConfig() {
        return this.config;
    }

    // constant table read by the methods above
    static {
        fileLoadFlag = Long.reverse(-3891110078048108544L);
        keyLongA = 32768 >>> 143 | 32768 << ~143 + 1;
        ensureFlagA = Long.reverse(159286723564562763L);
        keyLongB = Long.reverse(-3891110078048108544L);
        value = (1048576 >>> 19 | 1048576 << ~19 + 1) & ~0;
        reloadResult = Long.reverse(159286723564562763L);
        saveResultA = Long.reverse(-3891110078048108544L);
        keyCodeA = Integer.reverse(-1073741824);
        keyMaskA = Long.reverse(-4020053730635257525L);
        keyMaskB = Integer.reverse(536870912);
        keyCodeB = Integer.reverse(-1);
        keyMaskC = Long.reverse(-4020053730635257525L);
        keyLowA = Integer.reverse(Integer.MIN_VALUE);
        existsFlagA = Integer.reverse(Integer.MIN_VALUE);
        reloadFlag = Integer.reverse(0);
        ensureDefault = Integer.reverse(Integer.MIN_VALUE);
        createdResult = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        containsFlagA = 1310720 >>> 114 | 1310720 << ~114 + 1;
        reloadResultB = Long.reverse(159286723564562763L);
        keyCodeC = Long.reverse(-3891110078048108544L);
        keyLongD = 24 >>> 66 | 24 << ~66 + 1;
        maskY = Integer.reverse(-1);
        maskZ = Long.reverse(-4020053730635257525L);
        keyLongE = (14336 >>> 235 | 14336 << ~235 + 1) & ~0;
        deleteCodeB = Long.reverse(-4020053730635257525L);
        deleteResultA = Integer.reverse(268435456);
        deleteCodeA = Long.reverse(159286723564562763L);
        keyLongF = Long.reverse(-3891110078048108544L);
        keyLongG = (-1879048192 >>> 28 | -1879048192 << -28) & ~0;
        maskG = (-1 >>> 57 | -1 << -57) & ~0;
        keyLongC = Long.reverse(-4020053730635257525L);
        deleteResultB = -2147483646 >>> 254 | -2147483646 << ~254 + 1;
        deleteResultC = Long.reverse(159286723564562763L);
        loadedFlagB = Long.reverse(-3891110078048108544L);
        loadedFlagA = Integer.reverse(-805306368);
        containsFlagB = Long.reverse(159286723564562763L);
        containsFlagC = Long.reverse(-3891110078048108544L);
        keyCodeD = Integer.reverse(805306368);
        keyLongH = Integer.reverse(-1);
        keyLongI = Long.reverse(-4020053730635257525L);
        keyCodeE = Integer.reverse(Integer.MIN_VALUE);
        keyLongJ = Integer.reverse(Integer.MIN_VALUE);
        keyCodeF = Long.reverse(-6917529027641081856L);
        cacheSize = 0 >>> 246 | 0 << -246;
        stringsSize = 1073741827 >>> 62 | 1073741827 << -62;
        failureMessageKey = Long.reverse(-4020053730635257525L);
        failureFallbackSite = 1879048192 >>> 251 | 1879048192 << -251;
        failureFallbackMask = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
        failureFallbackKey = Long.reverse(-4020053730635257525L);
        shutdownConnectedFlag = Integer.reverse(0);
        shutdownResultFlag = (2097152 >>> 181 | 2097152 << ~181 + 1) & ~0;
        unsupportedMessageSite = Integer.reverse(-268435456);
        unsupportedMessageKey = Long.reverse(159286723564562763L);
        unsupportedMessageMask = Long.reverse(-3891110078048108544L);
        confirmationIdSite = 32 >>> 129 | 32 << ~129 + 1;
        confirmationIdMask = -1 >>> 16 | -1 << ~16 + 1;
        confirmationIdKey = Long.reverse(-4020053730635257525L);
        confirmationDescriptionArgCount = 0 >>> 177 | 0 << ~177 + 1;
        confirmationTitleArgCount = 0 >>> 26 | 0 << -26;
        confirmationThumbnailArgCount = Integer.reverse(0);
        confirmationColorArgCount = 0 >>> 43 | 0 << -43;
        confirmationPrimaryArgCount = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        confirmationSecondaryArgCount = Integer.reverse(0);
        alertIdSite = Integer.reverse(-2013265920);
        alertIdKey = Long.reverse(159286723564562763L);
        alertIdMask = Long.reverse(-3891110078048108544L);
        alertDescriptionArgCount = Integer.reverse(0);
        alertTitleArgCount = (0 >>> 223 | 0 << ~223 + 1) & ~0;
        alertThumbnailArgCount = 0 >>> 204 | 0 << ~204 + 1;
        alertColorArgCount = Integer.reverse(0);
        alertPrimaryArgCount = Integer.reverse(0);
        alertSecondaryArgCount = Integer.reverse(0);
        detailDescriptionArgCount = Integer.reverse(Integer.MIN_VALUE);
        detailDescriptionArgIndex = Integer.reverse(0);
        detailTitleArgCount = Integer.reverse(Integer.MIN_VALUE);
        detailTitleArgIndex = Integer.reverse(0);
        detailThumbnailArgCount = Integer.reverse(Integer.MIN_VALUE);
        detailThumbnailArgIndex = 0 >>> 180 | 0 << -180;
        detailColorArgCount = Integer.reverse(Integer.MIN_VALUE);
        detailColorArgIndex = Integer.reverse(0);
        colorMinLength = 8 >>> 35 | 8 << -35;
        colorPrefixIndex = Integer.reverse(0);
        colorPrefixChar = 146800640 >>> 150 | 146800640 << ~150 + 1;
        colorPrefixLength = Integer.reverse(Integer.MIN_VALUE);
        embedCount = (16 >>> 100 | 16 << -100) & ~0;
        embedIndex = 0 >>> 224 | 0 << ~224 + 1;
        bothButtonsCount = Integer.reverse(1073741824);
        primaryButtonIndex = Integer.reverse(0);
        primaryButtonIdSite = (4718592 >>> 82 | 4718592 << ~82 + 1) & ~0;
        primaryButtonIdKey = Long.reverse(159286723564562763L);
        primaryButtonIdMask = Long.reverse(-3891110078048108544L);
        secondaryButtonIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryButtonIdSite = Integer.reverse(-939524096);
        secondaryButtonIdKey = Long.reverse(159286723564562763L);
        secondaryButtonIdMask = Long.reverse(-3891110078048108544L);
        singlePrimaryCount = 16384 >>> 78 | 16384 << -78;
        singlePrimaryIndex = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        singlePrimaryIdSite = Integer.reverse(671088640);
        singlePrimaryIdKey = Long.reverse(-4020053730635257525L);
        singleSecondaryCount = 2097152 >>> 21 | 2097152 << -21;
        singleSecondaryIndex = 0 >>> 147 | 0 << ~147 + 1;
        singleSecondaryIdSite = 21504 >>> 202 | 21504 << -202;
        singleSecondaryIdKey = Long.reverse(159286723564562763L);
        singleSecondaryIdMask = Long.reverse(-3891110078048108544L);
        activityPathSite = Integer.reverse(1744830464);
        activityPathKey = Long.reverse(159286723564562763L);
        activityPathMask = Long.reverse(-3891110078048108544L);
        activityDefaultSite = Integer.reverse(-402653184);
        activityDefaultKey = Long.reverse(159286723564562763L);
        activityDefaultMask = Long.reverse(-3891110078048108544L);
        decryptedCacheSize = (-1073741824 >>> 123 | -1073741824 << -123) & ~0;
        encryptedStringsSize = (3145728 >>> 145 | 3145728 << ~145 + 1) & ~0;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        DiscordBot.initStrings();
    }

    private static void initStrings() {
        try {
            DiscordBot.file = -3272425903998129088L;
            long l = DiscordBot.file ^ 0x93e4e1a683cf71e8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[1] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[2] = StringDecoder7.E("", (byte) 70, 69);
                        DiscordBot.encryptedStrings[3] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[4] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[5] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[6] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[7] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[8] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[10] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[11] = StringDecoder7.D("", (byte) 70, 68);
                        DiscordBot.encryptedStrings[12] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[13] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[14] = StringDecoder7.E("", (byte) 70, 69);
                        DiscordBot.encryptedStrings[15] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[16] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[17] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[18] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[19] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[20] = StringDecoder7.E("", (byte) 70, 69);
                        DiscordBot.encryptedStrings[21] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[22] = StringDecoder7.D("", (byte) 70, 68);
                        DiscordBot.encryptedStrings[23] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    }
                    case 1: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 68);
                        DiscordBot.encryptedStrings[2] = StringDecoder7.D("", (byte) 70, 68);
                        DiscordBot.encryptedStrings[3] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[4] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[5] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[6] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[7] = StringDecoder7.E("", (byte) 70, 69);
                        DiscordBot.encryptedStrings[8] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[9] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
                        DiscordBot.encryptedStrings[11] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[12] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[13] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[14] = StringDecoder7.C("", (byte) 70, 67);
                        DiscordBot.encryptedStrings[15] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[16] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[17] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[18] = StringDecoder7.F("", (byte) 70, 70);
                        DiscordBot.encryptedStrings[19] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[20] = StringDecoder7.E("", (byte) 70, 69);
                        DiscordBot.encryptedStrings[21] = StringDecoder7.A("", (byte) 70, 65);
                        DiscordBot.encryptedStrings[22] = StringDecoder7.B("", (byte) 70, 66);
                        DiscordBot.encryptedStrings[23] = StringDecoder7.B("", (byte) 70, 66);
                        break;
                    }
                    case 2: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    }
                    case 4: {
                        DiscordBot.encryptedStrings[0] = StringDecoder7.A("", (byte) 70, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw DiscordBot.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handle0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DiscordBot.class, "", type0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type1() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError e) {
            this.value = object;
            this.error = e;
        }

        static Object constant(MethodHandle handle, Object ... objectArray) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(handle.invokeWithArguments(objectArray));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object ... objectArray) {
            try {
                Object object = handle.invokeWithArguments(objectArray);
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
