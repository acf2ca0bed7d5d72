/*
 * Builds SQL text plus an ordered value array from alternating argument lists, taking every fixed
 * piece of SQL text from a table of strings that are decrypted at run time. formatIndexed and
 * formatNamed walk their varargs in pairs: even positions are written into the SQL text and odd
 * positions are collected into the values handed to SqlQuery. Each text fragment comes through a
 * linkString wrapper, which lazily links and caches a MutableCallSite whose target, produced by
 * bootstrap c, decrypts one Base64 slot of encodedStrings and memoizes it in decodedStrings. The
 * static initializer must size both tables and fill encodedStrings before any fragment is read.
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

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state: every member is static, so the two string tables and the per-slot
 * linkage cache are shared by all callers loaded through the same class loader.
 */
public class ChatMessages {

    /**
     * Base64 ciphertext for each fragment, one per slot; a reads slot index from here on a cache
     * miss, so the entry must be non-null and valid Base64 by then.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache parallel to encodedStrings; a null entry means the slot has not been
     * decrypted yet, and once filled it is returned on every later request for that slot.
     */
    private static String[] decodedStrings;

    // Decrypted strings are cached lazily; the encrypted sources are filled in by initStrings()
    static {
        // -402653184 has bits 31, 30, 29 and 27 set; Integer.reverse moves them to bits 0, 1, 2
        // and 4, giving 1 + 2 + 4 + 16 = 23 slots.
        decodedStrings = new String[Integer.reverse(-402653184)];
        // Int shifts use only the low five bits of the distance, so both 128 and -128 act as 0 and
        // this is 23 | 23 = 23, the same length as decodedStrings.
        encodedStrings = new String[23 >>> 128 | 23 << -128];
        initStrings();
    }

    /**
     * Splits the arguments into a first list of length - 2 * argsToValsRatio entries and a second
     * list holding the rest, writes the tokens of both lists into the SQL, and appends
     * defaultValue as raw text at the end. Example: six arguments with argsToValsRatio 1 put
     * tokens 0 and 2 in the first list, token 4 in the second, and values 1, 3 and 5 into the
     * returned array, in that order.
     */
    @CheckReturnValue
    public static SqlQuery formatIndexed(String sql,
    		 int argsToValsRatio, String defaultValue, Object... tokenValuePairs) {
    	// Integer.reverse(0x40000000) moves bit 30 to bit 1, so pairs is 2 and the arguments must
    	// come as token/value pairs.
    	int pairs = Integer.reverse(Integer.MIN_VALUE >>> 1);
        // An odd count, such as three arguments, leaves a token without a value and is rejected
        // before anything is built; the message text comes from slot 0.
        if ((tokenValuePairs.length % pairs) != 0) {
            throw new IllegalArgumentException(linkString0(0 >>> 114 | 0 << ~114 + 1, Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L)));
        }

        // The shifted constant is 2^20 >>> 19 = 2 (the left shift by -19, i.e. 13, pushes the bit
        // out of the int), so this removes argsToValsRatio pairs: 6 arguments with ratio 1 leave
        // 4. A ratio above half the length makes the count negative; the first loop then does
        // nothing and the second reads a negative index, which throws
        // ArrayIndexOutOfBoundsException.
        int tokenValuePairCount = (tokenValuePairs.length - (argsToValsRatio * ((1048576 >>> 19 | 1048576 << -19) & ~0)));
        StringBuilder queryBuilder = new StringBuilder();
        // Opens with the fragment from slot 1 (Integer.reverse of the sign bit is 1), then the
        // caller's sql verbatim with no escaping, then the fragment from slot 2.
        queryBuilder.append(linkString2(Integer.reverse(-2147483648), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L))).append(sql).append(linkString1((4096 >>> 43 | 4096 << ~43 + 1) & ~0, Long.reverse(-5578681809620923422L)));
        // The start expression is 0 and the step is 2, so each pass appends exactly one token and
        // skips its value.
        for (int index = 0 >>> 255 | 0 << ~255 + 1; index < tokenValuePairCount; index += 2) {
            // The slot 3 separator goes between entries, never before the first.
            if (index != 0) {
                queryBuilder.append(linkString3(Integer.reverse(-1073741824), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L)));
            }
            // Each entry is the slot 4 fragment, the token through StringBuilder.append(Object)
            // (so a null token prints as null), then the slot 5 and slot 6 fragments; the value at
            // index + 1 is not written here but collected below.
            queryBuilder.append(linkString6(134217728 >>> 121 | 134217728 << ~121 + 1, Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L))).append(tokenValuePairs[index]).append(linkString5(Integer.reverse(-1610612736), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L))).append(linkString4((24576 >>> 76 | 24576 << ~76 + 1) & Integer.reverse(-1), Long.reverse(-5578681809620923422L)));
        }
        // 57344 >>> 13 is 7; this slot 7 fragment is appended even when either list is empty.
        queryBuilder.append(linkString7(57344 >>> 13 | 57344 << -13, Long.reverse(-5578681809620923422L)));
        // Continues exactly where the first list stopped, again stepping over the values.
        for (int index = tokenValuePairCount; index < tokenValuePairs.length; index += 2) {
            // Comparing with tokenValuePairCount rather than 0 keeps the slot 8 separator away
            // from the first entry of this second list.
            if (index > tokenValuePairCount) {
                queryBuilder.append(linkString8(Integer.reverse(1 << 28), Long.reverse(-5578681809620923422L)));
            }
            // Second-list entries wrap the token in fragments from slots 9, 10 and 11, which are
            // separate from the slots 4, 5 and 6 used by the first list.
            queryBuilder.append(linkString11((18874368 >>> 53 | 18874368 << ~53 + 1) & ~0, Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L))).append(tokenValuePairs[index]).append(linkString10(Integer.reverse(1342177280), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L))).append(linkString9(Integer.reverse(-805306368) & Integer.reverse(-1), Long.reverse(-5578681809620923422L)));
        }
        // The slot 12 fragment precedes defaultValue, which is appended unescaped; a null
        // defaultValue appends the four characters null.
        queryBuilder.append(linkString12(Integer.reverse(805306368), Long.reverse(-5578681809620923422L))).append(defaultValue);
        // Integer.reverse(1 << 30) is 2, so the array has one cell per pair, and because the
        // length is even it holds exactly one value per token.
        Object[] values = new Object[tokenValuePairs.length / (Integer.reverse(1 << 30))];
        int pos = 0 >>> 174 | 0 << ~174 + 1;
        // The start is 2^15 >>> 15 = 1 (the left shift by 17 overflows to 0), so values come from
        // indices 1, 3, 5 and so on across both lists, in the same order as their tokens.
        for (int i = 32768 >>> 47 | 32768 << ~47 + 1; i < tokenValuePairs.length; i += 2) {
            values[pos++] = tokenValuePairs[i];
        }
        return new SqlQuery(queryBuilder.toString(), values);
    }

    /**
     * Writes every name (even index) into the SQL between fragments, then repeats one fragment
     * once per pair, and returns the odd-indexed values alongside. Example: ("a", 1, "b", 2) lists
     * a and b, appends the repeated fragment twice with one separator, and yields values [1, 2].
     */
    @CheckReturnValue
    public static SqlQuery formatNamed(String sql, Object... namedValuePairs) {
        // Integer.reverse(2^30) is 2, so an odd count such as three arguments throws before any
        // text is built.
        if ((namedValuePairs.length % Integer.reverse(1073741824)) != 0) {
            throw new IllegalArgumentException(linkString13(Integer.reverse(-1342177280), Long.reverse(-5578681809620923422L)));
        }

        // Holds the argument count, not the number of pairs; the loops below step or divide by 2
        // to get per-pair behaviour.
        int providedPairs = namedValuePairs.length;
        StringBuilder queryBuilder = new StringBuilder();
        // The caller's sql is inserted unchanged between the fragments from slots 14 and 15.
        queryBuilder.append(linkString15(Integer.reverse(1879048192), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L))).append(sql).append(linkString14(Integer.reverse(-268435456), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L)));
        // Starts at 0 and steps by 2, so only names are appended in this loop.
        for (int i = 0 >>> 109 | 0 << ~109 + 1; i < providedPairs; i += (Integer.reverse(1 << 30))) {
            if (i != 0) {
                // The slot 16 separator (2^17 >>> 13 = 16) sits between names only.
                queryBuilder.append(linkString16((131072 >>> 109 | 131072 << -109) & ~0, Long.reverse(-5578681809620923422L)));
            }
            // Both the mask and Integer.reverse(0x88000000) work out to slot 17, and 1152 >>> 6
            // gives slot 18; these two fragments wrap each name, and a null name prints as null.
            queryBuilder.append(linkString18((Integer.reverse(-2013265920)) & ((-1 >>> 131 | -1 << -131) & ~0), Long.reverse(-5578681809620923422L))).append(namedValuePairs[i]).append(linkString17((1152 >>> 38 | 1152 << ~38 + 1) & ~0, Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L)));
        }
        // The slot 19 fragment closes the name list and is appended even when there are no pairs.
        queryBuilder.append(linkString19(Integer.reverse(-939524096), Long.reverse(-5578681809620923422L)));
        // Runs length / 2 times (8192 >>> 12 = 2; the other shift overflows to 0), so the fragment
        // below appears once per pair and no argument is read here.
        for (int i = 0 >>> 174 | 0 << -174; i < providedPairs / (8192 >>> 76 | 8192 << -76); ++i) {
            if (i != 0) {
                // The slot 20 separator goes between repetitions, so two pairs produce one
                // separator.
                queryBuilder.append(linkString20(Integer.reverse(671088640), Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L)));
            }
            // Always the slot 21 fragment, independent of the name or value at that position.
            queryBuilder.append(linkString21((22020096 >>> 180 | 22020096 << -180) & ~0, Long.reverse(1915307970323581922L) ^ Long.reverse(-6341068275337658368L)));
        }
        // 2816 >>> 7 is 22 and the mask works out to -1, so this is the closing fragment from slot
        // 22, the last of the 23 slots.
        queryBuilder.append(linkString22((2816 >>> 71 | 2816 << -71) & ((-1 >>> 174 | -1 << ~174 + 1) & ~0), Long.reverse(-5578681809620923422L)));
        // The divisor is 2^23 >>> 22 = 2 (the left shift by 10 overflows), one cell per pair.
        Object[] values = new Object[namedValuePairs.length / (8388608 >>> 246 | 8388608 << -246)];
        int pos = 0 >>> 174 | 0 << -174;
        // Starts at 2^24 >>> 24 = 1, so only odd-indexed arguments are copied, giving [1, 2] for
        // ("a", 1, "b", 2).
        for (int i = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0; i < namedValuePairs.length; i += 2) {
            values[pos++] = namedValuePairs[i];
        }

        return new SqlQuery(queryBuilder.toString(), values);
    }

    /**
     * Call-site target that returns the plaintext of one slot. On a cache miss it turns the mixed
     * key into 8 key bytes, Base64-decodes the slot's ciphertext, decrypts it and stores the UTF-8
     * text, so later calls for that slot skip the cipher. An index outside 0..22 throws
     * ArrayIndexOutOfBoundsException, and the declared checked exceptions reach linkString callers
     * unwrapped through pass.
     */
    private static String a(int index, long dk) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mixing runs before the cache check, but the key only matters on the first call for a
        // slot; a cached slot is returned whatever key is passed.
        dk = dk ^ 0x15L ^ 0x6f2c31d6b4e73a4L;
        // The check is not synchronized, so two threads missing together both decrypt, and each
        // writes the same deterministic string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (30 + 39), (byte) (19 + 64), (byte) (8 + 39), (byte) (51 + 16), 66, (byte) (62 + 5), (byte) (46 + 1), (byte) (74 + 6), 75, (byte) (26 + 41), (byte) (24 + 59), (byte) (26 + 27), (byte) (58 + 22), (byte) (41 + 56), (byte) (32 + 68), (byte) (50 + 50), (byte) (101 + 4), (byte) (74 + 36), (byte) (84 + 19)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (3 + 66), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d6\u08cd\u08d1\u08d1\u08b5\u08af\u08dd\u08e4\u08c6\u08e4\u08b4", (byte) 73, 70));
            }
            // DESKeySpec reads the first 8 bytes of its array, so the 64-bit key is split into
            // exactly 8 bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dk >>> 56);
            // The start is 2^15 >>> 15 = 1 (the left shift by 17 overflows), so the loop fills
            // bytes 1 to 7 after byte 0. Shifting left by 8 * i and then right by 56 isolates byte
            // i from the top: dk 0x0102030405060708 gives 1, 2, 3 up to 8.
            for (int i = 32768 >>> 47 | 32768 << -47; i < 8; ++i) {
                keyBytes[i] = (byte) (dk << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and ~-9 is 8, giving an 8-byte IV array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[~-9]));
            // Decoding happens only on first use, so a malformed entry throws
            // IllegalArgumentException when that slot is first requested, not at class load.
            byte[] bytes = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(bytes);
            // Stored only after doFinal succeeds, so a failed decryption leaves the slot null and
            // the next call tries again.
            decodedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that binds every string call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // Receives a Lookup, a call-site name and the requested type from site(); the name appears
        // only in the failure message, so every slot binds to the same target method.
        try {
            // The descriptor is resolved against this class's loader; a parse failure or a failed
            // findStatic lands in the catch below.
            MethodHandle handle = lookup.findStatic(ChatMessages.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c", (byte) 93, 67), ChatMessages.class.getClassLoader()));
            // asType adapts the handle to the requested type, which site() then compares with
            // stringType(); a mismatch that asType cannot bridge throws here instead.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception ex) {
            // Keeps ex as the cause and appends the call-site name and its type to the message.
            throw new RuntimeException(StringDecoder7.B("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u050a\u0501\u0505\u0505\u04e9\u04e3\u0511\u0518\u04fa\u0518\u04e8\u018f", (byte) 93, 66) + name + StringDecoder7.B("\u0173", (byte) 93, 66) + methodType.toString(), ex);
        }
    }

    /**
     * Fills encodedStrings during class initialization, before any formatting call can reach a. It
     * also sets up a decrypt-mode cipher from its own seed, laying out the key bytes the same way
     * a does.
     */
    private static void initStrings() {
        try {
            long seed = 5174980539061447000L;
            long dk = seed ^ 0x6f2c31d6b4e73a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (35 + 48), (byte) (3 + 44), (byte) (4 + 63), (byte) (53 + 13), (byte) (28 + 39), (byte) (30 + 17), (byte) (73 + 7), (byte) (22 + 53), (byte) (38 + 29), (byte) (77 + 6), (byte) (11 + 42), (byte) (6 + 74), (byte) (62 + 35), (byte) (35 + 65), (byte) (43 + 57), (byte) (71 + 34), (byte) (19 + 91), (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64), (byte) (57 + 26)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dk >>> 56);
            // Same big-endian split as in a: byte i holds bits 63 - 8i down to 56 - 8i of dk.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (dk << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop visits index 0 alone and the first switch branch assigns
            // every slot from 0 to 22.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0 -> {
                        // Each slot holds whatever StringDecoder7 returns for its arguments, and a
                        // later Base64-decodes it; identical arguments, as in slots 4, 5 and 18,
                        // store identical text.
                        encodedStrings[0] = StringDecoder7.B("\u010d\u0106\u0134\u0135\u013d\u0117\u0122\u0101\u0125\u011d\u0111\u0140\u0112\u0123\u0127\u0139\u0104\u014c\u010b\u0129\u0107\u0139\u0125\u0144\u0155\u0123\u0116\u0116\u0122\u014a\u0137\u0135\u012d\u0132\u015b\u014d\u0159\u0135\u0162\u011f\u0135\u011f\u0121\u012b", (byte) 34, 66);
                        encodedStrings[1] = StringDecoder7.C("\u0474\u046f\u0469\u0484\u0496\u0485\u045a\u044d\u046b\u0493\u046b\u047c\u0457\u0474\u0475\u049e\u0485\u0475\u049c\u0498\u0470\u0481\u046e\u046f", (byte) 34, 67);
                        encodedStrings[2] = StringDecoder7.E("\u0535\u0543\u0524\u052c\u052d\u052c\u055c\u0548\u0535\u0533\u0518\u0526", (byte) 34, 69);
                        encodedStrings[3] = StringDecoder7.C("\u0460\u0466\u047f\u0481\u0472\u0472\u044c\u0464\u049c\u0454\u0494\u0463", (byte) 34, 67);
                        encodedStrings[4] = StringDecoder7.A("\u0109\u0137\u0118\u010a\u010b\u00fd\u0120\u0142\u011e\u0119\u0126\u010b", (byte) 34, 65);
                        encodedStrings[5] = StringDecoder7.A("\u0109\u0137\u0118\u010a\u010b\u00fd\u0120\u0142\u011e\u0119\u0126\u010b", (byte) 34, 65);
                        encodedStrings[6] = StringDecoder7.F("\u0532\u0523\u052f\u0554\u0544\u052b\u054c\u051b\u0553\u0535\u055f\u0526", (byte) 34, 70);
                        encodedStrings[7] = StringDecoder7.B("\u00f5\u012c\u012e\u011f\u013c\u010f\u013b\u0102\u0141\u0137\u010e\u010b", (byte) 34, 66);
                        encodedStrings[8] = StringDecoder7.B("\u00f5\u00fb\u00fc\u0132\u00fb\u0133\u013a\u013d\u00f6\u0119\u011a\u010b", (byte) 34, 66);
                        encodedStrings[9] = StringDecoder7.F("\u0524\u0552\u0533\u0525\u0526\u0518\u053b\u055d\u0539\u0534\u0541\u0526", (byte) 34, 70);
                        encodedStrings[10] = StringDecoder7.E("\u0524\u0552\u0533\u0525\u0526\u0518\u053b\u055d\u0539\u0534\u0541\u0526", (byte) 34, 69);
                        encodedStrings[11] = StringDecoder7.D("\u046f\u0460\u046c\u0491\u0481\u0468\u0489\u0458\u0490\u0472\u049c\u0463", (byte) 34, 68);
                        encodedStrings[12] = StringDecoder7.C("\u0480\u048f\u045e\u0470\u0463\u044b\u0478\u0458\u0468\u049d\u0490\u0463", (byte) 34, 67);
                        encodedStrings[13] = StringDecoder7.C("\u0465\u045e\u048c\u048d\u0495\u046f\u047a\u0459\u047d\u0475\u0469\u0498\u046a\u047b\u047f\u0491\u045c\u04a4\u0463\u0481\u045f\u0491\u047d\u049c\u04ad\u047b\u046e\u046e\u047a\u04a2\u048f\u048d\u0485\u048a\u04b3\u04a5\u04b1\u048d\u04ba\u0477\u048d\u0477\u0479\u0483", (byte) 34, 67);
                        encodedStrings[14] = StringDecoder7.F("\u0522\u050a\u054a\u0538\u0534\u050e\u0546\u052a\u0529\u051a\u054c\u0537\u053e\u0516\u0533\u0520\u0521\u055a\u053e\u055f\u0568\u0534\u0531\u0532", (byte) 34, 70);
                        encodedStrings[15] = StringDecoder7.E("\u0517\u0554\u0522\u0516\u052f\u0552\u0552\u052f\u0560\u055b\u052d\u0526", (byte) 34, 69);
                        encodedStrings[16] = StringDecoder7.B("\u0108\u010e\u0127\u0129\u011a\u011a\u00f4\u010c\u0144\u00fc\u013c\u010b", (byte) 34, 66);
                        encodedStrings[17] = StringDecoder7.F("\u0524\u0552\u0533\u0525\u0526\u0518\u053b\u055d\u0539\u0534\u0541\u0526", (byte) 34, 70);
                        encodedStrings[18] = StringDecoder7.A("\u0109\u0137\u0118\u010a\u010b\u00fd\u0120\u0142\u011e\u0119\u0126\u010b", (byte) 34, 65);
                        encodedStrings[19] = StringDecoder7.D("\u048d\u044f\u046b\u0482\u0489\u0474\u049a\u0490\u0475\u045b\u0474\u049a\u0488\u049c\u046b\u0483\u045f\u0478\u0474\u0494\u0495\u0497\u046e\u046f", (byte) 34, 68);
                        encodedStrings[20] = StringDecoder7.E("\u0523\u0529\u0542\u0544\u0535\u0535\u050f\u0527\u055f\u0517\u0557\u0526", (byte) 34, 69);
                        encodedStrings[21] = StringDecoder7.B("\u00f8\u013c\u013d\u012c\u011f\u012d\u0122\u0124\u0117\u0142\u010e\u010b", (byte) 34, 66);
                        encodedStrings[22] = StringDecoder7.D("\u0474\u0451\u046b\u0489\u048f\u0472\u0471\u0479\u046d\u0465\u0459\u0463", (byte) 34, 68);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.A("\u010d\u0106\u0134\u0135\u013d\u0117\u0122\u0101\u0125\u011d\u0111\u0140\u0112\u0123\u0127\u0139\u0104\u014c\u010b\u0129\u0107\u0139\u0125\u0144\u0155\u0123\u0116\u0116\u0122\u014a\u0137\u0135\u0112\u015d\u0127\u012b\u0119\u0152\u012a\u0122\u011b\u0139\u0146\u012b", (byte) 34, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0537\u0532\u052c\u0547\u0559\u0548\u051d\u0510\u052e\u0556\u052e\u052c\u0554\u0553\u0533\u051c\u0523\u0568\u0531\u0535\u0539\u055a\u0531\u0532", (byte) 34, 69);
                        encodedStrings[2] = StringDecoder7.C("\u047c\u0485\u0467\u0486\u0469\u0455\u0479\u0469\u047a\u0454\u0486\u0497\u047c\u047b\u047d\u0476\u0462\u045b\u047b\u0472\u0491\u0481\u046e\u046f", (byte) 34, 67);
                        encodedStrings[3] = StringDecoder7.D("\u0468\u0470\u0452\u0497\u0453\u0466\u0489\u046e\u0476\u047c\u047e\u0463", (byte) 34, 68);
                        encodedStrings[4] = StringDecoder7.F("\u0529\u050f\u052c\u055b\u052e\u053d\u0532\u0557\u051f\u0550\u0518\u0526", (byte) 34, 70);
                        encodedStrings[5] = StringDecoder7.A("\u0112\u0133\u00fb\u0119\u00f2\u0118\u0132\u0103\u0103\u0112\u0140\u010b", (byte) 34, 65);
                        encodedStrings[6] = StringDecoder7.D("\u045d\u0493\u0469\u0470\u0470\u0474\u0498\u0486\u0475\u0459\u0498\u0463", (byte) 34, 68);
                        encodedStrings[7] = StringDecoder7.E("\u052b\u0530\u0518\u0525\u054f\u0535\u054d\u052a\u0550\u053b\u055b\u053d\u0560\u0543\u0561\u0530\u0568\u0566\u0562\u055f\u0540\u0544\u0531\u0532", (byte) 34, 69);
                        encodedStrings[8] = StringDecoder7.B("\u0116\u0106\u010f\u010d\u0116\u012c\u0121\u012c\u0142\u0101\u011a\u010b", (byte) 34, 66);
                        encodedStrings[9] = StringDecoder7.E("\u0517\u052f\u0550\u0535\u0514\u055d\u0556\u051a\u0557\u0528\u0553\u0526", (byte) 34, 69);
                        encodedStrings[10] = StringDecoder7.D("\u0491\u0485\u0493\u0463\u044a\u0497\u0455\u0468\u0491\u0498\u0455\u0463", (byte) 34, 68);
                        encodedStrings[11] = StringDecoder7.D("\u045f\u0484\u045e\u046e\u0451\u0468\u048f\u048c\u0496\u045a\u0468\u046f\u047e\u046f\u048f\u047a\u0480\u0496\u0470\u0460\u0475\u0497\u046e\u046f", (byte) 34, 68);
                        encodedStrings[12] = StringDecoder7.B("\u0134\u013d\u0127\u0110\u0138\u0112\u0131\u011c\u0122\u0124\u010e\u010b", (byte) 34, 66);
                        encodedStrings[13] = StringDecoder7.F("\u0528\u0521\u054f\u0550\u0558\u0532\u053d\u051c\u0540\u0538\u052c\u055b\u052d\u053e\u0542\u0554\u051f\u0567\u0526\u0544\u0522\u0554\u0540\u055f\u0570\u053e\u0531\u0531\u053d\u0565\u0552\u0550\u0564\u0553\u0552\u0571\u055a\u0578\u0550\u0535\u057c\u054b\u057f\u0546", (byte) 34, 70);
                        encodedStrings[14] = StringDecoder7.D("\u045f\u0447\u0487\u0475\u0471\u044b\u0483\u0467\u0466\u0457\u0489\u049a\u0490\u0489\u049f\u0455\u04a3\u049f\u0491\u0492\u047f\u0480\u049c\u04aa\u048a\u0484\u04af\u049a\u049d\u0489\u0485\u04a1", (byte) 34, 68);
                        encodedStrings[15] = StringDecoder7.E("\u0520\u0536\u0554\u054e\u0519\u0555\u0555\u0558\u054e\u051a\u0520\u0526", (byte) 34, 69);
                        encodedStrings[16] = StringDecoder7.A("\u0119\u010f\u00fc\u0132\u00fd\u011f\u013a\u011c\u010d\u0113\u011e\u010b", (byte) 34, 65);
                        encodedStrings[17] = StringDecoder7.A("\u0125\u0119\u013b\u0114\u0113\u010a\u0113\u0131\u0120\u0133\u0144\u010b", (byte) 34, 65);
                        encodedStrings[18] = StringDecoder7.E("\u0548\u054e\u0531\u0524\u0543\u0519\u051c\u0553\u0536\u0516\u0553\u0526", (byte) 34, 69);
                        encodedStrings[19] = StringDecoder7.A("\u0135\u00f7\u0113\u012a\u0131\u011c\u0142\u0138\u011d\u0103\u011a\u011d\u0144\u0148\u0114\u0128\u013b\u0142\u010d\u013c\u012d\u0129\u0116\u0117", (byte) 34, 65);
                        encodedStrings[20] = StringDecoder7.F("\u0547\u050a\u0547\u055a\u052a\u052a\u0546\u0527\u0516\u0540\u0541\u0526", (byte) 34, 70);
                        encodedStrings[21] = StringDecoder7.D("\u0461\u0472\u0467\u0460\u0463\u0458\u0458\u0491\u0456\u0473\u046a\u0463", (byte) 34, 68);
                        encodedStrings[22] = StringDecoder7.A("\u0117\u012d\u0110\u00f6\u0121\u00fb\u013c\u0143\u012e\u0132\u0112\u010b", (byte) 34, 65);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.B("\u0126\u0133\u0112\u00f7\u00f2\u0132\u0100\u0121\u0112\u0124\u0101\u010b", (byte) 34, 66);
                    case 4 -> encodedStrings[0] = StringDecoder7.D("\u0486\u0476\u0456\u0498\u0452\u044f\u046b\u046e\u0485\u045b\u049a\u049c\u0457\u046d\u0454\u049c\u047e\u047a\u0495\u0464\u0491\u04a5\u0479\u0488\u0489\u048a\u0464\u049c\u0483\u0487\u0493\u048e", (byte) 34, 68);
                    default -> {
                    }
                }
            }
        } catch (Throwable t) { throw rethrow(t); }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
        // exception such as one from the crypto calls leaves initStrings unwrapped; thrown from
        // the static initializer it surfaces as ExceptionInInitializerError.
        throw (T) t;
    }

    /**
     * Fetches a string through a call site linked on first use and cached in cells slot 0.
     * Whatever wins the compare-and-set in keep is reused, including a stored LinkageError, which
     * every later call rethrows instead of retrying. invokeExact needs the target type to be
     * exactly (int, long) returning String, which site() has already checked.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // bootstrapHandle() is called inside this try, so a failure to resolve the
                // bootstrap is also caught here and cached for this slot.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // Exceptions raised by the target, checked ones included, propagate through pass
            // without wrapping.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Resolves the handle to c once and caches it in cells slot 1, shared by all 23 wrappers; a
     * ReflectiveOperationException is converted by failure and cached, so get() rethrows it on
     * every later use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatMessages.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }

    /**
     * The (int, long) to String shape of a; it is both the requested call-site type and the type
     * site() checks against.
     */
    private static MethodType stringType() { return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class}); }

    /**
     * Same pattern as linkString0 in cache slot 2. Each linkStringN uses slot N + 1, because slot
     * 1 holds the bootstrap handle.
     */
    private static String linkString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                // The wrapper does not choose which string slot is read; that comes from the index
                // argument, and formatIndexed passes 2 here.
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Uses the same call-site name as linkString0 but its own cache slot 14, so the two sites are
     * linked and cached independently.
     */
    private static String linkString13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString15(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString16(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString17(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString18(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString19(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString20(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String linkString21(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Cache slot 23 is the last index of the 24-cell array, so a further wrapper would need cells
     * to grow.
     */
    private static String linkString22(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    /**
     * Immutable holder for either a resolved value (a CallSite or the bootstrap MethodHandle) or
     * the LinkageError met while resolving it, plus the shared table of one holder per slot.
     */
    private static final class CallSiteLinkage {

        /**
         * Twenty-four cells: slot 0 and slots 2 to 23 for the string wrappers, slot 1 for the
         * bootstrap handle. Each cell goes from null to a holder once and is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        /**
         * Non-null only for a failed linkage, in which case the wrappers store a null value beside
         * it.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new holder only if the slot is still empty and returns whatever the slot
         * holds afterwards, so threads racing on first use all get the first holder stored and a
         * losing thread's freshly built call site is dropped.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(slot, null, linkage);
            return cells.get(slot);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed to link stays failed
         * for the life of the class.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type at arguments[2]; anything else becomes a
         * BootstrapMethodError, a LinkageError the wrappers cache.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite) result).getTarget().type()).equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle for the class in arguments[2]; the generic invoke casts or unboxes the
         * result to that class, and a failed conversion ends up as BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // The shape check runs before the bootstrap is invoked, so a handle with fewer
                // than two parameters or without a leading Lookup is never executed.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError: a LinkageError cause is
         * returned as is; otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and any other type gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) return (LinkageError) cause;

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when there is one, else the exception itself; a bare
            // NoSuchMethodException yields a NoSuchMethodError whose cause is that exception.
            error.initCause(cause == null ? e : cause);
            return error;
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
