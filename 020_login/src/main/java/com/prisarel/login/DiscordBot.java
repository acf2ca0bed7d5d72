/*
 * Runs a Discord bot for the login flow and sends account prompts to players as private messages.
 * reset reads the token and an optional proxy from the plugin's configuration, builds the client
 * with a SessionRegistry listener, registers one slash command and starts a presence refresh every
 * five seconds; isEnabled shuts the client down and isPending reports whether start-up succeeded.
 * The prompt and notice methods translate texts for the player, build an embed with up to two
 * buttons, and record the sent message id per account and kind in Argon2Mode.sessions.
 * Configuration keys, log texts and other fixed strings come from an encrypted table that is
 * decrypted one entry at a time on first use, through call sites linked lazily and kept in Linkage
 * cells.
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

import lombok.Getter;
import lombok.SneakyThrows;

/**
 * Implements LoginHandler on top of a single JDA client held in jda. The client exists only
 * between a successful reset and the next isEnabled call, so every prompt or notice that reaches
 * sendPrivateMessage depends on that window.
 */
public class DiscordBot implements LoginHandler {

    // key passed with every lookup of the encrypted string table
    private static final long STRING_KEY = Long.reverse(7951871480422969196L);
    /**
     * Set once in loadStrings and mixed with a fixed constant to form the key bytes used there;
     * nothing else in this class reads it.
     */
    private static long initKey;
    /**
     * Decrypted strings by table index, filled lazily by a; a null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] stringCache;
    /**
     * Base64 text of each encrypted entry, indexed 0 to 35, filled once by loadStrings and only
     * read afterwards by a.
     */
    private static String[] encryptedStrings;

    static {
        // Both arrays must be allocated before loadStrings runs, because it writes straight into
        // encryptedStrings. Any exception thrown from this block reaches the JVM as
        // ExceptionInInitializerError and leaves the class unusable.
        stringCache = new String[36];
        encryptedStrings = new String[36];
        loadStrings();
    }

    /**
     * Source of the ConfigFileReader that reset reads the token, proxy and activity settings from.
     */
    @Getter
    private final PlayerAttachment plugin;
    /**
     * Provides the scheduler for the presence task and is passed to the SessionRegistry listener
     * together with this handler.
     */
    @Getter
    private final LoginPlugin config;
    /**
     * Null until a reset gets through awaitReady, and set back to null by isEnabled. The presence
     * task uses that null to stop itself.
     */
    @Getter
    private JDA jda;
    /**
     * True only after reset has registered the command. It is cleared by a failed start or by
     * isEnabled, and isPending returns it.
     */
    private boolean connected;

    /**
     * Stores the two collaborators only. No connection is made until reset is called.
     */
    public DiscordBot(LoginPlugin config, PlayerAttachment plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    /**
     * Starts the bot: it reads the token, optionally routes HTTP through a proxy, blocks until the
     * client is ready, registers the slash command and schedules the presence refresh. An empty
     * token logs a warning and returns without touching jda or connected. Only
     * InterruptedException, IllegalArgumentException and IllegalStateException from the start-up
     * are caught and logged; any other exception propagates to the caller.
     */
    @Override
    public void reset() {
        ConfigFileReader config = plugin.getConfig();
        // A missing configuration is a hard error rather than a logged warning, and the message
        // starts with this handler's toString.
        if (config == null) {
            throw new IllegalStateException(this + linkString6(0, STRING_KEY));
        }

        // The first key wins; if it is absent, the second key is used, and if both are absent, the
        // table default applies. An explicitly empty value under the first key still counts as
        // present and ends in the empty-token branch below.
        String token = config.getString(linkString7(1, STRING_KEY),
                config.getString(linkString8(2, STRING_KEY), linkString9(3, STRING_KEY)));

        // Chooses between two variants of every log line and command description used below. It is
        // read once per reset, so both the registration and the error log use the same variant.
        boolean secondClass = Messenger2.isSecondaryFlagSet();
        // Without a token there is nothing to connect with. The early return leaves any client
        // from an earlier reset in place.
        if (token.isEmpty()) {
            Logger2.warn(secondClass ? linkString10(4, STRING_KEY) : linkString11(5, STRING_KEY), new Object[0]);
            return;
        }

        // The builder is handed to JDABuilder below, so the proxy and authenticator set here apply
        // to the bot's REST traffic.
        OkHttpClient.Builder httpClient = IOUtil.newHttpClientBuilder();
        // The proxy is used only when the flag is on and a usable host is given. Otherwise the
        // default builder is used as is.
        if (config.getBoolean(linkString12(6, STRING_KEY))) {
            String proxyHost = config.getOptionalString(linkString13(7, STRING_KEY));
            int proxyPort = config.getInt(linkString14(8, STRING_KEY));

            // Null, empty, and one specific table value for the host all mean no proxy. The port
            // is read even when the host is then rejected.
            if (proxyHost != null && !proxyHost.isEmpty() && !linkString15(9, STRING_KEY).equals(proxyHost)) {
                // This system property is global to the JVM, so setting it affects every other
                // user of the Java networking stack in the process, not only this client.
                System.setProperty(linkString16(10, STRING_KEY), linkString17(11, STRING_KEY));
                httpClient.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));

                String proxyUser = config.getOptionalString(linkString18(12, STRING_KEY));
                String proxyPassword = config.getOptionalString(linkString19(13, STRING_KEY));
                // Authentication is added only when both user and password are present. A user
                // without a password gives an unauthenticated proxy.
                if (proxyUser != null && proxyPassword != null) {
                    // When the proxy rejects a request, OkHttp calls this authenticator, which
                    // rebuilds the same request with a header whose value is Credentials.basic of
                    // the user and password, so the retry carries HTTP Basic credentials.
                    httpClient.proxyAuthenticator((route, response) -> response.request().newBuilder()
                            .header(linkString20(35, STRING_KEY), Credentials.basic(proxyUser, proxyPassword))
                            .build());
                }
            }
        }

        // awaitReady blocks this thread until the client has logged in. jda is assigned only after
        // it returns, so a failed start leaves the previous value in jda.
        try {
            // Criar uma nova instancia do bot
            jda = JDABuilder.createDefault(token)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE)
                    .setHttpClientBuilder(httpClient)
                    .addEventListeners(
                            new SessionRegistry(this.config, this)
                        )
                    .build().awaitReady();

            // updateCommands replaces the bot's whole global command list with the single command
            // added here. Any command registered elsewhere under this bot is dropped, and queue
            // sends the request without waiting for it.
            CommandListUpdateAction commands = jda.updateCommands();
            commands.addCommands(
                    Commands.slash(linkString24(14, STRING_KEY),
                                    (secondClass ? linkString25(15, STRING_KEY) : linkString26(16, STRING_KEY)))
                            .addOption(OptionType.STRING, linkString21(17, STRING_KEY),
                                    (secondClass ? linkString22(18, STRING_KEY) : linkString23(19, STRING_KEY)))
            ).queue();
            // Logged before connected is set; the log line only confirms that the client became
            // ready and the command request was queued.
            Logger2.info(secondClass ? linkString27(20, STRING_KEY) : linkString28(21, STRING_KEY), new Object[0]);

            // Each reset schedules its own repeating task; a task ends only when it sees jda null
            // on a tick. The first tick runs immediately because the initial delay is 0.
            connected = true;
            // refreshes the bot's presence every five seconds until it is shut down
            this.config.getScheduler(true).repeat(task -> {
                // After isEnabled has set jda to null, the next tick cancels this task, so
                // shutdown needs no separate handle to stop it.
                if (jda == null) {
                    task.cancel();
                    return;
                }
                Presence presence = jda.getPresence();
                // The activity is read again on every tick from the reader captured at reset, so
                // it uses the same two-key fallback as the token.
                String activity = config.getString(linkString29(32, STRING_KEY),
                        config.getString(linkString30(33, STRING_KEY), linkString31(34, STRING_KEY)));
                // An empty activity leaves whatever activity the bot already shows. Only the
                // status is re-applied on every tick.
                if (!activity.isEmpty()) {
                    presence.setActivity(Activity.playing(activity));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException ex) {
            // Marks the bot as not connected so isPending reports false. The exception is passed
            // to the logger together with the message.
            connected = false;
            Logger2.error(secondClass ? linkString32(22, STRING_KEY) : linkString33(23, STRING_KEY), ex,
                    new Object[0]);
        }
    }

    /**
     * Same as buildMessageWithButtons with no buttons, so the result carries only the embed.
     */
    public MessageCreateBuilder buildMessage(String title, String description, String thumbnail, String color) {
        return buildMessageWithButtons(title, description, thumbnail, color, null, null);
    }

    /**
     * Puts the embed from buildEmbed into a new builder and adds one action row when at least one
     * button label is non-null. The caller builds and sends the result; title, description,
     * thumbnail and color follow buildEmbed's rules.
     */
    public MessageCreateBuilder buildMessageWithButtons(String title, String description,
                                                        String thumbnail, String color,
                                                        String primaryButton, String secondaryButton) {
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = buildEmbed(title, description, thumbnail, color);
        builder.setEmbeds(embedBuilder.build());

        // With both labels, both buttons go into one row; their ids come from table entries 28 and
        // 29, which differ from the ids used for single buttons.
        if (primaryButton != null && secondaryButton != null) {
            builder.setComponents(
                    ActionRow.of(
                            Button.primary(linkString0(28, STRING_KEY), primaryButton),
                            Button.secondary(linkString1(29, STRING_KEY), secondaryButton)
                    )
            );
        } else if (primaryButton != null) {
            // With only the primary label, the row holds one primary button whose id comes from
            // table entry 30.
            builder.setComponents(
                    ActionRow.of(
                            Button.primary(linkString2(30, STRING_KEY), primaryButton)
                    )
            );
        } else if (secondaryButton != null) {
            // With only the secondary label, the row holds one secondary button whose id comes
            // from table entry 31.
            builder.setComponents(
                    ActionRow.of(
                            Button.secondary(linkString3(31, STRING_KEY), secondaryButton)
                    )
            );
        }
        // With neither label set, no components are added and the message carries only the embed.
        return builder;
    }

    /**
     * Builds the embed from the given texts. thumbnail and color must not be null, since both are
     * dereferenced before any check.
     */
    private EmbedBuilder buildEmbed(String title, String description, String thumbnail,
                                                   String color) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setDescription(description);

        // An empty thumbnail means no thumbnail; any other value is passed to the embed as given.
        if (!thumbnail.isEmpty()) {
            builder.setThumbnail(thumbnail);
        }

        // Exactly six characters gets a prefix from table entry 27 before decoding; any other
        // length reaches Color.decode unchanged, so "#FF0000", with seven characters, is decoded
        // directly.
        if (color.length() == 6) {
            color = linkString34(27, STRING_KEY) + color;
        }

        Color decoded;
        try {
            // Color.decode accepts only the numeric forms it knows. An input such as "red" or an
            // empty string throws NumberFormatException and falls back to gray instead of failing
            // the message.
            decoded = Color.decode(color);
        } catch (NumberFormatException ex) {
            decoded = Color.GRAY;
        }

        builder.setColor(decoded);
        return builder;
    }

    /**
     * Shuts the client down rather than querying it. It tries a graceful shutdown for up to three
     * seconds, then forces it and waits without limit. It always returns true; SneakyThrows lets
     * InterruptedException from the waits escape unchecked.
     */
    @Override
    @SneakyThrows
    public boolean isEnabled() {
        if (jda != null) {
            jda.shutdown();
            // awaitShutdown with a timeout returns false when the client is still running after
            // three seconds, which leads to the forced path below.
            if (!jda.awaitShutdown(3L, TimeUnit.SECONDS)) { // timeout
                // shutdownNow cancels pending requests; the following awaitShutdown has no timeout
                // and blocks until the client has fully stopped.
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }
        // Cleared even when jda was already null, so calling this again is harmless. The presence
        // task sees the null and cancels itself on its next tick.
        jda = null;
        connected = false;
        // The result does not depend on whether a client existed or how it stopped.
        return true;
    }

    /**
     * Sends the success prompt with two buttons once per account and kind, and maps the Discord
     * user id to the player's name on every call.
     */
    @Override
    public void sendSuccessPrompt(Account account, Player2 player) {
        // The account record's name is used as the Discord user id that sendPrivateMessage looks
        // up.
        String userId = account.getRecord().getName();
        // If the account already has a SUCCESS entry, nothing is sent and only the name mapping
        // below is refreshed.
        if (!Argon2Mode.sessions.contains(account, ListenerKindEnum.SUCCESS)) {
            // A marker from table entry 25 is recorded before the asynchronous send. If contains
            // reflects what send stored, a repeat call made before Discord answers is skipped; the
            // message id is recorded later by sendAccountEvent's callback.
            Argon2Mode.sessions.send(account, linkString35(25, STRING_KEY), ListenerKindEnum.SUCCESS);

            // All six texts are translated for this player with no format arguments. The color
            // text must suit buildEmbed, or the embed falls back to gray.
            String description = Messenger2.translateFor(MessageKey.mask, player, new Object[0]);
            String title = Messenger2.translateFor(MessageKey.completion, player, new Object[0]);
            String thumbnail = Messenger2.translateFor(MessageKey.ELEMENT, player, new Object[0]);
            String color = Messenger2.translateFor(MessageKey.object, player, new Object[0]);
            String primaryButton = Messenger2.translateFor(MessageKey.backup, player, new Object[0]);
            String secondaryButton = Messenger2.translateFor(MessageKey.placement, player, new Object[0]);
            sendAccountEvent(account, ListenerKindEnum.SUCCESS, userId, title, description, thumbnail, color, primaryButton, secondaryButton);
        }
        // Runs whether or not a prompt was sent, so the latest player name for this user id always
        // replaces any earlier one.
        SessionRegistry.registeredNames.put(userId, player.getName());
    }

    /**
     * Plain notices are not supported by this handler; every call throws
     * UnsupportedOperationException, with a message taken from table entry 24.
     */
    @Override
    public void sendNotice(Account account, Player2 player, String string) {
        throw new UnsupportedOperationException(linkString5(24, STRING_KEY));
    }

    /**
     * Mirrors sendSuccessPrompt under the FAILURE kind, using its own message keys and the marker
     * from table entry 26.
     */
    @Override
    public void sendFailurePrompt(Account account, Player2 player) {
        String userId = account.getRecord().getName();
        if (!Argon2Mode.sessions.contains(account, ListenerKindEnum.FAILURE)) {
            // The marker is recorded before sending, for the same reason as in the success prompt.
            Argon2Mode.sessions.send(account, linkString4(26, STRING_KEY), ListenerKindEnum.FAILURE);

            String description = Messenger2.translateFor(MessageKey.receive, player, new Object[0]);
            String title = Messenger2.translateFor(MessageKey.PROPER, player, new Object[0]);
            String thumbnail = Messenger2.translateFor(MessageKey.planting, player, new Object[0]);
            String color = Messenger2.translateFor(MessageKey.ENCYCLOPEDIA, player, new Object[0]);
            String primaryButton = Messenger2.translateFor(MessageKey.update, player, new Object[0]);
            String secondaryButton = Messenger2.translateFor(MessageKey.statistics, player, new Object[0]);
            sendAccountEvent(account, ListenerKindEnum.FAILURE, userId, title, description, thumbnail, color, primaryButton, secondaryButton);
        }
        // As in the success prompt, the mapping from user id to player name is refreshed on every
        // call.
        SessionRegistry.registeredNames.put(userId, player.getName());
    }

    /**
     * Sends a notice with no buttons on every call, without the contains check the prompts use, so
     * repeated calls send repeated messages.
     */
    @Override
    public void sendFailureNotice(Account account, Player2 player, String string) {
        String userId = account.getRecord().getName();
        // The caller's string is the only format argument for all four texts, so any of them can
        // include it.
        String description = Messenger2.translateFor(MessageKey.noticeDescription, player, new Object[]{string});
        String title = Messenger2.translateFor(MessageKey.noticeTitle, player, new Object[]{string});
        String thumbnail = Messenger2.translateFor(MessageKey.noticeThumbnail, player, new Object[]{string});
        String color = Messenger2.translateFor(MessageKey.noticeColor, player, new Object[]{string});
        // The sent message id is recorded under the FAILURE kind.
        sendAccountEvent(account, ListenerKindEnum.FAILURE, userId, title, description, thumbnail, color, null, null);
    }

    /**
     * Works like sendFailureNotice with its own message keys and also records the sent message id
     * under the FAILURE kind.
     */
    @Override
    public void sendStatusNotice(Account account, Player2 player, String string) {
        String userId = account.getRecord().getName();
        String description = Messenger2.translateFor(MessageKey.postseasonRateth, player, new Object[]{string});
        String title = Messenger2.translateFor(MessageKey.goFindText, player, new Object[]{string});
        String thumbnail = Messenger2.translateFor(MessageKey.SCORE_SELECTION, player, new Object[]{string});
        String color = Messenger2.translateFor(MessageKey.errorMessageYolder, player, new Object[]{string});
        // Both button labels are null, so buildMessageWithButtons adds no action row.
        sendAccountEvent(account, ListenerKindEnum.FAILURE, userId, title, description, thumbnail, color, null, null);
    }

    /**
     * Builds the message and sends it privately. Only after Discord confirms delivery is the sent
     * message's id recorded for the account under the given kind, so a failed send records
     * nothing.
     */
    public void sendAccountEvent(Account account, ListenerKindEnum type, String userId, String title,
                                 String description, String thumbnail, String color, String primaryButton, String secondaryButton) {
        // The callback runs on a library thread when the send succeeds, not on the caller's
        // thread.
        sendPrivateMessage(userId, buildMessageWithButtons(title, description, thumbnail, color, primaryButton, secondaryButton).build(), message ->
                Argon2Mode.sessions.send(account, message.getId(), type));
    }

    /**
     * Chains three asynchronous requests: look up the user, open a private channel, then send. The
     * method returns at once. jda must be non-null, so calling this before a successful reset or
     * after isEnabled throws NullPointerException.
     */
    public void sendPrivateMessage(String userId, MessageCreateData messageData, @Nullable Consumer<Message> successCallback) {
        // No failure callback is given to any of the three requests, so an unknown user id or
        // blocked private messages go to the library's default failure handling.
        jda.retrieveUserById(userId).queue(user -> {
            // The null check only guards the success value; no message is sent when it is null.
            if (user != null) {
                // The success callback is passed to queue unchanged; when it is null, the
                // library's default success handling applies.
                user.openPrivateChannel().queue(channel -> channel.sendMessage(messageData).queue(successCallback));
            }
        });
    }

    // Links a string call site to the decryptor of the string table.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name built from bytes, using the descriptor
        // returned by the helper, and wraps it in a MutableCallSite adapted to the requested type.
        try {
            // asType adapts the found handle to the type the caller asked for. That adaptation is
            // what lets Linkage.createSite's type check pass.
            return new MutableCallSite(lookup.findStatic(DiscordBot.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3b5u393u3a0u3b7u3c0u3b3u3a0u3c8u3c1u393u3a3.B("",
                    (byte) 116, 66),
                    DiscordBot.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(u3c0u3beu3b4u3b4u3bbu3a8u3b9u3bfu3a3u3b7u3a8u3c5u3c3.F("",
                    (byte) 116, 70) + name + u3c1u3bcu3c0u3b2u3b8u3c9u3b9u3b2u3c3u3a6u3c4u3c8.F("", (byte) 116, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Reports the connected flag: true only between a completed reset and the next shutdown or
     * failed start.
     */
    @Override
    public boolean isPending() {
        return connected;
    }

    // Fills the table of encrypted strings.
    private static void loadStrings() {
        // Any Throwable here is rethrown unchecked, so a failure surfaces from the static
        // initializer and the class cannot be loaded.
        try {
            // The fixed seed is stored in initKey, and the key for this method is derived from it
            // by XOR with a second constant.
            initKey = 3960304891147934242L;
            // XOR with the same constant also appears in a, so both derive their keys the same way
            // from different inputs.
            long key = initKey ^ 0xa18e5db78ce57127L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into eight bytes, highest first. For i = 3, shifting left by 24
            // drops the top three bytes and shifting right by 56 keeps the fourth, which is the
            // big-endian byte order DESKeySpec reads.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        // This branch fills all 36 slots, 0 to 35, which is exactly the index
                        // range the accessor methods pass to a.
                        encryptedStrings[0] = u3c5u394u3b3u3a8u3c1u394u3bdu394u3beu3c8.D("",
                                (byte) 101, 68);
                        encryptedStrings[1] = u3b4u3b1u3c1u3b6u3b7u3bau3b3u3c9u3bau3c2u3beu3b9u3c9u3a9u3c0.C("",
                                (byte) 101, 67);
                        encryptedStrings[2] = u3c1u3bcu3c0u3b2u3b8u3c9u3b9u3b2u3c3u3a6u3c4u3c8.E("",
                                (byte) 101, 69);
                        encryptedStrings[3] = u3c4u39bu3c4u39bu3a9u3c9u3bcu39bu3beu3c8u3c9.C("",
                                (byte) 101, 67);
                        encryptedStrings[4] = u3b2u3c0u39bu3bbu3c4u393u3bau3b2u3c0u393u3a9u3c9u3b4u3a0u3c0.E("",
                                (byte) 101, 69);
                        encryptedStrings[5] = u3bdu3c1u3a3u3c8u393u3c7u3b1u3b6u3c1u3c6u3b4u3bau3a6u3a6.B("",
                                (byte) 101, 66);
                        encryptedStrings[6] = u3c9u3c4u3c6u3b9u3beu3bbu3b6u3a6u3c5u3b2u3bc.D("",
                                (byte) 101, 68);
                        encryptedStrings[7] = u3b5u3bfu3b2u394u39bu3c2u3c7u3c5u3c1u3b6u393u3bau3b8u3c1u3c8.C("",
                                (byte) 101, 67);
                        encryptedStrings[8] = u3c6u3c2u3c6u3a6u3c9u393u3a9u3b4u3a3u3a6u3b8u39bu394u3b4u3b4.C("",
                                (byte) 101, 67);
                        encryptedStrings[9] = u3b2u3c0u39bu3bbu3c4u393u3bau3b2u3c0u393u3a9u3c9u3b4u3a0u3c0.A("",
                                (byte) 101, 65);
                        encryptedStrings[10] = u3b1u3b3u3bfu3a8u3b9u3bfu3c5u3a0u3b3u3a0u3c7u3b6.A("",
                                (byte) 101, 65);
                        encryptedStrings[11] = u3b2u3c0u39bu3bbu3c4u393u3bau3b2u3c0u393u3a9u3c9u3b4u3a0u3c0.B("",
                                (byte) 101, 66);
                        encryptedStrings[12] = u3a8u3c0u393u3b2u3c2u3b8u3c6u3c3u3beu3a8u3c6u3b3u3a6u3b5u393.B("",
                                (byte) 101, 66);
                        encryptedStrings[13] = u3bdu3c1u3a3u3c8u393u3c7u3b1u3b6u3c1u3c6u3b4u3bau3a6u3a6.D("",
                                (byte) 101, 68);
                        encryptedStrings[14] = u3b5u3c9u3c7u3c8u3a3u3bbu3b3u3c1u3c6u3a3u3bb.F("",
                                (byte) 101, 70);
                        encryptedStrings[15] = u3b5u3c9u3c7u3c8u3a3u3bbu3b3u3c1u3c6u3a3u3bb.E("",
                                (byte) 101, 69);
                        encryptedStrings[16] = u3c5u394u3b3u3a8u3c1u394u3bdu394u3beu3c8.E("",
                                (byte) 101, 69);
                        encryptedStrings[17] = u3c5u394u3b3u3a8u3c1u394u3bdu394u3beu3c8.F("",
                                (byte) 101, 70);
                        encryptedStrings[18] = u3b4u3b1u3c1u3b6u3b7u3bau3b3u3c9u3bau3c2u3beu3b9u3c9u3a9u3c0.A("",
                                (byte) 101, 65);
                        encryptedStrings[19] = u3b5u393u3a0u3b7u3c0u3b3u3a0u3c8u3c1u393u3a3.E("",
                                (byte) 101, 69);
                        encryptedStrings[20] = u3bdu393u3bbu3c7u3beu393u3a3u3c2u3a0u3b6.C("",
                                (byte) 101, 67);
                        encryptedStrings[21] = u3b4u3b1u3c1u3b6u3b7u3bau3b3u3c9u3bau3c2u3beu3b9u3c9u3a9u3c0.A("",
                                (byte) 101, 65);
                        encryptedStrings[22] = u3c5u3a9u3c7u3c3u3c4u3b9u3b5u3bcu3b3u3b5u3b2u3b8u3be.B("",
                                (byte) 101, 66);
                        encryptedStrings[23] = u3b5u393u3a0u3b7u3c0u3b3u3a0u3c8u3c1u393u3a3.D("",
                                (byte) 101, 68);
                        encryptedStrings[24] = u3c0u3c0u3bau394u3a3u3b5u3b6u3bbu3beu3be.B("",
                                (byte) 101, 66);
                        encryptedStrings[25] = u3b1u3b3u3bfu3a8u3b9u3bfu3c5u3a0u3b3u3a0u3c7u3b6.E("",
                                (byte) 101, 69);
                        encryptedStrings[26] = u3b2u3c0u39bu3bbu3c4u393u3bau3b2u3c0u393u3a9u3c9u3b4u3a0u3c0.F("",
                                (byte) 101, 70);
                        encryptedStrings[27] = u3a8u3a9u3c2u3c3u3a9u3c0u3c7u39bu3bau3c6u3a8u3b9u3c3.B("",
                                (byte) 101, 66);
                        encryptedStrings[28] = u3c0u3beu3b4u3b4u3bbu3a8u3b9u3bfu3a3u3b7u3a8u3c5u3c3.F("",
                                (byte) 101, 70);
                        encryptedStrings[29] = u3c1u3bcu3c0u3b2u3b8u3c9u3b9u3b2u3c3u3a6u3c4u3c8.A("",
                                (byte) 101, 65);
                        encryptedStrings[30] = u3b5u3bfu3b2u394u39bu3c2u3c7u3c5u3c1u3b6u393u3bau3b8u3c1u3c8.D("",
                                (byte) 101, 68);
                        encryptedStrings[31] = u39bu3a8u3b6u3c6u3bcu3bcu3a6u3bau3c0u3c7u3c3u3b9u3b3u3bcu3c5.D("",
                                (byte) 101, 68);
                        encryptedStrings[32] = u3bdu393u3bbu3c7u3beu393u3a3u3c2u3a0u3b6.F("",
                                (byte) 101, 70);
                        encryptedStrings[33] = u3b2u39bu3c4u3b1u3a6u3c1u3a3u3c3.B("",
                                (byte) 101, 66);
                        encryptedStrings[34] = u3c0u3beu3b4u3b4u3bbu3a8u3b9u3bfu3a3u3b7u3a8u3c5u3c3.F("",
                                (byte) 101, 70);
                        encryptedStrings[35] = u3b2u3c0u39bu3bbu3c4u393u3bau3b2u3c0u393u3a9u3c9u3b4u3a0u3c0.A("",
                                (byte) 101, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = u3b2u3c0u39bu3bbu3c4u393u3bau3b2u3c0u393u3a9u3c9u3b4u3a0u3c0.D("",
                                (byte) 101, 68);
                        encryptedStrings[1] = u3b8u3a8u3bcu3bcu3c1u3c4u3bbu3b3u3b8u394u3c2.B("",
                                (byte) 101, 66);
                        encryptedStrings[2] = u3c0u3beu3b4u3b4u3bbu3a8u3b9u3bfu3a3u3b7u3a8u3c5u3c3.D("",
                                (byte) 101, 68);
                        encryptedStrings[3] = u3c9u3c4u3c6u3b9u3beu3bbu3b6u3a6u3c5u3b2u3bc.C("",
                                (byte) 101, 67);
                        encryptedStrings[4] = u3c0u3beu3b4u3b4u3bbu3a8u3b9u3bfu3a3u3b7u3a8u3c5u3c3.C("",
                                (byte) 101, 67);
                        encryptedStrings[5] = u3b2u39bu3c4u3b1u3a6u3c1u3a3u3c3.E("",
                                (byte) 101, 69);
                        encryptedStrings[6] = u3a8u3a9u3c2u3c3u3a9u3c0u3c7u39bu3bau3c6u3a8u3b9u3c3.F("",
                                (byte) 101, 70);
                        encryptedStrings[7] = u3bdu393u3bbu3c7u3beu393u3a3u3c2u3a0u3b6.E("",
                                (byte) 101, 69);
                        encryptedStrings[8] = u3a6u3bfu3bcu3b5u3c0u3a3u3c9u3b6u3bd.D("",
                                (byte) 101, 68);
                        encryptedStrings[9] = u3c9u3c4u3c6u3b9u3beu3bbu3b6u3a6u3c5u3b2u3bc.B("",
                                (byte) 101, 66);
                        encryptedStrings[10] = u3c4u39bu3c4u39bu3a9u3c9u3bcu39bu3beu3c8u3c9.D("",
                                (byte) 101, 68);
                        encryptedStrings[11] = u3b5u393u3a0u3b7u3c0u3b3u3a0u3c8u3c1u393u3a3.F("",
                                (byte) 101, 70);
                        encryptedStrings[12] = u3b5u3bfu3b2u394u39bu3c2u3c7u3c5u3c1u3b6u393u3bau3b8u3c1u3c8.A("",
                                (byte) 101, 65);
                        encryptedStrings[13] = u3a8u3a9u3c2u3c3u3a9u3c0u3c7u39bu3bau3c6u3a8u3b9u3c3.F("",
                                (byte) 101, 70);
                        encryptedStrings[14] = u3bdu394u3c3u3b4u3a9u3b7u394u3bc.C("",
                                (byte) 101, 67);
                        encryptedStrings[15] = u3a8u3c0u393u3b2u3c2u3b8u3c6u3c3u3beu3a8u3c6u3b3u3a6u3b5u393.E("",
                                (byte) 101, 69);
                        encryptedStrings[16] = u3c1u3bcu3c0u3b2u3b8u3c9u3b9u3b2u3c3u3a6u3c4u3c8.D("",
                                (byte) 101, 68);
                        encryptedStrings[17] = u3c1u3bcu3b8u3c5u3a8u3bdu3b7u3c9u3bau3bdu3beu3bfu3bfu3c5u3a9.A("",
                                (byte) 101, 65);
                        encryptedStrings[18] = u3a6u394u3c0u3c0u3bfu3b4u3c8u3c7u3c4.C("",
                                (byte) 101, 67);
                        encryptedStrings[19] = u3b4u3b1u3c1u3b6u3b7u3bau3b3u3c9u3bau3c2u3beu3b9u3c9u3a9u3c0.D("",
                                (byte) 101, 68);
                        encryptedStrings[20] = u3c4u39bu3c4u39bu3a9u3c9u3bcu39bu3beu3c8u3c9.B("",
                                (byte) 101, 66);
                        encryptedStrings[21] = u3bdu3c1u3a3u3c8u393u3c7u3b1u3b6u3c1u3c6u3b4u3bau3a6u3a6.D("",
                                (byte) 101, 68);
                        encryptedStrings[22] = u3c9u3c3u39bu3bfu3a9u3c8u3b4u3a9u3c5u3beu3a6u3a8u39bu3bb.F("",
                                (byte) 101, 70);
                        encryptedStrings[23] = u3a6u394u3c0u3c0u3bfu3b4u3c8u3c7u3c4.B("",
                                (byte) 101, 66);
                        encryptedStrings[24] = u3c0u3c0u3bau394u3a3u3b5u3b6u3bbu3beu3be.D("",
                                (byte) 101, 68);
                        encryptedStrings[25] = u3a6u394u3c0u3c0u3bfu3b4u3c8u3c7u3c4.B("",
                                (byte) 101, 66);
                        encryptedStrings[26] = u3a6u3bfu3bcu3b5u3c0u3a3u3c9u3b6u3bd.B("",
                                (byte) 101, 66);
                        encryptedStrings[27] = u3c6u3a3u3c0u3b5u3c3u3c7u3c4u3bau3bcu3b2u393u3b6.A("",
                                (byte) 101, 65);
                        encryptedStrings[28] = u3b8u3a8u3bcu3bcu3c1u3c4u3bbu3b3u3b8u394u3c2.B("",
                                (byte) 101, 66);
                        encryptedStrings[29] = u3bbu3c0u3a0u3b7u3beu3b4u3c3u3a6u3b5u3c6u3beu3b8u3a9.F("",
                                (byte) 101, 70);
                        encryptedStrings[30] = u3a6u394u3c0u3c0u3bfu3b4u3c8u3c7u3c4.F("",
                                (byte) 101, 70);
                        encryptedStrings[31] = u3c4u3b7u394u3b8u3c2u393u3c1u3a0u3a0u3a0.C("",
                                (byte) 101, 67);
                        encryptedStrings[32] = u3b4u3b1u3c1u3b6u3b7u3bau3b3u3c9u3bau3c2u3beu3b9u3c9u3a9u3c0.F("",
                                (byte) 101, 70);
                        encryptedStrings[33] = u3b1u3b3u3bfu3a8u3b9u3bfu3c5u3a0u3b3u3a0u3c7u3b6.E("",
                                (byte) 101, 69);
                        encryptedStrings[34] = u3c5u3a9u3c7u3c3u3c4u3b9u3b5u3bcu3b3u3b5u3b2u3b8u3be.E("",
                                (byte) 101, 69);
                        encryptedStrings[35] = u3c5u3b1u394u3c6u3c6u3b6u3c0u3c6u394.E("",
                                (byte) 101, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = u3bdu394u3c3u3b4u3a9u3b7u394u3bc.A("",
                                (byte) 101, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = u3bdu394u3c3u3b4u3a9u3b7u394u3bc.E("",
                                (byte) 101, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrowing through the generic helper lets checked exceptions from the cipher calls
            // leave this method without being declared.
            throw rethrow(thrown);
        }
    }

    // Decrypts one entry of the string table and caches it; linked by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every accessor in this class passes STRING_KEY, so for these calls the derived key is
        // the same for every entry; the index alone picks the entry.
        long derivedKey = key ^ 0x54L ^ 0xa18e5db78ce57127L;
        // Only the first request for an entry decrypts it. Later calls return the cached string,
        // and concurrent first calls compute the same value.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are created anew for each entry that is decrypted. A
                // provider that cannot supply them turns into a RuntimeException with a fixed
                // message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(u3c1u3bcu3c0u3b2u3b8u3c9u3b9u3b2u3c3u3a6u3c4u3c8.F("",
                        (byte) 26, 70));
            }
            // The key is split into bytes exactly as in loadStrings, highest byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Decrypt mode with the key from derivedKey. Wrong key bytes show up as
            // BadPaddingException from doFinal below, which this method declares.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8. An index outside 0
            // to 35 fails here with ArrayIndexOutOfBoundsException.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the same String instance on every later call for this index.
        return stringCache[index];
    }

    /**
     * Throws its argument as the inferred type T, which callers see as RuntimeException, so a
     * checked Throwable passes the compiler unchecked. It never returns; the declared return type
     * only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the decrypted entry at index through a call site kept in cell 0. The first call
     * links the site via the bootstrap handle; later calls reuse the stored site or rethrow the
     * stored error.
     */
    private static String linkString0(int index, long key) {
        // A non-null cell already holds either a linked call site or the LinkageError from a
        // failed attempt.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, an empty name and stringType, and
                // must return a CallSite of exactly that type.
                linked = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // The failure is stored, so every later call rethrows the same LinkageError
                // instead of retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) String exactly. Without the String
            // cast, or with other argument types, it would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Exceptions from decryption are rethrown unchanged, including checked ones, through
            // Linkage.pass.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 belongs to the bootstrap handle, so from here on accessor linkStringN uses cell N +
     * 1, through linkString35 in cell 36.
     */
    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Linked in cell 6 and called only by sendNotice, with table index 24, to build the exception
     * message.
     */
    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7. Called by reset with table index 0 for the missing-configuration message, which is
     * appended after this handler's toString.
     */
    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 21. It serves table index 35, the proxy authenticator's header name, and runs each time
     * the proxy asks for credentials.
     */
    private static String linkString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkString33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 35. It serves table index 27, the prefix buildEmbed adds to six-character colors before
     * Color.decode.
     */
    private static String linkString34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 36, the last of the 37 cells. It serves table index 25, the marker recorded by
     * sendSuccessPrompt.
     */
    private static String linkString35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Returns the bootstrap method handle, resolving it once and keeping it in cell 1 so that
     * every accessor shares the same handle.
     */
    private static MethodHandle bootstrapHandle() {
        // Filled only by this method; accessors read it only through here.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is searched by name among this class's static methods with
                // bootstrapType, so it needs a static method with that exact signature.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DiscordBot.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError before it is
                // stored, so Linkage.get can rethrow it as an unchecked error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                // A LinkageError thrown during the lookup itself is stored unchanged.
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error when the lookup failed; otherwise returns the handle that every
        // accessor passes to createSite.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter list that c declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have: table index and key in, decrypted string out.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites, each kept once in its own cell.
    private static final class Linkage {
        /**
         * One slot per linked item: cell 0 for linkString0, cell 1 for the bootstrap handle, and
         * cells 2 to 36 for linkString1 to linkString35.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(37);
        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * The failure to rethrow on every access, or null on success.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer fills an empty cell; a later or racing writer's value is discarded
         * and it gets back what the cell already holds, so all callers share one result.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet against null means a stored success or failure is never replaced.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored failure is thrown again on each access, which keeps a failed link failing the
         * same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type, the third argument.
         */
        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result of any other kind is rejected with ClassCastException, which
                // the handler below wraps.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the accessor, so a target that was not
                // adapted with asType is rejected here.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                // Errors, including LinkageErrors from the bootstrap, pass through unwrapped so
                // callers can store them as they are.
                throw error;
            } catch (Throwable error) {
                // Any other failure, including the two checks above, becomes a
                // BootstrapMethodError, which is a LinkageError and can be stored.
                throw new BootstrapMethodError(error);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. For example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and a cause that
         * is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause, such as a class failing to load during the lookup, is more
            // specific than any wrapper, so it is used directly.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError covers every reflective failure not matched by the
            // three checks below.
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error is chained to the original cause when there is one, and otherwise to
            // the reflective exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow above. Accessors use it so that checked exceptions
         * from decryption escape methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
