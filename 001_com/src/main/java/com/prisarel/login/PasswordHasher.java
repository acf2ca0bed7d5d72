/*
 * Hashes passwords with PBKDF2 and compares byte arrays without stopping at the first difference.
 * hashWithSalt sizes a random salt from the MAC length that getMacOutputBits reports, derives the
 * key through pbkdf2 and formats the iteration count, salt and key as text. Every fixed text the
 * class needs comes from the linkString methods, which link a call site once per slot through
 * CallSiteLinker and then call its target with an index and a key. The static initializer has to
 * finish first: it sets the numeric fields, allocates both string tables, fills the encrypted
 * table and creates the shared SecureRandom.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * All members are static, and protected access limits the hashing helpers to subclasses and the
 * same package.
 */
public abstract class PasswordHasher {

    private static int kdfErrorCode;
private static int macErrorCode;
private static int digestErrorCode;
private static long algorithmErrorCode;
/**
 * Filled by initStrings with Base64 text; a decrypts entry i on first use and caches the plain
 * text at the same index of decryptedStrings, so both arrays share one index space.
 */
private static String[] encryptedStrings;
private static int bytesPerBlock;
private static int saltIndex;
private static int stringCount;
private static int falseBit;
private static String[] decryptedStrings;
private static long keyConstantA;
private static long keyConstantB;
/**
 * One generator shared by every hashWithSalt call; it is assigned only after initStrings returns,
 * so an exception there stops class initialization before it exists.
 */
private static final java.security.SecureRandom random;
private static int arrayLength;
private static int macIndex;
private static int pbeErrorCode;
private static long secondaryAlgorithmCode;
private static long keyConstantC;
private static long keyConstantD;
private static int emptyMask;
private static long keyConstantE;
private static int lengthMask;
private static int trueBit;
private static int resultIndex;
private static int bufferLimit;
private static int nibbleFactor;
private static int cacheSize;
private static int zeroIndex;
private static long keyConstantF;
private static int startIndex;
private static long keyConstantG;
private static long keyConstantH;
/**
 * Set inside initStrings and combined there with a fixed mask to form the 64-bit value that is
 * split into cipher key bytes.
 */
private static long seed;
private static long keyConstantI;

    /**
     * Produces a self-contained hash record: the salt is outputBits / bytesPerBlock bytes and the
     * derived key is outputBits bits, so both grow with the chosen MAC. For HmacSHA256,
     * getMacLength is 32, so outputBits is 32 times nibbleFactor. Each call draws a fresh salt, so
     * hashing the same password twice gives different text.
     */
    protected static String hashWithSalt(String macAlgorithm, int iterations, String password) {
        int outputBits = getMacOutputBits(macAlgorithm);
        byte[] salt = new byte[outputBits / bytesPerBlock];
        random.nextBytes(salt);
        byte[] derivedKey = pbkdf2(macAlgorithm, password.toCharArray(), salt, iterations, outputBits);
        // The format string comes from call-site slot 0. formatArgs must match its placeholders in
        // order, with the three values at zeroIndex, saltIndex and resultIndex inside an array of
        // arrayLength entries.
        String format = PasswordHasher.linkString0(lengthMask, keyConstantB ^ keyConstantG);
        Object[] formatArgs = new Object[arrayLength];
        formatArgs[zeroIndex] = iterations;
        // The URL-safe alphabet without padding keeps '+', '/' and '=' out of the output: a
        // 16-byte salt is 128 bits, and ceil(128 / 6) gives 22 characters.
        formatArgs[saltIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        formatArgs[resultIndex] = Base64.getUrlEncoder().withoutPadding().encodeToString(derivedKey);
        return String.format(format, formatArgs);
    }

    /**
     * Returns the MAC length in bytes times nibbleFactor, the value used both to size the salt and
     * as the PBKDF2 key length in bits. An unknown algorithm name becomes a RuntimeException whose
     * message places the name between two texts from slots 2 and 3, with the original exception as
     * cause.
     */
    protected static int getMacOutputBits(String macAlgorithm) {
        try {
            int macBytes = Mac.getInstance(macAlgorithm).getMacLength();
            return macBytes * nibbleFactor;
        } catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException(PasswordHasher.linkString1(emptyMask, keyConstantD) + macAlgorithm + PasswordHasher.linkString2(digestErrorCode, keyConstantC ^ keyConstantA), exception);
        }
    }

    // Looked up by the name "a" in bootstrapCallSite, so the name has to stay.
    private static String a(int stringIndex, long keyPart1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key part with two fixed values to get the 64-bit DES key for this
        // entry. Decryption happens only when the index has no cached text; later calls return the
        // cache.
        long key = keyPart1 ^ 107L ^ 0x4f1bb7e833e4b0ecL;
        // This null check is the only cache test and no lock guards it, so concurrent first calls
        // may each decrypt the entry before one result is stored.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // If either engine cannot be created, the cause is dropped and a RuntimeException
                // with a fixed message is thrown.
                throw new RuntimeException(com.prisarel.login.StringDecoder7.A("", (byte) 92, 65));
            }
            // Splits key into eight bytes, most significant first: byte i is taken by shifting
            // left 8i bits and then right 56. For key 0x0102030405060708 this gives 01 02 03 04 05
            // 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // An eight-byte all-zero IV matches the DES block size; every entry is decrypted with
            // the same IV.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // Entries use the standard Base64 alphabet, not the URL-safe one in hashWithSalt, and
            // the decrypted bytes are read as UTF-8.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex]));
            decryptedStrings[stringIndex] = new String(decryptedBytes, java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    /**
     * Folds every difference into one int instead of returning early, so the loop runs to the
     * shorter length wherever the arrays differ. XORing the lengths first makes arrays of
     * different length unequal even when one is a prefix of the other: lengths 3 and 2 give 1
     * before any byte is read. Bytes before startIndex are not compared. The result is the low bit
     * of trueBit when nothing differed, and of falseBit otherwise.
     */
    protected static boolean constantTimeEquals(byte[] firstArray, byte[] secondArray) {
        int lengthDiff = firstArray.length ^ secondArray.length;
        for (int i = startIndex; i < firstArray.length && i < secondArray.length; ++i) {
            lengthDiff |= firstArray[i] ^ secondArray[i];
        }
        return lengthDiff == 0 ? (trueBit & 1) != 0 : (falseBit & 1) != 0;
    }

    /**
     * Finds the static method a by name and by a descriptor parsed with this class's loader. It
     * adapts that method to the requested type with asType and wraps it in a MutableCallSite. Any
     * failure, including a type that asType cannot convert, becomes a RuntimeException naming the
     * requested method and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle target = lookup.findStatic(PasswordHasher.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.B("", (byte) 74, 66), PasswordHasher.class.getClassLoader()));
            return new MutableCallSite(target.asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.D("", (byte) 74, 68) + methodName + com.prisarel.login.StringDecoder7.B("", (byte) 74, 66) + methodType.toString(), exception);
        }
    }

    /**
     * keyLength is in bits, so the returned array holds keyLength / 8 bytes; 256 bits gives 32
     * bytes. The factory name is a fixed text from slot 4 followed by algorithm. PBEKeySpec
     * rejects a null salt, an empty salt, or a non-positive iteration count or key length, and
     * those exceptions are not caught here.
     */
    protected static byte[] pbkdf2(String algorithm, char[] password, byte[] salt, int iterations, int keyLength) {
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PasswordHasher.linkString3(pbeErrorCode, keyConstantF ^ keyConstantE) + algorithm);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            return secretKey.getEncoded();
        } catch (InvalidKeySpecException exception) {
            // Both checked failures are rethrown unchecked with the original as cause; their
            // message texts come from slots 5, 6 and 7.
            throw new RuntimeException(PasswordHasher.linkString4(kdfErrorCode, algorithmErrorCode ^ keyConstantH), exception);
        } catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException(PasswordHasher.linkString5(bufferLimit, keyConstantI) + algorithm + PasswordHasher.linkString6(macErrorCode & macIndex, secondaryAlgorithmCode), exception);
        }
    }

    /**
     * Runs once from the static initializer, after both string tables exist. It prepares a
     * decrypting cipher from seed in the same way a does, then stores strings from StringDecoder7
     * into encryptedStrings. Any Throwable is rethrown unchanged.
     */
    private static void initStrings() {
        try {
            seed = 771872296311107693L;
            long key = seed ^ 0x4f1bb7e833e4b0ecL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // state stays 1, so idx takes only the value 0. Case 0 writes indices 0 to 6, so
            // encryptedStrings needs at least seven slots.
            for (int state = 1, idx = 0; idx < state; ++idx) {
                switch (idx) {
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[4] = com.prisarel.login.StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[5] = com.prisarel.login.StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[6] = com.prisarel.login.StringDecoder7.E("", (byte) 44, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.A("", (byte) 44, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable exception) {
            // rethrow lets a checked exception leave this method without a throws clause, so the
            // original exception, not a RuntimeException wrapping it, leaves initStrings.
            PasswordHasher.<RuntimeException>rethrow(exception);
        }
    }

    /**
     * Throws its argument unchanged: the cast to T is erased at run time, and choosing
     * RuntimeException as T lets the compiler accept a checked throwable. The declared return
     * value is never produced; it only lets a call stand in a throw statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds one link result, either a value or the LinkageError that linking raised, so each cell
     * resolves once and then replays the same outcome. Cell 1 holds the bootstrap handle from
     * linkHandle, and cells 0 and 2 to 7 hold the call sites of linkString0 to linkString6.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * Eight slots, one per caller id; an id outside 0 to 7 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<PasswordHasher.CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first result for an id. If another thread won the race,
         * its result is returned instead of this one, so every caller sees the same linker.
         */
        static PasswordHasher.CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new PasswordHasher.CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows a stored linkage failure on every call, so a site that failed to link keeps
         * failing the same way instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals type exactly; the later invokeExact calls rely on that
         * check. Errors pass through unchanged, and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                Object site = bootstrap.invokeWithArguments(lookup, name, type);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(type)) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for type, which casts it to
         * that class or fails. Exceptions are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup lookup, String name, Class<?> type) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(lookup, name, type));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise the default is IncompatibleClassChangeError, and the later checks replace it
         * for access, method and field failures. For example, a NoSuchMethodException without a
         * cause gives a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linkage = new java.lang.IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new java.lang.IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new java.lang.NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new java.lang.NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * The same unchecked throw as rethrow, used by the linkString methods so that anything the
         * call-site target throws, checked or not, leaves them unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Links cell 0 on first use and calls its target with index and key to get the text.
     * linkString1 to linkString6 repeat this pattern with cells 2 to 7. A LinkageError raised
     * while linking is stored, so later calls rethrow it through get.
     */
    private static String linkString0(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(0, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs the call type (int, long)String to match the target exactly. The
            // String cast and the int and long arguments form that type, and site has checked the
            // target against linkStringType.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    /**
     * Resolves once a static method of this class with the shape of linkHandleType, and site then
     * invokes it as a bootstrap. Reflective failures are converted by failure and stored, so every
     * later call throws the same LinkageError.
     */
    private static MethodHandle linkHandle() {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PasswordHasher.class, "", PasswordHasher.linkHandleType()), null);
            } catch (ReflectiveOperationException cause) {

                linker = PasswordHasher.CallSiteLinker.keep(1, null, PasswordHasher.CallSiteLinker.failure(cause));
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(1, null, cause);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Bootstrap shape: a lookup, a name and the requested call type go in, and a call site comes
     * out.
     */
    private static MethodType linkHandleType() {
        return MethodType.methodType(Object.class, new Class[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type every string call site must have: an int index and a long key go in, and String
     * comes out.
     */
    private static MethodType linkStringType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Cell 2; its text is the first part of the unknown-algorithm message in getMacOutputBits.
     */
    private static String linkString1(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(2, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 3; its text ends the getMacOutputBits message.
     */
    private static String linkString2(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(3, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(3, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 4; its text is the prefix of the key factory name in pbkdf2.
     */
    private static String linkString3(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(4, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(4, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 5; its text is the message for an invalid key spec in pbkdf2.
     */
    private static String linkString4(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(5, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(5, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 6; its text is the first part of the unknown-algorithm message in pbkdf2.
     */
    private static String linkString5(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(6, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(6, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    /**
     * Cell 7; its text ends that pbkdf2 message.
     */
    private static String linkString6(int index, long key) {
        PasswordHasher.CallSiteLinker linker = PasswordHasher.CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = PasswordHasher.CallSiteLinker.keep(7, PasswordHasher.CallSiteLinker.site(PasswordHasher.linkHandle(), java.lang.invoke.MethodHandles.lookup(), "", PasswordHasher.linkStringType()), null);
            } catch (LinkageError cause) {

                linker = PasswordHasher.CallSiteLinker.keep(7, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw PasswordHasher.CallSiteLinker.pass(error);
        }
    }

    static {
        // Every numeric field is set before the tables are allocated, because cacheSize and
        // stringCount size them, and initStrings, hashWithSalt and the linkString callers read the
        // rest. The form (x >>> n | x << -n) rotates x right by n mod 32 bits, because Java uses
        // only the low five bits of an int shift count.
        startIndex = (0 >>> 209 | 0 << -209) & ~0;
        trueBit = Integer.reverse(-2147483648);
        falseBit = 0 >>> 147 | 0 << -147;
        nibbleFactor = Integer.reverse(134217728);
        emptyMask = Integer.reverse(0);
        keyConstantD = Long.reverse(6921304242753662288L);
        digestErrorCode = (1 >>> 32 | 1 << ~32 + 1) & ~0;
        keyConstantC = Long.reverse(-5328486743694086832L);
        keyConstantA = Long.reverse(-3026418949592973312L);
        pbeErrorCode = Integer.reverse(1073741824);
        keyConstantF = Long.reverse(-5328486743694086832L);
        keyConstantE = Long.reverse(-3026418949592973312L);
        kdfErrorCode = (3072 >>> 234 | 3072 << ~234 + 1) & ~0;
        algorithmErrorCode = Long.reverse(-5328486743694086832L);
        keyConstantH = Long.reverse(-3026418949592973312L);
        bufferLimit = 8192 >>> 171 | 8192 << -171;
        keyConstantI = Long.reverse(6921304242753662288L);
        macErrorCode = Integer.reverse(-1610612736);
        macIndex = (-1 >>> 81 | -1 << -81) & ~0;
        secondaryAlgorithmCode = Long.reverse(6921304242753662288L);
        bytesPerBlock = 33554432 >>> 151 | 33554432 << -151;
        lengthMask = (805306368 >>> 187 | 805306368 << -187) & ~0;
        keyConstantB = Long.reverse(-5328486743694086832L);
        keyConstantG = Long.reverse(-3026418949592973312L);
        arrayLength = (24576 >>> 13 | 24576 << ~13 + 1) & ~0;
        zeroIndex = Integer.reverse(0);
        saltIndex = (32768 >>> 143 | 32768 << -143) & ~0;
        resultIndex = (8 >>> 194 | 8 << -194) & ~0;
        cacheSize = (3584 >>> 233 | 3584 << -233) & ~0;
        stringCount = Integer.reverse(-536870912);
        // decryptedStrings is sized by cacheSize and encryptedStrings by stringCount, so any index
        // passed to a must be valid in both.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
        random = new java.security.SecureRandom();
    }
}
