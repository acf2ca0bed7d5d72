/*
 * Checks a password against a stored record by splitting the record on a delimiter, requiring
 * exactly four fields, and recomputing a salted digest to compare with the fourth field. The
 * delimiter, the digest algorithm name and the text wrapped around the password and salt are not
 * literals. Each comes from a link* method that builds a call site once, caches it in
 * Linkage.cells, and calls its target with a table index and key. Decoding relies on a()
 * decrypting an entry of encodedTable and caching it in decodedCache. initStringTable must fill
 * encodedTable from the static initializer before any lookup, including the one that sets
 * DECODED_VALUE.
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

public class PasswordHashVerifier {

    /**
     * Lazily filled per index by a(); declared before the static block so the array exists when
     * the first lookup runs during class initialization.
     */
    private static final String[] decodedCache = new String[6];
    /**
     * Encrypted, Base64-encoded entries; index i here pairs with index i in decodedCache.
     */
    private static final String[] encodedTable = new String[6];

    /**
     * Base key value assigned in initStringTable and XORed with the same constant a() applies to
     * turn it into the 8 key bytes.
     */
    private static long desKeyC;

    static {
        // Placed above DECODED_VALUE so the table is filled before that field's initializer
        // performs the first lookup.
        initStringTable();
    }

    /**
     * Resolved once during class initialization through call-site cell 0, from table index 5.
     */
    public static final String DECODED_VALUE = linkDecodedValue(5, 0xFE8C2DA62FF870B7L);

    /**
     * Lowercase digits indexed by nibble value 0 to 15.
     */
    private static final char[] hexDigitTable = "0123456789abcdef".toCharArray();

    // Bootstrap for the dynamic string call sites: binds them to the static method "a" of this class.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the requested site type; Linkage.site
            // later checks that the target's type equals that type exactly.
            return new MutableCallSite(
                    lookup.findStatic(
                            PasswordHashVerifier.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 41, 66), PasswordHashVerifier.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Includes the site name and requested type in the message and keeps the original
            // exception as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66) + name + StringDecoder7.F("", (byte) 41, 70) + type.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to get the long whose bytes form the key.
        key ^= 0x6FL;
        key ^= 0x50a8d94dfea57daL;

        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
            }

            // Splits the long big-endian: shifting left by i*8 and then unsigned-right by 56
            // isolates the i-th byte from the top, so 0x0102030405060708 gives bytes 01 through
            // 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            Key secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            // The IV is eight zero bytes, the same as the one used in initStringTable.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);

            // Base64-decodes the entry, decrypts it, and reads the plaintext bytes as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Emits two lowercase hex characters per byte, high nibble first, so the output is twice the
     * input length.
     */
    private static String toHex(byte... data) {
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The & 0xF is needed because >> sign-extends a negative byte; for byte -1 (0xff), >>
            // 4 gives -1, and masking yields 15, which is 'f'.
            chars[i * 2] = hexDigitTable[(data[i] >> 4) & 0xF];
            chars[i * 2 + 1] = hexDigitTable[data[i] & 0xF];
        }
        return new String(chars);
    }

    private static void initStringTable() {
        try {
            desKeyC = -104658499543732008L;

            // Uses the same key derivation and byte expansion as a(), so the cipher is set up the
            // same way.
            final long key = desKeyC ^ 0x50a8d94dfea57daL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            Key secretKey = skf.generateSecret(new DESKeySpec(keyBytes));

            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);

            // With a bound of 1 the single pass takes case 0, which assigns all six entries.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.B("", (byte) 17, 66);
                        encodedTable[1] = StringDecoder7.A("", (byte) 17, 65);
                        encodedTable[2] = StringDecoder7.B("", (byte) 17, 66);
                        encodedTable[3] = StringDecoder7.A("", (byte) 17, 65);
                        encodedTable[4] = StringDecoder7.E("", (byte) 17, 69);
                        encodedTable[5] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("", (byte) 17, 70);
                        encodedTable[1] = StringDecoder7.A("", (byte) 17, 65);
                        encodedTable[2] = StringDecoder7.B("", (byte) 17, 66);
                        encodedTable[3] = StringDecoder7.E("", (byte) 17, 69);
                        encodedTable[4] = StringDecoder7.C("", (byte) 17, 67);
                        encodedTable[5] = StringDecoder7.C("", (byte) 17, 67);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions escape unwrapped; from the static initializer, a
            // non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public static boolean verifyHash(String password, String sanitizedHash) {
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // fields, so a record ending in an empty hash yields fewer than four parts. A null record
        // throws NullPointerException.
        String[] parts = sanitizedHash.split(linkSplitDelimiter(0, 0xFE8C2DA62FF870B7L));
        // Fields 0 and 1 are never read; only the field count, the salt and the hash matter.
        if (parts.length != 3 + 1) {
            return false;
        }
        String dynamicSalt = parts[2];
        String hash = parts[3];
        // Hashes head + password + middle + salt + tail + password and compares the lowercase hex
        // result with the stored text byte by byte. isEqual returns false on a length mismatch,
        // and a stored hash in uppercase never matches.
        return MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8), digestHex(linkHashInputHead(1, 0xFE8C2DA62FF870B7L) + password + linkHashInputMiddle(2, 0xFE8C2DA62FF870B7L) + dynamicSalt + linkHashInputTail(3, 0xFE8C2DA62FF870B7L) + password).getBytes(StandardCharsets.UTF_8));
    }

    private static String digestHex(String hash) {
        MessageDigest digest;
        try {
            // The algorithm name comes from table index 4; an unknown name becomes an unchecked
            // RuntimeException.
            digest = MessageDigest.getInstance(linkDigestAlgorithm(4, 0xFE8C2DA62FF870B7L));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        byte[] hashBytes = hash.getBytes(StandardCharsets.UTF_8);
        digest.update(hashBytes, 0, hashBytes.length);
        return toHex(digest.digest());
    }

    /**
     * T is inferred as RuntimeException at call sites, so the compiler sees no checked exception;
     * the erased cast throws the original throwable unchanged. The return type allows callers to
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves a string through its own dynamic call site.
    private static String linkDecodedValue(int index, long key) {
        // Cell 0 belongs to this site; a failed link is stored too, so later calls rethrow the
        // same error instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape, which the int and long
            // parameters and the String cast supply. Any exception from the target, checked ones
            // included, passes through Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by every call site below.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordHashVerifier.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors so they fit the error slot of
                // Linkage.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType)Object signature of bootstrapCallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches a(int, long) returning String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkSplitDelimiter(int index, long key) {
        // The cell number identifies the site and is separate from the table index the caller
        // passes; here cell 2 serves index 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkHashInputHead(int index, long key) {
        // Cell 3, serving table index 1.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkHashInputMiddle(int index, long key) {
        // Cell 4, serving table index 2.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String linkHashInputTail(int index, long key) {
        // Cell 5, serving table index 3.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDigestAlgorithm(int index, long key) {
        // Cell 6, serving table index 4.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * Seven slots: 0 and 2 to 6 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads race, only the first stored result wins, and both return that same
            // instance.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same stored error instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a target of any other type is
                // rejected.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with Lookup first; the bootstrap
                // result then passes through identity on the class in arguments[2].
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
            // A cause that is already a LinkageError is returned as-is; otherwise the exception
            // type picks the matching error, defaulting to IncompatibleClassChangeError.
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
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow: the throwable escapes as-is without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
