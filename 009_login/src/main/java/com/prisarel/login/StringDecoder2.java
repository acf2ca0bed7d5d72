/*
 * Builds parameterised query text and a matching value array from interleaved key/value arguments,
 * taking each literal text fragment from a lazily filled, cipher-backed string table. The two
 * public builders call small accessor methods, one per fragment. Each accessor links a call site
 * through a cached bootstrap handle and invokes it with an index and a long. That call reaches the
 * decrypting method, which turns the long into key bytes, decrypts and Base64-decodes one entry of
 * encryptedStrings, and caches the result. The static initializer must fill encryptedStrings
 * before any fragment is requested, and every linked site and handle is stored once in a shared
 * atomic array.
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

public class StringDecoder2 {

    // The shift pairs below are bit rotations of the given constants.
    private static int argCountMask = (0 >>> 122 | 0 << -122) & ~0;

    /**
     * The long fields are passed to the fragment accessors either alone or XORed in pairs, such as
     * cipherKey ^ keyLongP, and the int fields alone or ANDed in pairs. Each accessor forwards
     * them unchanged as the index and key2 arguments of the decrypting method, so editing one
     * field changes which table entry is read or which key decrypts it.
     */
    private static long keyLongD = Long.reverse(4806120223534665427L);
    private static int context = 8388608 >>> 86 | 8388608 << ~86 + 1;

    private static int encodedStrings2 = Integer.reverse(Integer.MIN_VALUE);
    private static long keyLongG = Long.reverse(4806120223534665427L);
    private static int keyIntH = 32 >>> 68 | 32 << -68;

    private static int keyLongI = -1 >>> 182 | -1 << ~182 + 1;

    private static long keyIntJ = Long.reverse(4806120223534665427L);
    private static int keyLongK = Integer.reverse(0);
    private static int keyLongL = (393216 >>> 241 | 393216 << ~241 + 1) & ~0;

    private static long attributes = Long.reverse(4806120223534665427L);
    private static int keyLongN = Integer.reverse(536870912);
    private static long cipherKey = Long.reverse(4950235411610521299L);
    private static long keyLongP = Long.reverse(432345564227567616L);
    private static int keyLongQ = (1280 >>> 40 | 1280 << -40) & ~0;

    private static long handleArrayLength = Long.reverse(4806120223534665427L);
    private static int keyIntS = Integer.reverse(1610612736);
    private static long keyIntT = Long.reverse(4806120223534665427L);
    private static int siteArrayLength = Integer.reverse(-536870912);

    private static long keyIntV = Long.reverse(4950235411610521299L);
    private static long keyIntW = Long.reverse(432345564227567616L);
    private static int keyLongX = Integer.reverse(268435456);

    private static long keyLongY = Long.reverse(4806120223534665427L);
    private static int keyIntZ = (301989888 >>> 153 | 301989888 << ~153 + 1) & ~0;

    private static int plugin = Integer.reverse(-1);

    private static long keyLongAb = Long.reverse(4806120223534665427L);
    private static int keyLongAc = -1610612736 >>> 252 | -1610612736 << -252;
    private static long keyIntAd = Long.reverse(4950235411610521299L);
    private static long keyIntAe = Long.reverse(432345564227567616L);
    private static int keyLongAf = -2147483643 >>> 223 | -2147483643 << ~223 + 1;

    private static long keyIntAg = Long.reverse(4950235411610521299L);
    private static long keyIntAh = Long.reverse(432345564227567616L);
    private static int keyIntAi = Integer.reverse(805306368);

    private static long keyIntAj = Long.reverse(4950235411610521299L);
    private static long keyLongAk = Long.reverse(432345564227567616L);
    private static int valueStepDivisor = 32768 >>> 142 | 32768 << -142;

    private static int plainStartIndex = Integer.reverse(0);
    private static int plainBeginOffset = (4096 >>> 204 | 4096 << -204) & ~0;
    private static int argCountStep = Integer.reverse(0x40000000);
    private static int argCountStepAlt = Integer.reverse(1073741824);
    private static int keyIntAp = (851968 >>> 112 | 851968 << -112) & ~0;
    private static int keyIntAq = Integer.reverse(-1);

    private static long seedAr = Long.reverse(4806120223534665427L);
    private static int seedAs = Integer.reverse(1879048192);
    private static long keyLongAt = Long.reverse(4806120223534665427L);
    private static int keyIntAu = Integer.reverse(-268435456);
    private static int keyIntAv = -1 >>> 54 | -1 << ~54 + 1;

    private static long keyLongAw = Long.reverse(4806120223534665427L);
    private static int plainLoopStart = Integer.reverse(0);
    private static int keyIntAy = Integer.reverse(134217728);

    private static long keyLongAz = Long.reverse(4806120223534665427L);
    private static int keyIntBa = (136 >>> 195 | 136 << ~195 + 1) & ~0;

    private static long keyLongBb = Long.reverse(4806120223534665427L);
    private static int maskBc = Integer.reverse(1207959552);
    private static long keyLongBd = Long.reverse(4950235411610521299L);
    private static long keyLongBe = Long.reverse(432345564227567616L);
    private static int keyIntBf = 318767104 >>> 152 | 318767104 << ~152 + 1;

    private static long keyLongBg = Long.reverse(4950235411610521299L);
    private static long keyLongBh = Long.reverse(432345564227567616L);
    private static int separatorStart = Integer.reverse(0);
    private static int separatorDivisor = 536870912 >>> 60 | 536870912 << ~60 + 1;
    private static int keyIntBk = Integer.reverse(671088640);

    private static int keyIntBl = -1 >>> 68 | -1 << ~68 + 1;
    private static long keyLongBm = Long.reverse(4806120223534665427L);
    private static int keyIntBn = Integer.reverse(-1476395008);
    private static int seedBo = Integer.reverse(-1);
    private static long maskBp = Long.reverse(4806120223534665427L);
    private static int keyIntBq = Integer.reverse(1744830464);
    private static long seedBr = Long.reverse(4950235411610521299L);
    private static long seedBs = Long.reverse(432345564227567616L);
    private static int valueArrayDivisor = (1024 >>> 201 | 1024 << ~201 + 1) & ~0;
    private static int valueIndexStart = Integer.reverse(0);
    private static int valueLoopStart = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedArraySize = 12058624 >>> 243 | 12058624 << -243;
    private static int decryptedArraySize = (94208 >>> 108 | 94208 << -108) & ~0;
    /**
     * Cache of decrypted fragments, indexed the same way as encryptedStrings; a null slot means
     * that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per fragment, filled once by initEncryptedStrings and read by the
     * decrypting method at the same index.
     */
    private static String[] encryptedStrings;
    /**
     * Set at the start of initEncryptedStrings and XORed there with the same constant that the
     * decrypting method applies to its key argument.
     */
    private static long encryptionSeed;

    static {
        // The cache is sized by encryptedArraySize and the ciphertext table by decryptedArraySize,
        // so any index used for decryption must be in range for both arrays.
        decryptedStrings = new String[encryptedArraySize];
        encryptedStrings = new String[decryptedArraySize];
        // This must run after both arrays are allocated, because it writes straight into
        // encryptedStrings; any fragment lookup made before it completes would read null
        // ciphertext.
        initEncryptedStrings();
    }

    /**
     * Builds a QueryStatement from one SQL fragment and a flat list of alternating keys and
     * values. The text is a prefix, the given sql, a key section with each key wrapped in open and
     * close fragments, a middle fragment, one value placeholder fragment per pair, and an end
     * fragment. The values go into a separate array in pair order. For example, if plainLoopStart
     * is 0 and valueLoopStart is 1, the arguments (k1, v1, k2, v2) put k1 and k2 into the text and
     * produce the values {v1, v2}.
     */
    @CheckReturnValue
    public static QueryStatement format(String sql, Object... orderedArgs) {
        // orderedArgs.length must be a multiple of argCountStepAlt
        if (orderedArgs.length % argCountStepAlt != 0) {
            throw new IllegalArgumentException(formatOddLengthMessage(keyIntAp & keyIntAq, seedAr));
        }

        // Each fragment accessor is called anew for every piece appended, but after the first call
        // the decrypted text comes from the decryptedStrings cache.
        StringBuilder argsBuilder = new StringBuilder();
        argsBuilder.append(formatBeforeStartText(seedAs, keyLongAt)).append(sql)
                .append(formatAfterStartText(keyIntAu & keyIntAv, keyLongAw));
        // Walks the key positions two at a time, so it reads only the positions of one parity,
        // starting at plainLoopStart.
        for (int i = plainLoopStart; i < orderedArgs.length; i += 2) {
            // The separator goes before every key except the one at position 0, so this check
            // yields exactly one separator between keys only when the loop starts at 0.
            if (i != 0) {
                argsBuilder.append(formatKeySeparator(keyIntAy, keyLongAz));
            }
            argsBuilder.append(formatKeyOpen(keyIntBa, keyLongBb)).append(orderedArgs[i]).append(formatKeyClose(maskBc, keyLongBd ^ keyLongBe));
        }
        argsBuilder.append(formatBetweenGroupsText(keyIntBf, keyLongBg ^ keyLongBh));
        // Runs once per pair, counted as orderedArgs.length / separatorDivisor. Only a fixed
        // placeholder fragment is appended, and no argument value enters the text itself.
        for (int i = separatorStart; i < orderedArgs.length / separatorDivisor; i++) {
            if (i != 0) {
                argsBuilder.append(formatValueSeparator(keyIntBk & keyIntBl, keyLongBm));
            }
            argsBuilder.append(formatValueText(keyIntBn & seedBo, maskBp));
        }
        argsBuilder.append(formatEndText(keyIntBq, seedBr ^ seedBs));

        // x counts filled slots in values, while i steps over the value positions of the
        // interleaved list; x advances by one for each step of two in i.
        int x = valueIndexStart;
        Object[] values = new Object[orderedArgs.length / valueArrayDivisor];
        for (int i = valueLoopStart; i < orderedArgs.length; i += 2) {
            values[x++] = orderedArgs[i];
        }

        // The text and the values array are handed over together, so their order must match the
        // placeholders appended above.
        return new QueryStatement(argsBuilder.toString(), values);
    }

    /**
     * Builds a QueryStatement from a start fragment, an end fragment and a flat key/value list
     * split into a leading and a trailing group. The split point, sqlSize, is computed from
     * startIndex. Each key in either group is wrapped in open, close and suffix fragments, the two
     * groups are joined by a middle fragment, and all values are gathered into one array in
     * argument order.
     */
    @CheckReturnValue
    public static QueryStatement formatWithIndex(String start, int startIndex, String end, Object... args) {
        // Rejects argument lists whose length is not a multiple of argCountStep before any text is
        // built, so an unmatched key never reaches the loops.
        if (args.length % argCountStep != 0) {
            throw new IllegalArgumentException(oddLengthMessage(argCountMask, keyLongD));
        }

        // Marks where the trailing group starts: startIndex entries of width context are taken
        // from the end of the list. For example, with six arguments, startIndex 1 and a context of
        // 2, sqlSize is 4, so positions 0 and 2 form the leading keys and position 4 the trailing
        // key.
        int sqlSize = args.length - startIndex * context;
        StringBuilder argsBuilder = new StringBuilder();
        argsBuilder.append(beforeStartText(encodedStrings2, keyLongG)).append(start)
                .append(afterStartText(keyIntH & keyLongI, keyIntJ));
        // The leading group runs from keyLongK up to sqlSize in steps of two. It is empty when
        // sqlSize is not above that start.
        for (int i = keyLongK; i < sqlSize; i += 2) {
            if (i != 0) {
                argsBuilder.append(leadingKeySeparator(keyLongL, attributes));
            }
            argsBuilder.append(leadingKeyOpen(keyLongN, cipherKey ^ keyLongP)).append(args[i]).append(leadingKeyClose(keyLongQ, handleArrayLength))
                    .append(leadingKeySuffix(keyIntS, keyIntT));
        }
        argsBuilder.append(betweenGroupsText(siteArrayLength, keyIntV ^ keyIntW));
        // The trailing group starts exactly at sqlSize, so for its keys to line up with the
        // leading ones, sqlSize must have the same parity as the leading start.
        for (int i = sqlSize; i < args.length; i += 2) {
            // Compares with sqlSize rather than 0 because this group does not start at 0, so the
            // first trailing key gets no separator.
            if (i > sqlSize) {
                argsBuilder.append(trailingKeySeparator(keyLongX, keyLongY));
            }
            argsBuilder.append(trailingKeyOpen(keyIntZ & plugin, keyLongAb)).append(args[i]).append(trailingKeyClose(keyLongAc, keyIntAd ^ keyIntAe)).append(trailingKeySuffix(keyLongAf, keyIntAg ^ keyIntAh));
        }
        // The caller's end text is appended after the last fragment without any separator.
        argsBuilder.append(beforeEndText(keyIntAi, keyIntAj ^ keyLongAk)).append(end);

        int x = plainStartIndex;
        // The values array has one slot per pair. It is filled from every second position starting
        // at plainBeginOffset, across both groups together.
        Object[] values = new Object[args.length / valueStepDivisor];
        for (int i = plainBeginOffset; i < args.length; i += 2) {
            values[x++] = args[i];
        }

        return new QueryStatement(argsBuilder.toString(), values);
    }

    // Bootstrap for the call sites below; binds them to the decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Serves as the bootstrap target for every fragment accessor. It ignores the name it is
        // given when choosing the method, so every site resolves to the same decrypting method,
        // and the name shows up only in the failure message.
        try {
            // The descriptor is resolved with this class's loader, and asType adapts the found
            // handle to the requested type so that the exact invocation in each accessor matches.
            // A MutableCallSite holds the handle.
            return new MutableCallSite(lookup.findStatic(StringDecoder2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoderAlpha.decipher("\u0485\u04a7\u04a9\u0489\u04ad\u04cc\u04c4\u04da\u04c6\u0495\u04d3\u04c9\u04d7\u04d1\u049a\u04bf\u04e1\u04e0\u04d8\u04de\u04d8\u04ad",
                    (byte) 56, 67), StringDecoder2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message
            // carries the requested name and type, which helps to show which site failed to link.
            throw new RuntimeException(StringDecoderBeta.unscramble("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u04b1\u04b6\u04ba\u04b9\u04b8\u04b7\u04ae\u04c5\u04ca\u04ca\u04ca\u04b4\u04c2\u04c5\u04c2\u0149",
                    (byte) 56, 66) + name
                    + StringDecoderGamma.decipher("\u0497", (byte) 56, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Decrypts and caches one fragment. The index chooses the slot in both arrays, and key2
     * together with a fixed mask yields the 64-bit key. Callers reach it only through linked call
     * sites, which is why the checked exceptions of the cipher API pass out through the
     * Linkage.pass rethrow.
     */
    private static String a(int index, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Reverses the masking that callers apply. The same second constant is XORed with
        // encryptionSeed in initEncryptedStrings.
        long key = key2 ^ 0x60L ^ 0x2f8faa94a7a794e8L;
        // A non-null slot is returned at once, so the cipher is only built on a first use. Two
        // threads racing on one index may both decrypt it, and each then writes its own result to
        // the slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // If either cipher factory lookup fails, the cause is dropped and only a fresh
                // unchecked exception with a fixed message is thrown.
                throw new RuntimeException(StringDecoderDelta.decode("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u0495\u049a\u049e\u049d\u049c\u049b\u0492\u04a9\u04ae\u04ae\u04ae\u0498\u04a6\u04a9\u04a6",
                        (byte) 42, 65));
            }

            // DESKeySpec reads its key material from these eight bytes, filled most significant
            // byte first from key.
            byte[] raw = new byte[8]; // 8 bytes in longs
            raw[0] = (byte) (key >>> 56);
            // Shifting left by i*8 moves byte i to the top and >>> 56 brings it down. For example,
            // a key of 0x0102030405060708 gives raw = {1, 2, 3, 4, 5, 6, 7, 8}.
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }

            // Each fragment is decrypted with a fresh cipher and the same eight-byte IV, so the
            // same key and ciphertext always give the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // The ciphertext is first Base64-decoded and the plaintext bytes are read as UTF-8.
            // Bad Base64 throws an IllegalArgumentException, and a wrong key usually surfaces as a
            // BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Reading back from the cache means later calls return the same String instance that the
        // first decryption stored.
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings during class initialization. Each entry is produced by a helper in
     * another class from an encoded literal and two small arguments, and the result is the Base64
     * text that the decrypting method later reads at the same index.
     */
    private static void initEncryptedStrings() {
        encryptionSeed = -3786583937734456030L;
        try {
            // Derives a key in the same byte layout as the decrypting method, using the shared XOR
            // constant.
            long key = encryptionSeed ^ 0x2f8faa94a7a794e8L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] raw = new byte[8]; // 8 bytes in longs
            raw[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                raw[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Initialising the cipher here checks early that the provider and the key are usable,
            // because any failure aborts class initialization through rethrow.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));

            // With length fixed at 1, the loop runs once with e equal to 0.
            final int length = 1;
            for (int e = 0; e < length; e++) {
                switch (e) {
                    case 0:
                        // These assignments fix the mapping from index to fragment, so the index
                        // values that the callers pass must keep matching these slot numbers.
                        encryptedStrings[0] = StringDecoderEpsilon.unshift("\u0551\u054d\u054c\u052c\u0555\u0543\u0523\u0557\u0548\u052f\u054e\u054b\u0537\u051b\u0532\u0558\u055f\u0558\u0534\u0555\u0558\u056b\u0549\u056c\u0555\u0559\u0539\u055e\u052f\u053a\u053b\u0562\u055e\u054d\u056b\u0531\u0569\u0544\u0554\u0538\u0555\u0537\u0553\u0544",
                                (byte) 32, 69);
                        encryptedStrings[1] = StringDecoderZeta.unwrap("\u053d\u054d\u0543\u0552\u0545\u0544\u052a\u0548\u055a\u0550\u055e\u0517\u0533\u051b\u054b\u0521\u0530\u0541\u055c\u0561\u0525\u0532\u052f\u0530",
                                (byte) 32, 70);
                        encryptedStrings[2] = StringDecoderBeta.unscramble("\u0124\u0102\u0118\u013b\u0126\u013c\u012b\u0130\u0100\u00f9\u011e\u0107",
                                (byte) 32, 66);
                        encryptedStrings[3] = StringDecoderEta.decode("\u0129\u0135\u0112\u00f3\u012a\u012c\u0136\u011d\u0121\u012f\u013c\u0107",
                                (byte) 32, 65);
                        encryptedStrings[4] = StringDecoderTheta.decipher("\u047a\u045d\u044b\u048f\u0483\u0472\u047c\u0476\u048a\u0475\u0470\u045d",
                                (byte) 32, 67);
                        encryptedStrings[5] = StringDecoderIota.unshift("\u0541\u0524\u0512\u0556\u054a\u0539\u0543\u053d\u0551\u053c\u0537\u0524",
                                (byte) 32, 69);
                        encryptedStrings[6] = StringDecoderKappa.unwrap("\u0533\u0551\u0556\u0535\u0551\u0531\u0554\u0531\u0558\u053e\u051a\u0524",
                                (byte) 32, 70);
                        encryptedStrings[7] = StringDecoderLambda.unwrap("\u0526\u0554\u0525\u0523\u055a\u054d\u051a\u0529\u052b\u055b\u0559\u0524",
                                (byte) 32, 70);
                        encryptedStrings[8] = StringDecoderMu.unwrap("\u052e\u0554\u052b\u0541\u054f\u055b\u0530\u054f\u054a\u0527\u053b\u0524",
                                (byte) 32, 70);
                        encryptedStrings[9] = StringDecoderNu.decode("\u0124\u0107\u00f5\u0139\u012d\u011c\u0126\u0120\u0134\u011f\u011a\u0107",
                                (byte) 32, 65);
                        encryptedStrings[10] = StringDecoderKappa.decode("\u0124\u0107\u00f5\u0139\u012d\u011c\u0126\u0120\u0134\u011f\u011a\u0107",
                                (byte) 32, 65);
                        encryptedStrings[11] = StringDecoderEta.unscramble("\u0116\u0134\u0139\u0118\u0134\u0114\u0137\u0114\u013b\u0121\u00fd\u0107",
                                (byte) 32, 66);
                        encryptedStrings[12] = StringDecoderXi.unshift("\u0520\u054b\u0554\u0551\u0532\u0534\u0526\u052d\u052a\u053d\u0549\u0524",
                                (byte) 32, 69);
                        encryptedStrings[13] = StringDecoderOmicron.unmask("\u048a\u0486\u0485\u0465\u048e\u047c\u045c\u0490\u0481\u0468\u0487\u0484\u0470\u0454\u046b\u0491\u0498\u0491\u046d\u048e\u0491\u04a4\u0482\u04a5\u048e\u0492\u0472\u0497\u0468\u0473\u0474\u049b\u0497\u0486\u04a4\u046a\u04a2\u047d\u048d\u0471\u048e\u0470\u048c\u047d",
                                (byte) 32, 68);
                        encryptedStrings[14] = StringDecoderPi.unscramble("\u0130\u012d\u013b\u0139\u013b\u0138\u0131\u0107\u012c\u0121\u010e\u0132\u010c\u013c\u011f\u0111\u0146\u0104\u0112\u013b\u0125\u013b\u0112\u0113",
                                (byte) 32, 66);
                        encryptedStrings[15] = StringDecoderAlpha.unmask("\u0477\u0464\u0488\u045f\u0462\u0467\u046a\u046d\u0451\u0495\u044f\u045d",
                                (byte) 32, 68);
                        encryptedStrings[16] = StringDecoderRho.unmask("\u047f\u048b\u0468\u0449\u0480\u0482\u048c\u0473\u0477\u0485\u0492\u045d",
                                (byte) 32, 68);
                        encryptedStrings[17] = StringDecoderSigma.unshift("\u0541\u0524\u0512\u0556\u054a\u0539\u0543\u053d\u0551\u053c\u0537\u0524",
                                (byte) 32, 69);
                        encryptedStrings[18] = StringDecoderGamma.decode("\u0124\u0107\u00f5\u0139\u012d\u011c\u0126\u0120\u0134\u011f\u011a\u0107",
                                (byte) 32, 65);
                        encryptedStrings[19] = StringDecoderTau.unmask("\u048d\u048a\u048a\u047d\u0460\u046f\u0469\u0470\u0477\u0471\u0496\u0468\u0487\u0478\u0492\u048d\u0490\u049d\u046c\u0473\u046c\u04a1\u0468\u0469",
                                (byte) 32, 68);
                        encryptedStrings[20] = StringDecoderRho.unshift("\u0546\u0552\u052f\u0510\u0547\u0549\u0553\u053a\u053e\u054c\u0559\u0524",
                                (byte) 32, 69);
                        encryptedStrings[21] = StringDecoderUpsilon.unscramble("\u0133\u00f9\u00f0\u0104\u0114\u013d\u0126\u0114\u0100\u0101\u00f9\u0107",
                                (byte) 32, 66);
                        encryptedStrings[22] = StringDecoderAlpha.unmask("\u045b\u0458\u0469\u0459\u047b\u0489\u044f\u0450\u046b\u0483\u0474\u045d",
                                (byte) 32, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoderPhi.decode("\u0134\u0130\u012f\u010f\u0138\u0126\u0106\u013a\u012b\u0112\u0131\u012e\u011a\u00fe\u0115\u013b\u0142\u013b\u0117\u0138\u013b\u014e\u012c\u014f\u0138\u013c\u011c\u0141\u0112\u011d\u011e\u0145\u0133\u0151\u0144\u0128\u0116\u012c\u0110\u014e\u0140\u0160\u0158\u0122\u0163\u011e\u0131\u0140\u0160\u013f\u0156\u014c\u0140\u0135\u0132\u0133",
                                (byte) 32, 65);
                        encryptedStrings[1] = StringDecoderBeta.unmask("\u0476\u0486\u047c\u048b\u047e\u047d\u0463\u0481\u0493\u0489\u0498\u048e\u0484\u0495\u0455\u0490\u0499\u0491\u0496\u0479\u045e\u047b\u0468\u0469",
                                (byte) 32, 68);
                        encryptedStrings[2] = StringDecoderLambda.unscramble("\u0102\u0122\u011b\u0139\u00f6\u0111\u010c\u0133\u0109\u011d\u0130\u0116\u0139\u0133\u0122\u011e\u0103\u0148\u0102\u00fd\u0135\u014b\u0112\u0113",
                                (byte) 32, 66);
                        encryptedStrings[3] = StringDecoderLambda.decipher("\u0446\u044b\u0485\u044c\u0463\u046d\u0471\u0455\u0487\u0498\u0453\u045d",
                                (byte) 32, 67);
                        encryptedStrings[4] = StringDecoderGamma.unscramble("\u00f6\u0138\u0133\u013a\u0119\u00f8\u012a\u011a\u0108\u012d\u013c\u0107",
                                (byte) 32, 66);
                        encryptedStrings[5] = StringDecoderChi.unwrap("\u0512\u0537\u0528\u0539\u0521\u053b\u0512\u051c\u0518\u0510\u0551\u0524",
                                (byte) 32, 70);
                        encryptedStrings[6] = StringDecoderTheta.decipher("\u046d\u0462\u048c\u045c\u0488\u045b\u044e\u047d\u0453\u0498\u0468\u045d",
                                (byte) 32, 67);
                        encryptedStrings[7] = StringDecoderChi.decode("\u0108\u010f\u0138\u010a\u0111\u0115\u0116\u0128\u011a\u012a\u013f\u0137\u0104\u0100\u011d\u0103\u0121\u0106\u0120\u0147\u014d\u014b\u0112\u0113",
                                (byte) 32, 65);
                        encryptedStrings[8] = StringDecoderBeta.decipher("\u0447\u0460\u0462\u048f\u0471\u0467\u044c\u0491\u045f\u047f\u0461\u0468\u049b\u048b\u0471\u045b\u048f\u047b\u048b\u0495\u047e\u047b\u0468\u0469",
                                (byte) 32, 67);
                        encryptedStrings[9] = StringDecoderOmicron.unshift("\u0532\u054d\u0529\u0546\u052d\u052c\u0512\u052b\u0539\u055b\u054d\u0524",
                                (byte) 32, 69);
                        encryptedStrings[10] = StringDecoderTheta.unscramble("\u0134\u0103\u00f8\u012a\u0129\u0118\u010f\u00fd\u0134\u013c\u00fd\u0107",
                                (byte) 32, 66);
                        encryptedStrings[11] = StringDecoderPsi.decode("\u012a\u00ef\u0131\u0138\u0129\u012b\u0112\u00fe\u0117\u0112\u0112\u0107",
                                (byte) 32, 65);
                        encryptedStrings[12] = StringDecoderLambda.unscramble("\u0120\u0112\u010e\u0119\u0115\u010f\u0109\u0130\u0119\u0121\u0140\u0107",
                                (byte) 32, 66);
                        encryptedStrings[13] = StringDecoderEta.unshift("\u0551\u054d\u054c\u052c\u0555\u0543\u0523\u0557\u0548\u052f\u054e\u054b\u0537\u051b\u0532\u0558\u055f\u0558\u0534\u0555\u0558\u056b\u0549\u056c\u0555\u0559\u0539\u055e\u052f\u053a\u053b\u0562\u054a\u0531\u0561\u0575\u0566\u0531\u0565\u0533\u057b\u055d\u0536\u0544",
                                (byte) 32, 69);
                        encryptedStrings[14] = StringDecoderMu.unscramble("\u0130\u012d\u013b\u0139\u013b\u0138\u0131\u0107\u012c\u0121\u010e\u011d\u0135\u0116\u0122\u0144\u0105\u0141\u013b\u0140\u014c\u013d\u012e\u0148\u0107\u013a\u0129\u0134\u0149\u0135\u012f\u0120",
                                (byte) 32, 66);
                        encryptedStrings[15] = StringDecoderZeta.unwrap("\u0546\u0520\u052e\u054b\u0531\u0549\u0525\u0551\u0546\u054e\u0527\u0524",
                                (byte) 32, 70);
                        encryptedStrings[16] = StringDecoderSigma.unwrap("\u0514\u054e\u0524\u0512\u0557\u0522\u0518\u053d\u052c\u0516\u053b\u0524",
                                (byte) 32, 70);
                        encryptedStrings[17] = StringDecoderPsi.unshift("\u051f\u0550\u0541\u0540\u0516\u0556\u052f\u0516\u053d\u0519\u0549\u0524",
                                (byte) 32, 69);
                        encryptedStrings[18] = StringDecoderTau.unscramble("\u0108\u0108\u0122\u00f1\u011d\u0107\u00fa\u00ff\u012c\u0109\u0140\u0107",
                                (byte) 32, 66);
                        encryptedStrings[19] = StringDecoderOmega.unshift("\u0554\u0551\u0551\u0544\u0527\u0536\u0530\u0537\u053e\u0538\u055e\u0520\u052d\u0550\u0530\u052e\u051d\u0531\u0540\u0556\u055a\u0542\u052f\u0530",
                                (byte) 32, 69);
                        encryptedStrings[20] = StringDecoderTheta.unshift("\u054d\u0527\u0543\u0515\u0556\u0548\u0519\u0547\u054f\u055c\u053f\u0524",
                                (byte) 32, 69);
                        encryptedStrings[21] = StringDecoderPhi.unwrap("\u0541\u051e\u0521\u052e\u0513\u0535\u054d\u0518\u0533\u0554\u0549\u0524",
                                (byte) 32, 70);
                        encryptedStrings[22] = StringDecoderBeta.unscramble("\u0132\u00f3\u010a\u013a\u0127\u0127\u010b\u00fe\u010a\u010c\u012c\u0107",
                                (byte) 32, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoderDigamma.unscramble("\u0109\u0130\u0124\u0134\u0136\u012f\u00f5\u013e\u012d\u0136\u0140\u013e\u012c\u013b\u012f\u0105\u0111\u013f\u011b\u0124\u012c\u014b\u0112\u0113",
                                (byte) 32, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoderBeta.unmask("\u048b\u0482\u046e\u0462\u0487\u0482\u0485\u0475\u0491\u0456\u048a\u045d",
                                (byte) 32, 68);
                        break;
                    default: break;
                }
            }

        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, so a checked cipher exception escapes the
            // static initializer as itself rather than wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and any throwable, including a checked one, is
     * thrown as it is. The RuntimeException return type only lets callers write throw rethrow(t)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each fragment accessor below follows this pattern with its own cell. It reads the cell,
     * links a call site on first use through the bootstrap handle with its name and the (int,
     * long) String type, stores the site or the link error, and then invokes the site's current
     * target with the given index and key.
     */
    private static String oddLengthMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If another thread fills the cell first, keep returns that thread's entry and
                // this site is discarded.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Storing the error makes every later call rethrow the same LinkageError instead
                // of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to match exactly: an int, a long and a String
            // result. The (String) cast is what gives the call that return type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is passed on unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to the bootstrap method c in cell 1. Every accessor calls this before
     * linking, so cell 1 is filled on the first fragment lookup of any kind.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringDecoder2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError and stored, so
                // they are rethrown the same way as a failure to link.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if lookup failed. Otherwise it returns the same handle to every
        // caller.
        return (MethodHandle) linked.get();
    }

    /**
     * This must match the parameter list of c exactly (Lookup, String, MethodType returning
     * Object), or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type that every site must end up with. Linkage.site compares the target's type against
     * it, and invokeExact in the accessors relies on it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same pattern as oddLengthMessage, using cell 2.
     */
    private static String afterStartText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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

    private static String beforeStartText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    private static String leadingKeySeparator(int index, long key) {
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

    private static String leadingKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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

    private static String leadingKeyClose(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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

    private static String leadingKeyOpen(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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

    private static String betweenGroupsText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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

    private static String trailingKeySeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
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

    private static String trailingKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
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

    private static String trailingKeyClose(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trailingKeyOpen(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String beforeEndText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Reuses the site name of cell 0 but links its own site in cell 14. Because c ignores the name
     * when choosing the method, both sites reach the same decrypting method, and only the index
     * and key arguments decide the text.
     */
    private static String formatOddLengthMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatAfterStartText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatBeforeStartText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatKeySeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatKeyClose(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatKeyOpen(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatBetweenGroupsText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatValueSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatValueText(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String formatEndText(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        /**
         * There are 24 cells: 0 and 2 through 23 hold call sites and 1 holds the bootstrap handle.
         * Each cell is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        /**
         * An entry holds either a linked value or the error from linking it, and get reports
         * whichever one is present.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is null, so the first entry stored wins.
         * Returning the cell's current content gives every racing thread that same winner, even
         * when its own store lost.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a site that failed to link fails again each
         * time it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2], the requested type. Errors pass through as they
         * are, and any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite is reported as a
                // ClassCastException, which the catch below wraps in a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must match exactly, because the accessors call invokeExact on
                // it; a mismatch here is caught before the first invocation.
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
         * Calls a bootstrap that must take a Lookup first and at least two parameters, then passes
         * its result through an identity handle for the class in arguments[2]. That identity call
         * checks and converts the result to that class before it is returned.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, lets the argument be adapted to the identity
                // handle's parameter type, so a value of the wrong class fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that a failed link would raise. A
         * LinkageError cause is returned as it is, a missing method or field becomes
         * NoSuchMethodError or NoSuchFieldError, an access failure becomes IllegalAccessError, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // This is the fallback type, and the specific checks below replace it when they match.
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
            // The cause is set to the original cause when there is one, and otherwise to the
            // reflective exception itself, so the stack trace still leads back to the lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchanged through an erased unchecked cast. This lets the
         * accessors rethrow whatever the invoked target threw without declaring checked
         * exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
