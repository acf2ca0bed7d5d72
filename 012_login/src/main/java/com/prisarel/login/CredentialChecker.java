/*
 * Checks a login by handing the password and loginCommand to the account's ConnectionMode. If that
 * passes, it decides whether to send the account and password on to player.getCommands().execute.
 * Log texts and a marker string are fetched by index through lazily linked method-handle call
 * sites kept in CallSiteCache. Each site links to the static method a, which decrypts a Base64
 * entry of strings into decodedStrings on first use. The static initializer must fill strings
 * before any lookup. Once a call site has linked or failed, that result is kept for every later
 * call.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CredentialChecker {

    /**
     * Set at the start of initStrings; after one XOR with a fixed constant it supplies the eight
     * key bytes that initStrings builds.
     */
    private static long stringKeySeed;

    /**
     * checkCredentials returns nullInputResult != 0 for a null password or loginCommand, so with 0
     * a null input fails the check.
     */
    private static int nullInputResult = 0;
    /**
     * Starting value of ok. It stays in place when verification fails or the account has no
     * session, so no follow-up runs.
     */
    private static int initialRehash = 0;
    /**
     * initialPassed != 0 gives the starting verdict, which stands when account.getSession()
     * returns null.
     */
    private static int initialPassed = 0;
    /**
     * keepHashValue and rehashValue are the two outcomes of the rehash decision; only a nonzero ok
     * makes checkCredentials log and call execute.
     */
    private static int keepHashValue = 0;
    private static int rehashValue = 1;

    // Index and key parts of the encrypted log messages
    private static int missingLogHeadIndex = 0;
    private static long missingLogHeadKey = Long.reverse(-5328921417901719655L);
    private static long missingLogHeadMask = Long.reverse(5908722711110090752L);
    private static int missingLogMiddleIndex = 1;
    private static long missingLogMiddleKey = Long.reverse(-5328921417901719655L);
    private static long missingLogMiddleMask = Long.reverse(5908722711110090752L);
    private static int missingLogTailIndex = 2;
    private static long missingLogTailKey = Long.reverse(-5328921417901719655L);
    private static long missingLogTailMask = Long.reverse(5908722711110090752L);
    /**
     * Size of the argument array passed to Logger2 with the message; zero gives an empty Object
     * array.
     */
    private static int missingLogArgCount = 0;

    /**
     * Index of the text that the rehash decision searches for in loginCommand; ANDing with
     * markerIndexMask of -1 leaves 3 unchanged.
     */
    private static int markerIndex = 3;
    private static int markerIndexMask = -1;
    private static long markerKey = Long.reverse(-2014272092157034599L);

    /**
     * Head, middle and tail of the message logged on a normal exit with ok set. The head key is
     * XORed with its mask before it reaches its site, while the middle and tail keys are passed as
     * they are.
     */
    private static int rehashLogHeadIndex = 4;
    private static long rehashLogHeadKey = Long.reverse(-5328921417901719655L);
    private static long rehashLogHeadMask = Long.reverse(5908722711110090752L);
    private static int rehashLogMiddleIndex = 5;
    private static long rehashLogMiddleKey = Long.reverse(-2014272092157034599L);
    private static int rehashLogTailIndex = 6;
    private static int rehashLogTailIndexMask = -1;
    private static long rehashLogTailKey = Long.reverse(-2014272092157034599L);
    private static int rehashLogArgCount = 0;

    /**
     * Pieces of the message logged on the exceptional exit when ok is set; indices 7 to 9 select
     * entries of strings.
     */
    private static int failedRehashLogHeadIndex = 7;
    private static long failedRehashLogHeadKey = Long.reverse(-5328921417901719655L);
    private static long failedRehashLogHeadMask = Long.reverse(5908722711110090752L);
    private static int failedRehashLogMiddleIndex = 8;
    private static long failedRehashLogMiddleKey = Long.reverse(-5328921417901719655L);
    private static long failedRehashLogMiddleMask = Long.reverse(5908722711110090752L);
    private static int failedRehashLogTailIndex = 9;
    private static int failedRehashLogTailIndexMask = -1;
    private static long failedRehashLogTailKey = Long.reverse(-2014272092157034599L);
    private static int failedRehashLogArgCount = 0;

    /**
     * Both arrays hold ten entries, indices 0 to 9, which covers the highest index 9 used by the
     * message pieces; a larger index would throw ArrayIndexOutOfBoundsException inside a.
     */
    private static int decodedCount = 10;
    private static int stringCount = 10;

    /**
     * decodedStrings caches results of a by index; strings holds the Base64 texts that a decrypts.
     */
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] strings = new String[stringCount];

    static {
        // Static fields declared above are initialized before this block, so both arrays exist
        // when initStrings writes into them; an exception thrown here surfaces as
        // ExceptionInInitializerError.
        initStrings();
    }

    /**
     * Bootstrap for every string call site. It looks up the static method a of this class with a
     * descriptor built by StringDecoder7, adapts it to the requested type with asType, and wraps
     * it in a MutableCallSite. The name argument is used only in the failure message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CredentialChecker.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011d\u013f\u0141\u0121\u0145\u0164\u015c\u0172\u015e\u012d\u016b\u0161\u016f\u0169\u0132\u0157\u0179\u0178\u0170\u0176\u0170\u0145", (byte) 59, 41 + 24), CredentialChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // RuntimeException is not an Error, so CallSiteCache.site turns this into a
            // BootstrapMethodError, which the calling site caches as its LinkageError.
            throw new RuntimeException(StringDecoder7.C("\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u083b\u083e\u0842\u082e\u0832\u083f\u0831\u0846\u0847\u081b\u0839\u0834\u0844\u04be", (byte) 59, 16 + 51) + name + StringDecoder7.F("\u0531", (byte) 59, 25 + 45) + type.toString(), e);
        }
    }

    /**
     * Returns whether password verifies against loginCommand through the account's session mode.
     * On success, a follow-up (log plus execute) runs when the session mode differs from
     * CallSiteStrings.getState(), or when the mode is MODE_I or MODE_J and loginCommand holds the
     * marker.
     */
    public static boolean checkCredentials(Player2 player, String password, String loginCommand, Account2 account) {
        // Null input returns before the timer starts, so it is neither timed nor logged.
        if (password == null || loginCommand == null) {
            return nullInputResult != 0;
        }

        // Start time for TimingRecorder, recorded on both the normal and the exceptional exit of
        // the try.
        long timeout = System.nanoTime();
        ConnectionMode connectionMode = CallSiteStrings.getState();
        int ok = CredentialChecker.initialRehash;
        boolean passed;
        try {
            passed = CredentialChecker.initialPassed != 0;
            ConnectionMode authSystem = account.getSession();
            // With no session the verdict stays initialPassed and ok is untouched, so only a
            // warning with the account name and loginCommand is written.
            if (authSystem == null) {
                Logger2.warn(stringSite0(CredentialChecker.missingLogHeadIndex, (CredentialChecker.missingLogHeadKey ^ CredentialChecker.missingLogHeadMask)) + account.getName() + stringSite1(CredentialChecker.missingLogMiddleIndex, (CredentialChecker.missingLogMiddleKey ^ CredentialChecker.missingLogMiddleMask)) + loginCommand + stringSite2(CredentialChecker.missingLogTailIndex, (CredentialChecker.missingLogTailKey ^ CredentialChecker.missingLogTailMask)), new Object[CredentialChecker.missingLogArgCount]);
            } else {
                passed = authSystem.verify(password, loginCommand);
            }
            // Traced: a session of MODE_I equal to the current mode with the marker in
            // loginCommand makes the part after && false, so ok becomes rehashValue. The same case
            // without the marker gives keepHashValue. Any session other than the current mode
            // gives rehashValue.
            if (passed) {
                // Store the password again unless the account already uses the current mode
                // (for MODE_I and MODE_J the stored value must also contain the marker)
                ok = authSystem == connectionMode && (authSystem != ConnectionMode.MODE_J && authSystem != ConnectionMode.MODE_I || !loginCommand.contains(stringSite3((CredentialChecker.markerIndex & CredentialChecker.markerIndexMask), CredentialChecker.markerKey))) ? CredentialChecker.keepHashValue : CredentialChecker.rehashValue;
            }
        } catch (Throwable throwable) {
            // Timing is recorded before the follow-up, so it covers verification only; the
            // original throwable is rethrown unchanged afterwards.
            TimingRecorder.record(TimingCategory.login, timeout);
            // ok still holds initialRehash unless the rehash decision completed.
            if (ok != 0) {
                Logger2.log(stringSite4(CredentialChecker.failedRehashLogHeadIndex, (CredentialChecker.failedRehashLogHeadKey ^ CredentialChecker.failedRehashLogHeadMask)) + account.getName() + stringSite5(CredentialChecker.failedRehashLogMiddleIndex, (CredentialChecker.failedRehashLogMiddleKey ^ CredentialChecker.failedRehashLogMiddleMask)) + connectionMode.name() + stringSite6((CredentialChecker.failedRehashLogTailIndex & CredentialChecker.failedRehashLogTailIndexMask), CredentialChecker.failedRehashLogTailKey), new Object[CredentialChecker.failedRehashLogArgCount]);
                player.getCommands().execute(account, password);
            }
            throw throwable;
        }
        // Normal exit: ok was decided above, or stays initialRehash when verification failed.
        TimingRecorder.record(TimingCategory.login, timeout);
        if (ok != 0) {
            // The message joins decrypted pieces with the account name and the current mode's
            // name; execute then receives the account and the plain password.
            Logger2.log(stringSite7(CredentialChecker.rehashLogHeadIndex, (CredentialChecker.rehashLogHeadKey ^ CredentialChecker.rehashLogHeadMask)) + account.getName() + stringSite8(CredentialChecker.rehashLogMiddleIndex, CredentialChecker.rehashLogMiddleKey) + connectionMode.name() + stringSite9((CredentialChecker.rehashLogTailIndex & CredentialChecker.rehashLogTailIndexMask), CredentialChecker.rehashLogTailKey), new Object[CredentialChecker.rehashLogArgCount]);
            player.getCommands().execute(account, password);
        }
        // The result is passed, not ok; the follow-up does not change it.
        return passed;
    }

    /**
     * Returns entry i of strings decrypted and caches it in decodedStrings, so later calls skip
     * the cipher. oL is first XORed with two fixed constants. The eight bytes of that result, most
     * significant first, form the DESKeySpec key, and decryption uses an all-zero eight-byte IV.
     */
    private static String a(int i, long oL) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        oL ^= 0x4AL;
        oL ^= 0xC20065801DB454B6l;
        // A null slot means not yet decrypted; two threads may decrypt the same entry at once, and
        // both store the same text since the inputs are the same.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 22 + 46, (byte) 40 + 29, (byte) 37 + 46, (byte) 42 + 5, (byte) 25 + 42, (byte) 52 + 14, 67, 47, (byte) 32 + 48, (byte) 9 + 66, (byte) 33 + 34, (byte) 12 + 71, (byte) 49 + 4, (byte) 3 + 77, (byte) 78 + 19, (byte) 95 + 5, (byte) 41 + 59, (byte) 51 + 54, (byte) 43 + 67, (byte) 6 + 97}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 48 + 20, 69, (byte) 24 + 59}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or key factory is wrapped in an unchecked exception, so
                // callers see a RuntimeException rather than the lookup's checked exception.
                throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u085c\u085f\u0863\u084f\u0853\u0860\u0852\u0867\u0868\u083c\u085a\u0855\u0865", (byte) (22 + 48), (byte) 31 + 37));
            }
            byte[] keyBytes = new byte[8];
            // Big-endian split: for oL = 0x0102030405060708, byte 0 takes the top eight bits,
            // 0x01, and byte k is (oL << 8k) >>> 56, giving 0x02 through 0x08.
            keyBytes[0] = (byte) (oL >>> (int) (56));
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (oL << keyIndex * 8 >>> (int) (56));
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // The key depends only on oL, so every index requested with the same oL is decrypted
            // with one key.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted and read as UTF-8; decryption
            // failures such as BadPaddingException propagate to the caller as declared.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Fills strings with the Base64 texts that a decrypts on demand, after building and
     * initializing a cipher from stringKeySeed; any failure is rethrown as it is.
     */
    private static void initStrings() {
        stringKeySeed = -7350719488498872211L;
        long oL = stringKeySeed;
        // A single XOR is applied here, whereas a applies two to its argument.
        oL ^= 0xC20065801DB454B6l;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 43 + 25, (byte) 57 + 12, 83, (byte) 9 + 38, (byte) 30 + 37, (byte) 56 + 10, (byte) 27 + 40, (byte) 45 + 2, (byte) 47 + 33, (byte) 46 + 29, (byte) 62 + 5, (byte) 79 + 4, (byte) 43 + 10, 80, (byte) 73 + 24, (byte) 51 + 49, (byte) 82 + 18, (byte) 7 + 98, (byte) 6 + 104, (byte) 59 + 44}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) 43 + 26, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (oL >>> (int) (56));
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (oL << keyIndex * 8 >>> (int) (56));
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(spec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // keyIndex takes only the value 0, so the case 0 block assigns all ten entries from
            // StringDecoder7 results.
            for (int keyIndex = 0; keyIndex < 1; keyIndex++) {
                switch (keyIndex) {
                    case 0: {
                        strings[0] = StringDecoder7.B("\u016a\u0174\u016b\u016d\u0131\u0155\u0133\u017b\u0166\u0150\u0181\u0161\u017b\u014d\u0181\u0183\u0182\u017b\u0179\u017b\u0145\u0185\u016a\u0149\u017a\u0162\u0189\u017a\u018b\u016b\u016e\u0172", (byte) 63, 66);
                        strings[1] = StringDecoder7.F("\u0532\u053e\u0541\u054f\u0553\u0539\u0572\u0532\u0575\u0559\u055d\u054c\u0554\u054b\u0563\u056f\u057b\u0564\u0565\u0586\u057c\u0582\u057b\u0554\u0585\u0544\u0584\u0585\u055c\u058c\u0544\u0549\u0586\u0584\u0583\u0589\u058d\u0552\u059a\u057a\u0599\u056f\u057c\u0577\u057d\u0578\u0554\u0572\u058c\u0586\u0587\u059e\u055e\u059f\u0563\u0578\u057b\u058b\u0598\u058d\u057c\u05ab\u05a3\u0581\u05ab\u059d\u0580\u056e\u05b1\u056f\u0586\u058f\u057b\u059b\u059a\u0583", (byte) 63, 70);
                        strings[2] = StringDecoder7.B("\u016e\u0178\u012a\u0164\u016b\u0176\u0138\u0135\u017b\u0171\u017a\u0145", (byte) 63, 66);
                        strings[3] = StringDecoder7.F("\u0567\u0568\u056d\u056a\u0575\u0545\u054b\u0553\u0535\u054d\u0546\u0543", (byte) 63, 70);
                        strings[4] = StringDecoder7.E("\u0544\u0569\u0550\u0548\u054a\u0571\u056d\u0570\u0548\u0573\u0557\u0549\u054e\u054f\u056d\u0563\u056e\u054f\u0580\u0541\u0560\u0561\u054e\u054f", (byte) 63, 69);
                        strings[5] = StringDecoder7.D("\u04b5\u04eb\u04c0\u04c6\u04db\u04e9\u04cd\u04be\u04cf\u04b1\u04cb\u04d4\u04f5\u04f5\u04b2\u04fa\u04ee\u04b9\u04fc\u04de\u04c9\u04be\u04c1\u04f7\u04c2\u04fd\u04e1\u04e7\u04cf\u04c7\u04c3\u04c7", (byte) 63, 68);
                        strings[6] = StringDecoder7.B("\u0153\u0154\u014e\u0133\u0138\u0163\u015a\u012f\u0174\u0148\u013f\u0145", (byte) 63, 66);
                        strings[7] = StringDecoder7.A("\u0146\u016b\u0152\u014a\u014c\u0173\u016f\u0172\u014a\u0175\u0159\u014b\u0150\u0151\u016f\u0165\u0170\u0151\u0182\u0143\u0162\u0163\u0150\u0151", (byte) 63, 65);
                        strings[8] = StringDecoder7.D("\u04b5\u04eb\u04c0\u04c6\u04db\u04e9\u04cd\u04be\u04cf\u04b1\u04cb\u04d4\u04f5\u04f5\u04b2\u04fa\u04ee\u04b9\u04fc\u04de\u04c9\u04be\u04c1\u04f7\u04c2\u04fd\u04e1\u04e7\u04cf\u04c7\u04c3\u04c7", (byte) 63, 68);
                        strings[9] = StringDecoder7.D("\u04c8\u04c9\u04c3\u04a8\u04ad\u04d8\u04cf\u04a4\u04e9\u04bd\u04b4\u04ba", (byte) 63, 68);
                        break;
                    }
                    case 1: {
                        strings[0] = StringDecoder7.D("\u04df\u04e9\u04e0\u04e2\u04a6\u04ca\u04a8\u04f0\u04db\u04c5\u04f6\u04d6\u04f0\u04c2\u04f6\u04f8\u04f7\u04f0\u04ee\u04f0\u04ba\u04f9\u04c0\u04b4\u04ed\u04df\u0502\u04f2\u04c3\u04e7\u04e1\u04fa", (byte) 63, 68);
                        strings[1] = StringDecoder7.A("\u0134\u0140\u0143\u0151\u0155\u013b\u0174\u0134\u0177\u015b\u015f\u014e\u0156\u014d\u0165\u0171\u017d\u0166\u0167\u0188\u017e\u0184\u017d\u0156\u0187\u0146\u0186\u0187\u015e\u018e\u0146\u014b\u0188\u0186\u0185\u018b\u018f\u0154\u019c\u017c\u019b\u0171\u017e\u0179\u017f\u017a\u0156\u0174\u018e\u0188\u0189\u01a0\u0160\u01a1\u0165\u017a\u017d\u018d\u019a\u018f\u017e\u01ad\u01a5\u0183\u018a\u0195\u01a0\u01af\u0186\u01a5\u01b7\u01b4\u01b0\u01af\u019c\u0185", (byte) 63, 65);
                        strings[2] = StringDecoder7.E("\u054d\u054f\u0549\u0553\u0566\u052b\u0539\u057b\u0557\u053d\u054e\u0543", (byte) 63, 69);
                        strings[3] = StringDecoder7.D("\u04b8\u04d7\u04e7\u04c0\u04f0\u04d9\u04ad\u04ac\u04ec\u04d1\u04c9\u04ba", (byte) 63, 68);
                        strings[4] = StringDecoder7.C("\u04bb\u04e0\u04c7\u04bf\u04c1\u04e8\u04e4\u04e7\u04bf\u04ea\u04cf\u04d7\u04c3\u04aa\u04e6\u04b7\u04ec\u04c7\u04de\u04ca\u04b5\u04c8\u04c5\u04c6", (byte) 63, 67);
                        strings[5] = StringDecoder7.A("\u0140\u0176\u014b\u0151\u0166\u0174\u0158\u0149\u015a\u013c\u0156\u015f\u0180\u0180\u013d\u0185\u0179\u0144\u0187\u0169\u0154\u0144\u0185\u015c\u014d\u015d\u018b\u018a\u017f\u0184\u0187\u017d", (byte) 63, 65);
                        strings[6] = StringDecoder7.B("\u0143\u0143\u0147\u0171\u0177\u0172\u0177\u014e\u0149\u0179\u0160\u0145", (byte) 63, 66);
                        strings[7] = StringDecoder7.E("\u0544\u0569\u0550\u0548\u054a\u0571\u056d\u0570\u0548\u0573\u0558\u0553\u056e\u057d\u056f\u054c\u0573\u0562\u0554\u0546\u0553\u0561\u054e\u054f", (byte) 63, 69);
                        strings[8] = StringDecoder7.E("\u053e\u0574\u0549\u054f\u0564\u0572\u0556\u0547\u0558\u053a\u0554\u055d\u057e\u057e\u053b\u0583\u0577\u0542\u0585\u0567\u0552\u053b\u056b\u055c\u0577\u055c\u0582\u057f\u056b\u058d\u0549\u0565", (byte) 63, 69);
                        strings[9] = StringDecoder7.C("\u04d6\u04ba\u04e6\u04a6\u04eb\u04af\u04e2\u04bf\u04bb\u04b0\u04ac\u04ba", (byte) 63, 67);
                        break;
                    }
                    case 2: {
                        strings[0] = StringDecoder7.B("\u0153\u0132\u0137\u014d\u0177\u0167\u0147\u0176\u0178\u014b\u0132\u016b\u0176\u0142\u0163\u0151\u0180\u0184\u0175\u015f\u0186\u0163\u0150\u0151", (byte) 63, 66);
                        break;
                    }
                    case 4: {
                        strings[0] = StringDecoder7.A("\u0163\u016a\u0138\u016c\u014c\u0178\u0146\u0169\u015b\u015e\u0150\u0139\u015c\u0176\u0183\u0166\u017b\u017c\u0189\u0140\u0167\u0153\u0150\u0151", (byte) 63, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets the throwable out without wrapping, checked or not.
            throw CredentialChecker.rethrow(throwable);
        }
    }

    /**
     * The cast to the type parameter T is erased, so any Throwable leaves unwrapped without being
     * declared. The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Returns the text at index arg0 for key arg1 through call site slot 0, linking it on first
     * use. The other nine stringSite methods repeat this with slots 2 to 10, and slot 1 holds the
     * bootstrap handle.
     */
    private static String stringSite0(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // A LinkageError from linking, including one from bootstrapHandle, is cached in
                // the slot, so every later call throws that same error instead of retrying.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long) returning String; CallSiteCache.site
            // already checked that the target has stringType().
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            // pass rethrows the target's exception unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns a handle to c, cached in slot 1. A reflective failure is converted by failure and
     * cached, so get rethrows it on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CredentialChecker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object matches the declaration of c, so findStatic
     * can find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArr = new Class<?>[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Shape of every string site, (int, long) returning String, the same as the signature of a.
     */
    private static MethodType stringType() {
        Class<?>[] clsArr = new Class<?>[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Same pattern as stringSite0 using slot 2; only the slot and the site name differ.
     */
    private static String stringSite1(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite2(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite3(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite4(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺕", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite5(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺘", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite6(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺛", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite7(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺌", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite8(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺏", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 10 is the last of the eleven cells in CallSiteCache.cells.
     */
    private static String stringSite9(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺒", stringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds the one-time linking result of a slot: either a value or the LinkageError that linking
     * threw. Eleven slots cover the ten string sites and the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result. A thread that loses the race drops
            // its own and returns the winner's, so all callers share one entry per slot.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error if one is set, otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. A wrong result class raises ClassCastException and a type mismatch
         * raises WrongMethodTypeException, and both end up wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
         * result goes through an identity handle for the class in args[2], so a value of the wrong
         * class fails there; any other bootstrap shape gives BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * the matching Error, and anything else becomes IncompatibleClassChangeError. For example,
         * a NoSuchMethodException without a cause becomes a NoSuchMethodError with the same
         * message and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as rethrow, used for throwables raised by a call site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
