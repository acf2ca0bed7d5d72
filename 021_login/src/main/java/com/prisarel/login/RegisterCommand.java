/*
 * Handles a register command: it checks the argument count, resolves the target account, rejects
 * accounts that are already registered and passwords of the wrong length, then registers the
 * account under its lock and reports success, elapsed time and a log entry. The literal text
 * pieces joined into those messages, and two constructor arguments, come from decryptSite0 to
 * decryptSite12. Each of these links a MutableCallSite on first use, through bootstrapHandle and
 * c, to the static method a. a decrypts a Base64 entry of encodedStrings with a key derived from
 * its long argument and caches the text in decodedCache. The static block must run first because
 * it allocates both arrays and fills encodedStrings through initStringTable; linked sites and
 * their failures are kept in CallSiteLinkage.cells, one slot per site.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RegisterCommand extends AbstractCommand3 {

    /**
     * The int and long fields up to tableSeed are set once, in their declarations or the static
     * block, and are only read afterwards. Index fields select table entries or argument slots.
     * Key fields, sometimes XORed with a matching mask, become the long passed to a decryptSite
     * method. Count fields size the arrays given to Messenger2, Logger2 and the constructor. The
     * option and flag fields are turned into booleans by comparing them with zero.
     */
    private static int successPrefixIndex;
    private static long logNameMask;
    private static long successSuffixKey;
    private static int timeSuffixIndex;
    private static int logPrefixIndex;
    private static long usageSuffixMask;
    private static int successArgCount;
    private static long logAddressKey;
    private static long noticeMask;
    private static int longArgCount;
    private static long noticeKey;
    private static int targetArgIndex;
    private static int usageArgCount;
    private static int passwordArgIndex;
    private static int successSuffixIndex;
    private static int logArgCount;
    private static int usageSuffixIndex;
    private static int secondOption;
    private static long usagePrefixMask;
    private static int timeArgCount;
    private static long logPrefixKey;
    private static long timePrefixMask;
    private static long logPrefixMask;
    private static long logNameKey;
    private static long extraTextKey;
    private static int encodedCount;
    private static int usageArgIndex;
    private static long usagePrefixKey;
    private static int decodedCacheSize;
    private static int timePrefixIndex;
    private static int failedArgCount;
    private static int registeredArgCount;
    private static long nameTextMask;
    /**
     * Base64 cipher texts indexed by the idx argument of a; filled once by initStringTable and
     * read again on each cache miss in a.
     */
    private static String[] encodedStrings;
    private static long logSuffixKey;
    private static int extraTextIndex;
    private static long timeSuffixKey;
    /**
     * Set by its declaration initializer, which runs before the static block; the constructor
     * combines it with nameTextKey and nameTextMask.
     */
    private static int nameTextIndex = 0 >>> 238 | 0 << -238;
    private static long nameTextKey = Long.reverse(-869653688882013776L);
    private static int timePrecision;
    private static int firstOption;
    private static int expectedArgCount;
    private static long successPrefixKey;
    private static int registeredArgIndex;
    private static long timePrefixKey;
    private static int extraTextIndexMask;
    private static long usageSuffixKey;
    private static int noticeArgCount;
    private static int aliasCount;
    private static long logSuffixMask;
    private static int lookupFlag;
    private static int logNameIndex;
    private static int noticeIndex;
    private static int usagePrefixIndex;
    /**
     * Plain texts decoded by a, kept at the same index as encodedStrings; a null slot means that
     * entry has not been decoded yet.
     */
    private static String[] decodedCache;
    private static int logSuffixIndex;
    private static int shortArgCount;
    private static long timeSuffixMask;
    private static int logAddressIndex;
    /**
     * Seed for the key derived in initStringTable; it is assigned inside that method rather than
     * in the static block.
     */
    private static long tableSeed;

    static {
        // Each constant is computed with Integer.reverse, Long.reverse or an expression of the
        // form x >>> n | x << -n, which rotates x right by n modulo the bit width. Here ~n + 1 is
        // the same as -n and & ~0 changes nothing, so every field gets a fixed value once, at
        // class initialisation.
        nameTextMask = Long.reverse(-2305843009213693952L);
        extraTextIndex = Integer.reverse(Integer.MIN_VALUE);
        extraTextIndexMask = -1 >>> 18 | -1 << ~18 + 1;
        extraTextKey = Long.reverse(1436189320331680176L);
        firstOption = 0 >>> 71 | 0 << ~71 + 1;
        secondOption = 0 >>> 101 | 0 << ~101 + 1;
        aliasCount = Integer.reverse(0);
        expectedArgCount = (96 >>> 197 | 96 << -197) & ~0;
        usageArgCount = (1073741824 >>> 158 | 1073741824 << -158) & ~0;
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = (131072 >>> 48 | 131072 << ~48 + 1) & ~0;
        usagePrefixKey = Long.reverse(-869653688882013776L);
        usagePrefixMask = Long.reverse(-2305843009213693952L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixKey = Long.reverse(-869653688882013776L);
        usageSuffixMask = Long.reverse(-2305843009213693952L);
        targetArgIndex = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        lookupFlag = Integer.reverse(Integer.MIN_VALUE);
        registeredArgCount = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
        registeredArgIndex = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(1073741824);
        shortArgCount = (0 >>> 61 | 0 << ~61 + 1) & ~0;
        longArgCount = 0 >>> 52 | 0 << ~52 + 1;
        failedArgCount = Integer.reverse(0);
        successPrefixIndex = 512 >>> 199 | 512 << -199;
        successPrefixKey = Long.reverse(1436189320331680176L);
        successSuffixIndex = 41943040 >>> 215 | 41943040 << -215;
        successSuffixKey = Long.reverse(1436189320331680176L);
        successArgCount = Integer.reverse(0);
        noticeIndex = Integer.reverse(1610612736);
        noticeKey = Long.reverse(-869653688882013776L);
        noticeMask = Long.reverse(-2305843009213693952L);
        noticeArgCount = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        timePrefixIndex = Integer.reverse(-536870912);
        timePrefixKey = Long.reverse(-869653688882013776L);
        timePrefixMask = Long.reverse(-2305843009213693952L);
        timePrecision = Integer.reverse(1073741824);
        timeSuffixIndex = Integer.reverse(268435456);
        timeSuffixKey = Long.reverse(-869653688882013776L);
        timeSuffixMask = Long.reverse(-2305843009213693952L);
        timeArgCount = (0 >>> 127 | 0 << -127) & ~0;
        logPrefixIndex = (1207959552 >>> 219 | 1207959552 << ~219 + 1) & ~0;
        logPrefixKey = Long.reverse(-869653688882013776L);
        logPrefixMask = Long.reverse(-2305843009213693952L);
        logNameIndex = (163840 >>> 46 | 163840 << ~46 + 1) & ~0;
        logNameKey = Long.reverse(-869653688882013776L);
        logNameMask = Long.reverse(-2305843009213693952L);
        logAddressIndex = Integer.reverse(-805306368);
        logAddressKey = Long.reverse(1436189320331680176L);
        logSuffixIndex = Integer.reverse(805306368);
        logSuffixKey = Long.reverse(-869653688882013776L);
        logSuffixMask = Long.reverse(-2305843009213693952L);
        logArgCount = 0 >>> 251 | 0 << -251;
        // Both arrays are sized from the fields just computed and must exist before
        // initStringTable runs, because it writes encodedStrings at indices 0 to 12; an array that
        // is too short would throw there and fail class initialisation.
        decodedCacheSize = 106496 >>> 45 | 106496 << ~45 + 1;
        encodedCount = (3328 >>> 136 | 3328 << ~136 + 1) & ~0;
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        // The table is filled here once per class load, while texts are decoded lazily later, on
        // each entry's first request through a.
        initStringTable();
    }

    // Call-site bootstrap; resolved by name and links each site to the string decryptor "a".
    private static Object c(final MethodHandles.Lookup lu, final String name, final MethodType type) {
        try {
            // Looks up a static method of this class by the name in the byte array and by the
            // descriptor string returned from StringDecoder7.B. asType then adapts its handle to
            // the requested type, which is (int, long)String from stringSiteType. The
            // MutableCallSite starts with that target, so invoking the site calls the method
            // directly.
            return new MutableCallSite(lu.findStatic(RegisterCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00b9\u00db\u00dd\u00bd\u00e1\u0100\u00f8\u010e\u00fa\u00c9\u0107\u00fd\u010b\u0105\u00ce\u00f3\u0115\u0114\u010c\u0112\u010c\u00e1", (byte) 9, 66), RegisterCommand.class.getClassLoader())).asType(type));
        } catch (final Exception error) {
            // A lookup or adaptation failure is wrapped in a RuntimeException whose message ends
            // with the site name and requested type; this is the only use of the name argument.
            // CallSiteLinkage.site then wraps it again in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u00f4\u0101\u0100\u00c3\u0103\u00ff\u00fa\u0103\u010e\u00fd\u00ca\u0108\u010c\u0105\u0108\u010e\u00d0\u0463\u0465\u0458\u0456\u046e\u045f\u0470\u044c\u0469\u0454\u043f\u0472\u0463\u00e9", (byte) 9, 65) + name + StringDecoder7.E("\u04ff", (byte) 9, 69) + type.toString(), error);
        }
    }

    public RegisterCommand(final PluginHost2 plugin) {
        // The two text arguments are decrypted through sites 11 and 12, and the first construction
        // links those sites. The two booleans are true only when firstOption or secondOption is
        // nonzero, and the alias array holds aliasCount null entries.
        super(plugin, decryptSite11(nameTextIndex, nameTextKey ^ nameTextMask), decryptSite12(extraTextIndex & extraTextIndexMask, extraTextKey), firstOption != 0, secondOption != 0, new String[aliasCount]);
    }

    @Override
    public void run(final MessageSender sender, final String[] args) {
        // Any argument count other than expectedArgCount prints a usage line and stops before
        // accounts are touched. The label is lower-cased with Locale.ENGLISH so the result does
        // not depend on the default locale, for example the Turkish dotted and dotless i.
        if (args.length != expectedArgCount) {
            // Only slot usageArgIndex is filled; any other slots of usageArgs stay null.
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = decryptSite0(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask) + getLabel().toLowerCase(Locale.ENGLISH) + decryptSite1(usageSuffixIndex, usageSuffixKey ^ usageSuffixMask);
            Messenger2.send(sender, MessageKey.USAGE, usageArgs);
            return;
        }
        // Started before the account lookup, so the time reported at the end covers the lookup,
        // the checks and the registration.
        Stopwatch stopwatch = new Stopwatch();
        // args[targetArgIndex] names the account to act on. The whole args array and
        // super.executor are passed as well, and lookupFlag != 0 gives the boolean argument.
        Account account = plugin.getAccountManager().findAccount(sender, super.executor, args, args[targetArgIndex], lookupFlag != 0);
        // A null result ends the command with no message from this method.
        if (account == null) {
            return;
        }

        // An account that is already registered is reported by name, followed by a generic failure
        // feedback, and nothing else changes.
        if (account.isRegistered()) {
            Object[] registeredArgs = new Object[registeredArgCount];
            registeredArgs[registeredArgIndex] = account.getName();
            Messenger2.send(sender, MessageKey.ALREADY_REGISTERED, registeredArgs);
            Messenger2.send(sender, Feedback.FAILURE);
            return;
        }

        // Read only after the registration check, so the password of an account that is already
        // registered is never validated.
        String password = args[passwordArgIndex];
        // Both bounds are inclusive. With a minimum of 4 and a maximum of 16, passwords of 4 to 16
        // characters pass.
        if (password.length() < PluginSettings.MIN_PASSWORD_LENGTH.getValue()) {
            // Each length rejection sends its own message and then Feedback.FAILURE, and returns
            // before any session or account state is read or changed.
            Messenger2.send(sender, MessageKey.PASSWORD_TOO_SHORT, new Object[shortArgCount]);
            Messenger2.send(sender, Feedback.FAILURE);
            return;
        } else if (password.length() > PluginSettings.MAX_PASSWORD_LENGTH.getValue()) {
            Messenger2.send(sender, MessageKey.PASSWORD_TOO_LONG, new Object[longArgCount]);
            Messenger2.send(sender, Feedback.FAILURE);
            return;
        }

        // The session is looked up by the account's name, not by the sender. With no session, ip
        // stays null and register receives null as the address.
        ClientSession session = plugin.getSessionManager().getSession(account.getName());

        final String username = account.getName();
        String ip = null;
        if (session != null) {
            ip = session.getHostAddress2();
        }

        // register, the three success messages and the log entry all run while holding
        // account.lock, so concurrent run calls for the same account take turns here.
        synchronized (account.lock) {
            // The fourth argument to register is always null here. A false return sends only
            // REGISTER_FAILED, without Feedback.FAILURE, and returning from inside the
            // synchronized block releases the lock.
            if (!plugin.getAccountManager().register(account, username, password, null, ip)) {
                Messenger2.send(sender, MessageKey.REGISTER_FAILED, new Object[failedArgCount]);
                return;
            }

            // The success line puts the username between two decrypted pieces. successPrefixKey
            // and successSuffixKey are passed without a mask, unlike most sites here, so each key
            // must match the scheme its own site uses.
            Messenger2.send(sender, decryptSite2(successPrefixIndex, successPrefixKey) + username + decryptSite3(successSuffixIndex, successSuffixKey), new Object[successArgCount]);
            Messenger2.send(sender, decryptSite4(noticeIndex, noticeKey ^ noticeMask), new Object[noticeArgCount]);
            // formatElapsed gets milliseconds as the unit and timePrecision as its second
            // argument; the reading is taken here, only after registration has succeeded.
            Messenger2.send(sender, decryptSite5(timePrefixIndex, timePrefixKey ^ timePrefixMask) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, timePrecision) + decryptSite6(timeSuffixIndex, timeSuffixKey ^ timeSuffixMask), new Object[timeArgCount]);
            // The log entry uses account.getIp(), read from the account after register, rather
            // than the session address held in ip. It also appends the sender's name, so the log
            // shows who performed the registration.
            Logger2.log(decryptSite7(logPrefixIndex, logPrefixKey ^ logPrefixMask) + username + decryptSite8(logNameIndex, logNameKey ^ logNameMask) + account.getIp() + decryptSite9(logAddressIndex, logAddressKey) + sender.getName() + decryptSite10(logSuffixIndex, logSuffixKey ^ logSuffixMask), new Object[logArgCount]);
        }
    }

    // Decrypts the table entry at the given index once and caches it; resolved by name from the bootstrap.
    private static String a(final int idx, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Example: if the key XORed with 0x07 and the constant gives 0x0102030405060708, the loop
        // below builds key bytes 01 02 03 04 05 06 07 08, high byte first. Unlike initStringTable,
        // this derivation includes the extra 0x07 term.
        final long derived = key ^ 0x07L ^ 0x2d1d02d67a72f6a2L;
        // Only idx decides the cache slot. Once an entry is cached, later calls with the same idx
        // return the cached text whatever key they pass.
        if (decodedCache[idx] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory, named by the byte arrays, are created on each
                // cache miss. A failure to obtain either one becomes an unchecked
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (8 + 61), (byte) (14 + 69), 47, (byte) (28 + 39), (byte) (51 + 15), (byte) (10 + 57), (byte) (46 + 1), (byte) (41 + 39), (byte) (33 + 42), (byte) (44 + 23), (byte) (81 + 2), (byte) (19 + 34), (byte) (42 + 38), (byte) (29 + 68), (byte) (70 + 30), (byte) (16 + 84), (byte) (48 + 57), (byte) (13 + 97), (byte) (63 + 40)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (34 + 34), 69, 83}, StandardCharsets.UTF_8));
            } catch (final Exception error) {
                throw new RuntimeException(StringDecoder7.F("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08de\u08e0\u08d3\u08d1\u08e9\u08da\u08eb\u08c7\u08e4\u08cf\u08ba\u08ed\u08de", (byte) 80, 70));
            }
            // key8[0] takes the top byte. For i from 1 to 7, shifting left by 8*i drops the higher
            // bytes and >>> 56 keeps the next one, which gives the eight bytes of derived in
            // big-endian order.
            final byte[] key8 = new byte[0x8];
            key8[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                key8[i] = (byte) (derived << 8 * i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key is an 8-byte DESKeySpec that the factory
            // turns into a SecretKey, and the IV is a newly allocated 8-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            // encodedStrings[idx] is Base64-decoded, decrypted in one doFinal call and read as
            // UTF-8. Checked cipher exceptions thrown here reach the decryptSite caller unwrapped,
            // through CallSiteLinkage.pass.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    /**
     * Fills encodedStrings during class initialisation. Any failure, checked or not, is rethrown
     * unchanged through rethrow, which makes class initialisation fail.
     */
    private static void initStringTable() {
        try {
            tableSeed = 980141205666559951L;
            // XORs tableSeed with the same constant as in a, but without a's 0x07 term; the key
            // bytes are then split big-endian exactly as in a.
            final long derived = tableSeed ^ 0x2d1d02d67a72f6a2L;
            final String algorithm = new String(new byte[]{(byte) (38 + 30), (byte) (12 + 57), (byte) (35 + 48), (byte) (26 + 21), (byte) (22 + 45), 66, (byte) (26 + 41), (byte) (22 + 25), (byte) (52 + 28), (byte) (66 + 9), (byte) (52 + 15), (byte) (56 + 27), (byte) (11 + 42), (byte) (76 + 4), (byte) (27 + 70), (byte) (83 + 17), (byte) (93 + 7), 105, (byte) (6 + 104), (byte) (7 + 96)}, StandardCharsets.UTF_8);
            final Cipher cipher = Cipher.getInstance(algorithm);
            final String keyAlgorithm = new String(new byte[]{68, (byte) (18 + 51), (byte) (42 + 41)}, StandardCharsets.UTF_8);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(keyAlgorithm);
            final byte[] key = new byte[0x8];
            key[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (derived << 8 * i >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1 the loop runs once, with stage 0, and that case writes indices
            // 0 to 12.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Each entry is the result of a StringDecoder7 call on its literal and two
                        // small arguments; a later reads it at the same index.
                        encodedStrings[0] = StringDecoder7.E("\u0580\u053a\u053b\u0555\u0558\u0552\u056e\u0565\u053f\u0541\u0547\u054b\u058c\u055a\u0565\u058b\u0568\u0551\u0561\u058f\u0566\u0593\u055a\u055b", (byte) 75, 69);
                        encodedStrings[1] = StringDecoder7.E("\u053e\u057e\u0579\u055a\u0536\u056e\u053e\u0566\u0571\u0573\u0581\u0589\u057b\u056e\u054b\u057d\u056d\u058d\u057d\u0594\u058c\u056a\u0584\u0561\u0568\u0576\u0575\u0573\u0592\u059c\u056d\u0556\u0595\u059e\u0572\u059a\u0592\u0596\u059e\u05a6\u0578\u0579\u058a\u056f", (byte) 75, 69);
                        encodedStrings[2] = StringDecoder7.B("\u0180\u0180\u017f\u015e\u014a\u016c\u0164\u0190\u017f\u0172\u0156\u0155\u0194\u0185\u0194\u018c\u0189\u0168\u0197\u0176\u0174\u017b\u0168\u0169", (byte) 75, 66);
                        encodedStrings[3] = StringDecoder7.F("\u053c\u056f\u0542\u054d\u056f\u0551\u0562\u0567\u055f\u0560\u0588\u0557\u0568\u058e\u0565\u0578\u0583\u0550\u0572\u057e\u0592\u0571\u054f\u0557\u0593\u056d\u058b\u0586\u059a\u0573\u055d\u0556", (byte) 75, 70);
                        encodedStrings[4] = StringDecoder7.E("\u0532\u0541\u0577\u056b\u0551\u056f\u0538\u0552\u057a\u0559\u0560\u0555\u054b\u057c\u055d\u057e\u054a\u058a\u057c\u058f\u057c\u058e\u0562\u0592\u0555\u0589\u0576\u058a\u0566\u0593\u0574\u056c\u057b\u0595\u05a0\u059b\u0580\u0571\u0561\u059f\u05a1\u0582\u0560\u0569\u0588\u05a6\u0589\u0588\u0582\u059a\u0572\u05a1\u0589\u056e\u05aa\u0584\u058a\u05ae\u0592\u05b3\u05a6\u05a5\u057a\u0593\u05b1\u05b1\u0591\u057a\u058f\u057e\u0590\u059b\u0585\u05c1\u05a6\u058f", (byte) 75, 69);
                        encodedStrings[5] = StringDecoder7.B("\u014c\u0185\u0169\u018a\u0151\u014a\u014c\u018e\u0189\u0195\u016c\u015d", (byte) 75, 66);
                        encodedStrings[6] = StringDecoder7.B("\u014a\u0170\u0184\u0170\u0172\u016e\u0174\u018a\u014c\u0165\u0168\u015d", (byte) 75, 66);
                        encodedStrings[7] = StringDecoder7.E("\u0560\u0576\u057d\u053f\u0554\u0541\u0545\u0554\u0574\u055a\u0555\u0562\u058c\u0546\u057b\u057f\u0587\u0581\u0591\u0563\u055d\u0588\u056e\u0588\u0569\u0557\u0558\u055a\u0589\u0570\u0559\u0576\u055a\u0593\u059d\u056b\u0593\u0579\u0585\u0581\u0596\u0565\u05a4\u056f", (byte) 75, 69);
                        encodedStrings[8] = StringDecoder7.A("\u017e\u0147\u014b\u015c\u0167\u0161\u0184\u0167\u0168\u014f\u0192\u015d", (byte) 75, 65);
                        encodedStrings[9] = StringDecoder7.C("\u050b\u04cc\u04e5\u04cd\u04de\u04d2\u04d1\u04f6\u0516\u050a\u0503\u04de", (byte) 75, 67);
                        encodedStrings[10] = StringDecoder7.E("\u0576\u054a\u056f\u055b\u0541\u057c\u0573\u0552\u057c\u0563\u0585\u0557\u0558\u057c\u057b\u058c\u058a\u0565\u0570\u058a\u057d\u0593\u055a\u055b", (byte) 75, 69);
                        encodedStrings[11] = StringDecoder7.F("\u0575\u0561\u053d\u053c\u0544\u055b\u0572\u0542\u0556\u0543\u0581\u0555\u0547\u058e\u058f\u056e\u0550\u0586\u0591\u055e\u056d\u058a\u056a\u0594\u054e\u0564\u058e\u0593\u0554\u059b\u0596\u055b", (byte) 75, 70);
                        encodedStrings[12] = StringDecoder7.A("\u017a\u015b\u018c\u0165\u016f\u018f\u0152\u0151\u014e\u0197\u0160\u015d", (byte) 75, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0580\u053a\u053b\u0555\u0558\u0552\u056e\u0565\u053f\u0541\u0547\u057a\u0584\u058a\u0576\u0565\u057b\u0582\u056d\u0551\u057e\u056d\u055a\u055b", (byte) 75, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04cd\u050d\u0508\u04e9\u04c5\u04fd\u04cd\u04f5\u0500\u0502\u0510\u0518\u050a\u04fd\u04da\u050c\u04fc\u051c\u050c\u0523\u051b\u04f9\u0513\u04f0\u04f7\u0505\u0504\u0502\u0521\u052b\u04fc\u04e5\u0528\u0518\u0529\u050d\u04f1\u0505\u0528\u052e\u052a\u0524\u0504\u0509\u0529\u04ee\u04f4\u0528\u04fc\u0521\u0522\u0523\u053d\u050c\u0509\u050a", (byte) 75, 67);
                        encodedStrings[2] = StringDecoder7.D("\u0501\u0501\u0500\u04df\u04cb\u04ed\u04e5\u0511\u0500\u04f3\u04d7\u04e9\u04d8\u0512\u04f8\u04fb\u04f6\u04fd\u04f9\u050a\u04f8\u0512\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings[3] = StringDecoder7.F("\u053c\u056f\u0542\u054d\u056f\u0551\u0562\u0567\u055f\u0560\u0588\u0557\u0568\u058e\u0565\u0578\u0583\u0550\u0572\u057e\u0592\u0582\u0586\u0568\u0551\u0577\u0570\u0555\u0588\u059b\u059d\u0591", (byte) 75, 70);
                        encodedStrings[4] = StringDecoder7.B("\u0140\u014f\u0185\u0179\u015f\u017d\u0146\u0160\u0188\u0167\u016e\u0163\u0159\u018a\u016b\u018c\u0158\u0198\u018a\u019d\u018a\u019c\u0170\u01a0\u0163\u0197\u0184\u0198\u0174\u01a1\u0182\u017a\u0189\u01a3\u01ae\u01a9\u018e\u017f\u016f\u01ad\u01af\u0190\u016e\u0177\u0196\u01b4\u0197\u0196\u0190\u01a8\u0180\u01af\u0197\u017c\u01b8\u0192\u0198\u01bc\u01a0\u01c1\u01b4\u01b3\u0188\u01a1\u018c\u01ad\u01bb\u01ac\u01ce\u01cb\u01a0\u01ca\u018f\u01a9\u01cf\u01cb\u01b6\u01d5\u01b8\u01a8\u0198\u01be\u01db\u01b3\u01bc\u01d1\u01a8\u01a9", (byte) 75, 66);
                        encodedStrings[5] = StringDecoder7.E("\u053a\u054f\u0571\u056f\u0578\u0576\u0538\u0566\u0571\u0546\u0548\u057f\u0585\u0559\u056b\u055b\u0590\u054e\u0587\u057f\u057d\u0593\u055a\u055b", (byte) 75, 69);
                        encodedStrings[6] = StringDecoder7.B("\u0180\u017d\u0187\u0172\u014b\u014a\u0152\u016d\u0162\u0192\u0186\u015d", (byte) 75, 66);
                        encodedStrings[7] = StringDecoder7.A("\u016e\u0184\u018b\u014d\u0162\u014f\u0153\u0162\u0182\u0168\u0163\u0170\u019a\u0154\u0189\u018d\u0195\u018f\u019f\u0171\u016b\u0196\u017c\u0196\u0177\u0165\u0166\u0168\u0197\u017e\u0167\u0184\u01af\u017c\u019d\u0184\u01a7\u01b0\u01a1\u01a6\u01ae\u0172\u0188\u0196\u018d\u01b9\u01ad\u0176\u0199\u01b4\u01bc\u01b8\u01a2\u019b\u0188\u0189", (byte) 75, 65);
                        encodedStrings[8] = StringDecoder7.D("\u0508\u04e2\u04f1\u04e5\u04f2\u0510\u04f5\u04e9\u0507\u050e\u050b\u04f6\u04e7\u04d8\u050c\u04fb\u04db\u0519\u04d9\u04de\u04fd\u04fc\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings[9] = StringDecoder7.A("\u0148\u0189\u018b\u016a\u0169\u016a\u014b\u0153\u0164\u0155\u0163\u0173\u0197\u0178\u017b\u018e\u0154\u0180\u018d\u0176\u015e\u016b\u0168\u0169", (byte) 75, 65);
                        encodedStrings[10] = StringDecoder7.F("\u0576\u054a\u056f\u055b\u0541\u057c\u0573\u0552\u057c\u0563\u0586\u055a\u0568\u0569\u058e\u0561\u054a\u0579\u056d\u0565\u055e\u055d\u055a\u055b", (byte) 75, 70);
                        encodedStrings[11] = StringDecoder7.C("\u0504\u04f0\u04cc\u04cb\u04d3\u04ea\u0501\u04d1\u04e5\u04d2\u0510\u04e4\u04d6\u051d\u051e\u04fd\u04df\u0515\u0520\u04ed\u04fc\u0520\u04ee\u051d\u04fe\u04f1\u0521\u052a\u0521\u04f5\u050c\u04f9\u04fc\u04fe\u04eb\u04e9\u052d\u04ff\u04e7\u0511\u0527\u0500\u04f8\u04fe", (byte) 75, 67);
                        encodedStrings[12] = StringDecoder7.E("\u055a\u0561\u0542\u057e\u0553\u056e\u053c\u0582\u0551\u0585\u0549\u054f", (byte) 75, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0157\u014c\u016d\u0165\u014d\u0194\u0189\u0185\u016a\u014f\u0183\u0192\u018b\u0187\u017b\u015c\u019a\u0189\u0175\u0193\u0162\u0176\u0178\u01a5\u017d\u01a0\u019f\u0179\u017f\u0186\u0163\u017c", (byte) 75, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u015f\u016e\u0158\u014a\u0161\u0184\u016f\u0167\u017f\u0195\u018a\u0162\u0191\u0170\u0174\u017a\u015e\u0171\u015b\u016e\u017d\u0170\u0179\u016e\u0192\u019b\u0192\u015f\u01a7\u0169\u017f\u01ae", (byte) 75, 66);
                        break;
                    default:
                        continue;
                }
            }
        } catch (Throwable error) {
            // Catching Throwable and passing it to rethrow lets checked exceptions leave this
            // method without a throws clause or any wrapping.
            throw rethrow(error);
        }
    }

    @SuppressWarnings({"unchecked"})
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is unchecked and erased, so t is thrown exactly as it is. Callers write
        // throw rethrow(e); the RuntimeException return type only lets the compiler see that this
        // branch ends, because the method never returns normally.
        throw (T) t;
    }

    /**
     * Returns the text for one fixed call site. Slot 0 of CallSiteLinkage.cells holds its linked
     * MutableCallSite, which is created on first use and reused afterwards.
     */
    private static String decryptSite0(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        // On first use, site runs the bootstrap c with this class's lookup, a site name and the
        // (int, long)String type, and keep stores the result. If another thread stored a result
        // first, keep returns that thread's link instead.
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // int and long arguments supply. Any Throwable from a, including its checked cipher
            // exceptions, is rethrown as it is by pass.
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t0) {
            throw CallSiteLinkage.pass(t0);
        }
    }

    /**
     * Slot 1 caches the handle to c, found by reflection with bootstrapType; each decryptSite
     * method fetches it but uses it only while linking its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(RegisterCommand.class, "c", bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                // ReflectiveOperationException is a checked exception, so failure converts it into
                // a LinkageError before it is cached and later rethrown by get.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup of c failed.
        return (java.lang.invoke.MethodHandle)link.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters exactly, which are Lookup, String and MethodType, with an
        // Object return; otherwise findStatic fails.
        final Class[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        // The shape a has after adaptation, (int, long)String; site compares the linked target's
        // type against this value.
        final Class[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same scheme as decryptSite0 but using slot 2. Slot numbers are fixed per site and cells has
     * room for 14, so adding a site needs both a free slot and a larger array.
     */
    private static String decryptSite1(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    /**
     * Slot 3; supplies the text placed before the username in the success line.
     */
    private static String decryptSite2(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t3) {
            throw CallSiteLinkage.pass(t3);
        }
    }

    /**
     * Slot 4; supplies the text placed after the username in the success line.
     */
    private static String decryptSite3(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t4) {
            throw CallSiteLinkage.pass(t4);
        }
    }

    /**
     * Slot 5; supplies the second message sent after a successful registration.
     */
    private static String decryptSite4(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t5) {
            throw CallSiteLinkage.pass(t5);
        }
    }

    /**
     * Slot 6; supplies the text placed before the elapsed time.
     */
    private static String decryptSite5(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t6) {
            throw CallSiteLinkage.pass(t6);
        }
    }

    /**
     * Slot 7; supplies the text placed after the elapsed time.
     */
    private static String decryptSite6(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t7) {
            throw CallSiteLinkage.pass(t7);
        }
    }

    /**
     * Slot 8; supplies the start of the log entry.
     */
    private static String decryptSite7(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t8) {
            throw CallSiteLinkage.pass(t8);
        }
    }

    /**
     * Slot 9; supplies the text between the username and the account address in the log entry.
     */
    private static String decryptSite8(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t9) {
            throw CallSiteLinkage.pass(t9);
        }
    }

    /**
     * Slot 10; supplies the text between the address and the sender name, and takes an unmasked
     * key.
     */
    private static String decryptSite9(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t10) {
            throw CallSiteLinkage.pass(t10);
        }
    }

    /**
     * Slot 11; supplies the end of the log entry.
     */
    private static String decryptSite10(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t11) {
            throw CallSiteLinkage.pass(t11);
        }
    }

    /**
     * Slot 12; supplies the constructor's first text. It reuses decryptSite0's site name, which
     * has no effect on linking because c uses the name only in its error message and each method
     * has its own slot.
     */
    private static String decryptSite11(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t12) {
            throw CallSiteLinkage.pass(t12);
        }
    }

    /**
     * Slot 13; supplies the constructor's second text and repeats decryptSite1's site name for the
     * same reason.
     */
    private static String decryptSite12(int off, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (final LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite)link.get()).getTarget().invokeExact(off, key);
        } catch (Throwable t13) {
            throw CallSiteLinkage.pass(t13);
        }
    }

    /**
     * Holds one cached result per slot of cells: either a linked object (a CallSite or the
     * bootstrap MethodHandle) or the LinkageError from linking it. Once a slot is set, it is never
     * replaced.
     */
    private static final class CallSiteLinkage {
        /**
         * Fourteen slots: 0 and 2 to 13 for the decryptSite methods, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object v, final LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteLinkage keep(final int n, final Object v, final LinkageError e) {
            // compareAndSet succeeds only on an empty slot, so the first thread to link wins.
            // Threads that lose the race get the winner's value back from get(n), and their own
            // result is dropped.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(v, e));
            return CallSiteLinkage.cells.get(n);
        }

        /**
         * For a failed slot, throws the stored error on every call; otherwise returns the value,
         * which callers cast to CallSite or MethodHandle.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is (lookup, name, type). The bootstrap result must be a CallSite whose
                // target type equals that type, otherwise ClassCastException or
                // WrongMethodTypeException is thrown.
                final Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error t) {
                throw t;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error t) {
                throw t;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException become the matching Error classes,
            // and any other reflective failure becomes an IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof final IllegalAccessException t) {
                e = new IllegalAccessError(t.getMessage());
            }
            if (ex instanceof final NoSuchMethodException t2) {
                e = new NoSuchMethodError(((Throwable)t2).getMessage());
            }
            if (ex instanceof final NoSuchFieldException t3) {
                e = new NoSuchFieldError(((Throwable)t3).getMessage());
            }
            // The cause becomes the exception's own cause, or the exception itself when it has
            // none.
            e.initCause(ex.getCause() == null ? ex : ((ReflectiveOperationException)ex).getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The same unchecked rethrow as RegisterCommand.rethrow, used by every decryptSite
            // method to pass failures on without wrapping.
            throw (T)t;
        }

        static {
            // The length must exceed the highest slot index in use, which is 13.
            cells = new AtomicReferenceArray<CallSiteLinkage>(14);
        }
    }
}
