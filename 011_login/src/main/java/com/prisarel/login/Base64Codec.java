/*
 * Converts between text, bytes and Base64 with the JDK Base64 encoder and decoder, rejecting null
 * input with IllegalArgumentException and wrapping decode failures in RuntimeException. The
 * messages for those exceptions are not plain literals: each is fetched through a lazily linked
 * MutableCallSite whose bootstrap method c targets the static method a. On first use, a decrypts
 * an entry of encrypted and caches it in decrypted. The static initializer must run first, since
 * it sizes both arrays and fills encrypted through populateStrings. Linked call sites, the
 * bootstrap handle and any linkage error are kept in CallSiteCache's five cells, so each is stored
 * once and then reused.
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

public final class Base64Codec {
    // Index and seed pairs handed to the string call sites.
    private static long nullBytesSeed;
    private static long nullContentsSeed;
    private static long decodeFailureMask;
    private static int indexMask;
    private static long nullTextSeed;
    private static long decodeFailureSeed;
    private static int cacheSize;
    private static int nullContentsIndex;
    private static int decodeFailureIndex;
    private static long keySeed;
    private static String[] decrypted;
    private static int encryptedCount;
    private static int nullBytesIndex;
    /**
     * Rotating zero by any distance gives zero, so the null-text message uses slot 0.
     */
    private static int nullTextIndex = (0 >>> 242 | 0 << -242) & ~0;
    private static String[] encrypted;

    static {
        // Integer.reverse(-1) is -1, an all-ones mask, so nullTextIndex & indexMask leaves the
        // index unchanged.
        indexMask = Integer.reverse(-1);
        nullTextSeed = Long.reverse(2303362577695319538L);
        // Each index here is a 32-bit rotation written as x >>> n | x << -n, and shifts use only
        // the low five bits. So 65536 >>> 240 shifts by 16 and gives 1, while the left part also
        // shifts by 16 and overflows to 0, which makes the index 1.
        decodeFailureIndex = 65536 >>> 240 | 65536 << ~240 + 1;
        decodeFailureSeed = Long.reverse(7347394160350275058L);
        decodeFailureMask = Long.reverse(8791026472627208192L);
        // 1 >>> 159 shifts by 31 and gives 0, while 1 << -159 shifts by 1 and gives 2, so the
        // index is 2.
        nullContentsIndex = 1 >>> 159 | 1 << ~159 + 1;
        nullContentsSeed = Long.reverse(2303362577695319538L);
        // 384 >>> 7 is 3 and 384 << 25 overflows int to 0, so the index is 3.
        nullBytesIndex = (384 >>> 7 | 384 << -7) & ~0;
        nullBytesSeed = Long.reverse(2303362577695319538L);
        // Both sizes come out as 4: 67108864 >>> 24 is 4 and its << 8 overflows to 0, and 1024
        // works the same way with shifts of 8 and 24. The four indices 0 to 3 therefore each fit
        // both arrays.
        cacheSize = 67108864 >>> 24 | 67108864 << -24;
        encryptedCount = (1024 >>> 104 | 1024 << ~104 + 1) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // Must come after both arrays exist, because populateStrings writes into encrypted.
        populateStrings();
    }

    /**
     * Fills encrypted with four entries; any failure, checked or not, leaves through rethrow and
     * so fails class initialization.
     */
    private static void populateStrings() {
        try {
            keySeed = 5738903217241911206L;
            long key = keySeed ^ 0xdf12b0489d7c3155L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66,
                    67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first, so byte i holds bits
            // 63-8i down to 56-8i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // length is 1, so only the i == 0 branch runs, and it sets all four entries that a can
            // index.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("\u04b0\u04d7\u04c9\u04c7\u049a\u04a1\u049f\u04b8\u04bf\u04b7\u04a6\u04e3\u04e9\u04d6\u04a1\u04b4\u04b8\u04a9\u04c8\u04c9\u04ae\u04e5\u04c5\u04bb\u04f4\u04f6\u04e9\u04c5\u04e0\u04c3\u04eb\u04d4", (byte) 58, 68);
                        encrypted[1] = StringDecoder7.D("\u04cc\u04cc\u049e\u04a8\u04ab\u04cf\u049e\u04d6\u04d7\u04b3\u04c1\u04b3\u04b7\u04d5\u04d9\u04bb\u04b6\u04d9\u04b6\u04c8\u04dd\u04e7\u04e9\u04c4\u04c2\u04c2\u04cd\u04ef\u04e7\u04cc\u04b2\u04c7\u04cb\u04d9\u04da\u04ea\u04f1\u04f0\u04f1\u04ec\u04ef\u04c0\u04d6\u04cb", (byte) 58, 68);
                        encrypted[2] = StringDecoder7.C("\u04b0\u04d7\u04c9\u04c7\u049a\u04a1\u049f\u04b8\u04bf\u04b7\u04a6\u04e3\u04e9\u04d6\u04a1\u04b4\u04b8\u04a9\u04c8\u04c9\u04ae\u04e5\u04c5\u04bb\u04f4\u04f6\u04e9\u04c5\u04e0\u04c3\u04eb\u04d4", (byte) 58, 67);
                        encrypted[3] = StringDecoder7.F("\u0544\u0559\u0539\u0569\u053d\u054e\u0568\u0557\u054c\u0536\u0554\u0564\u0578\u0551\u0572\u055f\u054b\u054e\u056e\u0557\u0561\u0584\u056e\u055e\u054f\u0580\u0548\u0587\u056b\u055f\u055f\u055a", (byte) 58, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u04b0\u04d7\u04c9\u04c7\u049a\u04a1\u049f\u04b8\u04bf\u04b7\u04a6\u04e3\u04e9\u04d6\u04a1\u04b4\u04b8\u04a9\u04c8\u04c9\u04ae\u04e0\u04be\u04dd\u04ab\u04f4\u04d0\u04d2\u04d7\u04f1\u04c7\u04f6", (byte) 58, 68);
                        encrypted[1] = StringDecoder7.E("\u055f\u055f\u0531\u053b\u053e\u0562\u0531\u0569\u056a\u0546\u0554\u0546\u054a\u0568\u056c\u054e\u0549\u056c\u0549\u055b\u0570\u057a\u057c\u0557\u0555\u0555\u0560\u0582\u057a\u055f\u0545\u055a\u0587\u055a\u055c\u055f\u058c\u0587\u057e\u0572\u056f\u058e\u058f\u055e", (byte) 58, 69);
                        encrypted[2] = StringDecoder7.E("\u0543\u056a\u055c\u055a\u052d\u0534\u0532\u054b\u0552\u054a\u0539\u0576\u057c\u0569\u0534\u0547\u054b\u053c\u055b\u055c\u0541\u0579\u0582\u0578\u0564\u0579\u0552\u0554\u0554\u0546\u0585\u057f\u0559\u0561\u0564\u0570\u0587\u056b\u055e\u0585\u058b\u0588\u058f\u055e", (byte) 58, 69);
                        encrypted[3] = StringDecoder7.F("\u0544\u0559\u0539\u0569\u053d\u054e\u0568\u0557\u054c\u0536\u0554\u0564\u0578\u0551\u0572\u055f\u054b\u054e\u056e\u0557\u0561\u0540\u0585\u0541\u0545\u0560\u0580\u0542\u0584\u0575\u055f\u055c\u0570\u0565\u0584\u0583\u0593\u057d\u0568\u0563\u0582\u054f\u0579\u055e", (byte) 58, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u013f\u0160\u0144\u016f\u0149\u0129\u012f\u012a\u0145\u0149\u0166\u0129\u0167\u0168\u015b\u0143\u014d\u016c\u0156\u0154\u017b\u013e\u017d\u0172\u0180\u0159\u0163\u0151\u0168\u0159\u0140\u0186", (byte) 58, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("\u0141\u0161\u0142\u0137\u0149\u0164\u012e\u013c\u013c\u0175\u014f\u0134\u0152\u016d\u0135\u0144\u014b\u0137\u0176\u0153\u0161\u0138\u0159\u014d\u017e\u0156\u0180\u0144\u0187\u0154\u0183\u016b", (byte) 58, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception leave this method without being declared or
            // wrapped.
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites; looked up by name and links them to a static method named "a".
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // The target is looked up on this class and then adapted with asType to the requested
            // type; site rejects the result unless that target type equals the type it passed in.
            return new MutableCallSite(lookup.findStatic(Base64Codec.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ec\u050e\u0510\u04f0\u0514\u0533\u052b\u0541\u052d\u04fc\u053a\u0530\u053e\u0538\u0501\u0526\u0548\u0547\u053f\u0545\u053f\u0514", (byte) 8, 70), Base64Codec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is reported with the requested name and type; site
            // wraps this exception in BootstrapMethodError, which the cell code then caches.
            throw new RuntimeException(StringDecoder7.B("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0449\u0434\u045b\u0443\u046d\u045a\u0457\u0460\u046d\u046d\u0473\u0469\u044c\u00e7", (byte) 8, 66)
                    + name + StringDecoder7.B("\u00c9", (byte) 8, 66) + type.toString(), e);
        }
    }

    /**
     * Reads the text's UTF-8 bytes, Base64-decodes them and reads the result back as UTF-8;
     * malformed Base64 surfaces as the RuntimeException from decodeBase64.
     */
    public static String decodeBase64String(String text) {
        if (text == null) {
            // The mask is all ones, so this passes slot 0.
            throw new IllegalArgumentException(decryptNullMessage(nullTextIndex & indexMask, nullTextSeed));
        }
        return new String(decodeBase64(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /**
     * The encoder output contains only ASCII characters, which is turned into a String with the
     * platform default charset.
     */
    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(decryptNullBytes(nullBytesIndex, nullBytesSeed));
        }
        return new String(Base64.getEncoder().encode(bytes));
    }

    /**
     * Any exception from the decoder, such as IllegalArgumentException for characters outside the
     * Base64 alphabet or bad padding, is rethrown as a RuntimeException that keeps the original as
     * its cause.
     */
    public static byte[] decodeBase64(byte[] encode) {
        try {
            return Base64.getDecoder().decode(encode);
        } catch (Exception e) {
            // Unlike the other message calls, which pass a seed field directly, this one passes
            // the XOR of two fields as the seed.
            throw new RuntimeException(decryptLinkFailure(decodeFailureIndex, decodeFailureSeed ^ decodeFailureMask), e);
        }
    }

    /**
     * Encodes the string's UTF-8 bytes, so a round trip through decodeBase64String returns the
     * same text.
     */
    public static String encodeBase64String(String contents) {
        if (contents == null) {
            throw new IllegalArgumentException(decryptNullSeed(nullContentsIndex, nullContentsSeed));
        }
        return encodeBase64(contents.getBytes(StandardCharsets.UTF_8));
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes;
        SecretKeyFactory keyFactory;
        // The decryption key depends only on the seed argument; the int parameter named key is
        // just the slot into both arrays and must be 0 to 3.
        long key2 = seed ^ 0x5eL ^ 0xdf12b0489d7c3155L;
        // Each slot is decrypted on its first request and served from decrypted afterwards.
        if (decrypted[key] == null) {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the failure becomes an
                // unchecked exception with a fixed message.
                throw new RuntimeException(StringDecoder7.B("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04db\u04c6\u04ed\u04d5\u04ff\u04ec\u04e9\u04f2\u04ff\u04ff\u0505\u04fb\u04de", (byte) 81, 66));
            }
            keyBytes = new byte[8];
            // Same most-significant-first byte split as in populateStrings.
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, decrypted in a single
            // doFinal call and read as UTF-8.
            decrypted[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[key])), StandardCharsets.UTF_8);
        }
        return decrypted[key];
    }

    /**
     * Type erasure makes the cast to T unchecked, so t is rethrown as it is, checked or not. The
     * declared RuntimeException return lets callers write throw rethrow(t) so that flow analysis
     * is satisfied.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptNullMessage(final int key, final long seed) {
        // Cell 0 caches the call site for this message. A LinkageError from linking, including a
        // BootstrapMethodError from site, is cached instead, so later calls rethrow it without
        // linking again.
        Base64Codec.CallSiteCache linked = Base64Codec.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap method c with this lookup, a fixed name and the (int,
                // long) String type; c uses the name only in its error message.
                linked = Base64Codec.CallSiteCache.keep(0, Base64Codec.CallSiteCache.site(Base64Codec.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Base64Codec.decryptType()), null);
            } catch (LinkageError error) {
                linked = Base64Codec.CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which the int and long
            // parameters and the String cast supply; exceptions from a escape unchecked through
            // pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw Base64Codec.CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to the bootstrap method c. failure turns a failed lookup into
        // the matching LinkageError, which is cached, and get rethrows it, so message methods that
        // link afterwards fail the same way.
        Base64Codec.CallSiteCache linked = Base64Codec.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = Base64Codec.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Base64Codec.class, "c", Base64Codec.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Base64Codec.CallSiteCache.keep(1, null, Base64Codec.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = Base64Codec.CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters (Lookup, String, MethodType) and its Object return, so findStatic
        // resolves it.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The type each message call site must have: a slot index and a seed in, a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptNullBytes(final int key, final long seed) {
        // Same linking scheme as decryptNullMessage, with cell 2 for the null-bytes message.
        Base64Codec.CallSiteCache linked = Base64Codec.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = Base64Codec.CallSiteCache.keep(2, Base64Codec.CallSiteCache.site(Base64Codec.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Base64Codec.decryptType()), null);
            } catch (LinkageError error) {
                linked = Base64Codec.CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw Base64Codec.CallSiteCache.pass(t);
        }
    }

    private static String decryptLinkFailure(final int key, final long seed) {
        // Same linking scheme as decryptNullMessage, with cell 3 for the decode-failure message.
        Base64Codec.CallSiteCache linked = Base64Codec.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = Base64Codec.CallSiteCache.keep(3, Base64Codec.CallSiteCache.site(Base64Codec.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Base64Codec.decryptType()), null);
            } catch (LinkageError error) {
                linked = Base64Codec.CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw Base64Codec.CallSiteCache.pass(t);
        }
    }

    private static String decryptNullSeed(final int key, final long seed) {
        // Same linking scheme as decryptNullMessage, with cell 4 for the null-contents message.
        Base64Codec.CallSiteCache linked = Base64Codec.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = Base64Codec.CallSiteCache.keep(4, Base64Codec.CallSiteCache.site(Base64Codec.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", Base64Codec.decryptType()), null);
            } catch (LinkageError error) {
                linked = Base64Codec.CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw Base64Codec.CallSiteCache.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; cells has five
     * slots, 0 to 4, one for each linked item.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<Base64Codec.CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Base64Codec.CallSiteCache keep(final int cell, final Object value, final LinkageError linkageError) {
            // compareAndSet keeps whichever entry is stored first, and the re-read returns that
            // entry, so threads racing to link one cell all get the same value.
            Base64Codec.CallSiteCache.cells.compareAndSet(cell, null, new Base64Codec.CallSiteCache(value, linkageError));
            return Base64Codec.CallSiteCache.cells.get(cell);
        }

        Object get() {
            // Throws the cached error in place of a value, so a failed link is reported again on
            // each use.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle and checks its result; args[2] must be the requested MethodType.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object result = methodHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The call site's target type must equal the requested type exactly; otherwise the
                // caller's invokeExact would fail later.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For bootstrap methods that return a value rather than a call site: the handle must take
         * at least two parameters with a Lookup first. Its result then goes through an identity
         * handle typed by the Class in args[2], which casts or converts it to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(methodHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is reused as it is;
         * otherwise the type follows the exception, for example NoSuchMethodException gives
         * NoSuchMethodError, and any other kind gives IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;

            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) ex.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                // When the reflective exception has a cause of its own, that cause is attached
                // instead of the exception itself.
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }

        /**
         * The same unchecked rethrow as Base64Codec.rethrow.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
