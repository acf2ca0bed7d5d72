/*
 * Connects a Discord bot through JDA using a token read from the message store, registers one
 * slash command with one string option, and refreshes the bot's presence on a timer. Prompt and
 * notice callbacks turn localized texts into an embed with up to two buttons and send it as a
 * private message; once the message is accepted, its id is recorded against the account and
 * action. reload must run before any send, because sendPrivateMessage uses the jda field that
 * reload sets. isSilent shuts the client down and clears jda, and the presence task then cancels
 * itself on its next run. Fixed texts such as store keys, command names, log lines and button ids
 * come from numbered decryptSite methods, which link a MutableCallSite once per cell and fill
 * decodedStrings lazily from encodedStrings.
 */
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

/**
 * Implements PlayerActionHandler, so the prompt, failure and update callbacks, reload,
 * isAuthenticated and isSilent are called from outside. One instance holds at most one JDA client
 * at a time.
 */
public class DiscordBot implements PlayerActionHandler {

    /**
     * Handed to CommandRegistry2 along with this instance. Its event bus runs the presence refresh
     * task.
     */
    private final BitMaskConstants2 plugin;
    /**
     * Supplies the message store on every reload. A null store makes reload throw
     * IllegalStateException.
     */
    private final LoginListener settings;

    /**
     * Null before the first successful reload and again after isSilent. Both the presence task and
     * sendPrivateMessage read it.
     */
    private JDA jda;
    /**
     * True only after the client is ready and its commands are queued. It is false after a caught
     * start error or after isSilent, and isAuthenticated reports it.
     */
    private boolean connected;

    /**
     * Only stores the two collaborators; no connection is made until reload runs.
     */
    public DiscordBot(BitMaskConstants2 plugin, LoginListener settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    @Override
    public void reload() {
        // The store is fetched again on each reload, so a changed token or activity takes effect
        // on the next call.
        FileDataStore m = settings.getMessageStore();
        if (m == null) {
            // Stops here, because without a store there is no token and nothing below could run.
            throw new IllegalStateException(this + decryptSite0(slot0, key0a ^ key0b));
        }

        // The token is read under one key and, only when that returns null, under a second key. An
        // empty string from the first key is kept and leads to the no-token branch.
        String token = m.getString(decryptSite1(slot1, key1));
        if (token == null) {
            token = m.getString(decryptSite2(slot2, key2));
        }

        // Picks which text of each pair is used for the command description, the option
        // description and the log lines.
        boolean compatibility = Messages.isEnabled();

        // A null or empty token skips connecting and only logs at info level, leaving jda and
        // connected as they were.
        if (token != null && !token.isEmpty()) {
            try {
                // build starts the connection, and awaitReady blocks this thread until JDA is
                // ready, so commands are registered only on a live client.
                // Integer.reverse(Integer.MIN_VALUE) is 1, so auto-reconnect is turned on.
                jda = JDABuilder.createDefault(token)
                        .setAutoReconnect(Integer.reverse(Integer.MIN_VALUE) != 0)
                        .setStatus(OnlineStatus.ONLINE)
                        .addEventListeners(new CommandRegistry2(plugin, this))
                        .build()
                        .awaitReady()
                ;

                // Sets the client's global slash commands to a single command with one string
                // option. queue sends this asynchronously, so a rejection from Discord is not
                // caught by the try block here.
                jda.updateCommands()
                        .addCommands(
                                Commands.slash(
                                        decryptSite6(slot6, key6a ^ key6b),
                                        compatibility ? decryptSite7(slot7 & mask7, key7) : decryptSite8(slot8, key8a ^ key8b)
                                )
                                        .addOption(
                                                OptionType.STRING,
                                        decryptSite3(slot3, key3a ^ key3b),
                                        compatibility ? decryptSite4(slot4, key4a ^ key4b) : decryptSite5(slot5, key5a ^ key5b)
                                ))
                        .queue();

                // Logged at warn level once the client is ready, using the text variant chosen by
                // compatibility.
                Logger.warn(compatibility
                        ? decryptSite9(slot9, key9a ^ key9b)
                        : decryptSite10(slot10, key10a ^ key10b));
                // flagConnected is 512 rotated right by 9 bits (137 mod 32), which is 1, so
                // connected becomes true here.
                connected = flagConnected != 0;

                // scheduleFlag rotates to 1, so the first argument is true. The task is given 0
                // and then scheduleDelay in seconds. scheduleDelay is Long.reverse of a value with
                // only bits 63 and 61 set, which moves them to bits 0 and 2 and gives 5.
                plugin.getEventBus().schedule(scheduleFlag != 0, t -> {
                    // Once isSilent has cleared jda, the task cancels itself instead of touching a
                    // shut-down client.
                    if (jda == null) {
                        t.cancel();
                        return;
                    }

                    Presence presence = jda.getPresence();
                    // m is the store captured when reload ran. The second argument is the fallback
                    // value for the activity key.
                    String discordActivity = m.getString(
                            decryptSite11(slot11 & mask11, key11),
                            decryptSite12(slot12, key12a ^ key12b));
                    // An empty activity text leaves the current activity unchanged.
                    if (!discordActivity.isEmpty()) {
                        presence.setActivity(Activity.playing(discordActivity));
                    }
                    // The status is set again on every run, so a change made elsewhere lasts at
                    // most one period.
                    presence.setStatus(OnlineStatus.ONLINE);
                }, 0L, scheduleDelay, TimeUnit.SECONDS);
            } catch (InterruptedException | IllegalArgumentException | IllegalStateException t) {
                // failConnectedFlag is 0, so a failed start leaves connected false. When build or
                // awaitReady throws, the assignment to jda never happens, so jda keeps its
                // previous value.
                connected = failConnectedFlag != 0;
                // Logs the throwable with the text variant chosen by compatibility. Exceptions of
                // other types propagate out of reload.
                Logger.error(compatibility
                        ? decryptSite13(slot13, key13)
                        : decryptSite14(slot14, key14), t);
            }
        } else {
            // No token means only an info line is logged and no client is started.
            Logger.info(compatibility
                    ? decryptSite15(slot15, key15a ^ key15b)
                    : decryptSite16(slot16, key16a ^ key16b));
        }
    }

    public LoginListener getSettings() {
        return settings;
    }

    public BitMaskConstants2 getPlugin() {
        return plugin;
    }

    /**
     * The send is asynchronous. Only when Discord accepts the message is its id recorded with
     * AuthMode3 for this account and action; nothing is recorded if the user is not found or the
     * send fails.
     */
    public void sendLoginMessage(PlayerSession2 account, LoginAction action,
                                 String discordId,
                                 String title, String description, String imageUrl, String colorCode,
                                 String textLeftButton, String textRightButton) {
        // discordId goes straight to retrieveUserById, so callers must pass a value that lookup
        // accepts as a user id.
        sendPrivateMessage(discordId, buildMessageWithButtons(title, description, imageUrl, colorCode, textLeftButton,
                        textRightButton).build(),
                (message) -> AuthMode3.instance.record(account, message.getId(), action));
    }

    /**
     * The parameters are title, description, thumbnail URL and color code. An empty URL adds no
     * thumbnail.
     */
    public EmbedBuilder buildEmbed(String t, String p, String urlImg, String c) {
        EmbedBuilder embed = new EmbedBuilder();
        embed.setTitle(t);
        embed.setDescription(p);
        if (!urlImg.isEmpty()) embed.setThumbnail(urlImg);

        // Gray is kept whenever Color.decode rejects the code, for example "" or "blue".
        Color color = Color.GRAY;
        // Only codes of exactly six characters get a fixed prefix before decoding. Longer forms
        // such as "0xFF0000" (length 8) are decoded as given and produce red, 16711680.
        if (c.length() == 6) {
            c = decryptSite17(slot17 & mask17, key17) + c;
        }
        // Color.decode also accepts plain decimal, so "16711680" is red, and it reads a leading 0
        // as octal.
        try {
            color = Color.decode(c);
        } catch (NumberFormatException ignore) {
        }
        embed.setColor(color);

        return embed;
    }

    @Override
    public void onPromptRegister(PlayerSession2 account, LoginSession3 loginSession) {
        // The cached name is the key for the pending entry and is also passed on as the Discord
        // user id the message goes to.
        String lcName = account.getCache().getName();
        // The embed is built and sent only when hasPending returns false for this account and
        // REGISTER.
        if (!AuthMode3.instance.hasPending(account, LoginAction.REGISTER)) {
            // Recorded at once with a fixed string from decryptSite19. sendLoginMessage records
            // again with the sent message's id after Discord accepts it.
            AuthMode3.instance.record(account, decryptSite19(slot19, key19), LoginAction.REGISTER);

            // Integer.reverse(0) is 0, so this call, like the others, gets no arguments beyond the
            // session.
            String description = Messages.format(EventTypes.REGISTER_PROMPT_DESCRIPTION, loginSession, new Object[Integer.reverse(0)]);
            String title = Messages.format(EventTypes.REGISTER_PROMPT_TITLE, loginSession, new Object[0]);
            String imageUrl = Messages.format(EventTypes.REGISTER_PROMPT_IMAGE, loginSession, new Object[0]);
            String color = Messages.format(EventTypes.REGISTER_PROMPT_COLOR, loginSession, new Object[0]);
            String textLeft = Messages.format(EventTypes.REGISTER_PROMPT_LEFT_BUTTON, loginSession, new Object[0]);
            String textRight = Messages.format(EventTypes.REGISTER_PROMPT_RIGHT_BUTTON, loginSession, new Object[0]);
            // Both button texts are passed, so the message carries a button row whenever neither
            // text is null.
            sendLoginMessage(
                    account, LoginAction.REGISTER,
                    lcName,
                    title, description, imageUrl, color,
                    textLeft, textRight
            );
        }

        // Runs whether or not a prompt was sent, so the cached name is mapped to the session name
        // on every call.
        CommandRegistry2.pendingEntries.put(lcName, loginSession.getName());
    }

    @Override
    public void onPromptLogin(PlayerSession2 account, LoginSession3 loginSession) {
        String lcName = account.getCache().getName();
        // Follows the onPromptRegister flow, but checks and records LOGIN and uses the login
        // texts.
        if (!AuthMode3.instance.hasPending(account, LoginAction.LOGIN)) {
            // The recorded value comes from decryptSite24, while the register path uses
            // decryptSite19.
            AuthMode3.instance.record(account, decryptSite24(slot24, key24), LoginAction.LOGIN);

            String description = Messages.format(EventTypes.LOGIN_PROMPT_DESCRIPTION, loginSession, new Object[0]);
            String title = Messages.format(EventTypes.LOGIN_PROMPT_TITLE, loginSession, new Object[0]);
            String imageUrl = Messages.format(EventTypes.LOGIN_PROMPT_IMAGE, loginSession, new Object[0]);
            // Integer.reverse(0) is 0, giving the same empty argument array as the other calls.
            String color = Messages.format(EventTypes.LOGIN_PROMPT_COLOR, loginSession, new Object[Integer.reverse(0)]);
            String textLeft = Messages.format(EventTypes.LOGIN_PROMPT_LEFT_BUTTON, loginSession, new Object[0]);
            String textRight = Messages.format(EventTypes.LOGIN_PROMPT_RIGHT_BUTTON, loginSession, new Object[0]);
            sendLoginMessage(
                    account, LoginAction.LOGIN,
                    lcName,
                    title, description, imageUrl, color,
                    textLeft, textRight
            );
        }

        // Runs on every call, just like the register path.
        CommandRegistry2.pendingEntries.put(lcName, loginSession.getName());
    }

    @Override
    public void onFailure(PlayerSession2 account, LoginSession3 loginSession, String value) {
        // The failure text goes to every template as its single format argument.
        String lcName = account.getCache().getName();
        String description = Messages.format(EventTypes.FAILURE_DESCRIPTION, loginSession, new Object[]{value});
        String title = Messages.format(EventTypes.FAILURE_TITLE, loginSession, new Object[]{value});
        String imageUrl = Messages.format(EventTypes.FAILURE_IMAGE, loginSession, new Object[]{value});
        String color = Messages.format(EventTypes.FAILURE_COLOR, loginSession, new Object[]{value});
        // No button texts are passed, so the message is embed-only. The sent message's id is
        // recorded under REGISTER.
        sendLoginMessage(
                account, LoginAction.REGISTER,
                lcName,
                title, description, imageUrl, color,
                null, null
        );
    }

    @Override
    public void onAccountUpdate(PlayerSession2 account, LoginSession3 loginSession, String value) {
        // Same shape as onFailure, but with the account-update texts. It is also recorded under
        // REGISTER and has no buttons.
        String lcName = account.getCache().getName();
        String description = Messages.format(EventTypes.ACCOUNT_UPDATE_DESCRIPTION, loginSession, new Object[]{value});
        String title = Messages.format(EventTypes.ACCOUNT_UPDATE_TITLE, loginSession, new Object[]{value});
        String imageUrl = Messages.format(EventTypes.ACCOUNT_UPDATE_IMAGE, loginSession, new Object[]{value});
        String color = Messages.format(EventTypes.ACCOUNT_UPDATE_COLOR, loginSession, new Object[]{value});
        sendLoginMessage(
                account, LoginAction.REGISTER,
                lcName,
                title, description, imageUrl, color,
                null, null
        );
    }

    @Override
    public void onUnsupported(PlayerSession2 account, LoginSession3 loginSession, String s) {
        // Always throws, with a message from decryptSite18; nothing is sent.
        throw new UnsupportedOperationException(decryptSite18(slot18, key18a ^ key18b));
    }

    public MessageCreateBuilder buildMessage(String title, String description, String imageUrl, String color) {
        // Passing null for both button texts means no action row is added.
        return buildMessageWithButtons(title, description, imageUrl, color, null, null);
    }

    public MessageCreateBuilder buildMessageWithButtons(String title, String description, String imageUrl, String color, String textLeft, String textRight) {
        MessageCreateBuilder messageBuilder = new MessageCreateBuilder();

        // Thumbnail and color rules come from buildEmbed, including the gray fallback.
        EmbedBuilder embedBuilder = buildEmbed(title, description, imageUrl, color);
        messageBuilder.setEmbeds(embedBuilder.build());

        // The layout depends on which texts are non-null: both give a primary then a secondary
        // button, left only gives a primary, right only gives a secondary, and neither gives no
        // row. Each case takes its button ids from its own decryptSite methods, 20 to 23.
        if (textLeft != null && textRight != null) {
            messageBuilder.setActionRow(
                    Button.primary(decryptSite20(slot20, key20), textLeft),
                    Button.secondary(decryptSite21(slot21, key21a ^ key21b), textRight));
        } else if (textLeft != null) {
            messageBuilder.setActionRow(
                    Button.primary(decryptSite22(slot22, key22a ^ key22b), textLeft));
        } else if (textRight != null) {
            messageBuilder.setActionRow(
                    Button.secondary(decryptSite23(slot23, key23a ^ key23b), textRight));
        }

        // Returned unbuilt, so callers decide when to call build.
        return messageBuilder;
    }

    public void sendPrivateMessage(String discordId, MessageCreateData data, @Nullable Consumer<Message> success) {
        // Three chained asynchronous requests: fetch the user, open the private channel, then
        // send. jda is read at call time, so reload must already have connected.
        jda.retrieveUserById(discordId).queue((user) -> {
            // If the lookup returns null, nothing is sent and success never runs.
            if (user != null) {
                user.openPrivateChannel().queue((channel) -> {
                    // success, which may be null, runs only after the send itself succeeds.
                    channel.sendMessage(data).queue(success);
                });
            }
        });
    }

    public JDA getJda() {
        return jda;
    }

    @Override
    public boolean isAuthenticated() {
        // Reports the result of the last reload or isSilent, not a live check of the gateway.
        return connected;
    }

    @Override
    public boolean isSilent() {
        if (jda != null) {
            // shutdownNow closes the client without waiting for queued requests.
            jda.shutdownNow();
        }
        // With jda cleared, the presence task cancels itself on its next run, and a reload is
        // needed before any more sends.
        jda = null;
        // silentFlag is Integer.reverse(0), which is 0, so connected becomes false.
        connected = silentFlag != 0;
        // silentReturnFlag is Integer.reverse(Integer.MIN_VALUE), which is 1, so this always
        // returns true.
        return silentReturnFlag != 0;
    }

    /**
     * Each site N pairs slotN, an index into encodedStrings and decodedStrings, with keyN or keyNa
     * ^ keyNb as the key passed through that site's call site. All of them are set in the static
     * block below.
     */
    private static int slot0 = Integer.reverse(0);
    private static long key0a;
    private static long key0b;

    private static int slot1;
    private static long key1;

    private static int slot2;
    private static long key2;

    private static int slot3;
    private static long key3a;
    private static long key3b;

    private static int slot4;
    private static long key4a;
    private static long key4b;

    private static int slot5;
    private static long key5a;
    private static long key5b;

    private static int slot6;
    private static long key6a;
    private static long key6b;

    private static int slot7;
    /**
     * mask7 is -1 rotated, which is still -1, so slot7 & mask7 equals slot7.
     */
    private static int mask7;
    private static long key7;

    private static int slot8;
    private static long key8a;
    private static long key8b;

    private static int slot9;
    private static long key9a;
    private static long key9b;

    private static int slot10;
    private static long key10a;
    private static long key10b;

    private static int slot11;
    /**
     * Also -1 after the rotation, so the AND leaves slot11 unchanged.
     */
    private static int mask11;
    private static long key11;

    private static int slot12;
    private static long key12a;
    private static long key12b;

    private static int slot13;
    private static long key13;

    private static int slot14;
    private static long key14;

    private static int slot15;
    private static long key15a;
    private static long key15b;

    private static int slot16;
    private static long key16a;
    private static long key16b;

    private static int slot17;
    /**
     * Integer.reverse(-1) is -1, so slot17 passes through unchanged.
     */
    private static int mask17;
    private static long key17;

    private static int slot18;
    private static long key18a;
    private static long key18b;

    private static int slot19;
    private static long key19;

    private static int slot20;
    private static long key20;

    private static int slot21;
    private static long key21a;
    private static long key21b;

    private static int slot22;
    private static long key22a;
    private static long key22b;

    private static int slot23;
    private static long key23a;
    private static long key23b;

    private static int slot24;
    private static long key24;

    /**
     * Period of the presence refresh in seconds; it works out to 5 below.
     */
    private static long scheduleDelay;
    /**
     * These flags are compared with 0 where reload and isSilent use them.
     */
    private static int scheduleFlag;
    private static int flagConnected;
    private static int failConnectedFlag;
    private static int silentFlag;
    private static int silentReturnFlag;
    /**
     * Used only to derive the key in initEncodedStrings.
     */
    private static long decodingKeySeed;

    /**
     * Both sizes work out to 25 below, one entry for each site from 0 to 24.
     */
    private static int sizeDecoded;
    private static int sizeEncoded;
    /**
     * An entry stays null until a decrypts it, and is reused after that.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        key0a = Long.reverse(1581775907743674560L);
        key0b = Long.reverse(2882303761517117440L);
        // x >>> n | x << -n rotates x right by n mod 32, and ~n + 1 equals -n, so both spellings
        // mean the same. Here 32768, which is 2^15, rotated by 15 (143 mod 32) gives 1.
        slot1 = (32768 >>> 143 | 32768 << -143) & ~0;
        key1 = Long.reverse(4464079669260792000L);
        slot2 = 8388608 >>> 118 | 8388608 << -118;
        key2 = Long.reverse(4464079669260792000L);
        slot15 = (192 >>> 198 | 192 << ~198 + 1) & ~0;
        key15a = Long.reverse(1581775907743674560L);
        key15b = Long.reverse(2882303761517117440L);
        slot16 = Integer.reverse(536870912);
        key16a = Long.reverse(1581775907743674560L);
        key16b = Long.reverse(2882303761517117440L);
        slot6 = (327680 >>> 48 | 327680 << ~48 + 1) & ~0;
        key6a = Long.reverse(1581775907743674560L);
        key6b = Long.reverse(2882303761517117440L);
        slot7 = Integer.reverse(1610612736);
        mask7 = -1 >>> 89 | -1 << -89;
        key7 = Long.reverse(4464079669260792000L);
        slot8 = 7 >>> 32 | 7 << ~32 + 1;
        key8a = Long.reverse(1581775907743674560L);
        key8b = Long.reverse(2882303761517117440L);
        slot3 = 256 >>> 101 | 256 << -101;
        key3a = Long.reverse(1581775907743674560L);
        key3b = Long.reverse(2882303761517117440L);
        slot4 = Integer.reverse(-1879048192);
        key4a = Long.reverse(1581775907743674560L);
        key4b = Long.reverse(2882303761517117440L);
        slot5 = 327680 >>> 175 | 327680 << ~175 + 1;
        key5a = Long.reverse(1581775907743674560L);
        key5b = Long.reverse(2882303761517117440L);
        slot9 = Integer.reverse(-805306368);
        key9a = Long.reverse(1581775907743674560L);
        key9b = Long.reverse(2882303761517117440L);
        slot10 = (1536 >>> 39 | 1536 << ~39 + 1) & ~0;
        key10a = Long.reverse(1581775907743674560L);
        key10b = Long.reverse(2882303761517117440L);
        flagConnected = (512 >>> 137 | 512 << -137) & ~0;
        scheduleFlag = 16777216 >>> 216 | 16777216 << -216;
        scheduleDelay = Long.reverse(-6917529027641081856L);
        failConnectedFlag = 0 >>> 242 | 0 << -242;
        slot13 = 13631488 >>> 52 | 13631488 << -52;
        key13 = Long.reverse(4464079669260792000L);
        slot14 = Integer.reverse(1879048192);
        key14 = Long.reverse(4464079669260792000L);
        silentFlag = Integer.reverse(0);
        silentReturnFlag = Integer.reverse(Integer.MIN_VALUE);
        slot18 = (251658240 >>> 184 | 251658240 << -184) & ~0;
        key18a = Long.reverse(1581775907743674560L);
        key18b = Long.reverse(2882303761517117440L);
        slot24 = 1 >>> 156 | 1 << ~156 + 1;
        key24 = Long.reverse(4464079669260792000L);
        slot19 = 544 >>> 5 | 544 << ~5 + 1;
        key19 = Long.reverse(4464079669260792000L);
        slot17 = -2147483644 >>> 222 | -2147483644 << -222;
        mask17 = Integer.reverse(-1);
        key17 = Long.reverse(4464079669260792000L);
        slot20 = 77824 >>> 44 | 77824 << ~44 + 1;
        key20 = Long.reverse(4464079669260792000L);
        slot21 = Integer.reverse(671088640);
        key21a = Long.reverse(1581775907743674560L);
        key21b = Long.reverse(2882303761517117440L);
        slot22 = (-1476395008 >>> 123 | -1476395008 << -123) & ~0;
        key22a = Long.reverse(1581775907743674560L);
        key22b = Long.reverse(2882303761517117440L);
        slot23 = (738197504 >>> 249 | 738197504 << ~249 + 1) & ~0;
        key23a = Long.reverse(1581775907743674560L);
        key23b = Long.reverse(2882303761517117440L);
        slot11 = (184 >>> 99 | 184 << -99) & ~0;
        mask11 = -1 >>> 191 | -1 << ~191 + 1;
        key11 = Long.reverse(4464079669260792000L);
        slot12 = 48 >>> 193 | 48 << ~193 + 1;
        key12a = Long.reverse(1581775907743674560L);
        key12b = Long.reverse(2882303761517117440L);
        // 0x98000000 has bits 31, 28 and 27 set. Reversing moves them to bits 0, 3 and 4, giving
        // 25.
        sizeDecoded = Integer.reverse(-1744830464);
        // 200 rotated right by 3 (163 mod 32) is 25, because the three low bits of 200 are zero
        // and nothing wraps around.
        sizeEncoded = (200 >>> 163 | 200 << ~163 + 1) & ~0;

        // Both arrays must exist before initEncodedStrings writes into encodedStrings.
        decodedStrings = new String[sizeDecoded];
        encodedStrings = new String[sizeEncoded];

        // Anything thrown here fails class initialization, and every later use of the class then
        // fails as well.
        initEncodedStrings();
    }

    /**
     * Fills encodedStrings. Decryption happens later, one entry at a time, in a.
     */
    private static void initEncodedStrings() {
        try {
            decodingKeySeed = 219738418649354152L;
            long decodingKey = decodingKeySeed ^ 0xcf9d8f9e93b3058bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the 64-bit key big-endian into 8 bytes: byte 0 is the top 8 bits, and byte i
            // is (key << 8i) >>> 56, the i-th byte from the top.
            byte[] decodingKeyArray = new byte[8];
            decodingKeyArray[0] = (byte) (decodingKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decodingKeyArray[i] = (byte) ((decodingKey << (8 * i)) >>> 56);
            }

            // DESKeySpec takes its key from the first 8 bytes, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decodingKeyArray)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    // The first pass assigns all 25 entries, indices 0 to 24.
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown unwrapped, checked ones included.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable leaves without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees that
     * path end; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches the string in slot i; looked up by name through the call sites.
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from k masked with two fixed XOR constants and is computed on every call,
        // even when a cached string is returned.
        long key = k ^ 0x14L ^ 0xcf9d8f9e93b3058bL;
        // Only the first call for an index decrypts; later calls return the stored string. i must
        // lie in 0 to 24.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. Key and padding errors below propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68));
            }

            // Uses the same big-endian byte split as initEncodedStrings.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyArray[keyIndex] = (byte) ((key << (8 * keyIndex)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes encodedStrings[i], decrypts it and reads the result as UTF-8. If
            // doFinal throws, the entry stays null and the next call tries again.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Parses a method type from a descriptor, finds the static method of this class whose name is
     * spelled by the byte array, and wraps it in a MutableCallSite. Any failure is rethrown with
     * the requested name and type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lkp, String name, MethodType type) {
        Class<?> bsmClass = DiscordBot.class;
        try {
            MethodType m = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 70, 69), bsmClass.getClassLoader());
            MethodHandle target = lkp.findStatic(bsmClass, new String(
                    new byte[]{97},
                    StandardCharsets.UTF_8), m);
            // asType adapts the found handle to the type the caller asked for.
            // CallSiteLinkage.site then checks that the site's type equals that request exactly.
            MutableCallSite callSite = new MutableCallSite(target.asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 70, 65) + name + StringDecoder7.E("", (byte) 70, 69) + type.toString(), e);
        }
    }

    // Caches each linked call site or bootstrap handle, or the error that linking raised, per cell.
    private final static class CallSiteLinkage {
        /**
         * Cell 0 and cells 2 to 25 belong to decryptSite0 through decryptSite24, and cell 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(26);

        final Object value;
        /**
         * Only one of value and error is meaningful, because get throws error whenever it is set.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever linkage is stored first. A thread that loses the race gets
         * the winner's entry back, so all callers share one call site per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2], the requested type. Errors pass through unchanged; any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised here, is
         * wrapped in BootstrapMethodError.
         */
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
                Object raw = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(raw);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * the error of the same kind, and anything else to IncompatibleClassChangeError, with the
         * cause set to the underlying cause or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast throw as rethrow, so whatever invokeExact raises reaches the
         * caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    /**
     * Links cell 0 on first use, then calls its target with (i, k). The String cast and the int
     * and long arguments give invokeExact the call type (int,long)String, which must equal
     * decryptType, or WrongMethodTypeException follows. Two threads may both run the bootstrap,
     * but keep stores only one result.
     */
    private static String decryptSite0(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // Any throwable from the target, including the checked ones a declares, passes through
            // unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 2, since cell 1 belongs to the bootstrap handle. Supplies reload's first store key
     * for the token.
     */
    private static String decryptSite1(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 3 and supplies the second token key, read only when the first returns null.
     */
    private static String decryptSite2(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 4 and supplies the name of the slash command's string option.
     */
    private static String decryptSite3(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 5 and supplies the option description when compatibility is on.
     */
    private static String decryptSite4(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 6 and supplies the option description when compatibility is off.
     */
    private static String decryptSite5(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 7 and supplies the slash command name.
     */
    private static String decryptSite6(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 8 and supplies the command description when compatibility is on. Its slot is ANDed
     * with mask7.
     */
    private static String decryptSite7(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 9 and supplies the command description when compatibility is off.
     */
    private static String decryptSite8(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 10 and supplies the warn line logged after connecting when compatibility is on.
     */
    private static String decryptSite9(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 11 and supplies that warn line when compatibility is off.
     */
    private static String decryptSite10(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 12 and supplies the store key read for the activity text on every refresh. Its
     * slot is ANDed with mask11.
     */
    private static String decryptSite11(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 13 and supplies the fallback value passed with the activity key.
     */
    private static String decryptSite12(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 14 and supplies the error line for a failed start when compatibility is on.
     */
    private static String decryptSite13(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 15 and supplies that error line when compatibility is off.
     */
    private static String decryptSite14(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 16 and supplies the info line logged when no token is set and compatibility is on.
     */
    private static String decryptSite15(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 17 and supplies that info line when compatibility is off.
     */
    private static String decryptSite16(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 18 and supplies the prefix that buildEmbed adds to six-character color codes. Its
     * slot is ANDed with mask17.
     */
    private static String decryptSite17(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 19 and supplies the message of the exception thrown by onUnsupported.
     */
    private static String decryptSite18(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 20 and supplies the value recorded when a REGISTER prompt starts.
     */
    private static String decryptSite19(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 21 and supplies the primary button id when both buttons are shown.
     */
    private static String decryptSite20(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 22 and supplies the secondary button id when both buttons are shown.
     */
    private static String decryptSite21(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 23 and supplies the primary button id when it is the only button.
     */
    private static String decryptSite22(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 24 and supplies the secondary button id when it is the only button.
     */
    private static String decryptSite23(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses cell 25 and supplies the value recorded when a LOGIN prompt starts.
     */
    private static String decryptSite24(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1; every decryptSite method passes it to
     * CallSiteLinkage.site. A lookup failure is converted by failure and cached, so every later
     * link attempt rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DiscordBot.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature, (Lookup, String, MethodType) returning Object. findStatic
     * requires this exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parts = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parts);
    }

    /**
     * The (int, long) to String type that each linked call site must have and that invokeExact in
     * every decryptSite method relies on.
     */
    private static MethodType decryptType() {
        Class<?>[] parts = {int.class, long.class};
        return MethodType.methodType(String.class, parts);
    }

}
