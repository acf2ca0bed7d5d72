/*
 * Turns request data into bytes for sending. encodeForm builds a URL-encoded form body from
 * alternating key and value arguments, and compress gzips a byte array after setting a header on
 * the given HttpClient. Every text these need (delimiters, charset names, header name and value,
 * error messages) comes through a small helper that links a call site once, through the bootstrap
 * method c, and caches it in CallSiteLinkage.cells. The lookup method a then decrypts an entry of
 * encodedStrings and caches the result in decodedStrings. The static initializer must size both
 * tables and fill encodedStrings through initTables before any lookup runs.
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
 * All state is static, so every caller in the class loader shares the two string tables and the
 * eleven linkage cells.
 */
public class PayloadEncoder {
    private static int separatorA;
    private static int charsetMaskB;
    private static int encodedCount;
    private static long seedF;
    private static long seedD;

    private static long seedE;

    private static int keyMaskD;
    private static int seedB;
    private static int nullErrorA;

    private static int decodedCount;
    private static int nullMarkerA;
    /**
     * Base64 cipher texts, indexed by the int id passed to each lookup; filled once by initTables.
     */
    private static String[] encodedStrings;
    private static int keyMaskA;
    /**
     * Plain-text cache parallel to encodedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static long seedG;
    private static long seedH;
    private static int keyMaskB;
    private static long seedI;
    private static long stringCacheSeed;
    private static int initialIndex;
    private static long keyMaskC;
    private static long seedJ;
    private static int seedL;
    /**
     * Integer.reverse(0) is 0, the id oddArgumentsMessage uses.
     */
    private static int messageKeyA = Integer.reverse(0);
    private static long messageKeyB;
    private static long seedK;
    private static int headerKeyIndex;
    private static int keyMaskE;
    private static int flagMask;
    /**
     * The pattern x >>> n | x << -n is a 32-bit rotate right by n & 31. Here 150 & 31 is 22, and
     * 8388608 (2 to the 23rd) rotated right by 22 is 2, so encodeForm demands an even argument
     * count. The trailing & ~0 changes nothing.
     */
    private static int pairSize = (8388608 >>> 150 | 8388608 << -150) & ~0;
    private static long keyCharsetKey;
    private static long separatorKey;
    private static long valueCharsetKey;

    static {
        keyMaskC = Long.reverse(-2837475355314747078L);
        messageKeyB = Long.reverse(-1152921504606846976L);
        // Rotating 0 gives 0, so encodeForm starts reading at the first argument.
        initialIndex = (0 >>> 196 | 0 << -196) & ~0;
        separatorA = 536870912 >>> 189 | 536870912 << ~189 + 1;
        flagMask = Integer.reverse(-1);
        seedH = Long.reverse(2927132167719487802L);
        nullErrorA = Integer.reverse(1073741824);
        seedF = Long.reverse(2927132167719487802L);
        keyMaskA = (6144 >>> 203 | 6144 << -203) & ~0;
        keyMaskE = -1 >>> 36 | -1 << ~36 + 1;
        keyCharsetKey = Long.reverse(2927132167719487802L);
        keyMaskD = 2048 >>> 137 | 2048 << ~137 + 1;
        keyMaskB = Integer.reverse(-1);
        separatorKey = Long.reverse(2927132167719487802L);
        nullMarkerA = 40 >>> 67 | 40 << ~67 + 1;
        seedE = Long.reverse(2927132167719487802L);
        charsetMaskB = (6291456 >>> 244 | 6291456 << -244) & ~0;
        valueCharsetKey = Long.reverse(2927132167719487802L);
        seedL = Integer.reverse(-536870912);
        seedJ = Long.reverse(2927132167719487802L);
        seedB = 32 >>> 66 | 32 << -66;
        seedG = Long.reverse(-2837475355314747078L);
        seedK = Long.reverse(-1152921504606846976L);
        // 294912 is 9 << 15, and rotating it right by 15 gives 9. That id is within the ten-slot
        // tables.
        headerKeyIndex = 294912 >>> 15 | 294912 << ~15 + 1;
        seedI = Long.reverse(-2837475355314747078L);
        seedD = Long.reverse(-1152921504606846976L);
        // Rotate right by 10: 10240 is 10 << 10, so decodedCount is 10.
        decodedCount = (10240 >>> 10 | 10240 << ~10 + 1) & ~0;
        // 111 & 31 is 15, and 327680 (5 << 16) rotated right by 15 is 10. That matches the ten
        // slots initTables writes.
        encodedCount = (327680 >>> 111 | 327680 << -111) & ~0;
        // Both tables are allocated here, after their sizes are set and before initTables writes
        // into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last because it needs encodedStrings allocated. A failure here stops the class from
        // initializing.
        initTables();
    }

    public static byte[] compress(HttpClient client, byte[] bytes) {
        // The header is set before compressing, so it is already on the client even if compression
        // then fails.
        client.setHeader(headerName(seedL, seedJ), headerValue(seedB, seedG ^ seedK));

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // try-with-resources closes the gzip stream before toByteArray. Closing finishes
            // deflation and writes the gzip trailer; reading output earlier would give a truncated
            // stream.
            try (GZIPOutputStream gzip = new GZIPOutputStream(output)) {
                gzip.write(bytes);
            }

            return output.toByteArray();
        } catch (IOException e) {
            // Any IOException becomes unchecked. Its message comes from the lookup with id
            // headerKeyIndex (9) and key seedI ^ seedD.
            throw new RuntimeException(compressionError(headerKeyIndex, seedI ^ seedD), e);
        }
    }

    // Bootstrap method of the string call sites; looked up by its name "c".
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Finds a static method of this class by a name and descriptor built at run time, then
        // adapts it with asType to the type the call site requested. The name argument only
        // appears in the failure message, so sites linked with different names all get the same
        // target.
        try {
            return new MutableCallSite(lookup
                    .findStatic(PayloadEncoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00bb\u00dd\u00df\u00bf\u00e3\u0102\u00fa\u0110\u00fc\u00cb\u0109\u00ff\u010d\u0107\u00d0\u00f5\u0117\u0116\u010e\u0114\u010e\u00e3", (byte) 10, 66),
                                    PayloadEncoder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure carries the site's name and type. callSite then wraps this
            // RuntimeException in a BootstrapMethodError, so the helper caches it as a link
            // failure.
            throw new RuntimeException(StringDecoder7.D("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079e\u078e\u078e\u0787\u0790\u07a2\u07b3\u07a8\u07a1\u0427", (byte) 10, 68) + name + StringDecoder7.F("\u0500", (byte) 10, 70) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; the bootstrap method finds it by its name "a".
    private static String a(final int i, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0xf and a fixed constant to give the 64-bit value the
        // cipher key is cut from.
        final long key2 = key ^ 0xfL ^ 0x7d11dc64523fe829L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // text. An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[i] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the failure surfaces as a
                // RuntimeException. Through invokeExact it reaches the calling helper's catch
                // block.
                throw new RuntimeException(StringDecoder7.A("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04cc\u04bc\u04bc\u04b5\u04be\u04d0\u04e1\u04d6\u04cf", (byte) 65, 65));
            }

            // Splits key2 into eight bytes, most significant first.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int j = 1; j < 8; j++) {
                // Shifting left by 8j drops the higher bytes, and the unsigned shift right by 56
                // keeps one byte. For example, key2 0x0102030405060708 gives bytes 1 through 8 in
                // order.
                keyBytes[j] = (byte) (key2 << j * 8 >>> 56);
            }

            // DESKeySpec takes the eight bytes as the key. The cipher runs in decrypt mode with an
            // eight-byte zero IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8 before
            // caching. A wrong key surfaces as BadPaddingException, which is declared on a and
            // rethrown unchecked by the caller.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }

        return decodedStrings[i];
    }

    private static void initTables() {
        try {
            // The seed is kept in a field; XOR with the same constant a uses gives this method's
            // key value.
            stringCacheSeed = 6669921024693434651L;
            final long key = stringCacheSeed ^ 0x7d11dc64523fe829L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            // Same most-significant-first byte split as in a.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Since j stays 1, the body runs once, with i equal to 0, and the case 0 branch fills
            // all ten slots of encodedStrings.
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u04ae\u04de\u04d6\u049a\u04c8\u04b4\u04ab\u04e3\u04bc\u04c3\u04ef\u04c8\u04df\u04f0\u04c2\u04b0\u04d6\u04c7\u04e4\u04f9\u04e8\u04b1\u04c9\u04cd\u04dd\u04bd\u04d4\u04b7\u04c9\u04bd\u04da\u04e4\u04da\u04f2\u04ff\u04f4\u04c3\u04e1\u04d5\u04e2\u04e2\u04c9\u04f9\u04db\u04ec\u050b\u04f3\u050d\u04c7\u0512\u04f4\u0508\u0518\u04e2\u04df\u04e0", (byte) 61, 68);
                        encodedStrings[1] = StringDecoder7.F("\u0573\u055c\u0540\u0564\u052d\u0560\u0578\u0537\u0559\u0546\u0576\u0541", (byte) 61, 70);
                        encodedStrings[2] = StringDecoder7.B("\u013a\u016d\u0151\u014f\u0134\u0143\u0155\u0153\u0145\u0151\u017c\u0156\u0170\u0169\u013e\u014e\u0182\u0158\u0144\u013e\u013d\u0170\u0148\u017a\u0155\u0157\u0176\u0166\u0145\u0162\u0179\u0169", (byte) 61, 66);
                        encodedStrings[3] = StringDecoder7.C("\u04a0\u04cf\u04de\u04a0\u04d7\u04eb\u04aa\u04d7\u04c2\u04bc\u04ed\u04b4", (byte) 61, 67);
                        encodedStrings[4] = StringDecoder7.F("\u053f\u055c\u056a\u0563\u0534\u0550\u0546\u056a\u0575\u0535\u0558\u0541", (byte) 61, 70);
                        encodedStrings[5] = StringDecoder7.B("\u012f\u014b\u0154\u0150\u0172\u016a\u0130\u0167\u0130\u0174\u0172\u0141", (byte) 61, 66);
                        encodedStrings[6] = StringDecoder7.E("\u052d\u055c\u056b\u052d\u0564\u0578\u0537\u0564\u054f\u0549\u057a\u0541", (byte) 61, 69);
                        encodedStrings[7] = StringDecoder7.D("\u04e2\u04b3\u04b3\u04c4\u04d1\u04d8\u04b5\u04c9\u04bb\u04dc\u04e4\u04ed\u04ad\u04ac\u04ea\u04e7\u04cf\u04ce\u04df\u04b8\u04f8\u04d0\u04f5\u04ca\u04f2\u04d3\u04ca\u04d3\u04ee\u04fc\u04c3\u04d2", (byte) 61, 68);
                        encodedStrings[8] = StringDecoder7.D("\u04b8\u04d3\u04e3\u04b8\u04a4\u04bf\u04c7\u04e3\u049f\u04b9\u04ae\u04b4", (byte) 61, 68);
                        encodedStrings[9] = StringDecoder7.A("\u0167\u016b\u0140\u0133\u014e\u013f\u0167\u016b\u016b\u0131\u0155\u016f\u0170\u017d\u014b\u014c\u0157\u0143\u0163\u0170\u0156\u013d\u0171\u0186\u0160\u017c\u0146\u016a\u0156\u015d\u017a\u016a\u0181\u0190\u0153\u0182\u015e\u016c\u014e\u0162\u0157\u0174\u019a\u0161", (byte) 61, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u013b\u016b\u0163\u0127\u0155\u0141\u0138\u0170\u0149\u0150\u017c\u0155\u016c\u017d\u014f\u013d\u0163\u0154\u0171\u0186\u0175\u013e\u0156\u015a\u016a\u014a\u0161\u0144\u0156\u014a\u0167\u0171\u0167\u017f\u018c\u0181\u0150\u016e\u0162\u016f\u016f\u0156\u0186\u018d\u015a\u018e\u017c\u015c\u018c\u01a1\u0180\u018e\u015e\u0166\u0170\u019e\u018a\u01a9\u0166\u0180\u0183\u0179\u017f\u0180", (byte) 61, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0560\u0541\u054c\u0568\u0565\u054b\u0565\u0535\u0562\u0564\u057a\u0541", (byte) 61, 69);
                        encodedStrings[2] = StringDecoder7.E("\u053a\u056d\u0551\u054f\u0534\u0543\u0555\u0553\u0545\u0551\u057c\u0556\u0570\u0569\u053e\u054e\u0582\u0558\u0544\u053e\u053d\u0568\u0551\u0558\u0544\u0568\u0582\u0589\u0548\u0590\u0579\u0585", (byte) 61, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0532\u052e\u0574\u0576\u0574\u054c\u0575\u0551\u0533\u053a\u054c\u0541", (byte) 61, 70);
                        encodedStrings[4] = StringDecoder7.E("\u054e\u055b\u0531\u052e\u0566\u0564\u0547\u0573\u0549\u054d\u0544\u0541", (byte) 61, 69);
                        encodedStrings[5] = StringDecoder7.C("\u04dd\u04b2\u04e5\u04e3\u04b2\u04a6\u04ec\u04a3\u04e7\u04e7\u04dd\u04b4", (byte) 61, 67);
                        encodedStrings[6] = StringDecoder7.C("\u04be\u04c6\u04e0\u04c6\u04c3\u04a5\u04dc\u04e8\u04b7\u04cb\u04e2\u04af\u04ac\u04ef\u04ca\u04ad\u04b4\u04ec\u04cc\u04e1\u04e2\u04f8\u04bf\u04c0", (byte) 61, 67);
                        encodedStrings[7] = StringDecoder7.D("\u04e2\u04b3\u04b3\u04c4\u04d1\u04d8\u04b5\u04c9\u04bb\u04dc\u04e4\u04ed\u04ad\u04ac\u04ea\u04e7\u04cf\u04ce\u04df\u04b8\u04f8\u04c5\u04b1\u04c6\u04fe\u04fb\u04ca\u04b9\u04cd\u04c0\u04c2\u04ba", (byte) 61, 68);
                        encodedStrings[8] = StringDecoder7.D("\u04d7\u04db\u04c3\u04d2\u04e9\u04db\u04dc\u04c3\u04b7\u04b7\u04bd\u04c3\u04e6\u04a9\u04db\u04b4\u04cc\u04c8\u04e8\u04d5\u04c4\u04d2\u04bf\u04c0", (byte) 61, 68);
                        encodedStrings[9] = StringDecoder7.F("\u0567\u056b\u0540\u0533\u054e\u053f\u0567\u056b\u056b\u0531\u0555\u056f\u0570\u057d\u054b\u054c\u0557\u0543\u0563\u0570\u0556\u053d\u0571\u0586\u0560\u057c\u0546\u056a\u0556\u055d\u057a\u056a\u0568\u054f\u0584\u0591\u058c\u0590\u058e\u0563\u0587\u0577\u0574\u059b\u0578\u0578\u0556\u05a0\u0597\u0579\u056d\u05a5\u0591\u05a5\u056c\u056d", (byte) 61, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04d7\u04bc\u04d9\u04c2\u04b5\u04bb\u04d7\u04eb\u04b6\u04d8\u04b7\u04b4", (byte) 61, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04db\u04b5\u04a2\u049e\u04bf\u04cb\u04b8\u04cd\u04cd\u04ab\u04bb\u04b4", (byte) 61, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged. Because this runs inside the static
            // initializer, the JVM reports any non-Error here as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    public static byte[] encodeForm(Object... args) {
        // The length must be a multiple of pairSize (2). An empty argument list passes this check,
        // skips the loop and yields an empty byte array.
        if (args.length % pairSize != 0) throw new IllegalArgumentException(oddArgumentsMessage(messageKeyA, keyMaskC ^ messageKeyB));
        StringBuilder builder = new StringBuilder();
        // Arguments are consumed two at a time: key at index, value at index + 1. For four
        // arguments the pairs are (0, 1) and (2, 3).
        int index = initialIndex;
        while (index < args.length) {
            // The delimiter goes before each pair except when the builder is still empty, which is
            // the case for the first pair.
            if (builder.length() > 0) builder.append(pairDelimiter(separatorA & flagMask, seedH));
            Object key;
            // Reads the key and advances index past it. A null key aborts the whole call, and the
            // partly built text is discarded.
            if ((key = args[index++]) == null) throw new IllegalArgumentException(nullKeyMessage(nullErrorA, seedF));
            // The even-length check guarantees this index is in range.
            Object value = args[index];

            try {
                // Key and value are URL-encoded with charset names fetched by lookup. A null value
                // is replaced by the nullValueText result before encoding, so it never reaches
                // toString.
                builder.append(URLEncoder.encode(key.toString(), keyCharset(keyMaskA & keyMaskE, keyCharsetKey)))
                        .append(keyValueSeparator(keyMaskD & keyMaskB, separatorKey))
                        .append(URLEncoder.encode(value == null ? nullValueText(nullMarkerA, seedE) : value.toString(), valueCharset(charsetMaskB, valueCharsetKey)));
                // index moves past the value only after both parts are appended.
                index++;
            } catch (UnsupportedEncodingException e) {
                // Raised when a looked-up charset name is not supported.
                throw new RuntimeException(e);
            }
        }

        // URLEncoder output is ASCII, so the encoded keys and values keep the same bytes under
        // UTF-8.
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The cast to T is unchecked and erased, so the throwable is thrown as it is. At the call site
     * T is inferred as RuntimeException, letting checked exceptions pass without a throws clause.
     * The return type lets callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first caller links the site through bootstrapHandle and callSite; a
     * LinkageError is stored so every later call throws it again instead of retrying.
     */
    private static String headerName(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(0, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(0, null, error);
            }
        }
        // invokeExact needs the exact type (int, long) to String, which is why the result is cast
        // to String and the arguments are an int and a long. Any throwable from the target,
        // including checked ones from a, is rethrown unchecked.
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by all ten call sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(
                        1,
                        MethodHandles.lookup()
                                .findStatic(PayloadEncoder.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // The cell only holds a LinkageError, so a reflective failure is converted first.
                site = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) site.resolve();
    }

    /**
     * Matches c's signature: lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site is linked with and invoked as.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as headerName, on cell 2. Sites that share a name, such as cells 2 and 5, are
     * still separate call sites in separate cells.
     */
    private static String headerValue(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(
                        2,
                        CallSiteLinkage.callSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                siteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 3; same link-once, cache-failure pattern.
     */
    private static String compressionError(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(3, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 4 uses the same name as cell 0 but links its own site.
     */
    private static String oddArgumentsMessage(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(4, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 5.
     */
    private static String pairDelimiter(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(5, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 6.
     */
    private static String nullKeyMessage(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(6, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 7; supplies the text encodeForm encodes in place of a null value.
     */
    private static String nullValueText(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(7, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 8.
     */
    private static String valueCharset(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(8, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 9.
     */
    private static String keyValueSeparator(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(9, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 10.
     */
    private static String keyCharset(int id, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(10, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.resolve()).getTarget()
                    .invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each; a failed link is kept and rethrown on use.
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: 1 holds the bootstrap handle, and 0 and 2 through 10 hold call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell. If another thread stored first, its entry
         * is kept and returned, so all callers see one entry per cell, whether that entry holds a
         * value or an error.
         */
        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored link failure on every use; otherwise returns the linked object.
         */
        Object resolve() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the requested MethodType. A
         * non-CallSite result or a target of another type is wrapped in BootstrapMethodError,
         * which is a LinkageError, so the helpers cache it. Errors pass through unchanged.
         */
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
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
         * Requires a bootstrap with at least two parameters and a Lookup first. It then passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which
         * converts it to that class or fails.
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
         * An existing LinkageError cause is returned as is. Otherwise the exception maps by type:
         * for example, NoSuchMethodException becomes NoSuchMethodError with the same message, and
         * other types become IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as PayloadEncoder.rethrow, so the helpers can throw any throwable
         * from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
