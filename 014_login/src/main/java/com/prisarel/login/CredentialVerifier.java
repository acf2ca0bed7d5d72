/*
 * Verifies a password against a stored hash string. The static initializer computes its numeric
 * settings with bit shifts and reversals, fills a four-entry table of encrypted strings, and then
 * resolves several strings through lazily linked call sites. Those call sites all route to a(int,
 * long), which DES-decrypts a Base64 entry and caches the plain text. verifyPassword2 uses the
 * resolved strings as the split pattern, the first argument to the inherited deriveKey2 and the
 * set of suffix characters. The initializer must fill the tables before any of these lookups runs.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CredentialVerifier extends PasswordHasher {
    private static long cipherSeed;
    private static String[] encryptedStrings5;
    private static String[] decryptedCache2;
    private static final char[] suffixChars;
    private static final String decodedLabel;
    private static final int finalSizeHint;
    private static int saltStart;
    private static int keyC;
    private static long keyD;
    private static int keyA;
    private static int keyIndex;
    private static int startIndex2;
    private static int startOffset;
    private static long seedA;
    private static long seedB;
    private static long seedC;
    private static long seedD;
    private static int offset;
    private static int iterationBase;
    private static int iterationIndex;
    private static int saltEnd;
    private static int hashIndex;
    private static int partCount;
    private static int falseResult;
    private static int sizeHint;
    private static int maskB;
    private static int initialDiff;
    private static int matchResult;
    private static int noMatchResult;
    private static int cacheSize5;
    private static int encryptedCount2;
    /**
     * Both shifts of zero give zero, so flags is 0.
     */
    private static int flags = 0 >>> 173 | 0 << -173;
    /**
     * Rotating -1 by any distance still gives -1, and "& ~0" keeps every bit, so allBits is -1. As
     * a result, "flags & allBits" in verifyPassword2 is 0.
     */
    private static int allBits = (-1 >>> 205 | -1 << -205) & ~0;

    private static void initStrings() {
        try {
            cipherSeed = 342367138448827948L;
            // The XOR with a fixed mask turns the seed into the 64-bit value that is split into
            // the DES key bytes below.
            long decryptionKey = cipherSeed ^ 0x36947c735b7266e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (decryptionKey >>> 56));
            for (int i = 1; i < 8; ++i) {
                // Byte i is the i-th most significant byte of the key. For i = 1, shifting left 8
                // and then unsigned-right 56 leaves bits 55..48.
                keyBytes[i] = (byte) ((int) (decryptionKey << i * 8 >>> 56));
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            byte[] iv = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, secretKey, ivSpec);
            int len = 1;
            // len is 1, so the loop runs only once, with k = 0. The four case 0 assignments
            // therefore decide the contents of encryptedStrings5, which must already have been
            // allocated with at least four slots.
            for (int k = 0; k < len; ++k) {
                switch (k) {
                    case 0:
                        encryptedStrings5[0] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings5[1] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings5[2] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings5[3] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    case 1:
                        encryptedStrings5[0] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings5[1] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings5[2] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings5[3] = StringDecoder7.F("", (byte) 104, 70);
                        break;
                    case 2:
                        encryptedStrings5[0] = StringDecoder7.F("", (byte) 104, 70);
                        break;
                    case 4:
                        encryptedStrings5[0] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any checked exception escape this method unchanged, without wrapping it
            // and without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Links a call site to the string lookup method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CredentialVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 3, 66), CredentialVerifier.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // A failed lookup or type adaptation is turned into an unchecked exception that
            // carries the requested name and call type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66) + methodName + StringDecoder7.D("", (byte) 3, 68) + methodType.toString(), e);
        }
    }

    public static boolean verifyPassword2(String password, String storedHash) {
        // String.split treats the decoded delimiter as a regular expression. A null storedHash
        // throws a NullPointerException here.
        String[] split = storedHash.split(CredentialVerifier.decodeDelimiter(flags & allBits, seedA));
        // partCount is Integer.reverse(1 << 29), which is 4. Any stored value that does not split
        // into exactly four parts is rejected, because falseResult is 0 and this branch returns
        // false.
        if (split.length != partCount) {
            return falseResult != 0;
        }
        // iterationBase works out to 1, so the iteration count is 2 raised to the integer in part
        // 2. For example, "10" gives 1 << 10 = 1024. A part that is not a number throws
        // NumberFormatException.
        int iterations = iterationBase << Integer.parseInt(split[iterationIndex]);
        // Part 3 is URL-safe Base64. It holds the salt bytes followed by the expected hash bytes,
        // read at offset salt.length.
        byte[] combined = Base64.getUrlDecoder().decode(split[hashIndex]);
        // Arrays.copyOfRange pads with zero bytes when combined is shorter than saltEnd, so
        // salt.length is always saltEnd - saltStart.
        byte[] salt = Arrays.copyOfRange(combined, saltStart, saltEnd);
        char[] suffixes = suffixChars;
        int loopLimit = suffixes.length;
        int charToInsert = startIndex2;
        // Tries the password with each suffix character appended.
        while (charToInsert < loopLimit) {
            char suffix = suffixes[charToInsert];
            String aDecrypted = CredentialVerifier.decodeAlgorithm(keyIndex & maskB, seedB);
            String candidate = password + suffix;
            byte[] derivedHash = deriveKey2(aDecrypted, candidate.toCharArray(), salt, iterations, offset);
            // Every byte difference is ORed into diff without exiting early. diff stays 0 only if
            // all derived bytes equal the stored bytes at salt.length + k.
            int diff = initialDiff;
            int k = startOffset;
            while (k < derivedHash.length) {
                // A stored hash shorter than salt.length plus the derived length throws
                // ArrayIndexOutOfBoundsException.
                diff |= combined[salt.length + k] ^ derivedHash[k];
                k++;
            }
            if (diff == 0) {
                // matchResult works out to 1 (8192 >>> 13 gives 1, and 8192 << 19 overflows to 0),
                // so a match returns true.
                return matchResult != 0;
            }
            charToInsert++;
        }
        // noMatchResult is Integer.reverse(0), which is 0, so trying every suffix without a match
        // returns false. An empty suffix set returns false without any hash being derived.
        return noMatchResult != 0;
    }

    // Decrypts and caches the string at the given index; found by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with the same fixed mask used in initStrings, plus 0x7b, to
        // form the DES key for this entry.
        long decryptionKey = key ^ 0x7bL ^ 0x36947c735b7266e0L;
        // Each index is decrypted at most once per populated slot, and later calls return the
        // cached String. index must be below the cache length of 4.
        if (decryptedCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (decryptionKey >>> 56));
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) ((int) (decryptionKey << i * 8 >>> 56));
                ++i;
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            byte[] iv = new byte[8];
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(2, secretKey, ivSpec);
            // The entry is Base64-decoded, DES-decrypted and read as UTF-8. Bad padding or a wrong
            // key throws one of the declared checked exceptions.
            decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache2[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased at run time, so the original throwable
        // propagates as is, even if it is a checked exception.
        throw (T) thrown;
    }

    private static String decodeLabel(int index, long key) {
        // Slot 0 of the shared cells holds this method's linked call site, or the LinkageError
        // from a failed link. Once stored, the same outcome is reused on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The String cast makes the call
            // match the call site's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the decrypting target, including checked ones, are rethrown
            // unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the method handle for the static bootstrap method. The call-site methods
        // in slots 0, 2, 3 and 4 all share it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CredentialVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError, so that it
                // can be cached and rethrown the same way as a linkage failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // This matches bootstrap's signature, (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        // This is the call type that each linked site must have, and that site() checks against
        // the target's type.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSuffix(int index, long key) {
        // This works like decodeLabel but uses slot 2, so the suffix string gets its own call
        // site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeDelimiter(int index, long key) {
        // Slot 3 holds the call site for the split pattern used by verifyPassword2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeAlgorithm(int index, long key) {
        // Slot 4 holds the call site for the string passed to deriveKey2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Static initializers run in text order, so flags and allBits are already set here. The
        // arrays must be allocated before initStrings fills them, and initStrings must finish
        // before any decode call reads encryptedStrings5.
        seedA = Long.reverse(-1556485786048003296L);
        partCount = Integer.reverse(536870912);
        // The shift distance ~213 + 1 equals -213. The same pattern, negating with ~x + 1, appears
        // in several lines below.
        falseResult = 0 >>> 213 | 0 << ~213 + 1;
        iterationBase = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;
        iterationIndex = 67108864 >>> 249 | 67108864 << ~249 + 1;
        hashIndex = Integer.reverse(-1073741824);
        saltStart = (0 >>> 195 | 0 << -195) & ~0;
        saltEnd = 1048576 >>> 204 | 1048576 << -204;
        startIndex2 = Integer.reverse(0);
        keyIndex = (32 >>> 133 | 32 << ~133 + 1) & ~0;
        maskB = Integer.reverse(-1);
        seedB = Long.reverse(-1556485786048003296L);
        offset = (256 >>> 94 | 256 << ~94 + 1) & ~0;
        initialDiff = Integer.reverse(0);
        startOffset = 0 >>> 241 | 0 << -241;
        matchResult = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
        noMatchResult = Integer.reverse(0);
        // 4194304 is 1 << 22. Shifting it right by 20 gives 4, and shifting it left by 12
        // overflows to 0, so the cache has four slots, the same as encryptedCount2.
        cacheSize5 = (4194304 >>> 20 | 4194304 << ~20 + 1) & ~0;
        encryptedCount2 = Integer.reverse(536870912);
        keyC = 16384 >>> 141 | 16384 << ~141 + 1;
        seedC = Long.reverse(3775776172758663968L);
        seedD = Long.reverse(-2449958197289549824L);
        sizeHint = Integer.reverse(2097152);
        keyA = (384 >>> 7 | 384 << -7) & ~0;
        keyD = Long.reverse(-1556485786048003296L);
        // Both tables have four slots, matching the indices 0 to 3 that initStrings writes.
        decryptedCache2 = new String[cacheSize5];
        encryptedStrings5 = new String[encryptedCount2];
        CredentialVerifier.initStrings();
        decodedLabel = CredentialVerifier.decodeLabel(keyC, seedC ^ seedD);
        finalSizeHint = sizeHint;
        // The decoded string's characters become the suffixes that verifyPassword2 appends to the
        // password, one at a time.
        suffixChars = CredentialVerifier.decodeSuffix(keyA, keyD).toCharArray();
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0 to 4 each hold one lazily computed linkage result: a call site, the bootstrap
         * handle, or the error from computing either.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first thread to store into an empty slot wins. Reading the slot back makes
            // every racing caller use the same stored result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on every access instead of retrying the link.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target type differs is
                // rejected with WrongMethodTypeException.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged. Any other throwable from the bootstrap is wrapped
                // in BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // is passed through an identity handle for the class in arguments[2], which casts
                // it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    e = new IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(thrown.getMessage());
                }
                e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return e;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
