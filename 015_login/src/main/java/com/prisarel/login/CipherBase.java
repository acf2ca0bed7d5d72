/*
 * Hashes text with a named MessageDigest algorithm and prints the digest as a number, using a
 * format string assembled at runtime. The static initializer builds an integer table, sizes two
 * string arrays and fills the Base64 table, and every other method reads those values, so it must
 * finish first. The format pieces come from callSiteA and callSiteB, which call a static method of
 * this class through MutableCallSite objects made by a bootstrap method and cached in a shared
 * atomic array. decryptString turns a table entry into UTF-8 text with DES and caches the result
 * per index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and static methods; each derived field is set once by the static
 * initializer.
 */
public class CipherBase {

    /**
     * seedB, seedA and seedC feed only the long arguments of callSiteA and callSiteB.
     */
    static long seedB;

    static long seedA;

    static long seedC;

    /**
     * Shift applied to the digest length; the shifted value becomes the middle of the format
     * string.
     */
    static int digestShift;

    static int minIntMask;

    static int formatArgCount;

    static int zeroIndex;

    static int signum;

    static int stringCount;

    static int saltValue;

    static int[] intSeedBase;

    static int tableSize;

    static long desKeyBits;

    static String[] decryptedStrings;

    static String[] encryptedStrings;

    static {
        // Must come first, because every later line reads intSeedBase.
        initInts();
        // Java shift distances are taken mod 32, so x >>> n | x << -n is x rotated right by n.
        // With intSeedBase[1] = 145 the rotation is 145 mod 32 = 17 bits, and the result is then
        // masked.
        saltValue = (intSeedBase[0] >>> intSeedBase[1] | intSeedBase[0] << -intSeedBase[1]) & intSeedBase[2];
        // Long.reverse flips the bit order, so these literals do not appear directly in the
        // resulting seeds.
        seedC = Long.reverse(4174666518977278026L);
        seedA = Long.reverse(8646911284551352320L);
        digestShift = (Integer.MIN_VALUE >>> intSeedBase[3] | Integer.MIN_VALUE << -intSeedBase[3]) & intSeedBase[2];
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1; formatArgCount and
        // signum get the same value.
        minIntMask = Integer.reverse(Integer.MIN_VALUE);
        seedB = Long.reverse(4751127271280701514L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(intSeedBase[0]);
        signum = Integer.reverse(Integer.MIN_VALUE);
        // intSeedBase[4] works out to 0x40000000, and reversing moves bit 30 to bit 1, so
        // stringCount is 2.
        stringCount = Integer.reverse(intSeedBase[4]);
        tableSize = (intSeedBase[5] >>> intSeedBase[6] | intSeedBase[5] << (intSeedBase[6] ^ intSeedBase[2]) + intSeedBase[7]) & intSeedBase[2];
        // decryptedStrings is the per-index cache that decryptString fills lazily, so its size
        // bounds the indexes that method accepts.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[tableSize];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        populateEncryptedStrings();
    }

    /**
     * Fills eleven ints from constant expressions and from the lengths of StringDecoder7 results;
     * later code uses them as indexes, shift distances, array sizes and the cipher mode.
     */
    static void initInts() {
        intSeedBase = new int[11];
        intSeedBase[0] = (14 + 22 - -23 + 107 ^ 97 + 3 - 49 + 98) & (0xA1 ^ 0x82 ^ (0xA ^ 0x1A) ^ -StringDecoder7.F("\u04f6", (byte)26, 70).length());
        // 0xE7^0x95 = 114, 0x69^0x45 = 44, 0x3C^0x18 = 36, 0x26^0x31 = 23, so this is 114 + 44 -
        // 36 + 23 = 145.
        intSeedBase[1] = (0xE7 ^ 0x95) + (0x69 ^ 0x45) - (0x3C ^ 0x18) + (0x26 ^ 0x31);
        intSeedBase[2] = -StringDecoder7.C("\u0423", (byte)26, 67).length();
        // 0x3C ^ 0x3 = 63; as a rotation distance for an int that acts as 63 mod 32 = 31.
        intSeedBase[3] = 0x3C ^ 0x3;
        // ~0x23B0 & 0x7BF7 is 0x5847, whose negation is 0xFFFFA7B9; ANDed with 0x40005846 it
        // leaves 0x40000000.
        intSeedBase[4] = -(~0x23B0 & 0x7BF7) & (~0x30 & 0x40005876);
        intSeedBase[5] = -(~0x2C41 & 0x2FC9) & (~0x7038 & 0x7BBF);
        intSeedBase[6] = 5 ^ 0x41 ^ (0x6A ^ 0x24);
        intSeedBase[7] = StringDecoder7.F("\u04f6", (byte)26, 70).length();
        // 0xB1^0x85 = 0x34 and 0x50^0x6C = 0x3C, so this is 0x34 ^ 0x3C = 8: the byte count of the
        // DES key and IV arrays.
        intSeedBase[8] = 0xB1 ^ 0x85 ^ (0x50 ^ 0x6C);
        // 0x6A ^ 0x52 = 0x38 = 56, the unsigned shift that keeps only the top byte of a long.
        intSeedBase[9] = 0x30 ^ 0x5A ^ (0x72 ^ 0x20);
        intSeedBase[10] = StringDecoder7.D("\u0423\u0424", (byte)26, 68).length();
    }

    // Hashes the input with the given algorithm and formats the digest as a number.
    protected static String digestToString(String algorithm, String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            // String.getBytes() with no argument uses the platform default charset, so non-ASCII
            // input can hash differently on hosts with different defaults.
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            // The format is the callSiteB text, then digest.length << digestShift, then the
            // callSiteA text. If digestShift were 1, a 20-byte digest would put 20 << 1 = 40 in
            // the middle.
            String format = String.valueOf(new StringBuilder().append(callSiteB(saltValue, seedC ^ seedA)).append(digest.length << digestShift).append(callSiteA(minIntMask, seedB)));
            Object[] args = new Object[formatArgCount];
            // signum is 1, so the digest is read as a positive magnitude; a single byte 0xFF gives
            // 255 rather than -1.
            args[zeroIndex] = new BigInteger(signum, digest);
            return String.format(format, args);
        } catch (NoSuchAlgorithmException exception) {
            // Rethrown unchecked, so callers need no throws clause for an unknown algorithm name.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Bootstrap method: looks up a static method of this class by name and descriptor and wraps it
     * in a MutableCallSite adapted with asType to the requested type. Any failure becomes a
     * RuntimeException whose message carries the requested name and type.
     */
    static Object _1507657072(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherBase.class, StringDecoder7.A("\u013a\u0147\u0146\u0148\u0141\u0142\u0149\u0145\u014c\u014a", (byte)71, 65), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04b2\u04d4\u04d6\u04b6\u04da\u04f9\u04f1\u0507\u04f3\u04c2\u0500\u04f6\u0504\u04fe\u04c7\u04ec\u050e\u050d\u0505\u050b\u0505\u04da", (byte)71, 68), CipherBase.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04cf\u04b2\u04d1\u04e4\u04c5\u04e1\u04db\u04c0\u04e6\u04e7\u0162", (byte)71, 66)).append(name).append(StringDecoder7.A("\u0147", (byte)71, 65)).append(type.toString())), exception);
        }
    }

    // Decrypts and caches the string at the given index with a DES key derived from keyOffset.
    private static String decryptString(int index, long keyOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's offset XOR 0x1E XOR the same 64-bit constant that
        // populateEncryptedStrings uses.
        long key = keyOffset ^ 0x1EL ^ 0xE424727E1A7AF9FDL;
        // Each index is decrypted at most once while the cached entry stays non-null; the index
        // must be valid for both arrays.
        if (decryptedStrings[index] == null) {
            Cipher des;
            SecretKeyFactory desFactory;
            try {
                des = Cipher.getInstance(StringDecoder7.F("\u0564\u0566\u0575\u0552\u0567\u0567\u0569\u0556\u0578\u0574\u056d\u057e\u0561\u057d\u058f\u0593\u0594\u059a\u05a0\u059a", (byte)100, 70));
                desFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u018b\u018d\u019c", (byte)100, 66));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0509\u04ec\u050b\u051e\u04ff\u051b\u0515\u04fa\u0520\u0521", (byte)100, 66));
            }
            "".length();
            if (StringDecoder7.D("\u0501", (byte)100, 68).length() == 0) {
                return null;
            }
            // The eight key bytes are the long in big-endian order: byte i is (key << 8*i) >>> 56,
            // so i = 1 takes bits 55 to 48.
            byte[] bytes = new byte[intSeedBase[8]];
            bytes[intSeedBase[0]] = (byte)(key >>> intSeedBase[9]);
            for (int i = intSeedBase[7]; i < intSeedBase[8]; i++) {
                bytes[i] = (byte)(key << i * intSeedBase[8] >>> intSeedBase[9]);
                "".length();
                if (-(0x8B ^ 0x8C ^ StringDecoder7.A("\u0167\u0168\u0169", (byte)100, 65).length()) >= 0) {
                    return null;
                }
            }
            // The opmode comes from intSeedBase[10], and the IV is a new array of intSeedBase[8]
            // bytes.
            des.init(intSeedBase[10], desFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[intSeedBase[8]]));
            // The table entry is Base64-decoded first and then run through the cipher; the output
            // bytes are read as UTF-8.
            decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static void populateEncryptedStrings() {
        try {
            // Stores the key bits in a static field before deriving the DES key from them, using
            // the same byte layout as decryptString.
            desKeyBits = 5912904038548436892L;
            long key = desKeyBits ^ 0xE424727E1A7AF9FDL;
            Cipher des = Cipher.getInstance(StringDecoder7.B("\u01ad\u01af\u01be\u019b\u01b0\u01b0\u01b2\u019f\u01c1\u01bd\u01b6\u01c7\u01aa\u01c6\u01d8\u01dc\u01dd\u01e3\u01e9\u01e3", (byte)117, 66));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0575\u0577\u0586", (byte)117, 70));
            byte[] bytes = new byte[intSeedBase[8]];
            bytes[intSeedBase[0]] = (byte)(key >>> intSeedBase[9]);
            for (int i = intSeedBase[7]; i < intSeedBase[8]; i++) {
                bytes[i] = (byte)(key << i * intSeedBase[8] >>> intSeedBase[9]);
                "".length();
                if (StringDecoder7.A("\u0189\u018a", (byte)117, 65).length() < -StringDecoder7.E("\u0551", (byte)117, 69).length()) {
                    return;
                }
            }
            des.init(intSeedBase[10], desFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[intSeedBase[8]]));
            int i = intSeedBase[7];
            // Each case writes to slot intSeedBase[0] and sometimes to slot intSeedBase[7], so a
            // later iteration overwrites what an earlier one stored. The entries left behind are
            // those of the last cases that run.
            for (int j = intSeedBase[0]; j < i; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[intSeedBase[0]] = StringDecoder7.F("\u0588\u0568\u055e\u05a6\u05a0\u0566\u0566\u059e\u057f\u05a7\u05a2\u0579", (byte)117, 70);
                        encryptedStrings[intSeedBase[7]] = StringDecoder7.A("\u019f\u01ad\u0196\u01b1\u01a4\u01b8\u01c1\u01a6\u01df\u01bb\u01e2\u01b1", (byte)117, 65);
                        "".length();
                        if (-StringDecoder7.D("\u0534", (byte)117, 68).length() > ((5 ^ 0x6C ^ (0x86 ^ 0xA5)) & (0x3A ^ 0x43 ^ (0x71 ^ 0x42) ^ -StringDecoder7.F("\u0551", (byte)117, 70).length()))) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[intSeedBase[0]] = StringDecoder7.C("\u055c\u0564\u0549\u0571\u0581\u0588\u0567\u055e\u0593\u054e\u0581\u055c", (byte)117, 67);
                        encryptedStrings[intSeedBase[7]] = StringDecoder7.E("\u0560\u057c\u0562\u05a2\u0589\u0590\u05aa\u05a1\u057b\u0582\u0588\u0579", (byte)117, 69);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[intSeedBase[0]] = StringDecoder7.F("\u0597\u0569\u0588\u058a\u0599\u05ae\u057b\u057b\u0589\u059f\u0588\u05aa\u05a1\u05ab\u0596\u05aa\u0579\u0583\u05b5\u0589\u0594\u0587\u0584\u0585", (byte)117, 70);
                        "".length();
                        if ((96 + 151 - 150 + 101 ^ 74 + 27 - 49 + 142) < 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[intSeedBase[0]] = StringDecoder7.E("\u0586\u05a3\u058b\u057a\u0569\u058e\u056a\u0586\u0564\u05a6\u05aa\u0583\u05a6\u05b3\u0597\u05a9\u0598\u059a\u05b5\u05a7\u057d\u0597\u0584\u0585", (byte)117, 69);
                        break;
                    default:
                        break;
                }
                "".length();
                if (-(0x84 ^ 0x80) > 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable throwable){
            // Rethrows any failure, checked or not, unchanged, without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the throwable is thrown as is while the compiler
     * treats it as unchecked; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Cell 0 holds the call site once it is built; a LinkageError from bootstrapping is cached
     * too, so later calls rethrow the same error instead of retrying.
     */
    private static String callSiteA(int keyOffset, long offset) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "390512222", intLongStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target type (int,long)String
            // exactly; the (String) cast supplies the return type.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(keyOffset, offset);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method. A reflective failure is turned into a
     * LinkageError and cached, so later calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CipherBase.class, "_1507657072", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Matches the bootstrap method's signature (Lookup, String, MethodType)Object, which
     * findStatic needs in order to resolve it.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType intLongStringType() {
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Works like callSiteA, but uses cell 2 and a different call-site name.
     */
    private static String callSiteB(int keyOffset, long offset) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2077263155", intLongStringType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(keyOffset, offset);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 holds callSiteA's site, slot 1 the bootstrap handle and slot 2 callSiteB's site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty slot, so if two threads race the first entry
            // wins and both get it back from cells.get.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the cached value, or throws the cached error when linking failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are expected as (Lookup, name, MethodType). The result must be a CallSite whose
         * target type equals args[2], otherwise ClassCastException or WrongMethodTypeException is
         * raised. Errors pass through, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw (new ClassCastException());
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw (new WrongMethodTypeException());
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw (new BootstrapMethodError(throwable));
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * is passed through an identity handle of the class in args[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw (new BootstrapMethodError(throwable));
            }
        }

        /**
         * Uses the cause when it is already a LinkageError. Otherwise it maps access,
         * missing-method and missing-field exceptions to the matching Error subclass, falling back
         * to IncompatibleClassChangeError, and keeps the original as the cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? (Throwable)exception : (Throwable)exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as CipherBase.rethrow; it lets callers write throw pass(t) so the
         * compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
