/*
 * Runs a command that takes two arguments and looks up a player account from the second one. For
 * that account it checks a per-account session cache for an unexpired entry whose key is a prefix
 * plus the account name. If the entry exists, it removes two related entries and sends a success
 * sound and a message; otherwise it sends an error. The command's name and description, and the
 * prefixes and messages it builds, are read from an encrypted table that the static initializer
 * fills. Each string accessor links a call site once through the bootstrap c to the decryptor a,
 * and CallSiteCache keeps those links and any linkage failures. Class initialization must finish
 * before any accessor runs, because a reads both string arrays.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends BaseCommand. The owner, lookupMode, isActive and getCommandName used below come from the
 * base class, and this class keeps no instance fields of its own.
 */
public class LoginCommand extends BaseCommand {
    private static int usageArgCount;
    private static long activeEndKey;
    private static long activeEndMask;
    private static long descriptionKey;
    private static long usagePrefixMask;
    /**
     * Holds the encoded form of each table entry, indexed 0 to 14. loadEncodedStrings fills it
     * during class initialization, and a reads it by index.
     */
    private static String[] encoded;
    private static long missingInactiveMask;
    private static int inactiveEndIndex;
    private static long usageSuffixKey;
    private static int activeStartIndexMask;
    private static int descriptionIndex;
    private static int aliasCount;
    private static int encodedCount;
    private static int secondaryFlag;
    private static int missingArgCount;
    private static int activeStartIndex;
    /**
     * Holds the decrypted text for each index once a has produced it; an entry stays null until
     * its first lookup.
     */
    private static String[] decoded;
    private static int usagePrefixIndex;
    private static long inactiveMiddleKey;
    private static long inactiveEndKey;
    private static long sessionPrefixKey;
    private static long missingInactiveKey;
    private static int firstEntryIndexMask;
    private static int sessionPrefixIndex;
    private static int notLoadedArgCount;
    private static long sessionPrefixMask;
    private static int firstEntryIndex;
    private static long missingActiveKey;
    private static float soundPitch;
    private static long activeMiddleKey;
    /**
     * Integer.reverse(0) is 0. The constructor ANDs this with nameIndexMask, and reverse(-1) is
     * -1, so the mask leaves the index unchanged.
     */
    private static int nameIndex = Integer.reverse(0);
    /**
     * Written only by loadEncodedStrings, which then XORs it with a constant to get that method's
     * key.
     */
    private static long keySeed;
    private static int inactiveMiddleIndex;
    private static int primaryFlag;
    private static long firstEntryKey;
    private static int usageSuffixIndex;
    private static int activeEndIndex;
    private static int secondEntryIndex;
    private static int activeMiddleIndex;
    private static long usageSuffixMask;
    private static long nameKey;
    private static int nameIndexMask = Integer.reverse(-1);
    private static int usageArgSlot;
    private static int inactiveStartIndex;
    private static long secondEntryKey;
    private static long inactiveStartKey;
    private static int decodedCount;
    private static int usernameArg;
    private static int expectedArgs;
    private static int missingInactiveIndex;
    /**
     * Passed, together with soundPitch, to the success sound. Both values come from fixed bit
     * patterns through Float.intBitsToFloat.
     */
    private static float soundVolume;
    private static long activeStartKey;
    private static int successArgCount;
    private static int missingActiveIndex;
    private static long usagePrefixKey;

    static {
        // Each long key is a bit-reversed constant. Several accessors are later called with a key
        // XORed with its matching mask, so the value a receives is key ^ mask, not the field
        // alone.
        nameKey = Long.reverse(8149564116334791674L);
        descriptionIndex = Integer.reverse(Integer.MIN_VALUE);
        descriptionKey = Long.reverse(8149564116334791674L);
        primaryFlag = Integer.reverse(0);
        // The pattern x >>> n | x << ~n + 1 is a right rotation by n mod 32, because ~n + 1 equals
        // -n. With x = 0 the result is 0 for any n, so secondaryFlag and aliasCount are both 0.
        secondaryFlag = 0 >>> 196 | 0 << ~196 + 1;
        aliasCount = (0 >>> 215 | 0 << ~215 + 1) & ~0;
        // 1073741824 is 2^30, and reversing its bits moves bit 30 to bit 1, which gives 2. run
        // therefore accepts exactly two arguments.
        expectedArgs = Integer.reverse(1073741824);
        // Rotates 2^23 right by 55 mod 32 = 23, giving 1. The usage message therefore gets a
        // one-element argument array.
        usageArgCount = 8388608 >>> 55 | 8388608 << ~55 + 1;
        usageArgSlot = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixKey = Long.reverse(2673186969452268538L);
        usagePrefixMask = Long.reverse(6052837899185946624L);
        usageSuffixIndex = 201326592 >>> 26 | 201326592 << ~26 + 1;
        usageSuffixKey = Long.reverse(2673186969452268538L);
        usageSuffixMask = Long.reverse(6052837899185946624L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it gives 1. The username is
        // args[1], which is in range once run has checked for two arguments.
        usernameArg = Integer.reverse(Integer.MIN_VALUE);
        notLoadedArgCount = 0 >>> 128 | 0 << ~128 + 1;
        sessionPrefixIndex = 16384 >>> 172 | 16384 << -172;
        sessionPrefixKey = Long.reverse(2673186969452268538L);
        sessionPrefixMask = Long.reverse(6052837899185946624L);
        missingActiveIndex = Integer.reverse(-1610612736);
        missingActiveKey = Long.reverse(8149564116334791674L);
        missingInactiveIndex = 50331648 >>> 183 | 50331648 << ~183 + 1;
        missingInactiveKey = Long.reverse(2673186969452268538L);
        missingInactiveMask = Long.reverse(6052837899185946624L);
        missingArgCount = Integer.reverse(0);
        firstEntryIndex = 896 >>> 103 | 896 << ~103 + 1;
        firstEntryIndexMask = Integer.reverse(-1);
        firstEntryKey = Long.reverse(8149564116334791674L);
        secondEntryIndex = (16 >>> 193 | 16 << -193) & ~0;
        secondEntryKey = Long.reverse(8149564116334791674L);
        soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
        soundPitch = Float.intBitsToFloat((1028 >>> 12 | 1028 << -12) & ~0);
        activeStartIndex = Integer.reverse(-1879048192);
        activeStartIndexMask = (-1 >>> 21 | -1 << ~21 + 1) & ~0;
        activeStartKey = Long.reverse(8149564116334791674L);
        activeMiddleIndex = (1310720 >>> 113 | 1310720 << -113) & ~0;
        activeMiddleKey = Long.reverse(8149564116334791674L);
        activeEndIndex = (-1342177280 >>> 252 | -1342177280 << -252) & ~0;
        activeEndKey = Long.reverse(2673186969452268538L);
        activeEndMask = Long.reverse(6052837899185946624L);
        inactiveStartIndex = (3 >>> 254 | 3 << ~254 + 1) & ~0;
        inactiveStartKey = Long.reverse(8149564116334791674L);
        inactiveMiddleIndex = Integer.reverse(-1342177280);
        inactiveMiddleKey = Long.reverse(8149564116334791674L);
        inactiveEndIndex = Integer.reverse(1879048192);
        inactiveEndKey = Long.reverse(8149564116334791674L);
        successArgCount = 0 >>> 182 | 0 << ~182 + 1;
        // -268435456 is 0xF0000000, and reversing its bits gives 0x0000000F = 15. This matches the
        // slots 0 to 14 that loadEncodedStrings writes.
        decodedCount = Integer.reverse(-268435456);
        encodedCount = Integer.reverse(-268435456);
        // Both arrays must be allocated before loadEncodedStrings runs, because that method writes
        // into encoded and any later call to a indexes both arrays.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Called last, so that every index and key field above is already set when the table is
        // built.
        loadEncodedStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key used for decryption is the caller's key with two constants XORed in. Callers
        // therefore pass a pre-mixed key, not the raw DES key.
        long derivedKey = key ^ 0x2aL ^ 0x7493f5d9a9b8eL;
        // Decrypts only on the first request for an index, and later calls return the cached text.
        // The check is not synchronized, so two threads that reach it together may both decrypt
        // the same entry.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any failure to obtain the cipher or the key factory is wrapped in a
                // RuntimeException, so callers see only the declared checked key and padding
                // exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (58 + 11),
                        (byte) (65 + 18), (byte) (29 + 18), (byte) (8 + 59), (byte) (19 + 47), (byte) (49 + 18),
                        (byte) (11 + 36), 80, (byte) (4 + 71), 67, (byte) (76 + 7), (byte) (6 + 47), (byte) (22 + 58),
                        (byte) (58 + 39), (byte) (44 + 56), (byte) (14 + 86), (byte) (76 + 29), (byte) (43 + 67),
                        (byte) (94 + 9)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, (byte) (58 + 25)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u051f\u0518\u0502\u050f\u051a\u0510\u0513\u0502\u0520",
                        (byte) 100, 65));
            }
            // Splits derivedKey into 8 bytes, most significant first. For example,
            // 0x0102030405060708 gives the bytes 01, 02, …, 08: shifting left by 8*i and then
            // right by 56 isolates byte i counted from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (derivedKey << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 zero bytes, so the same encoded entry and
            // key always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and the
            // plaintext bytes are read as UTF-8 and cached in decoded.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Bootstrap method: links a call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Invoked by CallSiteCache.site with the lookup, a site name and the expected MethodType.
        // The name argument is used only in the error message.
        try {
            // asType adapts the found handle to the requested type. site then checks that the
            // resulting target type equals that request exactly, so invokeExact in the accessors
            // can succeed.
            return new MutableCallSite(caller.findStatic(LoginCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0505\u0527\u0529\u0509\u052d\u054c\u0544\u055a\u0546\u0515\u0553\u0549\u0557\u0551\u051a\u053f\u0561\u0560\u0558\u055e\u0558\u052d",
                    (byte) 33, 70), LoginCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The wrapped failure message includes the requested site name and type, which
            // identifies the accessor that failed to link.
            throw new RuntimeException(StringDecoder7.D("\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07f0\u07e9\u07d3\u07e0\u07eb\u07e1\u07e4\u07d3\u07f1\u046c",
                    (byte) 33, 68) + name + StringDecoder7.E("\u0517", (byte) 33, 69)
                    + type.toString(), ex);
        }
    }

    /**
     * By the time this constructor runs, class initialization has completed, so the table that
     * nameString and descriptionString read is filled.
     */
    public LoginCommand(AuthContext owner) {
        // nameIndex & nameIndexMask is 0 & -1 = 0. primaryFlag and secondaryFlag are both 0, so
        // both booleans are false, and aliasCount is 0, so the alias array is empty.
        super(owner, nameString(nameIndex & nameIndexMask, nameKey), descriptionString(descriptionIndex, descriptionKey),
                primaryFlag != 0, secondaryFlag != 0, new String[aliasCount]);
    }

    /**
     * Called from run only after the account has been resolved and reported as loaded.
     */
    private void process(MessageSender sender, PlayerAccount account) {
        String usernameReal = account.getName();
        SessionCache accountStore = account.AccountStore();
        // The cache key is a decrypted prefix followed by the account's real name, so each account
        // has its own entry. A null result means no unexpired entry exists.
        if (accountStore.getUnexpired(sessionPrefix(sessionPrefixIndex, sessionPrefixKey ^ sessionPrefixMask) + usernameReal) == null) {
            // The message variant is chosen by isActive. The argument array has missingArgCount
            // elements, which is reverse(0) = 0, so it is empty.
            Messages.send(sender, this.isActive()
                    ? missingActiveMessage(missingActiveIndex, missingActiveKey)
                    : missingInactiveMessage(missingInactiveIndex, missingInactiveKey ^ missingInactiveMask),
                    new Object[missingArgCount]);
            // Returns before any entry is removed, so a failed check leaves the cache unchanged.
            Messages.send(sender, ExecutionMode.ERROR);
            return;
        }
        // Both removals use a prefix plus the real name, in the same form as the lookup key above.
        // firstEntryIndex is ANDed with -1, which leaves it unchanged.
        accountStore.removeEntry(firstEntryPrefix(firstEntryIndex & firstEntryIndexMask, firstEntryKey) + usernameReal);
        accountStore.removeEntry(secondEntryPrefix(secondEntryIndex, secondEntryKey) + usernameReal);

        // The success sound is sent before the text message.
        Messages.send(sender, ExecutionMode.SUCCESS, soundVolume, soundPitch);
        // Builds the reply by alternating decrypted fragments with the account name and
        // account.getDetail(), choosing the active or inactive fragment set. successArgCount is 0,
        // so no format arguments are passed.
        Messages.send(sender, this.isActive()
                ? activeMessageStart(activeStartIndex & activeStartIndexMask, activeStartKey) + usernameReal
                + activeMessageMiddle(activeMiddleIndex, activeMiddleKey) + account.getDetail()
                + activeMessageEnd(activeEndIndex, activeEndKey ^ activeEndMask)
                : inactiveMessageStart(inactiveStartIndex, inactiveStartKey) + usernameReal
                + inactiveMessageMiddle(inactiveMiddleIndex, inactiveMiddleKey) + account.getDetail()
                + inactiveMessageEnd(inactiveEndIndex, inactiveEndKey), new Object[successArgCount]);
    }

    /**
     * Runs once from the static initializer. Any throwable, including checked crypto exceptions,
     * is rethrown unchanged through sneakyThrow, which makes class initialization fail.
     */
    private static void loadEncodedStrings() {
        try {
            // Sets the shared seed field and derives this method's key from it in the same XOR
            // style that a uses.
            keySeed = 6905115735820376228L;
            long key = keySeed ^ 0x7493f5d9a9b8eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (13 + 56),
                    (byte) (56 + 27), (byte) (22 + 25), (byte) (58 + 9), (byte) (16 + 50), 67, (byte) (6 + 41),
                    (byte) (55 + 25), (byte) (24 + 51), (byte) (28 + 39), 83, (byte) (13 + 40), (byte) (32 + 48),
                    (byte) (52 + 45), (byte) (42 + 58), (byte) (2 + 98), (byte) (75 + 30), (byte) (32 + 78),
                    (byte) (94 + 9)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (40 + 29),
                    (byte) (63 + 20)}, StandardCharsets.UTF_8));
            // Uses the same most-significant-first byte split as a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop runs once, with pass 0, and the switch takes case 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 stores one StringDecoder7 result in each of slots 0 to 14, which
                        // fills all 15 slots of encoded.
                        encoded[0] = StringDecoder7.D("\u0434\u0466\u043f\u0464\u0439\u0467\u0448\u0468\u046a\u044d\u046e\u0439",
                                (byte) 20, 68);
                        encoded[1] = StringDecoder7.D("\u0440\u0455\u0437\u0460\u042d\u046d\u042d\u0439\u0430\u0443\u0431\u0451\u0435\u042f\u0463\u044b\u0451\u0437\u047d\u046b\u0469\u047b\u0460\u044b\u044a\u0477\u043e\u0470\u0438\u0473\u045b\u0456\u0467\u046b\u0468\u047d\u045e\u048b\u045e\u0447\u045a\u046e\u0468\u0459",
                                (byte) 20, 68);
                        encoded[2] = StringDecoder7.E("\u0528\u051f\u0536\u0534\u051b\u0545\u052e\u051f\u054c\u051f\u053f\u0528\u054d\u052e\u0553\u0555\u0521\u0557\u052d\u0512\u0531\u0536\u0523\u0524",
                                (byte) 20, 69);
                        encoded[3] = StringDecoder7.D("\u0429\u0424\u045f\u042d\u0446\u0467\u043e\u046a\u0441\u042d\u046e\u0430\u0464\u0472\u046f\u0442\u0472\u0431\u0453\u0476\u0469\u046d\u0444\u0445",
                                (byte) 20, 68);
                        encoded[4] = StringDecoder7.D("\u045d\u041d\u0449\u0443\u042e\u045a\u042f\u0427\u0473\u0471\u044c\u0439",
                                (byte) 20, 68);
                        encoded[5] = StringDecoder7.A("\u00eb\u0120\u0102\u0113\u011e\u0110\u010e\u00e3\u00e1\u011d\u00ea\u0119\u0129\u0107\u00f8\u00ec\u00e2\u010e\u0112\u011d\u00f2\u00f4\u0107\u0127\u00ef\u0105\u011a\u00fb\u010e\u0132\u013f\u0116\u0110\u013d\u00f9\u011b\u0103\u0104\u0130\u0142\u0139\u0144\u0114\u0127\u014d\u0142\u0144\u0126\u0121\u0143\u0148\u0144\u011e\u0143\u011a\u011b",
                                (byte) 20, 65);
                        encoded[6] = StringDecoder7.F("\u052a\u0520\u0501\u052a\u0539\u053b\u052c\u053e\u0511\u0542\u0551\u0506\u0513\u0514\u0547\u0540\u0537\u0525\u0532\u0513\u053b\u0552\u0518\u0558\u053a\u0559\u0539\u051c\u053e\u0555\u0548\u053b\u0532\u0554\u0539\u0538\u056b\u0565\u0546\u052b\u0569\u055f\u0547\u0538",
                                (byte) 20, 70);
                        encoded[7] = StringDecoder7.F("\u053c\u04fc\u0528\u0522\u050d\u0539\u050e\u0506\u0552\u0550\u052b\u0518",
                                (byte) 20, 70);
                        encoded[8] = StringDecoder7.D("\u0467\u0434\u0435\u045a\u046b\u0460\u043a\u0467\u046e\u043e\u0474\u0442\u044f\u0474\u0473\u0432\u046b\u042d\u0469\u043a\u0475\u0447\u0444\u0445",
                                (byte) 20, 68);
                        encoded[9] = StringDecoder7.C("\u0425\u0454\u0422\u043d\u0427\u046d\u0426\u046b\u0443\u044d\u046f\u042d\u0466\u0432\u0466\u0445\u0468\u0456\u046b\u0450\u0446\u045a\u045f\u045c\u0452\u0458\u045a\u0483\u044f\u0483\u043e\u043b",
                                (byte) 20, 67);
                        encoded[10] = StringDecoder7.A("\u011a\u0118\u010a\u00f0\u00fe\u00fe\u00f1\u0103\u0121\u0114\u00fe\u00ef",
                                (byte) 20, 65);
                        encoded[11] = StringDecoder7.F("\u0504\u0533\u0545\u0529\u051f\u0527\u0547\u0519\u0521\u0544\u051c\u054a\u054d\u054b\u0515\u052e\u054a\u0518\u0547\u053c\u0559\u052a\u0530\u053b\u0552\u0537\u053e\u0545\u055d\u0564\u0550\u0527",
                                (byte) 20, 70);
                        encoded[12] = StringDecoder7.F("\u052a\u050a\u0528\u0525\u0504\u051e\u0506\u0543\u0539\u0523\u0505\u053d\u0528\u050d\u0548\u0556\u053a\u0517\u052f\u0517\u050f\u052c\u051c\u051d\u0558\u051d\u0556\u055d\u055e\u0520\u0552\u055c",
                                (byte) 20, 70);
                        encoded[13] = StringDecoder7.F("\u0543\u0541\u0533\u0519\u0527\u0527\u051a\u052c\u054a\u053d\u0527\u0518",
                                (byte) 20, 70);
                        encoded[14] = StringDecoder7.B("\u00fe\u00f3\u00da\u010d\u0115\u00f3\u0115\u011f\u00e6\u0104\u0121\u0105\u00fa\u0119\u0119\u010c\u0125\u00ff\u00ec\u00fe\u00f1\u0136\u011e\u0129\u0126\u0132\u0133\u00f9\u0135\u0116\u0110\u0131",
                                (byte) 20, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.C("\u0457\u0469\u0449\u0446\u0445\u0445\u0440\u044d\u043f\u043d\u0462\u042d\u046d\u0429\u0476\u042f\u0477\u0472\u044a\u044d\u0456\u0447\u0444\u0445",
                                (byte) 20, 67);
                        encoded[1] = StringDecoder7.C("\u0440\u0455\u0437\u0460\u042d\u046d\u042d\u0439\u0430\u0443\u0431\u0451\u0435\u042f\u0463\u044b\u0451\u0437\u047d\u046b\u0469\u047b\u0460\u044b\u044a\u0477\u043e\u0470\u0438\u0473\u045b\u0456\u0468\u044b\u0443\u0459\u048d\u045f\u046c\u048e\u0471\u0489\u0470\u0459",
                                (byte) 20, 67);
                        encoded[2] = StringDecoder7.B("\u00ff\u00f6\u010d\u010b\u00f2\u011c\u0105\u00f6\u0123\u00f6\u0117\u0116\u00e5\u0107\u00e9\u00ef\u012e\u00f1\u0106\u0100\u0104\u010d\u00fa\u00fb",
                                (byte) 20, 66);
                        encoded[3] = StringDecoder7.A("\u00df\u00da\u0115\u00e3\u00fc\u011d\u00f4\u0120\u00f7\u00e3\u0126\u00e3\u011b\u00ff\u00fb\u00fd\u00ff\u010f\u011b\u0100\u012a\u0133\u00fa\u00fb",
                                (byte) 20, 65);
                        encoded[4] = StringDecoder7.C("\u044a\u0428\u0464\u0446\u046b\u0459\u0466\u044d\u043e\u046b\u0467\u0444\u0464\u046a\u0442\u044e\u0430\u0444\u043c\u046e\u047e\u046d\u0444\u0445",
                                (byte) 20, 67);
                        encoded[5] = StringDecoder7.D("\u0435\u046a\u044c\u045d\u0468\u045a\u0458\u042d\u042b\u0467\u0434\u0463\u0473\u0451\u0442\u0436\u042c\u0458\u045c\u0467\u043c\u043e\u0451\u0471\u0439\u044f\u0464\u0445\u0458\u047c\u0489\u0460\u045a\u0487\u0443\u0465\u044d\u044e\u047a\u048c\u0483\u048e\u045f\u0467\u0466\u0471\u0498\u044f\u0497\u048a\u048a\u047a\u0475\u0477\u0464\u0465",
                                (byte) 20, 68);
                        encoded[6] = StringDecoder7.C("\u044b\u0441\u0422\u044b\u045a\u045c\u044d\u045f\u0432\u0463\u0472\u0427\u0434\u0435\u0468\u0461\u0458\u0446\u0453\u0434\u045c\u0473\u0439\u0479\u045b\u047a\u045a\u043d\u045f\u0476\u0469\u045c\u0460\u0480\u0455\u0459\u0484\u0446\u048c\u0491\u046f\u0460\u0460\u0470\u0465\u0496\u046b\u0497\u0489\u049a\u047b\u045b\u0497\u0467\u0464\u0465",
                                (byte) 20, 67);
                        encoded[7] = StringDecoder7.F("\u0501\u0548\u053d\u0521\u0536\u050d\u054b\u0543\u053d\u051a\u053f\u0535\u0523\u0527\u0523\u0550\u0517\u0527\u0531\u052e\u051b\u0536\u0523\u0524",
                                (byte) 20, 70);
                        encoded[8] = StringDecoder7.C("\u0467\u0434\u0435\u045a\u046b\u0460\u043a\u0467\u046e\u043e\u0472\u0473\u0473\u044e\u0478\u0433\u0465\u0456\u046f\u043a\u0435\u0447\u0444\u0445",
                                (byte) 20, 67);
                        encoded[9] = StringDecoder7.E("\u0504\u0533\u0501\u051c\u0506\u054c\u0505\u054a\u0522\u052c\u054e\u050c\u0545\u0511\u0545\u0524\u0547\u0535\u054a\u052f\u0525\u0537\u055e\u054b\u051c\u0531\u055c\u0530\u0561\u0559\u0552\u0540",
                                (byte) 20, 69);
                        encoded[10] = StringDecoder7.D("\u0429\u0426\u0443\u042c\u0469\u0438\u046d\u046a\u0452\u0443\u046b\u044d\u0442\u0469\u0476\u046e\u044e\u0479\u046f\u0465\u047c\u0457\u0444\u0445",
                                (byte) 20, 68);
                        encoded[11] = StringDecoder7.D("\u0425\u0454\u0466\u044a\u0440\u0448\u0468\u043a\u0442\u0465\u043d\u046b\u046e\u046c\u0436\u044f\u046b\u0439\u0468\u045d\u047a\u044b\u043b\u0475\u045c\u0476\u0444\u0473\u0487\u0482\u0472\u0473",
                                (byte) 20, 68);
                        encoded[12] = StringDecoder7.B("\u0101\u00e1\u00ff\u00fc\u00db\u00f5\u00dd\u011a\u0110\u00fa\u00dc\u0114\u00ff\u00e4\u011f\u012d\u0111\u00ee\u0106\u00ee\u00e6\u0102\u0110\u0102\u0139\u013a\u0122\u0105\u010e\u012a\u010b\u013c",
                                (byte) 20, 66);
                        encoded[13] = StringDecoder7.C("\u0445\u0441\u0426\u042c\u0447\u046a\u0440\u0467\u043c\u0430\u044c\u0439",
                                (byte) 20, 67);
                        encoded[14] = StringDecoder7.C("\u0448\u043d\u0424\u0457\u045f\u043d\u045f\u0469\u0430\u044e\u046b\u044f\u0444\u0463\u0463\u0456\u046f\u0449\u0436\u0448\u043b\u0431\u044f\u0433\u044d\u0472\u0481\u043f\u0464\u045c\u0441\u047c\u0464\u045c\u0479\u046b\u045e\u0481\u0471\u045f\u0461\u0468\u0460\u0459",
                                (byte) 20, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("\u0441\u0436\u043b\u0423\u0460\u044d\u0422\u044c\u043d\u0470\u045c\u0453\u0428\u0460\u042a\u044a\u046a\u0468\u0477\u0437\u0435\u0457\u0444\u0445",
                                (byte) 20, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F("\u053f\u051e\u051d\u0507\u051d\u0519\u051a\u0530\u0521\u051a\u052d\u054c\u054f\u0511\u052b\u050f\u0558\u055b\u0530\u0517\u0514\u0526\u0523\u0524",
                                (byte) 20, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. The throw statement only tells the compiler that
            // this path ends here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void run(MessageSender sender, String[] args) {
        // Any argument count other than expectedArgs (2) produces the usage message and stops
        // before any account lookup.
        if (args.length != expectedArgs) {
            MessageKey usageKey = MessageKey.INVALID_USAGE;
            // The array has usageArgCount elements, which is 1, and usageArgSlot is reverse(0) =
            // 0, so the built usage text fills the only slot.
            Object[] usageArgs = new Object[usageArgCount];
            // Lower-cases the command name with Locale.ENGLISH, so the usage text does not change
            // with the default locale.
            usageArgs[usageArgSlot] = usagePrefix(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
                    + getCommandName().toLowerCase(Locale.ENGLISH)
                    + usageSuffix(usageSuffixIndex, usageSuffixKey ^ usageSuffixMask);
            Messages.send(sender, usageKey, usageArgs);
            return;
        }
        String username = args[usernameArg];
        // The account store resolves the account from the sender, the lookup mode and the
        // arguments. A null result ends the command here and sends nothing from this method.
        PlayerAccount account = this.owner.getAccountStore().resolveAccount(sender, lookupMode, args, username);
        if (account == null) {
            return;
        }
        // Holds the account's lock only while checking isLoaded. process runs after the lock has
        // been released.
        synchronized (account.lock) {
            if (!account.isLoaded()) {
                // notLoadedArgCount is 0, so the message gets an empty argument array. The error
                // mode is sent after the message, in the same order process uses.
                Messages.send(sender, MessageKey.ACCOUNT_NOT_LOADED, new Object[notLoadedArgCount]);
                Messages.send(sender, ExecutionMode.ERROR);
                return;
            }
        }
        this.process(sender, account);
    }

    /**
     * The unchecked cast to T lets a checked throwable escape a method that declares none.
     * Declaring RuntimeException as the return type lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each string accessor uses its own CallSiteCache slot: nameString uses 0, bootstrapHandle
     * uses 1, and the others use 2 to 15. Sharing a slot would return a site linked for a
     * different accessor.
     */
    private static String nameString(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // Links the site only when the slot is empty. If two threads race, keep stores only the
        // first result and both get that cell.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored as well, so later calls rethrow the same error through
                // get instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types to match exactly: an int and a long in, String
            // out. This holds because site checked that the target type equals decoderType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the method handle for the bootstrap c, found once and cached in slot 1. All string
     * accessors share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Turns a reflective lookup failure into the matching LinkageError so it can be
                // stored in the cell.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This signature is (Lookup, String, MethodType) returning Object, which must match c exactly
     * for findStatic to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature (int, long) returning String, shared by a and every accessor. site compares
     * each linked target against it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same link-once-then-invoke pattern as nameString, using slot 2.
     */
    private static String descriptionString(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String sessionPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String missingActiveMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String missingInactiveMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String firstEntryPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String secondEntryPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String activeMessageStart(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String activeMessageMiddle(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String activeMessageEnd(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String inactiveMessageStart(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String inactiveMessageMiddle(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String inactiveMessageEnd(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String usagePrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String usageSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown on every use.
    private static final class CallSiteCache {
        /**
         * There are 16 cells, one for each slot 0 to 15 used above. A cell stays null until its
         * first link attempt.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        /**
         * Holds either a CallSite or, in slot 1, a MethodHandle. It is null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only if the slot is still empty, so the first stored result wins.
         * The value is then read back, so every caller gets that same cell.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the stored linkage error on every call, so a site that failed to link keeps
         * failing in the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, the name and the type. The result must be a
         * CallSite whose target type equals arguments[2].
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, calls it,
         * and passes the result through an identity handle for the class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle converts the bootstrap result to that class, so a
                // result of the wrong kind fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. If the exception's cause is already a
         * LinkageError, that cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. Each following check replaces it with a
            // more specific error for access, method or field failures.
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
            // The cause is the original exception's own cause when there is one, and otherwise the
            // exception itself, so the underlying failure stays attached.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked rethrow as sneakyThrow. The accessors write throw pass(thrown)
         * so that a failure from invokeExact propagates unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
