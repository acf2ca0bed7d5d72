/*
 * Checks a password against a stored record by splitting the record into parts. It reads an
 * exponent for the iteration count and a Base64 block holding salt then hash, then derives a hash
 * with the inherited deriveKey for the password extended by each character of charset in turn.
 * Text the check needs, such as the delimiter, charset and the first deriveKey argument, is kept
 * as Base64 ciphertext and decrypted on demand through a method handle that bootstrap wraps in a
 * call site. The decryptSite methods link those call sites once and keep them, or the linkage
 * error, in shared CallSiteLinkage cells, while decrypted text is cached per index in
 * decodedCache.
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

public class PasswordChecker2 extends Pbkdf2Base {
    /**
     * Decrypted text by index; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts indexed like decodedCache, filled by initEncryptedStrings.
     */
    private static String[] encodedStrings;
    /**
     * The literals in this and most initializers below pass through Integer.reverse, Long.reverse
     * or a rotation (x >>> n) | (x << -n); Java uses only the low five bits of an int shift
     * distance (six for a long), so >>> 89 shifts by 25 and << -89 by 7.
     */
    private static int iterationCount = (33554432 >>> 89) | (33554432 << (- 89 ));
    private static int dataIndex = (768 >>> 40) | (768 << (- 40 ));
    private static final char[] charset;
    private static int compareStart = Integer.reverse(0);
    private static long keySeedB = Long.reverse(-4631041982645001046L);
    private static int encodedBase = Integer.reverse(0xC0000000);
    private static int failFlag = ((0 >>> 159) | (0 << (- 159 )));
    private static int delimiterSite = (((0 >>> 60) | (0 << (- 60 ))) & ~0x0);
    private static long keyMaskB = Long.reverse(-5044031582654955520L);
    private static int trueFlag = Integer.reverse(0x80000000);
    private static int cacheBase = ((2 >>> 0) | (2 << (- 0 )));
    private static int charStart = (((0 >>> 64) | (0 << (~ 64 + 1 ))) & ~0x0);
    private static int shiftIndex = Integer.reverse(1073741824);
    private static int encodedCount = Integer.reverse(536870912);
    /**
     * Assigned only in initEncryptedStrings.
     */
    private static long seed;
    private static int startOffset = Integer.reverse(0);
    private static int shiftBase = Integer.reverse(0x80000000);
    private static final String decodedText;
    private static long delimiterSeed = Long.reverse(-4631041982645001046L);
    private static int partCount = Integer.reverse(536870912);
    private static int lengthMask = (33554432 >>> 111) | (33554432 << (- 111 ));
    private static int hashEnd = (((0x80000000 >>> 183) | (0x80000000 << (- 183))) & ~0x0);
    private static int cacheSize3 = ((64 >>> 4) | (64 << (- 4 )));
    private static int accumulator = (((0 >>> 166) | (0 << (- 166 ))) & ~0x0);
    private static int sentinel = Integer.reverse(0x200000);
    private static long keyMaskA = Long.reverse(412989600009954474L);
    /**
     * Copied from sentinel when the class initializes, so it does not follow any later change to
     * sentinel.
     */
    private static final int ignoredIndex = sentinel;
    private static int falseFlag2 = (((0 >>> 118) | (0 << (- 118))) & ~0x0);
    private static long seedA = Long.reverse(-4631041982645001046L);

    // The string tables must be filled before any call site is decrypted.
    static {
        // Static initializers run in textual order, so every field above already holds its
        // computed value when these lines read cacheSize3, encodedCount and the seeds.
        decodedCache = new String[cacheSize3];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
        // decodedText and charset are final and get their only values here; charset becomes the
        // list of characters verifyPassword2 appends to the password.
        decodedText = decryptSite0(cacheBase, seedA);
        charset = decryptSite1(encodedBase, keySeedB).toCharArray();
    }

    /**
     * Bootstrap method: looks up a static method of this class whose name and descriptor come from
     * byte and decoder data, and wraps it, adapted to the requested type, in a MutableCallSite; a
     * lookup failure becomes a RuntimeException naming the requested name and type, with the
     * original as cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            MethodHandle mh = lookup.findStatic(PasswordChecker2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 25, 67), PasswordChecker2.class.getClassLoader()));
            return new MutableCallSite(mh.asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70) + name + StringDecoder7.E("", (byte) 25, 69) + mt.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs 0x5D into the seed on top of the constant that initEncryptedStrings also applies.
        long actualSeed = seed ^ (long) 0x5D ^ (long) 0xE923AEB880DDC996L;
        // Only the first request for an index decrypts; later calls return the cached string, and
        // the seed passed then has no effect.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException that
                // does not carry the original exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70));
            }
            // The key is the eight bytes of actualSeed from most to least significant: for
            // 0x0102030405060708, key[0] is 0x01 and key[7] is 0x08, because shifting left by 8*i
            // and then right by 56 leaves byte i.
            byte[] key = new byte[8];
            key[0] = (byte) (actualSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((actualSeed << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The ciphertext uses the standard Base64 alphabet, not the URL alphabet of stored
            // records, and the plaintext is read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Derives a hash for the password with each character of charset appended and compares it
    // with the stored hash without stopping at the first differing byte.
    public static boolean verifyPassword2(String password, String stored) {
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // parts, so a record ending in the delimiter yields fewer parts.
        String[] parts = stored.split(decryptSite2(delimiterSite, delimiterSeed));
        if (parts.length != partCount) {
            // falseFlag2 rotates zero, which stays zero, so a record with the wrong part count is
            // rejected with false.
            return falseFlag2 != 0;
        }
        // The part is a shift count: a part of 10 gives shiftBase times 1024; only its low five
        // bits count, so 32 shifts by 0, and a non-numeric part throws NumberFormatException.
        int iterations = shiftBase << Integer.parseInt(parts[shiftIndex]);
        // Uses the URL-safe alphabet; malformed input throws IllegalArgumentException instead of
        // returning false.
        byte[] saltAndHash = Base64.getUrlDecoder().decode(parts[dataIndex]);
        // copyOfRange pads with zeros when hashEnd passes the decoded length; the hash is read
        // right after the salt, so the block needs salt.length plus the derived hash length bytes
        // or the comparison throws ArrayIndexOutOfBoundsException.
        byte[] salt = Arrays.copyOfRange(saltAndHash, startOffset, hashEnd);
        char[] chars = charset;
        int charCount = charStart;
        int i = charCount;
        // Each candidate character costs one full key derivation, so the time of a failed check
        // grows with the size of charset.
        while (i < chars.length) {
            String combined = password + chars[i];
            // deriveKey comes from Pbkdf2Base; its first argument is decrypted via decryptSite3
            // with the key keyMaskA XOR keyMaskB, and lengthMask is passed last.
            byte[] hash = deriveKey(
                    decryptSite3(iterationCount, keyMaskA ^ keyMaskB),
                    combined.toCharArray(),
                    salt,
                    iterations,
                    lengthMask
            );
            // diff collects the XORed bits of every byte pair and stays zero only if all pairs are
            // equal.
            int diff = accumulator;
            for (int j = compareStart; j < hash.length; j++) {
                diff |= hash[j] ^ saltAndHash[salt.length + j];
            }
            if (diff == 0) {
                // The first matching character ends the search.
                return trueFlag != 0;
            }
            i++;
        }
        // Reached when no character of charset, or an empty charset, gives a matching hash;
        // failFlag rotates zero, so this is false.
        return failFlag != 0;
    }

    private static void initEncryptedStrings() {
        // The seed is XORed with the same constant as in a but without 0x5D, and the key bytes
        // follow the same most-significant-first order.
        seed = 6135135409763311008L;
        long actualSeed = seed ^ (long) 0xE923AEB880DDC996L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (actualSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((actualSeed << (8 * i)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int i = 1;
            int i2 = 0;
            while (i2 < i) {
                int i3 = i2;
                switch (i3) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    default:
                        break;
                }
                i2++;
            }
        } catch (Throwable th) {
            // Any failure leaves through rethrow unchanged; escaping class initialization, a
            // throwable that is not an Error gets wrapped by the JVM in
            // ExceptionInInitializerError.
            throw rethrow(th);
        }
    }

    /**
     * The unchecked cast to the erased T lets a checked throwable be thrown without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(th) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Cell 0 holds this site; the first call links it through the bootstrap handle from cell 1
     * with type (int, long) -> String, or stores the LinkageError so every later call rethrows it.
     */
    private static String decryptSite0(int index, long encKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types to match exactly, hence the String cast and
            // the int and long arguments.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encKey);
        } catch (Throwable throwable) {
            // Throwables from decryption, including checked crypto exceptions, propagate unwrapped
            // through pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle of bootstrap; a reflective failure is turned by failure into the
     * matching LinkageError so it can be stored and rethrown like one.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordChecker2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // After a failed lookup, get throws the stored error on every call.
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the signature bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) -> String, the type each decrypt call site must report.
     */
    private static MethodType decryptType() {
        Class<?>[] types = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Works as decryptSite0 with its own cell, 2; decryptSite2 and decryptSite3 use cells 3 and 4,
     * so each site links once on its own.
     */
    private static String decryptSite1(int index, long encKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long encKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long encKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, encKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }


/**
 * Holds one linkage result, either a value or the LinkageError from linking it; cells gives
 * indexes 0 and 2 to 4 to the decrypt sites and 1 to the bootstrap handle.
 */
private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored; a thread that loses the race drops its
            // own and receives the winner's, so all callers share one entry per index.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * The arguments are the lookup, name and type handed to the bootstrap; the result must be
         * a CallSite whose target type equals that type, and any non-Error throwable, including
         * the WrongMethodTypeException or ClassCastException raised here, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (callSite instanceof CallSite) {
                    if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return callSite;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Requires a bootstrap with a Lookup first and at least two parameters, then passes its
         * result through an identity handle for the class in arguments[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * If reflection already wraps a LinkageError, that error is returned as is; otherwise the
         * exception type picks IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, for
         * anything else, IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }
        /**
         * The same unchecked-cast pattern as rethrow, letting the decryptSite methods pass checked
         * throwables from invokeExact out unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
