/*
 * Turns outgoing data into transport form in two ways: compress records one entry in a ConfigStore
 * and then gzips a byte array, and buildQueryString joins alternating key and value arguments into
 * URL-encoded pairs returned as UTF-8 bytes. Every literal these methods need (the store entry,
 * the pair separators, the charset names and the error messages) comes from one of the site0 to
 * site9 helpers. Each helper links a MutableCallSite through the bootstrap c to a(), which
 * decrypts a Base64 entry of encryptedStrings and caches the result. The static block must set
 * every index and key and fill encryptedStrings before either public method can run. Linked sites,
 * the bootstrap handle and any linking failure are shared across threads in CallSiteCache.cells.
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
     * All state is static and is set by the field initializers and the static block, so the class
     * needs no instance; the public entry points are compress and buildQueryString.
     */
    public class PayloadCodec {
        private static long  oddLengthErrorSeed;
        private static int   separatorId;
        private static long  pairJoinerMask;
        private static int   entryValueId;
        private static int   valueEncodingId;
        private static int   startIndex;
        private static int   nullKeyErrorIdMask;
        private static int   keyEncodingId;
        private static int   nullValueId;
        private static int   encryptedStringCount;
        /**
         * Base64 ciphertexts, one per string index, written once by initStrings and read by a() on
         * the first request for each index.
         */
        private static String[] encryptedStrings;
        private static long  valueEncodingMask;
        private static long  entryValueMask;
        private static long  separatorSeed;
        private static int   nullKeyErrorId;
        private static long  entryValueSeed;
        /**
         * A rotate right by 21: 4194304 is 2^22, so 2^22 >>> 21 gives 2, and the left shift by 11
         * drops every bit, which makes pairSize 2, the number of arguments per key and value pair.
         */
        private static int   pairSize = (4194304 >>> 21 | 4194304 << ~21 + 1) & ~0;
        private static long  keyEncodingMask;
        private static long  separatorMask;
        /**
         * Cache of decrypted strings that runs parallel to encryptedStrings; a null slot means
         * that index has not been decrypted yet.
         */
        private static String[] decryptedStrings;
        private static long  compressErrorMask;
        private static long  entryKeySeed;
        private static long  entryKeyMask;
        private static long  pairJoinerSeed;
        private static long  stringKey;
        private static int   entryKeyId;
        private static long  nullKeyErrorSeed;
        private static long  keyEncodingSeed;
        private static int   compressErrorId;
        private static long  oddLengthErrorMask;
        /**
         * Integer.reverse(0) is 0, so the odd-length message is string index 0.
         */
        private static int   oddLengthErrorId = Integer.reverse(0);
        private static long  compressErrorSeed;
        private static long  nullValueSeed;
        private static long  valueEncodingSeed;
        private static int   pairJoinerId;
        private static int   decryptedStringCount;
        
        /**
         * The array is gzipped as a single stream; the put on the store happens first and takes
         * place even if compression later fails.
         */
        public static byte[] compress(final ConfigStore store, final byte[] array) {
            // Key and value come from string indices 7 and 8. Each key argument is seed XOR mask,
            // and the other site calls pass their keys the same way, except site5 and site6, which
            // pass the seed alone.
            store.put(site0(PayloadCodec.entryKeyId, PayloadCodec.entryKeySeed ^ PayloadCodec.entryKeyMask), site1(PayloadCodec.entryValueId, PayloadCodec.entryValueSeed ^ PayloadCodec.entryValueMask));
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The try-with-resources closes the GZIP stream before toByteArray is read,
                // because closing writes the gzip trailer; reading the buffer inside the block
                // would give a truncated stream.
                try (final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
                    gzipOutputStream.write(array);
                }
                return byteArrayOutputStream.toByteArray();
            }
            catch (IOException cause) {
                // An IOException is wrapped unchecked, with the message from string index 9.
                throw new RuntimeException(site2(PayloadCodec.compressErrorId, PayloadCodec.compressErrorSeed ^ PayloadCodec.compressErrorMask), cause);
            }
        }
        
        /**
         * Example: ("k", "v", "x", null) gives the encoded k, then the joiner, then the encoded v,
         * then the separator, then the encoded x, the joiner and the encoded null placeholder. An
         * empty call gives an empty array, and a null array fails at the length check.
         */
        public static byte[] buildQueryString(final Object... array) {
            // pairSize is 2, so an odd number of arguments is rejected before any output is built,
            // with the message from string index 0.
            if (array.length % PayloadCodec.pairSize != 0) {
                throw new IllegalArgumentException(site3(PayloadCodec.oddLengthErrorId, PayloadCodec.oddLengthErrorSeed ^ PayloadCodec.oddLengthErrorMask));
            }
            final StringBuilder sb = new StringBuilder();
            // startIndex is 0. Each pass consumes two slots, the key through n++ below and the
            // value through the loop's ++n.
            for (int n = PayloadCodec.startIndex; n < array.length; ++n) {
                // The separator (string index 1) goes in front of each pair once the builder holds
                // text, so it never comes before the first pair.
                if (sb.length() > 0) {
                    sb.append(site4(PayloadCodec.separatorId, PayloadCodec.separatorSeed ^ PayloadCodec.separatorMask));
                }
                // The post-increment leaves n on the value slot, which the length check above
                // guarantees exists.
                final Object o = array[n++];
                if (o == null) {
                    // A null key stops the build with the message from string index 2;
                    // nullKeyErrorIdMask is -1, so the AND leaves the index at 2.
                    throw new IllegalArgumentException(site5(PayloadCodec.nullKeyErrorId & PayloadCodec.nullKeyErrorIdMask, PayloadCodec.nullKeyErrorSeed));
                }
                final Object value = array[n];
                try {
                    // The key and the value are encoded separately with the charset names from
                    // indices 3 and 6 and joined by the string from index 4. A null value is
                    // replaced by the string from index 5, and other values use toString().
                    sb.append(URLEncoder.encode(o.toString(), site9(PayloadCodec.keyEncodingId, PayloadCodec.keyEncodingSeed ^ PayloadCodec.keyEncodingMask))).append(site8(PayloadCodec.pairJoinerId, PayloadCodec.pairJoinerSeed ^ PayloadCodec.pairJoinerMask)).append(URLEncoder.encode((value == null) ? site6(PayloadCodec.nullValueId, PayloadCodec.nullValueSeed) : value.toString(), site7(PayloadCodec.valueEncodingId, PayloadCodec.valueEncodingSeed ^ PayloadCodec.valueEncodingMask)));
                }
                catch (UnsupportedEncodingException ex) {
                    // This exception is raised when a decrypted charset name is not supported by
                    // the JVM.
                    throw new RuntimeException(ex);
                }
            }
            // The whole query text is encoded as UTF-8 only at the end.
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        
        static {
            // Every index and key is set here, before initStrings runs, because the site helpers
            // read these fields at call time.
            oddLengthErrorSeed = Long.reverse(-2882744172600182003L);
            oddLengthErrorMask = Long.reverse(-5188146770730811392L);
            startIndex = Integer.reverse(0);
            // A rotate right: 212 is 20 modulo 32, so 2^20 >>> 20 gives 1, and the left shift by
            // 12 drops every bit, which makes separatorId 1.
            separatorId = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
            separatorSeed = Long.reverse(-2882744172600182003L);
            separatorMask = Long.reverse(-5188146770730811392L);
            nullKeyErrorId = Integer.reverse(1073741824);
            nullKeyErrorIdMask = Integer.reverse(-1);
            nullKeyErrorSeed = Long.reverse(8070010121164864269L);
            keyEncodingId = Integer.reverse(-1073741824);
            keyEncodingSeed = Long.reverse(-2882744172600182003L);
            keyEncodingMask = Long.reverse(-5188146770730811392L);
            pairJoinerId = 4 >>> 224 | 4 << ~224 + 1;
            pairJoinerSeed = Long.reverse(-2882744172600182003L);
            pairJoinerMask = Long.reverse(-5188146770730811392L);
            // 163840 is 2^17 + 2^15. Rotating right by 15 gives 5, and the left shift by 17
            // overflows away, so nullValueId is 5.
            nullValueId = (163840 >>> 111 | 163840 << -111) & ~0;
            nullValueSeed = Long.reverse(8070010121164864269L);
            valueEncodingId = (96 >>> 228 | 96 << ~228 + 1) & ~0;
            valueEncodingSeed = Long.reverse(-2882744172600182003L);
            valueEncodingMask = Long.reverse(-5188146770730811392L);
            entryKeyId = Integer.reverse(-536870912);
            entryKeySeed = Long.reverse(-2882744172600182003L);
            entryKeyMask = Long.reverse(-5188146770730811392L);
            entryValueId = Integer.reverse(268435456);
            entryValueSeed = Long.reverse(-2882744172600182003L);
            entryValueMask = Long.reverse(-5188146770730811392L);
            compressErrorId = Integer.reverse(-1879048192);
            compressErrorSeed = Long.reverse(-2882744172600182003L);
            compressErrorMask = Long.reverse(-5188146770730811392L);
            // Both counts evaluate to 10 by the same rotation (40 >>> 2 and 2^20·10 >>> 20). The
            // string indices used by the sites, 0 through 9, all fit in these arrays.
            decryptedStringCount = (40 >>> 66 | 40 << -66) & ~0;
            encryptedStringCount = 10485760 >>> 180 | 10485760 << ~180 + 1;
            // The arrays must exist before initStrings writes into them and before a() reads or
            // caches by index.
            decryptedStrings = new String[decryptedStringCount];
            encryptedStrings = new String[encryptedStringCount];
            // This runs last, so a failure here aborts class initialization and every later use of
            // the class fails.
            initStrings();
        }
        
        // Bootstrap for the string call sites, looked up by its name "c"; links each site to a(int, long).
        private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
            try {
                // The bootstrap ignores the site name except in its error message. asType adapts
                // a's handle to the requested type so that CallSiteCache.site's exact type check
                // passes.
                return new MutableCallSite(lookup.findStatic(PayloadCodec.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b2\u04d4\u04d6\u04b6\u04da\u04f9\u04f1\u0507\u04f3\u04c2\u0500\u04f6\u0504\u04fe\u04c7\u04ec\u050e\u050d\u0505\u050b\u0505\u04da", (byte)71, 67), PayloadCodec.class.getClassLoader())).asType(methodType));
            }
            catch (Exception ex) {
                // The failure message carries the site name and the requested type, and the
                // original exception is kept as the cause.
                throw new RuntimeException(StringDecoder7.E("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08d8\u08ce\u08d6\u08dc\u08be\u08cd\u08c3\u08d8\u08ce\u0557", (byte)71, 69) + s + StringDecoder7.D("\u04c4", (byte)71, 68) + methodType.toString(), ex);
            }
        }
        
        /**
         * Because T is erased, this throws any Throwable, checked ones included, without declaring
         * it; the RuntimeException return type only lets callers write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
            throw (T)t;
        }
        
        // Looked up by its name "a" from c(); decrypts and caches the string at the given index.
        private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
            // The key argument is combined with two fixed constants; the key bytes come from this
            // value.
            final long keyBits = key ^ 0x1dL ^ 0x5d5044eb1446ec23L;
            // The key only matters the first time an index is read. Later calls return the cached
            // string whatever key they pass.
            if (PayloadCodec.decryptedStrings[index] == null) {
                Cipher instance;
                SecretKeyFactory instance2;
                try {
                    // "DES/CBC/PKCS5Padding"
                    instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                    instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
                }
                catch (Exception ex) {
                    // A missing cipher or key factory is reported as an unchecked exception
                    // without the original cause.
                    throw new RuntimeException(StringDecoder7.A("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04cc\u04c2\u04ca\u04d0\u04b2\u04c1\u04b7\u04cc\u04c2", (byte)60, 65));
                }
                // The bytes are taken big-endian: for 0x0102030405060708 the array becomes 01, 02,
                // …, 08, because each shift moves byte n2 to the top and >>> 56 extracts it.
                final byte[] array = new byte[8];
                array[0] = (byte)(keyBits >>> 56);
                for (int n2 = 1; n2 < 8; ++n2) {
                    array[n2] = (byte)(keyBits << n2 * 8 >>> 56);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
                instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
                // Base64 decoding comes before decryption. Padding or key errors escape as the
                // checked exceptions declared on a().
                PayloadCodec.decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(PayloadCodec.encryptedStrings[index])), StandardCharsets.UTF_8);
            }
            return PayloadCodec.decryptedStrings[index];
        }
        
        private static void initStrings() {
            try {
                PayloadCodec.stringKey = -5702283135313084437L;
                final long n = PayloadCodec.stringKey ^ 0x5D5044EB1446EC23L;
                // "DES/CBC/PKCS5Padding"
                final Cipher instance = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
                final byte[] array = new byte[8];
                array[0] = (byte)(n >>> 56);
                for (int n2 = 1; n2 < 8; ++n2) {
                    array[n2] = (byte)(n << n2 * 8 >>> 56);
                }
                instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
                final int count = 1;
                for (int i = 0; i < count; ++i) {
                    switch (i) {
                        case 0: {
                            // Slots 0 through 9 are filled in order here. Each is the ciphertext
                            // a() decodes for the site whose index equals that slot.
                            PayloadCodec.encryptedStrings[0] = StringDecoder7.D("\u03ed\u03ee\u03f8\u042d\u0439\u042a\u0437\u0415\u043b\u0418\u03fb\u0437\u0440\u042d\u0424\u0427\u0424\u0423\u0447\u043f\u0429\u0416\u043d\u0405\u042f\u0440\u040a\u0445\u0421\u042c\u0415\u0455\u0413\u0448\u0421\u042e\u0444\u0450\u0453\u0453\u0417\u042f\u0458\u041d\u0432\u0451\u0443\u043b\u0426\u0467\u0446\u046b\u0456\u0444\u0431\u0432", (byte)3, 68);
                            PayloadCodec.encryptedStrings[1] = StringDecoder7.D("\u0412\u0433\u040d\u0438\u0438\u0426\u0438\u041e\u043a\u0409\u0409\u0406", (byte)3, 68);
                            PayloadCodec.encryptedStrings[2] = StringDecoder7.C("\u03f3\u0419\u0405\u042e\u043b\u0411\u03f7\u0415\u0436\u042b\u0442\u0420\u0421\u0417\u040f\u0425\u0435\u0414\u0428\u0428\u041c\u0441\u0415\u0449\u042d\u044e\u044d\u040b\u043e\u0449\u0428\u0444", (byte)3, 67);
                            PayloadCodec.encryptedStrings[3] = StringDecoder7.A("\u00c7\u00e7\u00bb\u00fe\u00ba\u00ed\u00f0\u00d7\u0104\u00da\u00e8\u00cd", (byte)3, 65);
                            PayloadCodec.encryptedStrings[4] = StringDecoder7.E("\u0527\u0506\u0516\u0515\u052c\u0531\u052f\u0532\u0509\u053c\u051e\u0507", (byte)3, 69);
                            PayloadCodec.encryptedStrings[5] = StringDecoder7.C("\u040d\u0428\u0405\u03f5\u03f1\u042f\u042c\u0408\u0415\u0439\u03f8\u0406", (byte)3, 67);
                            PayloadCodec.encryptedStrings[6] = StringDecoder7.F("\u0501\u0521\u04f5\u0538\u04f4\u0527\u052a\u0511\u053e\u0514\u0522\u0507", (byte)3, 70);
                            PayloadCodec.encryptedStrings[7] = StringDecoder7.E("\u052a\u051a\u04f1\u04fa\u050e\u050b\u04fb\u04fa\u050c\u053b\u052e\u050c\u053a\u053c\u0536\u0539\u0538\u0549\u0536\u051d\u0525\u0536\u052b\u052d\u052d\u054a\u054c\u051f\u0555\u0513\u051f\u0528", (byte)3, 69);
                            PayloadCodec.encryptedStrings[8] = StringDecoder7.B("\u00ca\u00f9\u00ff\u00ec\u00f1\u0100\u00ef\u00f3\u00fc\u00d3\u00e0\u00cd", (byte)3, 66);
                            PayloadCodec.encryptedStrings[9] = StringDecoder7.C("\u03e9\u03f2\u040a\u03f4\u0405\u03ee\u040a\u0410\u0440\u03fc\u043e\u040b\u043a\u0423\u0439\u0447\u03fe\u0423\u044a\u0433\u0414\u0416\u040a\u043d\u041a\u0402\u0411\u044c\u0429\u0406\u042a\u040e\u0424\u040f\u0437\u042d\u044a\u044f\u0432\u0451\u041b\u041b\u0435\u0426", (byte)3, 67);
                            break;
                        }
                        case 1: {
                            PayloadCodec.encryptedStrings[0] = StringDecoder7.E("\u04ee\u04ef\u04f9\u052e\u053a\u052b\u0538\u0516\u053c\u0519\u04fc\u0538\u0541\u052e\u0525\u0528\u0525\u0524\u0548\u0540\u052a\u0517\u053e\u0506\u0530\u0541\u050b\u0546\u0522\u052d\u0516\u0556\u0514\u0549\u0522\u052f\u0545\u0551\u0554\u0554\u0518\u0530\u0558\u052f\u0537\u053a\u0533\u0561\u0551\u0547\u0529\u0527\u0565\u0545\u055d\u0527\u0561\u053e\u0543\u0560\u056c\u055e\u0551\u0577", (byte)3, 69);
                            PayloadCodec.encryptedStrings[1] = StringDecoder7.C("\u03ee\u03ee\u0409\u042f\u03f8\u042c\u043e\u03fb\u042a\u041c\u0400\u0406", (byte)3, 67);
                            PayloadCodec.encryptedStrings[2] = StringDecoder7.D("\u03f3\u0419\u0405\u042e\u043b\u0411\u03f7\u0415\u0436\u042b\u0442\u0420\u0421\u0417\u040f\u0425\u0435\u0414\u0428\u0428\u041c\u043a\u042a\u0419\u041e\u0424\u044e\u043c\u0430\u040f\u0455\u0420", (byte)3, 68);
                            PayloadCodec.encryptedStrings[3] = StringDecoder7.D("\u0435\u042a\u0413\u03f9\u043b\u040b\u043c\u0428\u03f8\u0408\u040e\u0412\u0431\u0403\u041e\u0421\u0406\u0419\u0423\u041d\u044b\u044a\u0411\u0412", (byte)3, 68);
                            PayloadCodec.encryptedStrings[4] = StringDecoder7.F("\u0529\u0504\u0517\u053a\u0515\u0536\u050b\u052b\u051f\u0500\u04f9\u0507", (byte)3, 70);
                            PayloadCodec.encryptedStrings[5] = StringDecoder7.A("\u00ce\u00f4\u00b8\u00b8\u00df\u00d4\u00d7\u00ff\u00d6\u00df\u0108\u0102\u00f3\u00dc\u0102\u0104\u00e1\u00cb\u010e\u0110\u00ce\u0111\u00d8\u00d9", (byte)3, 65);
                            PayloadCodec.encryptedStrings[6] = StringDecoder7.E("\u0529\u0512\u0506\u0512\u04fb\u0528\u04fb\u04f5\u0508\u0520\u0540\u04fc\u0533\u0536\u0500\u0547\u051d\u052a\u0517\u0514\u0546\u053b\u0512\u0513", (byte)3, 69);
                            PayloadCodec.encryptedStrings[7] = StringDecoder7.A("\u00f0\u00e0\u00b7\u00c0\u00d4\u00d1\u00c1\u00c0\u00d2\u0101\u00f4\u00d2\u0100\u0102\u00fc\u00ff\u00fe\u010f\u00fc\u00e3\u00eb\u00ed\u0113\u0109\u0113\u0105\u0103\u00d5\u00f0\u00d6\u00d6\u00dc", (byte)3, 65);
                            PayloadCodec.encryptedStrings[8] = StringDecoder7.B("\u00eb\u00ff\u0100\u00d3\u00d0\u00fb\u00f2\u00ff\u00fd\u00de\u00e4\u00cd", (byte)3, 66);
                            PayloadCodec.encryptedStrings[9] = StringDecoder7.D("\u03e9\u03f2\u040a\u03f4\u0405\u03ee\u040a\u0410\u0440\u03fc\u043e\u040b\u043a\u0423\u0439\u0447\u03fe\u0423\u044a\u0433\u0414\u0416\u040a\u043d\u041a\u0402\u0411\u044c\u0429\u0406\u042a\u040e\u0422\u0431\u0425\u0454\u0444\u0428\u042e\u044c\u041a\u0419\u0449\u044d\u043a\u0455\u0445\u045e\u0467\u0440\u0432\u0454\u045f\u046a\u0431\u0432", (byte)3, 68);
                            break;
                        }
                        case 2: {
                            PayloadCodec.encryptedStrings[0] = StringDecoder7.E("\u04f7\u0534\u052a\u0532\u0508\u0525\u0513\u053a\u051a\u051b\u04fe\u0536\u0545\u0545\u051d\u051c\u0529\u0536\u0526\u052b\u0539\u053b\u0512\u0513", (byte)3, 69);
                            break;
                        }
                        case 4: {
                            PayloadCodec.encryptedStrings[0] = StringDecoder7.B("\u00b4\u00de\u00be\u00ce\u00f9\u0100\u00d1\u00d7\u00f7\u0106\u00c5\u00d6\u00e4\u00e4\u00e0\u00c4\u00eb\u0110\u0103\u00cf\u010e\u00eb\u00d8\u00d9", (byte)3, 66);
                            break;
                        }
                    }
                }
            }
            catch (Throwable throwable) {
                // Any failure is rethrown unchanged. Since this runs from the static block, a
                // non-Error surfaces to callers wrapped in ExceptionInInitializerError.
                throw rethrow(throwable);
            }
        }
        
        /**
         * Each siteN follows the same pattern: fetch its own cell, link on first use, cache the
         * site or the linking error, then invoke the site's target with (index, key).
         */
        private static String site0(final int i, final long l) {
            // Cell 0 belongs to this helper; cell 1 holds the bootstrap handle, and cells 2 to 10
            // belong to site1 to site9.
            CallSiteCache linked = CallSiteCache.cells.get(0);
            if (linked == null) {
                try {
                    // The bootstrap is called with the lookup, a site name and the (int, long) ->
                    // String type, mirroring an invokedynamic link.
                    linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
                }
                catch (LinkageError error) {
                    // A linking error is cached, so every later call rethrows the same error and
                    // linking is never retried.
                    linked = CallSiteCache.keep(0, null, error);
                }
            }
            try {
                // invokeExact needs the static type to be exactly (int, long) -> String, which the
                // casts and argument types here provide. Exceptions thrown by a() come out as
                // Throwable.
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                // pass rethrows the exception unchanged, so checked crypto exceptions reach the
                // caller without being wrapped.
                throw CallSiteCache.pass(t);
            }
        }
        
        /**
         * Resolves c once and shares the handle among all ten sites through cell 1.
         */
        private static MethodHandle bootstrapHandle() {
            CallSiteCache linked = CallSiteCache.cells.get(1);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PayloadCodec.class, "c", bootstrapType()), null);
                }
                catch (ReflectiveOperationException error) {
                    // Reflective failures are turned into the matching LinkageError so that they
                    // can be cached and rethrown like linking errors.
                    linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(1, null, error);
                }
            }
            // get() throws the cached error if the lookup failed.
            return (MethodHandle)linked.get();
        }
        
        /**
         * This must match c's parameters exactly, or findStatic fails.
         */
        private static MethodType bootstrapType() {
            return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
        }
        
        /**
         * This is the type each call site must expose; CallSiteCache.site checks the linked target
         * against it.
         */
        private static MethodType callSiteType() {
            return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
        }
        
        private static String site1(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(2);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(2, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site2(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(3);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(3, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site3(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(4);
            if (linked == null) {
                try {
                    // The name matches site0's, but this helper uses its own cell 4, so it links
                    // and caches a separate call site.
                    linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(4, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site4(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(5);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(5, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site5(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(6);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(6, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site6(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(7);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(7, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site7(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(8);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(8, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static String site8(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(9);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(9, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        /**
         * site9 supplies the key charset name in buildQueryString and is the last of the ten call
         * sites (cell 10).
         */
        private static String site9(final int i, final long l) {
            CallSiteCache linked = CallSiteCache.cells.get(10);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
                }
                catch (LinkageError error) {
                    linked = CallSiteCache.keep(10, null, error);
                }
            }
            try {
                return (String)((CallSite)linked.get()).getTarget().invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteCache.pass(t);
            }
        }
        
        private static final class CallSiteCache
        {
            /**
             * Shared, thread-visible slots, one per call site plus one for the bootstrap handle. A
             * slot is empty until first use and is never replaced once set.
             */
            static final AtomicReferenceArray<CallSiteCache> cells;
            final Object value;
            final LinkageError error;
            
            CallSiteCache(final Object value, final LinkageError error) {
                super();
                this.value = value;
                this.error = error;
            }
            
            /**
             * compareAndSet writes only into an empty slot, so when threads race the first entry
             * wins. The re-read returns the winning entry, which every caller then uses.
             */
            static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
                CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
                return CallSiteCache.cells.get(n);
            }
            
            /**
             * An entry holds either a value or an error; the error is thrown as it is on every
             * call.
             */
            Object get() {
                if (this.error != null) {
                    throw this.error;
                }
                return this.value;
            }
            
            /**
             * The bootstrap is invoked with (lookup, name, type). The result must be a CallSite
             * whose target type equals the requested type, arguments[2], or linking fails.
             */
            static Object site(final MethodHandle obj, final Object... arguments) {
                try {
                    final Object invokeWithArguments = obj.invokeWithArguments(arguments);
                    if (!(invokeWithArguments instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    // This type check means c must adapt its handle with asType; a target with any
                    // other type is rejected here.
                    if (!((CallSite)invokeWithArguments).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return invokeWithArguments;
                }
                catch (Error error) {
                    throw error;
                }
                catch (Throwable cause) {
                    // Errors propagate unchanged, and any other throwable from the bootstrap is
                    // wrapped as a BootstrapMethodError.
                    throw new BootstrapMethodError(cause);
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
                catch (Throwable cause) {
                    throw new BootstrapMethodError(cause);
                }
            }
            
            /**
             * A LinkageError cause is returned directly. Otherwise the exception type picks
             * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
             * IncompatibleClassChangeError as the default, and the original exception or its cause
             * is attached.
             */
            static LinkageError failure(final ReflectiveOperationException ex) {
                if (ex.getCause() instanceof LinkageError) {
                    return (LinkageError)ex.getCause();
                }
                LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
                return linkageError;
            }
            
            static {
                // 11 slots: cells 0 and 2 through 10 for the ten sites, and cell 1 for the
                // bootstrap handle.
                cells = new AtomicReferenceArray<CallSiteCache>(11);
            }
            
            /**
             * This works the same way as rethrow in the outer class, using the erased generic to
             * throw any Throwable unchecked.
             */
            static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
                throw (T)t;
            }
        }
    }
