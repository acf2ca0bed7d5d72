/*
 * Handles a player command for linking a game account to an external link service, plus a console
 * form that looks up a player's pending code. execute() runs a chain of gate checks. It then
 * branches into three paths: an unverified player redeeming a pending code to log in, a verified
 * player issuing a sub-command to create or drop a link, and a console or other non-player sender
 * querying a code by name. Every fixed message text comes from decodedStrings. A static
 * initializer fills that table at class load, decrypting entries either cut from the class's own
 * source file name or written inline. runCommand() offers the four sub-command names for tab
 * completion.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Command bound to the nLoginBukkit plugin. Codes are shared with the link side through
 * PasswordStorage, keyed by player name under defaultResult, and through
 * PasswordCache.PENDING_CODES, keyed by the code itself.
 */
public class LoginCommand11
        extends AbstractCommand<nLoginBukkit> {
    /**
     * Cipher payloads, keys and prefixes cut from the source file name; only entries 0 to 11 are
     * read, and the field is set to null once decodedStrings is filled.
     */
    private static String[] encodedStrings;
    /**
     * Index table used in place of literal ints; almost every array index, count and flag in the
     * class goes through it, so it must be filled before anything else runs.
     */
    private static int[] intConstants;
    /**
     * Namespace passed to every PasswordStorage call, so the code stored here is the same one
     * later checked and removed here.
     */
    private final ActionType defaultResult = ActionType.DEFAULT;
    /**
     * Decrypted message, permission, config-path and sub-command texts, 62 entries; a failed
     * decryption leaves null in its slot.
     */
    private static String[] decodedStrings;

    static {
        // Order matters: both string initializers index through intConstants, and
        // initDecodedStrings reads encodedStrings, so swapping these calls would throw during
        // class initialization.
        initIntConstants();
        initEncodedStrings();
        initDecodedStrings();
    }

    public LoginCommand11(String name) {
        // Marks the command to run asynchronously, so execute() must not assume it is on the
        // server's main thread.
        super(name);
        this.setAsync();
    }

    /**
     * Each early return ends the command after one message; only a player who passes every gate
     * reaches a sub-command, and a non-player sender falls through to the lookup at the end.
     */
    @Override
    public void execute(MessageSenderCommand sender, String label, String[] args) {
        // Sends a notice when the message mode is not DEFAULT but keeps going, unlike the status
        // check below, which stops.
        if (LoginMessages.getMode() != LoginMode.DEFAULT) {
            sender.sendMessage(decodedStrings[intConstants[30]]);
        }
        if (nLogin.STATUS.isDisabled()) {
            sender.sendMessage(decodedStrings[intConstants[31]]);
            return;
        }
        // The whole handler body runs only while both flags are false; when either is set, the
        // sender only gets the message at the end of the method.
        if (!LoginInitializer.loaded && !LoginCommand10.initialized) {
            if (this.target.getNplugin().getState() != PluginState2.READY) {
                LoginMessages.sendInstructions(sender);
                return;
            }
            // When the command is disabled in config, the lowercased label is formatted into the
            // reply, and players also hear a bass note if sounds are on.
            if (!PluginSetup.isConfigEnabled(SettingKey.COMMAND_ENABLED)) {
                sender.sendMessage(LoginMessages.translate(MessageKey.COMMAND_DISABLED, new Object[] {label.toLowerCase()}));
                // TimedMessageSender is the player form of the sender, so original() can be cast
                // to Player here and below.
                if (sender instanceof TimedMessageSender && PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUNDS)) {
                    Player player = (Player) sender.original();
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                }
                return;
            }
            // Without an available link service there is nothing to link to, so the command stops
            // before any code is made or checked.
            if (nLogin.getManager().getLinkService() == null || !nLogin.getManager().getLinkService().isAvailable()) {
                sender.sendMessage(decodedStrings[intConstants[33]]);
                return;
            }
            if (sender instanceof TimedMessageSender) {
                Player player = (Player) sender.original();
                String name = player.getName();
                // The account is read from the cache by name once and used for the rest of this
                // call.
                Account account = AccountCache.getAccount(name).toAccount();
                if (!player.hasPermission(decodedStrings[intConstants[38]])) {
                    LoginMessages.sendTranslated(player, MessageKey.NO_PERMISSION, new Object[intConstants[0]]);
                    if (PluginSetup.isConfigEnabled(SettingKey.PLAY_SOUNDS)) {
                        player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), 15.0f, 1.0f);
                    }
                    return;
                }
                // Any argument count other than exactly one shows the help and link status instead
                // of acting.
                if (args.length != intConstants[1]) {
                    this.sendAccountInfo(account, label);
                    return;
                }
                String argument = args[intConstants[0]];
                // An unverified player's single argument is treated as a login code, not a
                // sub-command; this path is open only to accounts that already have a link.
                if (!AccountCache.isPlayerVerified(player)) {
                    if (account.getLinkedAccount() == null) {
                        return;
                    }
                    // A player with a link but no code stored under their name gets a message and
                    // the attempt counter is left alone.
                    if (!PasswordStorage.contains(this.defaultResult, name)) {
                        LoginMessages.sendTranslated(player, MessageKey.NO_PENDING_CODE, new Object[intConstants[0]]);
                        return;
                    }
                    if (!PasswordStorage.matches(this.defaultResult, name, argument)) {
                        LoginMessages.sendTranslated(player, MessageKey.WRONG_CODE, new Object[intConstants[0]]);
                        SecureConfig data = AccountCache.getAccount(name);
                        // Wrong code: with MAX_ATTEMPTS set to 3, counts 0, 1 and 2 go up to 1, 2
                        // and 3, and the fourth wrong code kicks the player and resets the count
                        // to 0. A limit of 0 or less kicks on the first wrong code.
                        if (PluginSetup.getConfigInt(SettingKey.MAX_ATTEMPTS) > 0 && data.getInt(AttemptKey.ATTEMPTS) < PluginSetup.getConfigInt(SettingKey.MAX_ATTEMPTS)) {
                            data.set(AttemptKey.ATTEMPTS, data.getInt(AttemptKey.ATTEMPTS) + intConstants[1]);
                            return;
                        }
                        ServerUtils.kickPlayer(player, LoginMessages.translateWith(MessageKey.TOO_MANY_ATTEMPTS, name, new Object[intConstants[0]]));
                        data.set(AttemptKey.ATTEMPTS, intConstants[0]);
                        return;
                    }
                    // intConstants[1] != 0 evaluates to true, so both boolean arguments are true;
                    // the null goes in the second slot.
                    nLogin.getManager().getAuthenticator().authenticate(account, null, intConstants[1] != 0, intConstants[1] != 0);
                    nLogin.getManager().getAuthenticator().complete(account);
                    // Removing the code after login means the same code cannot be used a second
                    // time.
                    PasswordStorage.remove(this.defaultResult, name);
                    return;
                }
                // Sub-command names are encrypted, so the match goes by hash code and decoded string
                String subCommand = argument.toLowerCase();
                // Starts at -1, so an argument that matches none of the four names reaches the
                // default branch and shows the help.
                int action = intConstants[39];
                // The hash value picks a case and the equals() check confirms it, since different
                // strings can share a hash code; for example, a string hashing to 147401127 sets
                // action to 0 only if it also equals decoded entry 39.
                switch (subCommand.hashCode()) {
                    case -364464603:
                        if (subCommand.equals(decodedStrings[intConstants[41]])) {
                            action = intConstants[1];
                        }
                        break;
                    case 147401127:
                        if (subCommand.equals(decodedStrings[intConstants[40]])) {
                            action = intConstants[0];
                        }
                        break;
                    case 257165367:
                        if (subCommand.equals(decodedStrings[intConstants[43]])) {
                            action = intConstants[3];
                        }
                        break;
                    case 1091836014:
                        if (subCommand.equals(decodedStrings[intConstants[42]])) {
                            action = intConstants[2];
                        }
                        break;
                    default:
                        break;
                }
                // Actions 0 and 1 both lead to linking and 2 and 3 both lead to unlinking, so each
                // operation has two accepted sub-command names.
                switch (action) {
                    case 0:
                    case 1: {
                        // The link-service address comes from plugin config at a decoded path,
                        // with a decoded default when the key is missing.
                        String url = this.target.getConfig().getString(decodedStrings[intConstants[44]], decodedStrings[intConstants[45]]);
                        // A player who already has a pending code is shown that same code again,
                        // so running the command twice never produces two codes for one name.
                        if (PasswordStorage.contains(this.defaultResult, name)) {
                            player.sendMessage(decodedStrings[intConstants[46]] + PasswordStorage.get(this.defaultResult, name) + decodedStrings[intConstants[47]]);
                            player.sendMessage(decodedStrings[intConstants[48]] + url);
                            return;
                        }
                        if (account.getLinkedAccount() != null) {
                            player.sendMessage(decodedStrings[intConstants[49]]);
                            return;
                        }
                        // New code: alphanumeric, with 20 as the size argument. It is stored
                        // twice, by player name for the check and removal done here, and by code
                        // in PENDING_CODES so the code alone leads back to the name.
                        String code = PasswordGenerator.generate(PasswordOptions.ALPHANUMERIC, intConstants[20]);
                        PasswordStorage.put(this.defaultResult, name, code);
                        PasswordCache.PENDING_CODES.put(code, name);
                        player.sendMessage(decodedStrings[intConstants[50]]);
                        player.sendMessage(decodedStrings[intConstants[51]] + url + decodedStrings[intConstants[52]]);
                        // Sends a separate message that ends with the code, in addition to the two
                        // plain messages above.
                        PlayerMessenger.forPlayer(player).sendNickMessage(decodedStrings[intConstants[53]], decodedStrings[intConstants[54]], decodedStrings[intConstants[55]] + code);
                        return;
                    }
                    case 2:
                    case 3: {
                        // Unlinking needs an existing link; otherwise only a message is sent and
                        // nothing is saved.
                        if (account.getLinkedAccount() == null) {
                            player.sendMessage(decodedStrings[intConstants[56]]);
                            return;
                        }
                        // Clears the link on the account and saves it straight away.
                        account.withLinkedAccount(null).save();
                        player.sendMessage(decodedStrings[intConstants[57]] + account.getLinkedAccount() + decodedStrings[intConstants[58]]);
                        return;
                    }
                    default: {
                        this.sendAccountInfo(account, label);
                        break;
                    }
                }
                return;
            }
            // Non-player path: needs its own decoded permission and exactly one argument, the
            // player name to look up.
            if (!sender.hasPermission(decodedStrings[intConstants[34]])) {
                sender.sendMessage(LoginMessages.translate(MessageKey.NO_PERMISSION, new Object[intConstants[0]]));
                return;
            }
            if (args.length != intConstants[1]) {
                sender.sendMessage(LoginMessages.translate(MessageKey.USAGE, new Object[] {decodedStrings[intConstants[35]] + label + decodedStrings[intConstants[36]]}));
                return;
            }
            String targetName = args[intConstants[0]];
            // Shows the pending code stored under the given name, or the CODE_NOT_FOUND message;
            // the lookup does not change or remove the code.
            String reply = PasswordStorage.contains(this.defaultResult, targetName) ? decodedStrings[intConstants[37]] + PasswordStorage.get(this.defaultResult, targetName) : LoginMessages.translate(MessageKey.CODE_NOT_FOUND, new Object[intConstants[0]]);
            sender.sendMessage(reply);
            return;
        }
        sender.sendMessage(decodedStrings[intConstants[32]]);
    }

    /**
     * Tab completion for players only: the four sub-command names, narrowed by the first argument.
     */
    @Override
    public List<String> runCommand(MessageSenderCommand sender, String label, String[] args) {
        if (sender instanceof TimedMessageSender) {
            List<String> options = Arrays.asList(decodedStrings[intConstants[59]], decodedStrings[intConstants[60]], decodedStrings[intConstants[61]], decodedStrings[intConstants[62]]);
            // With no arguments the full list is returned; the Arrays.asList view is fixed-size,
            // so it is safe to return but not to add to.
            if (args.length == 0) {
                return options;
            }
            // Filters only on args[0], lowercased, so typing "LI" keeps every option that starts
            // with "li", and later arguments are ignored.
            options = options.stream().filter(option -> option.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
            return options;
        }
        // Returning null for non-player senders leaves completion to the caller's default
        // handling.
        return null;
    }

    /**
     * Help text built from decoded fragments with the lowercased label spliced in, so the shown
     * commands match whatever alias the player typed.
     */
    private void sendAccountInfo(Account account, String label) {
        Player player = account.getPlayer();
        PlayerMessenger messenger = PlayerMessenger.forPlayer(player);
        player.sendMessage(decodedStrings[intConstants[0]]);
        messenger.sendClickable(decodedStrings[intConstants[1]], decodedStrings[intConstants[2]] + label.toLowerCase() + decodedStrings[intConstants[3]] + label.toLowerCase() + decodedStrings[intConstants[4]] + label.toLowerCase() + decodedStrings[intConstants[5]] + label.toLowerCase() + decodedStrings[intConstants[6]]);
        // Chooses between two decoded fragments depending on whether the account currently has a
        // link.
        player.sendMessage(decodedStrings[intConstants[7]] + (account.getLinkedAccount() != null ? decodedStrings[intConstants[8]] : decodedStrings[intConstants[9]]) + decodedStrings[intConstants[10]]);
        player.sendMessage(decodedStrings[intConstants[11]]);
        // Each sendReplaced call takes three strings: a line with the label spliced in, a fixed
        // text, and a second label-based string.
        messenger.sendReplaced(decodedStrings[intConstants[12]] + label.toLowerCase() + decodedStrings[intConstants[13]] + label.toLowerCase() + decodedStrings[intConstants[14]], decodedStrings[intConstants[15]], decodedStrings[intConstants[16]] + label.toLowerCase() + decodedStrings[intConstants[17]]);
        messenger.sendReplaced(decodedStrings[intConstants[18]] + label.toLowerCase() + decodedStrings[intConstants[19]] + label.toLowerCase() + decodedStrings[intConstants[20]], decodedStrings[intConstants[21]], decodedStrings[intConstants[22]] + label.toLowerCase() + decodedStrings[intConstants[23]]);
        messenger.sendReplaced(decodedStrings[intConstants[24]] + label.toLowerCase() + decodedStrings[intConstants[25]], decodedStrings[intConstants[26]], decodedStrings[intConstants[27]] + label.toLowerCase() + decodedStrings[intConstants[28]]);
        player.sendMessage(decodedStrings[intConstants[29]]);
    }

    // Index 39 holds -1; from index 40 on, each entry is one less than its index
    private static void initIntConstants() {
        // 64 slots, and the last one (62) becomes the size of decodedStrings; slot 39 is the -1
        // marker for "no sub-command".
        intConstants = new int[64];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 11;
        intConstants[12] = 12;
        intConstants[13] = 13;
        intConstants[14] = 14;
        intConstants[15] = 15;
        intConstants[16] = 16;
        intConstants[17] = 17;
        intConstants[18] = 18;
        intConstants[19] = 19;
        intConstants[20] = 20;
        intConstants[21] = 21;
        intConstants[22] = 22;
        intConstants[23] = 23;
        intConstants[24] = 24;
        intConstants[25] = 25;
        intConstants[26] = 26;
        intConstants[27] = 27;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
        intConstants[31] = 31;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
        intConstants[36] = 36;
        intConstants[37] = 37;
        intConstants[38] = 38;
        intConstants[39] = -1;
        intConstants[40] = 39;
        intConstants[41] = 40;
        intConstants[42] = 41;
        intConstants[43] = 42;
        intConstants[44] = 43;
        intConstants[45] = 44;
        intConstants[46] = 45;
        intConstants[47] = 46;
        intConstants[48] = 47;
        intConstants[49] = 48;
        intConstants[50] = 49;
        intConstants[51] = 50;
        intConstants[52] = 51;
        intConstants[53] = 52;
        intConstants[54] = 53;
        intConstants[55] = 54;
        intConstants[56] = 55;
        intConstants[57] = 56;
        intConstants[58] = 57;
        intConstants[59] = 58;
        intConstants[60] = 59;
        intConstants[61] = 60;
        intConstants[62] = 61;
        intConstants[63] = 62;
    }

    // The first encrypted strings are stored in the class's source file name
    private static void initEncodedStrings() {
        // Frame 0 of a fresh exception is this method, so getFileName() returns the source file
        // name recorded in the class.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first ä and before the last ü; if either marker is missing,
        // substring throws and class loading fails.
        String encoded = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1], fileName.lastIndexOf("\u00fc"));
        // ö separates the pieces; each decrypt call below uses three pieces in a row: payload, key
        // and prefix.
        encodedStrings = encoded.split("\u00f6");
    }

    private static void initDecodedStrings() {
        // Entry 39 comes from intConstants[40]; entries 0 to 38 use the slots with the same
        // number, and entries 39 to 61 are filled from slots 40 to 62.
        decodedStrings = new String[intConstants[63]];
        // The first four entries take payload, key and prefix from file-name pieces 0 to 11 in
        // groups of three; the rest use inline literals.
        decodedStrings[intConstants[0]] = LoginCommand11.decryptDes2(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]], encodedStrings[intConstants[2]]);
        decodedStrings[intConstants[1]] = LoginCommand11.decryptDes2(encodedStrings[intConstants[3]], encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        decodedStrings[intConstants[2]] = LoginCommand11.decryptDes2(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]], encodedStrings[intConstants[8]]);
        decodedStrings[intConstants[3]] = LoginCommand11.decryptBlowfish2(encodedStrings[intConstants[9]], encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        decodedStrings[intConstants[4]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FFENLCbHq/ZpL6ChrfCf30FnJfGYiQTXzCJ1tS1tpfqwy+dn4ZYrZdj103yjSYISPKmCqZtgP1tS3WMitL2DK7G2+DU98Pptrrk2TkwoB1NxiQdiz1oo29wzGExCorTIpmFRihmKt8c2weXRrTnJrGtcATg3VbpvWHSWZdDmR8", "tDHeU", "ZTE2YjZudWxsZTE2YjY=");
        decodedStrings[intConstants[5]] = LoginCommand11.decryptDes2("PRISAREL_OBF:h55+//iwoxlpJXEIl/DeNxbFw6PY6mF0QZkRnSZXr6YrN9dafeEwbQmM//mX/tnQNAHjGJlTlHs=", "trPqj", "MDJmMTRudWxsMDJmMTQ=");
        decodedStrings[intConstants[6]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TkudTRHqNiwAwCHnxqjxOMC1ek505yiUpXGzg==14", "PXmUy", "MzI5YTludWxsMzI5YTk=");
        decodedStrings[intConstants[7]] = LoginCommand11.decryptDes2("PRISAREL_OBF:OqJVhWVr8cx6EyNjytUgPTEoXinGbHHBILIiWdJu20A=", "gyDxa", "YjJmMmJudWxsYjJmMmI=");
        decodedStrings[intConstants[8]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FAummCXmEpNbV2u6P0A7tTyvT6AE4RMp4Oap4Ir6", "IhELX", "MWJkNjJudWxsMWJkNjI=");
        decodedStrings[intConstants[9]] = LoginCommand11.decryptDes2("PRISAREL_OBF:Vgyj1y1WDskurfyFB3X7qDqFLzb0qU/G4gKVBiK0y4E=", "lgoRg", "NDQ3NTludWxsNDQ3NTk=");
        decodedStrings[intConstants[10]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FVZqGNUaUTezhoY=3", "dtCxJ", "MjM0OTVudWxsMjM0OTU=");
        decodedStrings[intConstants[11]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FJFHDD61EY6o470=3", "slFAn", "MjczZTZudWxsMjczZTY=");
        decodedStrings[intConstants[12]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FqFAATyTZHVwOiodnWZ1eK/uQQ5gO5Q==8", "Xthic", "ZDEzNjludWxsZDEzNjk=");
        decodedStrings[intConstants[13]] = LoginCommand11.decryptDes2("PRISAREL_OBF:UdIu8VSHJJl9c8kSwmYM97qC+A6G07OTFFosBLXYubM=", "TCOdj", "NTIyYTNudWxsNTIyYTM=");
        decodedStrings[intConstants[14]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FJECTiHETfbAJfXiGfm3vgKyNSklTdg==8", "IvSqF", "ZDk3NGFudWxsZDk3NGE=");
        decodedStrings[intConstants[15]] = LoginCommand11.decryptDes2("PRISAREL_OBF:uN9zP5NefHuV1u2awpG28fluAiDAIlXyDWxAbphPAUi80GuBccpq+222XEVWMUGk4Bw/u6Vb9oo=", "AFwgp", "OTEzYzZudWxsOTEzYzY=");
        decodedStrings[intConstants[16]] = LoginCommand11.decryptDes2("PRISAREL_OBF:rbN8JqKzFJQ=", "dRltO", "NWM4N2FudWxsNWM4N2E=");
        decodedStrings[intConstants[17]] = LoginCommand11.decryptDes2("PRISAREL_OBF:WWX2XhxUVnQ0LnAqHOYHVw==", "cWdAE", "MWIwOGJudWxsMWIwOGI=");
        decodedStrings[intConstants[18]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TNTPCXCoAVPCuPEAFtvOSR2UxvB2IapErPLbMA==15", "odSsD", "YzFmZGRudWxsYzFmZGQ=");
        decodedStrings[intConstants[19]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FyCLSnDyrf9c5W3rfW496TeT7KcnX+glRMgpOAX2f0saksw=3", "LckFH", "YWZjYTdudWxsYWZjYTc=");
        decodedStrings[intConstants[20]] = LoginCommand11.decryptDes2("PRISAREL_OBF:D4K64mAZh489ramlCkdjvg==", "vQiag", "OWQ3NzVudWxsOWQ3NzU=");
        decodedStrings[intConstants[21]] = LoginCommand11.decryptDes2("PRISAREL_OBF:zF1L1rPqOCCUoTZIFaMkjJhuzgt7SrLIUoertGQz3hztWL9s5IiRwdadmHCVWyyK+rSgbABf7A4=", "yqzdc", "OTg4ODRudWxsOTg4ODQ=");
        decodedStrings[intConstants[22]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TNdsgqZAZkmAKQxJQYMeAXw=11", "SDTqp", "ZTRhNTRudWxsZTRhNTQ=");
        decodedStrings[intConstants[23]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FRhTcw18KbZgV00pMtLgqlqA==1", "WfQos", "YTllZGNudWxsYTllZGM=");
        decodedStrings[intConstants[24]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FmEJgXpkPrCtv1MkGhOeSrDPF/Q==4", "PSKcB", "NDY5ZmNudWxsNDY5ZmM=");
        decodedStrings[intConstants[25]] = LoginCommand11.decryptDes2("PRISAREL_OBF:TOgpEu1I3vCZFQLm+cQ2M4kwGl8opDs2SwCp5I5t35iuxagEcysiSirTVmnKuTHiTEWUPNeQtFov61k0jA0yHg==", "SQEfp", "MTE4ZjVudWxsMTE4ZjU=");
        decodedStrings[intConstants[26]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FEuVCqNqoNyKXYzfou5TWbf+SAsggCPz0MLkqKqAm1yIAdAPxAj37X4DPOnQPa7X/AjSvSwGjp+Huc2pxx73I=9", "FfNrP", "MzUyNTdudWxsMzUyNTc=");
        decodedStrings[intConstants[27]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FEZFP200ntfss1mE=4", "wwOmZ", "YTA3YzBudWxsYTA3YzA=");
        decodedStrings[intConstants[28]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FJFZr8h62tlfFwVdRC1EVCogrg==3", "jUOFH", "Y2NhYjBudWxsY2NhYjA=");
        decodedStrings[intConstants[29]] = LoginCommand11.decryptDes2("PRISAREL_OBF:blaWQnFNI0I=", "lLJyT", "YzkxNjhudWxsYzkxNjg=");
        decodedStrings[intConstants[30]] = LoginCommand11.decryptDes2("PRISAREL_OBF:1hxYc7G/SRGtLWXvQeO2VIf1e6vyLdkrNxt10nBqtfIefJ/oAUEHH2/6UIgOo0Z+Pj7Nh1GceF0tZSZ8aNJCR1E8cITfjKIe2vwL7Gtos6VJyeUAoBTm2A==", "Ywjpr", "NTEwYzNudWxsNTEwYzM=");
        decodedStrings[intConstants[31]] = LoginCommand11.decryptDes2("PRISAREL_OBF:aNGpwDogjJ9j+QB0YH3d0/uTp/rrNMvG7PQy8ZpAkb/2udM433HzClS5kK6uH6sIZoajGStQDpQwo/PoeFJTU0EDEIHi2pUuVOYIW4ZxbzE=", "tfkrx", "OWU2MjludWxsOWU2Mjk=");
        decodedStrings[intConstants[32]] = LoginCommand11.decryptDes2("PRISAREL_OBF:KbeV1sGCpEPBOWRWEeDHMcHKJ6wGNtiWe1knaLYUD+oxldpYMUMSza6TAyTGZG3YR22ONBCMyRm003q+hL716vK8viK7mAZT3oVOdRmIjyv/xPBDmNhwHrLI85xF7ErTEbNkzOL8V7g=", "AkXFO", "M2MwZjdudWxsM2MwZjc=");
        decodedStrings[intConstants[33]] = LoginCommand11.decryptDes2("PRISAREL_OBF:Xk6o6uDny7ka6Xdf73APIwmniFS9VT7aKHrPwElJLU5q4QP3jA0Bv4pWNx9OUj2jWafQixNYH094QiCmCwMvug==", "WtHIe", "MTYzYTludWxsMTYzYTk=");
        decodedStrings[intConstants[34]] = LoginCommand11.decryptDes2("PRISAREL_OBF:EjVH1WkCT4HxXLqBWBLwJw==", "pPKJc", "Mjg1MjRudWxsMjg1MjQ=");
        decodedStrings[intConstants[35]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TyELgkgsyNob1YQf4cEwAto=11", "ExBrJ", "YjEyYjJudWxsYjEyYjI=");
        decodedStrings[intConstants[36]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FuoFHYXzm71CGTy0oi8zhnxjHQ==3", "bxqzW", "MmVmYjNudWxsMmVmYjM=");
        decodedStrings[intConstants[37]] = LoginCommand11.decryptDes2("PRISAREL_OBF:iPUQtwZKcxWRKSUaw2AJyfjC+Pjow/48QWKJ9D2FrVo=", "sAHaz", "MTcwNTRudWxsMTcwNTQ=");
        decodedStrings[intConstants[38]] = LoginCommand11.decryptDes2("PRISAREL_OBF:h3ymoRozeFEGnwbK2lo5ZQ==", "VlZXX", "N2QzMTJudWxsN2QzMTI=");
        decodedStrings[intConstants[40]] = LoginCommand11.decryptDes2("PRISAREL_OBF:b80lnzTa5IGEnDrO+WZAaQ==", "kgRYx", "ZWNlMzBudWxsZWNlMzA=");
        decodedStrings[intConstants[41]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TFFVJENAyVTPwAPwkRuyaEA26BjmIhfjD27tTJobuQ==19", "rvFBG", "ZjFhZTRudWxsZjFhZTQ=");
        decodedStrings[intConstants[42]] = LoginCommand11.decryptDes2("PRISAREL_OBF:saY3ns8FdqQ=", "gnsXY", "OGE0YzVudWxsOGE0YzU=");
        decodedStrings[intConstants[43]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FANXbmJLVJjsEk6k6HsQEvR8jQBH53FQ==9", "UEzuN", "ZjhkZGVudWxsZjhkZGU=");
        decodedStrings[intConstants[44]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TTogPFbZTsEbBDNAITRzIwg4pQDxY1UMRVPGL0spXJxC11", "McPLG", "MGM0YzZudWxsMGM0YzY=");
        decodedStrings[intConstants[45]] = LoginCommand11.decryptDes2("PRISAREL_OBF:rIwz7oVYyQA=", "NHxne", "MDBmZjZudWxsMDBmZjY=");
        decodedStrings[intConstants[46]] = LoginCommand11.decryptDes2("PRISAREL_OBF:kIPr/JpTeVv5K87Sn6veHIj0AYict+3VAFskqxVEQi2v/YTYEUI3MwFOpcXNRsvxhlCaTZN/nP+9UV7KP7ph4Q==", "geBxb", "NTQwZGFudWxsNTQwZGE=");
        decodedStrings[intConstants[47]] = LoginCommand11.decryptDes2("PRISAREL_OBF:/QsgHaATfsT29Xisa/riPCGwsnUEI7qd", "OwApM", "NDcyZDRudWxsNDcyZDQ=");
        decodedStrings[intConstants[48]] = LoginCommand11.decryptDes2("PRISAREL_OBF:MIDoWZraMmJSHNV7ygbP2lczu/Urnw5NFWhN057IlwE=", "zbRsU", "NTcyNjRudWxsNTcyNjQ=");
        decodedStrings[intConstants[49]] = LoginCommand11.decryptDes2("PRISAREL_OBF:Y104FPH/8bDHGan0D1LASRUIInIo0I4sedQq0UDteAUjQhasRffQ1Q==", "RJoOZ", "ZDRjODVudWxsZDRjODU=");
        decodedStrings[intConstants[50]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FCNTq0iw5hcClXKR2pmcuT/L4ju1TfSWAHuLvSsPjRtLBpNIBrVA3d86TkMj/k/OhckOpy1tu1lJ9Cml0f9s19NHhmHw3FQV6Yx/ECejeMgaJavZH32PZS9zQBQ==4", "WCugO", "NjUzZmRudWxsNjUzZmQ=");
        decodedStrings[intConstants[51]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:ToLmgbAgigmsNFCopcGXZJiyV0THJ2KaVpZcvIQULKL0Isd72FthMjk8vYc27kjmYXvEQ==14", "okPnb", "ZDk0ODludWxsZDk0ODk=");
        decodedStrings[intConstants[52]] = LoginCommand11.decryptDes2("PRISAREL_OBF:ZjK8lynQnIEp2tRUqr7HxJpBpt8pMCUxmtvaJSIERt0=", "nnWaS", "MjM5ZjNudWxsMjM5ZjM=");
        decodedStrings[intConstants[53]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TguuiwLsgXmkEdoNkVSKhbzV7Qd+u3SF9KB5WY1F+7e2GRVEd72o7FpSCQ+00jjk9N93t6S2SxAlMa5F2W2flESrX8o=15", "BvTwM", "NWU0ZTRudWxsNWU0ZTQ=");
        decodedStrings[intConstants[54]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:TbHLAdXgoJLsCdLdLmbHePC19pItGT1nA9bQeCTLfGkVhT7T7UD8NA1KF87Dk4R6LIn8sp+znJYgJqQg15", "otPun", "NDgxNTRudWxsNDgxNTQ=");
        decodedStrings[intConstants[55]] = LoginCommand11.decryptDes2("PRISAREL_OBF:rTn8zB+cFM0oDRoFbXQhlQ==", "gRxxl", "N2MxYzhudWxsN2MxYzg=");
        decodedStrings[intConstants[56]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FXdZHoNNoHrvcfAz+kgo+ZLMyOvttpe4mes3cfuLYMPnL0Wi1mMBeM2zKvWLLRXXsTxHAZMCw8", "samzJ", "OTg2NmNudWxsOTg2NmM=");
        decodedStrings[intConstants[57]] = LoginCommand11.decryptDes2("PRISAREL_OBF:Y59BDllcDSyfON8jG1+2UZj/UpTvZ6kzeFqyXmK8Lf6KScnFGAVTpA==", "HBsHn", "Mjc3NjFudWxsMjc3NjE=");
        decodedStrings[intConstants[58]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FEVV67b6AFYIZkGVBJd6CAbPBovUcatLVvXBjuKdp8Gtwp4mXe9PPhzJrQ==3", "ldMLg", "MzI3YTdudWxsMzI3YTc=");
        decodedStrings[intConstants[59]] = LoginCommand11.decryptBlowfish2("PRISAREL_OBF:FPTNdAyiqU7A4S987Cy9uDMpB2kQksw==8", "tmYRy", "M2U4MTdudWxsM2U4MTc=");
        decodedStrings[intConstants[60]] = LoginCommand11.decryptDes2("PRISAREL_OBF:Ttqmsv7hrHY=", "gNhFw", "MTk0NjVudWxsMTk0NjU=");
        decodedStrings[intConstants[61]] = LoginCommand11.decryptDes2("PRISAREL_OBF:xs8dJqKOKbkhR1sfWgcmeQ==", "UXCBd", "YWRhZjhudWxsYWRhZjg=");
        decodedStrings[intConstants[62]] = LoginCommand11.decryptDes2("PRISAREL_OBF:FHv8lx1oKeVWUwIX34vgIA==", "ApKiZ", "ZTMwOTludWxsZTMwOTk=");
        // Dropped after use so the file-name pieces are not kept for the life of the class.
        encodedStrings = null;
    }

    /**
     * Decrypts one payload: an MD5 digest of prefix followed by key, cut to 8 bytes, becomes the
     * key for the cipher named by a Base64 literal. The text after the first colon is
     * Base64-decoded and deciphered. Returns null when the folder named by the other Base64
     * literal does not exist or when any step throws.
     */
    public static String decryptDes2(String str, String key, Object prefix) {
        try {
            File currentDir = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String des = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The cipher key is 8 bytes long, so the digest is cut to its first 8 bytes.
            SecretKeySpec aesKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hash).digest((prefix + key).getBytes(StandardCharsets.UTF_8)), intConstants[8]), des);
            File pluginsFolder = new File(currentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(des);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], aesKey);
            // Index 1 after splitting on ":" drops the PRISAREL_OBF marker; a payload with no
            // colon throws and ends in the null return below.
            return pluginsFolder.exists() ? new String(cipher.doFinal(Base64.getDecoder().decode(str.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) : null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same scheme as decryptDes2, but the whole digest becomes the key, and the payload carries a
     * numeric offset at its end that must be stripped before Base64 decoding.
     */
    public static String decryptBlowfish2(String str, String key, Object prefix) {
        try {
            File pluginsFolderParent = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowFish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec aesKey = new SecretKeySpec(MessageDigest.getInstance(hash).digest((prefix + key).getBytes(StandardCharsets.UTF_8)), blowFish);
            Cipher cipher = Cipher.getInstance(blowFish);
            cipher.init(intConstants[2], aesKey);
            String realString = str.split("\\:")[intConstants[1]];
            File pluginsFolder = new File(pluginsFolderParent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading "T" means the trailing offset has two digits; otherwise it has one.
            boolean hasFlag = realString.startsWith("T");
            int flagPos = hasFlag ? intConstants[2] : intConstants[1];
            // For a payload such as "T…==14", the last two characters give start = 14; for "F…=3",
            // the last character gives start = 3. A non-digit there throws NumberFormatException
            // and the method returns null.
            int start = Integer.parseInt(realString.substring(realString.length() - flagPos));
            double value = 25.6737373474;
            if (pluginsFolder.exists()) {
                realString = realString.substring(start);
                // After skipping start characters, the first character and the trailing offset
                // digits (two or one, as above) are cut off, and the rest is Base64-decoded and
                // deciphered.
                return new String(cipher.doFinal(Base64.getDecoder().decode(realString.substring(intConstants[1], realString.length() - (hasFlag ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            realString = realString.substring(start);
            realString = realString + (3 ^ intConstants[4]);
            String randomBytePart = realString.substring(intConstants[0], realString.length() - (hasFlag ? intConstants[8] : intConstants[4]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(randomBytePart.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
