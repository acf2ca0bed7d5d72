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
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;
import com.prisarel.login.lib.jda.internal.utils.IOUtil;
import com.prisarel.login.lib.jda.lib.okhttp3.Credentials;
import com.prisarel.login.lib.jda.lib.okhttp3.OkHttpClient;
import com.prisarel.login.lib.jda.lib.okhttp3.Request;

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

import lombok.Getter;
import lombok.SneakyThrows;

public class DiscordBridge implements AuthEventListener {

    private @Getter final PluginHost plugin;
    private @Getter final ActionListener context;
    private @Getter JDA jda;

    private boolean running;

    public DiscordBridge(PluginHost plugin, ActionListener context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void sendText(PlayerAccount playerAccount, PlayerConnection connection, String detail) {
        throw new UnsupportedOperationException(unsupportedText(unsupportedMessageIndex, unsupportedMessageKey ^ unsupportedMessageKeyMask));
    }

    @Override
    public void requestConfirmation(PlayerAccount playerAccount, PlayerConnection connection) {
        String userId = playerAccount.getDiscord().getUserId();

        if (!CommandType.INSTANCE.isPending(playerAccount, AuthMode3.STANDARD)) {
            CommandType.INSTANCE.markPending(playerAccount,
                    confirmationPlaceholderText(confirmationPlaceholderIndex, confirmationPlaceholderKey ^ confirmationPlaceholderKeyMask),
                    AuthMode3.STANDARD);

            String description = Messenger2.format(MessageKey.CONFIRMATION_DESCRIPTION, connection, new Object[0]);
            String title = Messenger2.format(MessageKey.CONFIRMATION_TITLE, connection, new Object[0]);
            String thumbnail = Messenger2.format(MessageKey.CONFIRMATION_THUMBNAIL, connection, new Object[0]);
            String color = Messenger2.format(MessageKey.CONFIRMATION_COLOR, connection, new Object[0]);
            String primaryButton = Messenger2.format(MessageKey.CONFIRMATION_PRIMARY_BUTTON, connection, new Object[0]);
            String secondaryButton = Messenger2.format(MessageKey.CONFIRMATION_SECONDARY_BUTTON, connection, new Object[0]);

            sendEmbed(playerAccount, AuthMode3.STANDARD, userId, title, description, thumbnail, color, primaryButton, secondaryButton);
        }

        MessageSender.pendingNames.put(userId, connection.getName());
    }

    @Override
    public void sendAlert(PlayerAccount playerAccount, PlayerConnection connection, String detail) {
        String userId = playerAccount.getDiscord().getUserId();

        String description = Messenger2.format(MessageKey.ALERT_DESCRIPTION, connection, new Object[]{detail});
        String title = Messenger2.format(MessageKey.ALERT_TITLE, connection, new Object[]{detail});
        String thumbnail = Messenger2.format(MessageKey.ALERT_THUMBNAIL, connection, new Object[]{detail});
        String color = Messenger2.format(MessageKey.ALERT_COLOR, connection, new Object[]{detail});

        sendEmbed(playerAccount, AuthMode3.STANDARD, userId, title, description, thumbnail, color, null, null);
    }

    @Override
    public void requestApproval(PlayerAccount playerAccount, PlayerConnection connection) {
        String userId = playerAccount.getDiscord().getUserId();

        if (!CommandType.INSTANCE.isPending(playerAccount, AuthMode3.ALTERNATE)) {
            CommandType.INSTANCE.markPending(playerAccount,
                    approvalPlaceholderText(approvalPlaceholderIndex, approvalPlaceholderKey ^ approvalPlaceholderKeyMask),
                    AuthMode3.ALTERNATE);

            String description = Messenger2.format(MessageKey.APPROVAL_DESCRIPTION, connection, new Object[0]);
            String title = Messenger2.format(MessageKey.APPROVAL_TITLE, connection, new Object[0]);
            String thumbnail = Messenger2.format(MessageKey.APPROVAL_THUMBNAIL, connection, new Object[0]);
            String color = Messenger2.format(MessageKey.APPROVAL_COLOR, connection, new Object[0]);
            String primaryButton = Messenger2.format(MessageKey.APPROVAL_PRIMARY_BUTTON, connection, new Object[0]);
            String secondaryButton = Messenger2.format(MessageKey.APPROVAL_SECONDARY_BUTTON, connection, new Object[0]);

            sendEmbed(playerAccount, AuthMode3.ALTERNATE, userId, title, description, thumbnail, color, primaryButton, secondaryButton);
        }

        MessageSender.pendingNames.put(userId, connection.getName());
    }

    @Override
    public void sendNotice(PlayerAccount playerAccount, PlayerConnection connection, String detail) {
        String userId = playerAccount.getDiscord().getUserId();

        String description = Messenger2.format(MessageKey.NOTICE_DESCRIPTION, connection, new Object[]{detail});
        String title = Messenger2.format(MessageKey.NOTICE_TITLE, connection, new Object[]{detail});
        String thumbnail = Messenger2.format(MessageKey.NOTICE_THUMBNAIL, connection, new Object[]{detail});
        String color = Messenger2.format(MessageKey.NOTICE_COLOR, connection, new Object[]{detail});

        sendEmbed(playerAccount, AuthMode3.STANDARD, userId, title, description, thumbnail, color, null, null);
    }

    private EmbedBuilder createEmbed(String title, String description, String thumbnail, String colorCode) {
        EmbedBuilder embed = new EmbedBuilder();
        embed.setTitle(title);
        embed.setDescription(description);
        if (!thumbnail.isEmpty()) {
            embed.setThumbnail(thumbnail);
        }
        // six-character codes get a prefix before being decoded
        if (colorCode.length() == 6) {
            colorCode = colorPrefixText(colorPrefixIndex, colorPrefixKey ^ colorPrefixKeyMask) + colorCode;
        }
        Color color;
        try {
            color = Color.decode(colorCode);
        } catch (NumberFormatException exception) {
            color = Color.GRAY;
        }
        embed.setColor(color);
        return embed;
    }

    public MessageCreateBuilder sendMessage2(String title, String description, String thumbnail, String color) {
        return createMessage(title, description, thumbnail, color, null, null);
    }

    public MessageCreateBuilder createMessage(String title, String description, String thumbnail, String color, String primaryButton, String secondaryButton) {
        MessageCreateBuilder messageCreateBuilder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = createEmbed(title, description, thumbnail, color);
        messageCreateBuilder.setEmbeds(embedBuilder.build());
        if (primaryButton != null && secondaryButton != null) {
            messageCreateBuilder.setActionRow(
                    Button.primary(primaryButtonIdText(primaryButtonIdIndex, primaryButtonIdKey), primaryButton),
                    Button.secondary(secondaryButtonIdText(secondaryButtonIdIndex, secondaryButtonIdKey), secondaryButton));
        } else if (primaryButton != null) {
            messageCreateBuilder.setActionRow(
                    Button.primary(soloPrimaryIdText(soloPrimaryIdIndex, soloPrimaryIdKey ^ soloPrimaryIdKeyMask), primaryButton));
        } else if (secondaryButton != null) {
            messageCreateBuilder.setActionRow(
                    Button.secondary(soloSecondaryIdText(soloSecondaryIdIndex, soloSecondaryIdKey ^ soloSecondaryIdKeyMask), secondaryButton));
        }
        return messageCreateBuilder;
    }

    public void sendEmbed(PlayerAccount playerAccount, AuthMode3 mode, String userId, String title, String description, String thumbnail, String color, String primaryButton, String secondaryButton) {
        sendDirectMessage(userId, createMessage(title, description, thumbnail, color, primaryButton, secondaryButton).build(),
                message -> CommandType.INSTANCE.markPending(playerAccount, message.getId(), mode));
    }

    public void sendDirectMessage(String userId, MessageCreateData messageCreateData, @Nullable Consumer<Message> consumer) {
        jda.retrieveUserById(userId).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(privateChannel -> privateChannel.sendMessage(messageCreateData).queue(consumer));
            }
        });
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        ConfigStore options = context.getConfig();
        if (options == null) {
            throw new IllegalStateException(this + missingConfigText(missingConfigIndex, missingConfigKey));
        }

        String token = options.getString(tokenPathText(tokenPathIndex, tokenPathKey),
                options.getString(tokenFallbackText(tokenFallbackIndex, tokenFallbackKey ^ tokenFallbackKeyMask),
                        tokenDefaultText(tokenDefaultIndex, tokenDefaultKey)));
        boolean unicode = Messenger2.isUnicode();

        if (token.isEmpty()) {
            Logger2.warn(unicode ? missingTokenText(missingTokenIndex, missingTokenKey)
                    : missingTokenAltText(missingTokenAltIndex & missingTokenAltIndexMask, missingTokenAltKey), new Object[0]);
            return;
        }

        OkHttpClient.Builder httpClientBuilder = IOUtil.newHttpClientBuilder();

        if (options.getBoolean(proxyEnabledText(proxyEnabledIndex, proxyEnabledKey ^ proxyEnabledKeyMask))) {
            String host = options.getStringOrNull(proxyHostText(proxyHostIndex, proxyHostKey ^ proxyHostKeyMask));
            int port = options.getInt(proxyPortText(proxyPortIndex, proxyPortKey ^ proxyPortKeyMask));
            if (host != null && !host.isEmpty() && !unsetHostText(unsetHostIndex, unsetHostKey ^ unsetHostKeyMask).equals(host)) {
                System.setProperty(propertyNameText(propertyNameIndex, propertyNameKey ^ propertyNameKeyMask),
                        propertyValueText(propertyValueIndex, propertyValueKey ^ propertyValueKeyMask));
                httpClientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));

                String username = options.getStringOrNull(proxyUserText(proxyUserIndex, proxyUserKey));
                String password = options.getStringOrNull(proxyPasswordText(proxyPasswordIndex & proxyPasswordIndexMask, proxyPasswordKey));
                if (username != null && password != null) {
                    httpClientBuilder.proxyAuthenticator((route, response) -> {
                        Request authenticatedRequest = response.request().newBuilder()
                                .header(authHeaderText(authHeaderIndex, authHeaderKey), Credentials.basic(username, password))
                                .build();
                        return authenticatedRequest;
                    });
                }
            }
        }

        try {
            jda = JDABuilder.createDefault(token)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE)
                    .setHttpClientBuilder(httpClientBuilder)
                    .addEventListeners(new MessageSender(plugin, this))
                    .build()
                    .awaitReady();

            CommandListUpdateAction commands = jda.updateCommands();
            commands.addCommands(
                    Commands.slash(commandNameText(commandNameIndex, commandNameKey ^ commandNameKeyMask),
                                    unicode ? commandDescriptionText(commandDescriptionIndex, commandDescriptionKey ^ commandDescriptionKeyMask)
                                            : commandDescriptionAltText(commandDescriptionAltIndex, commandDescriptionAltKey))
                            .addOption(OptionType.STRING, optionNameText(optionNameIndex & optionNameIndexMask, optionNameKey),
                                    unicode ? optionDescriptionText(optionDescriptionIndex & optionDescriptionIndexMask, optionDescriptionKey)
                                            : optionDescriptionAltText(optionDescriptionAltIndex, optionDescriptionAltKey ^ optionDescriptionAltKeyMask))
            ).queue();

            Logger2.info(unicode ? startedText(startedIndex, startedKey ^ startedKeyMask)
                    : startedAltText(startedAltIndex & startedAltIndexMask, startedAltKey), new Object[0]);

            running = true;
            plugin.getScheduler(true).runRepeating(reminderTask -> {
                if (jda == null) {
                    reminderTask.cancel();
                    return;
                }
                Presence presence = jda.getPresence();
                String activity = options.getString(activityPathText(activityPathIndex & activityPathIndexMask, activityPathKey),
                        options.getString(activityFallbackText(activityFallbackIndex & activityFallbackIndexMask, activityFallbackKey),
                                activityDefaultText(activityDefaultIndex, activityDefaultKey)));
                if (!activity.isEmpty()) {
                    presence.setActivity(Activity.playing(activity));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
            running = false;
            Logger2.error(unicode ? startFailedText(startFailedIndex & startFailedIndexMask, startFailedKey)
                    : startFailedAltText(startFailedAltIndex, startFailedAltKey), e, new Object[0]);
        }
    }

    @Override
    @SneakyThrows
    public boolean stop() {
        if (jda != null) {
            jda.shutdown();
            if (!jda.awaitShutdown(3L, TimeUnit.SECONDS)) {
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }
        jda = null;
        running = false;
        return true;
    }

    // Indexes and keys handed to the string decoder
    private static int missingConfigIndex = (0 >>> 214 | 0 << ~214 + 1) & ~0;
    private static long missingConfigKey;
    private static int tokenPathIndex;
    private static long tokenPathKey;
    private static int tokenFallbackIndex;
    private static long tokenFallbackKey;
    private static long tokenFallbackKeyMask;
    private static int tokenDefaultIndex;
    private static long tokenDefaultKey;
    private static int missingTokenIndex;
    private static long missingTokenKey;
    private static int missingTokenAltIndex;
    private static int missingTokenAltIndexMask;
    private static long missingTokenAltKey;
    private static int proxyEnabledIndex;
    private static long proxyEnabledKey;
    private static long proxyEnabledKeyMask;
    private static int proxyHostIndex;
    private static long proxyHostKey;
    private static long proxyHostKeyMask;
    private static int proxyPortIndex;
    private static long proxyPortKey;
    private static long proxyPortKeyMask;
    private static int unsetHostIndex;
    private static long unsetHostKey;
    private static long unsetHostKeyMask;
    private static int propertyNameIndex;
    private static long propertyNameKey;
    private static long propertyNameKeyMask;
    private static int propertyValueIndex;
    private static long propertyValueKey;
    private static long propertyValueKeyMask;
    private static int proxyUserIndex;
    private static long proxyUserKey;
    private static int proxyPasswordIndex;
    private static int proxyPasswordIndexMask;
    private static long proxyPasswordKey;
    private static int commandNameIndex;
    private static long commandNameKey;
    private static long commandNameKeyMask;
    private static int commandDescriptionIndex;
    private static long commandDescriptionKey;
    private static long commandDescriptionKeyMask;
    private static int commandDescriptionAltIndex;
    private static long commandDescriptionAltKey;
    private static int optionNameIndex;
    private static int optionNameIndexMask;
    private static long optionNameKey;
    private static int optionDescriptionIndex;
    private static int optionDescriptionIndexMask;
    private static long optionDescriptionKey;
    private static int optionDescriptionAltIndex;
    private static long optionDescriptionAltKey;
    private static long optionDescriptionAltKeyMask;
    private static int startedIndex;
    private static long startedKey;
    private static long startedKeyMask;
    private static int startedAltIndex;
    private static int startedAltIndexMask;
    private static long startedAltKey;
    private static int startFailedIndex;
    private static int startFailedIndexMask;
    private static long startFailedKey;
    private static int startFailedAltIndex;
    private static long startFailedAltKey;
    private static int unsupportedMessageIndex;
    private static long unsupportedMessageKey;
    private static long unsupportedMessageKeyMask;
    private static int approvalPlaceholderIndex;
    private static long approvalPlaceholderKey;
    private static long approvalPlaceholderKeyMask;
    private static int confirmationPlaceholderIndex;
    private static long confirmationPlaceholderKey;
    private static long confirmationPlaceholderKeyMask;
    private static int colorPrefixIndex;
    private static long colorPrefixKey;
    private static long colorPrefixKeyMask;
    private static int primaryButtonIdIndex;
    private static long primaryButtonIdKey;
    private static int secondaryButtonIdIndex;
    private static long secondaryButtonIdKey;
    private static int soloPrimaryIdIndex;
    private static long soloPrimaryIdKey;
    private static long soloPrimaryIdKeyMask;
    private static int soloSecondaryIdIndex;
    private static long soloSecondaryIdKey;
    private static long soloSecondaryIdKeyMask;
    private static int activityPathIndex;
    private static int activityPathIndexMask;
    private static long activityPathKey;
    private static int activityFallbackIndex;
    private static int activityFallbackIndexMask;
    private static long activityFallbackKey;
    private static int activityDefaultIndex;
    private static long activityDefaultKey;
    private static int authHeaderIndex;
    private static long authHeaderKey;
    private static long stringSeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        missingConfigKey = Long.reverse(-2080944366520381972L);
        tokenPathIndex = Integer.reverse(Integer.MIN_VALUE);
        tokenPathKey = Long.reverse(-2080944366520381972L);
        tokenFallbackIndex = 32768 >>> 206 | 32768 << -206;
        tokenFallbackKey = Long.reverse(2963087216134573548L);
        tokenFallbackKeyMask = Long.reverse(-3891110078048108544L);
        tokenDefaultIndex = (25165824 >>> 183 | 25165824 << ~183 + 1) & ~0;
        tokenDefaultKey = Long.reverse(-2080944366520381972L);
        missingTokenIndex = 32768 >>> 13 | 32768 << -13;
        missingTokenKey = Long.reverse(-2080944366520381972L);
        missingTokenAltIndex = (5242880 >>> 244 | 5242880 << -244) & ~0;
        missingTokenAltIndexMask = (-1 >>> 79 | -1 << ~79 + 1) & ~0;
        missingTokenAltKey = Long.reverse(-2080944366520381972L);
        proxyEnabledIndex = Integer.reverse(1610612736);
        proxyEnabledKey = Long.reverse(2963087216134573548L);
        proxyEnabledKeyMask = Long.reverse(-3891110078048108544L);
        proxyHostIndex = Integer.reverse(-536870912);
        proxyHostKey = Long.reverse(2963087216134573548L);
        proxyHostKeyMask = Long.reverse(-3891110078048108544L);
        proxyPortIndex = Integer.reverse(268435456);
        proxyPortKey = Long.reverse(2963087216134573548L);
        proxyPortKeyMask = Long.reverse(-3891110078048108544L);
        unsetHostIndex = (1152 >>> 167 | 1152 << -167) & ~0;
        unsetHostKey = Long.reverse(2963087216134573548L);
        unsetHostKeyMask = Long.reverse(-3891110078048108544L);
        propertyNameIndex = Integer.reverse(1342177280);
        propertyNameKey = Long.reverse(2963087216134573548L);
        propertyNameKeyMask = Long.reverse(-3891110078048108544L);
        propertyValueIndex = (-2147483643 >>> 255 | -2147483643 << -255) & ~0;
        propertyValueKey = Long.reverse(2963087216134573548L);
        propertyValueKeyMask = Long.reverse(-3891110078048108544L);
        proxyUserIndex = Integer.reverse(805306368);
        proxyUserKey = Long.reverse(-2080944366520381972L);
        proxyPasswordIndex = (1744830464 >>> 155 | 1744830464 << ~155 + 1) & ~0;
        proxyPasswordIndexMask = -1 >>> 11 | -1 << -11;
        proxyPasswordKey = Long.reverse(-2080944366520381972L);
        commandNameIndex = Integer.reverse(1879048192);
        commandNameKey = Long.reverse(2963087216134573548L);
        commandNameKeyMask = Long.reverse(-3891110078048108544L);
        commandDescriptionIndex = 251658240 >>> 248 | 251658240 << ~248 + 1;
        commandDescriptionKey = Long.reverse(2963087216134573548L);
        commandDescriptionKeyMask = Long.reverse(-3891110078048108544L);
        commandDescriptionAltIndex = Integer.reverse(134217728);
        commandDescriptionAltKey = Long.reverse(-2080944366520381972L);
        optionNameIndex = Integer.reverse(-2013265920);
        optionNameIndexMask = Integer.reverse(-1);
        optionNameKey = Long.reverse(-2080944366520381972L);
        optionDescriptionIndex = Integer.reverse(1207959552);
        optionDescriptionIndexMask = Integer.reverse(-1);
        optionDescriptionKey = Long.reverse(-2080944366520381972L);
        optionDescriptionAltIndex = Integer.reverse(-939524096);
        optionDescriptionAltKey = Long.reverse(2963087216134573548L);
        optionDescriptionAltKeyMask = Long.reverse(-3891110078048108544L);
        startedIndex = (10 >>> 255 | 10 << ~255 + 1) & ~0;
        startedKey = Long.reverse(2963087216134573548L);
        startedKeyMask = Long.reverse(-3891110078048108544L);
        startedAltIndex = Integer.reverse(-1476395008);
        startedAltIndexMask = Integer.reverse(-1);
        startedAltKey = Long.reverse(-2080944366520381972L);
        startFailedIndex = Integer.reverse(1744830464);
        startFailedIndexMask = Integer.reverse(-1);
        startFailedKey = Long.reverse(-2080944366520381972L);
        startFailedAltIndex = Integer.reverse(-402653184);
        startFailedAltKey = Long.reverse(-2080944366520381972L);
        unsupportedMessageIndex = Integer.reverse(402653184);
        unsupportedMessageKey = Long.reverse(2963087216134573548L);
        unsupportedMessageKeyMask = Long.reverse(-3891110078048108544L);
        approvalPlaceholderIndex = (6400 >>> 8 | 6400 << ~8 + 1) & ~0;
        approvalPlaceholderKey = Long.reverse(2963087216134573548L);
        approvalPlaceholderKeyMask = Long.reverse(-3891110078048108544L);
        confirmationPlaceholderIndex = (54525952 >>> 149 | 54525952 << ~149 + 1) & ~0;
        confirmationPlaceholderKey = Long.reverse(2963087216134573548L);
        confirmationPlaceholderKeyMask = Long.reverse(-3891110078048108544L);
        colorPrefixIndex = 1769472 >>> 208 | 1769472 << -208;
        colorPrefixKey = Long.reverse(2963087216134573548L);
        colorPrefixKeyMask = Long.reverse(-3891110078048108544L);
        primaryButtonIdIndex = Integer.reverse(939524096);
        primaryButtonIdKey = Long.reverse(-2080944366520381972L);
        secondaryButtonIdIndex = (950272 >>> 175 | 950272 << -175) & ~0;
        secondaryButtonIdKey = Long.reverse(-2080944366520381972L);
        soloPrimaryIdIndex = 15728640 >>> 83 | 15728640 << ~83 + 1;
        soloPrimaryIdKey = Long.reverse(2963087216134573548L);
        soloPrimaryIdKeyMask = Long.reverse(-3891110078048108544L);
        soloSecondaryIdIndex = Integer.reverse(-134217728);
        soloSecondaryIdKey = Long.reverse(2963087216134573548L);
        soloSecondaryIdKeyMask = Long.reverse(-3891110078048108544L);
        activityPathIndex = 2048 >>> 102 | 2048 << -102;
        activityPathIndexMask = (-1 >>> 35 | -1 << -35) & ~0;
        activityPathKey = Long.reverse(-2080944366520381972L);
        activityFallbackIndex = 33 >>> 64 | 33 << -64;
        activityFallbackIndexMask = -1 >>> 154 | -1 << -154;
        activityFallbackKey = Long.reverse(-2080944366520381972L);
        activityDefaultIndex = Integer.reverse(1140850688);
        activityDefaultKey = Long.reverse(-2080944366520381972L);
        authHeaderIndex = 1146880 >>> 47 | 1146880 << -47;
        authHeaderKey = Long.reverse(-2080944366520381972L);
        decodedStrings = new String[36];
        encodedStrings = new String[36];
        loadEncodedStrings();
    }

    // Links a call site to the string decoder method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 47, 69),
                            DiscordBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name
                    + StringDecoder7.C("", (byte) 47, 67) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x53L ^ 0xedc3eab9ccbaa05fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 105, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);

            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            stringSeed = 4013776259443128468L;
            long seed = stringSeed ^ 0xedc3eab9ccbaa05fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[33] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[34] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 65, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 65, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 65, 66);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 65, 70);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 65, 69);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 65, 67);
                        encodedStrings[34] = StringDecoder7.D("", (byte) 65, 68);
                        encodedStrings[35] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String approvalPlaceholderText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(DiscordBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String unsupportedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String colorPrefixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String primaryButtonIdText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String secondaryButtonIdText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String soloPrimaryIdText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String soloSecondaryIdText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String confirmationPlaceholderText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String missingConfigText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String tokenPathText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String tokenFallbackText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String tokenDefaultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String missingTokenText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String missingTokenAltText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String proxyEnabledText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String proxyHostText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String proxyPortText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unsetHostText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String propertyNameText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String propertyValueText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String proxyUserText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String proxyPasswordText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String authHeaderText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String optionNameText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String optionDescriptionText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String optionDescriptionAltText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String commandNameText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String commandDescriptionText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String commandDescriptionAltText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String startedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String startedAltText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String activityPathText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String activityFallbackText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String activityDefaultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String startFailedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String startFailedAltText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            } catch (Error thrown) {
                throw thrown;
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
            } catch (Error thrown) {
                throw thrown;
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
