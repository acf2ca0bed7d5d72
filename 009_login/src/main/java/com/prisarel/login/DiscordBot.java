/*
 * Sends two-factor login prompts to a player's linked Discord account through a JDA bot and
 * manages that bot's session. reloadMessages reads the token, an optional HTTP proxy and the
 * presence text from the config held by the bridge, connects and waits for JDA, registers one
 * slash command and starts a repeating presence task, while isSilent shuts the session down again.
 * The send methods format localized texts, build an embed with up to two buttons in
 * buildComponentMessage, deliver it by private message and record the sent message id in
 * AuthPlayer2.instance per ActionKind. Fixed texts come from a string table that the static
 * initializer loads, reached through call sites cached in Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRow;
import com.prisarel.login.lib.jda.api.components.buttons.Button;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;
import com.prisarel.login.lib.jda.internal.utils.IOUtil;
import com.prisarel.login.lib.jda.lib.okhttp3.Authenticator;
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
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

/**
 * Lombok generates a constructor taking only the final fields, plugin then bridge, in declaration
 * order; jda starts as null and running as false until reloadMessages runs.
 */
@RequiredArgsConstructor
public class DiscordBot implements TwoFactorMessenger {

    /**
     * Each text accessor below takes an index and a seed. Fields ending in SeedMask are XORed with
     * their Seed at the call site, and fields ending in IndexMask are ANDed with their Index, so
     * changing either half of a pair changes which table entry or key is used.
     */
    private static int configMissingIndex = Integer.reverse(0);
    private static long configMissingSeed = Long.reverse(-1895093774739145487L);
    private static long configMissingSeedMask = Long.reverse(4035225266123964416L);
    private static int tokenPathIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long tokenPathSeed = Long.reverse(-1895093774739145487L);
    private static long tokenPathSeedMask = Long.reverse(4035225266123964416L);
    /**
     * Like the Integer.reverse forms, these shift and mask expressions are evaluated once during
     * class initialization and yield fixed values; editing any operand changes the table entry
     * that the matching accessor reads.
     */
    private static int tokenFallbackPathIndex = (2 >>> 0 | 2 << -0) & ~0;
    private static int tokenFallbackPathIndexMask = Integer.reverse(-1);
    private static long tokenFallbackPathSeed = Long.reverse(-2471554527042568975L);
    private static int tokenDefaultIndex = Integer.reverse(-1073741824);
    private static long tokenDefaultSeed = Long.reverse(-1895093774739145487L);
    private static long tokenDefaultSeedMask = Long.reverse(4035225266123964416L);
    private static int emptyTokenEnglishIndex = Integer.reverse(536870912);
    private static long emptyTokenEnglishSeed = Long.reverse(-2471554527042568975L);
    private static int emptyTokenLocalIndex = Integer.reverse(-1610612736);
    private static long emptyTokenLocalSeed = Long.reverse(-1895093774739145487L);
    private static long emptyTokenLocalSeedMask = Long.reverse(4035225266123964416L);
    /**
     * Length of the argument array handed to ErrorLogger.error when the token is empty; its
     * elements are all null.
     */
    private static int emptyTokenArgCount = (0 >>> 197 | 0 << ~197 + 1) & ~0;
    private static int proxyEnabledPathIndex = 96 >>> 100 | 96 << ~100 + 1;
    private static long proxyEnabledPathSeed = Long.reverse(-1895093774739145487L);
    private static long proxyEnabledPathSeedMask = Long.reverse(4035225266123964416L);
    private static int proxyHostPathIndex = Integer.reverse(-536870912);
    private static long proxyHostPathSeed = Long.reverse(-1895093774739145487L);
    private static long proxyHostPathSeedMask = Long.reverse(4035225266123964416L);
    private static int proxyPortPathIndex = Integer.reverse(268435456);
    private static int proxyPortPathIndexMask = Integer.reverse(-1);
    private static long proxyPortPathSeed = Long.reverse(-2471554527042568975L);
    private static int proxyHostPlaceholderIndex = Integer.reverse(-1879048192);
    private static int proxyHostPlaceholderIndexMask = Integer.reverse(-1);
    private static long proxyHostPlaceholderSeed = Long.reverse(-2471554527042568975L);
    private static int systemPropertyKeyIndex = Integer.reverse(1342177280);
    private static long systemPropertyKeySeed = Long.reverse(-1895093774739145487L);
    private static long systemPropertyKeySeedMask = Long.reverse(4035225266123964416L);
    private static int systemPropertyValueIndex = (1610612737 >>> 125 | 1610612737 << ~125 + 1) & ~0;
    private static long systemPropertyValueSeed = Long.reverse(-2471554527042568975L);
    private static int proxyUserPathIndex = Integer.reverse(805306368);
    private static long proxyUserPathSeed = Long.reverse(-2471554527042568975L);
    private static int proxyPasswordPathIndex = 416 >>> 37 | 416 << ~37 + 1;
    private static long proxyPasswordPathSeed = Long.reverse(-2471554527042568975L);
    /**
     * Only its non-zero test is used, to switch JDA auto reconnect on or off in reloadMessages.
     */
    private static int autoReconnectFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int commandNameIndex = Integer.reverse(1879048192);
    private static long commandNameSeed = Long.reverse(-2471554527042568975L);
    private static int commandDescriptionEnglishIndex = 15 >>> 64 | 15 << -64;
    private static long commandDescriptionEnglishSeed = Long.reverse(-1895093774739145487L);
    private static long commandDescriptionEnglishSeedMask = Long.reverse(4035225266123964416L);
    private static int commandDescriptionLocalIndex = (8388608 >>> 83 | 8388608 << ~83 + 1) & ~0;
    private static long commandDescriptionLocalSeed = Long.reverse(-1895093774739145487L);
    private static long commandDescriptionLocalSeedMask = Long.reverse(4035225266123964416L);
    private static int optionNameIndex = (1088 >>> 70 | 1088 << ~70 + 1) & ~0;
    private static int optionNameIndexMask = -1 >>> 3 | -1 << -3;
    private static long optionNameSeed = Long.reverse(-2471554527042568975L);
    private static int optionDescriptionEnglishIndex = Integer.reverse(1207959552);
    private static long optionDescriptionEnglishSeed = Long.reverse(-1895093774739145487L);
    private static long optionDescriptionEnglishSeedMask = Long.reverse(4035225266123964416L);
    private static int optionDescriptionLocalIndex = Integer.reverse(-939524096);
    private static long optionDescriptionLocalSeed = Long.reverse(-2471554527042568975L);
    private static int connectedEnglishIndex = 655360 >>> 79 | 655360 << ~79 + 1;
    private static long connectedEnglishSeed = Long.reverse(-1895093774739145487L);
    private static long connectedEnglishSeedMask = Long.reverse(4035225266123964416L);
    private static int connectedLocalIndex = (86016 >>> 76 | 86016 << ~76 + 1) & ~0;
    private static long connectedLocalSeed = Long.reverse(-2471554527042568975L);
    private static int connectedArgCount = Integer.reverse(0);
    /**
     * Copied into running as a non-zero test once the connection, command registration and log in
     * reloadMessages have all completed.
     */
    private static int connectedState = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Passed to plugin.scheduler as a boolean through its non-zero test when the presence task is
     * started.
     */
    private static int schedulerFlag = (4194304 >>> 214 | 4194304 << ~214 + 1) & ~0;
    /**
     * Repeat period of the presence task, read as seconds because the task is scheduled with
     * TimeUnit.SECONDS.
     */
    private static long presencePeriod = Long.reverse(-6917529027641081856L);
    /**
     * Copied into running as a non-zero test when connecting fails with one of the caught
     * exception types.
     */
    private static int failedState = 0 >>> 32 | 0 << ~32 + 1;
    private static int connectFailedEnglishIndex = Integer.reverse(1744830464);
    private static long connectFailedEnglishSeed = Long.reverse(-1895093774739145487L);
    private static long connectFailedEnglishSeedMask = Long.reverse(4035225266123964416L);
    private static int connectFailedLocalIndex = 6029312 >>> 210 | 6029312 << -210;
    private static long connectFailedLocalSeed = Long.reverse(-1895093774739145487L);
    private static long connectFailedLocalSeedMask = Long.reverse(4035225266123964416L);
    private static int connectFailedArgCount = Integer.reverse(0);
    /**
     * Seconds isSilent waits for a graceful JDA shutdown before it forces one.
     */
    private static long shutdownTimeout = Long.reverse(-4611686018427387904L);
    /**
     * Together with shutdownResult, fixes what isSilent stores in running and what it returns,
     * each through a non-zero test.
     */
    private static int shutdownState = 0 >>> 211 | 0 << ~211 + 1;
    private static int shutdownResult = (64 >>> 70 | 64 << -70) & ~0;
    private static int unsupportedIndex = (3145728 >>> 49 | 3145728 << -49) & ~0;
    private static long unsupportedSeed = Long.reverse(-1895093774739145487L);
    private static long unsupportedSeedMask = Long.reverse(4035225266123964416L);
    private static int chatPlaceholderIndex = Integer.reverse(-1744830464);
    private static int chatPlaceholderIndexMask = -1 >>> 44 | -1 << ~44 + 1;
    private static long chatPlaceholderSeed = Long.reverse(-2471554527042568975L);
    private static int titlePlaceholderIndex = (26 >>> 64 | 26 << -64) & ~0;
    private static long titlePlaceholderSeed = Long.reverse(-1895093774739145487L);
    private static long titlePlaceholderSeedMask = Long.reverse(4035225266123964416L);
    /**
     * Color texts whose length equals this value get colorPrefixText placed in front of them
     * before Color.decode parses them in createEmbed.
     */
    private static int shortColorLength = Integer.reverse(1610612736);
    private static int colorPrefixIndex = (3456 >>> 103 | 3456 << ~103 + 1) & ~0;
    private static long colorPrefixSeed = Long.reverse(-1895093774739145487L);
    private static long colorPrefixSeedMask = Long.reverse(4035225266123964416L);
    private static int primaryButtonIdIndex = 939524096 >>> 25 | 939524096 << ~25 + 1;
    private static long primaryButtonIdSeed = Long.reverse(-1895093774739145487L);
    private static long primaryButtonIdSeedMask = Long.reverse(4035225266123964416L);
    private static int secondaryButtonIdIndex = Integer.reverse(-1207959552);
    private static long secondaryButtonIdSeed = Long.reverse(-1895093774739145487L);
    private static long secondaryButtonIdSeedMask = Long.reverse(4035225266123964416L);
    private static int primaryOnlyButtonIdIndex = 1920 >>> 102 | 1920 << ~102 + 1;
    private static int primaryOnlyButtonIdIndexMask = Integer.reverse(-1);
    private static long primaryOnlyButtonIdSeed = Long.reverse(-2471554527042568975L);
    private static int secondaryOnlyButtonIdIndex = Integer.reverse(-134217728);
    private static long secondaryOnlyButtonIdSeed = Long.reverse(-1895093774739145487L);
    private static long secondaryOnlyButtonIdSeedMask = Long.reverse(4035225266123964416L);
    private static int activityPathIndex = 4 >>> 93 | 4 << ~93 + 1;
    private static long activityPathSeed = Long.reverse(-1895093774739145487L);
    private static long activityPathSeedMask = Long.reverse(4035225266123964416L);
    private static int activityFallbackPathIndex = Integer.reverse(-2080374784);
    private static long activityFallbackPathSeed = Long.reverse(-1895093774739145487L);
    private static long activityFallbackPathSeedMask = Long.reverse(4035225266123964416L);
    private static int activityDefaultIndex = 4456448 >>> 81 | 4456448 << ~81 + 1;
    private static long activityDefaultSeed = Long.reverse(-1895093774739145487L);
    private static long activityDefaultSeedMask = Long.reverse(4035225266123964416L);
    private static int proxyAuthHeaderIndex = (1174405120 >>> 249 | 1174405120 << -249) & ~0;
    private static long proxyAuthHeaderSeed = Long.reverse(-2471554527042568975L);
    /**
     * Size of the decryptedStrings cache; the array is created in the static block before
     * initEncryptedStrings runs.
     */
    private static int decodedTextCount = Integer.reverse(603979776);
    /**
     * Size of encryptedStrings; initEncryptedStrings writes slots 0 to 35, so it must be at least
     * 36 or class initialization throws ArrayIndexOutOfBoundsException.
     */
    private static int encodedTextCount = 36 >>> 128 | 36 << ~128 + 1;
    /**
     * Assigned at the start of initEncryptedStrings and used there to derive the table key.
     */
    private static long stringTableKey;
    /**
     * Lazily filled by a: a null slot means that entry has not been decrypted yet, and a filled
     * slot is returned directly on later calls.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 encoded ciphertext per table index, filled once by initEncryptedStrings and only read
     * afterwards.
     */
    private static String[] encryptedStrings;

    /**
     * Null until reloadMessages gets through awaitReady, and set back to null by isSilent; the
     * presence task cancels itself when it sees null, and sendPrivateMessage needs it non-null.
     */
    @Getter private JDA jda;
    /**
     * Supplies the scheduler for the presence task and is handed to ListenerRegistry2 together
     * with this bot.
     */
    @Getter private final PluginContext plugin;
    /**
     * Source of the YAML config through getFileCache, read anew on every reloadMessages call.
     */
    @Getter private final EncryptedStringLoader bridge;
    /**
     * Reported by isEnabled; only reloadMessages and isSilent change it, so a call that returns
     * early for an empty token leaves it as it was.
     */
    private boolean running;

    /**
     * Forwards its four texts in the same order to buildComponentMessage with both button texts
     * null, so the built message has an embed but no action row.
     */
    public MessageCreateBuilder createMessage(String type, String title, String description, String link) {
        return buildComponentMessage(type, title, description, link, null, null);
    }

    @Override
    public void reloadMessages() {
        // The config is fetched once here; the presence task started below keeps reading this same
        // object on every tick.
        YamlConfig config = bridge.getFileCache();
        // Without a loaded config nothing can be read, so this fails fast with an
        // IllegalStateException whose message starts with this bot's toString.
        if (config == null) {
            throw new IllegalStateException(this + configMissingText(configMissingIndex, configMissingSeed ^ configMissingSeedMask));
        }
        // The token is looked up at a primary path, then at a fallback path, then replaced by a
        // default text; because the calls are nested, the fallback lookup and default text are
        // evaluated even when the primary path is set.
        String token = config.getString(tokenPathText(tokenPathIndex, tokenPathSeed ^ tokenPathSeedMask),
                config.getString(tokenFallbackPathText(tokenFallbackPathIndex & tokenFallbackPathIndexMask, tokenFallbackPathSeed),
                        tokenDefaultText(tokenDefaultIndex, tokenDefaultSeed ^ tokenDefaultSeedMask)));

        // Chosen once, so every log line and the command and option descriptions of this call use
        // the same language.
        boolean english = LocalizedMessages.hasFlagSet();
        // An empty token only logs an error and returns, before any client is built, so jda and
        // running keep whatever values an earlier call left.
        if (token.isEmpty()) {
            ErrorLogger.error(english ?
                            emptyTokenEnglishText(emptyTokenEnglishIndex, emptyTokenEnglishSeed)
                                    : emptyTokenLocalText(emptyTokenLocalIndex, emptyTokenLocalSeed ^ emptyTokenLocalSeedMask),
                    new Object[emptyTokenArgCount]);
            return;
        }

        // Proxy settings applied to this builder only take effect because it is handed to
        // JDABuilder through setHttpClientBuilder further down.
        OkHttpClient.Builder httpClientBuilder = IOUtil.newHttpClientBuilder();
        // The whole proxy block is skipped unless the boolean at the proxy-enabled path is true.
        if (config.getBoolean(proxyEnabledPathText(proxyEnabledPathIndex, proxyEnabledPathSeed ^ proxyEnabledPathSeedMask))) {
            String host = config.getStringOrNull(proxyHostPathText(proxyHostPathIndex, proxyHostPathSeed ^ proxyHostPathSeedMask));
            // The port is read even when the host is then rejected; a port outside 0 to 65535
            // makes the InetSocketAddress constructor throw IllegalArgumentException, which the
            // try block further down does not cover.
            int port = config.getInt(proxyPortPathText(proxyPortPathIndex & proxyPortPathIndexMask, proxyPortPathSeed));
            // A proxy is applied only for a non-null, non-empty host that differs from the
            // placeholder text; otherwise neither the proxy nor the system property below is set.
            if (host != null && !host.isEmpty()
                    && !proxyHostPlaceholderText(proxyHostPlaceholderIndex & proxyHostPlaceholderIndexMask, proxyHostPlaceholderSeed).equals(host)) {
                // System.setProperty changes a JVM-wide property, so this setting stays in effect
                // for the whole process, not just this HTTP client, and is not reset by isSilent.
                System.setProperty(systemPropertyKeyText(systemPropertyKeyIndex, systemPropertyKeySeed ^ systemPropertyKeySeedMask),
                        systemPropertyValueText(systemPropertyValueIndex, systemPropertyValueSeed));
                // An HTTP proxy is used; the InetSocketAddress constructor tries to resolve the
                // host name right away, and an unresolved address is still accepted here.
                httpClientBuilder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));

                // Both credentials are read with getStringOrNull; if either is missing the proxy
                // is used without any authenticator.
                String username = config.getStringOrNull(proxyUserPathText(proxyUserPathIndex, proxyUserPathSeed));
                String password = config.getStringOrNull(proxyPasswordPathText(proxyPasswordPathIndex, proxyPasswordPathSeed));
                if (username != null && password != null) {
                    // OkHttp calls this authenticator when the proxy answers with an
                    // authentication challenge; it returns a copy of the failed request with the
                    // Basic credentials added under the header name from proxyAuthHeaderText.
                    Authenticator proxyAuthenticator = (route, response) -> {
                        Request request = response.request();
                        // Credentials.basic encodes user and password as a Basic authorization
                        // value; it is rebuilt on every challenge from the two captured strings,
                        // so later config changes do not reach an existing client.
                        String credentials = Credentials.basic(username, password);
                        return request.newBuilder().header(proxyAuthHeaderText(proxyAuthHeaderIndex, proxyAuthHeaderSeed), credentials).build();
                    };
                    httpClientBuilder.proxyAuthenticator(proxyAuthenticator);
                }
            }
        }

        try {
            // createDefault applies JDA's default intents and caching for the token; auto
            // reconnect follows autoReconnectFlag and the initial status is ONLINE.
            JDABuilder jdaBuilder = JDABuilder.createDefault(token)
                    .setAutoReconnect(autoReconnectFlag != 0)
                    .setStatus(OnlineStatus.ONLINE)
                    .setHttpClientBuilder(httpClientBuilder);
            // awaitReady blocks the calling thread until JDA has finished logging in and loading;
            // an InterruptedException or the listed runtime exceptions from build or awaitReady
            // end in the catch block below, and jda is assigned only after awaitReady returns.
            jda = jdaBuilder.addEventListeners(new ListenerRegistry2(plugin, this)).build().awaitReady();
            // updateCommands replaces the bot's whole global command list with the commands added
            // here once the action is queued, so any other global commands of the bot are removed.
            CommandListUpdateAction commands = jda.updateCommands();
            // Registers a single slash command with one STRING option; the three-argument
            // addOption leaves the option optional, and both descriptions follow the language flag
            // chosen above.
            commands.addCommands(
                    Commands.slash(
                            commandNameText(commandNameIndex, commandNameSeed),
                            english ?
                                    commandDescriptionEnglishText(commandDescriptionEnglishIndex, commandDescriptionEnglishSeed ^ commandDescriptionEnglishSeedMask)
                                    : commandDescriptionLocalText(commandDescriptionLocalIndex, commandDescriptionLocalSeed ^ commandDescriptionLocalSeedMask)
                        )
                            .addOption(OptionType.STRING,
                                    optionNameText(optionNameIndex & optionNameIndexMask, optionNameSeed),
                                    english ?
                                            optionDescriptionEnglishText(optionDescriptionEnglishIndex, optionDescriptionEnglishSeed ^ optionDescriptionEnglishSeedMask)
                                            : optionDescriptionLocalText(optionDescriptionLocalIndex, optionDescriptionLocalSeed)
                            )
                ).queue();

            // Logged only after the command update has been queued, not after Discord accepted it;
            // queue is asynchronous, so a later registration failure goes to JDA's default failure
            // handler.
            ErrorLogger.info(english ?
                            connectedEnglishText(connectedEnglishIndex, connectedEnglishSeed ^ connectedEnglishSeedMask)
                                    : connectedLocalText(connectedLocalIndex, connectedLocalSeed),
                    new Object[connectedArgCount]
            );

            // running becomes the connected state only here, after everything above succeeded; an
            // exception earlier in the try block sets it through failedState instead.
            running = connectedState != 0;
            // The task first runs with no delay, then every presencePeriod seconds, and it keeps
            // running until it sees jda set to null.
            plugin.scheduler(schedulerFlag != 0).runRepeating(callback -> {
                // After isSilent has cleared jda, the next tick cancels the task, so no presence
                // update reaches a session that has been shut down.
                if (jda == null) {
                    callback.cancel();
                } else {
                    // The activity text is resolved on every tick with the same primary, fallback
                    // and default lookup as the token, from the config captured at reload time.
                    Presence presence = jda.getPresence();
                    String activity = config.getString(activityPathText(activityPathIndex, activityPathSeed ^ activityPathSeedMask),
                            config.getString(activityFallbackPathText(activityFallbackPathIndex, activityFallbackPathSeed ^ activityFallbackPathSeedMask),
                                    activityDefaultText(activityDefaultIndex, activityDefaultSeed ^ activityDefaultSeedMask)));
                    // An empty activity text leaves the current activity unchanged rather than
                    // clearing it, while the status is set back to ONLINE on every tick.
                    if (!activity.isEmpty()) {
                        presence.setActivity(Activity.playing(activity));
                    }
                    presence.setStatus(OnlineStatus.ONLINE);
                }
            }, 0L, presencePeriod, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException ex) {
            // When build or awaitReady failed, jda keeps its earlier value, because the assignment
            // above happens only after awaitReady returns.
            running = failedState != 0;
            // The caught exception is passed along as the cause, and the message follows the same
            // language flag as the other log lines.
            ErrorLogger.errorWithCause(english ?
                            connectFailedEnglishText(connectFailedEnglishIndex, connectFailedEnglishSeed ^ connectFailedEnglishSeedMask)
                                    : connectFailedLocalText(connectFailedLocalIndex, connectFailedLocalSeed ^ connectFailedLocalSeedMask),
                    ex,
                    new Object[connectFailedArgCount]
            );
        }
    }

    @Override
    public void sendChat(ProtectedPlayer protectedPlayer, Player player) {
        // Holds the Discord user id of the linked account; it is the target of the private message
        // and the key of messageCache.
        String uuid = protectedPlayer.getDiscordAccount().getUserId();
        // A chat prompt goes out only when none is recorded for this player and ActionKind.CHAT,
        // so repeated calls do not send duplicates.
        if (!AuthPlayer2.instance.hasMessage(protectedPlayer, ActionKind.CHAT)) {
            // A placeholder id is stored before sending, so calls made while the message is still
            // in flight see it as recorded; sendEmbed's success callback later overwrites it with
            // the real message id, and if delivery fails the placeholder stays and later calls
            // here do not resend.
            AuthPlayer2.instance.putMessageId(
                    protectedPlayer,
                    chatPlaceholderText(chatPlaceholderIndex & chatPlaceholderIndexMask, chatPlaceholderSeed),
                    ActionKind.CHAT
            );

            // Every text is formatted for this player with no extra arguments; the two button
            // texts are computed below and passed last.
            String footer = LocalizedMessages.format(LoginMessage.CHAT_EMBED_DESCRIPTION, player, new Object[0]);
            String title = LocalizedMessages.format(LoginMessage.CHAT_EMBED_TITLE, player, new Object[0]);
            String link = LocalizedMessages.format(LoginMessage.CHAT_EMBED_THUMBNAIL, player, new Object[0]);
            String type = LocalizedMessages.format(LoginMessage.CHAT_EMBED_COLOR, player, new Object[0]);
            String description = LocalizedMessages.format(LoginMessage.CHAT_PRIMARY_BUTTON, player, new Object[0]);
            String permissionDescription = LocalizedMessages.format(LoginMessage.CHAT_SECONDARY_BUTTON, player, new Object[0]);
            // Both button texts are passed, so buildComponentMessage adds two buttons when both
            // are non-null, or a single button when only one of them is.
            sendEmbed(protectedPlayer, ActionKind.CHAT, uuid, title, footer, link, type, description, permissionDescription);
        }

        // Runs on every call, even when no new message was sent; it maps the Discord user id to
        // the player's name, so a later call for the same id replaces the name stored before.
        ListenerRegistry2.messageCache.put(uuid, player.getName());
    }

    /**
     * This messenger always throws UnsupportedOperationException for action bar prompts, whatever
     * the arguments are.
     */
    @Override
    public void sendActionBar(ProtectedPlayer protectedPlayer, Player player, String action) {
        // unsupported
        throw new UnsupportedOperationException(unsupportedText(unsupportedIndex, unsupportedSeed ^ unsupportedSeedMask));
    }

    /**
     * Parameters map by position: type becomes the embed title, title the description, link the
     * thumbnail and description is parsed as the color; link and description must be non-null
     * because isEmpty and length are called on them.
     */
    private EmbedBuilder createEmbed(String type, String title, String link, String description) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(type);
        builder.setDescription(title);

        // An empty link leaves the embed without a thumbnail.
        if (!link.isEmpty()) {
            builder.setThumbnail(link);
        }

        // Only a text of exactly shortColorLength characters gets the prefix; texts of other
        // lengths go to Color.decode unchanged.
        if (description.length() == shortColorLength) {
            description = colorPrefixText(colorPrefixIndex, colorPrefixSeed ^ colorPrefixSeedMask) + description;
        }

        Color color;
        try {
            // Color.decode reads decimal, 0x, # and leading-zero octal forms, so "#FF8800" gives
            // red 255, green 136 and blue 0; any text it cannot parse gives GRAY instead of an
            // error.
            color = Color.decode(description);
        } catch (NumberFormatException ex) {
            color = Color.GRAY;
        }
        builder.setColor(color);

        return builder;
    }

    @Override
    public void sendMessage(ProtectedPlayer protectedPlayer, Player player, String message) {
        // Unlike sendChat and sendTitle there is no check for an existing message here: every call
        // sends a new embed without buttons, and its id is recorded under ActionKind.TITLE.
        String uuid = protectedPlayer.getDiscordAccount().getUserId();
        // The caller's message is passed as the only format argument to each of the four localized
        // texts.
        String footer = LocalizedMessages.format(LoginMessage.MESSAGE_EMBED_DESCRIPTION, player, new Object[]{message});
        String title = LocalizedMessages.format(LoginMessage.MESSAGE_EMBED_TITLE, player, new Object[]{message});
        String link = LocalizedMessages.format(LoginMessage.MESSAGE_EMBED_THUMBNAIL, player, new Object[]{message});
        String type = LocalizedMessages.format(LoginMessage.MESSAGE_EMBED_COLOR, player, new Object[]{message});
        sendEmbed(protectedPlayer, ActionKind.TITLE, uuid, title, footer, link, type, null, null);
    }

    @Override
    public void sendFormattedMessage(ProtectedPlayer protectedPlayer, Player player, String message) {
        // Works like sendMessage but with the FORMATTED texts; the sent message id is also
        // recorded under ActionKind.TITLE.
        String uuid = protectedPlayer.getDiscordAccount().getUserId();
        String footer = LocalizedMessages.format(LoginMessage.FORMATTED_EMBED_DESCRIPTION, player, new Object[]{message});
        String title = LocalizedMessages.format(LoginMessage.FORMATTED_EMBED_TITLE, player, new Object[]{message});
        String link = LocalizedMessages.format(LoginMessage.FORMATTED_EMBED_THUMBNAIL, player, new Object[]{message});
        String type = LocalizedMessages.format(LoginMessage.FORMATTED_EMBED_COLOR, player, new Object[]{message});
        sendEmbed(protectedPlayer, ActionKind.TITLE, uuid, title, footer, link, type, null, null);
    }

    @Override
    public void sendTitle(ProtectedPlayer protectedPlayer, Player player) {
        // Same flow as sendChat, keyed by ActionKind.TITLE: a placeholder id is stored before
        // sending, so only one prompt goes out until the real id or something else replaces the
        // record.
        String uuid = protectedPlayer.getDiscordAccount().getUserId();
        if (!AuthPlayer2.instance.hasMessage(protectedPlayer, ActionKind.TITLE)) {
            AuthPlayer2.instance.putMessageId(
                    protectedPlayer,
                    titlePlaceholderText(titlePlaceholderIndex, titlePlaceholderSeed ^ titlePlaceholderSeedMask),
                    ActionKind.TITLE
            );

            // Each text is formatted for this player with no extra arguments; the last two feed
            // the primary and secondary buttons.
            String footer = LocalizedMessages.format(LoginMessage.TITLE_EMBED_DESCRIPTION, player, new Object[0]);
            String title = LocalizedMessages.format(LoginMessage.TITLE_EMBED_TITLE, player, new Object[0]);
            String link = LocalizedMessages.format(LoginMessage.TITLE_EMBED_THUMBNAIL, player, new Object[0]);
            String type = LocalizedMessages.format(LoginMessage.TITLE_EMBED_COLOR, player, new Object[0]);
            String description = LocalizedMessages.format(LoginMessage.TITLE_PRIMARY_BUTTON, player, new Object[0]);
            String permissionDescription = LocalizedMessages.format(LoginMessage.TITLE_SECONDARY_BUTTON, player, new Object[0]);
            sendEmbed(protectedPlayer, ActionKind.TITLE, uuid, title, footer, link, type, description, permissionDescription);
        }

        // Runs on every call, like in sendChat, so the cached name follows the most recent player
        // for this Discord user id.
        ListenerRegistry2.messageCache.put(uuid, player.getName());
    }

    @Override
    public boolean isEnabled() {
        // Reflects the last reloadMessages or isSilent result, not a live check of the JDA
        // connection state.
        return running;
    }

    @Override
    @SneakyThrows
    public boolean isSilent() {
        // A graceful shutdown is tried first; if JDA has not stopped within shutdownTimeout
        // seconds, shutdownNow cancels pending requests and the second awaitShutdown waits without
        // a time limit.
        if (jda != null) {
            jda.shutdown();

            // @SneakyThrows lets an InterruptedException from either awaitShutdown escape without
            // a throws clause; when that happens, jda and running below are left unchanged.
            if (!jda.awaitShutdown(shutdownTimeout, TimeUnit.SECONDS)) {
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }

        // Clearing jda also stops the presence task on its next tick and makes sendPrivateMessage
        // throw NullPointerException until reloadMessages connects again.
        jda = null;
        // The stored running value and the returned value are both fixed by their flags and do not
        // depend on whether a session existed.
        running = shutdownState != 0;
        return shutdownResult != 0;
    }

    public void sendEmbed(
            ProtectedPlayer protectedPlayer,
            ActionKind kind,
            String uuid,
            String footer,
            String title,
            String link,
            String type,
            String description,
            String permissionDescription)
    {
        // The six texts are passed on in order, and the success callback replaces any placeholder
        // id with the real Discord message id under the given kind.
        MessageCreateBuilder builder = buildComponentMessage(footer, title, link, type, description, permissionDescription);
        sendPrivateMessage(uuid, builder.build(), message -> AuthPlayer2.instance.putMessageId(protectedPlayer, message.getId(), kind));
    }

    /**
     * jda must be connected, or this throws NullPointerException; the user lookup, channel opening
     * and send are chained asynchronously, so this returns before anything is delivered.
     */
    public void sendPrivateMessage(String userId, MessageCreateData metadata, @Nullable Consumer<Message> onSuccess) {
        // A failed lookup, for example an unknown user id, goes to JDA's default failure handler
        // and onSuccess is never called.
        jda.retrieveUserById(userId).queue((user) -> {
            if (user != null) {
                // A null onSuccess is allowed by the annotation and is handed to queue, where JDA
                // falls back to its default success handling.
                user.openPrivateChannel().queue((channel) -> channel.sendMessage(metadata).queue(onSuccess));
            }
        });
    }

    /**
     * Builds the embed from the first four texts, then picks the action row from the two button
     * texts; when both are null the message carries only the embed.
     */
    public MessageCreateBuilder buildComponentMessage(String type, String title, String link, String description, String permissionButtonText, String discordCodeButtonText) {
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = createEmbed(type, title, link, description);

        builder.setEmbeds(embedBuilder.build());

        // With both texts present, a single row holds a primary and a secondary button; the
        // one-button cases below use their own id texts, so the button ids differ from the
        // two-button layout.
        if (permissionButtonText != null && discordCodeButtonText != null) {
            builder.setComponents(ActionRow.of(
                    Button.primary(primaryButtonIdText(primaryButtonIdIndex, primaryButtonIdSeed ^ primaryButtonIdSeedMask), permissionButtonText),
                    Button.secondary(secondaryButtonIdText(secondaryButtonIdIndex, secondaryButtonIdSeed ^ secondaryButtonIdSeedMask), discordCodeButtonText)
            ));
        } else if (permissionButtonText != null) {
            builder.setComponents(ActionRow.of(Button.primary(
                    primaryOnlyButtonIdText(primaryOnlyButtonIdIndex & primaryOnlyButtonIdIndexMask, primaryOnlyButtonIdSeed), permissionButtonText)
            ));
        } else if (discordCodeButtonText != null) {
            builder.setComponents(ActionRow.of(Button.secondary(
                    secondaryOnlyButtonIdText(secondaryOnlyButtonIdIndex, secondaryOnlyButtonIdSeed ^ secondaryOnlyButtonIdSeedMask), discordCodeButtonText)
            ));
        }

        return builder;
    }

    // Decrypts the string table entry at the given index once and caches it
    private static String a(int keyIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each table entry is decrypted at most once per slot; later calls for the same index
        // return the cached string.
        String out;

        if ((out = decryptedStrings[keyIndex]) != null) {
            return out;
        } else {
            // Callers pass seed already combined with its mask; two more fixed XORs here yield the
            // 64-bit key material.
            long key = seed ^ 0x1C ^ 0x95CFE624_050172DCL;
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The cipher and key factory are looked up on every cache miss, and any failure in
                // these lookups is turned into a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70));
            }

            // The key's eight bytes are taken from most to least significant: for key
            // 0x0102030405060708, i = 3 shifts it to 0x0405060708000000 and the unsigned shift by
            // 56 leaves 0x04, so byteKey becomes 1 to 8 in order.
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (key << i * 8 >>> 56);
            }

            // The IV is eight zero bytes, so the key is the only input that varies between
            // entries.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(byteKey)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64 decoded, decrypted and read as UTF-8, then stored before being
            // returned; a wrong key or corrupt entry throws the declared BadPaddingException or
            // IllegalBlockSizeException and leaves the slot null.
            decryptedStrings[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyIndex])),
                    StandardCharsets.UTF_8);

            return decryptedStrings[keyIndex];
        }
    }

    private static void initEncryptedStrings() {
        try {
            // The table key is derived from this value in the same big-endian way as in a, but
            // without the extra XOR applied there.
            stringTableKey = -8124923477869015641L;
            long key = stringTableKey ^ 0x95cfe624050172dcL;
            // Any failure from these lookups or the init below reaches the catch at the end and is
            // rethrown unchanged.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 call, and a later call
                        // to a decodes the slot from Base64 before decrypting it.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 98, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 98, 69);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 98, 66);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 98, 67);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 98, 65);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 98, 70);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 98, 68);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original Throwable unchanged, checked or not; when thrown from
            // the static block, a non-Error is then wrapped by the JVM in
            // ExceptionInInitializerError and the class cannot be used.
            throw rethrow(throwable);
        }
    }

    /**
     * Resolves a static method of this class by a name built from bytes and a descriptor string,
     * adapts it with asType to the requested type and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordBot.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 7, 70),
                            DiscordBot.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
            // includes the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 7, 65) + name
                    + StringDecoder7.B("", (byte) 7, 66) + methodType.toString(), e);
        }
    }

    static {
        // Static initializers run in textual order, so decodedTextCount and encodedTextCount
        // already hold their values here, and both arrays must exist before initEncryptedStrings
        // writes into them.
        decryptedStrings = new String[decodedTextCount];
        encryptedStrings = new String[encodedTextCount];
        DiscordBot.initEncryptedStrings();
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler allows throwing any
     * Throwable without a throws clause; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by every text accessor; it is looked up once
        // and reused after that.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is looked up with the bootstrapType signature, the one Linkage.site
                // expects when it calls the handle with a lookup, a name and a type.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DiscordBot.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a matching LinkageError and stored, so every
                // later call rethrows that same error instead of retrying the lookup.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Signature (Lookup, String, MethodType) returning Object, matching the three arguments
        // each accessor passes to Linkage.site.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The type (int, long) returning String that every call site must have: Linkage.site
        // checks its target against it, and invokeExact in the accessors requires exactly this
        // static type, so the String cast and the int and long arguments must stay as written.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each of the following resolves its own call site once and decrypts through it
    private static String configMissingText(int index, long seed) {
        // Cell 0 caches the call site for the missing-config message; the first caller links it
        // through Linkage.site, and concurrent first callers all end up using the one site that
        // Linkage.keep stored first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact passes the index and the seed on unchanged; any Throwable from the
            // target, checked or not, is rethrown unchanged by Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tokenPathText(int index, long seed) {
        // Cell 2 backs the primary token path read in reloadMessages; it links and invokes exactly
        // like configMissingText.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String tokenFallbackPathText(int index, long seed) {
        // Cell 3 backs the fallback token path; its index is ANDed with tokenFallbackPathIndexMask
        // at the call site.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String tokenDefaultText(int index, long seed) {
        // Cell 4 backs the default token text, used when neither token path is set.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String emptyTokenEnglishText(int index, long seed) {
        // Cell 5 backs the English empty-token error, chosen when LocalizedMessages.hasFlagSet
        // returns true.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String emptyTokenLocalText(int index, long seed) {
        // Cell 6 backs the other-language empty-token error.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyEnabledPathText(int index, long seed) {
        // Cell 7 backs the config path of the boolean that turns the proxy block on.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyHostPathText(int index, long seed) {
        // Cell 8 backs the proxy host path, read with getStringOrNull.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyPortPathText(int index, long seed) {
        // Cell 9 backs the proxy port path, read with getInt.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyHostPlaceholderText(int index, long seed) {
        // Cell 10 backs the placeholder host text; a host equal to it is treated as not
        // configured.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String systemPropertyKeyText(int index, long seed) {
        // Cell 11 backs the name of the system property set when a proxy is applied.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String systemPropertyValueText(int index, long seed) {
        // Cell 12 backs the value written to that system property.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyUserPathText(int index, long seed) {
        // Cell 13 backs the proxy user name path.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyPasswordPathText(int index, long seed) {
        // Cell 14 backs the proxy password path; both credential paths must be set before an
        // authenticator is installed.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String proxyAuthHeaderText(int index, long seed) {
        // Cell 15 backs the header name that the proxy authenticator fills with the Basic
        // credentials, resolved on each authentication challenge.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String optionNameText(int index, long seed) {
        // Cell 16 backs the slash command option name; its index is ANDed with optionNameIndexMask
        // at the call site.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String optionDescriptionEnglishText(int index, long seed) {
        // Cell 17 backs the English option description.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String optionDescriptionLocalText(int index, long seed) {
        // Cell 18 backs the other-language option description.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandNameText(int index, long seed) {
        // Cell 19 backs the slash command name, the same for both languages.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandDescriptionEnglishText(int index, long seed) {
        // Cell 20 backs the English command description.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String commandDescriptionLocalText(int index, long seed) {
        // Cell 21 backs the other-language command description.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String connectedEnglishText(int index, long seed) {
        // Cell 22 backs the English connected log line.
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String connectedLocalText(int index, long seed) {
        // Cell 23 backs the other-language connected log line.
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String activityPathText(int index, long seed) {
        // Cell 24 backs the primary activity path, read on every presence tick.
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String activityFallbackPathText(int index, long seed) {
        // Cell 25 backs the fallback activity path.
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String activityDefaultText(int index, long seed) {
        // Cell 26 backs the default activity text; if it is empty and neither path is set, the
        // presence task changes only the status.
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String connectFailedEnglishText(int index, long seed) {
        // Cell 27 backs the English connect-failure log line.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String connectFailedLocalText(int index, long seed) {
        // Cell 28 backs the other-language connect-failure log line.
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String chatPlaceholderText(int index, long seed) {
        // Cell 29 backs the placeholder id that sendChat stores before its message is sent.
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String unsupportedText(int index, long seed) {
        // Cell 30 backs the message of the UnsupportedOperationException thrown by sendActionBar.
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String colorPrefixText(int index, long seed) {
        // Cell 31 backs the prefix that createEmbed puts in front of short color texts.
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String primaryButtonIdText(int index, long seed) {
        // Cell 32 backs the primary button id of the two-button row.
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String secondaryButtonIdText(int index, long seed) {
        // Cell 33 backs the secondary button id of the two-button row.
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String primaryOnlyButtonIdText(int index, long seed) {
        // Cell 34 backs the button id used when only the primary button text is given.
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String secondaryOnlyButtonIdText(int index, long seed) {
        // Cell 35 backs the button id used when only the secondary button text is given.
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String titlePlaceholderText(int index, long seed) {
        // Cell 36 backs the placeholder id that sendTitle stores; it is the last cell, so the
        // array needs 37 slots.
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Holds the linked call site (or the linkage failure) of one cell
    private static final class Linkage {
        /**
         * One slot per cell index 0 to 36: slot 1 holds the bootstrap handle and the others hold
         * one call site per text accessor; an empty slot means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        /**
         * Either a linked object or an error is meaningful: keep is called with a value and no
         * error on success, and with no value and an error on failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first Linkage stored for a cell survives; a thread that loses the race drops
         * its own object and returns the winner's, so all callers share one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every get, so a cell that failed to link never
            // tries again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the expected type, in that order, which is
         * why the target type is compared with arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite, or whose target type differs from the
                // expected type, is rejected before it can be stored in a cell.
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
                // The handle must take at least two parameters, with a Lookup first, before it is
                // called with the arguments.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2], which casts it to that type or fails with an exception that is
                // then wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already carried as the cause is returned as is instead of being
            // wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the instanceof checks below each
            // replace it with the error matching access, method or field failures.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself, so the stack trace always reaches the first failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: the accessors write throw
         * Linkage.pass(thrown) so that the compiler sees every path end in a throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
