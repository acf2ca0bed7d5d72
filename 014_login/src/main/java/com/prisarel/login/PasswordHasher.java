/*
 * Hashes passwords with a PBE secret-key factory and checks them later. hashPassword sizes a
 * random salt from the chosen MAC's length, derives a key, and formats the iteration count, salt
 * and key into one string. verifyPassword splits such a string, derives again with the stored salt
 * and count, and compares the keys in a loop that does not stop early. The fixed text these
 * methods need (format, separator, algorithm prefix and error messages) is held encrypted and
 * fetched through the decodeSite methods. Each of those links a MutableCallSite to the method a
 * once and caches the link, or its failure, in CallSiteLinkage.cells. The static initializer fills
 * encryptedStrings before any fetch, and a decrypts an entry on first use and keeps the plain text
 * in decryptedStrings.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Every member shown is static, and the class is abstract, so it is never instantiated directly
 * and its protected helpers are reached through subclasses or the package.
 */
public abstract class PasswordHasher {

    /**
     * One shared generator supplies every salt, so seeding cost is paid once per class load.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    // cache of decrypted constant strings, filled lazily by a(int, long)
    private static final String[] decryptedStrings = new String[8];
    // encrypted constant strings, filled by initStrings()
    private static final String[] encryptedStrings = new String[8];
    // seeds passed to the string decryption call sites
    private static final long STRING_KEY = Long.reverse(6663285223936479697L) ^ Long.reverse(1297036692682702848L);
    private static final long ALTERNATE_STRING_KEY = Long.reverse(5654478907405488593L);

    static {
        // The array fields above are initialized before this block runs, so initStrings can write
        // into encryptedStrings. Any later call to a depends on this having filled the entries.
        initStrings();
    }

    /**
     * Hash the password.
     *
     * @param hash     the hash algorithm
     * @param salt     the iteration count
     * @param password the password
     * @return the hashed password
     */
    protected static String hashPassword(String hash, int salt, String password) {
        // Reused twice below: a quarter of it gives the salt size in bytes, and the whole value is
        // the derived key length in bits that PBEKeySpec expects.
        int macLength = getMacLength2(hash);
        // Worked example: a MAC reporting 32 bytes gives macLength 512, so this salt is 128 bytes
        // and the key below is 512 bits, or 64 bytes.
        byte[] saltBytes = new byte[macLength / 4];
        RANDOM.nextBytes(saltBytes);
        // The salt parameter is passed as the iteration count, and the freshly generated saltBytes
        // is the real salt.
        byte[] passwordBytes = deriveKey(hash, password.toCharArray(), saltBytes, salt, macLength);
        // The decoded format takes three values in order: the count, then the salt and key, both
        // as URL-safe Base64 without padding. verifyPassword reads these back from split positions
        // 3, 4 and 5.
        return decodeSite0(6, STRING_KEY).formatted(
                salt,
                Base64.getUrlEncoder().withoutPadding().encodeToString(saltBytes),
                Base64.getUrlEncoder().withoutPadding().encodeToString(passwordBytes)
        );
    }

    /**
     * Get the MAC length.
     *
     * @param hash the hash algorithm
     * @return the MAC length
     */
    protected static int getMacLength2(String hash) {
        try {
            // Mac.getInstance is used only to learn the output size. The instance is dropped, and
            // the byte count is scaled by 16.
            return Mac.getInstance(hash).getMacLength() * 16;
        } catch (NoSuchAlgorithmException e) {
            // The checked lookup failure is wrapped unchecked, with the requested name placed
            // between two decoded message parts.
            throw new RuntimeException(decodeSite1(0, ALTERNATE_STRING_KEY) + hash + decodeSite2(1, STRING_KEY), e);
        }
    }

    /**
     * Derive the given password into key.
     *
     * @param hash          the hash algorithm
     * @param password      the password
     * @param salt          the salt
     * @param iterations    the iterations
     * @param derivedKeyLen the length of the derived key
     * @return the derived key
     */
    protected static byte[] deriveKey(String hash, char[] password, byte[] salt, int iterations, int derivedKeyLen) {
        // derivedKeyLen is in bits, as PBEKeySpec defines it, so callers pass the scaled value
        // from getMacLength2.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, derivedKeyLen);
        try {
            // The factory name is a decoded prefix joined to the hash name. An unknown combination
            // ends in the NoSuchAlgorithmException branch below.
            SecretKeyFactory skf = SecretKeyFactory.getInstance(decodeSite3(2, STRING_KEY) + hash);
            // getEncoded returns the raw derived key bytes, whose length follows derivedKeyLen /
            // 8.
            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException exception) {
            throw new RuntimeException(decodeSite4(3, ALTERNATE_STRING_KEY), exception);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(decodeSite5(4, STRING_KEY) + hash + decodeSite6(5, STRING_KEY), e);
        }
    }

    private static void initStrings() {
        try {
            // The DES key bytes come from this constant XORed with the same mask that a uses, so
            // both places build their key the same way.
            long value = -8391354469023146438L;
            long key = value ^ 0x2851e98e7ce51b7L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encodedMessage = new byte[8];
            // Bytes are taken most significant first: index 0 is bits 63 to 56.
            encodedMessage[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down. For i =
                // 1, bits 55 to 48 become encodedMessage[1].
                encodedMessage[i] = (byte) ((key << i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the input.
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(encodedMessage)), new IvParameterSpec(new byte[8]));
            // With the count at 1, only case 0 of the switch runs. That case writes all eight
            // slots that a reads.
            int stringDecryptionCount = 1;
            for (int stringDecryptionIndex = 0; stringDecryptionIndex < stringDecryptionCount; stringDecryptionIndex++) {
                switch (stringDecryptionIndex) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 68, 69);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 68, 70);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                    case 4 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure, checked or not, unchanged from the static initializer. A
            // failure here leaves the class unusable.
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap for the string call sites; links them to the method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The target is found by name and by a descriptor decoded at run time. asType then
            // adapts the handle to the type the caller asked for, so it can be invoked exactly
            // with that type.
            MethodHandle methodHandle = lookup.findStatic(PasswordHasher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69), PasswordHasher.class.getClassLoader())).asType(methodType);
            // A MutableCallSite is returned because the result must be a CallSite.
            // CallSiteLinkage.site checks that its target type equals the requested type.
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported with the requested name and type, so a
            // linkage error shows which site failed.
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name + StringDecoder7.E("", (byte) 97, 69) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the constant string at the given index; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed masks. A given seed therefore always yields the same
        // key, and STRING_KEY and ALTERNATE_STRING_KEY give different keys.
        long key = seed ^ 0x48L ^ 0x2851e98e7ce51b7L;
        // A filled entry is returned without creating a cipher, so each index is normally
        // decrypted once. The shared array is not locked.
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cause is dropped, and only a decoded message is kept.
                throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66));
            }
            byte[] encodedMessage = new byte[8];
            encodedMessage[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encodedMessage[i] = (byte) ((key << i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(encodedMessage)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8 before caching.
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    protected static boolean verifyPassword(String input, String pattern) {
        // The separator is itself decoded. The stored string must split into exactly six parts.
        // Parts 0 and 1 are not read, and part 2 names the algorithm.
        String[] components = pattern.split(decodeSite7(7, STRING_KEY));
        // A malformed string gives false. A non-numeric count or bad Base64 in the parts below
        // throws instead.
        if (components.length != 6) {
            return false;
        }
        String hash = components[2];
        int salt = Integer.parseInt(components[3]);
        // The key length is recomputed from the named algorithm rather than stored. A matching
        // password then reproduces a key of the same length as part 5.
        int macLength = getMacLength2(hash);
        byte[] bytes = Base64.getUrlDecoder().decode(components[4]);
        byte[] bytes1 = Base64.getUrlDecoder().decode(components[5]);

        byte[] array = deriveKey(hash, input.toCharArray(), bytes, salt, macLength);
        // Part 5 holds the expected key, and array is the key derived from the candidate password.
        return constantTimeEquals(bytes1, array);
    }

    protected static boolean constantTimeEquals(byte[] array1, byte[] array2) {
        int diff = 0;
        // A length mismatch alone makes diff non-zero. For example, lengths 3 and 4 give 3 ^ 4 =
        // 7, so the result is false even when every shared byte matches.
        diff |= array1.length ^ array2.length;

        // The loop always runs to the shorter length with no early exit, so its running time does
        // not depend on where the first differing byte is.
        for (int i = 0; i < array1.length && i < array2.length; i++) {
            // Bytes are widened to int before XOR. Any differing bit sets a bit in diff, and OR
            // keeps it set.
            diff |= array1[i] ^ array2[i];
        }

        int ifResult;
        if (diff == 0) {
            ifResult = 1;
        } else {
            ifResult = 0;
        }
        return ifResult != 0;
    }

    /**
     * The unchecked cast to T lets a checked exception leave a method that does not declare it. It
     * never returns normally, and the RuntimeException return type only lets callers write throw
     * in front of it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        //noinspection unchecked
        throw (T) throwable;
    }

    private static String decodeSite0(int id, long key) {
        // Cell 0 belongs to this site. Cell 1 holds the shared bootstrap handle, and decodeSite1
        // through decodeSite7 use cells 2 through 8.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                // The bootstrap is called with a lookup, a name and the (int, long) String type.
                // CallSiteLinkage.site rejects a result whose target type differs.
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                // A linking failure is cached too. Every later call then rethrows the same error
                // from get() instead of retrying.
                cached = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature. The int and long arguments
            // and the String cast supply it, and any other combination throws
            // WrongMethodTypeException.
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            // Whatever the target throws, including checked exceptions from a, propagates
            // unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // This handle is shared by all eight decode sites, so the reflective lookup happens once.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                // This lookup must find a static method whose signature is bootstrapType, which
                // bootstrap's signature satisfies.
                MethodHandle handle = MethodHandles.lookup().findStatic(PasswordHasher.class, "", bootstrapType());
                cached = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached and rethrown like any other linkage failure.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // This matches bootstrap's parameters and its Object return, so the handle can be invoked
        // with a lookup, a name and a type.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        // This matches a(int, long) returning String, and it is the type every decode site
        // requests.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite7(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType();
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrap, lookup, "", type), null);
            } catch (LinkageError linkageError) {
                cached = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            String value = (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
            return value;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * There are nine cells: one for the bootstrap handle and one per decode site. Each cell is
         * written at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry. If two threads race, both return the
         * winner's value, so all callers see one result per cell.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link never succeeds
         * later.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the requested MethodType that the target
         * must equal.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) value).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return value;
                }
            } catch (Error error) {
                // Errors pass through as thrown. Any other throwable, such as a checked exception
                // from the bootstrap, is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects bootstraps that cannot take a Lookup as their first argument along with
                // at least one more.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The bootstrap result is passed through an identity handle of the class in
                    // args[2], which converts it to that type or fails with ClassCastException.
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
            // NoSuchFieldError, and any other type gives IncompatibleClassChangeError.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                IncompatibleClassChangeError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                // The original cause is kept when present, and otherwise the reflective exception
                // itself becomes the cause.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * This works the same way as sneakyThrow: a generic cast rethrows any throwable unchecked,
         * and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            //noinspection unchecked
            throw (T) throwable;
        }
    }

}
