/*
 * Builds and checks composite strings made of fixed text pieces, the results of encode, and a salt
 * supplied by the caller. The pieces are stored as Base64 cipher text in encryptedStrings30. The
 * static initializer fills that table only after loadIntConstants has set intConstants. Each piece
 * accessor, such as joinHead, links a MutableCallSite in its own Linkage20 cell on first use,
 * through the handler _314510933, and then calls it with an index and a key. _337986587 takes the
 * same (int, long) arguments, decrypts the indexed entry once and keeps it in decryptedStrings. A
 * failed link is also cached per cell, so it fails the same way on every later call.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static. The index, key and mask fields are set once in the static initializer and
 * are only read afterwards. Both string arrays are sized from the same constant, so an index that
 * is valid for one is valid for the other.
 */
public final class CipherStrings6 extends StringDecryptor6 {
    /**
     * Holds Base64 cipher text, one entry per index. loadEncryptedStrings writes it, and a later
     * step there may overwrite a slot an earlier step set. _337986587 reads it.
     */
    private static String[] encryptedStrings30;
    private static int mismatchResult;
    private static long saltedInfixMask;
    private static int joinTailIndex;
    private static long joinInnerKey;
    private static int plainPrefixIndex;
    private static int matchResult;
    private static final String tagText;
    private static long joinHeadMask;
    private static int joinInnerIndex;
    /**
     * Set in loadEncryptedStrings just before the table key is derived from it. It is XORed with
     * the same 64-bit constant that _337986587 also applies to its own key.
     */
    private static long seedKey;
    private static long joinInnerMask;
    private static int encryptedCount;
    private static long joinHeadKey;
    private static long plainPrefixKey;
    private static long saltedPrefixMask;
    private static long joinOuterMask;
    private static int saltedInfixIndex;
    private static long saltedEncodeKey;
    private static long joinTailMask;
    private static long plainPrefixMask;
    private static long saltedInfixKey;
    private static int joinOuterIndex;
    private static long joinTailKey;
    private static int saltedPrefixIndex;
    private static int verifyEncodeIndex;

    static {
        // Must run first, because every index, shift and count below reads intConstants.
        loadIntConstants();
        tagText = StringDecoder7.E("\u052b\u0521\u051b\u0508\u0511\u050e\u0510", (byte) 28, 69);
        // Shifts intConstants[0] right by intConstants[1], ORs in a left shift of the same value
        // by (intConstants[1] ^ intConstants[2]) + intConstants[3], then masks the result with
        // intConstants[2].
        verifyEncodeIndex = (intConstants[0] >>> intConstants[1]
                | intConstants[0] << (intConstants[1] ^ intConstants[2]) + intConstants[3])
                & intConstants[2];
        // verifyEncodeKey and saltedEncodeKey are both set from this reversed constant, and verify
        // passes both to their accessors without a mask.
        verifyEncodeKey = Long.reverse(2110246175485665271L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to bit 0, so the
        // index is 1.
        plainPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        // Every prefix, infix and join key/mask pair is set from these same two reversed
        // constants. So every such accessor receives the same key:
        // Long.reverse(8307199262747467767L) ^ Long.reverse(7926335344172072960L).
        plainPrefixKey = Long.reverse(8307199262747467767L);
        plainPrefixMask = Long.reverse(7926335344172072960L);
        // For an int, a >>> b | a << -b is a right rotation by b, since the shift distance uses
        // only the low five bits. This is Integer.rotateRight(intConstants[4], intConstants[5]).
        saltedPrefixIndex = intConstants[4] >>> intConstants[5] | intConstants[4] << -intConstants[5];
        saltedPrefixKey = Long.reverse(8307199262747467767L);
        saltedPrefixMask = Long.reverse(7926335344172072960L);
        // verify ANDs this index with saltedEncodeMask before using it, so only the bits kept by
        // the mask reach the call site.
        saltedEncodeIndex = Integer.reverse(intConstants[6]);
        saltedEncodeMask = (intConstants[2] >>> intConstants[7] | intConstants[2] << -intConstants[7])
                & intConstants[2];
        saltedEncodeKey = Long.reverse(2110246175485665271L);
        saltedInfixIndex = (intConstants[8] >>> intConstants[9] | intConstants[8] << -intConstants[9])
                & intConstants[2];
        saltedInfixKey = Long.reverse(8307199262747467767L);
        saltedInfixMask = Long.reverse(7926335344172072960L);
        // Equals 1 by the same reversal as plainPrefixIndex. verify turns it into true because its
        // low bit is set.
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse moves bit 31 to bit 0, so the low bit of mismatchResult, which is all
        // verify looks at, is the sign bit of intConstants[0].
        mismatchResult = Integer.reverse(intConstants[0]);
        joinHeadIndex = Integer.reverse(intConstants[10]);
        joinHeadKey = Long.reverse(8307199262747467767L);
        joinHeadMask = Long.reverse(7926335344172072960L);
        joinOuterIndex = intConstants[11] >>> intConstants[12] | intConstants[11] << -intConstants[12];
        joinOuterKey = Long.reverse(8307199262747467767L);
        joinOuterMask = Long.reverse(7926335344172072960L);
        joinInnerIndex = Integer.reverse(intConstants[13]);
        joinInnerKey = Long.reverse(8307199262747467767L);
        joinInnerMask = Long.reverse(7926335344172072960L);
        joinTailIndex = Integer.reverse(intConstants[14]);
        joinTailKey = Long.reverse(8307199262747467767L);
        joinTailMask = Long.reverse(7926335344172072960L);
        // Both counts come from intConstants[15]. Every index constant used to store into or read
        // these arrays must be below that count, or the access throws
        // ArrayIndexOutOfBoundsException.
        decryptedCount = Integer.reverse(intConstants[15]);
        encryptedCount = Integer.reverse(intConstants[15]);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings30 = new String[encryptedCount];
        // Must come after the arrays are created because it stores into encryptedStrings30. A
        // non-Error throwable leaving a static initializer is reported by the JVM as
        // ExceptionInInitializerError.
        try {
            loadEncryptedStrings();
        } catch (Exception e) {
            // propagate the checked exception unchanged
            throw Linkage20.rethrow(e);
        }
    }

    private static void loadEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        seedKey = -1154946311412739378L;
        // The same constant is XORed in by _337986587, which also XORs its key with 0x76. A caller
        // passing seedKey ^ 0x76 there would therefore get the same DES key built here.
        long key = seedKey ^ 0x899c4548c76d5d50L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u04d1\u04d3\u04e2\u04bf\u04d4\u04d4\u04d6\u04c3\u04e5\u04e1\u04da\u04eb\u04ce\u04ea\u04fc\u0500\u0501\u0507\u050d\u0507",
                (byte) 72, 68));
        // The cipher transformation and the key factory algorithm are both names produced by
        // StringDecoder7. Either lookup throws NoSuchAlgorithmException or NoSuchPaddingException
        // if the provider lacks the name.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0548\u054a\u0559",
                (byte) 72, 69));
        // DES key bytes taken from the long, most significant byte first
        byte[] keyBytes = new byte[intConstants[16]];
        // The array length is intConstants[16]. Byte 0 takes the bits of key left after shifting
        // right by intConstants[17].
        keyBytes[intConstants[0]] = (byte) (int) (key >>> intConstants[17]);
        int i = intConstants[3];
        while (i < intConstants[16]) {
            // For each later byte, key is first shifted left by i times intConstants[16] bits and
            // then right by intConstants[17]. As i grows, each byte comes from lower in the long,
            // and the (int) then (byte) casts keep only its low eight bits.
            keyBytes[i] = (byte) (int) (key << i * intConstants[16] >>> intConstants[17]);
            i++;
            "".length();
            if (StringDecoder7.A("\u012f\u0130", (byte) 72, 65).length()
                    != StringDecoder7.A("\u012f\u0130", (byte) 72, 65).length()) {
                return;
            }
        }
        // The mode is intConstants[18]. The IV is a zero-filled array the same length as the key
        // array. new DESKeySpec throws InvalidKeyException if the key array has fewer than eight
        // bytes.
        cipher.init(intConstants[18], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[intConstants[16]]));
        // The step counter runs from intConstants[0] up to, but not including, intConstants[3].
        // Only steps 0, 1, 2 and 4 store anything, and each runs only if its number falls in that
        // range.
        int steps = intConstants[3];
        int step = intConstants[0];
        while (step < steps) {
            switch (step) {
                // Fills nine slots. Step 1 writes the same nine indexes again, so when both steps
                // run, the values from step 1 are the ones kept.
                case 0:
                    {
                        encryptedStrings30[intConstants[0]] = StringDecoder7.E("\u0559\u0577\u0549\u0570\u057d\u053d\u0580\u057d\u056d\u0555\u0567\u054c",
                                (byte) 72, 69);
                        encryptedStrings30[intConstants[3]] = StringDecoder7.E("\u055d\u0553\u055d\u0536\u0555\u055e\u0561\u0558\u0558\u0578\u053e\u0576\u0568\u0573\u0548\u0547\u0564\u056f\u054b\u058f\u0582\u055a\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings30[intConstants[18]] = StringDecoder7.E("\u055d\u0553\u055d\u0536\u0555\u055e\u0561\u0558\u0558\u0578\u053e\u0576\u0568\u0573\u0548\u0547\u0564\u056f\u054b\u058f\u0582\u055a\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings30[intConstants[19]] = StringDecoder7.B("\u0164\u0182\u0154\u017b\u0188\u0148\u018b\u0188\u0178\u0160\u0172\u0157",
                                (byte) 72, 66);
                        encryptedStrings30[intConstants[20]] = StringDecoder7.B("\u0150\u0182\u0176\u017a\u017d\u015a\u0182\u0149\u014b\u017b\u0188\u0157",
                                (byte) 72, 66);
                        encryptedStrings30[intConstants[21]] = StringDecoder7.D("\u04e6\u04dc\u04e6\u04bf\u04de\u04e7\u04ea\u04e1\u04e1\u0501\u04c7\u04ff\u04f1\u04fc\u04d1\u04d0\u04ed\u04f8\u04d4\u0518\u050b\u04e3\u04e0\u04e1",
                                (byte) 72, 68);
                        encryptedStrings30[intConstants[22]] = StringDecoder7.E("\u0559\u0577\u0549\u0570\u057d\u053d\u0580\u057d\u056d\u0555\u0567\u054c",
                                (byte) 72, 69);
                        encryptedStrings30[intConstants[23]] = StringDecoder7.D("\u04e2\u0500\u04d2\u04f9\u0506\u04c6\u0509\u0506\u04f6\u04de\u04f0\u04d5",
                                (byte) 72, 68);
                        encryptedStrings30[intConstants[16]] = StringDecoder7.B("\u0150\u0182\u0176\u017a\u017d\u015a\u0182\u0149\u014b\u017b\u0188\u0157",
                                (byte) 72, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        // Overwrites slot intConstants[0], the first of the nine written by step
                        // 0.
                        encryptedStrings30[intConstants[0]] = StringDecoder7.C("\u04e4\u04b9\u0504\u04bb\u04e1\u04e5\u04be\u04ee\u04f7\u0504\u04db\u04cd\u04fa\u04cc\u04d4\u04cc\u04e1\u04d7\u04eb\u0509\u04f6\u0519\u04e0\u04e1",
                                (byte) 72, 67);
                        encryptedStrings30[intConstants[3]] = StringDecoder7.A("\u0168\u015e\u0168\u0141\u0160\u0169\u016c\u0163\u0163\u0183\u0149\u0190\u018f\u0147\u0160\u0176\u014a\u0178\u0154\u0186\u0195\u0175\u0162\u0163",
                                (byte) 72, 65);
                        encryptedStrings30[intConstants[18]] = StringDecoder7.B("\u0168\u015e\u0168\u0141\u0160\u0169\u016c\u0163\u0163\u0183\u014c\u0149\u0185\u018b\u0169\u0189\u0199\u0183\u018f\u0184\u016a\u019b\u0162\u0163",
                                (byte) 72, 66);
                        encryptedStrings30[intConstants[19]] = StringDecoder7.C("\u04d5\u04e4\u04e1\u050a\u04db\u0509\u04e2\u04c3\u04d7\u04df\u04c6\u04d9\u04db\u04dd\u04f5\u050d\u04d1\u04e3\u0516\u04d8\u050b\u0519\u04e0\u04e1",
                                (byte) 72, 67);
                        encryptedStrings30[intConstants[20]] = StringDecoder7.D("\u04d9\u04f0\u04bf\u04f7\u04ea\u04e4\u0503\u050a\u04dd\u0506\u050e\u04d5",
                                (byte) 72, 68);
                        encryptedStrings30[intConstants[21]] = StringDecoder7.D("\u04e6\u04dc\u04e6\u04bf\u04de\u04e7\u04ea\u04e1\u04e1\u0501\u04ca\u04e2\u04fc\u04ff\u04cf\u0515\u04df\u0503\u0513\u04d9\u04ec\u04e3\u04e0\u04e1",
                                (byte) 72, 68);
                        encryptedStrings30[intConstants[22]] = StringDecoder7.E("\u0568\u0551\u0580\u0561\u0571\u0552\u0584\u0552\u057f\u0558\u0584\u0557\u0577\u0563\u0569\u0546\u056c\u0585\u054e\u057e\u0592\u0580\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings30[intConstants[23]] = StringDecoder7.E("\u055b\u0530\u057b\u0532\u0558\u055c\u0535\u0565\u056e\u057b\u054f\u0542\u057b\u0543\u0577\u057f\u0560\u058f\u0541\u0564\u0565\u056a\u0557\u0558",
                                (byte) 72, 69);
                        encryptedStrings30[intConstants[16]] = StringDecoder7.D("\u04ff\u04c5\u04e4\u0502\u04fe\u04c7\u04fd\u04c3\u04c4\u04ee\u04e0\u04d5",
                                (byte) 72, 68);
                        "".length();
                        if (StringDecoder7.A("\u012f\u0130", (byte) 72, 65).length()
                                == StringDecoder7.C("\u04ad\u04ae\u04af", (byte) 72, 67).length()) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        // Replaces only slot intConstants[0], leaving the other eight as step 1
                        // left them.
                        encryptedStrings30[intConstants[0]] = StringDecoder7.D("\u04e5\u04c2\u04d3\u04d4\u04fc\u04d3\u0502\u04cb\u0505\u04e7\u04e0\u04e3\u04eb\u04d1\u050d\u04e7\u050b\u04f4\u04d4\u0511\u04eb\u04e3\u04e0\u04e1",
                                (byte) 72, 68);
                        "".length();
                        if (-(0xb5 ^ 0xb0) >= 0) {
                            return;
                        }
                        break;
                    }
                case 4:
                    // Another write to slot intConstants[0]. It runs after step 2, so its value
                    // wins when the range reaches 4.
                    encryptedStrings30[intConstants[0]] = StringDecoder7.E("\u053c\u0549\u0575\u0555\u0575\u0551\u0552\u053c\u0537\u0565\u0577\u0556\u0558\u053c\u0573\u0582\u0569\u054c\u0566\u0558\u058d\u055f\u058d\u0587\u0592\u0562\u0589\u0590\u0593\u0558\u057a\u057c",
                            (byte) 72, 69);
                    break;
                default:
                    break;
            }
            // Advancing before the next check means each case runs at most once per load.
            step++;
            "".length();
            if (StringDecoder7.A("\u012f\u0130\u0131", (byte) 72, 65).length()
                    != StringDecoder7.F("\u0524\u0525\u0526", (byte) 72, 70).length()) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    // bootstrap for the string call sites; looked up by name in bootstrapHandle()
    private static Object _314510933(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a decoded name and a decoded descriptor,
            // resolved with this class's loader, then adapts it with asType to the requested site
            // type. The name parameter appears only in the failure message, so every call site
            // linked here gets the same target.
            return new MutableCallSite(lookup.findStatic(CipherStrings6.class,
                    StringDecoder7.F("\u051d\u051e\u0523\u0526\u0526\u0525\u0525\u0529\u0529",
                    (byte) 46, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0512\u0534\u0536\u0516\u053a\u0559\u0551\u0567\u0553\u0522\u0560\u0556\u0564\u055e\u0527\u054c\u056e\u056d\u0565\u056b\u0565\u053a",
                    (byte) 46, 69), CipherStrings6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // Any lookup or asType failure, including WrongMethodTypeException, becomes a
            // RuntimeException. Its message ends with the site name, a separator and the site
            // type, and it keeps the original as cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u04a2\u04a5\u04b5\u04a5\u04ad\u0484\u04a8\u04b5\u04a8\u04ab\u04ae\u04a8\u04a1\u0133",
                    (byte) 46, 65)).append(name)
                    .append(StringDecoder7.C("\u0479", (byte) 46, 67))
                    .append(type.toString())), exception);
        }
    }

    /**
     * The result is head + encode(outer, encode(inner, input) + salt) + tail + salt, so the salt
     * appears twice. For input "a" and salt "s", the outer encode receives encode(inner, "a") +
     * "s". Arguments are evaluated left to right, so joinHead links its cell before the others.
     */
    public static String compose(String input, String salt) {
        return String.valueOf(new StringBuilder()
                .append(joinHead(joinHeadIndex, joinHeadKey ^ joinHeadMask))
                .append(encode(joinOuterText(joinOuterIndex, joinOuterKey ^ joinOuterMask),
                String.valueOf(new StringBuilder()
                .append(encode(joinInnerText(joinInnerIndex, joinInnerKey ^ joinInnerMask), input)).append(salt))))
                .append(joinTail(joinTailIndex, joinTailKey ^ joinTailMask)).append(salt));
    }

    // decrypts the string at the given index once and caches it; found by the call-site bootstrap
    private static String _337986587(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // A caller key k yields k ^ 0x76 ^ 0x899c4548c76d5d50L. The join and prefix accessors all
        // pass the same XORed pair, so they all derive the same DES key.
        long derivedKey = key ^ 0x76L ^ 0x899c4548c76d5d50L;
        // Decryption happens only when the slot is null. After that the cached string is returned
        // without touching the cipher, so a different key argument has no effect once an index is
        // filled.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are fetched on each cache miss. A failure
                // here becomes a RuntimeException with a decoded message and no cause attached.
                cipher = Cipher.getInstance(StringDecoder7.B("\u0133\u0135\u0144\u0121\u0136\u0136\u0138\u0125\u0147\u0143\u013c\u014d\u0130\u014c\u015e\u0162\u0163\u0169\u016f\u0169",
                        (byte) 56, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04a1\u04a3\u04b2",
                        (byte) 56, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0824\u0827\u0837\u0827\u082f\u0806\u082a\u0837\u082a\u082d\u0830\u082a\u0823",
                        (byte) 56, 67));
            }
            "".length();
            if ((0x56 ^ 0x52) < (0x69 ^ 0x6d)) {
                return null;
            }
            // Same byte layout as in loadEncryptedStrings, built from the derived key instead of
            // seedKey.
            byte[] keyBytes = new byte[intConstants[16]];
            keyBytes[intConstants[0]] = (byte) (int) (derivedKey >>> intConstants[17]);
            int i = intConstants[3];
            while (i < intConstants[16]) {
                keyBytes[i] = (byte) (int) (derivedKey << i * intConstants[16] >>> intConstants[17]);
                i++;
                "".length();
                if (StringDecoder7.C("\u047d\u047e", (byte) 56, 67).length() == 0) {
                    return null;
                }
            }
            cipher.init(intConstants[18], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intConstants[16]]));
            // Base64-decodes the stored entry, runs doFinal and reads the bytes as UTF-8. A slot
            // that loadEncryptedStrings never wrote makes the decoder throw NullPointerException,
            // and a wrong key usually surfaces as BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings30[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Compares expected with two layouts, where encoded is encode(verify text, input). The plain
     * layout is plainPrefix + encoded. The salted layout is saltedPrefix + encode(salted text,
     * encoded + salt) + saltedInfix + salt, built only when the plain one fails. expected must be
     * non-null.
     */
    public static boolean verify(String expected, String input, String salt) {
        String encoded = encode(verifyEncodeText(verifyEncodeIndex, verifyEncodeKey), input);
        int result;
        if (!expected.equals(String.valueOf(new StringBuilder()
                .append(plainPrefix(plainPrefixIndex, plainPrefixKey ^ plainPrefixMask)).append(encoded)))
                && !expected.equals(String.valueOf(new StringBuilder()
                .append(saltedPrefix(saltedPrefixIndex, saltedPrefixKey ^ saltedPrefixMask))
                .append(encode(saltedEncodeText(saltedEncodeIndex & saltedEncodeMask, saltedEncodeKey),
                String.valueOf(new StringBuilder().append(encoded).append(salt))))
                .append(saltedInfix(saltedInfixIndex, saltedInfixKey ^ saltedInfixMask)).append(salt)))) {
            result = mismatchResult;
        } else {
            result = matchResult;
            "".length();
            if (StringDecoder7.D("\u042c", (byte) 29, 68).length() == 0) {
                return ((0x93 ^ 0xbe ^ StringDecoder7.F("\u04f9\u04fa", (byte) 29, 70).length())
                        & (0x3b ^ 0x75 ^ (0xa ^ 0x6b)
                        ^ -StringDecoder7.D("\u042c", (byte) 29, 68).length()) & 1) != 0;
            }
        }
        // True exactly when the low bit of result is set. A match gives 1 & 1, which is true.
        return (result & 1) != 0;
    }

    private static String joinTail(int index, long key) {
        // Cell 0 is linked on first use. Later calls go straight to the cached call site.
        Linkage20 linked = Linkage20.cells.get(0);
        // Two threads may both see null and both link. set keeps only the first stored entry, so
        // both end up calling the same call site.
        if (linked == null) {
            try {
                linked = Linkage20.set(0, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "-1841940390", siteType()),
                        null);
            } catch (LinkageError error) {
                // Caching the LinkageError means every later call rethrows that same error from
                // get without linking again.
                linked = Linkage20.set(0, null, error);
            }
        }
        try {
            // invokeExact needs the String cast and the exact (int, long) argument types to match
            // siteType, or it throws WrongMethodTypeException. Exceptions from the target pass
            // through rethrow unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to _314510933 itself, found by its literal name and
        // bootstrapType. Every piece accessor calls this before linking its own cell.
        Linkage20 linked = Linkage20.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage20.set(1,
                        MethodHandles.lookup().findStatic(CipherStrings6.class, "_314510933", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so the cell can
                // store them like any other link error.
                linked = Linkage20.set(1, null, Linkage20.buildError(error));
            } catch (LinkageError error) {
                linked = Linkage20.set(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // findStatic needs an exact match, so these parameters and the Object return type must
        // match _314510933's declaration.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Linkage20.bootstrap checks the linked target type against this, and each accessor's
        // invokeExact relies on it too.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String joinOuterText(int index, long key) {
        // Same pattern as joinTail, on cell 2. The numeric name string only shows up if linking
        // fails.
        Linkage20 linked = Linkage20.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage20.set(2, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "569649992", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String joinInnerText(int index, long key) {
        // Cell 3, linked and called like joinTail.
        Linkage20 linked = Linkage20.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage20.set(3, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "646232407", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String joinHead(int index, long key) {
        // Cell 4. compose calls this first, so a failure to link it stops compose before any other
        // piece is fetched.
        Linkage20 linked = Linkage20.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage20.set(4, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "1020200087", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String verifyEncodeText(int index, long key) {
        // Cell 5. verify calls this before either comparison, so the verify text is always
        // decrypted, even for a plain-layout match.
        Linkage20 linked = Linkage20.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage20.set(5, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "2125140490", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String plainPrefix(int index, long key) {
        // Cell 6. Its piece is needed only for the first comparison in verify.
        Linkage20 linked = Linkage20.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage20.set(6, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "524797465", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String saltedInfix(int index, long key) {
        // Cell 7. It is reached only when the plain comparison in verify fails.
        Linkage20 linked = Linkage20.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage20.set(7, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "488361541", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String saltedEncodeText(int index, long key) {
        // Cell 8. verify passes it the masked saltedEncodeIndex and the unmasked saltedEncodeKey.
        Linkage20 linked = Linkage20.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage20.set(8, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "882840695", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    private static String saltedPrefix(int index, long key) {
        // Cell 9. It is also reached only on the salted path of verify.
        Linkage20 linked = Linkage20.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage20.set(9, Linkage20.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "1439307928", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage20.set(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage20.rethrow(thrown);
        }
    }

    // caches linked call sites or the error from linking them
    private static final class Linkage20 {
        /**
         * Ten slots: 0 and 2 to 9 hold call sites for the piece accessors, and 1 holds the handle
         * to _314510933. Because set only fills a null slot, each slot is written at most once.
         */
        static final AtomicReferenceArray<Linkage20> cells = new AtomicReferenceArray<>(10);
        final Object value;
        /**
         * In every shown call to set, exactly one of value or error is null.
         */
        final LinkageError error;

        Linkage20(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage20 set(int cell, Object value, LinkageError error) {
            // With compareAndSet from null, the first writer wins. A caller that loses the race
            // gets the stored entry back, not the one it built.
            cells.compareAndSet(cell, null, new Linkage20(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the cached error on every call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrap(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type). The result must be a CallSite whose
                // target type equals arguments[2], the site type.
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
                // Requires at least two parameters with Lookup first, or it throws
                // BootstrapMethodError at once.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in arguments[2]
                // makes invoke convert the value to that type, or throw if it cannot.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError buildError(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException each get the matching error instead.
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
            // The cause is the exception's own cause when there is one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // rethrows any throwable without wrapping it
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Erasure makes the cast to T unchecked, so a checked Throwable escapes without being
            // declared. The RuntimeException return type only lets callers write throw rethrow(e).
            // The method never returns normally.
            throw (T) thrown;
        }
    }
}
