/*
 * Builds URL-encoded query strings from alternating key/value arguments and gzip-compresses byte
 * payloads. Separators, encoder charset names, the null-value default and exception messages are
 * not literals; each is fetched from a table of encrypted strings. The static initializer sets the
 * per-text index and key fields, sizes the string arrays and fills the encrypted table. Each text
 * is then obtained through a small wrapper that lazily links a MutableCallSite via the bootstrap
 * method c, caches it in a shared CallSiteCell slot and invokes its (int, long) -> String target.
 * The decrypting routine a turns the key into a DES key and decodes each entry only once.
 */
package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Utility class for building query-string payloads and compressing them with gzip.
 */
public class QueryStringCodec {
    /**
     * Each text used below is addressed by an index field, sometimes ANDed with a mask field, plus
     * a long key field, sometimes XORed with a salt field. All of these are assigned only in the
     * static initializer and must stay in step with the encrypted table.
     */
    private static int valueCharsetIndex;
    /**
     * Cache of plaintexts, parallel to encryptedStrings. A null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long valueCharsetKey;
    private static int nullValueIndex;
    private static long keyCharsetSalt;
    private static int pairSeparatorMask;
    private static int nullKeyIndex;
    private static long nullKeyKey;
    /**
     * Seed for the cipher built in initEncryptedStrings. It is assigned there, not in the static
     * block.
     */
    private static long keySeed;
    private static long oddLengthKey;
    private static long nullValueSalt;
    private static int pairSeparatorIndex;
    private static int nullKeyMask;
    private static int encryptedCount;
    private static int keyCharsetIndex;
    private static long gzipSuffixKey;
    private static long nullValueKey;
    private static long pairSeparatorKey;
    private static long gzipErrorKey;
    private static int keyValueSeparatorIndex;
    /**
     * Base64 ciphertexts, filled by initEncryptedStrings during class initialization, before any
     * caller can reach a().
     */
    private static String[] encryptedStrings;
    private static int gzipPrefixIndex;
    private static int gzipSuffixIndex;
    private static int oddLengthIndex;
    private static long keyCharsetKey;
    private static int gzipErrorMask;
    private static int gzipErrorIndex;
    private static int gzipPrefixMask;
    private static int startIndex;
    /**
     * Integer.reverse moves bit 30 to bit 1, so this is 2. buildQuery uses it as the pair width
     * for its length check.
     */
    private static int pairSize = Integer.reverse(1073741824);
    private static long gzipPrefixKey;
    private static long keyValueSeparatorKey;
    private static int decryptedCount;

    /**
     * Passes two decrypted strings to the given opener and returns the payload compressed with gzip.
     */
    public static byte[] gzipCompress(EntryOpener entryOpener, byte[] data) {
        // Both texts are fetched and handed to the opener before any compression, so a decryption
        // or linkage failure leaves the data unread. Index 7 & mask -1 stays 7, and the suffix
        // text uses index 8.
        entryOpener.put(gzipPrefix(gzipPrefixIndex & gzipPrefixMask, gzipPrefixKey), gzipSuffix(gzipSuffixIndex, gzipSuffixKey));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Try-with-resources closes the gzip stream, which writes its trailer, before
            // toByteArray runs. Reading the buffer inside the block would return a truncated
            // stream. Empty data still yields a complete header and trailer.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data);
            }
            return out.toByteArray();
        } catch (IOException ex) {
            // The wrapper message comes from table index 9, since the mask is -1. The original
            // IOException is kept as the cause.
            throw new RuntimeException(gzipError(gzipErrorIndex & gzipErrorMask, gzipErrorKey), ex);
        }
    }

    /**
     * Decrypts and caches the string at the given index. Looked up by name from the bootstrap method.
     */
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The XOR with the two constants turns the caller's key into the 64-bit value whose bytes
        // form the DES key. Callers therefore pass keys already combined with any salt.
        final long v = key ^ 0x6eL ^ 0x8f6f7ccd692ac1f2L;
        // The cache check and the store are not synchronized. Two threads may both decrypt the
        // same slot, but both compute from the same inputs and store equal strings.
        if (QueryStringCodec.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (12 + 56), (byte) (28 + 41), (byte) (44 + 39), (byte) (23 + 24), (byte) (42 + 25), (byte) (45 + 21), 67, (byte) (37 + 10), (byte) (43 + 37), (byte) (52 + 23), (byte) (46 + 21), 83, (byte) (48 + 5), (byte) (2 + 78), (byte) (19 + 78), (byte) (58 + 42), (byte) (13 + 87), (byte) (63 + 42), (byte) (75 + 35), (byte) (8 + 95) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (50 + 18), (byte) (56 + 13), 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception e3) {
                // Any provider lookup failure is rethrown unchecked, with a message that is itself
                // produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d1\u08df\u08e0\u08b0\u08b0\u08c6\u08dc\u08d5\u08e1\u08e4", (byte)113, 67));
            }
            final byte[] keyBytes = new byte[8];
            // Splits v into eight bytes, most significant first. For v = 0x0102030405060708 the
            // loop shifts left by 8*i and then right by 56, giving bytes 01, 02, … 08.
            keyBytes[0] = (byte) (int) (v >>> 56);
            int keyValue = 1;
            while (keyValue < 8) {
                keyBytes[keyValue] = (byte) (int) (v << keyValue * 8 >>> 56);
                ++keyValue;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The cipher is built anew for each uncached entry, so
            // nothing is shared between calls.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens before decryption. A malformed table entry throws
            // IllegalArgumentException, and a wrong key usually surfaces as BadPaddingException
            // from doFinal.
            QueryStringCodec.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(QueryStringCodec.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return QueryStringCodec.decryptedStrings[index];
    }

    /**
     * Bootstrap method linking call sites to the string decryptor. Looked up by name in bootstrapHandle().
     */
    private static Object c(final MethodHandles.Lookup callerLookup, final String name, final MethodType type) {
        // Finds a static method of this class whose name is built from bytes and whose descriptor
        // comes from StringDecoder7. The method is resolved with this class's loader, and asType
        // adapts the handle to the requested call-site type. The returned MutableCallSite starts
        // with that handle as its target.
        try {
            return new MutableCallSite(callerLookup.findStatic(QueryStringCodec.class, new String(new byte[] { 33 + 64 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e5\u0107\u0109\u00e9\u010d\u012c\u0124\u013a\u0126\u00f5\u0133\u0129\u0137\u0131\u00fa\u011f\u0141\u0140\u0138\u013e\u0138\u010d", (byte)31, 65), QueryStringCodec.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The name argument is used only in this message. The wrappers pass their own names,
            // but linking does not depend on them.
            throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0486\u0494\u0495\u0465\u0465\u047b\u0491\u048a\u0496\u0499\u0112", (byte)31, 66) + name + StringDecoder7.F("\u0515", (byte)31, 70) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 1476993683334366520L;
            // Derives the 64-bit key material from the seed the same way a() derives it from its
            // key argument, with the constant XOR applied before bytes are taken most significant
            // first.
            long seed = keySeed ^ 0x8f6f7ccd692ac1f2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (40 + 29), (byte) (77 + 6), (byte) (11 + 36), (byte) (32 + 35), (byte) (14 + 52), (byte) (64 + 3), (byte) (21 + 26), (byte) (9 + 71), (byte) (49 + 26), (byte) (49 + 18), (byte) (55 + 28), (byte) (29 + 24), (byte) (9 + 71), (byte) (5 + 92), (byte) (23 + 77), (byte) (96 + 4), (byte) (16 + 89), 110, (byte) (60 + 43) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (49 + 20), 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the tables for rounds below this count are loaded
            int rounds = 1;
            // The switch selects which set of table literals is loaded for each round. Each entry
            // is produced by a StringDecoder7 call.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 through 9 are filled here, matching the ten-entry array created
                        // in the static block. Every text index used below falls in this range.
                        encryptedStrings[0] = StringDecoder7.B("\u01af\u0199\u01a2\u0199\u019f\u0194\u0180\u01ca\u01a1\u01ab\u018a\u01b7\u01a9\u01a9\u01a9\u01b1\u019f\u01bf\u01b4\u01a9\u01c0\u01d9\u01c6\u01b9\u01b5\u01d6\u01af\u01c7\u01b9\u0198\u01df\u01d5\u01d3\u01e6\u01b5\u01bd\u01b6\u01c3\u01d8\u01cc\u01ab\u01b5\u01aa\u01a9\u01ce\u01f1\u01ef\u01de\u01e4\u01df\u01e8\u01f0\u01ee\u01f7\u01be\u01bf",
                                (byte) 102, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0197\u01c5\u01c1\u01b2\u0188\u01a8\u0199\u0196\u01b7\u01b6\u01a2\u0193",
                                (byte) 102, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0583\u0573\u059d\u057f\u055f\u0580\u055f\u059d\u0574\u0583\u055f\u055c\u05a3\u0568\u0580\u0594\u055d\u0566\u058e\u0597\u057e\u0588\u05ab\u057b\u05a7\u0591\u0591\u05b2\u05a5\u05ad\u0572\u05a3",
                                (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0517\u055a\u0532\u055e\u0558\u0524\u0565\u0563\u0530\u0551\u0536\u052f",
                                (byte) 102, 68);
                        encryptedStrings[4] = StringDecoder7.F("\u0559\u0577\u058b\u0577\u0551\u057b\u059c\u059c\u0570\u0596\u059b\u056a",
                                (byte) 102, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u017a\u01ad\u017e\u0179\u01c5\u01c0\u01b7\u0183\u01b9\u01a6\u0185\u0193",
                                (byte) 102, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u0517\u055a\u0532\u055e\u0558\u0524\u0565\u0563\u0530\u0551\u0536\u052f",
                                (byte) 102, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u019d\u017b\u018f\u01bf\u0196\u0198\u019d\u01ab\u01c7\u01a0\u01ab\u01a5\u018e\u01a2\u018e\u019d\u01a0\u01cc\u01a6\u01cd\u01ab\u01aa\u01d9\u01ab\u01b1\u01d8\u01bb\u0199\u0198\u01dc\u01cd\u01b9",
                                (byte) 102, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0588\u0567\u0585\u0554\u055c\u0591\u059a\u0592\u0599\u05a3\u0575\u056a",
                                (byte) 102, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u0592\u0556\u0555\u0574\u0555\u058d\u0594\u0594\u05a1\u0596\u057f\u0580\u059d\u0572\u059a\u0564\u0579\u0585\u0565\u05a1\u056f\u058c\u0599\u0571\u0588\u05a4\u05ac\u059f\u0584\u05ac\u0594\u0584\u05b5\u05b4\u05b1\u0599\u0577\u05c0\u0598\u05bf\u05b2\u0594\u05b7\u058a",
                                (byte) 102, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0586\u0570\u0579\u0570\u0576\u056b\u0557\u05a1\u0578\u0582\u0561\u058e\u0580\u0580\u0580\u0588\u0576\u0596\u058b\u0580\u0597\u05b0\u059d\u0590\u058c\u05ad\u0586\u059e\u0590\u056f\u05b6\u05ac\u05aa\u05bd\u058c\u0594\u058d\u059a\u05af\u05a3\u0582\u058c\u0582\u05a5\u05b9\u05a5\u0588\u059e\u05c0\u0583\u0597\u05ab\u058a\u05c0\u05c4\u05c4\u0589\u05a0\u05af\u05a2\u05b1\u05b8\u05ad\u0599",
                                (byte) 102, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u059a\u058a\u057e\u059e\u059f\u0594\u057e\u0554\u05a2\u0575\u0597\u056a",
                                (byte) 102, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u01ac\u019c\u01c6\u01a8\u0188\u01a9\u0188\u01c6\u019d\u01ac\u0188\u0185\u01cc\u0191\u01a9\u01bd\u0186\u018f\u01b7\u01c0\u01a7\u01b3\u01cb\u01dc\u01d5\u01d6\u01d1\u01ca\u01db\u0199\u01b6\u01de",
                                (byte) 102, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u01c5\u01a4\u017d\u01b5\u01a8\u01bd\u0198\u019b\u018a\u0196\u0189\u0193",
                                (byte) 102, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u017f\u018f\u01a7\u01bf\u01a2\u01aa\u01c9\u01c1\u01bc\u01bd\u01c8\u0193",
                                (byte) 102, 66);
                        encryptedStrings[5] = StringDecoder7.E("\u0555\u058e\u0591\u059e\u055b\u0579\u0592\u058f\u056f\u05a2\u0564\u056a",
                                (byte) 102, 69);
                        encryptedStrings[6] = StringDecoder7.C("\u053c\u055b\u0537\u0530\u0558\u0562\u0533\u0520\u0525\u0536\u052a\u0569\u0545\u052d\u054b\u053a\u0546\u0563\u0532\u055b\u0541\u0563\u053a\u053b",
                                (byte) 102, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u0539\u0517\u052b\u055b\u0532\u0534\u0539\u0547\u0563\u053c\u0547\u0541\u052a\u053e\u052a\u0539\u053c\u0568\u0542\u0569\u0547\u0547\u056d\u0545\u0567\u0544\u0558\u054e\u052e\u0573\u055d\u0572",
                                (byte) 102, 68);
                        encryptedStrings[8] = StringDecoder7.D("\u051a\u052a\u0538\u0542\u0544\u0530\u0530\u0543\u0522\u0543\u0525\u0521\u0568\u055d\u0556\u052c\u052c\u055a\u0544\u0540\u052e\u0573\u053a\u053b",
                                (byte) 102, 68);
                        encryptedStrings[9] = StringDecoder7.C("\u0557\u051b\u051a\u0539\u051a\u0552\u0559\u0559\u0566\u055b\u0544\u0545\u0562\u0537\u055f\u0529\u053e\u054a\u052a\u0566\u0534\u0551\u055e\u0536\u054d\u0569\u0571\u0564\u0549\u0571\u0559\u0549\u055e\u0541\u0561\u054b\u057c\u0564\u053f\u0564\u0578\u057f\u0545\u054f",
                                (byte) 102, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01b4\u01b5\u0192\u01ba\u0182\u01bd\u01b2\u01b4\u0183\u01b5\u0189\u0193",
                                (byte) 102, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0176\u01a1\u01b7\u0191\u01c3\u0196\u0184\u01a8\u01c4\u01ab\u0197\u0181\u01b8\u01a3\u01a4\u01d3\u01bd\u01a6\u0196\u01ad\u01b6\u01c8\u0193\u01a5\u01ab\u01b0\u01d1\u0199\u0196\u01bd\u01a2\u01de",
                                (byte) 102, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow throws the original throwable unchanged, with no wrapping. Because this runs
            // during class initialization, a failure here prevents the class from initializing.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a query string where entries are supplied as alternating key-value pairs.
     *
     * @param options even-length array containing keys and values
     * @return UTF-8 encoded query string
     */
    public static byte[] buildQuery(final Object... options) {
        // Rejects odd lengths before anything is appended. Zero arguments pass, skip the loop and
        // yield an empty byte array. The message text is table index 0.
        if (options.length % pairSize != 0) {
            throw new IllegalArgumentException(oddLengthMessage(oddLengthIndex, oddLengthKey));
        }
        final StringBuilder builder = new StringBuilder();
        // startIndex is Integer.reverse(0), so iteration begins with the first argument.
        int i = startIndex;
        while (i < options.length) {
            // A separator (table index 1, mask -1) goes before every pair except the first. This
            // relies on the builder being empty only before the first pair.
            if (builder.length() > 0) {
                builder.append(pairSeparatorText(pairSeparatorIndex & pairSeparatorMask, pairSeparatorKey));
            }
            // The key is read at i and i moves to the value slot. The length check guarantees
            // options[i] exists afterwards.
            final Object key = options[i++];
            if (key == null) {
                // A null key aborts the whole build with the message at table index 2. Nothing
                // partial is returned.
                throw new IllegalArgumentException(nullKeyMessage(nullKeyIndex & nullKeyMask, nullKeyKey));
            }
            final Object value = options[i];
            try {
                // The key is encoded with the charset name from index 3; its key is XORed with the
                // salt at call time, so a() receives the combined value. The key/value separator
                // is index 4. A null value is replaced by the text at index 5 and then encoded
                // like any value with the charset from index 6. Non-string keys and values go
                // through toString().
                builder.append(URLEncoder.encode(key.toString(), keyCharsetText(keyCharsetIndex, keyCharsetKey ^ keyCharsetSalt))).append(keyValueSeparatorText(keyValueSeparatorIndex, keyValueSeparatorKey)).append(URLEncoder.encode((value != null) ? value.toString() : nullValueText(nullValueIndex, nullValueKey ^ nullValueSalt), valueCharsetText(valueCharsetIndex, valueCharsetKey)));
                // Moves i to the next key only after the pair succeeds. For {"a", 1, "b", null}, i
                // runs 0 to 2 to 4 and the second pair uses the null-value text.
                ++i;
            }
            catch (UnsupportedEncodingException ex) {
                // URLEncoder rejects an unknown charset name with this checked exception. It is
                // rethrown unchecked, with the cause kept.
                throw new RuntimeException(ex);
            }
        }
        // The result is always UTF-8 bytes of the built string, regardless of the charset names
        // used for percent-encoding.
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The unchecked cast to T is erased, so the throwable is thrown as-is, even if it is checked.
     * The RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
     * a throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Worked indices: oddLength 0, pairSeparator reverse(MIN_VALUE) = 1, nullKey reverse(2^30)
        // = 2, keyCharset 3 (rotate right by 186 mod 32 = 26), keyValueSeparator reverse(2^29) =
        // 4, nullValue reverse(0xA0000000) = 5, valueCharset reverse(0x60000000) = 6, gzipPrefix
        // 7, gzipSuffix 8, gzipError 9. Each cache slot thus serves exactly one text.
        oddLengthIndex = Integer.reverse(0);
        oddLengthKey = Long.reverse(7683182126047100456L);
        startIndex = Integer.reverse(0);
        pairSeparatorIndex = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are taken mod 32, so this ORs -1 >>> 29 with -1 << 3, which is all ones.
        // ANDing an index with it leaves the index unchanged.
        pairSeparatorMask = (-1 >>> 253 | -1 << ~253 + 1) & ~0;
        pairSeparatorKey = Long.reverse(7683182126047100456L);
        nullKeyIndex = Integer.reverse(1073741824);
        // -1 >>> 4 ORed with -1 << 28 is again all ones, so the nullKey index stays 2.
        nullKeyMask = -1 >>> 4 | -1 << ~4 + 1;
        nullKeyKey = Long.reverse(7683182126047100456L);
        // 201326592 is 3 * 2^26. Shifting right by 26 gives 3, and the left shift by 6 pushes
        // every set bit out of the int, so the OR is 3.
        keyCharsetIndex = 201326592 >>> 186 | 201326592 << -186;
        keyCharsetKey = Long.reverse(2062689791088721448L);
        keyCharsetSalt = Long.reverse(8502796096475496448L);
        keyValueSeparatorIndex = Integer.reverse(536870912);
        keyValueSeparatorKey = Long.reverse(7683182126047100456L);
        nullValueIndex = Integer.reverse(-1610612736);
        nullValueKey = Long.reverse(2062689791088721448L);
        nullValueSalt = Long.reverse(8502796096475496448L);
        valueCharsetIndex = Integer.reverse(1610612736);
        valueCharsetKey = Long.reverse(7683182126047100456L);
        // 57344 is 7 * 2^13. Shifting right by 77 mod 32 = 13 gives 7, and the left shift by 19
        // clears it, so the result is 7.
        gzipPrefixIndex = 57344 >>> 77 | 57344 << ~77 + 1;
        // Reversing -1 gives -1, so this mask keeps index 7 as is.
        gzipPrefixMask = Integer.reverse(-1);
        gzipPrefixKey = Long.reverse(7683182126047100456L);
        gzipSuffixIndex = Integer.reverse(268435456);
        gzipSuffixKey = Long.reverse(7683182126047100456L);
        // 18874368 is 9 * 2^21. Shifting right by 21 gives 9, and the left shift by 11 overflows
        // to 0, so the index is 9. The mask on the next line works out to -1.
        gzipErrorIndex = 18874368 >>> 53 | 18874368 << -53;
        gzipErrorMask = -1 >>> 37 | -1 << -37;
        gzipErrorKey = Long.reverse(7683182126047100456L);
        // 5242880 is 5 * 2^20. A right shift by 19 gives 10, and the left shift by 13 overflows to
        // 0, so the cache holds 10 entries.
        decryptedCount = (5242880 >>> 179 | 5242880 << ~179 + 1) & ~0;
        // 1342177280 is 0x50000000, with bits 30 and 28 set. Reversed, that is bits 1 and 3,
        // giving 10, the same size as the cache.
        encryptedCount = Integer.reverse(1342177280);
        QueryStringCodec.decryptedStrings = new String[QueryStringCodec.decryptedCount];
        QueryStringCodec.encryptedStrings = new String[QueryStringCodec.encryptedCount];
        // Must run after both arrays exist. Moving it above the allocations would make it write
        // into null arrays.
        initEncryptedStrings();
    }

    /**
     * Cell 0 holds the linked call site for this text. The first call runs the bootstrap through
     * CallSiteCell.site, and later calls reuse the stored site or rethrow the stored LinkageError.
     */
    private static String gzipPrefix(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // keep may lose a race to another thread. It returns whichever cell was stored
                // first, so every caller invokes the same call site.
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) -> String. Both the
            // String cast and the argument types must match siteType(), or a
            // WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, including checked decryption exceptions, propagates
            // unwrapped through pass.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for the bootstrap method c. It is shared by every text wrapper, so
     * the reflective lookup happens at most once per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(QueryStringCodec.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A lookup failure is converted to the matching LinkageError and stored, so each
                // later call rethrows the same error without retrying.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, (Lookup, String, MethodType) -> Object, or findStatic
     * fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site must have. CallSiteCell.site compares the bootstrap result's target
     * type against this value.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy-link pattern as gzipPrefix, using cell 2. Each wrapper owns its own cell, so they
     * link independently.
     */
    private static String gzipSuffix(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3. It is reached only on the compression error path, so it may never be linked.
     */
    private static String gzipError(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4. It passes the same name as gzipPrefix, but it gets its own call site because linkage
     * is keyed by cell index, not by name.
     */
    private static String oddLengthMessage(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5. It is invoked once per pair after the first, and only the first call pays the
     * linking cost.
     */
    private static String pairSeparatorText(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6. It is linked only when a null key is seen.
     */
    private static String nullKeyMessage(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7. It is linked only when a value is null.
     */
    private static String nullValueText(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8, the charset name used when encoding values.
     */
    private static String valueCharsetText(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9, the text appended between each encoded key and its value.
     */
    private static String keyValueSeparatorText(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10, the last slot of the eleven-entry array. Adding another wrapper requires enlarging
     * that array.
     */
    private static String keyCharsetText(final int index, final long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Lazily linked call site or method handle, together with the linkage error if linking failed.
     */
    private static final class CallSiteCell
    {
        /**
         * One slot per wrapper plus the bootstrap handle. Null means not yet linked, and slots are
         * written only through keep.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCell(final Object o, final LinkageError error) {
            super();
            this.value = o;
            this.error = error;
        }
        
        /**
         * compareAndSet only installs a cell into an empty slot, so a success or failure recorded
         * first is never replaced, and the return value reflects the winner.
         */
        static CallSiteCell keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(o, linkageError));
            return CallSiteCell.cells.get(n);
        }
        
        Object get() {
            // A cell that recorded a failure rethrows the same error object on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // The array is (lookup, name, type), the order c expects.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType. A bootstrap that returns a site of a
                // different shape is rejected here rather than failing later at invokeExact.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged. Any other throwable is
                // wrapped as a BootstrapMethodError, which the wrappers then store as the cell's
                // failure.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException error) {
            // If reflection already carried a LinkageError as its cause, that error is reused
            // directly.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows by exception type. The three
            // checked types are distinct classes, so at most one override applies.
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(error.getMessage());
            }
            // The cause chain keeps the deepest available throwable, the original cause when
            // present, otherwise the reflective exception itself.
            incompatibleClassChangeError.initCause((error.getCause() == null) ? error : error.getCause());
            return incompatibleClassChangeError;
        }
        
        /**
         * Same unchecked-cast technique as rethrow. It lets the wrappers rethrow whatever the
         * call-site target threw.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Sized to 11 for cells 0 through 10.
            cells = new AtomicReferenceArray<CallSiteCell>(11);
        }
    }
}
