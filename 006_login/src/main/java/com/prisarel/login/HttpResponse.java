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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HttpResponse {
    /**
     * Java masks int shift distances to five bits, so this is a rotate right by 14 (78 & 31)
     * joined with a left shift by 18. 16384 is 2^14, so flags is 1.
     */
    private static int flags = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
    private final byte[] data;
    private final int mode;
    private final Throwable error;

    /**
     * The array is stored without copying, and getData returns the same array, so later changes by
     * the caller show through.
     */
    public HttpResponse(byte[] data, int mode) {
        this(data, mode, null);
    }

    public HttpResponse(byte[] data, int mode, Throwable error) {
        this.data = data;
        this.mode = mode;
        this.error = error;
    }

    @Override
    public String toString() {
        // The four indices come out as 0 (seedIntD), 1 (seedIntA, the reverse of MIN_VALUE), 2
        // (seedIntB) and 3 (3 & -1). They cover all four cache slots, one per call site.
        return invokeSite0(seedIntD, seedLongB ^ seedLongA) + Arrays.toString(getData()) + invokeSite1(seedIntA, seedLongD) + getMode() + invokeSite2(seedIntB, seedLongE ^ seedLongC) + getError() + invokeSite3(seedIntF & seedIntE, seedLongF);
    }

    // Bootstrap for the toString call sites; looked up by its name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(HttpResponse.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0101\u0123\u0125\u0105\u0129\u0148\u0140\u0156\u0142\u0111\u014f\u0145\u0153\u014d\u0116\u013b\u015d\u015c\u0154\u015a\u0154\u0129", (byte) 45, 65), HttpResponse.class.getClassLoader())).asType(mt)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04b1\u04a3\u04a0\u0481\u04ad\u04b5\u0493\u04b9\u04bb\u04a4\u04ac\u04ab\u04b8\u0131", (byte) 45, 65) + name + StringDecoder7.C("\u0476", (byte) 45, 67) + mt.toString(), e);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            // Only the first outcome stored for an id is kept, so threads racing to link the same
            // site all end up with one shared cell. A cached error is rethrown on every later use,
            // and linking is never retried.
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    // The target type has to equal the requested type. The callers use
                    // invokeExact, which would fail on any other signature.
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    // These two exceptions are raised inside the try, so the Throwable branch
                    // wraps them in BootstrapMethodError. Errors pass through unwrapped.
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Each later check overrides the earlier default, so the most specific matching
            // LinkageError wins. The cause is the original exception's cause if it has one,
            // otherwise the exception itself.
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }

            linkageError.initCause(e.getCause() != null ? e.getCause() : e);
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <Z extends Throwable> RuntimeException pass(Throwable x) throws Z {
            // This throws any Throwable, checked ones included, without wrapping. The declared
            // return type lets callers write "throw pass(x)" so the compiler sees the path end.
            throw (Z) x;
        }
    }

    public boolean isFlagSet() {
        // flags is 1 and seedIntC is Integer.reverse(0), which is 0. So this returns true exactly
        // when mode is non-zero.
        return mode != 0 ? (flags & 1) != 0 : (seedIntC & 1) != 0;
    }

    public int getMode() {
        return mode;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * A null array gives null rather than a string. Invalid UTF-8 sequences are replaced, not
     * rejected.
     */
    public String dataAsString() {
        if (data == null) {
            return null;
        } else {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public Throwable getError() {
        return error;
    }

    private final static long K1 = 0xd21a53075d0f764cL;

    // Arguments passed to the toString call sites to pick and unlock their text
    private static int seedIntA;
    private static int seedIntB;
    private static int seedIntC;
    private static int seedIntD;
    private static int seedIntE;
    private static int seedIntF;
    private static long seedLongA;
    private static long seedLongB;
    private static long seedLongC;
    private static long seedLongD;
    private static long seedLongE;
    private static long seedLongF;

    private static int cacheSize;
    private static String[] decryptedCache;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static long desSeed;

    static {
        seedIntC = Integer.reverse(0);
        seedIntD = Integer.reverse(0);
        seedLongB = Long.reverse(-1748809599842655330L);
        seedLongA = Long.reverse(-3602879701896396800L);
        seedIntA = Integer.reverse(Integer.MIN_VALUE);
        seedLongD = Long.reverse(3006991606660588446L);
        // Rotate right by 16 (48 & 31). 131072 is 2^17, so this gives 2.
        seedIntB = (131072 >>> 48 | 131072 << ~48 + 1) & ~0;
        seedLongE = Long.reverse(-1748809599842655330L);
        seedLongC = Long.reverse(-3602879701896396800L);
        // 100663296 is 3 * 2^25, and rotating right by 25 (249 & 31) gives 3.
        seedIntF = (100663296 >>> 249 | 100663296 << ~249 + 1) & ~0;
        // All bits are set, so rotating leaves -1.
        seedIntE = -1 >>> 98 | -1 << -98;
        seedLongF = Long.reverse(3006991606660588446L);
        // The right shift is by 24 (184 & 31), giving 4. The left shift by 8 overflows 2^26 to 0.
        // The cache therefore holds 4 entries, one per call site index.
        cacheSize = 67108864 >>> 184 | 67108864 << -184;
        // 2^18 rotated right by 16 is 4, matching cacheSize. Each index used by a() must be in the
        // range 0 to 3.
        encryptedCount = (262144 >>> 48 | 262144 << -48) & ~0;
        // Both arrays must exist before initEncryptedStrings, which writes into encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desSeed = 8775169028023868903L;
            long K2 = desSeed;
            long DES_KEY_SEED = K1 ^ K2;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (18 + 51),
                    (byte) (48 + 35), (byte) (31 + 16), 67, (byte) (16 + 50), (byte) (27 + 40), (byte) (10 + 37),
                    (byte) (69 + 11), (byte) (52 + 23), (byte) (8 + 59), 83, (byte) (3 + 50), (byte) (65 + 15),
                    (byte) (29 + 68), (byte) (51 + 49), (byte) (75 + 25), (byte) (71 + 34), (byte) (66 + 44),
                    (byte) (50 + 53)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (46 + 23), 83},
                    StandardCharsets.UTF_8));

            byte[] desKeyBytes = new byte[8];
            // The 64-bit seed is split big-endian into the 8-byte DES key. For example,
            // 0x0102030405060708 gives the bytes 01 through 08.
            desKeyBytes[0] = (byte)(DES_KEY_SEED >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte)(DES_KEY_SEED << (i * 8) >>> 56);
            }
            // The IV is all zeros, so decryption here and in a() starts from the same fixed IV.
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(desKeyBytes)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills all four slots. Slot n is the Base64 ciphertext that a()
                        // decrypts for index n.
                        encryptedStrings[0]
                            = StringDecoder7.E("\u059a\u0574\u059b\u055f\u0560\u057b\u0560\u0583\u05a0\u0597\u0595\u05a3\u058a\u0580\u05ab\u05ae\u057c\u05a8\u059e\u0594\u05b3\u05a2\u057f\u0581\u0575\u0581\u05a4\u05a4\u05b3\u059a\u05b1\u05c0", (byte) 107, 69);
                        encryptedStrings[1]
                            = StringDecoder7.E("\u059e\u059d\u0560\u055e\u05a1\u0576\u057c\u05a2\u0560\u05a2\u05a4\u05a2\u05aa\u058b\u0566\u057f\u0587\u05a0\u0589\u05b0\u05a3\u058d\u057a\u057b", (byte) 107, 69);
                        encryptedStrings[2]
                            = StringDecoder7.E("\u055b\u057f\u059c\u05a4\u058f\u0560\u05a7\u05a4\u059b\u059a\u0594\u0589\u0567\u058c\u0597\u056e\u056a\u05ac\u059f\u0572\u05ae\u058d\u057a\u057b", (byte) 107, 69);
                        encryptedStrings[3]
                            = StringDecoder7.D("\u056f\u0558\u055b\u0543\u055b\u0530\u054c\u0575\u0552\u0566\u056f\u053e", (byte) 107, 68);
                        break;
                    case 1:
                        encryptedStrings[0]
                            = StringDecoder7.A("\u01c8\u01a2\u01c9\u018d\u018e\u01a9\u018e\u01b1\u01ce\u01c5\u01c3\u01d1\u01b8\u01ae\u01d9\u01dc\u01aa\u01d6\u01cc\u01c2\u01e1\u01bb\u01d5\u01d3\u01b3\u01b6\u01c1\u01b5\u01e7\u01d3\u01d7\u01b8\u01a9\u01c7\u01dd\u01af\u01a4\u01ae\u01b1\u01cc\u01e3\u01b3\u01e6\u01bd", (byte) 107, 65);
                        encryptedStrings[1]
                            = StringDecoder7.B("\u01cc\u01cb\u018e\u018c\u01cf\u01a4\u01aa\u01d0\u018e\u01d0\u01d4\u01b3\u01ce\u01ad\u019b\u01de\u0194\u01a7\u0196\u019f\u01c2\u01a2\u01c4\u01e0\u01a3\u01d1\u01b0\u01b1\u01e5\u01a1\u01ac\u01bb", (byte) 107, 66);
                        encryptedStrings[2]
                            = StringDecoder7.C("\u052a\u054e\u056b\u0573\u055e\u052f\u0576\u0573\u056a\u0569\u0565\u0538\u055a\u0564\u0552\u0570\u0580\u055c\u055b\u055f\u0564\u0552\u0559\u0541\u0586\u0545\u055f\u0548\u0568\u057f\u0544\u056a", (byte) 107, 67);
                        encryptedStrings[3]
                            = StringDecoder7.C("\u053b\u0551\u0569\u0551\u0530\u0553\u0571\u054e\u0574\u0565\u0541\u053e", (byte) 107, 67);
                        break;
                    case 2:
                        encryptedStrings[0]
                            = StringDecoder7.E("\u0557\u0578\u059f\u05a1\u05a2\u059e\u058f\u0582\u059f\u0580\u0585\u059f\u0599\u059c\u057c\u05ad\u05a4\u05a1\u0583\u059b\u0570\u05a3\u057a\u057b", (byte) 107, 69);
                        break;
                    case 4:
                        encryptedStrings[0]
                            = StringDecoder7.C("\u0565\u0571\u056a\u053d\u0544\u052b\u053d\u052d\u0564\u0568\u0551\u0575\u0531\u056a\u054a\u0577\u053e\u057e\u056e\u053c\u0571\u054c\u0549\u054a", (byte) 107, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable propagates unwrapped out of the static initializer.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is used by the bootstrap only in its failure message, so the
                // distinct characters do not change which method is linked. A LinkageError,
                // including a wrapped bootstrap failure, is cached for this site. Other errors
                // propagate and leave the cell empty.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), '㺀' + "", callSiteType() ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1, MethodHandles.lookup().findStatic(HttpResponse.class, "c", bootstrapType()), null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), '㺃' + "", callSiteType() ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invokeSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), '㺆' + "", callSiteType() ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invokeSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), '㺉' + "", callSiteType() ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Target of the call sites; looked up by its name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0x73 flips only bits of the low byte, so only the last DES key byte differs
        // from using the key directly.
        long K2 = key ^ 0x73L;
        long DES_KEY_SEED = K1 ^ K2;
        // The key is derived before the cache check but only used on a miss. An index outside 0 to
        // 3 fails here with ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        } else {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (65 + 4), (byte) (3 + 80),
                        (byte) (19 + 28), (byte) (24 + 43), (byte) (15 + 51), 67, (byte) (10 + 37), (byte) (72 + 8),
                        (byte) (30 + 45), (byte) (48 + 19), (byte) (60 + 23), (byte) (2 + 51), (byte) (61 + 19),
                        (byte) (2 + 95), (byte) (12 + 88), (byte) (46 + 54), (byte) (17 + 88), (byte) (107 + 3),
                        (byte) (29 + 74)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (8 + 61), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08e0\u08d2\u08cf\u08b0\u08dc\u08e4\u08c2\u08e8\u08ea\u08d3\u08db\u08da\u08e7", (byte) 113, 67));
            }

            // This uses the same big-endian byte order as initEncryptedStrings, so a matching K2
            // yields the same DES key.
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (DES_KEY_SEED >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (DES_KEY_SEED << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            // This is not synchronized. Concurrent first calls may each decrypt and store, but
            // with the same key and the same input they store equal strings. A wrong key surfaces
            // from doFinal as a checked crypto exception declared by this method.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8
            );
            return decryptedCache[index];
        }
    }
}
