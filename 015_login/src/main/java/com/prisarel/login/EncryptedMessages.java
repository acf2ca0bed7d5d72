/*
 * Supplies a module class whose constructor passes four strings, produced at runtime, to its
 * parent constructor. The static initializer fills an integer table, derives masks and keys from
 * it, sizes two string arrays and fills the encrypted one. Each decryptSite method resolves a call
 * site once per slot, through bootstrapHandle and records in CallSiteCache. It then invokes that
 * site's target with an int and a long. decryptString Base64-decodes an entry of encryptedStrings,
 * runs it through a Cipher keyed from a seed, and caches the text per index. initConstants must
 * run before any table read, and the arrays must exist before initEncryptedStrings writes them.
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

public class EncryptedMessages extends LoginAbstractModule {

    /**
     * Assigned in initEncryptedStrings and XORed there with a fixed mask to give the key material.
     */
    static long seedKey;
    static int cacheSize;
    static int encryptedCount;
    /**
     * Holds decoded text per index, with a null slot meaning the entry has not been decoded yet.
     */
    static String[] decryptedCache;
    /**
     * Holds Base64 text whose decoded bytes are fed to the cipher in decryptString.
     */
    static String[] encryptedStrings;
    /**
     * Every other static field and both init methods index into this table, so it must be filled
     * first.
     */
    static int[] constants;
    /**
     * The masks and long keys below are combined pairwise in the constructor to form the int and
     * long argument of each decryptSite call.
     */
    static long longKeyA;
    static long keyLongA;
    static int maskG;
    static int maskB;
    static int maskA;
    static long keyLongC;
    static int maskC;
    static int maskD;
    static long keyLongB;
    static int maskE;
    static int maskF;
    static long keyLongD;

    static {
        // Runs first because every later line of this initializer reads the constants table.
        initConstants();

        // Integer.reverse mirrors the bit order, so bit 0 of the entry becomes bit 31 of the mask.
        maskG = Integer.reverse(constants[0]);
        // The pair x >>> n | x << -n is a right rotation, because Java uses only the low five bits
        // of an int shift distance, so -n acts as 32 - n.
        maskB = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[1];
        // keyLongA, keyLongB and keyLongD all mirror the same literal, so they hold one shared
        // value.
        keyLongA = Long.reverse(163772137562923986L);
        // constants[3] is 0x200000 and constants[4] is 149, of which a shift uses 149 & 31 = 21.
        // Rotating bit 21 right by 21 gives 1 before the AND with constants[1].
        maskA = (constants[3] >>> constants[4] | constants[3] << -constants[4]) & constants[1];
        keyLongC = Long.reverse(-4592029068940319790L);
        longKeyA = Long.reverse(-4467570830351532032L);
        maskC = Integer.reverse(constants[5]);
        maskD = Integer.reverse(constants[1]);
        keyLongB = Long.reverse(163772137562923986L);
        maskE = Integer.reverse(constants[6]);
        maskF = Integer.reverse(constants[1]);
        keyLongD = Long.reverse(163772137562923986L);

        // sizes of the decrypted and encrypted string tables
        cacheSize = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[1]) + constants[9]) & constants[1];
        // constants[10] is 128 and constants[11] is 5, so rotating bit 7 right by 5 gives 4, which
        // is then ANDed with constants[1].
        encryptedCount = (constants[10] >>> constants[11] | constants[10] << -constants[11]) & constants[1];
        // The arrays are allocated here, before initEncryptedStrings stores into encryptedStrings,
        // or those stores would hit a null array.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    static void initEncryptedStrings() {
        seedKey = 5460282273002398211L;
        // The 64-bit seed after masking; its bytes become the DES key below.
        long mixedSeed = seedKey ^ 0x84a2f441fd5373c7L;

        try {
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 102, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 102, 67));
            // constants[12] is 8, and DESKeySpec reads eight key bytes from the array.
            byte[] keyBytes = new byte[constants[12]];

            // With constants[0] = 0 and constants[13] = 56, this stores the top byte of the seed
            // in slot 0.
            keyBytes[constants[0]] = (byte)(mixedSeed >>> constants[13]);
            for (int offset = constants[9]; offset < constants[12]; ++offset) {
                // Shifting left by offset * 8 bits and then unsigned right by 56 picks byte number
                // offset from the top. Offset 1 takes bits 55 to 48, so the array ends up as the
                // seed in big-endian order.
                keyBytes[offset] = (byte)(mixedSeed << offset * constants[12] >>> constants[13]);
                // A nonzero result ends the method early, before the cipher is initialized.
                if (((213 + 74 - 269 + 201 ^ 98 + 86 - 72 + 43) & (148 + 216 - 341 + 208 ^ 123 + 55 - 47 + 36
                        ^ -StringDecoder7.E("", (byte) 102, 69).length())) != 0) {
                    return;
                }
            }
            // The IV is a fresh array of constants[12] bytes, left at Java's default zero fill.
            cipher.init(constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[12]]));

            // The loop runs from constants[0], which is 0, up to a bound taken from a decoded
            // string length.
            int limit = constants[9];
            for (int index = constants[0]; index < limit; ++index) {
                // Arrow cases never fall through, so each pass runs one case; a later index
                // overwrites the slots an earlier one filled, and index 3 or above 4 reaches the
                // empty default.
                switch (index) {
                    case 0 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[constants[9]] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[constants[14]] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[constants[15]] = StringDecoder7.E("", (byte) 102, 69);
                        // Returns early when the first decoded length is at least the second,
                        // leaving the rest of the loop undone.
                        if (StringDecoder7.C("", (byte) 102, 67).length()
                                >= StringDecoder7.B("", (byte) 102, 66).length()) {
                            return;
                        }
                    }
                    case 1 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[constants[9]] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[constants[14]] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[constants[15]] = StringDecoder7.F("", (byte) 102, 70);
                        if (((29 + 9 - 1 + 160 ^ 65 + 88 - 77 + 66) & (195 + 56 - 135 + 123 ^ 77 + 159 - 198 + 126
                                ^ -StringDecoder7.C("", (byte) 102, 67).length())) != 0) {
                            return;
                        }
                    }
                    case 2 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 102, 65);
                        // 0xbf ^ 0xba is 5, so this test is false and the case carries on.
                        if ((0xbf ^ 0xba) <= 0) {
                            return;
                        }
                    }
                    case 4 -> {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 102, 65);
                    }
                    default -> {
                    }
                }
                if (((0x78 ^ 0x5a ^ (0xea ^ 0x86)) & (100 + 27 - 92 + 171 ^ 68 + 60 - 54 + 54
                        ^ -StringDecoder7.C("", (byte) 102, 67).length())) != 0) {
                    return;
                }
            }
            if (StringDecoder7.A("", (byte) 102, 65).length() <= 0) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked cipher and key exceptions leave a method that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Entries come from constant bit arithmetic and decoded string lengths. For example, entry 0
     * is (0x27 ^ 0x3f) & ~(0x86 ^ 0x9e) = 0x18 & ~0x18 = 0. Entry 12 is 154 ^ 146 = 8, since +
     * binds tighter than ^.
     */
    static void initConstants() {
        constants = new int[]{
                (0x27 ^ 0x3f) & ~(0x86 ^ 0x9e),
                -StringDecoder7.A("", (byte) 49, 65).length(),
                0x8a ^ 0x94,
                ~0x1b71 & 0x201b71,
                (0x6f ^ 0) + (0xda ^ 0xb4) - (15 + 168 - 180 + 176) + (0xab ^ 0xc0),
                -(~0x887 & 0x6caf) & (~0x9c0 & 0x40006de7),
                -(-(~0x2a02 & 0x7fdf) & (~0x822 & 0x40005dfe)),
                ~0x12a1 & 0x80012a1,
                23 + 54 - -93 + 47,
                StringDecoder7.D("", (byte) 49, 68).length(),
                (0x89 ^ 0xb8) + (0xce ^ 0x83) - (0x1a ^ 0x3f) + (0xa9 ^ 0x8e),
                0x52 ^ 0x57,
                151 + 139 - 198 + 62 ^ 59 + 75 - 129 + 141,
                0x5f ^ 0x5b ^ (0x39 ^ 5),
                StringDecoder7.F("", (byte) 49, 70).length(),
                StringDecoder7.C("", (byte) 49, 67).length()
        };
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long callSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the two masks from the caller's seed; the key bytes below come from the result
        // the same way as in initEncryptedStrings.
        long deobfuscatedSeed = callSeed ^ 0x43L ^ 0x84a2f441fd5373c7L;

        // Decodes only when the slot is empty, so later calls for that index return the cached
        // text without touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 80, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 80, 70));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked exception
                // with a decoded message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65));
            }
            // Returns null instead of decoding when the decoded length reaches the left-hand
            // value.
            if ((0x72 ^ 6 ^ (0x64 ^ 0x14)) <= StringDecoder7.F("", (byte) 80, 70).length()) {
                return null;
            }
            byte[] keyBytes = new byte[constants[12]];
            keyBytes[constants[0]] = (byte)(deobfuscatedSeed >>> constants[13]);
            for (int offset = constants[9]; offset < constants[12]; ++offset) {
                keyBytes[offset] = (byte)(deobfuscatedSeed << offset * constants[12] >>> constants[13]);
                if (StringDecoder7.C("", (byte) 80, 67).length()
                        > StringDecoder7.B("", (byte) 80, 66).length()) {
                    return null;
                }
            }
            cipher.init(constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[12]]));
            // Base64 text becomes raw bytes, the cipher finishes them in one call, and the output
            // is read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Links a mutable call site to a static method of this class
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up a static method of this class by decoded name and descriptor. asType adapts
            // it to the type the caller asked for, and the result is wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(EncryptedMessages.class, StringDecoder7.D("", (byte) 122, 68), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 122, 66), EncryptedMessages.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message includes the requested name and type to identify which link failed; the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69) + name + StringDecoder7.A("", (byte) 122, 65) + methodType.toString(), e);
        }
    }

    public EncryptedMessages(nLogin nLogin) {
        // Each site receives an int built from two masks and a long key; the four returned strings
        // go to the parent constructor in this order.
        super(nLogin,
                LoginConstants.moduleType,
                EncryptedMessages.decryptSite0(maskG & maskB, keyLongA),
                EncryptedMessages.decryptSite1(maskA, keyLongC ^ longKeyA),
                EncryptedMessages.decryptSite2(maskC & maskD, keyLongB),
                EncryptedMessages.decryptSite3(maskE & maskF, keyLongD)
        );
    }

    /**
     * The unchecked cast to a type variable lets any Throwable be thrown without a throws clause.
     * The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0; slots 2, 3 and 4 serve the other sites, and slot 1 holds the bootstrap handle.
     */
    private static String decryptSite0(int decryptionKey, long seed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // A LinkageError is stored as well, so later calls rethrow that same error instead
                // of linking again.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact demands the exact (int, long) to String type, which the String cast and
            // primitive arguments supply and which site checked against siteType.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(decryptionKey, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Looks up the static method named "" with the bootstrap shape. Reflective failures become
     * LinkageErrors through failure, and the record is stored so get rethrows them on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(EncryptedMessages.class, "", bsmType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that site invokes the bootstrap handle
     * with.
     */
    private static MethodType bsmType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        // The type the call site target must have; site rejects any other.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSite1(int decryptionKey, long seed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(decryptionKey, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static String decryptSite2(int decryptionKey, long seed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(decryptionKey, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static String decryptSite3(int decryptionKey, long seed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(decryptionKey, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.<RuntimeException>pass(throwable);
        }
    }

    private static final class CallSiteCache {

        /**
         * One slot per resolved item: four call sites plus the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet means the first record stored wins. A thread that loses the race gets
            // the winner's record from the read below, not its own.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored linkage failure on every call, so one failed link fails every use of
         * that slot the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name and type, so args[2] is the expected MethodType. Errors pass
         * through unchanged, while any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable bsme) {
                throw new BootstrapMethodError(bsme);
            }
        }

        /**
         * Requires at least two parameters with Lookup first. Passing the bootstrap result through
         * identity of the args[2] class converts it to that type or fails.
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable bsme) {
                throw new BootstrapMethodError(bsme);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * maps to its matching error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }
                // The cause becomes the original exception, or its own cause when it has one.
                linkageError.initCause(error.getCause() == null ? error : error.getCause());
                return linkageError;
            }
        }

        /**
         * Same unchecked-throw pattern as rethrow, for use from the call site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
