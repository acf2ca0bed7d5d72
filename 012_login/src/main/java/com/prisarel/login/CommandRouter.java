/*
 * Routes one root command to a list of subcommands, for players and the console. deliver shows a
 * usage listing when no arguments are given. Otherwise it matches the first argument to a
 * subcommand, checks authentication and permission, and hands the call on. format gives tab
 * completion under the same gates. Every fixed text comes from an encrypted table that loadStrings
 * fills while the class initializes. linkedString links one call site per cell on first use,
 * through bootstrapHandle and bootstrapCallSite, to method a, which decrypts an entry once and
 * caches it. The subcommand list is a snapshot, so commands made after loadSubcommands runs stay
 * unknown until it runs again.
 */
package com.prisarel.login;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandRouter extends AbstractMessenger<nLogin> {

    /**
     * Long.reverse flips the bit order once, at class initialization. Each text lookup passes
     * either FIRST_KEY ^ SECOND_KEY or THIRD_KEY as its key, and method a mixes that key further
     * before it builds the cipher key.
     */
    private static final long FIRST_KEY = Long.reverse(1680828099692031704L);
    private static final long SECOND_KEY = Long.reverse(3026418949592973312L);
    private static final long THIRD_KEY = Long.reverse(4419016673133293272L);

    /**
     * Set only inside loadStrings, where it is combined with a fixed constant to build the key for
     * the table load.
     */
    private static long seed;
    /**
     * Each entry stays null until method a first decrypts that index, and from then on it holds
     * the cached text.
     */
    private static String[] decryptedStrings;
    /**
     * Filled by loadStrings with Base64 text, indexed 0 to 39, the same index that each
     * linkedString call passes through to method a.
     */
    private static String[] encryptedStrings;

    private final nLogin plugin;

    /**
     * Starts empty rather than null, so usage, dispatch and completion all take their empty-list
     * paths until loadSubcommands replaces it.
     */
    private List<BukkitCommandBase> subcommands = Collections.emptyList();

    static {
        // Both arrays must exist before loadStrings runs, because it writes indexes 0 to 39
        // straight into encryptedStrings.
        decryptedStrings = new String[40];
        encryptedStrings = new String[40];
        loadStrings();
    }

    /**
     * The root made at the start (nLogin.registerServices), whose name the login checks' answer
     * lines begin with (LoginCommand.answerLine).
     */
    static CommandRouter root;

    /**
     * Each construction overwrites the static root, so the instance made last is the one the login
     * checks see. root is set only after the subcommand list is loaded.
     */
    public CommandRouter(nLogin authApiImpl) {
        // the root's name, which its release's base held: hidden, held as the code holds its other hidden names
        super(new String(new byte[] {}, StandardCharsets.UTF_8));
        this.plugin = authApiImpl;
        // its subcommands move players and read their state, on the server thread as Bukkit runs them
        setSyncMode();
        loadSubcommands();
        root = this;
    }

    /**
     * Copies allCmds into a new list, so later changes to allCmds do not reach the router until
     * this runs again.
     */
    public void loadSubcommands() {
        // its release made its subcommand classes here by reflection; the build's are made by
        // nLogin.registerServices, and each joins BukkitCommandBase.allCmds as it is made
        List<BukkitCommandBase> list = new ArrayList<>(BukkitCommandBase.allCmds);
        // Case-insensitive name order, so "Register" and "login" list as login, then Register.
        // Dispatch takes the first match in this order.
        list.sort((first, second) -> first.getName().compareToIgnoreCase(second.getName()));
        subcommands = list;
    }

    /**
     * Prints the header, then one line per listed subcommand, then a footer. Senders holding
     * neither of two fixed permissions get NO_PERMISSION instead, with a bass note only when they
     * are players.
     */
    private void sendUsage(Nameable commandSender3) {
        if (!commandSender3.exists(linkedString(2, 0, FIRST_KEY ^ SECOND_KEY))
                && !commandSender3.exists(linkedString(3, 1, FIRST_KEY ^ SECOND_KEY))) {
            MessageService.send(commandSender3, MessageKey.NO_PERMISSION, new Object[0]);
            if (commandSender3 instanceof AuthPlayer) {
                CommandFeedback.playSound(commandSender3, Sounds.NOTE_BASS);
            }
            return;
        }
        CommandFeedback.send(commandSender3, linkedString(4, 2, FIRST_KEY ^ SECOND_KEY), new Object[0]);
        // The trailing part depends on the server's online-mode flag, which picks one of two
        // texts.
        CommandFeedback.send(commandSender3,
                linkedString(5, 3, FIRST_KEY ^ SECOND_KEY) + plugin.getName() + linkedString(6, 4, THIRD_KEY)
                        + plugin.getVersion() + linkedString(7, 5, FIRST_KEY ^ SECOND_KEY)
                        + plugin.getPlatformInfo().getName()
                        + (Bukkit.getServer().getOnlineMode() ? linkedString(8, 6, FIRST_KEY ^ SECOND_KEY)
                        : linkedString(9, 7, THIRD_KEY)), new Object[0]);
        CommandFeedback.send(commandSender3, linkedString(11, 9, THIRD_KEY), new Object[0]);
        // With no subcommands loaded, the listing ends after the header and a notice, with no
        // footer.
        if (subcommands.isEmpty()) {
            CommandFeedback.send(commandSender3, linkedString(12, 10, THIRD_KEY), new Object[0]);
            return;
        }
        if (commandSender3 instanceof AuthPlayer) {
            AuthPlayer loginPlayer = (AuthPlayer) commandSender3;
            // Wraps the Bukkit player so that each command line can go out through
            // sendPrefixedMessage with texts built from the command name.
            SessionFactory actionResultDetail = SessionFactory.of((Player) loginPlayer.getValue());
            // An active session selects the first pair of format strings, and an inactive one
            // selects the second.
            boolean compact = AccountManager.getSession(loginPlayer).isActive();
            for (BukkitCommandBase abstractCommand : subcommands) {
                // Subcommands that allow the console are left out of both the player listing and
                // the console listing.
                if (abstractCommand.isAllowConsole()) {
                    continue;
                }
                // The label is used as a permission node. A null label means no permission is
                // needed, and a player without the node does not see the command at all.
                String usage = abstractCommand.getLabel();
                if (usage != null && !loginPlayer.exists(usage)) {
                    continue;
                }
                List<String> aliases = abstractCommand.getAliases();
                String line;
                if (compact) {
                    String format = linkedString(13, 11, THIRD_KEY);
                    Object[] args = new Object[3];
                    // This is the same condition that makes deliver refuse a player, so the
                    // listing marks exactly the commands a player would be refused.
                    args[0] = abstractCommand.isEnabled() && ConfigSetting.RESTRICT_CONSOLE_COMMANDS.asBoolean()
                            ? linkedString(14, 12, THIRD_KEY) : linkedString(15, 13, THIRD_KEY);
                    args[1] = usage == null ? linkedString(16, 14, FIRST_KEY ^ SECOND_KEY) : usage;
                    // Aliases are joined by a separator after a lead text. For example, aliases
                    // [l, log] give the lead, then "l", the separator and "log". An empty alias
                    // list uses a fallback text instead.
                    args[2] = !aliases.isEmpty() ? linkedString(17, 15, FIRST_KEY ^ SECOND_KEY)
                            + String.join(linkedString(18, 16, THIRD_KEY), aliases)
                            : linkedString(19, 17, THIRD_KEY);
                    line = String.format(format, args);
                } else {
                    String format = linkedString(20, 18, THIRD_KEY);
                    Object[] args = new Object[3];
                    args[0] = abstractCommand.isEnabled() && ConfigSetting.RESTRICT_CONSOLE_COMMANDS.asBoolean()
                            ? linkedString(21, 19, THIRD_KEY) : linkedString(22, 20, FIRST_KEY ^ SECOND_KEY);
                    args[1] = usage == null ? linkedString(23, 21, THIRD_KEY) : usage;
                    args[2] = !aliases.isEmpty() ? linkedString(24, 22, FIRST_KEY ^ SECOND_KEY)
                            + String.join(linkedString(25, 23, THIRD_KEY), aliases)
                            : linkedString(26, 24, FIRST_KEY ^ SECOND_KEY);
                    line = String.format(format, args);
                }
                String name = abstractCommand.getName();
                // The name is prefixed by a different fixed text in the first and the third
                // argument, with the formatted line between them.
                actionResultDetail.sendPrefixedMessage(linkedString(27, 25, FIRST_KEY ^ SECOND_KEY) + name, line,
                        linkedString(28, 26, THIRD_KEY) + name);
            }
            // The level-up sound plays once, after the whole player listing, even when every
            // command was filtered out.
            CommandFeedback.playSound(loginPlayer, Sounds.LEVEL_UP);
        } else {
            // The console listing shows names only, with no permission filter and no session-based
            // format.
            for (BukkitCommandBase abstractCommand : subcommands) {
                if (abstractCommand.isAllowConsole()) {
                    continue;
                }
                CommandFeedback.send(commandSender3,
                        linkedString(29, 27, FIRST_KEY ^ SECOND_KEY) + abstractCommand.getName(), new Object[0]);
            }
        }
        CommandFeedback.send(commandSender3, linkedString(30, 28, FIRST_KEY ^ SECOND_KEY), new Object[0]);
    }

    @Override
    protected void deliver(Nameable commandSender3, String str, String[] strArr) {
        // With no arguments at all, the caller gets the usage listing, which does its own
        // permission check.
        if (strArr.length == 0) {
            sendUsage(commandSender3);
            return;
        }
        // Without this check, a sender with no subcommands loaded would fall to the usage listing
        // at the end.
        if (subcommands.isEmpty()) {
            CommandFeedback.send(commandSender3, linkedString(31, 29, FIRST_KEY ^ SECOND_KEY), new Object[0]);
            return;
        }
        boolean isPlayer = commandSender3 instanceof AuthPlayer;
        // Lowercasing with Locale.ENGLISH keeps the match independent of the server's default
        // locale. Names match ignoring case, but aliases match only by exact lowercase text, so an
        // alias stored with capitals never matches.
        String name = strArr[0].toLowerCase(Locale.ENGLISH);
        for (BukkitCommandBase abstractCommand : subcommands) {
            if (!name.equalsIgnoreCase(abstractCommand.getName()) && !abstractCommand.getAliases().contains(name)) {
                continue;
            }
            // Only the auth commands may be used before the player is authenticated.
            if (!(abstractCommand instanceof LoginCommand) && !(abstractCommand instanceof MethodChooserCommand) && isPlayer
                    && !AccountManager.isAuthed((Player) commandSender3.getValue())) {
                return;
            }
            String usage = abstractCommand.getLabel();
            // Access needs either one fixed permission or the command's own label. A null label
            // skips the check.
            if (usage != null && !commandSender3.exists(linkedString(32, 30, THIRD_KEY))
                    && !commandSender3.exists(usage)) {
                MessageService.send(commandSender3, MessageKey.NO_PERMISSION, new Object[0]);
                if (commandSender3 instanceof AuthPlayer) {
                    CommandFeedback.playSound(commandSender3, Sounds.NOTE_BASS);
                }
                return;
            }
            // Only players are refused here, with two messages chosen by whether their session is
            // active. The console runs the command even when the restriction is on.
            if (isPlayer && abstractCommand.isEnabled() && ConfigSetting.RESTRICT_CONSOLE_COMMANDS.asBoolean()) {
                if (AccountManager.getSession((AuthPlayer) commandSender3).isActive()) {
                    CommandFeedback.send(commandSender3, linkedString(33, 31, FIRST_KEY ^ SECOND_KEY),
                            new Object[0]);
                    CommandFeedback.send(commandSender3, linkedString(34, 32, FIRST_KEY ^ SECOND_KEY),
                            new Object[0]);
                } else {
                    CommandFeedback.send(commandSender3, linkedString(35, 33, FIRST_KEY ^ SECOND_KEY),
                            new Object[0]);
                    CommandFeedback.send(commandSender3, linkedString(36, 34, FIRST_KEY ^ SECOND_KEY),
                            new Object[0]);
                }
                return;
            }
            // The full argument array goes on, with the subcommand name still at index 0, unlike
            // format, which strips it.
            abstractCommand.dispatch(commandSender3, strArr);
            return;
        }
        // No command matched, so the usage listing is shown, except to unauthenticated players,
        // who get nothing.
        if (!isPlayer || AccountManager.isAuthed((Player) commandSender3.getValue())) {
            sendUsage(commandSender3);
        }
    }

    // Bootstrap for the string call sites; resolves to the decryption method below.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor and adapts it to the
            // requested type with asType, so invokeExact with (int, long) returning String
            // matches. A MutableCallSite lets the target be replaced later.
            return new MutableCallSite(lookup.findStatic(CommandRouter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 18, 67),
                            CommandRouter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 18, 70) + name
                    + StringDecoder7.C("", (byte) 18, 67) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed before the cache check, but once an index is cached, the key passed on
        // later calls has no effect for that index.
        long mixedKey = key ^ 0x54L ^ 0xd08b26903d19342dL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A fresh Cipher and SecretKeyFactory are made for every uncached index. Failing to
            // get either ends in a RuntimeException with a fixed message.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }
            byte[] keyBytes = new byte[8];
            // The 8 key bytes are taken big-endian. Shifting left by shift*8 and then right by 56
            // isolates byte number shift, so 0x0102030405060708 gives the bytes 01, 02, 03, 04,
            // 05, 06, 07, 08.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (mixedKey << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 zero bytes, and the key goes through
            // DESKeySpec, which reads its first 8 bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8. Nothing guards
            // concurrent calls, so two threads can each decrypt the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected List<String> format(Nameable commandSender3, String str, String[] strArr) {
        // With zero or one argument, completion offers subcommand names. Unlike deliver, this path
        // does not check whether the player is authenticated.
        if (strArr.length <= 1) {
            List<String> list = new ArrayList<>();
            // With no arguments, a fixed text stands in for the prefix. Otherwise the last
            // argument, which is the only one, is used.
            String prefix = strArr.length == 0 ? linkedString(37, 35, FIRST_KEY ^ SECOND_KEY)
                    : strArr[strArr.length - 1];
            if (!prefix.isEmpty()) {
                for (BukkitCommandBase abstractCommand : subcommands) {
                    String name = abstractCommand.getName();
                    // Only the prefix is lowercased, and startsWith is case-sensitive, so a name
                    // holding capitals never matches a typed prefix. The permission rule is the
                    // same as in deliver.
                    if (name.startsWith(prefix.toLowerCase(Locale.ENGLISH)) && (abstractCommand.getLabel() == null
                            || commandSender3.exists(linkedString(38, 36, THIRD_KEY))
                            || commandSender3.exists(abstractCommand.getLabel()))) {
                        list.add(name);
                    }
                }
            } else {
                // An empty prefix lists every name the sender may use.
                for (BukkitCommandBase abstractCommand : subcommands) {
                    String usage = abstractCommand.getLabel();
                    if (usage != null && !commandSender3.exists(linkedString(39, 37, FIRST_KEY ^ SECOND_KEY))
                            && !commandSender3.exists(usage)) {
                        continue;
                    }
                    list.add(abstractCommand.getName());
                }
            }
            // Natural, case-sensitive order, which can differ from the case-insensitive order of
            // the subcommand list.
            Collections.sort(list);
            return list;
        }
        // With two or more arguments, the first picks the command. Here the name must equal it
        // exactly after lowercasing, stricter than the ignore-case match in deliver.
        String name = strArr[0].toLowerCase(Locale.ENGLISH);
        for (BukkitCommandBase abstractCommand : subcommands) {
            if (!name.equals(abstractCommand.getName()) && !abstractCommand.getAliases().contains(name)) {
                continue;
            }
            if (!(abstractCommand instanceof LoginCommand) && !(abstractCommand instanceof MethodChooserCommand)
                    && commandSender3 instanceof AuthPlayer
                    && !AccountManager.isAuthed((Player) commandSender3.getValue())) {
                // Returning null rather than an empty list leaves the choice of fallback to
                // whatever calls format.
                return null;
            }
            String usage = abstractCommand.getLabel();
            if (usage != null && !commandSender3.exists(linkedString(40, 38, THIRD_KEY))
                    && !commandSender3.exists(usage)) {
                return null;
            }
            // Passes the typed, lowercased name and the remaining arguments. For example,
            // ["login", "pa"] becomes tabComplete(sender, "login", ["pa"]).
            return abstractCommand.tabComplete(commandSender3, name, Arrays.copyOfRange(strArr, 1, strArr.length));
        }
        // Returns null when no subcommand or alias matches.
        return null;
    }

    private static void loadStrings() {
        try {
            seed = 1978986007927835368L;
            // The table-load key comes from seed XOR the same constant method a uses. Its bytes
            // are then laid out big-endian, as in method a.
            long key = seed ^ 0xd08b26903d19342dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once, with round 0, whose case fills all 40 entries.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so checked
     * exceptions pass through unwrapped. The return type only lets callers write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the string call site held in the given cell (cell 1 holds the bootstrap handle).
    private static String linkedString(int cell, int index, long key) {
        // Once a cell is filled, later calls skip linking entirely.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // A linking failure is stored in the cell too, so every later use of that cell
                // throws the same error instead of retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which siteType supplies and
            // site verifies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method once and keeps it in cell 1. A reflective failure is converted to
     * a LinkageError by failure and kept like a successful lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandRouter.class, "", bootstrapType()),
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
        // This is the bootstrap's signature: a lookup, a name and a method type, returning a call
        // site as Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // This is the type every text call site must have: an index and a key in, a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * A write-once holder per cell. Either value holds a method handle or call site, or error
     * holds the failure that get rethrows.
     */
    private static final class Linkage {
        /**
         * There are 41 slots so that indexes up to 40 are valid. Cell 1 holds the bootstrap
         * handle, and cells 2 to 40 hold call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell. Racing threads re-read the
            // cell, so they all use that one stored Linkage.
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
                // Arguments are the lookup, the name and the requested type, in that order. The
                // type check below relies on the type being at index 2.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The result is rejected if its target's type differs from the requested type, so
                // invokeExact cannot meet a mismatched handle.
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
                // The bootstrap must take at least two parameters, with a Lookup first. Otherwise
                // it fails before being invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] passes the bootstrap's result
                // through as that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below swap in
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception
            // type.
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
            // The errors above are built without a cause, so initCause can still set it. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This works like rethrow. The erased cast lets any throwable, checked or not, leave
         * linkedString unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
