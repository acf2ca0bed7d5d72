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

public class DiscordBot implements LoginListener3 {

    @lombok.Getter
    private final DiscordConfig config;
    private final PluginHost2 plugin;
    private JDA jda;
    private boolean ready;

    @lombok.Generated
    public DiscordBot(PluginHost2 plugin, DiscordConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public void start() {
        ConfigSource config = this.config.getSection();
        if (config == null) {
            throw new IllegalStateException(this + missingConfigText(missingConfigId, missingConfigKey));
        }

        String token = config.getString(tokenPathText(tokenPathId, tokenPathKey ^ tokenPathKeyMask), config.getString(fallbackTokenPathText(fallbackTokenPathId & fallbackTokenPathIdMask, fallbackTokenPathKey), defaultTokenText(defaultTokenId, defaultTokenKey ^ defaultTokenKeyMask)));
        boolean localized = Messenger2.isLocalized();
        if (token.isEmpty()) {
            Logger2.warn(localized ? emptyTokenLocalizedText(emptyTokenLocalizedId, emptyTokenLocalizedKey ^ emptyTokenLocalizedKeyMask) : emptyTokenText(emptyTokenId, emptyTokenKey), new Object[emptyTokenArgCount]);
            return;
        }

        OkHttpClient.Builder builder = IOUtil.newHttpClientBuilder();
        if (config.getBoolean(proxyEnabledPathText(proxyEnabledPathId, proxyEnabledPathKey ^ proxyEnabledPathKeyMask))) {
            String proxyHost = config.getOptionalString(proxyHostPathText(proxyHostPathId & proxyHostPathIdMask, proxyHostPathKey));
            int proxyPort = config.getInt(proxyPortPathText(proxyPortPathId & proxyPortPathIdMask, proxyPortPathKey));
            if (proxyHost != null && !proxyHost.isEmpty()) {
                if (!proxyHostPlaceholderText(proxyHostPlaceholderId, proxyHostPlaceholderKey ^ proxyHostPlaceholderKeyMask).equals(proxyHost)) {
                    System.setProperty(proxyPropertyNameText(proxyPropertyNameId, proxyPropertyNameKey ^ proxyPropertyNameKeyMask), proxyPropertyValueText(proxyPropertyValueId, proxyPropertyValueKey ^ proxyPropertyValueKeyMask));
                    builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));

                    String proxyUsername = config.getOptionalString(proxyUserPathText(proxyUserPathId & proxyUserPathIdMask, proxyUserPathKey));
                    String proxyPassword = config.getOptionalString(proxyPasswordPathText(proxyPasswordPathId & proxyPasswordPathIdMask, proxyPasswordPathKey));
                    if (proxyUsername != null && proxyPassword != null) {
                        builder.proxyAuthenticator((route, response) -> response.request().newBuilder().header(proxyAuthHeaderText(proxyAuthHeaderId, proxyAuthHeaderKey ^ proxyAuthHeaderKeyMask), Credentials.basic(proxyUsername, proxyPassword)).build());
                    }
                }
            }
        }

        try {
            JDABuilder builder1 = JDABuilder.createDefault(token).setAutoReconnect(autoReconnectFlag != 0).setStatus(OnlineStatus.ONLINE).setHttpClientBuilder(builder);
            Object[] listeners = new Object[listenerCount];
            listeners[listenerIndex] = new DiscordListener(this.plugin, this);
            jda = builder1.addEventListeners(listeners).build().awaitReady();
            CommandListUpdateAction action = jda.updateCommands();
            CommandData[] commandDataArr = new CommandData[commandCount];
            commandDataArr[commandIndex] = Commands.slash(commandNameText(commandNameId & commandNameIdMask, commandNameKey), localized ? commandLocalizedDescriptionText(commandLocalizedDescriptionId & commandLocalizedDescriptionIdMask, commandLocalizedDescriptionKey) : commandDescriptionText(commandDescriptionId, commandDescriptionKey ^ commandDescriptionKeyMask)).addOption(OptionType.STRING, optionNameText(optionNameId & optionNameIdMask, optionNameKey), localized ? optionLocalizedDescriptionText(optionLocalizedDescriptionId, optionLocalizedDescriptionKey ^ optionLocalizedDescriptionKeyMask) : optionDescriptionText(optionDescriptionId, optionDescriptionKey ^ optionDescriptionKeyMask));
            action.addCommands(commandDataArr).queue();
            Logger2.info(localized ? startedLocalizedText(startedLocalizedId, startedLocalizedKey ^ startedLocalizedKeyMask) : startedText(startedId, startedKey), new Object[startedArgCount]);

            this.ready = readyAfterStart != 0;
            plugin.getScheduler(schedulerFlag != 0).scheduleRepeating(task -> {
                if (jda == null) {
                    task.cancel();
                } else {
                    Presence presence = jda.getPresence();
                    String status = config.getString(activityPathText(activityPathId, activityPathKey ^ activityPathKeyMask), config.getString(fallbackActivityPathText(fallbackActivityPathId & fallbackActivityPathIdMask, fallbackActivityPathKey), defaultActivityText(defaultActivityId, defaultActivityKey ^ defaultActivityKeyMask)));
                    if (!status.isEmpty()) {
                        presence.setActivity(Activity.playing(status));
                    }

                    presence.setStatus(OnlineStatus.ONLINE);
                }
            }, 0L, presenceIntervalSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException ex) {
            this.ready = readyAfterFailure != 0;
            Logger2.warn(localized ? startFailedLocalizedText(startFailedLocalizedId, startFailedLocalizedKey ^ startFailedLocalizedKeyMask) : startFailedText(startFailedId, startFailedKey ^ startFailedKeyMask), ex, new Object[startFailedArgCount]);
        }
    }

    @Override
    public void sendConfirmation(Account account, CommandTarget commandTarget, String code) {
        throw new UnsupportedOperationException(unsupportedText(unsupportedId & unsupportedIdMask, unsupportedKey));
    }

    @Override
    public void requestRegistration(Account account, CommandTarget commandTarget) {
        String userId = account.getDiscord().getUserId();
        if (!AccountManager2.INSTANCE.hasMessageId(account, LoginState.REGISTER)) {
            AccountManager2.INSTANCE.setMessageId(account, registerPlaceholderText(registerPlaceholderId, registerPlaceholderKey), LoginState.REGISTER);
            String description = Messenger2.format(MessageKey.REGISTER_REQUEST_DESCRIPTION, commandTarget, new Object[registerDescriptionArgCount]);
            String title = Messenger2.format(MessageKey.REGISTER_REQUEST_TITLE, commandTarget, new Object[registerTitleArgCount]);
            String thumbnail = Messenger2.format(MessageKey.REGISTER_REQUEST_THUMBNAIL, commandTarget, new Object[registerThumbnailArgCount]);
            String color = Messenger2.format(MessageKey.REGISTER_REQUEST_COLOR, commandTarget, new Object[registerColorArgCount]);
            String primaryLabel = Messenger2.format(MessageKey.REGISTER_REQUEST_PRIMARY_BUTTON, commandTarget, new Object[registerPrimaryArgCount]);
            String secondaryLabel = Messenger2.format(MessageKey.REGISTER_REQUEST_SECONDARY_BUTTON, commandTarget, new Object[registerSecondaryArgCount]);
            sendAccountMessage(account, LoginState.REGISTER, userId, title, description, thumbnail, color, primaryLabel, secondaryLabel);
        }

        DiscordListener.pendingNames.put(userId, commandTarget.getName());
    }

    @Override
    public void requestLogin(Account account, CommandTarget commandTarget) {
        String userId = account.getDiscord().getUserId();
        if (!AccountManager2.INSTANCE.hasMessageId(account, LoginState.LOGIN)) {
            AccountManager2.INSTANCE.setMessageId(account, loginPlaceholderText(loginPlaceholderId & loginPlaceholderIdMask, loginPlaceholderKey), LoginState.LOGIN);
            String description = Messenger2.format(MessageKey.LOGIN_REQUEST_DESCRIPTION, commandTarget, new Object[loginDescriptionArgCount]);
            String title = Messenger2.format(MessageKey.LOGIN_REQUEST_TITLE, commandTarget, new Object[loginTitleArgCount]);
            String thumbnail = Messenger2.format(MessageKey.LOGIN_REQUEST_THUMBNAIL, commandTarget, new Object[loginThumbnailArgCount]);
            String color = Messenger2.format(MessageKey.LOGIN_REQUEST_COLOR, commandTarget, new Object[loginColorArgCount]);
            String primaryLabel = Messenger2.format(MessageKey.LOGIN_REQUEST_PRIMARY_BUTTON, commandTarget, new Object[loginPrimaryArgCount]);
            String secondaryLabel = Messenger2.format(MessageKey.LOGIN_REQUEST_SECONDARY_BUTTON, commandTarget, new Object[loginSecondaryArgCount]);
            sendAccountMessage(account, LoginState.LOGIN, userId, title, description, thumbnail, color, primaryLabel, secondaryLabel);
        }

        DiscordListener.pendingNames.put(userId, commandTarget.getName());
    }

    @Override
    public void sendSessionNotice(Account account, CommandTarget commandTarget, String detail) {
        String userId = account.getDiscord().getUserId();
        Object[] descriptionArgs = new Object[sessionDescriptionArgCount];
        descriptionArgs[sessionDescriptionArgIndex] = detail;
        String description = Messenger2.format(MessageKey.SESSION_NOTICE_DESCRIPTION, commandTarget, descriptionArgs);
        Object[] titleArgs = new Object[sessionTitleArgCount];
        titleArgs[sessionTitleArgIndex] = detail;
        String title = Messenger2.format(MessageKey.SESSION_NOTICE_TITLE, commandTarget, titleArgs);
        Object[] thumbnailArgs = new Object[sessionThumbnailArgCount];
        thumbnailArgs[sessionThumbnailArgIndex] = detail;
        String thumbnail = Messenger2.format(MessageKey.SESSION_NOTICE_THUMBNAIL, commandTarget, thumbnailArgs);
        Object[] colorArgs = new Object[sessionColorArgCount];
        colorArgs[sessionColorArgIndex] = detail;
        String color = Messenger2.format(MessageKey.SESSION_NOTICE_COLOR, commandTarget, colorArgs);
        sendAccountMessage(account, LoginState.LOGIN, userId, title, description, thumbnail, color, null, null);
    }

    @Override
    public void sendSecurityNotice(Account account, CommandTarget commandTarget, String detail) {
        String userId = account.getDiscord().getUserId();
        Object[] descriptionArgs = new Object[securityDescriptionArgCount];
        descriptionArgs[securityDescriptionArgIndex] = detail;
        String description = Messenger2.format(MessageKey.SECURITY_NOTICE_DESCRIPTION, commandTarget, descriptionArgs);
        Object[] titleArgs = new Object[securityTitleArgCount];
        titleArgs[securityTitleArgIndex] = detail;
        String title = Messenger2.format(MessageKey.SECURITY_NOTICE_TITLE, commandTarget, titleArgs);
        Object[] thumbnailArgs = new Object[securityThumbnailArgCount];
        thumbnailArgs[securityThumbnailArgIndex] = detail;
        String thumbnail = Messenger2.format(MessageKey.SECURITY_NOTICE_THUMBNAIL, commandTarget, thumbnailArgs);
        Object[] colorArgs = new Object[securityColorArgCount];
        colorArgs[securityColorArgIndex] = detail;
        String color = Messenger2.format(MessageKey.SECURITY_NOTICE_COLOR, commandTarget, colorArgs);
        sendAccountMessage(account, LoginState.LOGIN, userId, title, description, thumbnail, color, null, null);
    }

    @Override
    public boolean stop() {
        if (jda != null) {
            jda.shutdown();
            if (!jda.awaitShutdown(shutdownTimeoutSeconds, TimeUnit.SECONDS)) {
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }

        this.jda = null;
        this.ready = readyAfterStop != 0;
        return stopResult != 0;
    }

    public MessageCreateBuilder createMessage(String title, String description, String thumbnail, String color) {
        return buildMessage(title, description, thumbnail, color, null, null);
    }

    public MessageCreateBuilder buildMessage(String title, String description, String thumbnail, String color, String primaryLabel, String secondaryLabel) {
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = buildEmbed(title, description, thumbnail, color);

        MessageEmbed[] embeds = new MessageEmbed[embedCount];
        embeds[embedIndex] = embedBuilder.build();
        builder.setEmbeds(embeds);
        if (primaryLabel != null && secondaryLabel != null) {
            MessageTopLevelComponent[] components = new MessageTopLevelComponent[bothButtonsRowCount];
            int rowIndex = bothButtonsRowIndex;
            Button button = Button.primary(primaryButtonIdText(primaryButtonId & primaryButtonIdMask, primaryButtonKey), primaryLabel);
            ActionRowChildComponent[] otherButtons = new ActionRowChildComponent[extraButtonCount];
            otherButtons[extraButtonIndex] = Button.secondary(secondaryButtonIdText(secondaryButtonId, secondaryButtonKey ^ secondaryButtonKeyMask), secondaryLabel);
            components[rowIndex] = ActionRow.of(button, otherButtons);
            builder.setComponents(components);
        } else if (primaryLabel != null) {
            MessageTopLevelComponent[] components = new MessageTopLevelComponent[primaryOnlyRowCount];
            components[primaryOnlyRowIndex] = ActionRow.of(Button.primary(primaryOnlyButtonIdText(primaryOnlyButtonId, primaryOnlyButtonKey ^ primaryOnlyButtonKeyMask), primaryLabel), new ActionRowChildComponent[primaryOnlyExtraCount]);
            builder.setComponents(components);
        } else {
            if (secondaryLabel != null) {
                MessageTopLevelComponent[] components = new MessageTopLevelComponent[secondaryOnlyRowCount];
                components[secondaryOnlyRowIndex] = ActionRow.of(Button.secondary(secondaryOnlyButtonIdText(secondaryOnlyButtonId, secondaryOnlyButtonKey ^ secondaryOnlyButtonKeyMask), secondaryLabel), new ActionRowChildComponent[secondaryOnlyExtraCount]);
                builder.setComponents(components);
            }
        }

        return builder;
    }

    private EmbedBuilder buildEmbed(String title, String description, String thumbnail, String color) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setDescription(description);
        if (!thumbnail.isEmpty()) {
            builder.setThumbnail(thumbnail);
        }

        if (color.length() == shortColorLength) {
            color = colorPrefixText(colorPrefixId & colorPrefixIdMask, colorPrefixKey) + color;
        }

        Color decoded;
        try {
            decoded = Color.decode(color);
        } catch (NumberFormatException ex) {
            decoded = Color.GRAY;
        }

        builder.setColor(decoded);
        return builder;
    }

    public void sendAccountMessage(Account account, LoginState loginState, String userId, String title, String description, String thumbnail, String color, String primaryLabel, String secondaryLabel) {
        MessageCreateData messageCreateData = buildMessage(title, description, thumbnail, color, primaryLabel, secondaryLabel).build();
        sendPrivateMessage(userId, messageCreateData, (message) -> {
            AccountManager2.INSTANCE.setMessageId(account, message.getId(), loginState);
        });
    }

    public void sendPrivateMessage(String userId, MessageCreateData messageCreateData, @Nullable Consumer<Message> consumer) {
        jda.retrieveUserById(userId).queue((user) -> {
            if (user != null) {
                user.openPrivateChannel().queue((privateChannel) -> {
                    privateChannel.sendMessage(messageCreateData).queue(consumer);
                });
            }

        });
    }

    @lombok.Generated
    public JDA getJda() {
        return this.jda;
    }

    @lombok.Generated
    public PluginHost2 getPlugin() {
        return this.plugin;
    }

    @Override
    @lombok.Generated
    public boolean isReady() {
        return this.ready;
    }

    private static int missingConfigId = Integer.reverse(0);
    private static long missingConfigKey = Long.reverse(3979902239041595601L);
    private static int tokenPathId = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
    private static long tokenPathKey = Long.reverse(-3369972352827053871L);
    private static long tokenPathKeyMask;
    private static int fallbackTokenPathId;
    private static int fallbackTokenPathIdMask;
    private static long fallbackTokenPathKey;
    private static int defaultTokenId;
    private static long defaultTokenKey;
    private static long defaultTokenKeyMask;
    private static int emptyTokenLocalizedId;
    private static long emptyTokenLocalizedKey;
    private static long emptyTokenLocalizedKeyMask;
    private static int emptyTokenId;
    private static long emptyTokenKey;
    private static int emptyTokenArgCount;
    private static int proxyEnabledPathId;
    private static long proxyEnabledPathKey;
    private static long proxyEnabledPathKeyMask;
    private static int proxyHostPathId;
    private static int proxyHostPathIdMask;
    private static long proxyHostPathKey;
    private static int proxyPortPathId;
    private static int proxyPortPathIdMask;
    private static long proxyPortPathKey;
    private static int proxyHostPlaceholderId;
    private static long proxyHostPlaceholderKey;
    private static long proxyHostPlaceholderKeyMask;
    private static int proxyPropertyNameId;
    private static long proxyPropertyNameKey;
    private static long proxyPropertyNameKeyMask;
    private static int proxyPropertyValueId;
    private static long proxyPropertyValueKey;
    private static long proxyPropertyValueKeyMask;
    private static int proxyUserPathId;
    private static int proxyUserPathIdMask;
    private static long proxyUserPathKey;
    private static int proxyPasswordPathId;
    private static int proxyPasswordPathIdMask;
    private static long proxyPasswordPathKey;
    private static int autoReconnectFlag;
    private static int listenerCount;
    private static int listenerIndex;
    private static int commandCount;
    private static int commandIndex;
    private static int commandNameId;
    private static int commandNameIdMask;
    private static long commandNameKey;
    private static int commandLocalizedDescriptionId;
    private static int commandLocalizedDescriptionIdMask;
    private static long commandLocalizedDescriptionKey;
    private static int commandDescriptionId;
    private static long commandDescriptionKey;
    private static long commandDescriptionKeyMask;
    private static int optionNameId;
    private static int optionNameIdMask;
    private static long optionNameKey;
    private static int optionLocalizedDescriptionId;
    private static long optionLocalizedDescriptionKey;
    private static long optionLocalizedDescriptionKeyMask;
    private static int optionDescriptionId;
    private static long optionDescriptionKey;
    private static long optionDescriptionKeyMask;
    private static int startedLocalizedId;
    private static long startedLocalizedKey;
    private static long startedLocalizedKeyMask;
    private static int startedId;
    private static long startedKey;
    private static int startedArgCount;
    private static int readyAfterStart;
    private static int schedulerFlag;
    private static long presenceIntervalSeconds;
    private static int readyAfterFailure;
    private static int startFailedLocalizedId;
    private static long startFailedLocalizedKey;
    private static long startFailedLocalizedKeyMask;
    private static int startFailedId;
    private static long startFailedKey;
    private static long startFailedKeyMask;
    private static int startFailedArgCount;
    private static long shutdownTimeoutSeconds;
    private static int readyAfterStop;
    private static int stopResult;
    private static int unsupportedId;
    private static int unsupportedIdMask;
    private static long unsupportedKey;
    private static int registerPlaceholderId;
    private static long registerPlaceholderKey;
    private static int registerDescriptionArgCount;
    private static int registerTitleArgCount;
    private static int registerThumbnailArgCount;
    private static int registerColorArgCount;
    private static int registerPrimaryArgCount;
    private static int registerSecondaryArgCount;
    private static int loginPlaceholderId;
    private static int loginPlaceholderIdMask;
    private static long loginPlaceholderKey;
    private static int loginDescriptionArgCount;
    private static int loginTitleArgCount;
    private static int loginThumbnailArgCount;
    private static int loginColorArgCount;
    private static int loginPrimaryArgCount;
    private static int loginSecondaryArgCount;
    private static int sessionDescriptionArgCount;
    private static int sessionDescriptionArgIndex;
    private static int sessionTitleArgCount;
    private static int sessionTitleArgIndex;
    private static int sessionThumbnailArgCount;
    private static int sessionThumbnailArgIndex;
    private static int sessionColorArgCount;
    private static int sessionColorArgIndex;
    private static int securityDescriptionArgCount;
    private static int securityDescriptionArgIndex;
    private static int securityTitleArgCount;
    private static int securityTitleArgIndex;
    private static int securityThumbnailArgCount;
    private static int securityThumbnailArgIndex;
    private static int securityColorArgCount;
    private static int securityColorArgIndex;
    private static int shortColorLength;
    private static int colorPrefixId;
    private static int colorPrefixIdMask;
    private static long colorPrefixKey;
    private static int embedCount;
    private static int embedIndex;
    private static int bothButtonsRowCount;
    private static int bothButtonsRowIndex;
    private static int primaryButtonId;
    private static int primaryButtonIdMask;
    private static long primaryButtonKey;
    private static int extraButtonCount;
    private static int extraButtonIndex;
    private static int secondaryButtonId;
    private static long secondaryButtonKey;
    private static long secondaryButtonKeyMask;
    private static int primaryOnlyRowCount;
    private static int primaryOnlyRowIndex;
    private static int primaryOnlyButtonId;
    private static long primaryOnlyButtonKey;
    private static long primaryOnlyButtonKeyMask;
    private static int primaryOnlyExtraCount;
    private static int secondaryOnlyRowCount;
    private static int secondaryOnlyRowIndex;
    private static int secondaryOnlyButtonId;
    private static long secondaryOnlyButtonKey;
    private static long secondaryOnlyButtonKeyMask;
    private static int secondaryOnlyExtraCount;
    private static int activityPathId;
    private static long activityPathKey;
    private static long activityPathKeyMask;
    private static int fallbackActivityPathId;
    private static int fallbackActivityPathIdMask;
    private static long fallbackActivityPathKey;
    private static int defaultActivityId;
    private static long defaultActivityKey;
    private static long defaultActivityKeyMask;
    private static int proxyAuthHeaderId;
    private static long proxyAuthHeaderKey;
    private static long proxyAuthHeaderKeyMask;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long cipherSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Encoded constants: string-site ids and keys, array sizes, indices and flags.
    static {
        tokenPathKeyMask = Long.reverse(-1873497444986126336L);
        fallbackTokenPathId = (33554432 >>> 216 | 33554432 << -216) & ~0;
        fallbackTokenPathIdMask = Integer.reverse(-1);
        fallbackTokenPathKey = Long.reverse(3979902239041595601L);
        defaultTokenId = Integer.reverse(-1073741824);
        defaultTokenKey = Long.reverse(-3369972352827053871L);
        defaultTokenKeyMask = Long.reverse(-1873497444986126336L);
        emptyTokenLocalizedId = Integer.reverse(536870912);
        emptyTokenLocalizedKey = Long.reverse(-3369972352827053871L);
        emptyTokenLocalizedKeyMask = Long.reverse(-1873497444986126336L);
        emptyTokenId = Integer.reverse(-1610612736);
        emptyTokenKey = Long.reverse(3979902239041595601L);
        emptyTokenArgCount = 0 >>> 206 | 0 << ~206 + 1;
        proxyEnabledPathId = Integer.reverse(1610612736);
        proxyEnabledPathKey = Long.reverse(-3369972352827053871L);
        proxyEnabledPathKeyMask = Long.reverse(-1873497444986126336L);
        proxyHostPathId = (-2147483645 >>> 127 | -2147483645 << -127) & ~0;
        proxyHostPathIdMask = (-1 >>> 234 | -1 << -234) & ~0;
        proxyHostPathKey = Long.reverse(3979902239041595601L);
        proxyPortPathId = (2 >>> 94 | 2 << ~94 + 1) & ~0;
        proxyPortPathIdMask = (-1 >>> 45 | -1 << ~45 + 1) & ~0;
        proxyPortPathKey = Long.reverse(3979902239041595601L);
        proxyHostPlaceholderId = (36 >>> 66 | 36 << ~66 + 1) & ~0;
        proxyHostPlaceholderKey = Long.reverse(-3369972352827053871L);
        proxyHostPlaceholderKeyMask = Long.reverse(-1873497444986126336L);
        proxyPropertyNameId = 81920 >>> 141 | 81920 << ~141 + 1;
        proxyPropertyNameKey = Long.reverse(-3369972352827053871L);
        proxyPropertyNameKeyMask = Long.reverse(-1873497444986126336L);
        proxyPropertyValueId = (46137344 >>> 182 | 46137344 << ~182 + 1) & ~0;
        proxyPropertyValueKey = Long.reverse(-3369972352827053871L);
        proxyPropertyValueKeyMask = Long.reverse(-1873497444986126336L);
        proxyUserPathId = Integer.reverse(805306368);
        proxyUserPathIdMask = (-1 >>> 144 | -1 << -144) & ~0;
        proxyUserPathKey = Long.reverse(3979902239041595601L);
        proxyPasswordPathId = Integer.reverse(-1342177280);
        proxyPasswordPathIdMask = (-1 >>> 166 | -1 << -166) & ~0;
        proxyPasswordPathKey = Long.reverse(3979902239041595601L);
        autoReconnectFlag = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
        listenerCount = Integer.reverse(Integer.MIN_VALUE);
        listenerIndex = Integer.reverse(0);
        commandCount = Integer.reverse(Integer.MIN_VALUE);
        commandIndex = 0 >>> 80 | 0 << -80;
        commandNameId = 7 >>> 255 | 7 << ~255 + 1;
        commandNameIdMask = Integer.reverse(-1);
        commandNameKey = Long.reverse(3979902239041595601L);
        commandLocalizedDescriptionId = Integer.reverse(-268435456);
        commandLocalizedDescriptionIdMask = (-1 >>> 166 | -1 << -166) & ~0;
        commandLocalizedDescriptionKey = Long.reverse(3979902239041595601L);
        commandDescriptionId = (524288 >>> 15 | 524288 << ~15 + 1) & ~0;
        commandDescriptionKey = Long.reverse(-3369972352827053871L);
        commandDescriptionKeyMask = Long.reverse(-1873497444986126336L);
        optionNameId = Integer.reverse(-2013265920);
        optionNameIdMask = Integer.reverse(-1);
        optionNameKey = Long.reverse(3979902239041595601L);
        optionLocalizedDescriptionId = Integer.reverse(1207959552);
        optionLocalizedDescriptionKey = Long.reverse(-3369972352827053871L);
        optionLocalizedDescriptionKeyMask = Long.reverse(-1873497444986126336L);
        optionDescriptionId = Integer.reverse(-939524096);
        optionDescriptionKey = Long.reverse(-3369972352827053871L);
        optionDescriptionKeyMask = Long.reverse(-1873497444986126336L);
        startedLocalizedId = Integer.reverse(671088640);
        startedLocalizedKey = Long.reverse(-3369972352827053871L);
        startedLocalizedKeyMask = Long.reverse(-1873497444986126336L);
        startedId = Integer.reverse(-1476395008);
        startedKey = Long.reverse(3979902239041595601L);
        startedArgCount = 0 >>> 147 | 0 << ~147 + 1;
        readyAfterStart = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        schedulerFlag = 131072 >>> 145 | 131072 << ~145 + 1;
        presenceIntervalSeconds = Long.reverse(-6917529027641081856L);
        readyAfterFailure = (0 >>> 121 | 0 << -121) & ~0;
        startFailedLocalizedId = (352 >>> 100 | 352 << ~100 + 1) & ~0;
        startFailedLocalizedKey = Long.reverse(-3369972352827053871L);
        startFailedLocalizedKeyMask = Long.reverse(-1873497444986126336L);
        startFailedId = 1543503872 >>> 250 | 1543503872 << ~250 + 1;
        startFailedKey = Long.reverse(-3369972352827053871L);
        startFailedKeyMask = Long.reverse(-1873497444986126336L);
        startFailedArgCount = Integer.reverse(0);
        shutdownTimeoutSeconds = Long.reverse(-4611686018427387904L);
        readyAfterStop = 0 >>> 99 | 0 << -99;
        stopResult = Integer.reverse(Integer.MIN_VALUE);
        unsupportedId = 805306368 >>> 217 | 805306368 << -217;
        unsupportedIdMask = Integer.reverse(-1);
        unsupportedKey = Long.reverse(3979902239041595601L);
        registerPlaceholderId = (1600 >>> 230 | 1600 << ~230 + 1) & ~0;
        registerPlaceholderKey = Long.reverse(3979902239041595601L);
        registerDescriptionArgCount = Integer.reverse(0);
        registerTitleArgCount = (0 >>> 88 | 0 << -88) & ~0;
        registerThumbnailArgCount = Integer.reverse(0);
        registerColorArgCount = 0 >>> 142 | 0 << ~142 + 1;
        registerPrimaryArgCount = 0 >>> 80 | 0 << ~80 + 1;
        registerSecondaryArgCount = (0 >>> 92 | 0 << -92) & ~0;
        loginPlaceholderId = Integer.reverse(1476395008);
        loginPlaceholderIdMask = -1 >>> 229 | -1 << ~229 + 1;
        loginPlaceholderKey = Long.reverse(3979902239041595601L);
        loginDescriptionArgCount = Integer.reverse(0);
        loginTitleArgCount = 0 >>> 216 | 0 << ~216 + 1;
        loginThumbnailArgCount = Integer.reverse(0);
        loginColorArgCount = (0 >>> 118 | 0 << -118) & ~0;
        loginPrimaryArgCount = (0 >>> 191 | 0 << ~191 + 1) & ~0;
        loginSecondaryArgCount = (0 >>> 203 | 0 << -203) & ~0;
        sessionDescriptionArgCount = (16384 >>> 14 | 16384 << ~14 + 1) & ~0;
        sessionDescriptionArgIndex = Integer.reverse(0);
        sessionTitleArgCount = (1073741824 >>> 158 | 1073741824 << ~158 + 1) & ~0;
        sessionTitleArgIndex = (0 >>> 125 | 0 << -125) & ~0;
        sessionThumbnailArgCount = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1) & ~0;
        sessionThumbnailArgIndex = Integer.reverse(0);
        sessionColorArgCount = Integer.reverse(Integer.MIN_VALUE);
        sessionColorArgIndex = Integer.reverse(0);
        securityDescriptionArgCount = 1073741824 >>> 190 | 1073741824 << ~190 + 1;
        securityDescriptionArgIndex = Integer.reverse(0);
        securityTitleArgCount = Integer.reverse(Integer.MIN_VALUE);
        securityTitleArgIndex = (0 >>> 69 | 0 << ~69 + 1) & ~0;
        securityThumbnailArgCount = Integer.reverse(Integer.MIN_VALUE);
        securityThumbnailArgIndex = (0 >>> 86 | 0 << -86) & ~0;
        securityColorArgCount = Integer.reverse(Integer.MIN_VALUE);
        securityColorArgIndex = 0 >>> 122 | 0 << -122;
        shortColorLength = Integer.reverse(1610612736);
        colorPrefixId = (1610612739 >>> 189 | 1610612739 << -189) & ~0;
        colorPrefixIdMask = -1 >>> 172 | -1 << ~172 + 1;
        colorPrefixKey = Long.reverse(3979902239041595601L);
        embedCount = 16 >>> 68 | 16 << -68;
        embedIndex = 0 >>> 203 | 0 << -203;
        bothButtonsRowCount = Integer.reverse(Integer.MIN_VALUE);
        bothButtonsRowIndex = (0 >>> 189 | 0 << -189) & ~0;
        primaryButtonId = 7168 >>> 168 | 7168 << -168;
        primaryButtonIdMask = Integer.reverse(-1);
        primaryButtonKey = Long.reverse(3979902239041595601L);
        extraButtonCount = (8388608 >>> 55 | 8388608 << -55) & ~0;
        extraButtonIndex = Integer.reverse(0);
        secondaryButtonId = Integer.reverse(-1207959552);
        secondaryButtonKey = Long.reverse(-3369972352827053871L);
        secondaryButtonKeyMask = Long.reverse(-1873497444986126336L);
        primaryOnlyRowCount = (2 >>> 193 | 2 << -193) & ~0;
        primaryOnlyRowIndex = 0 >>> 200 | 0 << ~200 + 1;
        primaryOnlyButtonId = Integer.reverse(2013265920);
        primaryOnlyButtonKey = Long.reverse(-3369972352827053871L);
        primaryOnlyButtonKeyMask = Long.reverse(-1873497444986126336L);
        primaryOnlyExtraCount = (0 >>> 195 | 0 << ~195 + 1) & ~0;
        secondaryOnlyRowCount = Integer.reverse(Integer.MIN_VALUE);
        secondaryOnlyRowIndex = Integer.reverse(0);
        secondaryOnlyButtonId = (65011712 >>> 53 | 65011712 << ~53 + 1) & ~0;
        secondaryOnlyButtonKey = Long.reverse(-3369972352827053871L);
        secondaryOnlyButtonKeyMask = Long.reverse(-1873497444986126336L);
        secondaryOnlyExtraCount = 0 >>> 184 | 0 << ~184 + 1;
        activityPathId = Integer.reverse(67108864);
        activityPathKey = Long.reverse(-3369972352827053871L);
        activityPathKeyMask = Long.reverse(-1873497444986126336L);
        fallbackActivityPathId = Integer.reverse(-2080374784);
        fallbackActivityPathIdMask = -1 >>> 190 | -1 << ~190 + 1;
        fallbackActivityPathKey = Long.reverse(3979902239041595601L);
        defaultActivityId = Integer.reverse(1140850688);
        defaultActivityKey = Long.reverse(-3369972352827053871L);
        defaultActivityKeyMask = Long.reverse(-1873497444986126336L);
        proxyAuthHeaderId = 402653185 >>> 219 | 402653185 << -219;
        proxyAuthHeaderKey = Long.reverse(-3369972352827053871L);
        proxyAuthHeaderKeyMask = Long.reverse(-1873497444986126336L);
        decryptedStringCount = (18432 >>> 137 | 18432 << ~137 + 1) & ~0;
        encryptedStringCount = 18432 >>> 105 | 18432 << -105;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    // Decrypts and caches the string at the given index; linked by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x67L ^ 0xfaa96473280ce177L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }

            byte[] keyofs = new byte[8];
            keyofs[0] = (byte) (k >>> 56);
            for(int i = 1; i < 8; i++) {
                keyofs[i] = (byte) (k << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyofs)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        long cipherKey;
        try {
            cipherSeed = -8424867660104278901L;
            cipherKey = cipherSeed ^ 0xfaa96473280ce177L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (cipherKey >>> 56);
            for(int i = 1; i < 8; i++) {
                key[i] = (byte) (cipherKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int i = 1;

            for (int step = 0; step < i; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Bootstrap for the string call sites; binds them to the static decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordBot.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 81, 69), DiscordBot.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 81, 66) + name + StringDecoder7.F("", (byte) 81, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String unsupportedText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String loginPlaceholderText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DiscordBot.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String primaryButtonIdText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String secondaryButtonIdText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String primaryOnlyButtonIdText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String secondaryOnlyButtonIdText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String registerPlaceholderText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String colorPrefixText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String missingConfigText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static String tokenPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String fallbackTokenPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String defaultTokenText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String emptyTokenLocalizedText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String emptyTokenText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyEnabledPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyHostPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyPortPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyHostPlaceholderText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyPropertyNameText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyPropertyValueText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyUserPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyPasswordPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String proxyAuthHeaderText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String optionNameText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String optionLocalizedDescriptionText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String optionDescriptionText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String commandNameText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String commandLocalizedDescriptionText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String commandDescriptionText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String startedLocalizedText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String startedText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String activityPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String fallbackActivityPathText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String defaultActivityText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String startFailedLocalizedText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String startFailedText(int id, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Holds each linked call site (or the error raised while linking it) once per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
