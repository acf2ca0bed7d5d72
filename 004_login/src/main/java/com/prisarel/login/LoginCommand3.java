/*
 * Handles the register command. Console senders get a players-only message. A player's request is
 * checked against session state, a per-address account limit and the password rules, and only then
 * passed to the registration handler. The text this class builds itself comes from six encrypted
 * strings: the static initializer loads them, and each is decrypted on first use and cached by
 * index. Each text helper links a MutableCallSite once through a private bootstrap, keeps it in a
 * shared atomic cell table, and invokes it with an index and a long seed. The many static int
 * fields are computed constants used as array sizes, argument indices and flags.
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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand3
        extends AbstractCommand {
    private static int blockedArgCount;
    /**
     * This rotates 65536 right by 80 mod 32 = 16 bits. ~80 + 1 equals -80, and int shifts use only
     * the low five bits. 65536 >>> 16 is 1 and 65536 << 16 overflows to 0, so the value is 1. That
     * is the single slot of the console message arguments.
     */
    private static int argArraySize = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;
    private static int bufferSize;
    private static int site2KeyInt;
    private static int listArgCount;
    private static String[] encryptedStrings;
    private static int joinKeyInt;
    private static int emptyArgCount;
    private static long joinKeyLongA;
    private static int secondArgIndex;
    private static long stringKey;
    private static int tooLongArgCount;
    private static int site0KeyIntA;
    private static int tooManyArgCount;
    private static int site1KeyInt;
    private static int encryptedStringCount;
    private static int silentFlag;
    private static int site4KeyInt;
    /**
     * This is 0, since rotating zero gives zero. It is the slot that the console message text is
     * written into.
     */
    private static int firstArgIndex = 0 >>> 66 | 0 << ~66 + 1;
    private static int site3KeyIntB;
    private static long site2KeyLongA;
    private static long site2KeyLongB;
    private static String[] decryptedStrings;
    private static long site4KeyLongB;
    private static int badLengthCount;
    private static int badPatternCount;
    private static int nameListSize;
    private static long joinKeyLongB;
    private static int commandArgIndex;
    private static long site1KeyLong;
    private static long site3KeyLong;
    private static int notLoadedArgCount;
    private static int badKeywordCount;
    private static int responseCountA;
    private static int responseCountB;
    private static int site3KeyIntA;
    private static int responseCountC;
    private static int site0KeyIntB;
    private static int ignoreFlag;
    private static long site4KeyLongA;
    private static int keywordCount;
    private static int permissionArgCount;
    private static long site0KeyLong;
    private static int nameListIndex;
    private static int stringCount;

    static {
        // Each int constant here is either x >>> n | x << -n, a right rotation by n mod 32, or
        // Integer.reverse, a bit reversal, and & ~0 changes nothing. Here 0 & -1 gives 0, the
        // decryption index for the console prefix.
        site0KeyIntA = 0 >>> 207 | 0 << -207;
        site0KeyIntB = -1 >>> 101 | -1 << -101;
        site0KeyLong = Long.reverse(4940046673754225667L);
        // 2^19 rotated right by 83 mod 32 = 19 gives 1. That is the index for the separator used
        // when arguments were given.
        site1KeyInt = 524288 >>> 83 | 524288 << ~83 + 1;
        site1KeyLong = Long.reverse(4940046673754225667L);
        // 2^11 rotated right by 42 mod 32 = 10 gives 2, the index for the no-arguments text.
        site2KeyInt = (2048 >>> 42 | 2048 << -42) & ~0;
        site2KeyLongA = Long.reverse(-1256906413507576829L);
        site2KeyLongB = Long.reverse(-6196953087261802496L);
        // Reversing 0xC0000000 moves its top two bits to the bottom, giving 3. ANDed with
        // reverse(-1) = -1 it stays 3, the index for the argument delimiter.
        site3KeyIntA = Integer.reverse(-1073741824);
        site3KeyIntB = Integer.reverse(-1);
        site3KeyLong = Long.reverse(4940046673754225667L);
        // This is zero. The other argument-array sizes below that are built from 0 are zero too,
        // so those message calls pass empty arrays.
        notLoadedArgCount = 0 >>> 94 | 0 << ~94 + 1;
        responseCountA = Integer.reverse(0);
        responseCountC = Integer.reverse(0);
        blockedArgCount = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        responseCountB = (0 >>> 133 | 0 << -133) & ~0;
        emptyArgCount = Integer.reverse(0);
        listArgCount = (0 >>> 205 | 0 << ~205 + 1) & ~0;
        permissionArgCount = Integer.reverse(0);
        // 2^17 rotated right by 145 mod 32 = 17 gives 1. That is the one-slot array for the
        // account-limit message, filled at nameListIndex 0.
        nameListSize = (131072 >>> 145 | 131072 << -145) & ~0;
        nameListIndex = 0 >>> 128 | 0 << ~128 + 1;
        // 2^28 rotated right by 250 mod 32 = 26 gives 4, the decryption index for the delimiter
        // between account names.
        joinKeyInt = (268435456 >>> 250 | 268435456 << -250) & ~0;
        joinKeyLongA = Long.reverse(-1256906413507576829L);
        joinKeyLongB = Long.reverse(-6196953087261802496L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1. A command with exactly one
        // argument therefore lacks its confirmation.
        bufferSize = Integer.reverse(Integer.MIN_VALUE);
        tooManyArgCount = Integer.reverse(0);
        commandArgIndex = Integer.reverse(0);
        badLengthCount = Integer.reverse(0);
        tooLongArgCount = Integer.reverse(0);
        badPatternCount = Integer.reverse(0);
        // 4 rotated right by 130 mod 32 = 2 gives 1. So the confirmation is args[1], while the
        // password, at commandArgIndex 0, is args[0].
        secondArgIndex = (4 >>> 130 | 4 << -130) & ~0;
        keywordCount = 0 >>> 254 | 0 << -254;
        badKeywordCount = Integer.reverse(0);
        // Both flags evaluate to 1: one from reversed MIN_VALUE, the other from 8 rotated right by
        // 227 mod 32 = 3. So register receives true for both trailing booleans.
        silentFlag = Integer.reverse(Integer.MIN_VALUE);
        ignoreFlag = 8 >>> 227 | 8 << ~227 + 1;
        // 0xA0000000 has bits 31 and 29 set. Reversed, they become bits 0 and 2, giving 5, the
        // index for the usage suffix.
        site4KeyInt = Integer.reverse(-1610612736);
        site4KeyLongA = Long.reverse(-1256906413507576829L);
        site4KeyLongB = Long.reverse(-6196953087261802496L);
        // 3072 rotated right by 233 mod 32 = 9 is 6. Reversing 0x60000000 moves bits 30 and 29 to
        // bits 1 and 2, also 6. So both string arrays hold six entries, indices 0 to 5.
        stringCount = (3072 >>> 233 | 3072 << -233) & ~0;
        encryptedStringCount = Integer.reverse(1610612736);
        // The arrays must exist before loadStrings runs, because it writes into encryptedStrings.
        // decryptedStrings starts all null, which a treats as not yet decrypted.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadStrings();
    }

    public LoginCommand3(PluginConfig config) {
        super(config);
        // initialize runs only after the superclass has taken the config.
        initialize();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to give the 64-bit key material. Each helper passes
        // an index and seed that belong together, so the pairing must be kept if either changes.
        long key = seed ^ 0x55L ^ 0x6005da5859ae5c9eL;
        // Only the first request for an index decrypts. Later calls return the cached string
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and key algorithm names are built from byte arrays at
                // run time. A lookup failure is rethrown unchecked with a message decoded by
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), 69, (byte) (43 + 40),
                        (byte) (4 + 43), (byte) (37 + 30), (byte) (7 + 59), (byte) (15 + 52), (byte) (12 + 35),
                        (byte) (6 + 74), (byte) (48 + 27), (byte) (39 + 28), (byte) (63 + 20), (byte) (7 + 46),
                        (byte) (36 + 44), (byte) (47 + 50), (byte) (33 + 67), (byte) (63 + 37), (byte) (76 + 29),
                        (byte) (5 + 105), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (20 + 63)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u050e\u0514\u0510\u04ff\u0510\u0524\u0505\u0521\u0514\u0513\u0528\u0501",
                        (byte) 99, 65));
            }
            // This splits the key big-endian. Byte 0 is bits 63 to 56, and byte n is taken by
            // shifting left 8n bits and then right 56. For example, 0x0102030405060708 becomes the
            // bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 and is decoded before decryption. The plaintext bytes are
            // read as UTF-8 and cached under the same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that binds a call site to the string decryptor; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // This resolves a static method of this class from a descriptor decoded by
        // StringDecoder7.B. It adapts the handle with asType to the requested type, which the
        // helpers give as (int, long)String, and wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0123\u0145\u0147\u0127\u014b\u016a\u0162\u0178\u0164\u0133\u0171\u0167\u0175\u016f\u0138\u015d\u017f\u017e\u0176\u017c\u0176\u014b",
                    (byte) 62, 66), LoginCommand3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException. Its message appends the
            // requested name and type, and the original is the cause.
            throw new RuntimeException(StringDecoder7.B("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04c4\u04ca\u04c6\u04b5\u04c6\u04da\u04bb\u04d7\u04ca\u04c9\u04de\u04b7\u0152",
                    (byte) 62, 66) + name + StringDecoder7.E("\u0534", (byte) 62, 69)
                    + type.toString(), e);
        }
    }

    /**
     * The guards run in a fixed order, and each sends its message and returns. Most player guards
     * also call Messages.execute with FAILURE. Only a request that passes all of them reaches the
     * registration handler.
     */
    @Override
    public void onCommand(MessageSender sender, String label, String[] args) {
        // A non-player gets one argument: the prefix text, then either the separator or the
        // no-arguments text depending on args, then the arguments joined by the delimiter. Those
        // texts are decrypted at indices 0, then 1 or 2, then 3.
        if (!(sender instanceof PlayerConnection)) {
            MessageKey key = MessageKey.PLAYERS_ONLY;
            Object[] arguments = new Object[argArraySize];
            arguments[firstArgIndex] = consolePrefix(site0KeyIntA & site0KeyIntB, site0KeyLong)
                    + (args.length > 0 ? argumentSeparator(site1KeyInt, site1KeyLong)
                            : noArgumentsText(site2KeyInt, site2KeyLongA ^ site2KeyLongB))
                    + String.join(argumentDelimiter(site3KeyIntA & site3KeyIntB, site3KeyLong), args);
            Messages.send(sender, key, arguments);
            return;
        }
        PlayerConnection player = (PlayerConnection) sender;
        AuthSession session = plugin.getSessionManager()
                .getSession(player);
        PlayerAccount account = session.getAccount();
        // A null account is answered with NOT_LOADED before any registration state is read.
        if (account == null) {
            Messages.send(player, MessageKey.NOT_LOADED, new Object[notLoadedArgCount]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // Registered accounts, and then blocked sessions, are refused before the arguments are
        // inspected. So even a bare command from such a player gets the refusal rather than the
        // usage hint.
        if (account.isRegistered()) {
            Messages.send(player, MessageKey.ALREADY_REGISTERED, new Object[responseCountA]);
            Messages.sendTitle(player, TitleKey.ALREADY_REGISTERED, new Object[responseCountC]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        if (session.getFlags()
                .has(LoginResult.BLOCKED)) {
            Messages.send(player, MessageKey.REGISTRATION_BLOCKED, new Object[blockedArgCount]);
            Messages.sendTitle(player, TitleKey.REGISTRATION_BLOCKED, new Object[responseCountB]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // With no arguments the usage message is interactive. Its action suggests the label
        // lower-cased with Locale.ENGLISH, so the default locale cannot alter letters, followed by
        // the suffix decrypted at index 5.
        if (args.length == 0) {
            ChatMessenger messenger = session.getChatMessenger();
            Messages.sendInteractive(player, MessageKey.REGISTER_USAGE,
                    text -> messenger.suggestCommand(text, label.toLowerCase(Locale.ENGLISH)
                            + usageSuffix(site4KeyInt, site4KeyLongA ^ site4KeyLongB)),
                    new Object[emptyArgCount]);
            return;
        }
        LoginMode2 loginMode = account.getLoginMode();
        // ONLINE and LINKED accounts skip the per-address limit. Other accounts are limited only
        // when the limit is enabled and the address is not in the whitelist.
        if (loginMode != LoginMode2.ONLINE
                && loginMode != LoginMode2.LINKED) {
            String address = player.getHostAddress2();
            if (PasswordPolicy.MAX_ACCOUNTS_PER_IP_ENABLED.asBoolean()
                    && !PasswordPolicy.IP_WHITELIST.asList(new Object[listArgCount]).contains(address)) {
                SessionGroup group = plugin.getAddressRegistry()
                        .find(address);
                // A missing address group is refused with the same NOT_LOADED message as a missing
                // account.
                if (group == null) {
                    Messages.send(player, MessageKey.NOT_LOADED, new Object[permissionArgCount]);
                    Messages.execute(player, ExecutionMode.FAILURE);
                    return;
                }
                // At the limit, the message lists the names of the group's sessions, joined by the
                // delimiter decrypted at index 4.
                if (group.reachesCount(PasswordPolicy.MAX_ACCOUNTS_PER_IP.asInt())) {
                    MessageKey limitKey = MessageKey.ACCOUNT_LIMIT_REACHED;
                    Object[] arguments = new Object[nameListSize];
                    arguments[nameListIndex] = group.getSessions().stream()
                            .map(Session::getName)
                            .collect(Collectors.joining(nameDelimiter(joinKeyInt, joinKeyLongA ^ joinKeyLongB)));
                    Messages.send(player, limitKey, arguments);
                    Messages.execute(player, ExecutionMode.FAILURE);
                    return;
                }
            }
        }
        // This must come before args[1] is read. With one argument the confirmation is missing,
        // and with zero the method has already returned, so from here args has at least two
        // entries.
        if (args.length == bufferSize) {
            Messages.send(player, MessageKey.CONFIRMATION_MISSING, new Object[tooManyArgCount]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // The checks on the password run in order: length, then character pattern, then
        // confirmation. So a too-short password that also mismatches reports only the length
        // error.
        String password = args[commandArgIndex];
        int length = password.length();
        // The check uses <, so a password exactly PASSWORD_MIN_LENGTH characters long is accepted
        // and only a shorter one is rejected as too short.
        if (length < PasswordPolicy.PASSWORD_MIN_LENGTH.asInt()) {
            Messages.send(player, MessageKey.PASSWORD_TOO_SHORT, new Object[badLengthCount]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // The check uses >, so a password exactly PASSWORD_MAX_LENGTH characters long is accepted
        // and only a longer one is rejected as too long.
        if (length > PasswordPolicy.PASSWORD_MAX_LENGTH.asInt()) {
            Messages.send(player, MessageKey.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // The pattern applies only when restriction is enabled. matches() must cover the whole
        // password, not just a part of it.
        if (PasswordPolicy.RESTRICT_PASSWORD_CHARACTERS.asBoolean()
                && !AuthState.getPasswordPattern().matcher(password).matches()) {
            Messages.send(player, MessageKey.PASSWORD_INVALID_CHARACTERS, new Object[badPatternCount]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // The comparison is exact and case-sensitive. Arguments beyond the second are ignored.
        if (!password.equals(args[secondArgIndex])) {
            Messages.send(player, MessageKey.PASSWORDS_DO_NOT_MATCH, new Object[keywordCount]);
            Messages.sendTitle(player, TitleKey.PASSWORDS_DO_NOT_MATCH, new Object[badKeywordCount]);
            Messages.execute(player, ExecutionMode.FAILURE);
            return;
        }
        // The fifth argument is null, and both booleans are true because silentFlag and ignoreFlag
        // are 1.
        plugin.getRegistrationHandler()
                .register(account, player, session, password, null, silentFlag != 0, ignoreFlag != 0);
    }

    /**
     * Fills encryptedStrings before any text can be requested; the static initializer calls it
     * last.
     */
    private static void loadStrings() {
        try {
            stringKey = -4594200083929927305L;
            long key = stringKey ^ 0x6005da5859ae5c9eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (17 + 52),
                    (byte) (63 + 20), (byte) (13 + 34), 67, (byte) (45 + 21), (byte) (17 + 50), (byte) (42 + 5),
                    (byte) (48 + 32), (byte) (24 + 51), 67, (byte) (10 + 73), (byte) (23 + 30), (byte) (46 + 34),
                    (byte) (23 + 74), (byte) (11 + 89), (byte) (55 + 45), (byte) (64 + 41), (byte) (81 + 29),
                    (byte) (54 + 49)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69,
                    (byte) (40 + 43)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // The loop's first pass, case 0, fills all six encrypted entries through the
            // StringDecoder7 helpers, each with its own arguments.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0193\u0164\u019e\u016b\u0164\u01a1\u01a8\u018c\u0169\u01a5\u016a\u0189\u0191\u0172\u0175\u01b9\u01a9\u01b2\u0189\u01b4\u018e\u01b8\u019a\u01b2\u019e\u019f\u01ac\u0184\u0183\u01c0\u01a1\u01c8",
                                (byte) 89, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u0181\u0174\u0198\u016a\u0186\u016e\u016c\u018c\u0192\u018a\u0173\u0179",
                                (byte) 89, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u01a0\u01a8\u01a6\u019c\u0166\u016a\u018e\u01a0\u0183\u0190\u0190\u0179",
                                (byte) 89, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0181\u0174\u0198\u016a\u0186\u016e\u016c\u018c\u0192\u018a\u0173\u0179",
                                (byte) 89, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0518\u051b\u0538\u04f4\u052b\u053d\u0537\u053a\u0519\u052a\u0513\u0508",
                                (byte) 89, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u0510\u0503\u0527\u04f9\u0515\u04fd\u04fb\u051b\u0521\u0519\u0502\u0508",
                                (byte) 89, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0577\u0548\u0582\u054f\u0548\u0585\u058c\u0570\u054d\u0589\u054e\u056d\u0575\u0556\u0559\u059d\u058d\u0596\u056d\u0598\u0572\u059c\u0571\u0561\u0564\u0595\u05a6\u0594\u055c\u0561\u0576\u0583",
                                (byte) 89, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0576\u055b\u0581\u0567\u0590\u0569\u0586\u0594\u0574\u0553\u0568\u055d",
                                (byte) 89, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u055c\u0561\u058b\u055c\u0586\u0567\u054d\u0571\u0571\u0591\u0578\u055d",
                                (byte) 89, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u0524\u0524\u0508\u0525\u053b\u051b\u0519\u0531\u0533\u0514\u0539\u0508",
                                (byte) 89, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0532\u050d\u050d\u0534\u04f8\u053d\u0512\u0540\u053d\u053a\u0541\u0508",
                                (byte) 89, 67);
                        encryptedStrings[5] = StringDecoder7.D("\u0503\u0509\u0532\u053c\u0525\u050e\u0510\u04fd\u0510\u04f8\u051f\u0508",
                                (byte) 89, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0173\u01a8\u0185\u017c\u0197\u0181\u016a\u016f\u019b\u0186\u019c\u01aa\u0186\u0193\u0180\u01a1\u0174\u017a\u0189\u0192\u01a9\u0197\u0184\u0185",
                                (byte) 89, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0589\u054b\u0580\u0582\u054c\u058b\u0580\u0593\u0555\u058b\u058a\u0590\u0596\u0558\u056b\u059d\u057d\u059d\u0579\u0599\u0558\u0591\u0568\u0569",
                                (byte) 89, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves loadStrings unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so checked exceptions can be rethrown without
     * a throws clause. The declared return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String consolePrefix(int index, long key) {
        // Cell 0 holds this helper's call site. On the first call it is linked through the
        // bootstrap with decryptType, and either the site or the LinkageError is stored, so later
        // calls reuse the site or rethrow the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the (String) cast and the
            // int and long arguments supply. Exceptions thrown by the target pass through
            // unchanged via Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for the bootstrap c, found by name and bootstrapType. A
        // reflective failure is converted into the matching LinkageError and cached like any other
        // error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand3.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These are the parameter and return types of c: a Lookup, a String and a MethodType in,
        // and an Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // This (int, long)String type is what every text helper invokes, and Linkage.site checks
        // the linked target against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String argumentSeparator(int index, long key) {
        // This follows the same pattern as consolePrefix, using cell 2 for the separator text.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noArgumentsText(int index, long key) {
        // This follows the same pattern, using cell 3 for the no-arguments text.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String argumentDelimiter(int index, long key) {
        // This follows the same pattern, using cell 4 for the delimiter between arguments.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String usageSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                // The name passed here reaches c only for its error message, so sharing it with
                // consolePrefix does not change the result. The call site is cached separately in
                // cell 5.
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameDelimiter(int index, long key) {
        // This follows the same pattern, using cell 6 for the delimiter between account names.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each cell set once.
    private static final class Linkage {
        /**
         * Seven cells are used: 0 and 2 to 6 hold the text helpers' call sites, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        /**
         * Every shown caller of keep sets either value or error and leaves the other null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell. When threads race, the first stored
            // entry wins and every caller returns that same entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linkage failure is rethrown on every later use and is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the type. The result must be a
                // CallSite whose target type equals arguments[2], otherwise ClassCastException or
                // WrongMethodTypeException is raised.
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
                // This needs a bootstrap with at least two parameters, the first a Lookup. The
                // bootstrap's result then goes through an identity handle for the class in
                // arguments[2], which converts it to that type.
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
            // A LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default, keeping the message.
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
            // The cause set is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like sneakyThrow, this rethrows any throwable without wrapping, including checked ones
         * from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
