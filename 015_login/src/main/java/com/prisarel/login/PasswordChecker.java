/*
 * Checks a password by hashing it with a MessageDigest into a hex string and comparing that with a
 * stored value. Every literal it needs is fetched through a method-handle call site keyed by an
 * int and a long: the salt prefix, the algorithm name, the output prefix, the log message and the
 * match separator. The static initializer runs first. It fills the constants table, derives every
 * key field from it, sizes the ciphertext and plaintext caches and loads the ciphertext table.
 * Call sites resolve lazily through bootstrapHandle and bootstrap, and each outcome, success or
 * LinkageError, is kept in a shared atomic cell array for reuse.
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
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordChecker {
    /**
     * Low bit of this value is the answer when neither comparison matches; checkPassword reads
     * nothing else of it.
     */
    static int failCode;
    /**
     * Set at the start of initEncryptedStrings and mixed with a fixed long to form the key for
     * that method's cipher.
     */
    static long cipherKeyLong;
    static long prefixKeyB;
    /**
     * XORed with digestSeedB to form the long argument for the algorithm-name lookup; digestKeyA ^
     * digestKeyB is built from the same two reversed inputs, so both lookups get equal longs.
     */
    static long algorithmLong;
    static long digestKeyA;
    static long digestKeyB;
    static long digestSeedB;
    static int hashPrefixInt;
    static long hashKeyLong;
    /**
     * First digest byte index written into the hex string; bytes before it are skipped.
     */
    static int startIndex;
    static int algorithmIntA;
    /**
     * ANDed with each signed digest byte so that negative bytes do not turn into long
     * sign-extended hex strings.
     */
    static int byteMask;
    static int prefixKeyA;
    static long matchLong;
    static int matchKey;
    /**
     * Low bit of this value is the answer when either comparison matches.
     */
    static int matchCode;
    static int decryptCacheSize;
    static int stringTableSize;
    static int loggerKey;
    /**
     * Filled by initConstants and used throughout as array indices, array lengths, shift counts
     * and cipher mode, so it must exist before any other static field is derived.
     */
    static int[] constants;
    /**
     * Base64 ciphertexts indexed like decryptedCache; decryptString reads a slot without a null
     * check, so a slot must be set before its index is asked for.
     */
    static String[] encryptedStrings;
    /**
     * A null slot means not yet decrypted; once set, decryptString returns it without touching the
     * cipher again.
     */
    static String[] decryptedCache;

    /**
     * Hashes the candidate and accepts it if the hash equals realPassword alone, or realPassword
     * followed by the linked separator and passwordField. If hashPassword returned null, both
     * equals calls are false and failCode decides.
     */
    public boolean checkPassword(String realPassword, String password, String passwordField) {
        String providedHash = hashPassword(password);
        int result;
        // The concatenated form is tried first; realPassword.equals runs only when it fails, so a
        // null realPassword throws NullPointerException only on that path.
        if (!(realPassword + linkedString4(matchKey, matchLong) + passwordField).equals(providedHash) && !realPassword.equals(providedHash)) {
            result = failCode;
        } else {
            result = matchCode;
            // guard whose outcome depends on the decoded string lengths
            if (((223 + 168 - 359 + 203 ^ 94 + 149 - 184 + 136) & (0x4c ^ 0x28 ^ (0x1c ^ 0x50)
                    ^ -StringDecoder7.C("", (byte) 95, 67).length())) < ((0x59 ^ 0x1a
                    ^ (0xf3 ^ 0x89)) & (39 + 157 - 191 + 159 ^ 136 + 108 - 210 + 123
                    ^ -StringDecoder7.C("", (byte) 95, 67).length()))) {
                return ((0xa ^ 0x45 ^ (0x83 ^ 0xc0)) & (0x42 ^ 0x2a ^ (0x20 ^ 0x44)
                        ^ -StringDecoder7.B("", (byte) 95, 66).length()) & 1) != 0;
            }
        }
        // Only bit 0 of the chosen code decides the boolean, so failCode and matchCode may carry
        // any higher bits.
        return (result & 1) != 0;
    }

    /**
     * Returns a linked prefix plus the hex digest of (linked salt + password), or null after
     * logging if any step throws.
     */
    public String hashPassword(String password) {
        try {
            String saltedPassword = linkedString0(hashPrefixInt, hashKeyLong) + password;

            MessageDigest md = MessageDigest.getInstance(linkedString1(algorithmIntA, algorithmLong ^ digestSeedB));
            // getBytes() uses the platform default charset, so a password with non-ASCII
            // characters can hash differently on machines with different defaults.
            md.update(saltedPassword.getBytes());
            byte[] byteData = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = startIndex; i < byteData.length; i++) {
                // Integer.toHexString does not pad, so a masked byte 0x0a appends "a" rather than
                // "0a"; any stored hash must be built the same way to compare equal.
                sb.append(Integer.toHexString(byteData[i] & byteMask));
                if (StringDecoder7.F("", (byte) 8, 70).length() != StringDecoder7.F("", (byte) 8, 70).length()) {
                    return null;
                }
            }
            return linkedString2(prefixKeyA, prefixKeyB) + sb.toString();
        } catch (Exception e) {
            // Covers an unknown algorithm name from MessageDigest.getInstance as well as a failure
            // from any linked string, and turns all of them into a null result.
            ErrorLogger.logException(linkedString3(loggerKey, digestKeyA ^ digestKeyB), e);
            return null;
        }
    }

    /**
     * Holds for one cell either the resolved object or the LinkageError met while resolving it, so
     * a failed resolution is rethrown the same way on every later call.
     */
    private static final class CallSiteLinkage {
        /**
         * Six cells: cell 1 holds the bootstrap method handle, and cells 0, 2, 3, 4 and 5 hold the
         * call sites used by linkedString0 to linkedString4.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, and the cell is read back afterwards, so
         * when two threads resolve at once both continue with whichever entry won.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]. Errors pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError, which linkedString catches as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, with later checks overriding
         * the default. For example, NoSuchMethodException("m") becomes NoSuchMethodError("m") with
         * the exception as its cause, and an exception whose cause is already a LinkageError
         * yields that cause itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without declaring it; the RuntimeException return type lets
         * callers write throw pass(t) so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass, used by initEncryptedStrings.
     */
    private static <T extends Throwable> RuntimeException throwException(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // resolves the call site of the given cell once and invokes it
    private static String linkedString(int key, long mask, int callSiteIndex) {
        // Fast path: once a cell is filled, each call skips bootstrapping and goes straight to the
        // stored site or error.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(callSiteIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(callSiteIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(callSiteIndex, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types (int, long) to String, which is why
            // siteType declares them and why the result is cast to String at the call.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Looks up once, in cell 1, a static method of this class with the bootstrapType shape and
     * caches either the handle or the mapped error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError by failure so that it can be
                // stored and rethrown like any other linkage error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) to Object shape, which bootstrap's own signature
     * matches.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the (int, long) to String shape shared by every linkedStringN and the adapted target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * linkedString0 to linkedString4 map to cells 0, 2, 3, 4 and 5, skipping cell 1, which belongs
     * to the bootstrap handle.
     */
    static String linkedString0(int i0, long i1) {
        return linkedString(i0, i1, 0);
    }

    static String linkedString1(int i0, long i1) {
        return linkedString(i0, i1, 2);
    }

    static String linkedString2(int i0, long i1) {
        return linkedString(i0, i1, 3);
    }

    static String linkedString3(int i0, long i1) {
        return linkedString(i0, i1, 4);
    }

    static String linkedString4(int i0, long i1) {
        return linkedString(i0, i1, 5);
    }

    /**
     * Finds a static method of this class by decoded name and descriptor, adapts it to the
     * requested type with asType and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException naming the requested name and type, which site() then wraps in
     * BootstrapMethodError.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String method = StringDecoder7.B("", (byte) 42, 66);
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 42, 70), PasswordChecker.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(PasswordChecker.class, method, descriptor).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 42, 67) + name + StringDecoder7.B("", (byte) 42, 66) + type.toString(), e);
        }
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed longs, so callers pass a pre-mixed value rather
        // than the raw key.
        long mixedKey = key ^ 0x45L ^ 0x167bfebc666ef9d9L;
        // index must lie within both decryptedCache and encryptedStrings, or an
        // ArrayIndexOutOfBoundsException escapes.
        if (PasswordChecker.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 97, 67));
                skf = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 97, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68));
            }
            // DES key bytes taken from the 64-bit key, high byte first
            byte[] keyBytes = new byte[PasswordChecker.constants[15]];
            // The first key byte is a plain unsigned shift of the 64-bit key.
            keyBytes[PasswordChecker.constants[0]] = (byte) (mixedKey >>> PasswordChecker.constants[16]);
            for (int i = PasswordChecker.constants[5]; i < PasswordChecker.constants[15]; i++) {
                // Shifting left by i key-widths first discards the bytes already used, so the same
                // unsigned right shift brings the next byte down to the low end, where the cast
                // keeps it.
                keyBytes[i] = (byte) (mixedKey << i * PasswordChecker.constants[15] >>> PasswordChecker.constants[16]);
                if (-StringDecoder7.E("", (byte) 97, 69).length() > StringDecoder7.A("", (byte) 97, 65).length()) {
                    return null;
                }
            }
            // The IV is an all-zero array of the key's length, and the cipher mode comes from
            // constants[2].
            cipher.init(PasswordChecker.constants[2], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[PasswordChecker.constants[15]]));
            // Base64 decode, then doFinal, then UTF-8 decode; the plaintext is cached so the
            // cipher is built only once per index.
            PasswordChecker.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PasswordChecker.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return PasswordChecker.decryptedCache[index];
    }

    /**
     * Fills the 19-entry table; the static block calls it before any field that reads constants.
     */
    static void initConstants() {
        PasswordChecker.constants = new int[19];
        PasswordChecker.constants[0] = (0xF0 ^ 0xBC ^ (0xFD ^ 0x9B)) & (0x8C ^ 0xA3 ^ (0x2C ^ 0x29) ^ -StringDecoder7.C("", (byte) 62, 67).length());
        PasswordChecker.constants[1] = 0xEE ^ 0xA8;
        PasswordChecker.constants[2] = StringDecoder7.D("", (byte) 62, 68).length();
        PasswordChecker.constants[3] = 202 + 3 - 23 + 30 ^ 3 + 69 - 25 + 102;
        PasswordChecker.constants[4] = -StringDecoder7.D("", (byte) 62, 68).length();
        PasswordChecker.constants[5] = StringDecoder7.E("", (byte) 62, 69).length();
        PasswordChecker.constants[6] = 142 + 155 - 251 + 155 ^ 19 + 104 - 37 + 89;
        PasswordChecker.constants[7] = (0x65 ^ 0x1D) + (6 ^ 0x43) - (3 ^ 0x78) + (0x49 ^ 0x14);
        PasswordChecker.constants[8] = -(~0x141 & 0x4BEF) & (~0x1000 & 0x40005AAD);
        PasswordChecker.constants[9] = -(-(~0x401 & 0x5FBF) & (~0x2402 & 0x1007FBF));
        PasswordChecker.constants[10] = -(~0x7E18 & 0x40007E18);
        PasswordChecker.constants[11] = ~0x13D6 & 0x200013D6;
        PasswordChecker.constants[12] = -(~0x2A01 & 0x2FED) & (~0x5210 & 0x7FFB);
        PasswordChecker.constants[13] = 106 + 37 - 47 + 36 ^ 9 + 9 - -121 + 4;
        PasswordChecker.constants[14] = -(~0x5A2F & 0x60005A2F);
        PasswordChecker.constants[15] = 0xA9 ^ 0xA1;
        PasswordChecker.constants[16] = 0x24 ^ 0x1C;
        PasswordChecker.constants[17] = StringDecoder7.D("", (byte) 62, 68).length();
        PasswordChecker.constants[18] = 0x22 ^ 0x26;
    }

    static {
        PasswordChecker.initConstants();

        // x >>> n | x << -n is a right rotation, because Java uses only the low 5 bits of an int
        // shift count; for example, rotating 1 right by 1 gives Integer.MIN_VALUE.
        PasswordChecker.matchKey = PasswordChecker.constants[0] >>> PasswordChecker.constants[1] | PasswordChecker.constants[0] << -PasswordChecker.constants[1];
        // Long.reverse mirrors the bit order; matchLong, hashKeyLong and prefixKeyB come from the
        // same input, so they are equal.
        PasswordChecker.matchLong = Long.reverse(-2670502539378019916L);
        PasswordChecker.matchCode = PasswordChecker.constants[2] >>> PasswordChecker.constants[3] | PasswordChecker.constants[2] << (PasswordChecker.constants[3] ^ PasswordChecker.constants[4]) + PasswordChecker.constants[5];
        PasswordChecker.failCode = PasswordChecker.constants[0] >>> PasswordChecker.constants[6] | PasswordChecker.constants[0] << -PasswordChecker.constants[6];
        // Rotates Integer.MIN_VALUE so that its single set bit moves, then masks the result with
        // constants[4].
        PasswordChecker.hashPrefixInt = (Integer.MIN_VALUE >>> PasswordChecker.constants[7] | Integer.MIN_VALUE << -PasswordChecker.constants[7]) & PasswordChecker.constants[4];
        PasswordChecker.hashKeyLong = Long.reverse(-2670502539378019916L);
        PasswordChecker.algorithmIntA = Integer.reverse(PasswordChecker.constants[8]);
        PasswordChecker.algorithmLong = Long.reverse(8714597318614593972L);
        PasswordChecker.digestSeedB = Long.reverse(-6773413839565225984L);
        PasswordChecker.startIndex = Integer.reverse(PasswordChecker.constants[0]);
        PasswordChecker.byteMask = Integer.reverse(PasswordChecker.constants[9]);
        PasswordChecker.prefixKeyA = Integer.reverse(PasswordChecker.constants[10]);
        PasswordChecker.loggerKey = Integer.reverse(PasswordChecker.constants[11]);
        PasswordChecker.prefixKeyB = Long.reverse(-2670502539378019916L);
        PasswordChecker.digestKeyA = Long.reverse(8714597318614593972L);
        PasswordChecker.digestKeyB = Long.reverse(-6773413839565225984L);
        // Same rotate pattern as matchCode, with its result masked by constants[4] to give the
        // plaintext cache length.
        PasswordChecker.decryptCacheSize = (PasswordChecker.constants[12] >>> PasswordChecker.constants[13] | PasswordChecker.constants[12] << (PasswordChecker.constants[13] ^ PasswordChecker.constants[4]) + PasswordChecker.constants[5]) & PasswordChecker.constants[4];
        PasswordChecker.stringTableSize = Integer.reverse(PasswordChecker.constants[14]);
        // Both arrays are allocated before initEncryptedStrings writes into encryptedStrings,
        // which would otherwise throw NullPointerException.
        PasswordChecker.decryptedCache = new String[PasswordChecker.decryptCacheSize];
        PasswordChecker.encryptedStrings = new String[PasswordChecker.stringTableSize];
        PasswordChecker.initEncryptedStrings();
    }

    /**
     * Builds a DES cipher from cipherKeyLong the same way decryptString does, then steps a
     * stringID loop through a switch whose cases write decoded strings into encryptedStrings
     * slots. Any throwable is rethrown unchanged; thrown from the static initializer, it surfaces
     * as ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
     */
    static void initEncryptedStrings() {
        PasswordChecker.cipherKeyLong = 3282025748048514846L;
        long key = PasswordChecker.cipherKeyLong ^ 0x167bfebc666ef9d9L;
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 50, 65));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 50, 66));
            byte[] keyBytes = new byte[PasswordChecker.constants[15]];
            keyBytes[PasswordChecker.constants[0]] = (byte) (key >>> PasswordChecker.constants[16]);
            for (int i = PasswordChecker.constants[5]; i < PasswordChecker.constants[15]; i++) {
                keyBytes[i] = (byte) (key << i * PasswordChecker.constants[15] >>> PasswordChecker.constants[16]);

            }

            cipher.init(PasswordChecker.constants[2], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[PasswordChecker.constants[15]]));
            // Both loop bounds come from the constants table; an ID without a case reaches default
            // and writes nothing.
            for (int index = PasswordChecker.constants[5],
                 stringID = PasswordChecker.constants[0]; stringID < index; ++stringID) {
                switch (stringID) {
                    case 0:
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[0]] = StringDecoder7.F("", (byte) 50, 70);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[5]] = StringDecoder7.F("", (byte) 50, 70);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[2]] = StringDecoder7.B("", (byte) 50, 66);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[17]] = StringDecoder7.A("", (byte) 50, 65);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[18]] = StringDecoder7.C("", (byte) 50, 67);
                        if ((165 + 47 - 141 + 122 ^ 62 + 126 - 109 + 118) <= StringDecoder7.F("", (byte) 50, 70).length()) {
                            return;
                        }
                        continue;

                    case 1:
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[0]] = StringDecoder7.B("", (byte) 50, 66);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[5]] = StringDecoder7.E("", (byte) 50, 69);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[2]] = StringDecoder7.E("", (byte) 50, 69);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[17]] = StringDecoder7.A("", (byte) 50, 65);
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[18]] = StringDecoder7.E("", (byte) 50, 69);
                        if (StringDecoder7.C("", (byte) 50, 67).length() != StringDecoder7.E("", (byte) 50, 69).length()) {
                            return;
                        }
                        continue;

                    case 2:
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[0]] = StringDecoder7.E("", (byte) 50, 69);
                        if (StringDecoder7.C("", (byte) 50, 67).length() > (0x81 ^ 0x85)) {
                            return;
                        }
                        continue;

                    // Case 4 overwrites only slot constants[0] and then moves to the next ID.
                    case 4:
                        PasswordChecker.encryptedStrings[PasswordChecker.constants[0]] = StringDecoder7.B("", (byte) 50, 66);
                        continue;

                    default:
                        continue;
                }
            }
        } catch (Throwable t) {
            throw PasswordChecker.throwException(t);
        }

    }


}
