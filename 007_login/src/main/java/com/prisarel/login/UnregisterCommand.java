/*
 * Runs a command that deletes the sender's own account once they confirm it with their password.
 * execute checks the sender kind, the arguments, the account state and the password in that order,
 * then fires an UNREGISTER event that can veto the deletion. It then rechecks and deletes under
 * the account's lock and fires a password-update event. Message texts come from an encrypted
 * table: each private string helper links a MutableCallSite once per slot, that call site runs
 * method a to decrypt and cache the entry, and link results, including failures, are shared across
 * threads through CallSiteLinkage.cells.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UnregisterCommand extends BaseCommand2 {

    /**
     * Every int field here is set by a rotate or bit-reverse expression, and Java masks int shift
     * distances to 0..31. 131072 is 2^17, so >>> 81 acts as >>> 17 and gives 1, while << -81 acts
     * as << 15 and pushes the bit past bit 31 to 0, so the count is 1.
     */
    private static int consoleArgCount = 131072 >>> 81 | 131072 << -81;
    private static int consoleArgIndex;
    private static int consolePrefixIndex;
    private static long consolePrefixKeyA;
    private static long consolePrefixKeyB;
    private static int argumentsSeparatorIndex;
    private static long argumentsSeparatorKey;
    private static int noArgumentsSeparatorIndex;
    private static long noArgumentsSeparatorKeyA;
    private static long noArgumentsSeparatorKeyB;
    private static int delimiterIndex;
    private static long delimiterKeyA;
    private static long delimiterKeyB;
    private static int usageFormatIndex;
    private static long usageFormatKeyA;
    private static long usageFormatKeyB;
    private static int usageFormatArgCount;
    private static int usageAliasIndex;
    private static int usageHintIndex;
    private static int usageHintArgCount;
    private static int usageMessageArgCount;
    private static int usageMessageIndex;
    private static int notRegisteredArgCount;
    private static int passwordArgIndex;
    private static int wrongPasswordArgCount;
    private static int unregisterEventArgCount;
    private static int unregisterPlayerIndex;
    private static int unregisterUuidIndex;
    private static int unregisterNameIndex;
    private static int unregisterSourceIndex;
    private static int lockedNotRegisteredArgCount;
    private static int unregisterFailedArgCount;
    private static int logPrefixIndex;
    private static long logPrefixKeyA;
    private static long logPrefixKeyB;
    private static int logSeparatorIndex;
    private static long logSeparatorKeyA;
    private static long logSeparatorKeyB;
    private static int logArgCount;
    private static int passwordEventArgCount;
    private static int passwordPlayerIndex;
    private static int passwordUuidIndex;
    private static int passwordNameIndex;
    private static int passwordValueIndex;
    private static int passwordSourceIndex;
    private static int unregisteredMessageArgCount;
    /**
     * Both counts come from Integer.reverse(-536870912), which is 0xE0000000 reversed to 7. That
     * matches the string indices 0 to 6 set in the static block.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache filled lazily by a, kept parallel to encryptedStrings; a null slot means that entry
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Assigned inside loadEncryptedStrings and XORed there with a fixed constant to form the table
     * key.
     */
    private static long stringSeed;

    static {
        // The order matters: both arrays must be sized from the counts before loadEncryptedStrings
        // writes slots 0 to 6, or that call fails with an array index error.
        consoleArgIndex = 0 >>> 175 | 0 << -175;
        consolePrefixIndex = Integer.reverse(0);
        consolePrefixKeyA = Long.reverse(-6147374003350308397L);
        consolePrefixKeyB = Long.reverse(-7926335344172072960L);
        // Integer.reverse moves bit 31 to bit 0, so MIN_VALUE gives 1. The other string indices
        // follow the same pattern: 2 for the no-arguments separator, 3 for the delimiter, 4 for
        // the usage format, 5 for the log prefix and 6 for the log separator.
        argumentsSeparatorIndex = Integer.reverse(Integer.MIN_VALUE);
        argumentsSeparatorKey = Long.reverse(4084804350035458515L);
        noArgumentsSeparatorIndex = (262144 >>> 209 | 262144 << -209) & ~0;
        noArgumentsSeparatorKeyA = Long.reverse(-6147374003350308397L);
        noArgumentsSeparatorKeyB = Long.reverse(-7926335344172072960L);
        delimiterIndex = (24 >>> 227 | 24 << ~227 + 1) & ~0;
        delimiterKeyA = Long.reverse(-6147374003350308397L);
        delimiterKeyB = Long.reverse(-7926335344172072960L);
        usageFormatIndex = Integer.reverse(536870912);
        usageFormatKeyA = Long.reverse(-6147374003350308397L);
        usageFormatKeyB = Long.reverse(-7926335344172072960L);
        usageFormatArgCount = Integer.reverse(1073741824);
        usageAliasIndex = Integer.reverse(0);
        usageHintIndex = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
        usageHintArgCount = (0 >>> 110 | 0 << -110) & ~0;
        usageMessageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageMessageIndex = Integer.reverse(0);
        notRegisteredArgCount = (0 >>> 2 | 0 << ~2 + 1) & ~0;
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgCount = (0 >>> 24 | 0 << -24) & ~0;
        // 2048 is 2^11: >>> 9 gives 4 and << -10 (shift 22) overflows to 0, so the event array has
        // 4 slots. The player, UUID, name and source indices below work out to 0, 1, 2 and 3.
        unregisterEventArgCount = (2048 >>> 9 | 2048 << ~9 + 1) & ~0;
        unregisterPlayerIndex = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        unregisterUuidIndex = (1024 >>> 74 | 1024 << -74) & ~0;
        unregisterNameIndex = Integer.reverse(1073741824);
        unregisterSourceIndex = Integer.reverse(-1073741824);
        lockedNotRegisteredArgCount = Integer.reverse(0);
        unregisterFailedArgCount = Integer.reverse(0);
        logPrefixIndex = Integer.reverse(-1610612736);
        logPrefixKeyA = Long.reverse(-6147374003350308397L);
        logPrefixKeyB = Long.reverse(-7926335344172072960L);
        logSeparatorIndex = Integer.reverse(1610612736);
        logSeparatorKeyA = Long.reverse(-6147374003350308397L);
        logSeparatorKeyB = Long.reverse(-7926335344172072960L);
        logArgCount = Integer.reverse(0);
        // 0xA0000000 reversed sets bits 0 and 2, giving 5 slots. The player, UUID, name, value and
        // source indices below evaluate to 0 through 4, for example 192 >>> 38 acts as >>> 6 and
        // gives 3.
        passwordEventArgCount = Integer.reverse(-1610612736);
        passwordPlayerIndex = Integer.reverse(0);
        passwordUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        passwordNameIndex = (256 >>> 71 | 256 << ~71 + 1) & ~0;
        passwordValueIndex = 192 >>> 38 | 192 << ~38 + 1;
        passwordSourceIndex = (64 >>> 100 | 64 << -100) & ~0;
        unregisteredMessageArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public UnregisterCommand(CommandHandler handler) {
        super(handler);
        initialize();
    }

    @Override
    public void execute(CommandSender3 sender, String alias, String[] args) {
        // Any sender that is not an AuthPlayer gets one raw message and the method returns before
        // any account is touched.
        if (!(sender instanceof AuthPlayer)) {
            Object[] messageArgs = new Object[consoleArgCount];
            // The text is built from a prefix, then one of two separators chosen by whether any
            // arguments were given, then the arguments joined by a delimiter. With no arguments
            // String.join yields an empty string. Each key is the XOR of two fields, except the
            // argument separator, which passes a single field.
            messageArgs[consoleArgIndex] = consolePrefix(consolePrefixIndex, consolePrefixKeyA ^ consolePrefixKeyB)
                    + (args.length > 0 ? argumentsSeparator(argumentsSeparatorIndex, argumentsSeparatorKey)
                            : noArgumentsSeparator(noArgumentsSeparatorIndex, noArgumentsSeparatorKeyA ^ noArgumentsSeparatorKeyB))
                    + String.join(argumentDelimiter(delimiterIndex, delimiterKeyA ^ delimiterKeyB), args);
            Messages.send(sender, MessageKey2.RAW_MESSAGE, messageArgs);
            return;
        }

        AuthPlayer player = (AuthPlayer) sender;

        // A player who gives no arguments gets a usage line instead of an attempt.
        // usageFormatArgCount is 2: slot 0 holds the alias as typed and slot 1 holds the localized
        // USAGE_ARGUMENTS text.
        if (args.length == 0) {
            String unregisterFormat = usageFormat(usageFormatIndex, usageFormatKeyA ^ usageFormatKeyB);
            Object[] formatArgs = new Object[usageFormatArgCount];
            formatArgs[usageAliasIndex] = alias;
            formatArgs[usageHintIndex] = Messages.get(MessageKey2.USAGE_ARGUMENTS, player, new Object[usageHintArgCount]);
            String usage = String.format(unregisterFormat, formatArgs);
            Object[] messageArgs = new Object[usageMessageArgCount];
            messageArgs[usageMessageIndex] = usage;
            Messages.send(player, MessageKey2.RAW_MESSAGE, messageArgs);
            return;
        }

        AuthDispatcher authDispatcher = this.flagTwo.getAuthManager().getDispatcher(player);
        AccountRecord accountRecord = authDispatcher.getAccount();

        // && binds tighter than ||, so the command is refused when the account is unregistered, or
        // when it is protected and does not allow unregistering.
        if (!accountRecord.isRegistered() || accountRecord.isProtected() && !accountRecord.allowsUnregister()) {
            Messages.send(player, MessageKey2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            Messages.sendResult(player, MessageResult.FAILURE);
            return;
        }

        AccountRowMapper accountRowMapper = this.flagTwo.getAccountMapper();
        // Only args[0] is checked as the password; any further arguments are ignored.
        if (!accountRowMapper.checkPassword(
                accountRecord,
                args[passwordArgIndex])) {
            Messages.send(player, MessageKey2.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            Messages.sendResult(player, MessageResult.FAILURE);
            return;
        }

        // Name and UUID are read once, so the event, the log line and the password event all see
        // the same values.
        final String playerName = player.getName();
        final UUID playerUuid = player.getUniqueId();

        Object[] unregisterArgs = new Object[unregisterEventArgCount];
        unregisterArgs[unregisterPlayerIndex] = player;
        unregisterArgs[unregisterUuidIndex] = playerUuid;
        unregisterArgs[unregisterNameIndex] = playerName;
        unregisterArgs[unregisterSourceIndex] = UnregisterSource.BY_PLAYER;
        // When the event call returns false the command stops silently, with no message and no
        // failure result sent.
        boolean allow = this.flagTwo.callEvent(EventEnum.UNREGISTER, unregisterArgs);
        if (!allow) {
            return;
        }

        // Registration is checked again under the account's lock because it may have changed since
        // the unlocked check above, for example during the event. Holding the lock keeps the check
        // and delete together for any code that also locks it.
        synchronized (accountRecord.lock) {
            if (!accountRecord.isRegistered()) {
                Messages.send(player, MessageKey2.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                Messages.sendResult(player, MessageResult.FAILURE);
                return;
            }

            // delete reports success as a boolean. Only on true are the log line and the password
            // event produced; on false the player is told the unregister failed.
            if (accountRowMapper.delete(accountRecord)) {
                Logger2.info(
                        logPrefix(logPrefixIndex, logPrefixKeyA ^ logPrefixKeyB)
                        + playerName
                        + logSeparator(logSeparatorIndex, logSeparatorKeyA ^ logSeparatorKeyB)
                        + player.getAddress(), new Object[logArgCount]);

                try {
                    Object[] passwordArgs = new Object[passwordEventArgCount];
                    passwordArgs[passwordPlayerIndex] = player;
                    passwordArgs[passwordUuidIndex] = playerUuid;
                    passwordArgs[passwordNameIndex] = playerName;
                    // The new-password slot is set to null explicitly in this event.
                    passwordArgs[passwordValueIndex] = null;
                    passwordArgs[passwordSourceIndex] = UpdatePasswordSource.BY_PLAYER;
                    this.flagTwo.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordArgs);
                } finally {
                    // This sits in finally so the success message is still run as a command
                    // through the player even if a listener of the password event throws.
                    player.runCommand(Messages.get(MessageKey2.UNREGISTER_SUCCESS, player, new Object[unregisteredMessageArgCount]));
                }
            } else {
                Messages.send(player, MessageKey2.UNREGISTER_FAILED, new Object[unregisterFailedArgCount]);
                Messages.sendResult(player, MessageResult.FAILURE);
            }
        }
    }

    // Decrypts the string at the given index once and caches it; linked to the call sites below by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key mixes the call-site key with 0x49 and a fixed constant. The table
        // loader uses only the constant, so the two keys are derived differently.
        long key = seed ^ 0x49L ^ 0xaaec943618f9a3c5L;
        // Each slot is decrypted at most once per non-null result; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are looked up by names assembled from byte arrays. A
                // lookup failure becomes a RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (24 + 45),
                        (byte) (38 + 45), (byte) (40 + 7), 67, (byte) (22 + 44), (byte) (54 + 13), (byte) (42 + 5),
                        (byte) (24 + 56), (byte) (9 + 66), (byte) (64 + 3), (byte) (76 + 7), (byte) (48 + 5), 80,
                        (byte) (60 + 37), (byte) (10 + 90), (byte) (69 + 31), (byte) (75 + 30), (byte) (16 + 94),
                        (byte) (97 + 6)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (58 + 25)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04a4\u04bd\u04c0\u04c6\u04c5\u04c1\u04a5\u04c6\u04bd\u04d4\u04d0\u04a3",
                        (byte) 58, 65));
            }
            // The 64-bit key is split big-endian into eight DES key bytes: byte i is (key << 8i)
            // >>> 56. For example, key 0x0102030405060708 gives bytes 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The stored entry is Base64-decoded, decrypted and
            // read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings through StringDecoder7 calls, and wraps the work so any Throwable
     * propagates unchanged through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            stringSeed = -3774391282290127531L;
            long key = stringSeed ^ 0xaaec943618f9a3c5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (15 + 54),
                    (byte) (9 + 74), (byte) (12 + 35), (byte) (29 + 38), (byte) (15 + 51), (byte) (20 + 47), 47,
                    (byte) (42 + 38), (byte) (59 + 16), (byte) (31 + 36), 83, (byte) (22 + 31), (byte) (77 + 3),
                    (byte) (57 + 40), (byte) (25 + 75), (byte) (97 + 3), (byte) (40 + 65), (byte) (11 + 99),
                    (byte) (48 + 55)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is fixed at 1, so the loop runs only once and takes the variant-0 branch,
            // which fills slots 0 to 6.
            int count = 1;
            for (int variant = 0; variant < count; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04bb\u04bc\u04bf\u04a2\u04b1\u04a9\u04ac\u04a8\u04c4\u04c6\u04af\u04d4\u04ce\u0491\u04c6\u04d4\u04ae\u04d2\u04ab\u04df\u049a\u04aa\u049b\u04e4\u04d9\u04a5\u049f\u04de\u04a5\u04e5\u04e9\u04e3",
                                (byte) 53, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u04bc\u04c0\u04ab\u049d\u04ad\u048b\u049e\u04b4\u0493\u04cb\u0492\u049c",
                                (byte) 53, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u053e\u0527\u0565\u055a\u053d\u0565\u0543\u0552\u0524\u0560\u056e\u0539",
                                (byte) 53, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u04bc\u04c0\u04ab\u049d\u04ad\u048b\u049e\u04b4\u0493\u04cb\u0492\u049c",
                                (byte) 53, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u0553\u054c\u0543\u0549\u055f\u0560\u0547\u052c\u0551\u0529\u0565\u053e\u0540\u0564\u056a\u0575\u0564\u0574\u0568\u0549\u0578\u0557\u0544\u0545",
                                (byte) 53, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u0132\u0121\u0139\u0155\u0163\u0131\u0134\u0147\u0128\u014b\u0166\u0131",
                                (byte) 53, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u04b8\u04a2\u049c\u049c\u04d2\u048c\u04be\u0491\u0492\u04a1\u04b0\u048a\u0491\u04a3\u049a\u04d7\u04b0\u04b2\u0496\u04cb\u04d1\u04cf\u04bb\u04d8\u04b4\u04a0\u04d4\u04d3\u04b9\u049c\u04d6\u04de\u04b7\u04dd\u04cf\u04ac\u04d0\u04de\u04d0\u04dc\u04bd\u04b0\u04c2\u04e1\u04c7\u04d3\u04c5\u04d5\u04f8\u04b9\u04bc\u04dd\u04cd\u04ca\u04ef\u04dd\u04b7\u0502\u04c5\u04f2\u04e0\u04de\u04c8\u04f9",
                                (byte) 53, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0150\u0151\u0154\u0137\u0146\u013e\u0141\u013d\u0159\u015b\u0144\u0169\u0163\u0126\u015b\u0169\u0143\u0167\u0140\u0174\u012f\u0147\u0160\u017a\u0152\u014d\u016d\u017d\u0159\u0154\u016a\u013e",
                                (byte) 53, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u011a\u0153\u0152\u013a\u0150\u015b\u0155\u0160\u0165\u0134\u0166\u0131",
                                (byte) 53, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u04b5\u049d\u04a5\u0487\u0490\u04c5\u04c3\u04a7\u04b1\u04d0\u04c1\u049c",
                                (byte) 53, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u011e\u013f\u0163\u0157\u0143\u0144\u011a\u0166\u0168\u0134\u0166\u0131",
                                (byte) 53, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u04b6\u04af\u04a6\u04ac\u04c2\u04c3\u04aa\u048f\u04b4\u048c\u04c5\u04c3\u04ca\u04a4\u04c6\u049c\u0494\u049a\u04df\u049f\u04ce\u04e0\u04a7\u04a8",
                                (byte) 53, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u013e\u013d\u0154\u011e\u015b\u015f\u013a\u011b\u0125\u0125\u0162\u0131",
                                (byte) 53, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u014d\u0137\u0131\u0131\u0167\u0121\u0153\u0126\u0127\u0136\u0145\u011f\u0126\u0138\u012f\u016c\u0145\u0147\u012b\u0160\u0166\u0164\u0150\u016d\u0149\u0135\u0169\u0168\u014e\u0131\u016b\u0173\u014c\u0172\u0164\u0141\u0165\u0173\u0165\u0171\u0152\u0145\u0157\u0176\u015c\u0168\u015a\u016a\u018d\u014e\u0151\u0172\u0162\u0166\u0166\u0154\u0189\u0167\u0171\u0188\u0189\u018a\u016a\u0174",
                                (byte) 53, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u011a\u0133\u0142\u0136\u0142\u015b\u015e\u015b\u015f\u0169\u0168\u0161\u0166\u012f\u0160\u0167\u016d\u0149\u0162\u0140\u0132\u0175\u013c\u013d",
                                (byte) 53, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u055b\u0536\u0563\u0539\u0545\u053a\u052f\u053e\u0550\u0563\u0544\u055f\u0532\u0551\u0564\u0558\u056d\u0574\u056b\u0557\u056a\u057b\u056f\u055d\u0581\u055d\u055b\u055f\u054e\u053d\u053e\u0565",
                                (byte) 53, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher setup escape this method without
            // being declared.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method: links each string call site to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Ignores name when finding its target, using it only in the error text. The static method
        // it finds is adapted with asType to the requested type, so a later invokeExact with (int,
        // long) returning String matches. Any failure becomes a RuntimeException carrying the
        // requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0167\u0189\u018b\u016b\u018f\u01ae\u01a6\u01bc\u01a8\u0177\u01b5\u01ab\u01b9\u01b3\u017c\u01a1\u01c3\u01c2\u01ba\u01c0\u01ba\u018f",
                    (byte) 96, 66), UnregisterCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01a2\u01af\u01ae\u0171\u01b1\u01ad\u01a8\u01b1\u01bc\u01ab\u0178\u01b6\u01ba\u01b3\u01b6\u01bc\u017e\u04f0\u0509\u050c\u0512\u0511\u050d\u04f1\u0512\u0509\u0520\u051c\u04ef\u0196",
                    (byte) 96, 66) + name + StringDecoder7.D("\u050f", (byte) 96, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so the original throwable, even a checked
     * one, is thrown as is. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0 of CallSiteLinkage.cells. On first use it builds the call site through the
     * bootstrap handle and stores either the site or the LinkageError, so later calls reuse the
     * first outcome.
     */
    private static String consolePrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The one-character name is passed to the bootstrap method, which uses it only in
                // its error message.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String signature. stringType
            // supplies it at link time and the String cast matches it here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. A reflective lookup failure is converted by failure()
     * into the matching LinkageError and stored, so later callers get that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UnregisterCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's parameters: lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape shared by every string helper and by the call sites they link: (int index, long key)
     * returning String.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as consolePrefix, using cell slot 2. The other helpers use slots 3 through 7,
     * one slot each.
     */
    private static String argumentsSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String noArgumentsSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String argumentDelimiter(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String usageFormat(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String logPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String logSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A per-slot holder for a link outcome: either a value (a call site or a method handle) or the
     * LinkageError raised while creating it.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots: 0 and 2 to 7 hold the string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored outcome. Threads that race to link the
            // same slot all read back and use that single entry.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every access, so a failed link fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), so args[2] is the requested MethodType.
         * The result must be a CallSite whose target type equals it. Errors pass through
         * unchanged; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. The bootstrap
         * result is then passed through an identity handle for the class in args[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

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
            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked throw as rethrow, used by the string helpers to pass on whatever the call
         * site's target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
