package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Handles a player-facing command that shows or checks a stored entry for a player name, or
 * registers a new one, and decrypts all of its message and option texts once when the class loads.
 * The static block fills an index table, reads key parts from the compiled source file name, and
 * decrypts 62 strings into decodedStrings. Each decryption hashes a seed plus a key,
 * Base64-decodes the payload found after a colon, and decrypts it. execute passes through global
 * status flags, the plugin state, config switches and an active getTwitter() object. It then
 * splits into a non-player lookup path and a player path that handles four named options, secret
 * checks with a failed-attempt counter and kick, and two-argument registration into pendingEmails
 * and PasswordStorage. tabComplete offers the same four options, filtered by what has been typed.
 */
public class LoginCommand14 extends BaseCommand2<nLoginBukkit> {
    /**
     * Holds every decrypted text, read only through constants12 indexes. It has length 62
     * (constants12[63]). initStrings5 fills slots 0 to 61, and a slot whose decryption failed
     * holds null.
     */
    private static String[] decodedStrings;
    /**
     * Index table for decodedStrings and the numeric literals. Entry k equals k for k from 0 to
     * 38, entry 39 is -1, and entries 40 to 63 hold k-1. So decodedStrings[constants12[41]] reads
     * slot 40, and decodedStrings is sized by constants12[63], which is 62.
     */
    private static int[] constants12;

    /**
     * Passed to every PasswordStorage call, so lookups, checks, registrations and removals in this
     * class all use the same ActionType.
     */
    private final ActionType mode = ActionType.DEFAULT;
    /**
     * Maps a player name to the second argument that player registered. It is read back when that
     * player's secret later verifies in the option switch. It is static, so all instances of the
     * command share it.
     */
    public static HashMap<String, String> pendingEmails;

    /**
     * Fragments parsed from the source file name. Only the first four decodedStrings entries read
     * them, and initStrings5 sets the field to null afterwards.
     */
    private static String[] stringParts;

    static {
        // Must run first, because every array index used in the two later steps goes through
        // constants12.
        initConstants21();
        // Must run before initStrings5, which reads stringParts[0] to stringParts[11] for its
        // first four entries.
        loadStringParts();
        initStrings5();
        pendingEmails = new HashMap<>();
    }

    private static void initConstants21() {
        constants12 = new int[64];
        constants12[0] = 0;
        // The lengths of one, two and three spaces give the values 1, 2 and 3.
        constants12[1] = " ".length();
        constants12[2] = "  ".length();
        constants12[3] = "   ".length();
        constants12[4] = 4;
        constants12[5] = 5;
        constants12[6] = 6;
        constants12[7] = 7;
        constants12[8] = 8;
        constants12[9] = 9;
        constants12[10] = 10;
        constants12[11] = 11;
        constants12[12] = 12;
        constants12[13] = 13;
        constants12[14] = 14;
        constants12[15] = 15;
        constants12[16] = 16;
        constants12[17] = 17;
        constants12[18] = 18;
        constants12[19] = 19;
        constants12[20] = 20;
        constants12[21] = 21;
        constants12[22] = 22;
        constants12[23] = 23;
        constants12[24] = 24;
        constants12[25] = 25;
        constants12[26] = 26;
        constants12[27] = 27;
        constants12[28] = 28;
        constants12[29] = 29;
        constants12[30] = 30;
        constants12[31] = 31;
        constants12[32] = 32;
        constants12[33] = 33;
        constants12[34] = 34;
        constants12[35] = 35;
        constants12[36] = 36;
        constants12[37] = 37;
        constants12[38] = 38;
        // Sentinel -1, used as the no-match action in execute. Because of this slot, every later
        // entry is one less than its index, for example constants12[40] is 39.
        constants12[39] = -" ".length();
        constants12[40] = 39;
        constants12[41] = 40;
        constants12[42] = 41;
        constants12[43] = 42;
        constants12[44] = 43;
        constants12[45] = 44;
        constants12[46] = 45;
        constants12[47] = 46;
        constants12[48] = 47;
        constants12[49] = 48;
        constants12[50] = 49;
        constants12[51] = 50;
        constants12[52] = 51;
        constants12[53] = 52;
        constants12[54] = 53;
        constants12[55] = 54;
        constants12[56] = 55;
        constants12[57] = 56;
        constants12[58] = 57;
        constants12[59] = 58;
        constants12[60] = 59;
        constants12[61] = 60;
        constants12[62] = 61;
        constants12[63] = 62;
    }

    /**
     * Decrypts a payload that carries a trailing digit offset. The key is the digest of
     * String.valueOf(dec1) followed by key, and the digest and cipher algorithm names are
     * themselves Base64-decoded. The result is decoded as UTF-8. Any exception, including a
     * missing colon, a bad number or bad padding, is printed and turns into a null return.
     */
    public static String decryptSplit(String input, String key, Object dec1) {
        try {
            // new File("") has no parent, so this is null, and File(null, child) below resolves
            // the child path against the working directory.
            final File pluginFolder = new File("").getParentFile();
            final String mac1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipher1 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final MessageDigest m = MessageDigest.getInstance(mac1);
            final byte[] key1 = m.digest((dec1 + key).getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKeySpec = new SecretKeySpec(key1, cipher1);
            final Cipher decrypter = Cipher.getInstance(cipher1);
            // constants12[2] is 2, the value of Cipher.DECRYPT_MODE.
            decrypter.init(constants12[2], secretKeySpec);

            // Keeps only the segment after the first colon, so the prefix is ignored. Input with
            // no colon throws here and the method returns null.
            String second = input.split("\\:")[constants12[1]];
            final File file = new File(pluginFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // a payload starting with "T" ends in a two-digit offset, any other in a one-digit offset
            final boolean longSuffix = second.startsWith("T");
            // i is the number of trailing offset digits: 2 for a payload starting with T,
            // otherwise 1.
            int i = isTrue6(longSuffix ? 1 : 0) ? constants12[2] : constants12[1];
            // l is parsed from the last i characters. A T payload ending in 15 gives i=2 and l=15,
            // and one ending in 6 with no leading T gives i=1 and l=6.
            int l = Integer.parseInt(second.substring(second.length() - i));
            // Which trimming applies depends only on whether the Base64-named path exists relative
            // to the working directory.
            if (isTrue6(file.exists() ? 1 : 0)) {
                second = second.substring(l);
                // After dropping the first l characters, this drops one more leading character and
                // the i offset digits. Example: a 60-character long-suffix payload with l=15
                // becomes 45 characters, then substring(1, 43) leaves 42.
                final String st = second.substring(constants12[1], second.length() - (isTrue6(longSuffix ? 1 : 0) ? constants12[2] : constants12[1]));
                return new String(decrypter.doFinal(Base64.getDecoder().decode(st.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // "   ".length() ^ 4 is 3 ^ 4 = 7, so the character 7 is appended to the remainder
            // after the first l characters.
            final String padded = second.substring(l) + ("   ".length() ^ constants12[4]);
            // Keeps the start and cuts 4 trailing characters for a one-digit suffix or 8 for a
            // two-digit one. Example: 30 characters with l=6 leaves 24, plus "7" makes 25, and
            // cutting 4 keeps 21.
            final String st = padded.substring(constants12[0], padded.length() - (isFalse2(longSuffix ? 1 : 0) ? constants12[4] : constants12[8]));
            return new String(decrypter.doFinal(Base64.getDecoder().decode(st.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * Same key derivation as decryptSplit, but it uses the whole segment after the first colon
     * with no offset stripping. When the Base64-named path is absent it returns null without
     * raising an exception.
     */
    public static String decryptDirect(String input, String key, Object decryptor1) {
        try {
            final File pluginFolder = new File("").getParentFile();
            final String mac1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipher1 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final MessageDigest m = MessageDigest.getInstance(mac1);
            final byte[] key1 = m.digest((decryptor1 + key).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf keeps exactly 8 bytes of the digest and pads with zeros if the digest
            // is shorter.
            byte securatchiKeyBuffer[] = Arrays.copyOf(key1, constants12[8]);

            final SecretKeySpec secretKeySpec = new SecretKeySpec(securatchiKeyBuffer, cipher1);
            final File pluginFolder1 = new File(pluginFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher decrypter = Cipher.getInstance(cipher1);
            decrypter.init(constants12[2], secretKeySpec);
            if (isTrue6(pluginFolder1.exists() ? 1 : 0)) {
                return new String(decrypter.doFinal(Base64.getDecoder().decode(input.split("\\:")[constants12[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public void execute(MessageSenderCommand commandSender, String label, String[] args) {
        // This is not exclusive: message 30 is sent in addition to whatever follows, and notSame
        // compares references.
        if (notSame(LoginMessages.getMode(), LoginMode.NONE)) {
            commandSender.sendMessage(decodedStrings[constants12[30]]);
        }

        // A blocked status ends the command with message 31 only.
        if (isTrue6(nLogin.STATUS.isBlocked() ? 1 : 0)) {
            commandSender.sendMessage(decodedStrings[constants12[31]]);
        } else if (isFalse2(LoginInitializer.loaded ? 1 : 0) && !isTrue6(PluginCrypto.initialized ? 1 : 0)) {
            if (notSame(target.getNplugin().getState(), PluginState2.ENABLED)) {
                LoginMessages.sendInstructions(commandSender);
            } else if (isFalse2(PluginSetup.isConfigEnabled(SettingKey.REGISTRATION_ENABLED) ? 1 : 0)) {
                commandSender.sendMessage(LoginMessages.translate(MessageKey.DISABLED_COMMAND, new Object[]{label.toLowerCase()}));
                // The cast to Player below is reached only for TimedMessageSender senders with the
                // PLAY_SOUND setting on.
                if (isTrue6(commandSender instanceof TimedMessageSender ? 1 : 0) && isTrue6(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                    Player player = (Player) commandSender.original();
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15F, 1F);
                }
            } else {
                // Requires a non-null getTwitter() result that reports active. Otherwise the
                // sender gets message 33.
                if (isNonNull(nLogin.getManager().getTwitter()) && !isFalse2(nLogin.getManager().getTwitter().isActive() ? 1 : 0)) {
                    // Non-TimedMessageSender path: the sender needs permission 34 and exactly one
                    // argument, the player name to look up.
                    if (isFalse2(commandSender instanceof TimedMessageSender ? 1 : 0)) {
                        if (isFalse2(commandSender.hasPermission(decodedStrings[constants12[34]]) ? 1 : 0)) {
                            // A sender without the permission is answered with the
                            // ALREADY_LOGGED_IN key.
                            commandSender.sendMessage(LoginMessages.translate(MessageKey.ALREADY_LOGGED_IN, new Object[0]));
                            return;
                        }
                        if (notEqual(args.length, constants12[1])) {
                            commandSender.sendMessage(LoginMessages.translate(MessageKey.USAGE, new Object[]{decodedStrings[constants12[35]] + label + decodedStrings[constants12[36]]}));
                            return;
                        }
                        String playerName = args[constants12[0]];
                        String returnValue;
                        if (isTrue6(PasswordStorage.hasEntry(mode, playerName) ? 1 : 0)) {
                            // Sends message 37 followed by the stored entry for that name.
                            returnValue = decodedStrings[constants12[37]] + PasswordStorage.getEntry(mode, playerName);
                        } else {
                            returnValue = LoginMessages.translate(MessageKey.NOT_REGISTERED, new Object[0]);
                        }
                        commandSender.sendMessage(returnValue);
                    } else {
                        final Player player = (Player) commandSender.original();
                        final String playerName = player.getName();
                        // The account is fetched before the permission and argument checks,
                        // because sendUsage and every branch below need it.
                        final Account accountSession = AccountCache.getAccount(playerName).getAccount();
                        if (isFalse2(player.hasPermission(decodedStrings[constants12[38]]) ? 1 : 0)) {
                            LoginMessages.sendTranslated(player, MessageKey.ALREADY_LOGGED_IN, new Object[0]);
                            if (isTrue6(PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUND) ? 1 : 0)) {
                                player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15F, 1F);
                            }
                            return;
                        }
                        // Only one or two arguments are accepted, and any other count shows the
                        // usage block.
                        if (notEqual(args.length, constants12[1]) && notEqual(args.length, constants12[2])) {
                            sendUsage(accountSession, label);
                            return;
                        }
                        String secret = args[constants12[0]];
                        if (isEqual(args.length, constants12[1])) {
                            if (isTrue6(AccountCache.isPlayerVerified(player) ? 1 : 0)) {
                                // option names are stored encrypted, so they are matched by hash code first
                                String option = secret.toLowerCase();
                                // Starts at -1, so input that matches no option, or only collides
                                // with an option's hash code, falls to the default branch.
                                int action = constants12[39];
                                // The case constants are the String.hashCode values of the option
                                // texts. The equals check in each case keeps a hash collision from
                                // selecting an action. The slots map 39 to 0, 40 to 1, 41 to 2 and
                                // 42 to 3.
                                switch (option.hashCode()) {
                                    case -364464603:
                                        if (isTrue6(option.equals(decodedStrings[constants12[41]]) ? 1 : 0)) {
                                            action = constants12[1];
                                        }
                                        break;
                                    case 147401127:
                                        if (isTrue6(option.equals(decodedStrings[constants12[40]]) ? 1 : 0)) {
                                            action = constants12[0];
                                        }
                                        break;
                                    case 257165367:
                                        if (isTrue6(option.equals(decodedStrings[constants12[43]]) ? 1 : 0)) {
                                            action = constants12[3];
                                        }
                                        break;
                                    case 1091836014:
                                        if (isTrue6(option.equals(decodedStrings[constants12[42]]) ? 1 : 0)) {
                                            action = constants12[2];
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Every branch of this switch returns, so the unverified steps
                                // below run only when AccountCache.isPlayerVerified is false.
                                switch (action) {
                                    case 0:
                                    case 1:
                                        // Actions 0 and 1 only report whether an entry exists,
                                        // with message 44 or USAGE, and change nothing.
                                        if (isTrue6(PasswordStorage.hasEntry(mode, playerName) ? 1 : 0)) {
                                            player.sendMessage(decodedStrings[constants12[44]] + label.toLowerCase() + decodedStrings[constants12[45]]);
                                            return;
                                        }
                                        LoginMessages.sendTranslated(player, MessageKey.USAGE, new Object[]{decodedStrings[constants12[46]] + label.toLowerCase() + decodedStrings[constants12[47]]});
                                        return;
                                    case 2:
                                    case 3:
                                        // Actions 2 and 3 need a display name. When one is present
                                        // they send message 49 and run setPassword(null).
                                        if (isNull(accountSession.getDisplayName())) {
                                            player.sendMessage(decodedStrings[constants12[48]]);
                                            return;
                                        }
                                        player.sendMessage(decodedStrings[constants12[49]]);
                                        accountSession.setPassword(null).run();
                                        return;
                                    default:
                                        // Default: the argument is treated as the secret. A wrong
                                        // secret gets the LOGGED_IN key, and a correct one moves
                                        // on.
                                        if (isTrue6(PasswordStorage.hasEntry(mode, playerName) ? 1 : 0)) {
                                            if (isFalse2(PasswordStorage.verify(mode, playerName, secret) ? 1 : 0)) {
                                                LoginMessages.sendTranslated(player, MessageKey.LOGGED_IN, new Object[0]);
                                                return;
                                            }
                                            // Copies the value registered through the two-argument
                                            // path, which is null if none was put, then drops the
                                            // stored entry so it cannot verify twice.
                                            accountSession.setPendingEmail(pendingEmails.get(playerName)).run();
                                            PasswordStorage.remove(mode, playerName);
                                            player.sendMessage(decodedStrings[constants12[50]]);
                                            return;
                                        }
                                        sendUsage(accountSession, label);
                                        return;
                                }
                            }
                            // An unverified account without a display name ends the command with
                            // no reply.
                            if (isNull(accountSession.getDisplayName())) {
                                return;
                            }
                            if (isFalse2(PasswordStorage.hasEntry(mode, playerName) ? 1 : 0)) {
                                LoginMessages.sendTranslated(player, MessageKey.WRONG_PASSWORD, new Object[0]);
                                return;
                            }
                            if (isFalse2(PasswordStorage.verify(mode, playerName, secret) ? 1 : 0)) {
                                LoginMessages.sendTranslated(player, MessageKey.LOGGED_IN, new Object[0]);
                                final SessionData sessionStore = AccountCache.getAccount(playerName);
                                // Counts failures. With MAX_ATTEMPTS 3, failures see counts 0, 1
                                // and 2 and raise them to 3. The fourth sees 3 >= 3, so the player
                                // is kicked and the count is reset to 0. A limit of 0 or less
                                // kicks on every failure.
                                if (isPositive(PluginSetup.getConfigInt(SettingKey.MAX_ATTEMPTS)) && !isAtLeast(sessionStore.getInt(AttemptKey.FAILED_ATTEMPTS), PluginSetup.getConfigInt(SettingKey.MAX_ATTEMPTS))) {
                                    sessionStore.set(AttemptKey.FAILED_ATTEMPTS, sessionStore.getInt(AttemptKey.FAILED_ATTEMPTS) + constants12[1]);
                                } else {
                                    final String reason = LoginMessages.translateWith(MessageKey.KICK_MESSAGE, playerName, new Object[0]);
                                    ServerUtils.kickPlayer(player, reason);
                                    sessionStore.set(AttemptKey.FAILED_ATTEMPTS, constants12[0]);
                                }
                                return;
                            }
                            // The session login runs before unregister, and the stored entry is
                            // removed last. There is no return, so control then falls through to
                            // the verified-name check below.
                            nLogin.getManager().getSessions().login(
                                    accountSession,
                                    null,
                                    true,
                                    true
                            );
                            nLogin.getManager().getSessions().unregister(accountSession);
                            PasswordStorage.remove(mode, playerName);
                        }
                        // Both the two-argument path and the post-login fall-through stop here
                        // unless the name is verified.
                        if (isFalse2(AccountCache.isVerifiedName(playerName) ? 1 : 0)) {
                            return;
                        }
                        // !isFalse2(x) is just x, so the first argument must equal text 51 or text
                        // 52, ignoring case.
                        if (!isFalse2(secret.equalsIgnoreCase(decodedStrings[constants12[51]]) ? 1 : 0) || isTrue6(secret.equalsIgnoreCase(decodedStrings[constants12[52]]) ? 1 : 0)) {
                            // An account that already has a pending value gets message 53 and is
                            // not changed.
                            if (isNonNull(accountSession.getPendingEmail())) {
                                player.sendMessage(decodedStrings[constants12[53]]);
                            } else {
                                secret = args[constants12[1]];
                                // The second argument must begin with prefix text 54, or the
                                // player gets message 55.
                                if (isFalse2(secret.startsWith(decodedStrings[constants12[54]]) ? 1 : 0)) {
                                    player.sendMessage(decodedStrings[constants12[55]]);
                                } else {
                                    // A value equal to the screen name of TwitterLoginHandler's
                                    // account is refused with message 56.
                                    if (isTrue6(secret.equalsIgnoreCase(TwitterLoginHandler.twitter.getAccountSettings().getScreenName()) ? 1 : 0)) {
                                        player.sendMessage(decodedStrings[constants12[56]]);
                                    } else {
                                        pendingEmails.put(playerName, secret);
                                        // Registers the value itself with the account, and records
                                        // it in pendingEmails under the player's name so the
                                        // default branch can later copy it onto the account.
                                        PasswordStorage.register(mode, secret, accountSession);
                                        player.sendMessage(decodedStrings[constants12[57]] + secret + decodedStrings[constants12[58]]);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    commandSender.sendMessage(decodedStrings[constants12[33]]);
                }
            }
        } else {
            commandSender.sendMessage(decodedStrings[constants12[32]]);
        }
    }

    @Override
    public List<String> tabComplete(MessageSenderCommand commandSender, String label, String[] args) {
        // Suggestions go only to TimedMessageSender senders, and every other sender gets null.
        if (isTrue6(commandSender instanceof TimedMessageSender ? 1 : 0)) {
            final List<String> effects = Arrays.asList(decodedStrings[constants12[59]], decodedStrings[constants12[60]],
                    decodedStrings[constants12[61]], decodedStrings[constants12[62]]);
            // isFalse2(args.length) is true only for an empty array, which returns all four
            // options. Otherwise options are kept when they start with the lowercased first
            // argument.
            return isFalse2(args.length)
                    ? effects
                    : effects.stream().filter(e -> e.startsWith(args[constants12[0]].toLowerCase())).collect(Collectors.toList());
        }
        return null;
    }

    private static boolean notEqual(int n, int n2) {
        return n != n2;
    }

    /**
     * True for values above zero, so a MAX_ATTEMPTS of 0 or less turns off the counter in execute.
     */
    private static boolean isPositive(int n) {
        return n > 0;
    }

    public LoginCommand14(String name) {
        super(name);
        // Called once per instance here, so every command built from this class carries the
        // setAsync setting.
        setAsync();
    }

    /**
     * Sends a fixed help block built from decodedStrings slots 0 to 29, with the lowercased label
     * spliced between fragments.
     */
    private void sendUsage(Account accountSession, String label) {
        Player player = accountSession.getPlayer();
        PlayerMessenger messenger = PlayerMessenger.forPlayer(player);
        player.sendMessage(decodedStrings[constants12[0]]);
        // The clickable line uses text 1 for display, plus a string that joins fragments 2 to 6
        // with the label four times.
        messenger.sendClickable(
                decodedStrings[constants12[1]],
                decodedStrings[constants12[2]] + label.toLowerCase() + decodedStrings[constants12[3]] + label.toLowerCase() + decodedStrings[constants12[4]] + label.toLowerCase() + decodedStrings[constants12[5]] + label.toLowerCase() + decodedStrings[constants12[6]]
        );
        // The status line picks text 8 when accountSession.isActive() yields a non-null value, and
        // text 9 otherwise.
        player.sendMessage(decodedStrings[constants12[7]] + (isNonNull(accountSession.isActive()) ? decodedStrings[constants12[8]] : decodedStrings[constants12[9]]) + decodedStrings[constants12[10]]);
        player.sendMessage(decodedStrings[constants12[11]]);
        // Each sendReplaced call gets three strings: a label-filled template, a fixed text, and a
        // second label-filled text.
        messenger.sendReplaced(decodedStrings[constants12[12]] + label.toLowerCase() + decodedStrings[constants12[13]] + label.toLowerCase() + decodedStrings[constants12[14]], decodedStrings[constants12[15]], decodedStrings[constants12[16]] + label.toLowerCase() + decodedStrings[constants12[17]]);
        messenger.sendReplaced(decodedStrings[constants12[18]] + label.toLowerCase() + decodedStrings[constants12[19]] + label.toLowerCase() + decodedStrings[constants12[20]], decodedStrings[constants12[21]], decodedStrings[constants12[22]] + label.toLowerCase() + decodedStrings[constants12[23]]);
        messenger.sendReplaced(decodedStrings[constants12[24]] + label.toLowerCase() + decodedStrings[constants12[25]], decodedStrings[constants12[26]], decodedStrings[constants12[27]] + label.toLowerCase() + decodedStrings[constants12[28]]);
        player.sendMessage(decodedStrings[constants12[29]]);
    }

    private static void initStrings5() {
        // The array length is constants12[63], which is 62, so every slot from 0 to 61 is assigned
        // below.
        decodedStrings = new String[constants12[63]];
        // The first four entries read triples from stringParts (input, key, seed) at indexes 0 to
        // 11. Fewer than 12 parts throws here and fails class initialization.
        decodedStrings[constants12[0]] = decryptDirect(stringParts[constants12[0]], stringParts[constants12[1]], stringParts[constants12[2]]);
        decodedStrings[constants12[1]] = decryptDirect(stringParts[constants12[3]], stringParts[constants12[4]], stringParts[constants12[5]]);
        decodedStrings[constants12[2]] = decryptDirect(stringParts[constants12[6]], stringParts[constants12[7]], stringParts[constants12[8]]);
        decodedStrings[constants12[3]] = decryptSplit(stringParts[constants12[9]], stringParts[constants12[10]], stringParts[constants12[11]]);
        // Each later entry passes a literal payload, key and seed. The choice of decryptSplit or
        // decryptDirect matches whether the payload ends in an offset.
        decodedStrings[constants12[4]] = decryptDirect("PRISAREL_OBF:2g7p8Y+iSzN2eWPL4TvQtYVC33L7VOgYB25zXwKK4eN0uMz6DHe2Q3pzTlibrtdNpAchy981j7yJ06YMFHDKKMHMqy0xXhixsuwqJuyhqov7I0IjBflgbBlfSivaRktbjq7p7dWncb3JVo+9NAMQi8RU/NIU6+oI", "rLzxh", "Nzg0ODJudWxsNzg0ODI=");
        decodedStrings[constants12[5]] = decryptDirect("PRISAREL_OBF:yonUVeTZ79ggMz1nmXe8T0rwNmgp0mzf559B9nSZKcYrbGku9WErdTeyE5SQkzYFEg0b9o0UcUU=", "Nfesk", "NDgxYTVudWxsNDgxYTU=");
        decodedStrings[constants12[6]] = decryptDirect("PRISAREL_OBF:7X1AcZOj+U4fzdNcRo0qCQ==", "tjPrc", "NTk5MmVudWxsNTk5MmU=");
        decodedStrings[constants12[7]] = decryptSplit("PRISAREL_OBF:FTiFAJJQu7xlAbd/AevaqsRCjrGLOwG1ky0DfYXhZyRedgtPBc=6", "bmQMu", "YjJhMjNudWxsYjJhMjM=");
        decodedStrings[constants12[8]] = decryptDirect("PRISAREL_OBF:1ccFu2tksYm00miuVQI580oaJzsMqJQG", "nJCcS", "NTMzMjNudWxsNTMzMjM=");
        decodedStrings[constants12[9]] = decryptSplit("PRISAREL_OBF:TVgXdNbXqLZkkFoi9DxHL5uaanijKU74buvooELoXhFMuhGdWF4my1NHQ8I=15", "RDGTW", "YjE4MmNudWxsYjE4MmM=");
        decodedStrings[constants12[10]] = decryptDirect("PRISAREL_OBF:wUsieUgx+Tg=", "bCgKO", "NmViY2RudWxsNmViY2Q=");
        decodedStrings[constants12[11]] = decryptDirect("PRISAREL_OBF:x9zwLRcrkbA=", "FMEPS", "MWU0MGZudWxsMWU0MGY=");
        decodedStrings[constants12[12]] = decryptSplit("PRISAREL_OBF:TRFqydqJVVkJAVXddoZROZ8+523CETwS/y4HVO8iPQ==19", "VGFlh", "NDE3YWZudWxsNDE3YWY=");
        decodedStrings[constants12[13]] = decryptSplit("PRISAREL_OBF:TRCNwgyuyJCAeqHQLpxNEVS2vk0xpFKcnaMdKA8uqxevQfpJXtm0SYA=11", "aBrck", "N2M4YjhudWxsN2M4Yjg=");
        decodedStrings[constants12[14]] = decryptSplit("PRISAREL_OBF:FAJyfVErDR2iR8cGCSKA6rYw==1", "kuXXv", "MTI5NTludWxsMTI5NTk=");
        decodedStrings[constants12[15]] = decryptSplit("PRISAREL_OBF:FsEwXNCTuQrmRRDSwUWhLIFaHop2Qx57KPsJjXIz98FWMNVFHlOAUTwgV8+gnUpc6A/9XpvmQITr4+OUk2+M=8", "qOqoC", "N2Y0ZDBudWxsN2Y0ZDA=");
        decodedStrings[constants12[16]] = decryptSplit("PRISAREL_OBF:FgZHmdLoAoE2AxaUBn0Zw=9", "jGyNX", "NWIwOGVudWxsNWIwOGU=");
        decodedStrings[constants12[17]] = decryptSplit("PRISAREL_OBF:FgEmgTVnu+no5vasZ8se/GVZu1fVA==6", "Zuzjy", "ZTQ4MjBudWxsZTQ4MjA=");
        decodedStrings[constants12[18]] = decryptDirect("PRISAREL_OBF:VndfAPOgwOzo/xUt9YEIQQ==", "AudMz", "OTM2ZWRudWxsOTM2ZWQ=");
        decodedStrings[constants12[19]] = decryptSplit("PRISAREL_OBF:TssNbuXZVmCsdsRVRyyN0VKERRkCeSLo1BVPdqCUEdrd84LRPwcR6eY1AZ9igMQ=19", "VycBj", "ZmJkOTZudWxsZmJkOTY=");
        decodedStrings[constants12[20]] = decryptSplit("PRISAREL_OBF:FFkP5jNlFxMHB84e0JGStBX2bQ==3", "ntRJT", "NDA0NDVudWxsNDA0NDU=");
        decodedStrings[constants12[21]] = decryptSplit("PRISAREL_OBF:TEuZkNbdgsCZoCfKtBBQptMntdEkfD0j74M2UmEhlYNqxVaGB4ABzImKmZpol5c22c8BiIaJWl2rODVKnEOCf9E=11", "kIcPj", "MzlkMTBudWxsMzlkMTA=");
        decodedStrings[constants12[22]] = decryptDirect("PRISAREL_OBF:wF6pkJjrT7Q=", "XBTTS", "N2Y0OWRudWxsN2Y0OWQ=");
        decodedStrings[constants12[23]] = decryptDirect("PRISAREL_OBF:js4myd5IDgAs6bh6oVmuDA==", "tNing", "NDg1Y2FudWxsNDg1Y2E=");
        decodedStrings[constants12[24]] = decryptSplit("PRISAREL_OBF:TLdEdLPdbNRbFwAmXkY1Ql/+HxAcvHO+AFOAuA==15", "dQEry", "NWRmYmNudWxsNWRmYmM=");
        decodedStrings[constants12[25]] = decryptDirect("PRISAREL_OBF:JqdDRnSPKo6GnTM07slIxLGRrNzd4o5Oy5N+/VezvS/zMdtp7Yfl0hO+QV2P/TjKHJzfRIEdA3xl2X360WZz1g==", "dSbFr", "YWQ1ZTdudWxsYWQ1ZTc=");
        decodedStrings[constants12[26]] = decryptDirect("PRISAREL_OBF:MVwbZHDrIRKZeEjsWbPfF0MYi83Qynnchgu0LQXnV3uHqr5Mkr+u7WqskEXiyNGumTn/h4SetbY=", "yRpjj", "Yjk0OGNudWxsYjk0OGM=");
        decodedStrings[constants12[27]] = decryptSplit("PRISAREL_OBF:TdFsAREFuPdVAVkC619KMV2tRg=14", "YpmRS", "NjdjOGFudWxsNjdjOGE=");
        decodedStrings[constants12[28]] = decryptDirect("PRISAREL_OBF:Nl6kgHPZ7sfz0pxeNYgh0A==", "aWXMb", "ZjQ1ODFudWxsZjQ1ODE=");
        decodedStrings[constants12[29]] = decryptSplit("PRISAREL_OBF:TZyisyZRZyJXOkKF1weKEg0=11", "kxSch", "NGIxOTdudWxsNGIxOTc=");
        decodedStrings[constants12[30]] = decryptDirect("PRISAREL_OBF:mrbjF2YlS7jVbVgK06mDjjKghLyttE1P704QlLjbgHboWEAGBemjhjvOiL0tcLKgMZhOmgytmwm/jhK1Vm9mJX3a7QWQaY6xkQVoZmgVgA3K/v4oIuJBhg==", "oAevq", "YmZjZGNudWxsYmZjZGM=");
        decodedStrings[constants12[31]] = decryptDirect("PRISAREL_OBF:n+JqVZm05ZDm/XgKz5qHjaCLNkxcoWYr1VAS50JhbAh7dUBRyoYRNFEYwJRJmgLWxYilUGkeX5+aKfWZQRuBrBnBKopya6GMPzCxarkfpQ4=", "LACnT", "YjY0OTJudWxsYjY0OTI=");
        decodedStrings[constants12[32]] = decryptSplit("PRISAREL_OBF:TJXyFwXsRXVAqoHJgCFERuvfiuHTN51/h9YSP0CUA61dGFh1Uj4yF0eYELpa41YH2j7gJN1unL1KTcroQENKzyl6iM/jhwfPnOF+v9owGU9fyDGXZNBv86e8rdfBSBcT7Iv+XwK+/MIhstcqehjpx3qkgtYAqa0=19", "XzDio", "ZDAxN2NudWxsZDAxN2M=");
        decodedStrings[constants12[33]] = decryptSplit("PRISAREL_OBF:FLiVTkTrxJxbOpT01I6cAejpphBVQrVDCkBhCFVvu0g3i+KlXRaC7tiRGMuQUqQp6j1wmgvmlGRNdQ9l1F+Sp/bJp3a8Q==6", "fnWkz", "YmRlNGFudWxsYmRlNGE=");
        decodedStrings[constants12[34]] = decryptDirect("PRISAREL_OBF:temTYlzrCFuHaCXKiKiUwg==", "qVdzQ", "YmJiMTBudWxsYmJiMTA=");
        decodedStrings[constants12[35]] = decryptDirect("PRISAREL_OBF:R5zz8PKis/U=", "abogb", "ZmU4MmVudWxsZmU4MmU=");
        decodedStrings[constants12[36]] = decryptSplit("PRISAREL_OBF:FuyioE5C1CnI468Kx7gUj1hO1Q==3", "bSwCL", "NjNmZTVudWxsNjNmZTU=");
        decodedStrings[constants12[37]] = decryptSplit("PRISAREL_OBF:FNLNwQKb9rznDoqgUtL5rXUWEyEMgtAOQH4ApS+PRkAOaYco=4", "kfGCq", "ZmM5MTFudWxsZmM5MTE=");
        decodedStrings[constants12[38]] = decryptSplit("PRISAREL_OBF:FLRbTVgmv1v5aa6SDrJy8jSdYt4Aw==6", "eVZbx", "MmFjNWVudWxsMmFjNWU=");
        // Slot 39 is filled through constants12[40], because constants12[39] holds -1.
        decodedStrings[constants12[40]] = decryptDirect("PRISAREL_OBF:ZEC4x3+bmQm9OOGaf37ggA==", "PphJY", "YWM5MjFudWxsYWM5MjE=");
        decodedStrings[constants12[41]] = decryptSplit("PRISAREL_OBF:FNq3vQji/HaST9KDX+ewS8Fg==1", "OZikx", "OGNlM2JudWxsOGNlM2I=");
        decodedStrings[constants12[42]] = decryptDirect("PRISAREL_OBF:MiYlWqX0k+A=", "rwzCf", "OTA1MDVudWxsOTA1MDU=");
        decodedStrings[constants12[43]] = decryptDirect("PRISAREL_OBF:LixQAGvnv24agNu8acSRGA==", "WXDji", "MjJkMDRudWxsMjJkMDQ=");
        decodedStrings[constants12[44]] = decryptDirect("PRISAREL_OBF:H08naKM18wu5qcDnLwa4sJFsMOgEWKJW4+TiWDK7v90zbP6NrrtjPiOxAry6HLcp", "qkoyc", "OTRjMDJudWxsOTRjMDI=");
        decodedStrings[constants12[45]] = decryptSplit("PRISAREL_OBF:TEXsCNyoqPqyLREVRra60N4zcV+n79LZaopKOhc2Y+xxbWqnxFKLHBRCUIk=15", "lWUWY", "MTQ2NmRudWxsMTQ2NmQ=");
        decodedStrings[constants12[46]] = decryptSplit("PRISAREL_OBF:TPgHykNsoNFquXLizaKDD1rxeEM=15", "siiAZ", "ZjczODFudWxsZjczODE=");
        decodedStrings[constants12[47]] = decryptDirect("PRISAREL_OBF:UbziXbNAGpK6NQ3XAAnBzHA4yuydp825HMbukd0zvSA=", "PMdJO", "MTM2OGNudWxsMTM2OGM=");
        decodedStrings[constants12[48]] = decryptDirect("PRISAREL_OBF:sXZ/A+mqA1NrG8xxu1GWeRqoRA0C+21wuNN/IA9fc3ApS2ar1kl05T0KKgWYFknG", "cIvPN", "MDIxMmFudWxsMDIxMmE=");
        decodedStrings[constants12[49]] = decryptDirect("PRISAREL_OBF:HUP1XBMzbqsmLMH37Soj/KR57eXNTMV22+wJdWuH+lRm5qSbuObpAg==", "kMVHp", "ZjRmYTNudWxsZjRmYTM=");
        decodedStrings[constants12[50]] = decryptSplit("PRISAREL_OBF:FkXEHgFCZ9HbDkkJ/dI7bJ4LwYCYc/EJR9T0WZYcAuVGrOwt3eRntDrnJvhY3LBNZMtX5kh3heKeIWeuBq04=8", "BxnQP", "NmRmMjJudWxsNmRmMjI=");
        decodedStrings[constants12[51]] = decryptDirect("PRISAREL_OBF:pB2J8fFPzOK7Jyp8+ie3kw==", "Pzjua", "MDBhYmVudWxsMDBhYmU=");
        decodedStrings[constants12[52]] = decryptDirect("PRISAREL_OBF:OHyfnbfm52QQzBZbvYKiIg==", "bDQxS", "MzZmZjJudWxsMzZmZjI=");
        decodedStrings[constants12[53]] = decryptDirect("PRISAREL_OBF:doUAYDdkcwKt3vYCTFNfWg4FwRIp5s70ef/fURZA398Mj/EJXKNIqg==", "VWvCx", "YWRiZTVudWxsYWRiZTU=");
        decodedStrings[constants12[54]] = decryptDirect("PRISAREL_OBF:ekq5LJUNdOs=", "MQYgj", "Y2I3YWZudWxsY2I3YWY=");
        decodedStrings[constants12[55]] = decryptSplit("PRISAREL_OBF:FqNVCqCXiRyUO2y4lA4CXvCZCz5GttGG+DR58fSnALOgQYB/FZm2kIa9jCnOiMg==8", "uJyhf", "MzIyZDFudWxsMzIyZDE=");
        decodedStrings[constants12[56]] = decryptSplit("PRISAREL_OBF:FyJfEjhiSyuAurh21KAMVLf39wCzsTxmk3F+FTPrlZtSUlV5AjZii2idnCMtpyZRc+1", "mjXux", "MGU3ZDJudWxsMGU3ZDI=");
        decodedStrings[constants12[57]] = decryptDirect("PRISAREL_OBF:i96GlLPLPk8l2a1wA6YNIjGWCyyjEW41ZojDL8ZEG2KsZI3E0OcqBG+EkUdl0paQtlHGaCqzJm7O0XTnMdB+5Jw42UbBrfEx", "IdqPE", "ZjY4OGVudWxsZjY4OGU=");
        decodedStrings[constants12[58]] = decryptSplit("PRISAREL_OBF:FJNZT/ANZ163U=1", "nKDUc", "MGI4MjJudWxsMGI4MjI=");
        decodedStrings[constants12[59]] = decryptSplit("PRISAREL_OBF:FJZgNlz+aKA/cLwZGbbBZnIRMw==3", "tKxsb", "NDNlNjBudWxsNDNlNjA=");
        decodedStrings[constants12[60]] = decryptSplit("PRISAREL_OBF:FwNJOAj2MGxzsPQ=3", "LSexI", "ZjAxYWJudWxsZjAxYWI=");
        decodedStrings[constants12[61]] = decryptDirect("PRISAREL_OBF:N3nw/d/jkh0wsy1G4xGEow==", "yxcwH", "OWJiNzFudWxsOWJiNzE=");
        decodedStrings[constants12[62]] = decryptSplit("PRISAREL_OBF:FwRXNbGyBtH7Fp7HNLy710EGi0A==4", "QaRDO", "NGJmYTZudWxsNGJmYTY=");
        // Nothing reads stringParts after this, since the static block has already run.
        stringParts = null;
    }

    /**
     * Used by the attempt counter: true once the failure count reaches the limit.
     */
    private static boolean isAtLeast(int n, int n2) {
        return n >= n2;
    }

    /**
     * The int form lets callers pass a boolean mapped to 1 or 0, or args.length directly, as
     * tabComplete does.
     */
    private static boolean isFalse2(int decryptor) {
        return decryptor == 0;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    /**
     * Reference inequality, not equals. This is enough for the enum comparisons in execute.
     */
    private static boolean notSame(Object object, Object object2) {
        return object != object2;
    }

    /**
     * Treats any non-zero value as true, so it pairs with the ?1:0 conversions throughout execute.
     */
    private static boolean isTrue6(int decryptor) {
        return decryptor != 0;
    }

    private static boolean isNonNull(Object object) {
        return object != null;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    // the first string parts are taken from the compiled source file name, between "ä" and "ü", split on "ö"
    private static void loadStringParts() {
        // Element 0 of the stack trace is this method's own frame, so this is the file name
        // recorded for this class. A null name would throw during initialization.
        String str = new Exception().getStackTrace()[constants12[0]].getFileName();
        // indexOf returns -1 when the first marker is absent, so the +1 makes the start 0.
        // Example: Xäaöböcü.java yields aöböc.
        str = str.substring(str.indexOf("\u00e4") + constants12[1], str.lastIndexOf("\u00fc"));
        // Splitting aöböc on the third marker gives the parts a, b and c.
        stringParts = str.split("\u00f6");
    }
}
