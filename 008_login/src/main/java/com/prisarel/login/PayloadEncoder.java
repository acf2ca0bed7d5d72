/*
 * Turns request data into bytes in two ways. One overload of a gzip-compresses a byte array after
 * handing two fixed strings to an Emitter. The other joins alternating key and value arguments
 * into one URL-encoded string and returns its UTF-8 bytes. Each fixed string these methods use,
 * whether separator, charset name or error message, comes from a decodeTextN helper that lazily
 * links a MutableCallSite through the bootstrap method c and invokes its target with an int and a
 * long. initStrings fills encrypted during class initialisation, a(int, long) decrypts one slot on
 * demand into decrypted, and CallSiteLinkage keeps each linked result in its own cell for reuse.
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
 * All members are static and there is no instance state; both public overloads depend on the
 * static initializer having filled the string arrays first.
 */
public class PayloadEncoder {

    private static int pairJoinMask;
    private static int charsetIndex;
    private static int pairJoinIndex;
    private static int compressErrorMask;
    private static int nullKeyErrorIndex;
    /**
     * Holds ten Base64 ciphertexts, one per slot, written by initStrings during static
     * initialisation; a(int, long) reads a slot only while its cached plain text is still missing.
     */
    private static String[] encrypted;
    private static int emitValueIndex;
    private static int nullValueMask;
    /**
     * Plain-text cache parallel to encrypted; a slot stays null until a(int, long) first decrypts
     * it and is returned unchanged on every later call.
     */
    private static String[] decrypted;
    private static int oddParamsErrorIndex;
    private static long charsetKey;
    private static int encryptedCount;
    private static int valueCharsetIndex;
    private static long nullValueKey;
    private static int nullValueIndex;
    private static long compressErrorKey;
    private static long nullKeyErrorKey;
    /**
     * XORed with nullKeyErrorKey where the null-key message is looked up; the two together form
     * the long argument, just as charsetKey and charsetKeyXor do for the key charset lookup.
     */
    private static long nullKeyErrorKeyXor;
    /**
     * Integer.reverse moves the single set bit from position 30 to position 1, so this is 2; the
     * pair encoder requires its argument count to be a multiple of it.
     */
    private static int pairSize = Integer.reverse(1073741824);
    private static int valueCharsetMask;
    private static long valueCharsetKey;
    private static int emitNameIndex;
    private static long stringKey;
    private static int emitValueMask;
    private static long separatorKey;
    private static int startIndex;
    private static int emitNameMask;
    private static long emitNameKey;
    private static long emitValueKey;
    private static long pairJoinKey;
    private static int separatorIndex;
    private static int compressErrorIndex;
    private static int decryptedCount;
    private static long charsetKeyXor;
    private static long oddParamsErrorKey;

    // Index and key values handed to the linked string lookups below
    static {
        oddParamsErrorIndex = Integer.reverse(0);
        oddParamsErrorKey = Long.reverse(-3212268320762868400L);
        startIndex = Integer.reverse(0);
        // x >>> n | x << -n rotates x right by n mod 32: 253 mod 32 is 29, and rotating 2^29 right
        // by 29 gives 1. The form ~n + 1 used on later lines equals -n.
        separatorIndex = 536870912 >>> 253 | 536870912 << -253;
        separatorKey = Long.reverse(-3212268320762868400L);
        // Rotating 2^19 right by 18 gives 2. The other index lines work the same way and, with
        // startIndex and oddParamsErrorIndex at 0, yield the values 0 to 9, all inside the ten
        // slots allocated below.
        nullKeyErrorIndex = 524288 >>> 18 | 524288 << ~18 + 1;
        nullKeyErrorKey = Long.reverse(-1194655687700886192L);
        nullKeyErrorKeyXor = Long.reverse(4323455642275676160L);
        charsetIndex = 393216 >>> 113 | 393216 << ~113 + 1;
        charsetKey = Long.reverse(-1194655687700886192L);
        charsetKeyXor = Long.reverse(4323455642275676160L);
        pairJoinIndex = Integer.reverse(536870912);
        // Rotating -1 in either direction leaves -1, so this mask, like each Integer.reverse(-1)
        // mask, leaves the index it is ANDed with unchanged.
        pairJoinMask = -1 >>> 35 | -1 << -35;
        pairJoinKey = Long.reverse(-3212268320762868400L);
        nullValueIndex = 1310720 >>> 114 | 1310720 << ~114 + 1;
        nullValueMask = Integer.reverse(-1);
        nullValueKey = Long.reverse(-3212268320762868400L);
        valueCharsetIndex = 805306368 >>> 251 | 805306368 << ~251 + 1;
        valueCharsetMask = -1 >>> 196 | -1 << ~196 + 1;
        valueCharsetKey = Long.reverse(-3212268320762868400L);
        emitNameIndex = Integer.reverse(-536870912);
        emitNameMask = Integer.reverse(-1);
        emitNameKey = Long.reverse(-3212268320762868400L);
        emitValueIndex = Integer.reverse(268435456);
        emitValueMask = Integer.reverse(-1);
        emitValueKey = Long.reverse(-3212268320762868400L);
        compressErrorIndex = 150994944 >>> 56 | 150994944 << -56;
        compressErrorMask = Integer.reverse(-1);
        compressErrorKey = Long.reverse(-3212268320762868400L);
        // 10240 is 10 times 2^10 and 234 mod 32 is 10, so the rotation yields 10; the left-shift
        // half overflows to 0, and & ~0 keeps every bit.
        decryptedCount = (10240 >>> 234 | 10240 << -234) & ~0;
        // -2147483646 is 0x80000002; rotating right by 30 (158 mod 32) equals rotating left by 2,
        // which gives 0xA, so encrypted also has 10 slots.
        encryptedCount = (-2147483646 >>> 158 | -2147483646 << -158) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run after both arrays exist because it writes into encrypted; anything it throws
        // aborts class initialisation.
        initStrings();
    }

    /**
     * Calls emitter.emit with two looked-up strings before compressing, so the emit happens even
     * if compression then fails; the payload comes back as one complete gzip stream built in
     * memory.
     */
    public static byte[] a(Emitter emitter, byte[] payload) {
        emitter.emit(decodeText0(emitNameIndex & emitNameMask, emitNameKey), decodeText1(emitValueIndex & emitValueMask, emitValueKey));
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The try-with-resources closes the gzip stream before toByteArray runs; closing
            // finishes the stream and writes the gzip trailer, so reading the buffer earlier would
            // return incomplete data.
            try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
                gzipOutputStream.write(payload);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // Any IOException from the gzip stream is rethrown unchecked, with a looked-up message
            // and the original exception as cause.
            throw new RuntimeException(decodeText2(compressErrorIndex & compressErrorMask, compressErrorKey), e);
        }
    }

    /**
     * Reads params as alternating keys and values: (k1, v1, k2, v2) gives two pairs, a join string
     * inside each pair and a separator string between them. An empty array passes the length
     * check, skips the loop and returns zero bytes.
     */
    public static byte[] a(Object... params) {
        // With pairSize 2 this rejects any odd count, such as three arguments, before anything is
        // built.
        if (params.length % pairSize != 0) {
            throw new IllegalArgumentException(decodeText3(oddParamsErrorIndex, oddParamsErrorKey));
        }
        StringBuilder builder = new StringBuilder();
        // The loop header never advances i; the body does it once after reading the key and once
        // after appending the value, so each pass consumes exactly one pair.
        for (int i = startIndex; i < params.length;) {
            // A separator is added only once the builder already holds text, so none comes before
            // the first pair.
            if (builder.length() > 0) {
                builder.append(decodeText4(separatorIndex, separatorKey));
            }
            Object key = params[i++];
            // A null key aborts the whole call and nothing built so far is returned.
            if (key == null) {
                throw new IllegalArgumentException(decodeText5(nullKeyErrorIndex, nullKeyErrorKey ^ nullKeyErrorKeyXor));
            }
            // params[i] is in range because the length is even and i now sits just after a key
            // taken from an even position.
            Object value = params[i];

            try {
                // Key and value are each URL-encoded with a charset name from a lookup; a null
                // value is not rejected but replaced by a fixed looked-up string before encoding.
                builder.append(URLEncoder.encode(key.toString(), decodeText9(charsetIndex, charsetKey ^ charsetKeyXor)))
                        .append(decodeText8(pairJoinIndex & pairJoinMask, pairJoinKey))
                        .append(URLEncoder.encode(value == null ? decodeText6(nullValueIndex & nullValueMask, nullValueKey) : value.toString(), decodeText7(valueCharsetIndex & valueCharsetMask, valueCharsetKey)));
                i++;
            } catch (UnsupportedEncodingException e) {
                // Reached when a looked-up charset name is not supported by the running JVM.
                throw new RuntimeException(e);
            }
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    // Decrypts and caches the string stored at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The argument is first XORed with a fixed mask, so callers pass a masked value rather
        // than the raw key; this runs on every call, cached or not.
        key ^= 0x3cL ^ 0xde494f5dd7742febL;

        // Decrypts a slot only on first request. There is no lock, so two threads may both decrypt
        // one slot, and each stores an equal string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either engine is wrapped unchecked, with a message from
                // StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u050e\u050f\u051e\u0508\u051b\u0502\u0522\u0517\u0525\u0506\u0523\u0517", (byte) 98, 65));
            }

            // Splits the 64-bit key big-endian into eight bytes, so a key of 0x0102030405060708
            // gives the bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left by 8i drops the i higher bytes, and >>> 56 then keeps the next
                // byte without sign extension.
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // A bad key spec or bad parameters surface as the checked exceptions this method
            // declares.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each slot holds Base64 text, which is decoded, decrypted and read as UTF-8; bad
            // padding or a wrong block size surfaces as a declared exception, and the slot stays
            // null.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    /**
     * Any Throwable raised while filling encrypted, checked or not, leaves unchanged through
     * rethrow.
     */
    private static void initStrings() {
        try {
            stringKey = 770693410697631479L;
            long decryptionKey = stringKey ^ 0xde494f5dd7742febL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        // Case 0 writes each of the ten slots, 0 to 9, that encrypted was sized
                        // for.
                        encrypted[0] = StringDecoder7.C("\u047b\u049f\u0494\u04bd\u04b6\u0491\u0484\u04a0\u04a2\u0493\u04b3\u0489\u049b\u0486\u0483\u04c8\u04a7\u04a1\u04af\u04af\u04a4\u04d3\u04ab\u04d3\u04cb\u04ae\u04b9\u04a9\u04c8\u0492\u04d6\u0495\u0494\u04d8\u04a8\u049b\u04bb\u049e\u04bc\u049c\u04b4\u04e0\u04d1\u04b4\u04b2\u04e4\u04ba\u04d6\u04ab\u04cc\u04ac\u04ca\u04ef\u04bb\u04b8\u04b9", (byte) 48, 67);
                        encrypted[1] = StringDecoder7.B("\u012f\u0155\u0157\u0153\u011b\u014a\u011b\u011e\u0130\u012e\u0150\u0127", (byte) 48, 66);
                        encrypted[2] = StringDecoder7.F("\u0540\u0567\u0523\u055c\u0534\u053e\u052a\u053b\u054c\u054c\u053a\u054b\u0552\u056e\u0566\u055d\u054d\u0566\u0575\u0534\u0566\u0539\u0575\u0558\u0534\u0569\u056d\u0553\u0582\u0541\u0584\u054f", (byte) 48, 70);
                        encrypted[3] = StringDecoder7.D("\u04b9\u0491\u049a\u049b\u047f\u04b7\u04b4\u047b\u04a2\u0482\u04be\u048d", (byte) 48, 68);
                        encrypted[4] = StringDecoder7.B("\u0140\u014b\u0111\u0127\u013d\u0146\u011c\u013e\u0128\u014a\u0119\u0127", (byte) 48, 66);
                        encrypted[5] = StringDecoder7.D("\u049c\u0490\u04a1\u0473\u0498\u0492\u04c1\u04a4\u04c2\u049a\u04a4\u048d", (byte) 48, 68);
                        encrypted[6] = StringDecoder7.D("\u04b9\u0491\u049a\u049b\u047f\u04b7\u04b4\u047b\u04a2\u0482\u04be\u048d", (byte) 48, 68);
                        encrypted[7] = StringDecoder7.F("\u0561\u0545\u051f\u053b\u0536\u0552\u053e\u0568\u055c\u054a\u055a\u0549\u054d\u0564\u054e\u0575\u0569\u0568\u0555\u054c\u0534\u056f\u0550\u056e\u0559\u053e\u0569\u054f\u053b\u056e\u0571\u0542", (byte) 48, 70);
                        encrypted[8] = StringDecoder7.F("\u0534\u0566\u0558\u051a\u055f\u0535\u0560\u055a\u053c\u0536\u052a\u0534", (byte) 48, 70);
                        encrypted[9] = StringDecoder7.E("\u055c\u0567\u0542\u055a\u0557\u054b\u0523\u0566\u052a\u0529\u0528\u052b\u0548\u055f\u0570\u054b\u0533\u0560\u0531\u056d\u0542\u0568\u056e\u0557\u054b\u055b\u055d\u057b\u0538\u056a\u057f\u0585\u0552\u0550\u0546\u0562\u0574\u055a\u0581\u056c\u0562\u054d\u056b\u0554", (byte) 48, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u047b\u049f\u0494\u04bd\u04b6\u0491\u0484\u04a0\u04a2\u0493\u04b3\u0489\u049b\u0486\u0483\u04c8\u04a7\u04a1\u04af\u04af\u04a4\u04d3\u04ab\u04d3\u04cb\u04ae\u04b9\u04a9\u04c8\u0492\u04d6\u0495\u0494\u04d8\u04a8\u049b\u04bb\u049e\u04bc\u049c\u04b4\u04e0\u04c9\u04d7\u04d7\u04e0\u04de\u04a6\u04df\u04bb\u04a6\u04c5\u04bc\u04ad\u04ec\u04d0\u04af\u04f6\u04ca\u04d5\u04b2\u04b1\u04db\u04b7", (byte) 48, 68);
                        encrypted[1] = StringDecoder7.B("\u0152\u0113\u0137\u0146\u0159\u011b\u0153\u015e\u0135\u015b\u012e\u0127", (byte) 48, 66);
                        encrypted[2] = StringDecoder7.B("\u0133\u015a\u0116\u014f\u0127\u0131\u011d\u012e\u013f\u013f\u012d\u013e\u0145\u0161\u0159\u0150\u0140\u0159\u0168\u0127\u0159\u0129\u0157\u0141\u0164\u015e\u012d\u015d\u0152\u014b\u0135\u0176", (byte) 48, 66);
                        encrypted[3] = StringDecoder7.B("\u0141\u0117\u0136\u014a\u0150\u0151\u0117\u0132\u0119\u0160\u012e\u0127", (byte) 48, 66);
                        encrypted[4] = StringDecoder7.E("\u0536\u0559\u0536\u0550\u0528\u0541\u0533\u052c\u056b\u0527\u056d\u0534", (byte) 48, 69);
                        encrypted[5] = StringDecoder7.C("\u048d\u04b4\u0489\u04bf\u04a3\u04b4\u04a5\u048e\u04a5\u04b5\u0490\u048d", (byte) 48, 67);
                        encrypted[6] = StringDecoder7.D("\u049b\u047e\u04b9\u04b3\u04b6\u048e\u04c2\u04a2\u04a7\u0497\u0490\u04b5\u04b6\u04b4\u0498\u04a0\u049c\u04bc\u0482\u04cd\u04a8\u049b\u0498\u0499", (byte) 48, 68);
                        encrypted[7] = StringDecoder7.D("\u04ba\u049e\u0478\u0494\u048f\u04ab\u0497\u04c1\u04b5\u04a3\u04b3\u04a2\u04a6\u04bd\u04a7\u04ce\u04c2\u04c1\u04ae\u04a5\u048d\u04c5\u04d0\u04cc\u04a6\u04c0\u04b5\u04a2\u04ad\u04d4\u048e\u04a9", (byte) 48, 68);
                        encrypted[8] = StringDecoder7.A("\u0131\u0147\u0123\u014c\u0115\u0155\u0134\u0158\u0158\u0162\u0160\u013c\u0161\u0141\u015d\u015f\u0156\u0135\u0127\u0140\u0134\u016b\u0132\u0133", (byte) 48, 65);
                        encrypted[9] = StringDecoder7.B("\u014f\u015a\u0135\u014d\u014a\u013e\u0116\u0159\u011d\u011c\u011b\u011e\u013b\u0152\u0163\u013e\u0126\u0153\u0124\u0160\u0135\u015b\u0161\u014a\u013e\u014e\u0150\u016e\u012b\u015d\u0172\u0178\u0166\u014f\u0138\u0133\u0171\u014e\u014c\u013a\u017a\u013e\u015e\u0147", (byte) 48, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("\u012b\u0122\u0117\u0153\u0132\u014c\u0133\u0159\u015c\u0130\u015f\u0162\u0142\u0139\u0123\u0125\u0142\u0129\u0147\u0135\u015a\u014e\u0167\u013a\u0166\u013f\u0131\u0153\u015f\u0151\u0130\u0141", (byte) 48, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("\u014e\u014e\u014d\u0152\u012e\u0147\u0158\u012a\u012b\u0160\u012d\u0131\u0120\u0137\u0167\u011e\u0147\u0158\u0166\u014c\u011e\u015b\u0132\u0133", (byte) 48, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The throw keyword here makes the compiler treat this path as ending, although
            // rethrow itself already throws.
            throw rethrow(t);
        }
    }

    // Bootstrap for the linked string lookups; binds them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(PayloadEncoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e3\u0105\u0107\u00e7\u010b\u012a\u0122\u0138\u0124\u00f3\u0131\u0127\u0135\u012f\u00f8\u011d\u013f\u013e\u0136\u013c\u0136\u010b", (byte) 30, 66), PayloadEncoder.class.getClassLoader())).asType(descriptor));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07da\u07db\u07ea\u07d4\u07e7\u07ce\u07ee\u07e3\u07f1\u07d2\u07ef\u07e3\u0466", (byte) 30, 67) + name + StringDecoder7.B("\u00f5", (byte) 30, 66) + descriptor.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call links a site through bootstrapHandle and stores it; every later
     * call reuses that site, or rethrows the stored LinkageError, instead of linking again.
     * invokeExact demands exactly int, long in and String out, as in linkedStringType.
     */
    private static String decodeText0(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads link at once, keep stores only the first result and both continue
                // with it.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, is rethrown unchanged by pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to c that all ten string helpers share; a reflective failure is
     * converted to a LinkageError and stored, so every later call rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PayloadEncoder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Must match c's return and parameter types exactly, since findStatic resolves c by this type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type each linked target must have and that invokeExact is called with.
     */
    private static MethodType linkedStringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same steps as decodeText0, in cell 2 with a different name, which c uses only in its failure
     * message.
     */
    private static String decodeText1(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 3.
     */
    private static String decodeText2(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Passes the same name as decodeText0 but has its own cell 4, so it links and stores a
     * separate site.
     */
    private static String decodeText3(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 5.
     */
    private static String decodeText4(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 6.
     */
    private static String decodeText5(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 7.
     */
    private static String decodeText6(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 8.
     */
    private static String decodeText7(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 9.
     */
    private static String decodeText8(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, in cell 10, the last of the eleven cells.
     */
    private static String decodeText9(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedStringType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linkage.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One shared table of eleven cells. Cell 1 holds the bootstrap handle and cells 0 and 2 to 10
     * hold the string helpers' sites, each stored as either a linked value or the LinkageError
     * from linking it.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);

        /**
         * Each keep call in this class sets one of these two fields and passes null for the other.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first stored linkage wins and any
         * later one, including a later error, is dropped; returning cells.get hands every caller
         * the winner.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails each later use the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]. Errors pass through as they are; any other Throwable,
         * including the ClassCastException and WrongMethodTypeException thrown here, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error types, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
