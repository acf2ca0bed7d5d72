/*
 * Checks a password against a stored record. The static initialiser computes every numeric
 * constant, fills the encrypted string table, and resolves three constants through lazily linked
 * call sites. verifyPassword2 splits the record into parts, reads an iteration exponent and a
 * salt-plus-hash block from them, and then hashes the input with each alphabet character appended
 * until one result matches the stored hash. Each linkedString method and bootstrapHandle owns one
 * slot of CallSiteLinker.cells, which is linked on first use and reused after that.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier extends PasswordHasher2 {
    private static final String cipherAlgorithm;
    private static int expectedParts;
    private static long delimiterSeed = Long.reverse(-1115789154798523164L);
    private static long delimiterMask;
    private static int delimiterKey = Integer.reverse(0);
    private static int encryptedCount;
    private static int zeroValue;
    private static String[] decryptedStrings;
    private static int startIndex2;
    private static int keyIndexA;
    private static int outputLength;
    private static int encodedPartIndex;
    private static int falseFlag2;
    private static long saltKey;
    private static int shiftBase;
    private static int saltStart;
    private static int trueFlag;
    private static String[] encryptedStrings9;
    private static int decryptedCount;
    private static long keyMaskB;
    private static int keyLength;
    private static int iterationsIndex2;
    private static long keyMaskA;
    private static long keySeed;
    private static final int blockSize;
    private static long keyMaskD;
    private static int saltEnd;
    private static long keyMaskC;
    private static int keyIndexB;
    private static int charsetIndex;
    private static final char[] alphabet;
    private static int falseResult;
    private static int innerStart;

    static {
        // Every constant here is computed rather than written as a literal. Integer.reverse and
        // Long.reverse mirror the bits, and x >>> n | x << -n rotates x right by n modulo the bit
        // width; for example, 8 >>> 33 | 8 << -33 rotates by 1 and gives 4.
        delimiterMask = Long.reverse(3458764513820540928L);
        expectedParts = Integer.reverse(536870912);
        falseFlag2 = Integer.reverse(0);
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        iterationsIndex2 = Integer.reverse(1073741824);
        encodedPartIndex = Integer.reverse(-1073741824);
        saltStart = 0 >>> 204 | 0 << -204;
        saltEnd = 536870912 >>> 213 | 536870912 << ~213 + 1;
        startIndex2 = (0 >>> 148 | 0 << ~148 + 1) & ~0;
        keyIndexB = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        saltKey = Long.reverse(-4574553668619064092L);
        outputLength = 1024 >>> 224 | 1024 << ~224 + 1;
        zeroValue = 0 >>> 189 | 0 << ~189 + 1;
        innerStart = 0 >>> 6 | 0 << -6;
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseResult = 0 >>> 1 | 0 << -1;
        decryptedCount = 2048 >>> 201 | 2048 << -201;
        encryptedCount = 4194304 >>> 116 | 4194304 << ~116 + 1;
        keyIndexA = 65536 >>> 143 | 65536 << ~143 + 1;
        keyMaskA = Long.reverse(-1115789154798523164L);
        keyMaskB = Long.reverse(3458764513820540928L);
        keyLength = (64 >>> 252 | 64 << ~252 + 1) & ~0;
        charsetIndex = Integer.reverse(-1073741824);
        keyMaskC = Long.reverse(-1115789154798523164L);
        keyMaskD = Long.reverse(3458764513820540928L);
        // decryptedStrings caches the results of a() and uses the same indexes as
        // encryptedStrings9.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings9 = new String[encryptedCount];

        // This runs before the three lookups below, so encryptedStrings9 is already populated when
        // any of them reaches a().
        initEncryptedStrings();

        cipherAlgorithm = linkedString0(keyIndexA, keyMaskA ^ keyMaskB);
        // blockSize is just a copy of keyLength.
        blockSize = keyLength;
        // These are the characters that verifyPassword2 tries, in order, as the final character of
        // the input.
        alphabet = linkedString1(charsetIndex, keyMaskC ^ keyMaskD).toCharArray();
    }

    /**
     * Any failure here, checked or not, is rethrown unchanged through rethrowUnchecked, so it
     * escapes the static initialiser and stops class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 2824882965955723535L;
            long key = keySeed ^ 0xcd02770f16e1ebcdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // big-endian bytes of the long form the DES key
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: byte i is taken by shifting the long left by i*8 bits
            // and keeping the top 8 bits, so 0x0102030405060708L gives the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With batch set to 1, the loop runs only once, with batchId 0, which fills slots 0 to
            // 3.
            int batch = 1;
            for (int batchId = 0; batchId < batch; ++batchId) {
                switch (batchId) {
                    case 0: {
                        encryptedStrings9[0] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings9[1] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings9[2] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings9[3] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings9[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings9[1] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings9[2] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings9[3] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings9[0] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings9[0] = StringDecoder7.D("", (byte) 68, 68);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw PasswordVerifier.rethrowUnchecked(throwable);
        }
    }

    /**
     * Decrypts encryptedStrings9[index] on the first request and caches the result, so later calls
     * with the same index return the cached string whatever key they pass.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's key XORed with two fixed masks, and its bytes are then laid
        // out the same way as in initEncryptedStrings.
        long effectiveKey = key ^ 0xcL ^ 0xcd02770f16e1ebcdL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception error) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (effectiveKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyData[j] = (byte) (effectiveKey << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The stored text is decoded with the standard Base64 alphabet (not the URL one),
            // decrypted, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings9[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns false when the record does not split into exactly expectedParts pieces. A null
     * stored value throws, and so does an iteration part that is not an integer, because
     * parseInt's NumberFormatException is not caught.
     */
    public static boolean verifyPassword2(String input, String stored) {
        String delimiter = linkedString2(delimiterKey, delimiterSeed ^ delimiterMask);
        String[] parts = stored.split(delimiter);
        if (parts.length != expectedParts) {
            return falseFlag2 != 0;
        }
        // Java masks an int shift count to its low five bits, so an exponent of 33 shifts by 1,
        // just as an exponent of 1 does.
        int iterations = shiftBase << Integer.parseInt(parts[iterationsIndex2]);
        // This uses the URL-safe decoder, which throws IllegalArgumentException on characters
        // outside that alphabet.
        byte[] decodedStored = Base64.getUrlDecoder().decode(parts[encodedPartIndex]);
        // The salt is the leading range of the decoded block. If the block is shorter than
        // saltEnd, copyOfRange pads it with zeros, and the hash is read starting at salt.length.
        byte[] salt = Arrays.copyOfRange(decodedStored, saltStart, saltEnd);
        // every alphabet character is tried as a suffix of the input
        for (int index = startIndex2; index < alphabet.length; index++) {
            char candidate = alphabet[index];
            // The secret is fetched on every pass with the same arguments. After the first call it
            // is served from a()'s cache.
            String secret = linkedString3(keyIndexB, saltKey);
            byte[] computed = deriveHash(secret, (input + candidate).toCharArray(), salt, iterations, outputLength);
            int diff = zeroValue;
            // Every byte is ORed into diff without stopping early. The decoded block must hold at
            // least salt.length + computed.length bytes; for example, a 16-byte salt and a 32-byte
            // hash need 48 bytes, and fewer throws ArrayIndexOutOfBoundsException.
            for (int i = innerStart; i < computed.length; ++i) {
                diff |= decodedStored[salt.length + i] ^ computed[i];
            }
            // The first candidate whose hash matches every byte ends the search with a true
            // result.
            if (diff != 0) continue;
            return trueFlag != 0;
        }
        // Reached only after every alphabet character has failed to match.
        return falseResult != 0;
    }

    /**
     * Links a MutableCallSite to a static method of this class, found by name and by a descriptor
     * from StringDecoder7, and adapts it with asType to the requested type t. A lookup failure is
     * wrapped with s and t in its message.
     */
    private static Object bootstrap1(MethodHandles.Lookup l, String s, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(PasswordVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65), PasswordVerifier.class.getClassLoader())).asType(t));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 114, 70) + s + StringDecoder7.B("", (byte) 114, 66) + t.toString(), e);
        }
    }

    /**
     * The unchecked cast lets any Throwable be thrown without a throws clause. The
     * RuntimeException return type lets callers write throw in front of the call, so the compiler
     * treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On the first call this links a call site into cell 0. A LinkageError is stored in the cell
     * instead, so get() rethrows it on every later call. invokeExact needs the exact (int, long)
     * to String type that stringSiteType supplies.
     */
    private static String linkedString0(int index, long key) {
        CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1. A ReflectiveOperationException from the lookup is
     * first turned into the matching LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier.class, "", PasswordVerifier.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = String.class;
        types[2] = MethodType.class;
        // This is the usual bootstrap shape: a Lookup, a name and a MethodType, returning Object.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class[] types = new Class[2];
        types[0] = Integer.TYPE;
        types[1] = Long.TYPE;
        // site() checks the linked target against this (int, long) to String type.
        return MethodType.methodType(String.class, types);
    }

    /**
     * Works the same way as linkedString0 but uses cell 2.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Works the same way as linkedString0 but uses cell 3.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Works the same way as linkedString0 but uses cell 4.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinker cell = (CallSiteLinker)CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError that stopped linking, and it
     * is stored in cells at a fixed index.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            // There are five slots: index 1 holds the bootstrap handle, and indexes 0, 2, 3 and 4
            // hold one call site for each linkedString method.
            int cellCount = 5;
            cells = new AtomicReferenceArray<>(cellCount);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first value stored at an index win. Concurrent first callers
         * all return whatever is in the slot afterwards, so every caller uses the same linked
         * result.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)CallSiteLinker.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals args[2]. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object attached = bootstrap.invokeWithArguments(args);
                if (!(attached instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)attached).getTarget().type().equals(args[2])) {
                    return attached;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error2) {
                throw error2;
            }
            catch (Throwable error2) {
                throw new BootstrapMethodError(error2);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or without Lookup first, then passes
         * its result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(result);
            }
            catch (Error error2) {
                throw error2;
            }
            catch (Throwable error2) {
                throw new BootstrapMethodError(error2);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, and
         * IncompatibleClassChangeError is the fallback. For example, a NoSuchMethodException with
         * no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * This is the same unchecked rethrow as rethrowUnchecked, used so that invokeExact
         * failures propagate unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
