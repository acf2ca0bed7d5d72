/*
 * Connects the login plugin to a Discord bot through JDA. reloadState builds and logs in the
 * client, optionally behind an HTTP proxy, registers one slash command and starts a presence
 * refresh every five seconds; isDefaultAllowed shuts the client down and clears the enabled flag.
 * Join and leave events send a direct message with an embed and up to two buttons, guarded by an
 * entry in MessageRegistry.security, and the sent message's id then replaces that entry; command
 * and event notices go the same route without buttons or guard. Setting names, button ids and log
 * texts come from a 36-entry ciphertext table that a(int, long) decrypts on first use, reached
 * through call sites memoized per slot in CallSiteLinker.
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

/**
 * Holds one JDA client per instance, while the MessageRegistry.security and NameListener.names
 * maps it writes to are static and so shared with any other code that uses them.
 */
public class PendingTask implements AuthHandler {

    // Passed with every string index; a(int, long) mixes it into the DES key of the string table.
    private static final long STRING_KEY = 0x12a104799cc4d930L;

    /**
     * Plain-text cache filled lazily by a(int, long); a null slot means that string id has not
     * been decrypted yet.
     */
    private static final String[] decryptedStrings = new String[36];
    /**
     * Base64 ciphertexts indexed by string id 0 to 35, filled by decryptStrings in the static
     * initializer; a(int, long) reads them, so no id can be resolved before class initialization
     * has finished.
     */
    private static final String[] encryptedStrings = new String[36];
    /**
     * Assigned in decryptStrings and combined there with a constant to form the key its cipher is
     * initialized with.
     */
    private static long keySeed;

    static {
        // Runs once when the class loads; a failure escapes through rethrow, so the class fails to
        // initialize and later uses of it fail too.
        decryptStrings();
    }

    /**
     * Null until reloadState gets past awaitReady, and set back to null by isDefaultAllowed; the
     * presence task polls it to know when to stop, and sendPrivateMessage dereferences it without
     * a check.
     */
    private JDA jda;

    private final AuthPlugin config;
    private final Environment environment;

    /**
     * Becomes true only after the client is ready and the slash command has been queued; any of
     * the caught startup failures and isDefaultAllowed set it back to false.
     */
    private boolean enabled;

    public PendingTask(AuthPlugin config, Environment environment) {
        this.config = config;
        this.environment = environment;
    }

    public JDA getJda() {
        return jda;
    }

    public AuthPlugin getConfig() {
        return config;
    }

    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public void onPlayerJoin(AccountSettings settings, Sender sender) {
        // The login name is handed to retrieveUserById in sendPrivateMessage, so it has to hold a
        // Discord user id for the lookup to find anyone.
        String loginName = settings.getLoginName().getText();

        // The check and the placeholder put happen synchronously, before the asynchronous send
        // starts, so a second join for the same settings while the message is in flight already
        // finds the entry and sends nothing; when the send completes, the callback replaces the
        // placeholder text with the message id.
        if (!MessageRegistry.security.contains(settings, ModeType.MODE_C)) {
            MessageRegistry.security.put(settings, siteString4(25, STRING_KEY), ModeType.MODE_C);

            // Every text is formatted for this sender; passing both button labels asks
            // buildMessage for the two-button row.
            String description = MessageSender.format(MessageKey.JOIN_DESCRIPTION, sender);
            String title = MessageSender.format(MessageKey.JOIN_TITLE, sender);
            String imageUrl = MessageSender.format(MessageKey.JOIN_THUMBNAIL, sender);
            String colorString = MessageSender.format(MessageKey.JOIN_COLOR, sender);

            String primaryLabel = MessageSender.format(MessageKey.JOIN_PRIMARY_BUTTON, sender);
            String secondaryLabel = MessageSender.format(MessageKey.JOIN_SECONDARY_BUTTON, sender);

            sendEmbedToChannel(settings, ModeType.MODE_C, loginName, title, description, imageUrl, colorString, primaryLabel, secondaryLabel);
        }

        // Recorded whether or not a message was sent, so the map keeps the latest sender name for
        // this login even on repeated joins.
        NameListener.names.put(loginName, sender.getName());
    }

    @Override
    public void onPlayerLeave(AccountSettings settings, Sender sender) {
        String loginName = settings.getLoginName().getText();

        // Same guard as in onPlayerJoin but under MODE_B; onPlayerCommand and onPlayerEvent also
        // store their sent message ids under MODE_B through sendEmbedToChannel's callback.
        if (!MessageRegistry.security.contains(settings, ModeType.MODE_B)) {
            MessageRegistry.security.put(settings, siteString6(26, STRING_KEY), ModeType.MODE_B);

            String description = MessageSender.format(MessageKey.LEAVE_DESCRIPTION, sender);
            String title = MessageSender.format(MessageKey.LEAVE_TITLE, sender);
            String imageUrl = MessageSender.format(MessageKey.LEAVE_THUMBNAIL, sender);
            String color = MessageSender.format(MessageKey.LEAVE_COLOR, sender);
            String primaryLabel = MessageSender.format(MessageKey.LEAVE_PRIMARY_BUTTON, sender);
            String secondaryLabel = MessageSender.format(MessageKey.LEAVE_SECONDARY_BUTTON, sender);

            sendEmbedToChannel(settings, ModeType.MODE_B, loginName, title, description, imageUrl, color, primaryLabel, secondaryLabel);
        }

        NameListener.names.put(loginName, sender.getName());
    }

    @Override
    public void onPlayerMessage(AccountSettings settings, Sender sender, String message) {
        // Always throws; chat messages are not handled here, so whatever dispatches player
        // messages must not route them to this method.
        throw new UnsupportedOperationException(siteString5(24, STRING_KEY));
    }

    @Override
    public void onPlayerCommand(AccountSettings settings, Sender sender, String command) {
        String loginName = settings.getLoginName().getText();
        // The command text is an extra argument to every format call; both labels are null, so
        // buildMessage adds no button row, and with no registry guard each command produces its
        // own message.
        String description = MessageSender.format(MessageKey.COMMAND_DESCRIPTION, sender, command);
        String title = MessageSender.format(MessageKey.COMMAND_TITLE, sender, command);
        String imageUrl = MessageSender.format(MessageKey.COMMAND_THUMBNAIL, sender, command);
        String colorString = MessageSender.format(MessageKey.COMMAND_COLOR, sender, command);
        sendEmbedToChannel(settings, ModeType.MODE_B, loginName, title, description, imageUrl, colorString, null, null);
    }

    @Override
    public void onPlayerEvent(AccountSettings settings, Sender sender, String type) {
        String loginName = settings.getLoginName().getText();
        // Same flow as onPlayerCommand with the event type as the extra format argument, again
        // with no buttons and no guard.
        String description = MessageSender.format(MessageKey.EVENT_DESCRIPTION, sender, type);
        String title = MessageSender.format(MessageKey.EVENT_TITLE, sender, type);
        String imageUrl = MessageSender.format(MessageKey.EVENT_THUMBNAIL, sender, type);
        String colorString = MessageSender.format(MessageKey.EVENT_COLOR, sender, type);
        sendEmbedToChannel(settings, ModeType.MODE_B, loginName, title, description, imageUrl, colorString, null, null);
    }

    public MessageCreateBuilder buildMessage(String title, String description, String imageUrl,
                                             String color, String primaryLabel, String secondaryLabel) {
        // Each label controls its own button: with both, one row holds the primary then the
        // secondary button; with one, a single-button row; with neither, the message carries only
        // the embed.
        boolean button = primaryLabel != null;
        boolean deleteButton = secondaryLabel != null;
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = buildEmbed(title, description, imageUrl, color);
        builder.setEmbeds(embedBuilder.build());
        if (button && deleteButton) {
            // Button custom ids are table entries 28 to 31, so the id a click carries depends on
            // which labels were present: the primary button is entry 28 next to a secondary one
            // but entry 30 when alone, and the secondary is entry 29 or 31.
            builder.setComponents(
                    ActionRow.of(
                            Button.primary(siteString0(28, STRING_KEY), primaryLabel),
                            Button.secondary(siteString1(29, STRING_KEY), secondaryLabel)));
        } else if (button) {
            builder.setComponents(ActionRow.of(Button.primary(siteString2(30, STRING_KEY), primaryLabel)));
        } else if (deleteButton) {
            builder.setComponents(ActionRow.of(Button.secondary(siteString3(31, STRING_KEY), secondaryLabel)));
        }

        return builder;
    }

    /**
     * Embed-only form: both labels null, so buildMessage takes its no-button path.
     */
    public MessageCreateBuilder buildSimpleMessage(String title, String description, String imageUrl, String color) {
        return buildMessage(title, description, imageUrl, color, null, null);
    }

    /**
     * imageUrl and color must be non-null, because isEmpty and length are called on them directly.
     */
    private EmbedBuilder buildEmbed(String title, String description, String imageUrl, String color) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setDescription(description);

        // An empty URL leaves the thumbnail unset instead of passing an empty link to the embed.
        if (!imageUrl.isEmpty()) {
            builder.setThumbnail(imageUrl);
        }

        // A bare six-digit colour gets a prefix before decoding
        if (color.length() == 6) {
            color = siteString7(27, STRING_KEY) + color;
        }

        Color colorAWT;
        try {
            // Color.decode goes through Integer.decode, so an unprefixed value such as abc throws
            // and falls to gray; only values of exactly six characters get the table prefix, so a
            // five- or seven-character value is decoded just as given.
            colorAWT = Color.decode(color);
        } catch (NumberFormatException e) {
            // Any value Color.decode rejects, including one that is still malformed after
            // prefixing, yields a gray embed instead of failing the send.
            colorAWT = Color.GRAY;
        }

        builder.setColor(colorAWT);
        return builder;
    }

    @Override
    public boolean isDefaultAllowed() {
        // Tries a graceful shutdown first; if it has not finished within three seconds,
        // shutdownNow cancels pending requests and the second awaitShutdown waits with no limit,
        // so this call can block until the client has fully stopped.
        if (jda != null) {
            jda.shutdown();
            if (!jda.awaitShutdown(3L, TimeUnit.SECONDS)) {
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }
        // Clearing jda is what makes the repeating presence task started in reloadState cancel
        // itself on its next tick; the method returns true even when no client was running.
        jda = null;
        enabled = false;
        return true;
    }

    @Override
    public void reloadState() {
        // The API key and the proxy settings are all read from this index, so without one there is
        // nothing to start from.
        CommandIndex index = environment.getCommandIndex();
        if (index == null) {
            throw new IllegalStateException(this + siteString8(0, STRING_KEY));
        }

        // The key comes from the first setting, falling back to the second and then to a table
        // default; an empty result logs an error and returns with jda and enabled left as they
        // were, and nothing here shuts down a client that is already running.
        String apiKey = index.getWithDefault(siteString9(1, STRING_KEY),
                index.getWithDefault(siteString10(2, STRING_KEY), siteString11(3, STRING_KEY)));

        // The online-mode flag only chooses between two variants of each log line and of the
        // command descriptions.
        boolean onlineMode = MessageSender.isOnlineMode();
        if (apiKey.isEmpty()) {
            AuditLogger.error(onlineMode ? siteString12(4, STRING_KEY) : siteString13(5, STRING_KEY), new Object[0]);
            return;
        }

        // The builder is prepared before JDA is built because it is handed to
        // setHttpClientBuilder, so the proxy and its authenticator apply to the client's HTTP
        // calls.
        OkHttpClient.Builder okBuilder = IOUtil.newHttpClientBuilder();
        // A proxy is set only when the index holds the proxy setting and the host is non-empty and
        // differs from a table value; otherwise the client connects directly, and the port that
        // was read goes unused.
        if (index.contains(siteString14(6, STRING_KEY))) {
            String host = index.getOptional(siteString15(7, STRING_KEY));
            int port = index.getInt(siteString16(8, STRING_KEY));
            if (host != null && !host.isEmpty() && !siteString17(9, STRING_KEY).equals(host)) {
                // A system property is JVM-wide, so this setting reaches every component in the
                // process that reads it, not only this client.
                System.setProperty(siteString18(10, STRING_KEY), siteString19(11, STRING_KEY));
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                okBuilder.proxy(proxy);

                // Authentication is added only when both username and password are present; one
                // without the other leaves the proxy unauthenticated.
                String username = index.getOptional(siteString20(12, STRING_KEY));
                String password = index.getOptional(siteString21(13, STRING_KEY));
                if (username != null && password != null) {
                    // OkHttp calls this when the proxy answers with an authentication challenge;
                    // the request is retried with a basic credentials header built from the
                    // captured username and password.
                    okBuilder.proxyAuthenticator((route, response) -> {
                        return response.request().newBuilder()
                                .header(siteString22(35, STRING_KEY), Credentials.basic(username, password))
                                .build();
                    });
                }
            }
        }

        try {
            // awaitReady blocks the calling thread until the login completes and can throw
            // InterruptedException; NameListener receives this handler and the plugin config, so
            // it can reach the client through getJda.
            jda = JDABuilder.createDefault(apiKey)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE)
                    .setHttpClientBuilder(okBuilder)
                    .addEventListeners(new NameListener(config, this))
                    .build()
                    .awaitReady();

            // Registers one slash command with a single string option; queue sends it
            // asynchronously, so a rejected registration is not reported through the catch below.
            CommandListUpdateAction commands = jda.updateCommands();
            commands.addCommands(Commands.slash(siteString26(14, STRING_KEY), onlineMode
                            ? siteString27(15, STRING_KEY) : siteString28(16, STRING_KEY))
                    .addOption(OptionType.STRING, siteString23(17, STRING_KEY), onlineMode
                            ? siteString24(18, STRING_KEY) : siteString25(19, STRING_KEY))
            ).queue();

            AuditLogger.info(onlineMode ? siteString29(20, STRING_KEY) : siteString30(21, STRING_KEY), new Object[0]);

            enabled = true;
            // Runs on the plugin scheduler at once and then every five seconds, reading the
            // activity text from the index on each tick, so a changed setting shows up within five
            // seconds without a reload.
            config.getScheduler(true).scheduleAtFixedRate(task -> {
                if (jda == null) {
                    task.cancel();
                    return;
                }

                Presence presence = jda.getPresence();
                String activity = index.getWithDefault(siteString31(32, STRING_KEY),
                        index.getWithDefault(siteString32(33, STRING_KEY), siteString33(34, STRING_KEY)));
                // An empty activity leaves whatever activity was set before in place, while the
                // status is reset to online on every tick regardless.
                if (!activity.isEmpty()) {
                    presence.setActivity(Activity.playing(activity));
                }
                presence.setStatus(OnlineStatus.ONLINE);

            }, 0L, 5L, TimeUnit.SECONDS);

        } catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
            // Only these three exception types are caught; jda keeps its previous value when build
            // or awaitReady throws, because the assignment never happens, but a failure in
            // updateCommands leaves the new client assigned.
            enabled = false;
            AuditLogger.error(onlineMode ? siteString34(22, STRING_KEY) : siteString35(23, STRING_KEY), e, new Object[0]);
        }
    }

    public void sendEmbedToChannel(AccountSettings settings, ModeType mode, String loginName,
                                   String title, String description, String imageUrl, String colorString,
                                   String primaryLabel, String secondaryLabel) {
        // The callback stores the sent message's id under the given mode, replacing any
        // placeholder the caller wrote before sending.
        MessageCreateData data = buildMessage(title, description, imageUrl, colorString, primaryLabel, secondaryLabel).build();
        sendPrivateMessage(loginName, data, message -> MessageRegistry.security.put(settings, message.getId(), mode));
    }

    public void sendPrivateMessage(String loginName, MessageCreateData data, @Nullable Consumer<Message> callback) {
        // Requires a live client: jda is dereferenced directly, so calling this before reloadState
        // succeeds or after isDefaultAllowed throws a NullPointerException. The lookup, channel
        // opening and send are each queued, so this returns at once and the callback runs later on
        // a JDA thread.
        jda.retrieveUserById(loginName).queue(user -> {
            // A null user is skipped silently and the callback never runs, so a placeholder
            // written before the send stays in the registry.
            if (user != null) {
                user.openPrivateChannel().queue(channel -> channel.sendMessage(data).queue(callback));
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // Bootstrap of the string call sites: binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name built from a one-byte array and a
        // descriptor from StringDecoder7, wraps it in a MutableCallSite and adapts it with asType
        // to the type requested; any failure becomes a RuntimeException naming the requested name
        // and type.
        try {
            return new MutableCallSite(lookup.findStatic(PendingTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 35, 70), PendingTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 35, 67) + name + StringDecoder7.E("", (byte) 35, 69) + type.toString(), e);
        }
    }

    /**
     * Derives an eight-byte DES key from keySeed, initializes a cipher with it and an all-zero IV,
     * then fills encryptedStrings; the loop bound is 1, so only case 0 runs, and it writes all 36
     * entries.
     */
    private static void decryptStrings() {
        try {
            keySeed = 1342359084300818732L;
            long key = keySeed ^ 0xa559c3115defe023L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory ke = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte i holds bits 63-8i down to 56-8i, so a key of
            // 0x0102030405060708 would give the bytes 01 through 08 in order.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, ke.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int prime = 1;
            for (int i = 0; i < prime; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows the original throwable unchecked, without wrapping it here, so it leaves
            // the static initializer as the class initialization failure.
            throw rethrow(e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one table entry
    private static String a(int stringId, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The string id is not mixed into the key, so for a given keyBits every id decrypts with
        // the same key; every caller in the class passes STRING_KEY.
        long key = keyBits ^ 28L ^ 0xa559c3115defe023L;
        // Decrypts only on a cache miss; there is no lock, so two threads missing together each
        // decrypt and both store the same text.
        if (decryptedStrings[stringId] == null) {
            Cipher ciph;
            SecretKeyFactory ke;
            try {
                ciph = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                ke = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key-factory lookup failures become an unchecked exception carrying a
                // table message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69));
            }
            // Same big-endian byte split as in decryptStrings, giving the key bytes for
            // DESKeySpec.
            byte[] box = new byte[8];
            box[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                box[i] = (byte) (key << i * 8 >>> 56);
            }
            ciph.init(Cipher.DECRYPT_MODE, ke.generateSecret(new DESKeySpec(box)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with the zero IV and reads the
            // plaintext as UTF-8; an id outside 0 to 35 already throws
            // ArrayIndexOutOfBoundsException at the cache check.
            decryptedStrings[stringId] = new String(ciph.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * The cast to T is erased at run time, so Java lets a checked exception leave without being
     * declared and it propagates unchanged; the return type lets callers write throw rethrow(e) so
     * the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Memoized outcome of resolving one method handle or call site: either a value or a
     * LinkageError, stored once per slot of cells so later calls reuse it instead of resolving
     * again.
     */
    private static final class CallSiteLinker {
        /**
         * 37 slots: slot 0 for siteString0, slot 1 for the bootstrap handle, and slot n+1 for
         * siteString n with n from 1 to 35.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race the first cell stored wins
         * and every caller gets that same cell back from the get that follows.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        /**
         * A stored failure is rethrown on every call, so a slot that failed to link keeps failing
         * the same way rather than trying again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), requires a CallSite whose target type
         * equals the requested type, and wraps any non-Error throwable in BootstrapMethodError;
         * Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; this equality is what lets the later
                // invokeExact in the siteString methods match the target.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects a bootstrap taking fewer than two parameters or not taking a Lookup first,
         * invokes it, then passes the result through an identity handle of the class in args[2],
         * so a result of the wrong type fails as ClassCastException wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError and anything else to IncompatibleClassChangeError, with the original's
         * cause, or the original itself when it has none, attached as cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the siteString methods so a checked exception
         * from invokeExact leaves them without a throws clause.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Resolves the bootstrap method once into slot 1; a lookup failure is stored as a
     * LinkageError, so every siteString method still needing to link fails with that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PendingTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The usual invokedynamic bootstrap shape, (Lookup, String, MethodType) returning Object,
     * matching the parameters of c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * (int, long)String, the shape of a(int, long); invokeExact in the siteString methods must
     * match it exactly, so changing those parameters or the String casts makes every call fail
     * with WrongMethodTypeException.
     */
    private static MethodType siteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Returns table text for id a0: on first use it links a call site into slot 0, caching a link
     * failure as well, then invokes the target with the id and key; the other siteString methods
     * repeat this pattern, each with its own slot.
     */
    private static String siteString0(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static types int and long and the String cast; any
            // throwable from the target is rethrown unchecked through pass.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 2; from here on siteString n uses slot n+1, because slot 1 holds the bootstrap handle.
     * buildMessage passes id 29 for the secondary button beside a primary one.
     */
    private static String siteString1(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString2(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString3(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 5; onPlayerJoin passes id 25 for the placeholder value written to the registry before
     * sending.
     */
    private static String siteString4(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 6; onPlayerMessage passes id 24 for its exception message.
     */
    private static String siteString5(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 7; onPlayerLeave passes id 26 for its placeholder value.
     */
    private static String siteString6(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 8; buildEmbed passes id 27 for the prefix added to six-character colours.
     */
    private static String siteString7(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 9; reloadState passes id 0 for the text appended to the missing-index exception.
     */
    private static String siteString8(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 10; reloadState passes id 1, the first setting tried for the API key.
     */
    private static String siteString9(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString10(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 12; id 3 is the default used when neither API key setting is present.
     */
    private static String siteString11(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString12(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString13(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 15; id 6 is the setting whose presence turns on the proxy branch.
     */
    private static String siteString14(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString15(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString16(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 18; id 9 is the host value that disables the proxy even when the setting is present.
     */
    private static String siteString17(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 19; ids 10 and 11 through this and the next method give the system property name and
     * value set before the proxy is applied.
     */
    private static String siteString18(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString19(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString20(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString21(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 23; the proxy authenticator passes id 35 for the header name that carries the
     * credentials.
     */
    private static String siteString22(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 24; id 17 names the slash command's string option, whose description is id 18 or 19
     * depending on online mode.
     */
    private static String siteString23(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString24(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString25(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 27; id 14 is the slash command name, with description id 15 or 16.
     */
    private static String siteString26(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString27(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString28(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 30; ids 20 and 21, through this and the next method, are the success log lines for
     * online and offline mode.
     */
    private static String siteString29(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString30(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 32; the presence task passes id 32, the first setting tried for the activity text,
     * falling back to id 33 and then id 34.
     */
    private static String siteString31(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString32(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String siteString33(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 35; ids 22 and 23, through this and the next method, are the error log lines used when
     * startup fails.
     */
    private static String siteString34(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 36, the last of the 37 cells, so no further siteString method can be added without
     * enlarging cells.
     */
    private static String siteString35(int a0, long a1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

}
