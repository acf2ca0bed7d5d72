/*
 * Holds a name and renders it in toString between two texts that are decrypted at run time. The
 * static initializers size the text arrays and call initTables, which fills encodedTexts with
 * Base64 text from StringDecoder7. The first call to textSiteOne or textSiteTwo links a call site
 * through bootstrapHandle and the bootstrap c to the static decoder a. The decoder derives a DES
 * key from its long argument and decrypts the indexed entry. Linked sites, handles and link errors
 * are kept in CallSiteCache cells, and decoded texts are kept in decodedTexts.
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

public class SecureLabel extends ProfileIdentity {
    /**
     * Stored as given, including null; toString places it between the two decoded texts.
     */
    private final String knownName;
    /**
     * Base64 ciphertext per index; a decrypts entry i into decodedTexts[i].
     */
    private static String[] encodedTexts;
    /**
     * Caches the plaintext per index, so each entry is decrypted once and later reads reuse it.
     */
    private static String[] decodedTexts;
    /**
     * Integer.reverse(0) is 0, so toString asks for text index 0 first.
     */
    private static int offset = Integer.reverse(0);
    /**
     * Combined with seedMask by XOR in toString to form the key passed to the first text site.
     */
    private static long xorSeed = Long.reverse(7231539653571133385L);
    private static long cipherKey;
    private static long seedMask;
    private static int seedInt;
    private static long siteMask;
    /**
     * Integer.reverse(1 << 30) is 2, so both arrays hold two entries, matching indexes 0 and 1
     * used by toString.
     */
    private static int decodedCount;
    private static int encodedCount;
    private static int baseValue;
    public static final int baseCount;

    static {
        seedMask = Long.reverse(-1729382256910270464L);
        // Int shift counts are taken mod 32. 240 mod 32 is 16, so 65536 >>> 16 is 1. The count
        // ~240 + 1 is -240, also 16 mod 32, so 65536 << 16 overflows to 0. The result is 1, the
        // index of the second text.
        seedInt = 65536 >>> 240 | 65536 << ~240 + 1;
        siteMask = Long.reverse(-8332900658621300791L);
        decodedCount = Integer.reverse(1073741824);
        encodedCount = Integer.reverse(1073741824);
        // Reversing Integer.MIN_VALUE (only the top bit set) gives 1.
        baseValue = Integer.reverse(Integer.MIN_VALUE);
        decodedTexts = new String[decodedCount];
        encodedTexts = new String[encodedCount];
        // Must run after the arrays are allocated on the lines above, because it writes into
        // encodedTexts.
        initTables();
    }

    public String getKnownName() {
        return knownName;
    }

    public SecureLabel(String knownName) {
        this.knownName = knownName;
    }

    /**
     * Fills encodedTexts; any checked cryptographic exception escapes unchecked through
     * sneakyThrow, so a failure aborts class initialization.
     */
    private static void initTables() {
        cipherKey = -7783273058723571162L;
        long cipherSeed = cipherKey ^ 0x57fa051014349429L;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), 69, (byte) (12 + 71),
                    (byte) (38 + 9), (byte) (36 + 31), (byte) (32 + 34), (byte) (61 + 6), (byte) (46 + 1), 80,
                    (byte) (26 + 49), (byte) (60 + 7), (byte) (24 + 59), (byte) (30 + 23), (byte) (25 + 55),
                    (byte) (73 + 24), (byte) (64 + 36), (byte) (28 + 72), (byte) (87 + 18), (byte) (40 + 70),
                    (byte) (44 + 59)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (43 + 25), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the long into eight bytes, most significant first. Shifting left by i * 8 and
            // then unsigned right by 56 isolates byte i, so key[1] is the second-highest byte.
            key[0] = (byte) (cipherSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (cipherSeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so the case 0 branch fills entries 0 and 1.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedTexts[0] = StringDecoder7.A("\u014f\u0160\u015e\u014d\u0131\u015b\u015f\u015c\u0169\u0169\u0158\u016a\u013f\u012f\u013a\u0164\u0169\u0161\u0163\u0133\u014b\u0172\u012a\u017a\u0174\u0138\u0176\u0150\u015c\u0137\u0137\u013d\u015b\u0179\u017c\u0174\u0164\u0175\u015d\u0142\u0175\u017d\u0174\u018b\u0178\u0188\u015d\u0164\u0182\u0180\u0180\u0180\u0182\u0177\u0163\u0181\u016f\u0198\u016c\u019a\u017e\u018b\u017c\u016d",
                                (byte) 53, 65);
                        encodedTexts[1] = StringDecoder7.F("\u0564\u0540\u0526\u055f\u053b\u0557\u0529\u0562\u0546\u0545\u0533\u0539",
                                (byte) 53, 70);
                        break;
                    }
                    case 1: {
                        encodedTexts[0] = StringDecoder7.D("\u04ba\u04cb\u04c9\u04b8\u049c\u04c6\u04ca\u04c7\u04d4\u04d4\u04c3\u04d5\u04aa\u049a\u04a5\u04cf\u04d4\u04cc\u04ce\u049e\u04b6\u04dd\u0495\u04e5\u04df\u04a3\u04e1\u04bb\u04c7\u04a2\u04a2\u04a8\u04c6\u04e4\u04e7\u04df\u04cf\u04e0\u04c8\u04ad\u04e0\u04e8\u04df\u04f6\u04e3\u04f3\u04c8\u04cf\u04ed\u04eb\u04eb\u04eb\u04ed\u04ef\u04d3\u0501\u04f8\u04fc\u04f4\u04c0\u04d2\u04c2\u04eb\u04c5",
                                (byte) 53, 68);
                        encodedTexts[1] = StringDecoder7.F("\u0541\u0569\u0528\u056a\u0562\u0569\u0544\u055f\u0528\u0547\u056e\u0539",
                                (byte) 53, 70);
                        break;
                    }
                    case 2: {
                        encodedTexts[0] = StringDecoder7.A("\u0137\u015d\u011c\u0140\u0165\u0130\u0122\u0142\u0161\u0145\u0163\u012c\u0146\u0157\u014a\u016d\u016a\u013d\u0131\u0144\u014e\u0168\u0151\u0139\u0138\u013b\u013c\u0177\u0172\u017e\u0168\u0133",
                                (byte) 53, 65);
                        break;
                    }
                    case 4: {
                        encodedTexts[0] = StringDecoder7.A("\u011d\u011a\u015b\u012e\u014e\u0141\u011f\u0144\u0146\u015f\u0162\u0131",
                                (byte) 53, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public String toString() {
        // The first site gets index offset (0) and key xorSeed ^ seedMask, and the second gets
        // index seedInt (1) and key siteMask. A null knownName appears as "null" through string
        // concatenation.
        long siteSeed = xorSeed ^ seedMask;
        return textSiteOne(offset, siteSeed) + getKnownName() + textSiteTwo(seedInt, siteMask);
    }

    static {
        // Static blocks run in textual order, so baseValue already holds 1 when this copies it.
        baseCount = baseValue;
    }

    // Bootstrap for the text call sites; binds them to the decoder method looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method handle is adapted with asType to the type the caller requests, so the
            // site's target matches the (int, long) String shape that invokeExact uses. Any lookup
            // failure becomes a RuntimeException naming the requested name and type.
            return new MutableCallSite(lookup.findStatic(SecureLabel.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e",
                    (byte) 66, 70), SecureLabel.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08af\u08c9\u08c4\u08ce\u08cf\u08a7\u08bd\u08d1\u08d9\u0552",
                    (byte) 66, 70) + name + StringDecoder7.C("\u04b5", (byte) 66, 67)
                    + type.toString(), e);
        }
    }

    private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from xorKey with two XORs, then splits it into bytes the same way
        // initTables does.
        long cipherSeed = xorKey ^ 0x17L ^ 0x57fa051014349429L;
        // Decryption runs only on the first request for an index. Later calls return the cached
        // text and ignore xorKey.
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (50 + 19), 83,
                        (byte) (36 + 11), (byte) (56 + 11), (byte) (3 + 63), (byte) (56 + 11), (byte) (31 + 16),
                        (byte) (37 + 43), (byte) (38 + 37), (byte) (57 + 10), (byte) (11 + 72), (byte) (39 + 14),
                        (byte) (28 + 52), (byte) (34 + 63), (byte) (11 + 89), (byte) (25 + 75), (byte) (88 + 17),
                        (byte) (35 + 75), (byte) (43 + 60)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (78 + 5)},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // The original exception is not attached as the cause; only this message is
                // thrown.
                throw new RuntimeException(StringDecoder7.A("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u046e\u0488\u0483\u048d\u048e\u0466\u047c\u0490\u0498",
                        (byte) 31, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (cipherSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (cipherSeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A bad key
            // surfaces as BadPaddingException, which the signature declares.
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    /**
     * Generic erasure makes the cast a no-op, so checked exceptions pass without being declared.
     * The RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textSiteOne(int index, long key) {
        // Cell 0 holds this site. A LinkageError from linking is stored too, so every later call
        // rethrows the same error instead of linking again.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which is why the result is cast
            // to String and the arguments keep their declared types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c. A reflective failure is converted to a matching
        // LinkageError and cached like one.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(SecureLabel.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSiteTwo(int index, long key) {
        // Same scheme as textSiteOne, using cell 2 for the second text.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class CallSiteCache {
        /**
         * Cell 0 holds the first text site, cell 1 the bootstrap handle and cell 2 the second text
         * site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            // Installs the entry only if the cell is still empty, then rereads it, so threads
            // racing on first use all end up with the entry stored first.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            // A cached link failure is rethrown on every access rather than retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bsm, final Object... args) {
            try {
                final Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args are (lookup, name, type), so args[2] is the requested MethodType, and the
                // site must already have exactly that type.
                if (!((CallSite)cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bsm, final Object... args) {
            try {
                // Requires the bootstrap to take at least two parameters with Lookup first. The
                // result passes through an identity handle of class args[2], which converts it to
                // that type.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise, for example,
            // NoSuchMethodException becomes NoSuchMethodError with the same message and the
            // original exception or its cause attached.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError ve = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ve = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ve = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ve = new NoSuchFieldError(e.getMessage());
            }
            ve.initCause((e.getCause() != null) ? e.getCause() : e);
            return ve;
        }

        /**
         * Rethrows any Throwable unchecked, like sneakyThrow, so link errors and decode exceptions
         * keep their type.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
