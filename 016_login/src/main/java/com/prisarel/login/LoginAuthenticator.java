/*
 * Checks a login password against an account's stored hash, records how long the check took, and,
 * after a match, rewrites the stored password through the account store when the hash type needs
 * migrating. The log message fragments are Base64 ciphertexts that the static initializer loads
 * into encodedStrings. Each decryptSite accessor lazily links a call site through the bootstrap c,
 * which targets a, and a decrypts one slot and caches it in decodedStrings. Linked sites and
 * linkage errors live in the shared Linkage.cells array, so each is built at most once per cell.
 * Class initialization allocates both arrays and fills the table before any accessor can run.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and shared by every caller; only the lazily filled caches (decodedStrings
 * and Linkage.cells) change after class initialization.
 */
public class LoginAuthenticator {
    private static long text7Mask;
    private static long text9Key;
    private static long keySeed;
    private static long text6Key;
    private static int text4IndexMask;
    private static int encodedCount;
    private static int text2Index;
    private static int matchDefault;
    private static long text6Mask;
    private static long text1Key;
    private static int text6Index;
    /**
     * Decrypted text per slot, null until a() decrypts that slot; it uses the same indices as
     * encodedStrings.
     */
    private static String[] decodedStrings;
    /**
     * Rotating 0 by any distance gives 0, so this is 0 and verifyCredentials returns false
     * whenever either string argument is null.
     */
    private static int nullInputResult = (0 >>> 235 | 0 << -235) & ~0;
    private static int text4Index;
    private static int text0Index;
    private static int cacheSize;
    private static int text5Index;
    private static int text9Index;
    private static long text8Key;
    /**
     * Integer.reverse(0) is 0, so no migration happens unless the match branch sets it.
     */
    private static int migrateDefault = Integer.reverse(0);
    private static long text5Key;
    private static long text0Key;
    private static long text2Key;
    private static long text9Mask;
    private static long text8Mask;
    private static long text3Key;
    /**
     * Base64 ciphertexts that initEncodedStrings writes once and a() reads; slot i pairs with
     * decodedStrings[i].
     */
    private static String[] encodedStrings;
    /**
     * Set in the static block to 0 and 1; verifyCredentials treats any nonzero value as "rewrite
     * the stored password".
     */
    private static int noMigration;
    private static int migration;
    private static long text2Mask;
    private static long text0Mask;
    private static int text3Index;
    private static long text1Mask;
    private static long text7Key;
    private static int text8Index;
    private static long text5Mask;
    private static int text1Index;
    private static long text4Key;
    private static int text7Index;

    static {
        // Reverses to 0, so a password counts as unmatched until matches() reports otherwise.
        matchDefault = Integer.reverse(0);
        // Index trace: rotating 0 gives 0, and on the next line Integer.reverse(Integer.MIN_VALUE)
        // moves the top bit to bit 0, giving 1.
        text0Index = (0 >>> 109 | 0 << -109) & ~0;
        // At each call site the key is XORed with its mask before it reaches a(); the text3 and
        // text4 keys are passed without a mask.
        text0Key = Long.reverse(-7769499655310858300L);
        text0Mask = Long.reverse(-1585267068834414592L);
        text1Index = Integer.reverse(Integer.MIN_VALUE);
        text1Key = Long.reverse(-7769499655310858300L);
        text1Mask = Long.reverse(-1585267068834414592L);
        // Shift distances use the low five bits: 172 mod 32 is 12, and 8192 is 2^13, so 8192 >>>
        // 12 is 2. The left shift by -172, which is 20, pushes the bit past bit 31 to give 0, so
        // text2Index is 2.
        text2Index = (8192 >>> 172 | 8192 << ~172 + 1) & ~0;
        text2Key = Long.reverse(-7769499655310858300L);
        text2Mask = Long.reverse(-1585267068834414592L);
        text3Index = Integer.reverse(-1073741824);
        text3Key = Long.reverse(9091977349564278724L);
        // 173 mod 32 is 13, so 8192 >>> 13 is 1 and the left part is 0; migration is 1 and
        // noMigration is 0.
        migration = 8192 >>> 173 | 8192 << ~173 + 1;
        noMigration = Integer.reverse(0);
        // 1024 >>> 8 gives 4. The catch path reads slots 7, 8 and 9, and the normal path reads
        // slots 4, 5 and 6 (text8Index is 5, text9Index is 6).
        text7Index = 1024 >>> 72 | 1024 << -72;
        text7Key = Long.reverse(-7769499655310858300L);
        text7Mask = Long.reverse(-1585267068834414592L);
        text8Index = 1073741825 >>> 62 | 1073741825 << ~62 + 1;
        text8Key = Long.reverse(-7769499655310858300L);
        text8Mask = Long.reverse(-1585267068834414592L);
        text9Index = Integer.reverse(1610612736);
        text9Key = Long.reverse(-7769499655310858300L);
        text9Mask = Long.reverse(-1585267068834414592L);
        text4Index = Integer.reverse(-536870912);
        // Rotating -1 leaves -1, so text4Index & text4IndexMask stays 7, the value Integer.reverse
        // gives for 0xE0000000.
        text4IndexMask = -1 >>> 223 | -1 << ~223 + 1;
        text4Key = Long.reverse(9091977349564278724L);
        text5Index = (134217728 >>> 152 | 134217728 << -152) & ~0;
        text5Key = Long.reverse(-7769499655310858300L);
        text5Mask = Long.reverse(-1585267068834414592L);
        // 0x80000004 >>> 31 gives 1, and the left shift by 1 gives 8, so text6Index is 9.
        text6Index = -2147483644 >>> 63 | -2147483644 << ~63 + 1;
        text6Key = Long.reverse(-7769499655310858300L);
        text6Mask = Long.reverse(-1585267068834414592L);
        // 161 mod 32 is 1, so 20 >>> 1 is 10 and the shift left by 31 drops every bit;
        // Integer.reverse(0x50000000) on the next line is also 10. Both arrays therefore hold
        // slots 0 to 9, and any other index throws ArrayIndexOutOfBoundsException.
        cacheSize = 20 >>> 161 | 20 << -161;
        encodedCount = Integer.reverse(1342177280);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must follow both allocations, because initEncodedStrings writes into encodedStrings.
        initEncodedStrings();
    }

    /**
     * Returns true only when both strings are non-null, the account has a hash checker, and
     * matches(password, plainPassword) returns true. A successful match may also trigger
     * updatePassword with the first argument.
     */
    public static boolean verifyCredentials(IndyTextLinks context, String password, String plainPassword,
            AccountProfile account) {
        if (password != null && plainPassword != null) {
            // One start time serves both timing paths, so the recorded span covers the account
            // lookup and the match.
            long startTime = System.nanoTime();
            HashChecker migrateValue = LoginSettings2.getHashType();
            int migrate = migrateDefault;
            int passwordMatch;
            try {
                passwordMatch = matchDefault;
                HashChecker playerAccount = account.getAccount();
                // With no checker, the warning is logged and passwordMatch stays 0, so the
                // migration test below is skipped and the method returns false.
                if (playerAccount == null) {
                    Logger2.warn(decryptSite0(text0Index, text0Key ^ text0Mask) + account.getName()
                            + decryptSite1(text1Index, text1Key ^ text1Mask)
                            + decryptSite2(text2Index, text2Key ^ text2Mask));
                } else {
                    passwordMatch = playerAccount.matches(password, plainPassword) ? 1 : 0;
                }
                // Trace: when the stored type equals the configured one and is not a tagged type,
                // migrate becomes noMigration (0). When the types differ, it becomes migration
                // (1).
                if (passwordMatch != 0) {
                    // rehash when the stored type differs from the configured one,
                    // or when a tagged type's stored value contains the marker
                    migrate = playerAccount == migrateValue
                            && (playerAccount != HashChecker.TAGGED
                            && playerAccount != HashChecker.TAGGED_VARIANT
                            || !plainPassword.contains(decryptSite3(text3Index, text3Key)))
                            ? noMigration : migration;
                }
            } catch (Throwable e) {
                // On any throwable, the elapsed time is still recorded. The same throwable is then
                // rethrown after the same migration step the normal path takes.
                TimingRecorder.record(LoginMessage.PASSWORD_CHECK, startTime);
                if (migrate != 0) {
                    Logger2.info(decryptSite4(text4Index & text4IndexMask, text4Key)
                            + account.getName() + decryptSite5(text5Index, text5Key ^ text5Mask)
                            + migrateValue.name() + decryptSite6(text6Index, text6Key ^ text6Mask));
                    context.getAccountStore().updatePassword(account, password);
                }
                throw e;
            }
            // Recorded after the try, so matching and non-matching checks are both timed.
            TimingRecorder.record(LoginMessage.PASSWORD_CHECK, startTime);
            if (migrate != 0) {
                Logger2.info(decryptSite7(text7Index, text7Key ^ text7Mask)
                        + account.getName() + decryptSite8(text8Index, text8Key ^ text8Mask)
                        + migrateValue.name() + decryptSite9(text9Index, text9Key ^ text9Mask));
                // Passes the first argument, the value that just matched, to the account store.
                context.getAccountStore().updatePassword(account, password);
            }
            // passwordMatch is only ever 0 or 1, so this is true exactly when the checker matched.
            return (passwordMatch & 1) != 0;
        }
        return nullInputResult != 0;
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the type the caller asks for, which must be
        // convertible from the target descriptor. The name argument only appears in the failure
        // message, and any lookup or conversion failure becomes a RuntimeException carrying the
        // name and type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginAuthenticator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0531\u0553\u0555\u0535\u0559\u0578\u0570\u0586\u0572\u0541\u057f\u0575\u0583\u057d\u0546\u056b\u058d\u058c\u0584\u058a\u0584\u0559",
                    (byte) 77, 70), LoginAuthenticator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u0841\u0842\u0861\u0843\u0874\u086a\u0874\u0848\u087e\u04f0",
                    (byte) 77, 68) + name + StringDecoder7.D("\u04d6", (byte) 77, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derived on every call but used only on a cache miss. It is the caller's key XORed with
        // 0x57 and a fixed constant.
        long derivedKey = key ^ 0x57L ^ 0x840fbb4ab9d0c980L;
        // Only the first call for an index decrypts; later calls return the cached string. The
        // array write is unlocked, so two threads missing together may both decrypt, and each
        // stores the same decrypted text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failure to obtain the cipher or key factory becomes a RuntimeException. The
                // declared checked exceptions come from key generation, init and doFinal.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), 69, (byte) (34 + 49),
                        (byte) (21 + 26), (byte) (64 + 3), (byte) (55 + 11), (byte) (37 + 30), (byte) (12 + 35),
                        (byte) (72 + 8), (byte) (46 + 29), (byte) (66 + 1), (byte) (42 + 41), (byte) (37 + 16),
                        (byte) (3 + 77), (byte) (17 + 80), (byte) (68 + 32), (byte) (39 + 61), (byte) (47 + 58), 110,
                        (byte) (27 + 76)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (22 + 61)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08b0\u08b1\u08d0\u08b2\u08e3\u08d9\u08e3\u08b7\u08ed",
                        (byte) 114, 67));
            }
            // Packs the long big-endian into eight bytes. For position 3, the left shift by 24
            // drops the top three bytes and >>> 56 keeps the fourth.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the setup in
            // initEncodedStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts and reads UTF-8. A wrong key or corrupt text throws
            // BadPaddingException or IllegalBlockSizeException, which reaches the message
            // accessor's caller unchanged through Linkage.pass.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Runs once, from the static initializer, and fills encodedStrings.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 2586391399822570537L;
            // The key bytes are laid out the same big-endian way as in a().
            long key = keySeed ^ 0x840fbb4ab9d0c980L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (18 + 51), (byte) (54 + 29),
                    (byte) (30 + 17), (byte) (43 + 24), (byte) (31 + 35), (byte) (30 + 37), 47, (byte) (49 + 31),
                    (byte) (11 + 64), (byte) (61 + 6), (byte) (11 + 72), (byte) (42 + 11), (byte) (3 + 77),
                    (byte) (46 + 51), (byte) (36 + 64), (byte) (51 + 49), (byte) (69 + 36), (byte) (91 + 19),
                    (byte) (16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (71 + 12)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stages set to 1, the loop runs once with stage 0, so only the case 0 branch
            // assigns; it fills all ten slots, 0 to 9.
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Each value must be Base64 text, since a() decodes it before decrypting.
                        encodedStrings[0] = StringDecoder7.C("\u0502\u04fc\u04d9\u04e2\u04f4\u0507\u04e5\u04f3\u0510\u04ea\u04f0\u04ed\u0512\u04d5\u050a\u04d5\u04d6\u051e\u04da\u0500\u04f6\u0505\u0501\u0518\u04e6\u04fc\u0515\u0507\u0525\u0516\u0518\u0524",
                                (byte) 75, 67);
                        encodedStrings[1] = StringDecoder7.A("\u017b\u0159\u016e\u014c\u017a\u015f\u0185\u018d\u0191\u0198\u0185\u0193\u0173\u0176\u0177\u0189\u0189\u016a\u0181\u017c\u0158\u018d\u0198\u0180\u0179\u015e\u01a5\u0167\u0160\u019f\u01a8\u0199\u017d\u017a\u018c\u01a7\u017c\u01b0\u01a5\u016f\u0190\u01ab\u018d\u0198\u0195\u01a8\u0196\u017b\u018b\u017c\u01b8\u01b1\u01c1\u017c\u01a1\u019c\u01bc\u01a8\u01be\u01c9\u01b2\u01ab\u019b\u01c1\u0196\u019f\u0189\u018f\u01cd\u01a9\u01d1\u01d1\u018e\u01ae\u0193\u019d",
                                (byte) 75, 65);
                        encodedStrings[2] = StringDecoder7.E("\u0551\u0573\u0551\u0583\u0583\u0586\u0559\u0573\u0560\u0585\u0588\u054f",
                                (byte) 75, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0532\u0562\u054d\u053f\u0564\u0586\u0541\u0586\u0548\u055c\u0574\u054f",
                                (byte) 75, 70);
                        encodedStrings[4] = StringDecoder7.B("\u0161\u017b\u017a\u0192\u015f\u014b\u014d\u0188\u014f\u018d\u0161\u0179\u018b\u0154\u0187\u0155\u0169\u015c\u015e\u015b\u017b\u0191\u0168\u0169",
                                (byte) 75, 66);
                        encodedStrings[5] = StringDecoder7.D("\u04e2\u04f9\u0512\u0505\u0507\u04e6\u050f\u04df\u04f8\u04e7\u04e2\u0515\u0504\u050f\u04eb\u0518\u04dc\u051f\u04d8\u04fe\u04fb\u04f3\u0521\u051a\u0507\u04de\u052a\u0522\u0522\u0527\u0520\u04ec",
                                (byte) 75, 68);
                        encodedStrings[6] = StringDecoder7.C("\u04d8\u04de\u04cc\u04e1\u04e5\u0509\u04ef\u0503\u04e6\u04ec\u04f5\u04de",
                                (byte) 75, 67);
                        encodedStrings[7] = StringDecoder7.F("\u0553\u056d\u056c\u0584\u0551\u053d\u053f\u057a\u0541\u057f\u0553\u056b\u057d\u0546\u0579\u0547\u055b\u054e\u0550\u054d\u056d\u0583\u055a\u055b",
                                (byte) 75, 70);
                        // Given the same arguments as slot 5, so both log paths build their middle
                        // fragment from identical input.
                        encodedStrings[8] = StringDecoder7.D("\u04e2\u04f9\u0512\u0505\u0507\u04e6\u050f\u04df\u04f8\u04e7\u04e2\u0515\u0504\u050f\u04eb\u0518\u04dc\u051f\u04d8\u04fe\u04fb\u04f3\u0521\u051a\u0507\u04de\u052a\u0522\u0522\u0527\u0520\u04ec",
                                (byte) 75, 68);
                        encodedStrings[9] = StringDecoder7.F("\u0549\u054f\u053d\u0552\u0556\u057a\u0560\u0574\u0557\u055d\u0566\u054f",
                                (byte) 75, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0573\u056d\u054a\u0553\u0565\u0578\u0556\u0564\u0581\u055b\u0561\u055e\u0583\u0546\u057b\u0546\u0547\u058f\u054b\u0571\u0567\u0572\u055f\u0550\u0583\u0572\u0552\u0569\u055c\u056f\u0587\u055a",
                                (byte) 75, 70);
                        encodedStrings[1] = StringDecoder7.E("\u056d\u054b\u0560\u053e\u056c\u0551\u0577\u057f\u0583\u058a\u0577\u0585\u0565\u0568\u0569\u057b\u057b\u055c\u0573\u056e\u054a\u057f\u058a\u0572\u056b\u0550\u0597\u0559\u0552\u0591\u059a\u058b\u056f\u056c\u057e\u0599\u056e\u05a2\u0597\u0561\u0582\u059d\u057f\u058a\u0587\u059a\u0588\u056d\u057d\u056e\u05aa\u05a3\u05b3\u056e\u0593\u058e\u05ae\u059a\u05b0\u05bb\u05a4\u059d\u058d\u05b3\u057d\u05b5\u05b8\u05b1\u05a5\u057b\u0592\u0593\u05b8\u05bc\u059e\u058f",
                                (byte) 75, 69);
                        encodedStrings[2] = StringDecoder7.B("\u0167\u017f\u0169\u017e\u015e\u0183\u0163\u018a\u0167\u0164\u018e\u015d",
                                (byte) 75, 66);
                        encodedStrings[3] = StringDecoder7.D("\u04cf\u050b\u04e5\u04ce\u04e1\u04c6\u0510\u04ff\u04d5\u0519\u04f5\u04de",
                                (byte) 75, 68);
                        encodedStrings[4] = StringDecoder7.E("\u0553\u056d\u056c\u0584\u0551\u053d\u053f\u057a\u0541\u057f\u0555\u0544\u058c\u0582\u058c\u057d\u055e\u0572\u0567\u054c\u058c\u056d\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[5] = StringDecoder7.F("\u0553\u056a\u0583\u0576\u0578\u0557\u0580\u0550\u0569\u0558\u0553\u0586\u0575\u0580\u055c\u0589\u054d\u0590\u0549\u056f\u056c\u0567\u0581\u0592\u056f\u0573\u056a\u0570\u058c\u059d\u0596\u058f",
                                (byte) 75, 70);
                        encodedStrings[6] = StringDecoder7.D("\u04df\u04e2\u04c9\u04ce\u04d1\u04e9\u04ff\u0505\u04cd\u0505\u0503\u04de",
                                (byte) 75, 68);
                        encodedStrings[7] = StringDecoder7.E("\u0553\u056d\u056c\u0584\u0551\u053d\u053f\u057a\u0541\u057f\u0555\u058a\u0566\u053f\u054b\u058f\u0583\u0586\u054b\u055e\u0564\u056d\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[8] = StringDecoder7.A("\u0161\u0178\u0191\u0184\u0186\u0165\u018e\u015e\u0177\u0166\u0161\u0194\u0183\u018e\u016a\u0197\u015b\u019e\u0157\u017d\u017a\u016b\u0164\u019b\u019f\u0173\u017a\u01a4\u0178\u01a8\u01a3\u017b",
                                (byte) 75, 65);
                        encodedStrings[9] = StringDecoder7.B("\u0161\u0149\u015b\u016f\u0150\u018d\u0163\u0151\u014f\u0190\u014f\u015d",
                                (byte) 75, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0184\u0161\u0159\u0160\u0191\u0174\u017e\u0174\u016c\u016f\u016e\u016b\u0192\u0163\u019d\u015b\u015a\u019a\u0169\u019f\u0175\u016b\u0168\u0169",
                                (byte) 75, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u055a\u055c\u0540\u0554\u0563\u055c\u0584\u0581\u0585\u0557\u0543\u0548\u0555\u0548\u0556\u058e\u0566\u0551\u0544\u057c\u054d\u055d\u055a\u055b",
                                (byte) 75, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves unchanged. During class initialization
            // a non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original throwable is thrown as-is. The
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On the first call it links a call site through bootstrapHandle with siteType;
     * later calls reuse the cached site or rethrow its cached error.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored so every later call rethrows that same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String. The String cast and
            // the parameter types match siteType, and any change throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows without wrapping, so exceptions from a() reach the logging caller as-is.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c that all ten message accessors share. Reflective failures are
     * converted to LinkageError by failure before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginAuthenticator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if lookup failed, both now and on every later call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Mirrors c's parameters. A mismatch makes findStatic fail, and every site then fails to
        // link.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Mirrors a(int, long). Linkage.site rejects a site whose target type differs from this.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. The accessors for sites 1 to 9 use cells 2 to 10, cell 0 belongs to decryptSite0 and
     * cell 1 to the bootstrap handle, which accounts for all 11 cells.
     */
    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    /**
     * Cell 3; links and calls a() like decryptSite0.
     */
    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    /**
     * Cell 4. Its result is the marker searched for in the stored value during the tagged-type
     * migration test.
     */
    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    /**
     * Cell 5; the catch path calls it with slot 7.
     */
    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    /**
     * Cell 6; the catch path calls it with slot 8.
     */
    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    /**
     * Cell 7; the catch path calls it with slot 9.
     */
    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the normal path calls it with slot 4.
     */
    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the normal path calls it with slot 5.
     */
    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the last slot of Linkage.cells; the normal path calls it with slot 6.
     */
    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable record of one link attempt: either the linked value or the error it produced.
     * Callers read it only through get.
     */
    private static final class Linkage {
        /**
         * One slot per cell number, 0 to 10, each empty until its first link attempt.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so the first writer wins. Re-reading
            // makes racing threads adopt the winner and drop their own attempt.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the same error instance on every call for a cell that failed to link.
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), passed straight to the bootstrap method.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. The target must equal it exactly,
                // which c ensures through asType.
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
                // Requires a bootstrap taking a Lookup first and at least two parameters;
                // otherwise it fails before invoking.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(Class).invoke converts the bootstrap result to the class in
                // arguments[2]. A mismatch throws ClassCastException, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as-is. Otherwise the exception type picks the
            // error: NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
            // is that exception, and types not listed become IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow, so a caught throwable escapes with its original
            // type.
            throw (T) thrown;
        }
    }
}
