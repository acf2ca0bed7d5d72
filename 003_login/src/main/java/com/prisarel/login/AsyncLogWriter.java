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
import lombok.SneakyThrows;

public class AsyncLogWriter implements CommandHandler {
    private static int alertThumbnailArgIndex;
    private static long activityFallbackKeySeedMask;
    private static int embedIndex;
    private static long proxyPropertyValueSeed;
    private static int connectedIndex;
    private static int proxyPortKeyIndexMask;
    private static int proxyUserKeyIndex;
    private static long optionNameSeed;
    private static int secondaryTitleArgCount;
    private static long optionNameSeedMask;
    private static int connectedArgCount;
    private static int proxyPropertyValueIndex;
    private static int tokenDefaultIndex;
    private static int alertDescriptionArgCount;
    private static int alertDescriptionArgIndex;
    private static long proxyAuthorizationHeaderSeedMask;
    private static long tokenFallbackKeySeedMask;
    private JDA jda;
    private static int bothSecondaryButtonIdIndex;
    private static int activityFallbackKeyIndex;
    private static int secondaryOnlyRowCount;
    private final Notifier notifier;
    private static int tokenKeyIndex;
    private static int commandDescriptionLocalizedIndex;
    private static long connectFailedSeed;
    private static long secondaryOnlyButtonIdSeed;
    private static int alertThumbnailArgCount;
    private static int activityKeyIndex;
    private static long proxyUserKeySeed;
    private static int connectFailedArgCount;
    private static int primaryDescriptionArgCount;
    private static long activityKeySeed;
    private static int optionNameIndex;
    private static int stringCount;
    private static int noticeColorArgCount;
    private static int connectedLocalizedIndex;
    private static long proxyHostKeySeed;
    private static int listenerCount;
    private static long unsupportedMessageSeed;
    private static int primaryOnlyRowCount;
    private static long commandDescriptionLocalizedSeedMask;
    private static long primaryPendingTagSeedMask;
    private static int proxyEnabledKeyIndex;
    private static int secondaryColorArgCount;
    private static long secondaryPendingTagSeedMask;
    private static long proxyHostPlaceholderSeed;
    private static int optionDescriptionIndex;
    private static int primaryOnlyButtonIdIndexMask;
    private static int commandIndex;
    private static long commandNameSeed;
    private static int secondaryOnlyButtonIdIndex;
    private static int alertTitleArgCount;
    private static long optionDescriptionLocalizedSeed;
    private static int secondaryOnlyRowIndex;
    private static int stopResultFlag;
    private static int primaryOnlyRowIndex;
    private static int runningAfterStartFlag;
    private static int bothButtonsRowIndex;
    private static int connectFailedIndex;
    private static int activityKeyIndexMask;
    private boolean running;
    private static int emptyTokenLocalizedIndex;
    private static long bothPrimaryButtonIdSeedMask;
    private static int noticeTitleArgCount;
    private static int bothButtonsRowCount;
    private static int tokenDefaultIndexMask;
    private static long primaryPendingTagSeed;
    private static long presencePeriod;
    private static int proxyPortKeyIndex;
    private static long connectedSeed;
    private static int noticeDescriptionArgCount;
    private static int primaryTitleArgCount;
    private static long commandDescriptionSeedMask;
    private static int secondaryPendingTagIndex;
    private static long proxyHostKeySeedMask;
    private static int primaryPrimaryButtonArgCount;
    private static int autoReconnectFlag;
    private static long colorPrefixSeed;
    private static int emptyTokenIndex;
    private static int listenerIndex;
    private static int proxyPropertyNameIndexMask;
    private static long configMissingMessageSeed;
    private static long activityDefaultSeedMask;
    private static int proxyHostPlaceholderIndexMask;
    private static long tokenFallbackKeySeed;
    private static int noticeTitleArgIndex;
    private static int primarySecondaryButtonArgCount;
    private static long proxyEnabledKeySeedMask;
    private static long proxyAuthorizationHeaderSeed;
    private static long connectFailedLocalizedSeedMask;
    private static long emptyTokenSeed;
    private static int extraButtonCount;
    private final SettingsProvider settingsProvider;
    private static int proxyPropertyNameIndex;
    private static int optionDescriptionLocalizedIndex;
    private static int runningAfterStopFlag;
    private static long proxyPortKeySeed;
    private static int proxyHostKeyIndex;
    private static long primaryOnlyButtonIdSeed;
    private static int primaryThumbnailArgCount;
    private static long proxyEnabledKeySeed;
    private static int primaryColorArgCount;
    private static int embedCount;
    private static long optionDescriptionLocalizedSeedMask;
    private static int primaryPendingTagIndex;
    private static int activityDefaultIndex;
    private static int secondaryOnlyExtraCount;
    private static int noticeThumbnailArgIndex;
    private static int extraButtonIndex;
    private static long activityFallbackKeySeed;
    private static long secondaryPendingTagSeed;
    private static int shortColorLength;
    private static String[] encodedTable;
    private static long connectedSeedMask;
    private static int secondarySecondaryButtonArgCount;
    private static long keySeed;
    private static long tokenDefaultSeed;
    private static int noticeColorArgIndex;
    private static long bothSecondaryButtonIdSeedMask;
    private static int runningAfterFailureFlag;
    private static int secondaryDescriptionArgCount;
    private static int encodedSize;
    private static long commandDescriptionLocalizedSeed;
    private static long commandDescriptionSeed;
    private static int proxyPasswordKeyIndex;
    private static int alertColorArgIndex;
    private static int tokenFallbackKeyIndex;
    private static int proxyAuthorizationHeaderIndex;
    private static int connectFailedLocalizedIndex;
    private static long connectFailedLocalizedSeed;
    private static long activityDefaultSeed;
    private static long tokenKeySeed;
    private static int bothPrimaryButtonIdIndex;
    private static long configMissingMessageSeedMask;
    private static int alertColorArgCount;
    private static int primaryOnlyButtonIdIndex;
    private static long emptyTokenLocalizedSeed;
    private static long proxyPropertyNameSeed;
    private static int proxyHostPlaceholderIndex;
    private static int colorPrefixIndex;
    private static long secondaryOnlyButtonIdSeedMask;
    private static int schedulerFlag;
    private static long connectedLocalizedSeed;
    private static int configMissingMessageIndex = (0 >>> 9 | 0 << -9) & ~0;
    private static int noticeThumbnailArgCount;
    private static int secondaryPrimaryButtonArgCount;
    private static long shutdownTimeout;
    private static int alertTitleArgIndex;
    private static int primaryOnlyExtraCount;
    private static int optionDescriptionIndexMask;
    private static String[] decryptedStrings;
    private static int commandNameIndex;
    private static long emptyTokenSeedMask;
    private static long bothSecondaryButtonIdSeed;
    private static long bothPrimaryButtonIdSeed;
    private static int secondaryThumbnailArgCount;
    private static int noticeDescriptionArgIndex;
    private static int unsupportedMessageIndex;
    private static long optionDescriptionSeed;
    private static long unsupportedMessageSeedMask;
    private static int emptyTokenArgCount;
    private static long proxyPasswordKeySeed;
    private static int commandDescriptionIndex;
    private static int commandCount;

    static {
        configMissingMessageSeed = Long.reverse(-5605328232622809390L);
        configMissingMessageSeedMask = Long.reverse(5620492334958379008L);
        tokenKeyIndex = 4194304 >>> 22 | 4194304 << -22;
        tokenKeySeed = Long.reverse(-273066273816142126L);
        tokenFallbackKeyIndex = Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << -30;
        tokenFallbackKeySeed = Long.reverse(-5605328232622809390L);
        tokenFallbackKeySeedMask = Long.reverse(5620492334958379008L);
        tokenDefaultIndex = Integer.reverse(-1073741824);
        tokenDefaultIndexMask = -1 >>> 119 | -1 << -119;
        tokenDefaultSeed = Long.reverse(-273066273816142126L);
        emptyTokenLocalizedIndex = (67108864 >>> 88 | 67108864 << -88) & ~0;
        emptyTokenLocalizedSeed = Long.reverse(-273066273816142126L);
        emptyTokenIndex = Integer.reverse(-1610612736);
        emptyTokenSeed = Long.reverse(-5605328232622809390L);
        emptyTokenSeedMask = Long.reverse(5620492334958379008L);
        emptyTokenArgCount = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        proxyEnabledKeyIndex = Integer.reverse(1610612736);
        proxyEnabledKeySeed = Long.reverse(-5605328232622809390L);
        proxyEnabledKeySeedMask = Long.reverse(5620492334958379008L);
        proxyHostKeyIndex = (14336 >>> 75 | 14336 << ~75 + 1) & ~0;
        proxyHostKeySeed = Long.reverse(-5605328232622809390L);
        proxyHostKeySeedMask = Long.reverse(5620492334958379008L);
        proxyPortKeyIndex = (2048 >>> 232 | 2048 << -232) & ~0;
        proxyPortKeyIndexMask = Integer.reverse(-1);
        proxyPortKeySeed = Long.reverse(-273066273816142126L);
        proxyHostPlaceholderIndex = Integer.reverse(-1879048192);
        proxyHostPlaceholderIndexMask = Integer.reverse(-1);
        proxyHostPlaceholderSeed = Long.reverse(-273066273816142126L);
        proxyPropertyNameIndex = (41943040 >>> 22 | 41943040 << ~22 + 1) & ~0;
        proxyPropertyNameIndexMask = Integer.reverse(-1);
        proxyPropertyNameSeed = Long.reverse(-273066273816142126L);
        proxyPropertyValueIndex = (180224 >>> 206 | 180224 << ~206 + 1) & ~0;
        proxyPropertyValueSeed = Long.reverse(-273066273816142126L);
        proxyUserKeyIndex = Integer.reverse(805306368);
        proxyUserKeySeed = Long.reverse(-273066273816142126L);
        proxyPasswordKeyIndex = (832 >>> 166 | 832 << -166) & ~0;
        proxyPasswordKeySeed = Long.reverse(-273066273816142126L);
        autoReconnectFlag = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
        listenerCount = (1 >>> 128 | 1 << ~128 + 1) & ~0;
        listenerIndex = 0 >>> 162 | 0 << -162;
        commandCount = Integer.reverse(Integer.MIN_VALUE);
        commandIndex = 0 >>> 217 | 0 << -217;
        commandNameIndex = Integer.reverse(1879048192);
        commandNameSeed = Long.reverse(-273066273816142126L);
        commandDescriptionLocalizedIndex = Integer.reverse(-268435456);
        commandDescriptionLocalizedSeed = Long.reverse(-5605328232622809390L);
        commandDescriptionLocalizedSeedMask = Long.reverse(5620492334958379008L);
        commandDescriptionIndex = Integer.reverse(134217728);
        commandDescriptionSeed = Long.reverse(-5605328232622809390L);
        commandDescriptionSeedMask = Long.reverse(5620492334958379008L);
        optionNameIndex = (544 >>> 37 | 544 << -37) & ~0;
        optionNameSeed = Long.reverse(-5605328232622809390L);
        optionNameSeedMask = Long.reverse(5620492334958379008L);
        optionDescriptionLocalizedIndex = 301989888 >>> 24 | 301989888 << -24;
        optionDescriptionLocalizedSeed = Long.reverse(-5605328232622809390L);
        optionDescriptionLocalizedSeedMask = Long.reverse(5620492334958379008L);
        optionDescriptionIndex = Integer.reverse(-939524096);
        optionDescriptionIndexMask = (-1 >>> 190 | -1 << ~190 + 1) & ~0;
        optionDescriptionSeed = Long.reverse(-273066273816142126L);
        connectedLocalizedIndex = 10240 >>> 41 | 10240 << ~41 + 1;
        connectedLocalizedSeed = Long.reverse(-273066273816142126L);
        connectedIndex = Integer.reverse(-1476395008);
        connectedSeed = Long.reverse(-5605328232622809390L);
        connectedSeedMask = Long.reverse(5620492334958379008L);
        connectedArgCount = Integer.reverse(0);
        runningAfterStartFlag = 512 >>> 73 | 512 << ~73 + 1;
        schedulerFlag = (2 >>> 65 | 2 << ~65 + 1) & ~0;
        presencePeriod = Long.reverse(-6917529027641081856L);
        runningAfterFailureFlag = (0 >>> 173 | 0 << -173) & ~0;
        connectFailedLocalizedIndex = (184549376 >>> 151 | 184549376 << ~151 + 1) & ~0;
        connectFailedLocalizedSeed = Long.reverse(-5605328232622809390L);
        connectFailedLocalizedSeedMask = Long.reverse(5620492334958379008L);
        connectFailedIndex = (5888 >>> 40 | 5888 << -40) & ~0;
        connectFailedSeed = Long.reverse(-273066273816142126L);
        connectFailedArgCount = Integer.reverse(0);
        shutdownTimeout = Long.reverse(-4611686018427387904L);
        runningAfterStopFlag = Integer.reverse(0);
        stopResultFlag = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        unsupportedMessageIndex = (393216 >>> 174 | 393216 << -174) & ~0;
        unsupportedMessageSeed = Long.reverse(-5605328232622809390L);
        unsupportedMessageSeedMask = Long.reverse(5620492334958379008L);
        secondaryPendingTagIndex = (838860800 >>> 217 | 838860800 << ~217 + 1) & ~0;
        secondaryPendingTagSeed = Long.reverse(-5605328232622809390L);
        secondaryPendingTagSeedMask = Long.reverse(5620492334958379008L);
        secondaryDescriptionArgCount = Integer.reverse(0);
        secondaryTitleArgCount = Integer.reverse(0);
        secondaryThumbnailArgCount = 0 >>> 186 | 0 << -186;
        secondaryColorArgCount = 0 >>> 155 | 0 << -155;
        secondaryPrimaryButtonArgCount = Integer.reverse(0);
        secondarySecondaryButtonArgCount = (0 >>> 25 | 0 << -25) & ~0;
        primaryPendingTagIndex = Integer.reverse(1476395008);
        primaryPendingTagSeed = Long.reverse(-5605328232622809390L);
        primaryPendingTagSeedMask = Long.reverse(5620492334958379008L);
        primaryDescriptionArgCount = (0 >>> 128 | 0 << -128) & ~0;
        primaryTitleArgCount = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        primaryThumbnailArgCount = Integer.reverse(0);
        primaryColorArgCount = Integer.reverse(0);
        primaryPrimaryButtonArgCount = Integer.reverse(0);
        primarySecondaryButtonArgCount = (0 >>> 191 | 0 << -191) & ~0;
        noticeDescriptionArgCount = Integer.reverse(Integer.MIN_VALUE);
        noticeDescriptionArgIndex = Integer.reverse(0);
        noticeTitleArgCount = (8 >>> 67 | 8 << ~67 + 1) & ~0;
        noticeTitleArgIndex = Integer.reverse(0);
        noticeThumbnailArgCount = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        noticeThumbnailArgIndex = (0 >>> 66 | 0 << -66) & ~0;
        noticeColorArgCount = 33554432 >>> 89 | 33554432 << -89;
        noticeColorArgIndex = 0 >>> 215 | 0 << ~215 + 1;
        alertDescriptionArgCount = Integer.reverse(Integer.MIN_VALUE);
        alertDescriptionArgIndex = Integer.reverse(0);
        alertTitleArgCount = Integer.reverse(Integer.MIN_VALUE);
        alertTitleArgIndex = Integer.reverse(0);
        alertThumbnailArgCount = (64 >>> 166 | 64 << ~166 + 1) & ~0;
        alertThumbnailArgIndex = Integer.reverse(0);
        alertColorArgCount = Integer.reverse(Integer.MIN_VALUE);
        alertColorArgIndex = (0 >>> 166 | 0 << -166) & ~0;
        shortColorLength = Integer.reverse(1610612736);
        colorPrefixIndex = Integer.reverse(-671088640);
        colorPrefixSeed = Long.reverse(-273066273816142126L);
        embedCount = Integer.reverse(Integer.MIN_VALUE);
        embedIndex = Integer.reverse(0);
        bothButtonsRowCount = Integer.reverse(Integer.MIN_VALUE);
        bothButtonsRowIndex = Integer.reverse(0);
        bothPrimaryButtonIdIndex = Integer.reverse(939524096);
        bothPrimaryButtonIdSeed = Long.reverse(-5605328232622809390L);
        bothPrimaryButtonIdSeedMask = Long.reverse(5620492334958379008L);
        extraButtonCount = Integer.reverse(Integer.MIN_VALUE);
        extraButtonIndex = Integer.reverse(0);
        bothSecondaryButtonIdIndex = 29696 >>> 170 | 29696 << ~170 + 1;
        bothSecondaryButtonIdSeed = Long.reverse(-5605328232622809390L);
        bothSecondaryButtonIdSeedMask = Long.reverse(5620492334958379008L);
        primaryOnlyRowCount = Integer.reverse(Integer.MIN_VALUE);
        primaryOnlyRowIndex = Integer.reverse(0);
        primaryOnlyButtonIdIndex = 251658240 >>> 247 | 251658240 << -247;
        primaryOnlyButtonIdIndexMask = Integer.reverse(-1);
        primaryOnlyButtonIdSeed = Long.reverse(-273066273816142126L);
        primaryOnlyExtraCount = 0 >>> 122 | 0 << -122;
        secondaryOnlyRowCount = Integer.reverse(Integer.MIN_VALUE);
        secondaryOnlyRowIndex = 0 >>> 94 | 0 << -94;
        secondaryOnlyButtonIdIndex = (65011712 >>> 149 | 65011712 << ~149 + 1) & ~0;
        secondaryOnlyButtonIdSeed = Long.reverse(-5605328232622809390L);
        secondaryOnlyButtonIdSeedMask = Long.reverse(5620492334958379008L);
        secondaryOnlyExtraCount = (0 >>> 190 | 0 << ~190 + 1) & ~0;
        activityKeyIndex = Integer.reverse(67108864);
        activityKeyIndexMask = (-1 >>> 211 | -1 << ~211 + 1) & ~0;
        activityKeySeed = Long.reverse(-273066273816142126L);
        activityFallbackKeyIndex = Integer.reverse(-2080374784);
        activityFallbackKeySeed = Long.reverse(-5605328232622809390L);
        activityFallbackKeySeedMask = Long.reverse(5620492334958379008L);
        activityDefaultIndex = Integer.reverse(1140850688);
        activityDefaultSeed = Long.reverse(-5605328232622809390L);
        activityDefaultSeedMask = Long.reverse(5620492334958379008L);
        proxyAuthorizationHeaderIndex = (1146880 >>> 175 | 1146880 << ~175 + 1) & ~0;
        proxyAuthorizationHeaderSeed = Long.reverse(-5605328232622809390L);
        proxyAuthorizationHeaderSeedMask = Long.reverse(5620492334958379008L);
        stringCount = Integer.reverse(603979776);
        encodedSize = 9437184 >>> 18 | 9437184 << ~18 + 1;
        decryptedStrings = new String[stringCount];
        encodedTable = new String[encodedSize];
        loadEncryptedStrings();
    }

    @Override
    public void start() {
        ConfigSection settings = settingsProvider.getSettings();
        if (settings == null) {
            throw new IllegalStateException(this + configMissingMessage(configMissingMessageIndex,
                    configMissingMessageSeed ^ configMissingMessageSeedMask));
        }
        String token = settings.getString(tokenKey(tokenKeyIndex, tokenKeySeed),
                settings.getString(tokenFallbackKey(tokenFallbackKeyIndex, tokenFallbackKeySeed ^ tokenFallbackKeySeedMask),
                        tokenDefault(tokenDefaultIndex & tokenDefaultIndexMask, tokenDefaultSeed)));
        boolean localized = Translations.isLocalized();
        if (token.isEmpty()) {
            PluginLogger.warning(localized
                    ? emptyTokenLocalized(emptyTokenLocalizedIndex, emptyTokenLocalizedSeed)
                    : emptyToken(emptyTokenIndex, emptyTokenSeed ^ emptyTokenSeedMask),
                    new Object[emptyTokenArgCount]);
            return;
        }
        OkHttpClient.Builder httpBuilder = IOUtil.newHttpClientBuilder();
        if (settings.getBoolean(proxyEnabledKey(proxyEnabledKeyIndex, proxyEnabledKeySeed ^ proxyEnabledKeySeedMask))) {
            String proxyHost = settings.getOptionalString(proxyHostKey(proxyHostKeyIndex, proxyHostKeySeed ^ proxyHostKeySeedMask));
            int proxyPort = settings.getInt(proxyPortKey(proxyPortKeyIndex & proxyPortKeyIndexMask, proxyPortKeySeed));
            if (proxyHost != null && !proxyHost.isEmpty()
                    && !proxyHostPlaceholder(proxyHostPlaceholderIndex & proxyHostPlaceholderIndexMask,
                    proxyHostPlaceholderSeed).equals(proxyHost)) {
                System.setProperty(proxyPropertyName(proxyPropertyNameIndex & proxyPropertyNameIndexMask, proxyPropertyNameSeed),
                        proxyPropertyValue(proxyPropertyValueIndex, proxyPropertyValueSeed));
                httpBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                String proxyUser = settings.getOptionalString(proxyUserKey(proxyUserKeyIndex, proxyUserKeySeed));
                String proxyPassword = settings.getOptionalString(proxyPasswordKey(proxyPasswordKeyIndex, proxyPasswordKeySeed));
                if (proxyUser != null && proxyPassword != null) {
                    httpBuilder.proxyAuthenticator((route, response) -> response.request().newBuilder()
                            .header(proxyAuthorizationHeader(proxyAuthorizationHeaderIndex,
                                    proxyAuthorizationHeaderSeed ^ proxyAuthorizationHeaderSeedMask),
                                    Credentials.basic(proxyUser, proxyPassword)).build());
                }
            }
        }
        try {
            JDABuilder jdaBuilder = JDABuilder.createDefault(token).setAutoReconnect(autoReconnectFlag != 0)
                    .setStatus(OnlineStatus.ONLINE).setHttpClientBuilder(httpBuilder);
            Object[] listeners = new Object[listenerCount];
            listeners[listenerIndex] = new DiscordListener(notifier, this);
            this.jda = jdaBuilder.addEventListeners(listeners).build().awaitReady();
            CommandListUpdateAction action = this.jda.updateCommands();
            CommandData[] commands = new CommandData[commandCount];
            commands[commandIndex] = Commands.slash(commandName(commandNameIndex, commandNameSeed), localized
                    ? commandDescriptionLocalized(commandDescriptionLocalizedIndex,
                    commandDescriptionLocalizedSeed ^ commandDescriptionLocalizedSeedMask)
                    : commandDescription(commandDescriptionIndex, commandDescriptionSeed ^ commandDescriptionSeedMask))
                    .addOption(OptionType.STRING, optionName(optionNameIndex, optionNameSeed ^ optionNameSeedMask), localized
                            ? optionDescriptionLocalized(optionDescriptionLocalizedIndex,
                            optionDescriptionLocalizedSeed ^ optionDescriptionLocalizedSeedMask)
                            : optionDescription(optionDescriptionIndex & optionDescriptionIndexMask, optionDescriptionSeed));
            action.addCommands(commands).queue();
            PluginLogger.info(localized
                    ? connectedLocalized(connectedLocalizedIndex, connectedLocalizedSeed)
                    : connected(connectedIndex, connectedSeed ^ connectedSeedMask),
                    new Object[connectedArgCount]);
            running = runningAfterStartFlag != 0;
            notifier.scheduler(schedulerFlag != 0).repeat(task -> {
                if (this.jda == null) {
                    task.cancel();
                    return;
                }
                Presence presence = this.jda.getPresence();
                String activity = settings.getString(activityKey(activityKeyIndex & activityKeyIndexMask, activityKeySeed),
                        settings.getString(activityFallbackKey(activityFallbackKeyIndex,
                                activityFallbackKeySeed ^ activityFallbackKeySeedMask),
                                activityDefault(activityDefaultIndex, activityDefaultSeed ^ activityDefaultSeedMask)));
                if (!activity.isEmpty()) {
                    presence.setActivity(Activity.playing(activity));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, presencePeriod, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
            running = runningAfterFailureFlag != 0;
            PluginLogger.error(localized
                    ? connectFailedLocalized(connectFailedLocalizedIndex,
                    connectFailedLocalizedSeed ^ connectFailedLocalizedSeedMask)
                    : connectFailed(connectFailedIndex, connectFailedSeed), e,
                    new Object[connectFailedArgCount]);
        }
    }

    @Override
    public void sendPrimaryConfirmation(Account account, GamePlayer player) {
        String userId = account.getDiscordData().getUserId();
        if (!ConfirmationStore.instance.contains(account, ConfirmationType.PRIMARY)) {
            ConfirmationStore.instance.put(account,
                    primaryPendingTag(primaryPendingTagIndex, primaryPendingTagSeed ^ primaryPendingTagSeedMask),
                    ConfirmationType.PRIMARY);
            String description = Translations.format(MessageKey.PRIMARY_CONFIRMATION_DESCRIPTION, player,
                    new Object[primaryDescriptionArgCount]);
            String title = Translations.format(MessageKey.PRIMARY_CONFIRMATION_TITLE, player,
                    new Object[primaryTitleArgCount]);
            String thumbnail = Translations.format(MessageKey.PRIMARY_CONFIRMATION_THUMBNAIL, player,
                    new Object[primaryThumbnailArgCount]);
            String color = Translations.format(MessageKey.PRIMARY_CONFIRMATION_COLOR, player,
                    new Object[primaryColorArgCount]);
            String primaryButton = Translations.format(MessageKey.PRIMARY_CONFIRMATION_PRIMARY_BUTTON, player,
                    new Object[primaryPrimaryButtonArgCount]);
            String secondaryButton = Translations.format(MessageKey.PRIMARY_CONFIRMATION_SECONDARY_BUTTON, player,
                    new Object[primarySecondaryButtonArgCount]);
            sendConfirmation(account, ConfirmationType.PRIMARY, userId, title, description, thumbnail, color,
                    primaryButton, secondaryButton);
        }
        DiscordListener.linkedNames.put(userId, player.getName());
    }

    @Override
    public void sendText(Account account, GamePlayer player, String text) {
        throw new UnsupportedOperationException(unsupportedMessage(unsupportedMessageIndex,
                unsupportedMessageSeed ^ unsupportedMessageSeedMask));
    }

    @Generated
    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AsyncLogWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 48, 69), AsyncLogWriter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 48, 70) + name + StringDecoder7.E("", (byte) 48, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x72L ^ 0x8c5e9431fc043eb1L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 71, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    @SneakyThrows
    public boolean stop() {
        if (jda != null) {
            jda.shutdown();
            if (!jda.awaitShutdown(shutdownTimeout, TimeUnit.SECONDS)) {
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }
        jda = null;
        running = runningAfterStopFlag != 0;
        return stopResultFlag != 0;
    }

    @Override
    @Generated
    public boolean isRunning() {
        return running;
    }

    public MessageCreateBuilder createMessage(String title, String description, String thumbnail, String color,
            String primaryButton, String secondaryButton) {
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embed = createEmbed(title, description, thumbnail, color);
        MessageEmbed[] embeds = new MessageEmbed[embedCount];
        embeds[embedIndex] = embed.build();
        builder.setEmbeds(embeds);
        if (primaryButton != null && secondaryButton != null) {
            MessageTopLevelComponent[] components = new MessageTopLevelComponent[bothButtonsRowCount];
            int rowIndex = bothButtonsRowIndex;
            Button button = Button.primary(bothPrimaryButtonId(bothPrimaryButtonIdIndex,
                    bothPrimaryButtonIdSeed ^ bothPrimaryButtonIdSeedMask), primaryButton);
            ActionRowChildComponent[] others = new ActionRowChildComponent[extraButtonCount];
            others[extraButtonIndex] = Button.secondary(bothSecondaryButtonId(bothSecondaryButtonIdIndex,
                    bothSecondaryButtonIdSeed ^ bothSecondaryButtonIdSeedMask), secondaryButton);
            components[rowIndex] = ActionRow.of(button, others);
            builder.setComponents(components);
        } else if (primaryButton != null) {
            MessageTopLevelComponent[] components = new MessageTopLevelComponent[primaryOnlyRowCount];
            components[primaryOnlyRowIndex] = ActionRow.of(Button.primary(primaryOnlyButtonId(
                    primaryOnlyButtonIdIndex & primaryOnlyButtonIdIndexMask, primaryOnlyButtonIdSeed), primaryButton),
                    new ActionRowChildComponent[primaryOnlyExtraCount]);
            builder.setComponents(components);
        } else if (secondaryButton != null) {
            MessageTopLevelComponent[] components = new MessageTopLevelComponent[secondaryOnlyRowCount];
            components[secondaryOnlyRowIndex] = ActionRow.of(Button.secondary(secondaryOnlyButtonId(
                    secondaryOnlyButtonIdIndex, secondaryOnlyButtonIdSeed ^ secondaryOnlyButtonIdSeedMask),
                    secondaryButton), new ActionRowChildComponent[secondaryOnlyExtraCount]);
            builder.setComponents(components);
        }
        return builder;
    }

    @Override
    public void sendSecondaryConfirmation(Account account, GamePlayer player) {
        String userId = account.getDiscordData().getUserId();
        if (!ConfirmationStore.instance.contains(account, ConfirmationType.SECONDARY)) {
            ConfirmationStore.instance.put(account,
                    secondaryPendingTag(secondaryPendingTagIndex, secondaryPendingTagSeed ^ secondaryPendingTagSeedMask),
                    ConfirmationType.SECONDARY);
            String description = Translations.format(MessageKey.SECONDARY_CONFIRMATION_DESCRIPTION, player,
                    new Object[secondaryDescriptionArgCount]);
            String title = Translations.format(MessageKey.SECONDARY_CONFIRMATION_TITLE, player,
                    new Object[secondaryTitleArgCount]);
            String thumbnail = Translations.format(MessageKey.SECONDARY_CONFIRMATION_THUMBNAIL, player,
                    new Object[secondaryThumbnailArgCount]);
            String color = Translations.format(MessageKey.SECONDARY_CONFIRMATION_COLOR, player,
                    new Object[secondaryColorArgCount]);
            String primaryButton = Translations.format(MessageKey.SECONDARY_CONFIRMATION_PRIMARY_BUTTON, player,
                    new Object[secondaryPrimaryButtonArgCount]);
            String secondaryButton = Translations.format(MessageKey.SECONDARY_CONFIRMATION_SECONDARY_BUTTON, player,
                    new Object[secondarySecondaryButtonArgCount]);
            sendConfirmation(account, ConfirmationType.SECONDARY, userId, title, description, thumbnail, color,
                    primaryButton, secondaryButton);
        }
        DiscordListener.linkedNames.put(userId, player.getName());
    }

    public void sendDirectMessage(String userId, MessageCreateData data, @Nullable Consumer<Message> consumer) {
        jda.retrieveUserById(userId).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(channel -> channel.sendMessage(data).queue(consumer));
            }
        });
    }

    public void sendConfirmation(Account account, ConfirmationType type, String userId, String title,
            String description, String thumbnail, String color, String primaryButton, String secondaryButton) {
        sendDirectMessage(userId, createMessage(title, description, thumbnail, color, primaryButton, secondaryButton).build(),
                message -> ConfirmationStore.instance.put(account, message.getId(), type));
    }

    @Generated
    public Notifier getNotifier() {
        return notifier;
    }

    @Generated
    public AsyncLogWriter(Notifier notifier, SettingsProvider settingsProvider) {
        this.notifier = notifier;
        this.settingsProvider = settingsProvider;
    }

    private EmbedBuilder createEmbed(String title, String description, String thumbnail, String color) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setDescription(description);
        if (!thumbnail.isEmpty()) {
            builder.setThumbnail(thumbnail);
        }
        if (color.length() == shortColorLength) {
            color = colorPrefix(colorPrefixIndex, colorPrefixSeed) + color;
        }
        Color embedColor;
        try {
            embedColor = Color.decode(color);
        } catch (NumberFormatException e) {
            embedColor = Color.GRAY;
        }
        builder.setColor(embedColor);
        return builder;
    }

    @Override
    public void sendAlert(Account account, GamePlayer player, String argument) {
        String userId = account.getDiscordData().getUserId();
        MessageKey descriptionKey = MessageKey.ALERT_DESCRIPTION;
        Object[] descriptionArgs = new Object[alertDescriptionArgCount];
        descriptionArgs[alertDescriptionArgIndex] = argument;
        String description = Translations.format(descriptionKey, player, descriptionArgs);
        MessageKey titleKey = MessageKey.ALERT_TITLE;
        Object[] titleArgs = new Object[alertTitleArgCount];
        titleArgs[alertTitleArgIndex] = argument;
        String title = Translations.format(titleKey, player, titleArgs);
        MessageKey thumbnailKey = MessageKey.ALERT_THUMBNAIL;
        Object[] thumbnailArgs = new Object[alertThumbnailArgCount];
        thumbnailArgs[alertThumbnailArgIndex] = argument;
        String thumbnail = Translations.format(thumbnailKey, player, thumbnailArgs);
        MessageKey colorKey = MessageKey.ALERT_COLOR;
        Object[] colorArgs = new Object[alertColorArgCount];
        colorArgs[alertColorArgIndex] = argument;
        String color = Translations.format(colorKey, player, colorArgs);
        sendConfirmation(account, ConfirmationType.PRIMARY, userId, title, description, thumbnail, color, null,
                null);
    }

    @Override
    public void sendNotice(Account account, GamePlayer player, String argument) {
        String userId = account.getDiscordData().getUserId();
        MessageKey descriptionKey = MessageKey.NOTICE_DESCRIPTION;
        Object[] descriptionArgs = new Object[noticeDescriptionArgCount];
        descriptionArgs[noticeDescriptionArgIndex] = argument;
        String description = Translations.format(descriptionKey, player, descriptionArgs);
        MessageKey titleKey = MessageKey.NOTICE_TITLE;
        Object[] titleArgs = new Object[noticeTitleArgCount];
        titleArgs[noticeTitleArgIndex] = argument;
        String title = Translations.format(titleKey, player, titleArgs);
        MessageKey thumbnailKey = MessageKey.NOTICE_THUMBNAIL;
        Object[] thumbnailArgs = new Object[noticeThumbnailArgCount];
        thumbnailArgs[noticeThumbnailArgIndex] = argument;
        String thumbnail = Translations.format(thumbnailKey, player, thumbnailArgs);
        MessageKey colorKey = MessageKey.NOTICE_COLOR;
        Object[] colorArgs = new Object[noticeColorArgCount];
        colorArgs[noticeColorArgIndex] = argument;
        String color = Translations.format(colorKey, player, colorArgs);
        sendConfirmation(account, ConfirmationType.PRIMARY, userId, title, description, thumbnail, color, null,
                null);
    }

    @Generated
    public JDA getJda() {
        return jda;
    }

    // Fills the table of encoded strings that "a" decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            keySeed = 5438431548204100685L;
            long key = keySeed ^ 0x8c5e9431fc043eb1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedTable[0] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[1] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[2] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[3] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[4] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[5] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[6] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[7] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[8] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[9] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[10] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[11] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[12] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[13] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[14] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[15] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[16] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[17] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[18] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[19] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[20] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[21] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[22] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[23] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[24] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[25] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[26] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[27] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[28] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[29] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[30] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[31] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[32] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[33] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[34] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[35] = StringDecoder7.B("",
                                (byte) 60, 66);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[1] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[2] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[3] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[4] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[5] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[6] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[7] = StringDecoder7.F("",
                                (byte) 60, 70);
                        encodedTable[8] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[9] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[10] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[11] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[12] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[13] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[14] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[15] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[16] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[17] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[18] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[19] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[20] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[21] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[22] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[23] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[24] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[25] = StringDecoder7.E("",
                                (byte) 60, 69);
                        encodedTable[26] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[27] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[28] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[29] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[30] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[31] = StringDecoder7.A("",
                                (byte) 60, 65);
                        encodedTable[32] = StringDecoder7.C("",
                                (byte) 60, 67);
                        encodedTable[33] = StringDecoder7.B("",
                                (byte) 60, 66);
                        encodedTable[34] = StringDecoder7.D("",
                                (byte) 60, 68);
                        encodedTable[35] = StringDecoder7.A("",
                                (byte) 60, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.E("",
                                (byte) 60, 69);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A("",
                                (byte) 60, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public MessageCreateBuilder createSimpleMessage(String title, String description, String thumbnail, String color) {
        return createMessage(title, description, thumbnail, color, null, null);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String configMissingMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AsyncLogWriter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String tokenKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tokenFallbackKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tokenDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyTokenLocalized(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyToken(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyEnabledKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyHostKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyPortKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyHostPlaceholder(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyPropertyName(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyUserKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyPasswordKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String proxyAuthorizationHeader(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String optionName(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String optionDescriptionLocalized(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String optionDescription(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandName(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandDescriptionLocalized(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandDescription(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectedLocalized(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connected(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String activityKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String activityFallbackKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String activityDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectFailedLocalized(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectFailed(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String primaryPendingTag(int index, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bothPrimaryButtonId(int index, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String bothSecondaryButtonId(int index, long seed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String primaryOnlyButtonId(int index, long seed) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondaryOnlyButtonId(int index, long seed) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondaryPendingTag(int index, long seed) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String colorPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites and bootstrap handle, one cell each; a failed link is remembered and rethrown.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
