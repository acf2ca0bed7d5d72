package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.components.MessageTopLevelComponent;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRow;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRowChildComponent;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class DiscordManager implements AuthHandler {
    private final LoginFileManager plugin;
    private final CommandSender2 settings;
    private boolean connected;
    private JDA jda;
    // Masked indices, array sizes and keys for the encrypted string table
    private static int missingConfigIndex = Integer.reverse(0);
    private static long missingConfigKey = Long.reverse(-1389251217338959212L), missingConfigMask;
    private static int tokenPathIndex, tokenPathMask, tokenFallbackPathIndex, tokenDefaultIndex;
    private static long tokenPathKey, tokenFallbackPathKey, tokenFallbackPathMask, tokenDefaultKey, tokenDefaultMask;
    private static int emptyTokenMessageIndex, emptyTokenMessageMask, emptyTokenAltMessageIndex, emptyTokenAltMessageMask, emptyTokenArgCount;
    private static long emptyTokenMessageKey, emptyTokenAltMessageKey;
    private static int proxyEnabledPathIndex, proxyHostPathIndex, proxyPortPathIndex, proxyHostDefaultIndex, propertyNameIndex, propertyValueIndex, proxyUserPathIndex, proxyPasswordPathIndex;
    private static long proxyEnabledPathKey, proxyHostPathKey, proxyHostPathMask, proxyPortPathKey, proxyPortPathMask, proxyHostDefaultKey, proxyHostDefaultMask, propertyNameKey, propertyNameMask, propertyValueKey, proxyUserPathKey, proxyUserPathMask, proxyPasswordPathKey, proxyPasswordPathMask;
    private static int autoReconnectFlag, listenerCount, listenerIndex, commandCount, commandIndex;
    private static int commandNameIndex, commandDescriptionIndex, commandAltDescriptionIndex, optionNameIndex, optionDescriptionIndex, optionAltDescriptionIndex;
    private static long commandNameKey, commandNameMask, commandDescriptionKey, commandAltDescriptionKey, commandAltDescriptionMask, optionNameKey, optionNameMask, optionDescriptionKey, optionDescriptionMask, optionAltDescriptionKey;
    private static int readyMessageIndex, readyAltMessageIndex, readyArgCount, connectedFlag, asyncFlag, disconnectedFlag;
    private static long readyMessageKey, readyMessageMask, readyAltMessageKey, readyAltMessageMask, presencePeriod;
    private static int failureMessageIndex, failureMessageMask, failureAltMessageIndex, failureArgCount;
    private static long failureMessageKey, failureAltMessageKey, failureAltMessageMask;
    private static long shutdownTimeout;
    private static int stoppedFlag, shutdownResult;
    private static int unsupportedMessageIndex;
    private static long unsupportedMessageKey, unsupportedMessageMask;
    private static int registerMarkerIndex, registerDescriptionArgs, registerTitleArgs, registerThumbnailArgs, registerColorArgs, registerPrimaryArgs, registerSecondaryArgs;
    private static long registerMarkerKey, registerMarkerMask;
    private static int loginMarkerIndex, loginDescriptionArgs, loginTitleArgs, loginThumbnailArgs, loginColorArgs, loginPrimaryArgs, loginSecondaryArgs;
    private static long loginMarkerKey, loginMarkerMask;
    private static int disabledDescriptionArgs, disabledDescriptionSlot, disabledTitleArgs, disabledTitleSlot, disabledThumbnailArgs, disabledThumbnailSlot, disabledColorArgs, disabledColorSlot;
    private static int captchaDescriptionArgs, captchaDescriptionSlot, captchaTitleArgs, captchaTitleSlot, captchaThumbnailArgs, captchaThumbnailSlot, captchaColorArgs, captchaColorSlot;
    private static int shortColorLength, colorPrefixIndex;
    private static long colorPrefixKey;
    private static int embedCount, embedIndex, dualRowCount, dualRowIndex, primaryIdIndex, primaryIdMask, extraButtonCount, extraButtonIndex, secondaryIdIndex;
    private static long primaryIdKey, secondaryIdKey, secondaryIdMask;
    private static int primaryRowCount, primaryRowIndex, primaryOnlyIdIndex, primaryOnlyExtraCount, secondaryRowCount, secondaryRowIndex, secondaryOnlyIdIndex, secondaryOnlyExtraCount;
    private static long primaryOnlyIdKey, primaryOnlyIdMask, secondaryOnlyIdKey, secondaryOnlyIdMask;
    private static int activityPathIndex, activityFallbackPathIndex, activityFallbackPathMask, activityDefaultIndex, activityDefaultMask;
    private static long activityPathKey, activityPathMask, activityFallbackPathKey, activityDefaultKey;
    private static int authHeaderIndex;
    private static long authHeaderKey, authHeaderMask;
    private static int decryptedCount, encryptedCount;
    private static long stringSeed;
    private static String[] decryptedStrings;
    private static String[] strings;
    static {
        DiscordManager.missingConfigMask = Long.reverse(4467570830351532032L);
        DiscordManager.tokenPathIndex = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.tokenPathMask = Integer.reverse(-1);
        DiscordManager.tokenPathKey = Long.reverse(-3262748662325085548L);
        DiscordManager.tokenFallbackPathIndex = (134217728 >>> 58 | 134217728 << -58) & ~0;
        DiscordManager.tokenFallbackPathKey = Long.reverse(-1389251217338959212L);
        DiscordManager.tokenFallbackPathMask = Long.reverse(4467570830351532032L);
        DiscordManager.tokenDefaultIndex = Integer.reverse(-1073741824);
        DiscordManager.tokenDefaultKey = Long.reverse(-1389251217338959212L);
        DiscordManager.tokenDefaultMask = Long.reverse(4467570830351532032L);
        DiscordManager.emptyTokenMessageIndex = 512 >>> 71 | 512 << -71;
        DiscordManager.emptyTokenMessageMask = -1 >>> 87 | -1 << -87;
        DiscordManager.emptyTokenMessageKey = Long.reverse(-3262748662325085548L);
        DiscordManager.emptyTokenAltMessageIndex = 20480 >>> 108 | 20480 << -108;
        DiscordManager.emptyTokenAltMessageMask = -1 >>> 205 | -1 << -205;
        DiscordManager.emptyTokenAltMessageKey = Long.reverse(-3262748662325085548L);
        DiscordManager.emptyTokenArgCount = Integer.reverse(0);
        DiscordManager.proxyEnabledPathIndex = Integer.reverse(1610612736);
        DiscordManager.proxyEnabledPathKey = Long.reverse(-3262748662325085548L);
        DiscordManager.proxyHostPathIndex = Integer.reverse(-536870912);
        DiscordManager.proxyHostPathKey = Long.reverse(-1389251217338959212L);
        DiscordManager.proxyHostPathMask = Long.reverse(4467570830351532032L);
        DiscordManager.proxyPortPathIndex = 4194304 >>> 51 | 4194304 << -51;
        DiscordManager.proxyPortPathKey = Long.reverse(-1389251217338959212L);
        DiscordManager.proxyPortPathMask = Long.reverse(4467570830351532032L);
        DiscordManager.proxyHostDefaultIndex = (603979776 >>> 90 | 603979776 << ~90 + 1) & ~0;
        DiscordManager.proxyHostDefaultKey = Long.reverse(-1389251217338959212L);
        DiscordManager.proxyHostDefaultMask = Long.reverse(4467570830351532032L);
        DiscordManager.propertyNameIndex = Integer.reverse(1342177280);
        DiscordManager.propertyNameKey = Long.reverse(-1389251217338959212L);
        DiscordManager.propertyNameMask = Long.reverse(4467570830351532032L);
        DiscordManager.propertyValueIndex = (92274688 >>> 119 | 92274688 << ~119 + 1) & ~0;
        DiscordManager.propertyValueKey = Long.reverse(-3262748662325085548L);
        DiscordManager.proxyUserPathIndex = (24576 >>> 11 | 24576 << ~11 + 1) & ~0;
        DiscordManager.proxyUserPathKey = Long.reverse(-1389251217338959212L);
        DiscordManager.proxyUserPathMask = Long.reverse(4467570830351532032L);
        DiscordManager.proxyPasswordPathIndex = (1703936 >>> 81 | 1703936 << ~81 + 1) & ~0;
        DiscordManager.proxyPasswordPathKey = Long.reverse(-1389251217338959212L);
        DiscordManager.proxyPasswordPathMask = Long.reverse(4467570830351532032L);
        DiscordManager.autoReconnectFlag = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.listenerCount = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        DiscordManager.listenerIndex = Integer.reverse(0);
        DiscordManager.commandCount = (67108864 >>> 250 | 67108864 << -250) & ~0;
        DiscordManager.commandIndex = Integer.reverse(0);
        DiscordManager.commandNameIndex = Integer.reverse(1879048192);
        DiscordManager.commandNameKey = Long.reverse(-1389251217338959212L);
        DiscordManager.commandNameMask = Long.reverse(4467570830351532032L);
        DiscordManager.commandDescriptionIndex = Integer.reverse(-268435456);
        DiscordManager.commandDescriptionKey = Long.reverse(-3262748662325085548L);
        DiscordManager.commandAltDescriptionIndex = (2048 >>> 167 | 2048 << -167) & ~0;
        DiscordManager.commandAltDescriptionKey = Long.reverse(-1389251217338959212L);
        DiscordManager.commandAltDescriptionMask = Long.reverse(4467570830351532032L);
        DiscordManager.optionNameIndex = 8704 >>> 169 | 8704 << ~169 + 1;
        DiscordManager.optionNameKey = Long.reverse(-1389251217338959212L);
        DiscordManager.optionNameMask = Long.reverse(4467570830351532032L);
        DiscordManager.optionDescriptionIndex = (536870913 >>> 60 | 536870913 << ~60 + 1) & ~0;
        DiscordManager.optionDescriptionKey = Long.reverse(-1389251217338959212L);
        DiscordManager.optionDescriptionMask = Long.reverse(4467570830351532032L);
        DiscordManager.optionAltDescriptionIndex = 1610612738 >>> 157 | 1610612738 << ~157 + 1;
        DiscordManager.optionAltDescriptionKey = Long.reverse(-3262748662325085548L);
        DiscordManager.readyMessageIndex = Integer.reverse(671088640);
        DiscordManager.readyMessageKey = Long.reverse(-1389251217338959212L);
        DiscordManager.readyMessageMask = Long.reverse(4467570830351532032L);
        DiscordManager.readyAltMessageIndex = Integer.reverse(-1476395008);
        DiscordManager.readyAltMessageKey = Long.reverse(-1389251217338959212L);
        DiscordManager.readyAltMessageMask = Long.reverse(4467570830351532032L);
        DiscordManager.readyArgCount = 0 >>> 200 | 0 << ~200 + 1;
        DiscordManager.connectedFlag = (2048 >>> 107 | 2048 << ~107 + 1) & ~0;
        DiscordManager.asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.presencePeriod = Long.reverse(-6917529027641081856L);
        DiscordManager.disconnectedFlag = Integer.reverse(0);
        DiscordManager.failureMessageIndex = Integer.reverse(1744830464);
        DiscordManager.failureMessageMask = Integer.reverse(-1);
        DiscordManager.failureMessageKey = Long.reverse(-3262748662325085548L);
        DiscordManager.failureAltMessageIndex = 46 >>> 129 | 46 << -129;
        DiscordManager.failureAltMessageKey = Long.reverse(-1389251217338959212L);
        DiscordManager.failureAltMessageMask = Long.reverse(4467570830351532032L);
        DiscordManager.failureArgCount = (0 >>> 245 | 0 << -245) & ~0;
        DiscordManager.shutdownTimeout = Long.reverse(-4611686018427387904L);
        DiscordManager.stoppedFlag = Integer.reverse(0);
        DiscordManager.shutdownResult = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.unsupportedMessageIndex = 1572864 >>> 240 | 1572864 << -240;
        DiscordManager.unsupportedMessageKey = Long.reverse(-1389251217338959212L);
        DiscordManager.unsupportedMessageMask = Long.reverse(4467570830351532032L);
        DiscordManager.registerMarkerIndex = 209715200 >>> 247 | 209715200 << -247;
        DiscordManager.registerMarkerKey = Long.reverse(-1389251217338959212L);
        DiscordManager.registerMarkerMask = Long.reverse(4467570830351532032L);
        DiscordManager.registerDescriptionArgs = 0 >>> 70 | 0 << -70;
        DiscordManager.registerTitleArgs = (0 >>> 102 | 0 << -102) & ~0;
        DiscordManager.registerThumbnailArgs = 0 >>> 151 | 0 << ~151 + 1;
        DiscordManager.registerColorArgs = 0 >>> 228 | 0 << ~228 + 1;
        DiscordManager.registerPrimaryArgs = 0 >>> 13 | 0 << ~13 + 1;
        DiscordManager.registerSecondaryArgs = (0 >>> 69 | 0 << -69) & ~0;
        DiscordManager.loginMarkerIndex = Integer.reverse(1476395008);
        DiscordManager.loginMarkerKey = Long.reverse(-1389251217338959212L);
        DiscordManager.loginMarkerMask = Long.reverse(4467570830351532032L);
        DiscordManager.loginDescriptionArgs = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        DiscordManager.loginTitleArgs = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        DiscordManager.loginThumbnailArgs = (0 >>> 39 | 0 << -39) & ~0;
        DiscordManager.loginColorArgs = 0 >>> 60 | 0 << -60;
        DiscordManager.loginPrimaryArgs = Integer.reverse(0);
        DiscordManager.loginSecondaryArgs = Integer.reverse(0);
        DiscordManager.disabledDescriptionArgs = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
        DiscordManager.disabledDescriptionSlot = Integer.reverse(0);
        DiscordManager.disabledTitleArgs = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.disabledTitleSlot = (0 >>> 124 | 0 << ~124 + 1) & ~0;
        DiscordManager.disabledThumbnailArgs = (1024 >>> 74 | 1024 << -74) & ~0;
        DiscordManager.disabledThumbnailSlot = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        DiscordManager.disabledColorArgs = (32768 >>> 143 | 32768 << -143) & ~0;
        DiscordManager.disabledColorSlot = 0 >>> 15 | 0 << ~15 + 1;
        DiscordManager.captchaDescriptionArgs = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.captchaDescriptionSlot = (0 >>> 7 | 0 << -7) & ~0;
        DiscordManager.captchaTitleArgs = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.captchaTitleSlot = 0 >>> 23 | 0 << ~23 + 1;
        DiscordManager.captchaThumbnailArgs = (262144 >>> 82 | 262144 << ~82 + 1) & ~0;
        DiscordManager.captchaThumbnailSlot = 0 >>> 131 | 0 << ~131 + 1;
        DiscordManager.captchaColorArgs = (2048 >>> 75 | 2048 << -75) & ~0;
        DiscordManager.captchaColorSlot = 0 >>> 212 | 0 << -212;
        DiscordManager.shortColorLength = 48 >>> 35 | 48 << ~35 + 1;
        DiscordManager.colorPrefixIndex = (55296 >>> 43 | 55296 << ~43 + 1) & ~0;
        DiscordManager.colorPrefixKey = Long.reverse(-3262748662325085548L);
        DiscordManager.embedCount = (2 >>> 225 | 2 << -225) & ~0;
        DiscordManager.embedIndex = Integer.reverse(0);
        DiscordManager.dualRowCount = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.dualRowIndex = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        DiscordManager.primaryIdIndex = Integer.reverse(939524096);
        DiscordManager.primaryIdMask = -1 >>> 249 | -1 << -249;
        DiscordManager.primaryIdKey = Long.reverse(-3262748662325085548L);
        DiscordManager.extraButtonCount = Integer.reverse(Integer.MIN_VALUE);
        DiscordManager.extraButtonIndex = 0 >>> 55 | 0 << ~55 + 1;
        DiscordManager.secondaryIdIndex = 464 >>> 36 | 464 << ~36 + 1;
        DiscordManager.secondaryIdKey = Long.reverse(-1389251217338959212L);
        DiscordManager.secondaryIdMask = Long.reverse(4467570830351532032L);
        DiscordManager.primaryRowCount = 512 >>> 105 | 512 << ~105 + 1;
        DiscordManager.primaryRowIndex = Integer.reverse(0);
        DiscordManager.primaryOnlyIdIndex = 15728640 >>> 115 | 15728640 << -115;
        DiscordManager.primaryOnlyIdKey = Long.reverse(-1389251217338959212L);
        DiscordManager.primaryOnlyIdMask = Long.reverse(4467570830351532032L);
        DiscordManager.primaryOnlyExtraCount = Integer.reverse(0);
        DiscordManager.secondaryRowCount = 64 >>> 134 | 64 << -134;
        DiscordManager.secondaryRowIndex = 0 >>> 239 | 0 << ~239 + 1;
        DiscordManager.secondaryOnlyIdIndex = 63488 >>> 43 | 63488 << -43;
        DiscordManager.secondaryOnlyIdKey = Long.reverse(-1389251217338959212L);
        DiscordManager.secondaryOnlyIdMask = Long.reverse(4467570830351532032L);
        DiscordManager.secondaryOnlyExtraCount = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        DiscordManager.activityPathIndex = Integer.reverse(67108864);
        DiscordManager.activityPathKey = Long.reverse(-1389251217338959212L);
        DiscordManager.activityPathMask = Long.reverse(4467570830351532032L);
        DiscordManager.activityFallbackPathIndex = Integer.reverse(-2080374784);
        DiscordManager.activityFallbackPathMask = Integer.reverse(-1);
        DiscordManager.activityFallbackPathKey = Long.reverse(-3262748662325085548L);
        DiscordManager.activityDefaultIndex = Integer.reverse(1140850688);
        DiscordManager.activityDefaultMask = -1 >>> 213 | -1 << -213;
        DiscordManager.activityDefaultKey = Long.reverse(-3262748662325085548L);
        DiscordManager.authHeaderIndex = (1174405120 >>> 249 | 1174405120 << ~249 + 1) & ~0;
        DiscordManager.authHeaderKey = Long.reverse(-1389251217338959212L);
        DiscordManager.authHeaderMask = Long.reverse(4467570830351532032L);
        DiscordManager.decryptedCount = Integer.reverse(603979776);
        DiscordManager.encryptedCount = Integer.reverse(603979776);
        DiscordManager.decryptedStrings = new String[DiscordManager.decryptedCount];
        DiscordManager.strings = new String[DiscordManager.encryptedCount];
        initStringTable();
    }
    @Override
    public void sendNotice(final Account account, final AuthPlayer player, final String nickname) {
        throw new UnsupportedOperationException(siteString0(DiscordManager.unsupportedMessageIndex, DiscordManager.unsupportedMessageKey ^ DiscordManager.unsupportedMessageMask));
    }
    public MessageCreateBuilder buildMessage(final String title, final String description, final String thumbnail, final String color) {
        return this.buildMessage(title, description, thumbnail, color, null, null);
    }
    @Generated
    public DiscordManager(final CommandSender2 settings, final LoginFileManager plugin) {
        this.settings = settings;
        this.plugin = plugin;
    }
    @Override
    @Generated
    public boolean isActive() {
        return this.connected;
    }
    // Links the string call sites to the decryptor a(int, long)
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordManager.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)119, 67), DiscordManager.class.getClassLoader())).asType(type));
        }
        catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)119, 65) + name + StringDecoder7.A("", (byte)119, 65) + type.toString(), e);
        }
    }
    @Override
    public void sendDisabledNotice(final Account account, final AuthPlayer player, final String nickname) {
        final String nameCacheKey = account.getDiscordLink().getUserId();
        final Object[] descriptionArgs = new Object[DiscordManager.disabledDescriptionArgs];
        descriptionArgs[DiscordManager.disabledDescriptionSlot] = nickname;
        final String descriptionDisabled = MessageSender.formatMessage(MessageKey.DISABLED_DESCRIPTION, player, descriptionArgs);
        final Object[] titleArgs = new Object[DiscordManager.disabledTitleArgs];
        titleArgs[DiscordManager.disabledTitleSlot] = nickname;
        final String titleDisabled = MessageSender.formatMessage(MessageKey.DISABLED_TITLE, player, titleArgs);
        final Object[] thumbnailArgs = new Object[DiscordManager.disabledThumbnailArgs];
        thumbnailArgs[DiscordManager.disabledThumbnailSlot] = nickname;
        final String thumbnailDisabled = MessageSender.formatMessage(MessageKey.DISABLED_THUMBNAIL, player, thumbnailArgs);
        final Object[] colorArgs = new Object[DiscordManager.disabledColorArgs];
        colorArgs[DiscordManager.disabledColorSlot] = nickname;
        final String colorDisabled = MessageSender.formatMessage(MessageKey.DISABLED_COLOR, player, colorArgs);
        this.sendEmbed(account, ActionType3.LOGIN, nameCacheKey, titleDisabled, descriptionDisabled, thumbnailDisabled, colorDisabled, null, null);
    }
    private EmbedBuilder createEmbed(final String title, final String description, final String thumbnail, final String color) {
        final EmbedBuilder eb = new EmbedBuilder();
        eb.setTitle(title);
        eb.setDescription(description);
        if (!thumbnail.isEmpty()) {
            eb.setThumbnail(thumbnail);
        }
        String color2 = color;
        // Short colour values get a prefix before decoding
        if (color.length() == DiscordManager.shortColorLength) {
            color2 = siteString1(DiscordManager.colorPrefixIndex, DiscordManager.colorPrefixKey) + color;
        }
        Color decoded;
        try {
            decoded = Color.decode(color2);
        }
        catch (final NumberFormatException e) {
            decoded = Color.GRAY;
        }
        eb.setColor(decoded);
        return eb;
    }
    @Generated
    public JDA getJda() {
        return this.jda;
    }
    @Generated
    public CommandSender2 getSettings() {
        return this.settings;
    }
    @Override
    public void sendLoginPrompt(final Account account, final AuthPlayer player) {
        final String nameCacheKey = account.getDiscordLink().getUserId();
        if (!AuthSettings.instance.hasMessage(account, ActionType3.LOGIN)) {
            AuthSettings.instance.storeMessage(account, siteString2(DiscordManager.loginMarkerIndex, DiscordManager.loginMarkerKey ^ DiscordManager.loginMarkerMask), ActionType3.LOGIN);
            final String descriptionLogin = MessageSender.formatMessage(MessageKey.LOGIN_DESCRIPTION, player, new Object[DiscordManager.loginDescriptionArgs]);
            final String titleLogin = MessageSender.formatMessage(MessageKey.LOGIN_TITLE, player, new Object[DiscordManager.loginTitleArgs]);
            final String thumbnailLogin = MessageSender.formatMessage(MessageKey.LOGIN_THUMBNAIL, player, new Object[DiscordManager.loginThumbnailArgs]);
            final String colorLogin = MessageSender.formatMessage(MessageKey.LOGIN_COLOR, player, new Object[DiscordManager.loginColorArgs]);
            final String actionLogin = MessageSender.formatMessage(MessageKey.LOGIN_PRIMARY_BUTTON, player, new Object[DiscordManager.loginPrimaryArgs]);
            final String actionLogout = MessageSender.formatMessage(MessageKey.LOGIN_SECONDARY_BUTTON, player, new Object[DiscordManager.loginSecondaryArgs]);
            this.sendEmbed(account, ActionType3.LOGIN, nameCacheKey, titleLogin, descriptionLogin, thumbnailLogin, colorLogin, actionLogin, actionLogout);
        }
        DiscordListener.nameCache.put(nameCacheKey, player.getName());
    }
    public MessageCreateBuilder buildMessage(final String title, final String description, final String thumbnail, final String color, final String actionLogin, final String actionLogout) {
        final MessageCreateBuilder builder = new MessageCreateBuilder();
        final EmbedBuilder eb = this.createEmbed(title, description, thumbnail, color);
        final MessageEmbed[] embeds = new MessageEmbed[DiscordManager.embedCount];
        embeds[DiscordManager.embedIndex] = eb.build();
        builder.setEmbeds(embeds);
        if (actionLogin != null && actionLogout != null) {
            final MessageTopLevelComponent[] components = new MessageTopLevelComponent[DiscordManager.dualRowCount];
            final Button primary = Button.primary(siteString3(DiscordManager.primaryIdIndex & DiscordManager.primaryIdMask, DiscordManager.primaryIdKey), actionLogin);
            final ActionRowChildComponent[] others = new ActionRowChildComponent[DiscordManager.extraButtonCount];
            others[DiscordManager.extraButtonIndex] = Button.secondary(siteString4(DiscordManager.secondaryIdIndex, DiscordManager.secondaryIdKey ^ DiscordManager.secondaryIdMask), actionLogout);
            components[DiscordManager.dualRowIndex] = ActionRow.of(primary, others);
            builder.setComponents(components);
        }
        else if (actionLogin != null) {
            final MessageTopLevelComponent[] components = new MessageTopLevelComponent[DiscordManager.primaryRowCount];
            components[DiscordManager.primaryRowIndex] = ActionRow.of(Button.primary(siteString5(DiscordManager.primaryOnlyIdIndex, DiscordManager.primaryOnlyIdKey ^ DiscordManager.primaryOnlyIdMask), actionLogin), new ActionRowChildComponent[DiscordManager.primaryOnlyExtraCount]);
            builder.setComponents(components);
        }
        else if (actionLogout != null) {
            final MessageTopLevelComponent[] components = new MessageTopLevelComponent[DiscordManager.secondaryRowCount];
            components[DiscordManager.secondaryRowIndex] = ActionRow.of(Button.secondary(siteString6(DiscordManager.secondaryOnlyIdIndex, DiscordManager.secondaryOnlyIdKey ^ DiscordManager.secondaryOnlyIdMask), actionLogout), new ActionRowChildComponent[DiscordManager.secondaryOnlyExtraCount]);
            builder.setComponents(components);
        }
        return builder;
    }
    @Override
    public void sendCaptchaNotice(final Account account, final AuthPlayer player, final String nickname) {
        final String nameCacheKey = account.getDiscordLink().getUserId();
        final Object[] descriptionArgs = new Object[DiscordManager.captchaDescriptionArgs];
        descriptionArgs[DiscordManager.captchaDescriptionSlot] = nickname;
        final String descriptionCaptcha = MessageSender.formatMessage(MessageKey.CAPTCHA_DESCRIPTION, player, descriptionArgs);
        final Object[] titleArgs = new Object[DiscordManager.captchaTitleArgs];
        titleArgs[DiscordManager.captchaTitleSlot] = nickname;
        final String titleCaptcha = MessageSender.formatMessage(MessageKey.CAPTCHA_TITLE, player, titleArgs);
        final Object[] thumbnailArgs = new Object[DiscordManager.captchaThumbnailArgs];
        thumbnailArgs[DiscordManager.captchaThumbnailSlot] = nickname;
        final String thumbnailCaptcha = MessageSender.formatMessage(MessageKey.CAPTCHA_THUMBNAIL, player, thumbnailArgs);
        final Object[] colorArgs = new Object[DiscordManager.captchaColorArgs];
        colorArgs[DiscordManager.captchaColorSlot] = nickname;
        final String colorCaptcha = MessageSender.formatMessage(MessageKey.CAPTCHA_COLOR, player, colorArgs);
        this.sendEmbed(account, ActionType3.LOGIN, nameCacheKey, titleCaptcha, descriptionCaptcha, thumbnailCaptcha, colorCaptcha, null, null);
    }
    @Override
    public void reset() {
        final ConfigFile configurationManager = this.plugin.getConfig();
        if (configurationManager == null) {
            throw new IllegalStateException(this + siteString7(DiscordManager.missingConfigIndex, DiscordManager.missingConfigKey ^ DiscordManager.missingConfigMask));
        }
        final String token = configurationManager.getString(siteString8(DiscordManager.tokenPathIndex & DiscordManager.tokenPathMask, DiscordManager.tokenPathKey), configurationManager.getString(siteString9(DiscordManager.tokenFallbackPathIndex, DiscordManager.tokenFallbackPathKey ^ DiscordManager.tokenFallbackPathMask), siteString10(DiscordManager.tokenDefaultIndex, DiscordManager.tokenDefaultKey ^ DiscordManager.tokenDefaultMask)));
        final boolean activity = MessageSender.isEnabled();
        if (token.isEmpty()) {
            Logger2.warn(activity ? siteString11(DiscordManager.emptyTokenMessageIndex & DiscordManager.emptyTokenMessageMask, DiscordManager.emptyTokenMessageKey) : siteString12(DiscordManager.emptyTokenAltMessageIndex & DiscordManager.emptyTokenAltMessageMask, DiscordManager.emptyTokenAltMessageKey), new Object[DiscordManager.emptyTokenArgCount]);
            return;
        }
        final OkHttpClient.Builder httpClientBuilder = IOUtil.newHttpClientBuilder();
        if (configurationManager.getBoolean(siteString13(DiscordManager.proxyEnabledPathIndex, DiscordManager.proxyEnabledPathKey))) {
            final String host = configurationManager.getOptionalString(siteString14(DiscordManager.proxyHostPathIndex, DiscordManager.proxyHostPathKey ^ DiscordManager.proxyHostPathMask));
            final int port = configurationManager.getInt(siteString15(DiscordManager.proxyPortPathIndex, DiscordManager.proxyPortPathKey ^ DiscordManager.proxyPortPathMask));
            if (host != null && !host.isEmpty() && !siteString16(DiscordManager.proxyHostDefaultIndex, DiscordManager.proxyHostDefaultKey ^ DiscordManager.proxyHostDefaultMask).equals(host)) {
                System.setProperty(siteString17(DiscordManager.propertyNameIndex, DiscordManager.propertyNameKey ^ DiscordManager.propertyNameMask), siteString18(DiscordManager.propertyValueIndex, DiscordManager.propertyValueKey));
                httpClientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
                final String user = configurationManager.getOptionalString(siteString19(DiscordManager.proxyUserPathIndex, DiscordManager.proxyUserPathKey ^ DiscordManager.proxyUserPathMask));
                final String password = configurationManager.getOptionalString(siteString20(DiscordManager.proxyPasswordPathIndex, DiscordManager.proxyPasswordPathKey ^ DiscordManager.proxyPasswordPathMask));
                if (user != null && password != null) {
                    httpClientBuilder.proxyAuthenticator((route, response) -> response.request().newBuilder().header(siteString21(DiscordManager.authHeaderIndex, DiscordManager.authHeaderKey ^ DiscordManager.authHeaderMask), Credentials.basic(user, password)).build());
                }
            }
        }
        try {
            final JDABuilder jdaBuilder = JDABuilder.createDefault(token).setAutoReconnect(DiscordManager.autoReconnectFlag != 0).setStatus(OnlineStatus.ONLINE).setHttpClientBuilder(httpClientBuilder);
            final Object[] listeners = new Object[DiscordManager.listenerCount];
            listeners[DiscordManager.listenerIndex] = new DiscordListener(this.settings, this);
            this.jda = jdaBuilder.addEventListeners(listeners).build().awaitReady();
            final CommandListUpdateAction action = this.jda.updateCommands();
            final CommandData[] commands = new CommandData[DiscordManager.commandCount];
            commands[DiscordManager.commandIndex] = Commands.slash(siteString25(DiscordManager.commandNameIndex, DiscordManager.commandNameKey ^ DiscordManager.commandNameMask), activity ? siteString26(DiscordManager.commandDescriptionIndex, DiscordManager.commandDescriptionKey) : siteString27(DiscordManager.commandAltDescriptionIndex, DiscordManager.commandAltDescriptionKey ^ DiscordManager.commandAltDescriptionMask)).addOption(OptionType.STRING, siteString22(DiscordManager.optionNameIndex, DiscordManager.optionNameKey ^ DiscordManager.optionNameMask), activity ? siteString23(DiscordManager.optionDescriptionIndex, DiscordManager.optionDescriptionKey ^ DiscordManager.optionDescriptionMask) : siteString24(DiscordManager.optionAltDescriptionIndex, DiscordManager.optionAltDescriptionKey));
            action.addCommands(commands).queue();
            Logger2.info(activity ? siteString28(DiscordManager.readyMessageIndex, DiscordManager.readyMessageKey ^ DiscordManager.readyMessageMask) : siteString29(DiscordManager.readyAltMessageIndex, DiscordManager.readyAltMessageKey ^ DiscordManager.readyAltMessageMask), new Object[DiscordManager.readyArgCount]);
            this.connected = (DiscordManager.connectedFlag != 0);
            this.settings.getScheduler(DiscordManager.asyncFlag != 0).runRepeating(task -> {
                if (this.jda == null) {
                    task.cancel();
                    return;
                }
                final Presence presence = this.jda.getPresence();
                final String game = configurationManager.getString(siteString30(DiscordManager.activityPathIndex, DiscordManager.activityPathKey ^ DiscordManager.activityPathMask), configurationManager.getString(siteString31(DiscordManager.activityFallbackPathIndex & DiscordManager.activityFallbackPathMask, DiscordManager.activityFallbackPathKey), siteString32(DiscordManager.activityDefaultIndex & DiscordManager.activityDefaultMask, DiscordManager.activityDefaultKey)));
                if (!game.isEmpty()) {
                    presence.setActivity(Activity.playing(game));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, DiscordManager.presencePeriod, TimeUnit.SECONDS);
        }
        catch (final InterruptedException | IllegalArgumentException | IllegalStateException ex) {
            this.connected = (DiscordManager.disconnectedFlag != 0);
            Logger2.warn(activity ? siteString33(DiscordManager.failureMessageIndex & DiscordManager.failureMessageMask, DiscordManager.failureMessageKey) : siteString34(DiscordManager.failureAltMessageIndex, DiscordManager.failureAltMessageKey ^ DiscordManager.failureAltMessageMask), ex, new Object[DiscordManager.failureArgCount]);
        }
    }
    @Generated
    public LoginFileManager getPlugin() {
        return this.plugin;
    }
    private static void initStringTable() {
        try {
            DiscordManager.stringSeed = 2981063523830209847L;
            final long key = DiscordManager.stringSeed ^ 0xf73288441f4b83ffL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int max = 1;
            for (int decoded = 0; decoded < max; ++decoded) {
                switch (decoded) {
                    case 0: {
                        DiscordManager.strings[0] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[1] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[2] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[3] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[4] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[5] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[6] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[7] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[8] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[9] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[10] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[11] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[12] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[13] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[14] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[15] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[16] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[17] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[18] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[19] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[20] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[21] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[22] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[23] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[24] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[25] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[26] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[27] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[28] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[29] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[30] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[31] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[32] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[33] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[34] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[35] = StringDecoder7.B("", (byte)119, 66);
                        break;
                    }
                    case 1: {
                        DiscordManager.strings[0] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[1] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[2] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[3] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[4] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[5] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[6] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[7] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[8] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[9] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[10] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[11] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[12] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[13] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[14] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[15] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[16] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[17] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[18] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[19] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[20] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[21] = StringDecoder7.D("", (byte)119, 68);
                        DiscordManager.strings[22] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[23] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[24] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[25] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[26] = StringDecoder7.F("", (byte)119, 70);
                        DiscordManager.strings[27] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[28] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[29] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[30] = StringDecoder7.E("", (byte)119, 69);
                        DiscordManager.strings[31] = StringDecoder7.A("", (byte)119, 65);
                        DiscordManager.strings[32] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[33] = StringDecoder7.C("", (byte)119, 67);
                        DiscordManager.strings[34] = StringDecoder7.B("", (byte)119, 66);
                        DiscordManager.strings[35] = StringDecoder7.A("", (byte)119, 65);
                        break;
                    }
                    case 2: {
                        DiscordManager.strings[0] = StringDecoder7.D("", (byte)119, 68);
                        break;
                    }
                    case 4: {
                        DiscordManager.strings[0] = StringDecoder7.F("", (byte)119, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (final Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    // Decrypts one entry of the string table and caches it
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long decryptionKey = seed ^ 0x7cL ^ 0xf73288441f4b83ffL;
        if (DiscordManager.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)49, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DiscordManager.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DiscordManager.strings[index])), StandardCharsets.UTF_8);
        }
        return DiscordManager.decryptedStrings[index];
    }
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T)x;
    }
    public void sendPrivateMessage(final String userId, final MessageCreateData data, @Nullable final Consumer<Message> postMessageAction) {
        this.jda.retrieveUserById(userId).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(channel -> channel.sendMessage(data).queue(postMessageAction));
            }
        });
    }
    @Override
    public boolean isSilent() {
        if (this.jda != null) {
            this.jda.shutdown();
            // The interruption is passed on without being declared
            try {
                if (!this.jda.awaitShutdown(DiscordManager.shutdownTimeout, TimeUnit.SECONDS)) {
                    this.jda.shutdownNow();
                    this.jda.awaitShutdown();
                }
            }
            catch (final InterruptedException e) {
                throw rethrow(e);
            }
        }
        this.jda = null;
        this.connected = (DiscordManager.stoppedFlag != 0);
        return DiscordManager.shutdownResult != 0;
    }
    public void sendEmbed(final Account account, final ActionType3 type, final String userId, final String title, final String description, final String thumbnail, final String color, final String actionLogin, final String actionLogout) {
        final MessageCreateData messageData = this.buildMessage(title, description, thumbnail, color, actionLogin, actionLogout).build();
        this.sendPrivateMessage(userId, messageData, message -> AuthSettings.instance.storeMessage(account, message.getId(), type));
    }
    @Override
    public void sendRegisterPrompt(final Account account, final AuthPlayer player) {
        final String nameCacheKey = account.getDiscordLink().getUserId();
        if (!AuthSettings.instance.hasMessage(account, ActionType3.REGISTER)) {
            AuthSettings.instance.storeMessage(account, siteString35(DiscordManager.registerMarkerIndex, DiscordManager.registerMarkerKey ^ DiscordManager.registerMarkerMask), ActionType3.REGISTER);
            final String descriptionRegister = MessageSender.formatMessage(MessageKey.REGISTER_DESCRIPTION, player, new Object[DiscordManager.registerDescriptionArgs]);
            final String titleRegister = MessageSender.formatMessage(MessageKey.REGISTER_TITLE, player, new Object[DiscordManager.registerTitleArgs]);
            final String thumbnailRegister = MessageSender.formatMessage(MessageKey.REGISTER_THUMBNAIL, player, new Object[DiscordManager.registerThumbnailArgs]);
            final String colorRegister = MessageSender.formatMessage(MessageKey.REGISTER_COLOR, player, new Object[DiscordManager.registerColorArgs]);
            final String actionLogin = MessageSender.formatMessage(MessageKey.REGISTER_PRIMARY_BUTTON, player, new Object[DiscordManager.registerPrimaryArgs]);
            final String actionLogout = MessageSender.formatMessage(MessageKey.REGISTER_SECONDARY_BUTTON, player, new Object[DiscordManager.registerSecondaryArgs]);
            this.sendEmbed(account, ActionType3.REGISTER, nameCacheKey, titleRegister, descriptionRegister, thumbnailRegister, colorRegister, actionLogin, actionLogout);
        }
        DiscordListener.nameCache.put(nameCacheKey, player.getName());
    }
    private static String siteString0(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(DiscordManager.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (final LinkageError error2) {
                cell = Linkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)cell.get();
    }
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
    private static String siteString1(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString2(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString3(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString4(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString5(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString6(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString7(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString8(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString9(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString10(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString11(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString12(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString13(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString14(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString15(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString16(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString17(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString18(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString19(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString20(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                cell = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString21(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                cell = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString22(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                cell = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString23(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                cell = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString24(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                cell = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString25(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                cell = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString26(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                cell = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString27(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                cell = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString28(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                cell = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString29(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                cell = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString30(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                cell = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString31(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                cell = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString32(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(33);
        if (cell == null) {
            try {
                cell = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString33(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(34);
        if (cell == null) {
            try {
                cell = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString34(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(35);
        if (cell == null) {
            try {
                cell = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    private static String siteString35(final int seed, final long key) {
        Linkage cell = Linkage.cells.get(36);
        if (cell == null) {
            try {
                cell = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    // Lazily linked call sites and method handles, one cell each
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(final int id, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(id, null, new Linkage(value, error));
            return Linkage.cells.get(id);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(final MethodHandle bsm, final Object... args) {
            try {
                final Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }
        static Object constant(final MethodHandle bsm, final Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
        static {
            cells = new AtomicReferenceArray<Linkage>(37);
        }
    }
}
