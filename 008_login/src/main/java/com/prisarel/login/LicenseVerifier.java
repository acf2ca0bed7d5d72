/*
 * Checks whether a license key matches a player name by hashing the name with each of several
 * suffix characters and comparing the result against the hash carried inside the key. The static
 * initializer first fills a four-slot table through StringDecoder7, then fetches the decoded
 * prefix and suffix characters through linkedDecryptA and linkedDecryptB; verifyKey later fetches
 * its separator and hashing parameter through linkedDecryptC and linkedDecryptD. Each
 * linkedDecrypt method lazily builds a CallSite from bootstrapHandle and the bootstrap method,
 * stores it in its own CallSiteLinkage slot, and then invokes the site's (int, long) target.
 * Decrypted strings are kept in stringCache, so an index is decrypted at most once.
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
import java.security.Key;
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

public class LicenseVerifier extends PasswordHasher {

    private static int failFlag;
    private static long keyLong;
    private static int sizeFactor;
    private static final int tagLength;
    private static int dataIndex;
    private static int encodedSize;
    private static int ivSeedInt;
    private static int cacheSize;
    private static int maskA;
    private static int partCount2;
    private static long keyLongB;
    private static long stepKey;
    private static final char[] suffixChars;
    private static long seedLongA;
    private static int failureValue;
    private static int shiftBase;
    private static int saltIndex;
    private static int seedIntB;
    private static int ivStart;
    private static int mask;
    private static final String prefix;
    private static long saltKey;
    private static int accumulator;
    private static String[] stringCache;
    private static int startIndex;
    private static int successValue;
    private static int ivEnd;
    private static long keyLongC;
    private static int zeroValue = Integer.reverse(0);
    private static String[] encodedStrings;
    private static int loopStart;
    private static int iterationCount;
    private static long splitKey;
    private static int maskB;

    static {
        // Field initializers and this block run in textual order. Each `x >>> n | x << -n` (or `~n
        // + 1`) is a 32-bit rotate right by n mod 32. For example, 256 rotated by 38 mod 32 = 6
        // gives 4, while the left half overflows to 0. Integer.reverse mirrors bit i to bit 31 -
        // i.
        mask = Integer.reverse(-1);
        splitKey = Long.reverse(7901198835721226715L);
        // 256 >>> 6 = 4, so a key must split into exactly four parts.
        partCount2 = (256 >>> 38 | 256 << ~38 + 1) & ~0;
        failFlag = Integer.reverse(0);
        shiftBase = 2 >>> 1 | 2 << -1;
        saltIndex = Integer.reverse(1073741824);
        // 1572864 is 3 * 2^19. Shifting right by 147 mod 32 = 19 gives 3, the index of the Base64
        // part.
        dataIndex = 1572864 >>> 147 | 1572864 << -147;
        ivStart = Integer.reverse(0);
        // Bit 23 mirrors to bit 8, so ivEnd is 256. The salt is therefore the first 256 decoded
        // bytes.
        ivEnd = Integer.reverse(8388608);
        startIndex = Integer.reverse(0);
        maskA = Integer.reverse(Integer.MIN_VALUE);
        maskB = Integer.reverse(-1);
        saltKey = Long.reverse(7901198835721226715L);
        // 4096 >>> (66 mod 32 = 2) = 1024, the last argument passed to pbkdf2.
        iterationCount = (4096 >>> 66 | 4096 << ~66 + 1) & ~0;
        accumulator = Integer.reverse(0);
        loopStart = 0 >>> 206 | 0 << ~206 + 1;
        successValue = Integer.reverse(Integer.MIN_VALUE);
        failureValue = Integer.reverse(0);
        // 1024 >>> 8 = 4 slots. This matches the indices 0 to 3 used by the four linkedDecrypt
        // callers.
        cacheSize = 1024 >>> 40 | 1024 << -40;
        encodedSize = 2097152 >>> 115 | 2097152 << -115;
        ivSeedInt = Integer.reverse(1073741824);
        seedLongA = Long.reverse(-4780937714954090021L);
        keyLongB = Long.reverse(-3458764513820540928L);
        sizeFactor = 131072 >>> 199 | 131072 << ~199 + 1;
        seedIntB = Integer.reverse(-1073741824);
        keyLong = Long.reverse(-4780937714954090021L);
        keyLongC = Long.reverse(-3458764513820540928L);
        // Both arrays must exist before initEncryptedStrings writes to encodedStrings and before
        // any decryption reads stringCache.
        stringCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncryptedStrings();
        // ivSeedInt and seedIntB reverse to 2 and 3. The prefix and the suffix characters use the
        // same XOR-combined long but different table indices.
        prefix = linkedDecryptA(ivSeedInt, seedLongA ^ keyLongB);
        tagLength = sizeFactor;
        suffixChars = linkedDecryptB(seedIntB, keyLong ^ keyLongC).toCharArray();
    }

    private static void initEncryptedStrings() {
        try {
            stepKey = -2624710789959948867L;
            // The key is an XOR of two constants, laid out below as eight big-endian bytes for
            // DESKeySpec.
            long desKey = stepKey ^ 0x58afeb8a6757eb47L;
            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byteArray = new byte[8];
            byteArray[0] = (byte) (desKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                // Shifting left by 8 * byteIndex and then unsigned right by 56 isolates byte
                // number byteIndex, counted from the most significant end.
                byteArray[byteIndex] = (byte) (desKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            decryptionCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byteArray)), new IvParameterSpec(new byte[8]));
            int lineCount = 1;
            byte secondDecoderArgument = 27;
            // Only the first table is filled; the other cases are never reached
            for (int lineNumber = 0; lineNumber < lineCount; lineNumber++) {
                switch (lineNumber) {
                case 0:
                    encodedStrings[0] = StringDecoder7.A("", secondDecoderArgument, 65);
                    encodedStrings[1] = StringDecoder7.C("", secondDecoderArgument, 67);
                    encodedStrings[2] = StringDecoder7.F("", secondDecoderArgument, 70);
                    encodedStrings[3] = StringDecoder7.F("", secondDecoderArgument, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.D("", secondDecoderArgument, 68);
                    encodedStrings[1] = StringDecoder7.C("", secondDecoderArgument, 67);
                    encodedStrings[2] = StringDecoder7.B("", secondDecoderArgument, 66);
                    encodedStrings[3] = StringDecoder7.E("", secondDecoderArgument, 69);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.F("", secondDecoderArgument, 70);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", secondDecoderArgument, 66);
                    break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unchanged, checked or not, so a failure here fails
            // class initialization.
            throw rethrow(undeclared);
        }
    }

    /**
     * Bootstrap for the call sites. It finds a static method of this class by a name built from
     * bytes and a descriptor from StringDecoder7, adapts it to the requested methodType and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup methodLookup,
                                    String invokedMethodName,
                                    MethodType methodType) {
        try {
            return new MutableCallSite(methodLookup.findStatic(LicenseVerifier.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 67, 66), LicenseVerifier.class.getClassLoader())
            ).asType(methodType));
        } catch (Exception e) {
           // Lookup failures become a RuntimeException whose message includes the requested name
           // and type, with the cause kept.
           throw new RuntimeException(StringDecoder7.C("", (byte) 67, 67) + invokedMethodName + StringDecoder7.D("", (byte) 67, 68) + methodType.toString(), e);
        }
    }

    // Appends each suffix character to the input and compares its derived hash with the stored one
    public static boolean verifyKey(String playerName, String key) {
        // The separator comes from index 0 (zeroValue & mask = 0 & -1). Because split treats it as
        // a regular expression, empty trailing parts are dropped before the count check.
        String[] parts = key.split(linkedDecryptC(zeroValue & mask, splitKey));
        if (parts.length != partCount2) {
            // failFlag is 0, so this returns false.
            return failFlag != 0;
        }
        // shiftBase is 1, so logN is 2 to the power of the number in part 2. For "14", that is
        // 16384. A non-numeric part makes parseInt throw NumberFormatException.
        int logN = shiftBase << Integer.parseInt(parts[saltIndex]);
        // Uses the URL-safe Base64 alphabet. Malformed input makes decode throw
        // IllegalArgumentException rather than return false.
        byte[] decoded = Base64.getUrlDecoder().decode(parts[dataIndex]);
        if (decoded.length < ivEnd) {
            return failFlag != 0;
        }
        // Bytes 0 to 255 are the salt; the stored hash starts at offset 256.
        byte[] salt = Arrays.copyOfRange(decoded, ivStart, ivEnd);

        for (int i = LicenseVerifier.startIndex; i < suffixChars.length; ++i) {
            char suffix = suffixChars[i];
            // The first argument is the string at index 1 (maskA & maskB = 1 & -1). The password
            // is the player name with one suffix character appended, so any suffix in the list can
            // produce a match.
            byte[] expected = pbkdf2(linkedDecryptD(maskA & maskB, saltKey), (playerName + suffix).toCharArray(), salt, logN, iterationCount);
            // If fewer bytes follow the salt than the derived hash needs, the key is rejected at
            // once instead of trying the remaining suffixes.
            if (decoded.length - salt.length < expected.length) {
                return failureValue != 0;
            }
            int diff = LicenseVerifier.accumulator;
            for (int j = LicenseVerifier.loopStart; j < expected.length; j++) {
                // ORs every byte difference instead of returning at the first mismatch. The loop
                // therefore always runs the full hash length, and diff is 0 only if every byte
                // matched.
                diff |= decoded[salt.length + j] ^ expected[j];
            }
            if (diff == 0) {
                // successValue is 1, so this returns true.
                return successValue != 0;
            }
        }
        // Reached when no suffix character produced a matching hash, or when there are no suffix
        // characters at all.
        return failureValue != 0;
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int index,
                            long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with 0xb and the same constant used in initEncryptedStrings
        // before it becomes the cipher key.
        long desKey = key ^ 0xbL ^ 0x58afeb8a6757eb47L;
        // Only the first call for an index decrypts; later calls return the cached string. A
        // string that fails to decrypt throws and stays uncached.
        if (stringCache[index] == null) {
            byte[] decryptedBytes;
            Cipher decryptionCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures are wrapped without their cause; key and padding errors
                // propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.F("", (byte) 79, 70));
            }
            byte[] secondDecoderArgument = new byte[8];
            secondDecoderArgument[0] = (byte) (desKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                secondDecoderArgument[byteIndex] = (byte) (desKey << 8 * byteIndex >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(secondDecoderArgument);
            Key secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Decrypts with a zero IV, the same cipher setup as in initEncryptedStrings.
            decryptionCipher.init(2, secretKey, ivParameterSpec);
            // The table entry is standard Base64, unlike the URL-safe alphabet used for the
            // license data.
            decryptedBytes = decryptionCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            stringCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without being declared. The
     * RuntimeException return type only lets callers write `throw rethrow(...)`; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds the result of one linkage attempt, which is either a value or the LinkageError that
     * stopped it.
     */
    private static final class CallSiteLinkage {
        /**
         * Five slots: 0 and 2 to 4 hold the call sites of linkedDecryptA to D, and 1 holds the
         * bootstrap MethodHandle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored result win when threads race. Every caller
            // then reads and uses that same winner.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown on every use, so a failed link fails the same way each
                // time instead of being retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                // The arguments are the lookup, a name and a MethodType. The result must be a
                // CallSite whose target has exactly that MethodType, or linkage fails.
                Object object = handle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                // Errors such as the ClassCastException's siblings among LinkageErrors pass
                // through as they are. Every other throwable, including the ClassCastException
                // above, is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // Requires a handle shaped like a bootstrap method, taking at least a Lookup and
                // one more parameter.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the handle and passes the result through an identity handle of type
                // arguments[2], which checks that the result has that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Keeps an existing LinkageError cause instead of wrapping it.
            if (e.getCause() instanceof LinkageError) {
                return ((LinkageError) e.getCause());
            }
            // Defaults to IncompatibleClassChangeError. The later checks replace it with the
            // matching access, method or field error.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as rethrow, used so the target's own exceptions reach the caller
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String linkedDecryptA(final int INT_ARG_1,
                                         final long LONG_ARG_2) {
        // Slot 0. The call site is built on first use and then reused.
        LicenseVerifier.CallSiteLinkage linkage = LicenseVerifier.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = LicenseVerifier.CallSiteLinkage.keep(0, LicenseVerifier.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored too, so every later call rethrows it through get.
                linkage = LicenseVerifier.CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long)String exactly; the String
            // cast and typed arguments provide that.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(INT_ARG_1, LONG_ARG_2);
        } catch (Throwable e) {
            throw LicenseVerifier.CallSiteLinkage.pass(e);
        }
    }

    /**
     * Builds the handle of the static bootstrap method once, in slot 1, using bootstrapType as the
     * signature.
     */
    private static MethodHandle bootstrapHandle() {
        LicenseVerifier.CallSiteLinkage linkage = LicenseVerifier.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = LicenseVerifier.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LicenseVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup errors are turned into the matching LinkageError by failure
                // before being stored.
                linkage = LicenseVerifier.CallSiteLinkage.keep(1, null, LicenseVerifier.CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = LicenseVerifier.CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object signature expected for the bootstrap method.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every linked call site must have: an int and a long in, a String out.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String linkedDecryptB(final int INT_ARG_1,
                                         final long LONG_ARG_2) {
        // Slot 2; otherwise the same as linkedDecryptA.
        LicenseVerifier.CallSiteLinkage linkage = LicenseVerifier.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = LicenseVerifier.CallSiteLinkage.keep(2, LicenseVerifier.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = LicenseVerifier.CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(INT_ARG_1, LONG_ARG_2);
        } catch (Throwable e) {
            throw LicenseVerifier.CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecryptC(final int INT_ARG_1,
                                         final long LONG_ARG_2) {
        // Slot 3; otherwise the same as linkedDecryptA.
        LicenseVerifier.CallSiteLinkage linkage = LicenseVerifier.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = LicenseVerifier.CallSiteLinkage.keep(3, LicenseVerifier.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = LicenseVerifier.CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(INT_ARG_1, LONG_ARG_2);
        } catch (Throwable e) {
            throw LicenseVerifier.CallSiteLinkage.pass(e);
        }
    }

    private static String linkedDecryptD(final int INT_ARG_1,
                                         final long LONG_ARG_2) {
        // Slot 4; otherwise the same as linkedDecryptA.
        LicenseVerifier.CallSiteLinkage linkage = LicenseVerifier.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = LicenseVerifier.CallSiteLinkage.keep(4, LicenseVerifier.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = LicenseVerifier.CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(INT_ARG_1, LONG_ARG_2);
        } catch (Throwable e) {
            throw LicenseVerifier.CallSiteLinkage.pass(e);
        }
    }

}
