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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Four strings are handed to the superclass constructor. Each is decrypted on first use through a
 * lazily linked call site whose target is a(int, long).
 */
public class StringDecoder5 extends HashedLoginHandler {

    private static long seedA = Long.reverse(391997266116908860L);
    private static long seedB = Long.reverse(6052837899185946624L);
    /**
     * An int shift uses only the low five bits of its count, so >>> 62 acts as >>> 30 and << -62
     * acts as << 2. The pair rotates 2^30 right by 30, which gives 1.
     */
    private static int siteIndex1 = 1073741824 >>> 62 | 1073741824 << ~62 + 1; // 1
    private static long seedC = Long.reverse(391997266116908860L);
    private static long seedD = Long.reverse(6052837899185946624L);
    private static int siteIndex2 = 256 >>> 7 | 256 << -7; // 2
    private static long seedE = Long.reverse(391997266116908860L);
    private static long seedF = Long.reverse(6052837899185946624L);
    private static int siteIndex3 = Integer.reverse(-1073741824); // 3
    /**
     * Reversing 32 set bits leaves them all set, so masking an index with this value leaves it
     * unchanged.
     */
    private static int siteMask = Integer.reverse(-1); // 0xFFFFFFFF
    private static long seedG = Long.reverse(5868374412999431996L);
    private static int firstIndex = Integer.reverse(0); // 0x00000000
    private static int plainCount = (4194304 >>> 20 | 4194304 << ~20 + 1) & (~0); // 4
    private static int encodedCount2 = (33554432 >>> 119 | 33554432 << -119) & (~0); // 4
    /**
     * Both arrays are read with the same index, so every index passed to a() must be below both
     * lengths.
     */
    private static String[] decryptedCache2 = new String[plainCount];
    private static String[] encodedStrings = new String[encodedCount2];
    private static long desKeySeed2 = 4389122754321125024L;

    static {
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites below; links each of them to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String bootstrapName, MethodType bootstrapType) {
        try {
            // The third argument is the call-site type (decryptType()), not the bootstrap type,
            // and asType adapts the found method to it. Any failure is rethrown unchecked, with
            // the name and type in the message.
            return new MutableCallSite(caller.findStatic(
                    StringDecoder5.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00b7\u00d9\u00db\u00bb\u00df\u00fe\u00f6\u010c\u00f8\u00c7\u0105\u00fb\u0109\u0103\u00cc\u00f1\u0113\u0112\u010a\u0110\u010a\u00df", (byte) 8, 66),
                            StringDecoder5.class.getClassLoader()))
                    .asType(bootstrapType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0459\u0457\u0465\u0454\u0459\u0464\u0469\u0447\u0443\u0449\u045e\u044e\u045d\u0450\u0460\u00e9", (byte) 8, 65) + bootstrapName + StringDecoder7.B("\u00c9", (byte) 8, 66) + bootstrapType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            // The same XOR constant appears in a(), where the seed is first XORed with 42.
            long key = desKeySeed2 ^ 0x4a55e1ea1757017bL;
            Cipher des = Cipher.getInstance(new String(new byte[]{
                    (byte) (33 + 35),
                    (byte) (54 + 15),
                    (byte) (68 + 15),
                    (byte) (36 + 11),
                    (byte) 67,
                    (byte) (31 + 35),
                    (byte) (48 + 19),
                    (byte) (28 + 19),
                    (byte) (51 + 29),
                    (byte) (58 + 17),
                    (byte) (59 + 8),
                    (byte) (38 + 45),
                    (byte) (19 + 34),
                    (byte) (58 + 22),
                    (byte) (91 + 6),
                    (byte) (45 + 55),
                    (byte) (96 + 4),
                    (byte) (69 + 36),
                    (byte) (51 + 59),
                    (byte) (18 + 85)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) (54 + 14),
                    (byte) (61 + 8),
                    (byte) (67 + 16)
            }, StandardCharsets.UTF_8));
            // The 64-bit key is split most significant byte first. For example, 0x0102030405060708
            // gives the bytes 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            des.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int stage = 0;
            switch (stage) {
                case 0x0 -> {
                    // Every slot that a() reads must hold Base64 text before decryption, because a
                    // null slot makes the decoder throw.
                    encodedStrings[0x0] = StringDecoder7.A("\u0122\u0114\u0104\u0141\u013b\u013f\u0102\u0136\u0146\u0127\u0143\u0148\u0117\u0149\u0118\u0121\u0152\u0110\u010e\u0131\u0127\u0155\u011c\u011d", (byte) 37, 65);
                    encodedStrings[0x1] = StringDecoder7.D("\u045a\u045a\u047d\u0458\u046d\u0478\u0492\u0491\u0485\u04a0\u0466\u046c", (byte) 37, 68);
                    encodedStrings[0x2] = StringDecoder7.C("\u0466\u0473\u0475\u0456\u0461\u047b\u047f\u0484\u0471\u0470\u04a1\u046c", (byte) 37, 67);
                    encodedStrings[0x3] = StringDecoder7.A("\u013b\u0142\u0115\u012e\u0130\u0148\u0113\u0123\u0124\u0115\u0120\u0111", (byte) 37, 65);
                }
                case 0x1 -> {
                    encodedStrings[0x0] = StringDecoder7.E("\u053a\u052c\u051c\u0559\u0553\u0557\u051a\u054e\u055e\u053f\u055c\u0538\u0533\u0546\u055a\u055b\u0558\u0547\u0524\u0568\u0540\u0537\u0534\u0535", (byte) 37, 69);
                    encodedStrings[0x1] = StringDecoder7.F("\u054e\u053b\u0527\u053e\u054e\u051e\u0551\u051d\u053e\u052f\u0530\u0529", (byte) 37, 70);
                    encodedStrings[0x2] = StringDecoder7.F("\u0513\u0524\u0526\u0556\u0548\u053d\u0533\u053d\u053b\u054c\u0538\u0529", (byte) 37, 70);
                    encodedStrings[0x3] = StringDecoder7.E("\u0552\u0517\u0547\u054f\u0532\u0558\u0531\u053e\u0532\u0520\u0523\u0529", (byte) 37, 69);
                }
                case 0x2 -> encodedStrings[0x0] = StringDecoder7.B("\u012e\u0138\u0142\u010e\u0100\u0127\u0133\u0102\u0149\u0127\u0139\u010b\u011c\u010b\u0107\u0124\u0109\u0123\u0120\u0120\u011e\u0145\u011c\u011d", (byte) 37, 66);
                case 0x4 -> encodedStrings[0x0] = StringDecoder7.F("\u0529\u0558\u050e\u053e\u0548\u0527\u053d\u053d\u0543\u0560\u0544\u051b\u0544\u0545\u0551\u055d\u0558\u0568\u0563\u0568\u055b\u0547\u0534\u0535", (byte) 37, 70);
                default -> {
                }
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from cipher setup leave this method unchanged and make class
            // initialization fail.
            throw rethrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed in is XORed with 42 and the shared constant to give the DES key.
        long track = seed ^ 42L ^ 0x4a55e1ea1757017bL;
        // The cache is keyed by index only, so once a slot is filled, later calls return it
        // whatever seed they pass. Two threads may both decrypt the same slot and both store a
        // result.
        if (decryptedCache2[index] == null) {
            Cipher des = null;
            SecretKeyFactory keyFactory = null;
            try {
                des = Cipher.getInstance(new String(new byte[]{
                        (byte) (45 + 23),
                        (byte) (5 + 64),
                        (byte) (30 + 53),
                        (byte) (15 + 32),
                        (byte) 67,
                        (byte) (63 + 3),
                        (byte) (39 + 28),
                        (byte) (9 + 38),
                        (byte) (51 + 29),
                        (byte) (65 + 10),
                        (byte) 67,
                        (byte) 83,
                        (byte) (37 + 16),
                        (byte) (18 + 62),
                        (byte) (34 + 63),
                        (byte) (80 + 20),
                        (byte) (43 + 57),
                        (byte) (65 + 40),
                        (byte) (86 + 24),
                        (byte) (40 + 63)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (45 + 23),
                        (byte) (61 + 8),
                        (byte) (71 + 12)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failures to look up the cipher or the key factory are wrapped here. Key,
                // padding and block errors from later steps surface as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.B("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04bd\u04bb\u04c9\u04b8\u04bd\u04c8\u04cd\u04ab\u04a7\u04ad\u04c2\u04b2\u04c1\u04b4\u04c4", (byte) 58, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (track >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (track << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            des.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The input is Base64 text, and the decrypted bytes are read as UTF-8.
            decryptedCache2[index] = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache2[index];
    }

    public StringDecoder5(nLogin accountManager) {
        // seedA, seedC and seedE are equal, as are seedB, seedD and seedF, so the first three
        // sites get the same seed. Arguments are evaluated left to right, so cells 0, 2, 3 and 4
        // are linked in that order.
        super(accountManager, ImportSource.DEFAULT,
                decryptFirstSite(firstIndex, seedA ^ seedB),
                decryptSecondSite(siteIndex1, seedC ^ seedD),
                decryptThirdSite(siteIndex2, seedE ^ seedF),
                decryptFourthSite(siteIndex3 & siteMask, seedG));
    }

    /**
     * The cast to T is unchecked, so any Throwable, checked ones included, is thrown as is.
     * Declaring a RuntimeException return lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptFirstSite(int index, long seed) {
        // Cells 0, 2, 3 and 4 hold the four call sites, and cell 1 holds the bootstrap handle.
        // Each cell is set at most once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long)String. The String cast and the argument
            // types must match decryptType(), or a WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSecondSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptThirdSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptFourthSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder5.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Checked lookup errors are mapped to a LinkageError so they can be cached and
                // rethrown like the others.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry. A thread that loses the race reads back
            // the winner's value or error and uses that.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals the requested type
         * (args[2]). Errors pass through, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise each later
         * instanceof test overrides the IncompatibleClassChangeError default. The new error's
         * cause is the original cause if there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
