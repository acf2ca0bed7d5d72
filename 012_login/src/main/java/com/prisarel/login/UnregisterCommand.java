/*
 * Runs the unregister command: console senders get a one-line message, players without arguments
 * get a usage line, and players with arguments have their password checked before their account is
 * unregistered and they are kicked. Every literal piece of text, such as the console prefix and
 * the log pieces, comes from a private accessor. The accessor links a MutableCallSite once through
 * the bootstrap method c and keeps the result or failure in Linkage.cells. The call site's target
 * decrypts Base64 DES ciphertext from encryptedStrings and caches the plain text in
 * decryptedStrings. The static initializer has to fill encryptedStrings before any accessor runs.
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

public class UnregisterCommand extends AbstractCommand2 {
    /**
     * The int fields hold argument-array lengths and slot indices, and the long fields hold keys
     * passed to the string accessors; all are set inline or in the static block.
     */
    private static int kickArgsLength;
    private static int updateEventPlayerIndex;
    private static long argsPresentKey;
    private static long consolePrefixKey;
    private static int logSeparatorIndex;
    private static int notRegisteredLockedArgsLength;
    private static long consolePrefixMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so the
     * console message array has one slot.
     */
    private static int consoleArgsLength = Integer.reverse(Integer.MIN_VALUE);
    private static int wrongPasswordArgsLength;
    private static int kickOnErrorArgsLength;
    private static long usageFormatKey;
    private static int argsDelimiterIndex;
    private static int unregisterEventPlayerIndex;
    private static long logPrefixKey;
    private static int unregisterEventNameIndex;
    /**
     * Both counts come out as 7, so the two string arrays line up slot for slot.
     */
    private static int decryptedCount;
    private static int usageMessageIndex;
    private static long logSeparatorKey;
    private static int usageLabelIndex;
    private static int passwordArgIndex;
    private static int usageArgsLength;
    /**
     * Plain-text cache parallel to encryptedStrings; a null slot means that string has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int usageSyntaxIndex;
    private static int logArgsLength;
    private static long argsDelimiterKey;
    private static int updateEventNameIndex;
    private static int argsDelimiterMask;
    private static int consoleMessageIndex = Integer.reverse(0);
    private static int updateEventPasswordIndex;
    /**
     * Assigned in loadEncryptedStrings and XORed with the same constant that method a uses to
     * build its key.
     */
    private static long stringKeySeed;
    private static int consolePrefixIndex = Integer.reverse(0);
    private static int updateEventSourceIndex;
    private static int unregisterEventUuidIndex;
    private static int logPrefixIndex;
    private static int usageFormatIndex;
    private static int noArgsIndex;
    private static int noArgsMask;
    private static int encryptedCount;
    private static int unregisterEventSourceIndex;
    private static int usageMessageArgsLength;
    private static String[] encryptedStrings;
    private static int updateEventUuidIndex;
    private static int notRegisteredArgsLength;
    private static int syntaxArgsLength;
    private static int updateEventArgsLength;
    private static int argsPresentIndex;
    private static int argsPresentMask;
    private static int logSeparatorMask;
    private static int unregisterEventArgsLength;
    private static long noArgsKey;
    private static int unregisterFailedArgsLength;

    static {
        // Each accessor call pairs an index with a key; for the console prefix the key handed over
        // is consolePrefixKey XOR consolePrefixMask, computed at the call.
        consolePrefixKey = Long.reverse(-7430521060563776173L);
        consolePrefixMask = Long.reverse(-8502796096475496448L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, and argsPresentMask is Integer.reverse(-1),
        // which is still -1, so the AND in onCommand keeps index 1.
        argsPresentIndex = Integer.reverse(Integer.MIN_VALUE);
        argsPresentMask = Integer.reverse(-1);
        argsPresentKey = Long.reverse(1360505412063432019L);
        noArgsIndex = Integer.reverse(1073741824);
        // A rotation of -1 by any distance is still -1, so this mask leaves noArgsIndex,
        // Integer.reverse(1073741824) = 2, unchanged.
        noArgsMask = -1 >>> 198 | -1 << ~198 + 1;
        noArgsKey = Long.reverse(1360505412063432019L);
        // The shift pairs are rotations with distances taken mod 32: 12288 is 3<<12, and rotating
        // right by 172 mod 32 = 12 gives 3.
        argsDelimiterIndex = (12288 >>> 172 | 12288 << ~172 + 1) & ~0;
        argsDelimiterMask = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
        argsDelimiterKey = Long.reverse(1360505412063432019L);
        // 4096 is 1<<12; rotating right by 10 gives 4, the usage format slot.
        usageFormatIndex = 4096 >>> 10 | 4096 << ~10 + 1;
        usageFormatKey = Long.reverse(1360505412063432019L);
        // The usage format gets two arguments: label in slot 0, and the syntax text in slot 1
        // (Integer.reverse(Integer.MIN_VALUE)).
        usageArgsLength = Integer.reverse(1073741824);
        usageLabelIndex = 0 >>> 60 | 0 << ~60 + 1;
        usageSyntaxIndex = Integer.reverse(Integer.MIN_VALUE);
        syntaxArgsLength = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        usageMessageArgsLength = Integer.reverse(Integer.MIN_VALUE);
        usageMessageIndex = (0 >>> 108 | 0 << -108) & ~0;
        notRegisteredArgsLength = (0 >>> 203 | 0 << ~203 + 1) & ~0;
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgsLength = 0 >>> 187 | 0 << -187;
        // 262144 is 1<<18; rotating right by 80 mod 32 = 16 gives 4 slots: player 0, uuid 1 (8192
        // rotated by 13), name 2, source 3.
        unregisterEventArgsLength = (262144 >>> 80 | 262144 << ~80 + 1) & ~0;
        unregisterEventPlayerIndex = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        unregisterEventUuidIndex = 8192 >>> 141 | 8192 << -141;
        unregisterEventNameIndex = Integer.reverse(1073741824);
        unregisterEventSourceIndex = Integer.reverse(-1073741824);
        notRegisteredLockedArgsLength = 0 >>> 88 | 0 << ~88 + 1;
        unregisterFailedArgsLength = Integer.reverse(0);
        // 671088640 is 5<<27 and the rotation is 155 mod 32 = 27, so logPrefixIndex is 5; the next
        // line gives 3<<21 rotated right by 20, which is 6.
        logPrefixIndex = 671088640 >>> 155 | 671088640 << -155;
        logPrefixKey = Long.reverse(1360505412063432019L);
        logSeparatorIndex = 6291456 >>> 148 | 6291456 << -148;
        logSeparatorMask = -1 >>> 199 | -1 << -199;
        logSeparatorKey = Long.reverse(1360505412063432019L);
        logArgsLength = 0 >>> 120 | 0 << -120;
        // -2147483646 is 0x80000002; rotating right by 63 mod 32 = 31 equals rotating left by one,
        // giving 5 update-event slots with password at 3 and source at 4.
        updateEventArgsLength = (-2147483646 >>> 63 | -2147483646 << ~63 + 1) & ~0;
        updateEventPlayerIndex = 0 >>> 253 | 0 << ~253 + 1;
        updateEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        updateEventNameIndex = (65536 >>> 175 | 65536 << ~175 + 1) & ~0;
        updateEventPasswordIndex = Integer.reverse(-1073741824);
        updateEventSourceIndex = 4096 >>> 74 | 4096 << ~74 + 1;
        kickArgsLength = Integer.reverse(0);
        kickOnErrorArgsLength = Integer.reverse(0);
        // Integer.reverse(-536870912) is 7; both arrays must exist before loadEncryptedStrings
        // writes into them.
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last in the block because it fills encryptedStrings, which method a reads on every
        // first decryption.
        loadEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed values, so each accessor's key argument
        // decides the eight DES key bytes.
        long key = l ^ 0x51L ^ 0xe7c3c58c1aa08f01L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any lookup failure of the cipher or key factory becomes an unchecked
                // RuntimeException with a fixed message and no cause.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (44 + 24), (byte) (27 + 42), (byte) (82 + 1),
                        (byte) (9 + 38), 67, (byte) (65 + 1), (byte) (41 + 26), (byte) (14 + 33), (byte) (74 + 6),
                        (byte) (45 + 30), (byte) (11 + 56), (byte) (37 + 46), (byte) (13 + 40), (byte) (39 + 41),
                        (byte) (53 + 44), (byte) (31 + 69), (byte) (97 + 3), (byte) (39 + 66), (byte) (35 + 75),
                        (byte) (36 + 67)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u0494\u04ad\u04b0\u04b6\u04b5\u04b1\u0495\u04b6\u04ad\u04c4\u04c0\u0493",
                        (byte) 50, 65));
            }
            // Key bytes are taken big-endian: byte 0 is bits 63..56, and for index 3 the shift
            // key<<24>>>56 isolates bits 39..32.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a key that does not
            // match surfaces as the declared BadPaddingException.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Builds the ciphertext table; any failure here is rethrown unchecked through sneakyThrow, so
     * it escapes the static initializer and class initialization fails.
     */
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = -3841130044286138599L;
            long key = stringKeySeed ^ 0xe7c3c58c1aa08f01L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (47 + 22),
                    (byte) (75 + 8), (byte) (42 + 5), (byte) (52 + 15), (byte) (35 + 31), (byte) (26 + 41), 47, 80,
                    (byte) (37 + 38), (byte) (13 + 54), (byte) (75 + 8), (byte) (51 + 2), (byte) (58 + 22),
                    (byte) (70 + 27), (byte) (54 + 46), (byte) (98 + 2), (byte) (93 + 12), (byte) (73 + 37),
                    (byte) (35 + 68)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (81 + 2)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int round = 0; round < i; round++) {
                switch (round) {
                    // Round 0 writes all seven slots of encryptedStrings, indices 0 to 6, which
                    // the accessors later reach as slots 0 to 6.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0516\u0517\u053c\u0529\u0539\u0511\u0532\u0503\u0511\u0505\u051c\u0529\u0528\u04fd\u0506\u0541\u0544\u054d\u0525\u0510\u0522\u0528\u0540\u054d\u0542\u0540\u052a\u054f\u0531\u053b\u0548\u0534",
                                (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u0514\u04ff\u051c\u04ff\u052b\u0540\u0523\u04fd\u053f\u0532\u0546\u050d",
                                (byte) 9, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u00e4\u00d7\u0108\u00e7\u00ef\u00e8\u0106\u00ef\u0103\u00fc\u00dc\u00d9",
                                (byte) 9, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u0514\u04ff\u051c\u04ff\u052b\u0540\u0523\u04fd\u053f\u0532\u0546\u050d",
                                (byte) 9, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u00fc\u0103\u00cb\u0101\u00ef\u00e3\u00fc\u00ee\u00dd\u00fd\u010b\u00f0\u00ff\u00e1\u00f6\u00f4\u0115\u00fb\u00ee\u011c\u00d4\u00f7\u00e4\u00e5",
                                (byte) 9, 65);
                        encryptedStrings[5] = StringDecoder7.D("\u041d\u0414\u0435\u0418\u044a\u040a\u0443\u0429\u0449\u043f\u041f\u0418",
                                (byte) 9, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u0436\u0437\u0405\u044c\u041d\u0449\u0427\u0450\u044e\u0423\u044f\u041c\u0431\u0433\u0456\u042c\u042a\u0451\u045a\u0414\u0414\u0416\u041b\u0433\u0419\u043a\u043b\u0430\u0446\u0421\u0445\u0467\u0439\u0445\u0460\u043f\u0464\u0424\u0427\u043e\u045e\u0461\u042e\u042c\u0446\u0448\u0430\u0472\u0439\u0444\u044c\u046a\u044d\u0479\u0472\u0448\u0482\u0479\u0472\u0463\u0473\u0455\u045e\u043a",
                                (byte) 9, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u00e2\u00e3\u0108\u00f5\u0105\u00dd\u00fe\u00cf\u00dd\u00d1\u00e8\u00f5\u00f4\u00c9\u00d2\u010d\u0110\u0119\u00f1\u00dc\u00ee\u00ea\u00eb\u0120\u00ef\u00e1\u0102\u0121\u0107\u00e5\u00e3\u00db",
                                (byte) 9, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u050c\u0534\u04fb\u0509\u0501\u051d\u051b\u0546\u051d\u0548\u0524\u050d",
                                (byte) 9, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u00c7\u00eb\u00e9\u00e6\u0107\u010b\u00ef\u010a\u0104\u00fd\u0112\u00d9",
                                (byte) 9, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u00e9\u00dd\u00d8\u00c9\u00e7\u00df\u0106\u00c3\u0102\u00d2\u010a\u00d9",
                                (byte) 9, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0530\u0537\u04ff\u0535\u0523\u0517\u0530\u0522\u0511\u0531\u0540\u0500\u0539\u051d\u0507\u050b\u0517\u052d\u0543\u0503\u0526\u052b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u051b\u0530\u04f7\u0535\u0540\u0543\u0500\u052d\u04fd\u0527\u0532\u050d",
                                (byte) 9, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u00f7\u00f8\u00c6\u010d\u00de\u010a\u00e8\u0111\u010f\u00e4\u0110\u00dd\u00f2\u00f4\u0117\u00ed\u00eb\u0112\u011b\u00d5\u00d5\u00d7\u00dc\u00f4\u00da\u00fb\u00fc\u00f1\u0107\u00e2\u0106\u0128\u00fa\u0106\u0121\u0100\u0125\u00e5\u00e8\u00ff\u011f\u0122\u00ef\u00ed\u0107\u0109\u00f1\u0133\u00fa\u0105\u010d\u012b\u010e\u0134\u0140\u011e\u0115\u011d\u0145\u0113\u00fe\u011a\u011a\u011d",
                                (byte) 9, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u04f0\u0534\u053f\u050c\u0532\u053a\u051f\u050e\u0520\u0519\u0511\u051c\u051a\u0502\u0518\u0535\u053e\u0550\u051d\u0530\u0504\u0541\u0518\u0519",
                                (byte) 9, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0537\u04f7\u050c\u051c\u0500\u051b\u0510\u0545\u053e\u0512\u0536\u050d",
                                (byte) 9, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unwrapped; the throw keyword only
            // satisfies the compiler, since the call never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap method that links each string call site to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the call site's requested type, which
            // Linkage.site later checks equals stringType(), and is wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155",
                    (byte) 67, 66), UnregisterCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error message carries the requested name and type, and the original exception is
            // kept as the cause; name is used nowhere else in this method.
            throw new RuntimeException(StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08b0\u08c9\u08cc\u08d2\u08d1\u08cd\u08b1\u08d2\u08c9\u08e0\u08dc\u08af\u0556",
                    (byte) 67, 69) + name + StringDecoder7.C("\u04b8", (byte) 67, 67)
                    + type.toString(), e);
        }
    }

    /**
     * setup() runs only after the superclass constructor has finished with aliasEntry.
     */
    public UnregisterCommand(AliasEntry aliasEntry) {
        super(aliasEntry);
        setup();
    }

    @Override
    public void onCommand(CommandSender3 sender, String label, String[] args) {
        // Anything that is not a LoginPlayer is answered in one message and the command ends, so
        // console senders never reach the password logic.
        if (!(sender instanceof LoginPlayer)) {
            MessageKeys message = MessageKeys.MESSAGE;
            Object[] messageArgs = new Object[consoleArgsLength];
            // The text is prefix, then one of two pieces chosen by whether arguments exist, then
            // the arguments joined by the delimiter; with args {"a","b"} that is prefix +
            // argsPresentText + "a" + delimiter + "b", and with no args the join adds an empty
            // string.
            messageArgs[consoleMessageIndex] = consolePrefix(consolePrefixIndex, consolePrefixKey ^ consolePrefixMask)
                    + (args.length > 0 ? argsPresentText(argsPresentIndex & argsPresentMask, argsPresentKey)
                            : noArgsText(noArgsIndex & noArgsMask, noArgsKey))
                    + String.join(argsDelimiter(argsDelimiterIndex & argsDelimiterMask, argsDelimiterKey), args);
            Messenger2.sendMessage(sender, message, messageArgs);
            return;
        }
        LoginPlayer player = (LoginPlayer) sender;
        // A player who gives no password gets the usage text: the format string filled with the
        // command label and the formatted USAGE_ARGUMENT text.
        if (args.length == 0) {
            String format = usageFormat(usageFormatIndex, usageFormatKey);
            Object[] formatArgs = new Object[usageArgsLength];
            formatArgs[usageLabelIndex] = label;
            formatArgs[usageSyntaxIndex] = Messenger2.format(MessageKeys.USAGE_ARGUMENT,
                    player, new Object[syntaxArgsLength]);
            String usage = String.format(format, formatArgs);
            MessageKeys message = MessageKeys.MESSAGE;
            Object[] messageArgs = new Object[usageMessageArgsLength];
            messageArgs[usageMessageIndex] = usage;
            Messenger2.sendMessage(player, message, messageArgs);
            return;
        }
        Account2 account = this.plugin.getAccountManager()
                .getSession(player).getAccount();
        // A premium account with no password falls through to NOT_REGISTERED, the same as an
        // unregistered one.
        if (account.isRegistered()
                && (!account.isPremium() || account.hasPassword())) {
            PasswordStore passwordStore = this.plugin.getPasswordStore();
            // Only args[0] is checked as the password; any further arguments are ignored.
            if (!passwordStore.checkPassword(account, args[passwordArgIndex])) {
                Messenger2.sendMessage(player, MessageKeys.WRONG_PASSWORD, new Object[wrongPasswordArgsLength]);
                Messenger2.sendFeedback(player, MessageLevel.ERROR);
                return;
            }
            String name = player.getName();
            UUID uuid = player.getUniqueId();
            Player2 plugin = this.plugin;
            EventEnum event = EventEnum.UNREGISTER;
            Object[] eventArgs = new Object[unregisterEventArgsLength];
            eventArgs[unregisterEventPlayerIndex] = player;
            eventArgs[unregisterEventUuidIndex] = uuid;
            eventArgs[unregisterEventNameIndex] = name;
            eventArgs[unregisterEventSourceIndex] = UnregisterSource.BY_PLAYER;
            // When callEvent returns false the command stops with no message to the player.
            if (plugin.callEvent(event, eventArgs)) {
                // Holding account.lock keeps the registered re-check and the unregister together,
                // so a change made between the earlier unlocked check and this point is caught.
                synchronized (account.lock) {
                    if (!account.isRegistered()) {
                        Messenger2.sendMessage(player, MessageKeys.NOT_REGISTERED,
                                new Object[notRegisteredLockedArgsLength]);
                        Messenger2.sendFeedback(player, MessageLevel.ERROR);
                        return;
                    }
                    // On success the player is logged by name and address, a password update event
                    // with a null password is raised, and the player is kicked.
                    if (passwordStore.unregister(account)) {
                        Logger2.info(logPrefix(logPrefixIndex, logPrefixKey) + name
                                + logSeparator(logSeparatorIndex & logSeparatorMask, logSeparatorKey)
                                + player.getAddress(), new Object[logArgsLength]);
                        try {
                            Player2 eventPlugin = this.plugin;
                            EventEnum updateEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                            Object[] updateArgs = new Object[updateEventArgsLength];
                            updateArgs[updateEventPlayerIndex] = player;
                            updateArgs[updateEventUuidIndex] = uuid;
                            updateArgs[updateEventNameIndex] = name;
                            updateArgs[updateEventPasswordIndex] = null;
                            updateArgs[updateEventSourceIndex] = UpdatePasswordSource.BY_PLAYER;
                            eventPlugin.callEvent(updateEvent, updateArgs);
                        } catch (Throwable e) {
                            player.kick(Messenger2.format(MessageKeys.UNREGISTER_KICK,
                                    player, new Object[kickOnErrorArgsLength]));
                            throw e;
                        }
                        player.kick(Messenger2.format(MessageKeys.UNREGISTER_KICK,
                                player, new Object[kickArgsLength]));
                        return;
                    }
                    // Reached when passwordStore.unregister returns false; the account lock is
                    // released when the block exits.
                    Messenger2.sendMessage(player, MessageKeys.UNREGISTER_FAILED,
                            new Object[unregisterFailedArgsLength]);
                    Messenger2.sendFeedback(player, MessageLevel.ERROR);
                    return;
                }
            }
            return;
        }
        Messenger2.sendMessage(player, MessageKeys.NOT_REGISTERED, new Object[notRegisteredArgsLength]);
        Messenger2.sendFeedback(player, MessageLevel.ERROR);
    }

    /**
     * The unchecked generic cast lets a checked Throwable leave a method that does not declare it;
     * returning RuntimeException lets callers write throw at the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by all the string accessors: look up a cell, link it once, then call the call
     * site's current target with the index and key.
     */
    private static String consolePrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        // Linking failures are stored too, so after one failure every later call rethrows the same
        // LinkageError from Linkage.get.
        if (linked == null) {
            try {
                // Linkage.site receives lookup, name and type as arguments 0 to 2; the
                // one-character name only reaches c's error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String; the String cast together with the
            // int and long arguments produce that type, and any other signature throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, resolved with bootstrapType; every string accessor goes
     * through here on first use.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(UnregisterCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into the matching LinkageError, so
                // callers of get only ever see an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature (Lookup, String, MethodType) returning Object, which is the shape c
     * is declared with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type that every accessor's call site must have and that
     * Linkage.site checks.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2: text used in the console message when the sender passed arguments.
     */
    private static String argsPresentText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3: text used in the console message when there are no arguments.
     */
    private static String noArgsText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4: delimiter placed between console arguments by String.join.
     */
    private static String argsDelimiter(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5: format string passed to String.format for the usage line.
     */
    private static String usageFormat(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6: start of the log line, followed by the player name.
     */
    private static String logPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7: text placed between the player name and address in the log line.
     */
    private static String logSeparator(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and handles used by the string accessors.
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 hold string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        /**
         * When set, this holds the failure from linking and value is null.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the read returns whatever is stored,
         * so racing threads all use the first result and a later failure never replaces an earlier
         * success.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments is lookup, name, type; the bootstrap result must be a CallSite whose target
         * type equals arguments[2], otherwise ClassCastException or WrongMethodTypeException is
         * raised and wrapped.
         */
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, then passes its result through
         * an identity handle of the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Checks run in order, so the last matching type wins: an IllegalAccessException becomes
         * IllegalAccessError, and an unmatched exception stays IncompatibleClassChangeError.
         */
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
            // The exception's own cause, or the exception itself when it has none, becomes the
            // cause of the new error.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast rethrow as sneakyThrow, used so the accessors pass errors from
         * invokeExact through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
