/*
 * Checks a password against a stored record by splitting the record into fields and comparing one
 * field with a value built from the password and a salt field. The separators and the expected
 * name are not literals: getDecrypted0 to getDecrypted3 each link a call site once through
 * bootstrap and then call a, which DES-decrypts an entry of encryptedStrings and caches it in
 * decryptedStrings. The static initializer must run first, because it sets the index and key
 * fields, sizes both arrays and stores the entries that a reads.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordChecker {

    /**
     * The int and long fields below are set only in the static initializer, then passed as index
     * and key arguments to the getDecrypted methods or used as field positions and result flags in
     * checkPassword.
     */
    private static int stringTableSize;
    private static int splitIndex;
    private static int sectionDelimiterKey;
    private static int encryptedCacheSize;
    private static long fieldSplitSeed;
    private static int expectedFieldCount;
    private static int usernameIndex;
    private static int splitPatternKey;
    private static long cipherKey;
    private static int nameKeyA;
    private static int failureFlag;
    private static long sectionDelimiterSeed;
    private static long splitPatternSeed;
    private static int fieldSplitKey;
    private static int invalidResultFlag;
    private static long nameKeyC;
    private static long nameKeyB;
    private static int hashIndex;
    /**
     * Lazily filled cache with one slot per index; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext entries written by the static initializer and read by a.
     */
    private static String[] encryptedStrings;
    private static int saltIndex;

    static {
        // Each value is computed by rotating or bit-reversing a constant; later code depends only
        // on the result, so changing one of these expressions changes which separator, index or
        // key is used.
        sectionDelimiterKey = 0 >>> 138 | 0 << -138;
        sectionDelimiterSeed = Long.reverse(6382445189163246893L);
        splitPatternKey = 1073741824 >>> 94 | 1073741824 << -94;
        splitPatternSeed = Long.reverse(6382445189163246893L);
        splitIndex = 0 >>> 169 | 0 << -169;
        fieldSplitKey = Integer.reverse(1073741824);
        fieldSplitSeed = Long.reverse(6382445189163246893L);
        expectedFieldCount = 8192 >>> 171 | 8192 << -171;
        invalidResultFlag = Integer.reverse(0);
        usernameIndex = 268435456 >>> 28 | 268435456 << -28;
        nameKeyA = Integer.reverse(-1073741824);
        nameKeyB = Long.reverse(-5002654668829366995L);
        nameKeyC = Long.reverse(-2161727821137838080L);
        failureFlag = 0 >>> 61 | 0 << -61;
        saltIndex = Integer.reverse(1073741824);
        hashIndex = Integer.reverse(-1073741824);
        encryptedCacheSize = Integer.reverse(536870912);
        stringTableSize = 536870912 >>> 187 | 536870912 << -187;
        // Both arrays must exist before a is first called, because a indexes them directly and an
        // index past either length throws ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[encryptedCacheSize];
        encryptedStrings = new String[stringTableSize];
        PasswordChecker.cipherKey = -5429196696389105315L;
        try {
            // cipherKey is XORed with a fixed constant; a derives its key the same way but also
            // XORs in its key argument and the char 'G'.
            long key = cipherKey ^ 0x4543fb2c847dbb72L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte['\b'];
            // Packs the 64-bit key into 8 bytes, most significant first: byte i is the key shifted
            // left by i*8 with its top 8 bits kept, so 0x0102030405060708 becomes the bytes 01
            // through 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, secretKey, new IvParameterSpec(new byte['\b']));
            // Only the first group is selected; the other groups are never reached.
            int groupCount = 1;
            for (int group = 0; group < groupCount; group++) {
                switch (group) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method, chosen by letter, called
                        // with a byte and an int; a later Base64-decodes and decrypts what is
                        // stored.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure is rethrown as-is through rethrowUnchecked, so checked crypto exceptions
            // escape unwrapped and class initialization fails.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Returns true only when the record splits into exactly expectedFieldCount fields, the field
     * at usernameIndex matches the decrypted name ignoring case, and the field at hashIndex equals
     * the transformed password and salt. A null storedHash throws NullPointerException at the
     * first contains call.
     */
    public static boolean checkPassword(String password, String storedHash) {
        if (storedHash.contains(getDecrypted3(sectionDelimiterKey, sectionDelimiterSeed))) {
            // When the decrypted delimiter is present, only the piece at splitIndex is kept;
            // String.split treats its argument as a regular expression, so metacharacters in the
            // separator change how the record is cut.
            storedHash = storedHash.split(getDecrypted2(splitPatternKey, splitPatternSeed))[splitIndex];
        }
        String[] fields = storedHash.split(getDecrypted1(fieldSplitKey, fieldSplitSeed));
        // split drops trailing empty strings, so a record ending in separators yields fewer fields
        // and is rejected here.
        if (fields.length != expectedFieldCount) {
            // Both rejection paths return a flag compared with zero instead of a literal false;
            // the flags are set in the static initializer.
            return invalidResultFlag != 0;
        } else if (!fields[usernameIndex].equalsIgnoreCase(getDecrypted0(nameKeyA, nameKeyB ^ nameKeyC))) {
            return failureFlag != 0;
        } else {
            String salt = fields[saltIndex];
            // The password passes through decryptLiteral, the salt is appended, and the whole
            // string passes through decryptLiteral again; this comparison is case sensitive,
            // unlike the name check.
            return fields[hashIndex].equals(StringCipherUtil.decryptLiteral(StringCipherUtil.decryptLiteral(password) + salt));
        }
    }

    // Reached only through the call-site bootstrap, which looks it up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is mixed with 'G' and the constant from the static initializer, then
        // packed into DES key bytes exactly as there.
        long desKey = key ^ 'G' ^ 0x4543fb2c847dbb72L;
        // Decryption runs only on a cache miss. The cache ignores key, so a later call with the
        // same index but a different key still returns the first result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a message from StringDecoder7.E.
                throw new RuntimeException(StringDecoder7.E("", (byte) 80, 69));
            }
            byte[] keyBytes = new byte['\b'];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (desKey << i * 8 >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte['\b']));
            // The entry is Base64-decoded, decrypted and stored as UTF-8 text, so later calls for
            // this index skip the cipher entirely.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Acts as the call-site bootstrap. It finds a static method of this class by name and
     * descriptor, adapts it to the requested type with asType, and wraps it in a MutableCallSite;
     * name is used only in the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            MethodHandle target = lookup.findStatic(PasswordChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 20, 70), PasswordChecker.class.getClassLoader()));
            // asType throws WrongMethodTypeException when the found method cannot be converted to
            // the site type; the catch turns that into a RuntimeException naming the site and its
            // type.
            MethodHandle adapted = target.asType(type);
            callSite = new MutableCallSite(adapted);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 20, 69) + name + StringDecoder7.B("", (byte) 20, 66) + type.toString(), e);
        }
        return callSite;
    }

    /**
     * Throws the given throwable unchanged while the compiler sees it as unchecked, because the
     * cast to T is erased. It never returns; callers write throw before it only to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use by running the bootstrap handle with this class's lookup, then
     * invokes the site's current target with index and key.
     */
    private static String getDecrypted3(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linking error is cached as well, so every later call rethrows that same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to match the site type exactly,
            // hence the String cast and the int and long arguments.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of bootstrap, shared by all four string sites; reflective failures
     * are converted to the matching LinkageError before being cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string site, int and long in and String out, which Linkage.site checks the
     * linked target against.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking path as getDecrypted3, using cell 2.
     */
    private static String getDecrypted2(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking path as getDecrypted3, using cell 3.
     */
    private static String getDecrypted1(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking path as getDecrypted3, using cell 4.
     */
    private static String getDecrypted0(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the lazily linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 for the string call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a cell; a thread that loses the
            // race gets the winner's entry back, so all callers share one linkage per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type in arguments[2]. Errors pass
         * through; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, runs the bootstrap, and
         * passes its result through an identity handle for the class in arguments[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as-is. Otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the default, and the original cause, or
            // the exception itself, is attached.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrowUnchecked, letting exceptions from an invoked
         * target escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
