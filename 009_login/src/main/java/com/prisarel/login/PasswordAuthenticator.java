/*
 * Checks a password against a stored value made of four separator-delimited fields: a scheme tag,
 * an iteration count, a salt and a hex hash. It recomputes a PBKDF2 hash and compares the two with
 * PasswordHasher.hashesMatch. Each text constant matches needs is fetched by index through a
 * linkedStringN method. That method lazily builds a call site through bootstrap, which targets the
 * static method a; a decrypts that index of encryptedStrings and caches it in decryptedStrings.
 * The static initializer must fill encryptedStrings before any lookup, and built call sites are
 * shared process-wide in CallSiteLinkage.cells.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Inherits pbkdf2, keyLength and hashesMatch from PasswordHasher, and only overrides matches.
 */
public class PasswordAuthenticator extends PasswordHasher implements FallbackStringSupport {

    /**
     * Resolved once during class initialisation, through string index 6 and call-site cell 0.
     */
    private static final String encodedKey;
    /**
     * Indexed by string id; a slot must be filled before a reads it, or the Base64 decode of a
     * null entry fails.
     */
    private static String[] encryptedStrings;
    /**
     * Lazy cache parallel to encryptedStrings; a null slot means that id has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;

    static {
        // Both arrays must exist before loadEncryptedStrings writes into them and before
        // linkedString0 reads index 6, so this order inside the static block matters.
        decryptedStrings = new String[7];
        encryptedStrings = new String[7];
        loadEncryptedStrings();
        encodedKey = linkedString0(6, Long.reverse(6128672641265415863L) ^ Long.reverse(-7782220156096217088L));
    }

    private static void loadEncryptedStrings() {
        try {
            // The 64-bit value whose eight bytes, most significant first, become the DES key
            // below.
            final long keyLong = -1338163977416953686L ^ 0xbaacd7fdb869e0eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] key2 = new byte[8];
            // Byte 0 is the top byte; the loop then takes each lower byte in turn.
            key2[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the i higher bytes and the unsigned shift by 56 keeps
                // the next one, so for i = 1 this is the second-highest byte.
                key2[i] = (byte) (keyLong << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs for id 0 only, so only case 0 fills the table.
            int count = 1;
            for (int id = 0; id < count; id++) {
                switch (id) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 92, 70);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 92, 69);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedStrings[6] = StringDecoder7.B("", (byte) 92, 66);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 92, 68);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 92, 66);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 92, 70);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure escapes unchecked; in a static initializer this surfaces as
            // ExceptionInInitializerError, or as the original Error.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the linked call sites: binds them to the static method named "a".
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            // The target's method type is parsed from a descriptor string with this class's
            // loader. It is then adapted to the requested site type with asType, so a plain
            // findStatic result fits (int, long)String.
            return new MutableCallSite(caller.findStatic(PasswordAuthenticator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 33, 67), PasswordAuthenticator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67) + name + StringDecoder7.A("", (byte) 33, 65) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed by the caller is mixed with two constants; the eight bytes of k, highest
        // first, form the DES key.
        final long k = key ^ 0x29L ^ 0xbaacd7fdb869e0eaL;
        // Each id is decrypted once and then served from the cache. This is not synchronized, so
        // two first calls may both decrypt, but both store an equal string.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failure becomes a RuntimeException without the original cause
                // attached.
                throw new RuntimeException(StringDecoder7.C("", (byte) 97, 67));
            }

            final byte[] key2 = new byte[8];
            key2[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) (k << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with a zero IV and reads the bytes as
            // UTF-8.
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * Returns false rather than throwing for a wrong field count, a wrong tag or an unparsable
     * iteration count; a null encodedValue throws on split.
     */
    @Override
    public boolean matches(String password, String encodedValue) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // fields, so a value ending in an empty hash field yields three parts and fails the next
        // check.
        String[] split = encodedValue.split(linkedString1(0, Long.reverse(6128672641265415863L) ^ Long.reverse(-7782220156096217088L)));
        if (split.length != 4) {
            return false;
        }
        // The scheme tag is compared ignoring case.
        if (!split[0].equalsIgnoreCase(linkedString2(1, Long.reverse(6128672641265415863L) ^ Long.reverse(-7782220156096217088L)))) {
            return false;
        }
        // A null result is treated as an unreadable count, which is logged before the match fails.
        Integer iterations = CharacterChecker.parseInteger(split[1]);
        if (iterations != null) {
            byte[] hash = hexToBytes(split[3]);
            // Salt bytes come from the raw third field in the platform default charset. The
            // algorithm name and the key-length input come from string ids 4 and 5, and the
            // iteration count from the second field.
            byte[] testHash = pbkdf2(linkedString5(4, Long.reverse(-4535851276347918665L)), password.toCharArray(), split[2].getBytes(), iterations.intValue(), keyLength(linkedString6(5, Long.reverse(-4535851276347918665L))));
            return PasswordHasher.hashesMatch(hash, testHash);
        } else {
            // The log text places the raw iteration field between two fixed message parts.
            ErrorLogger.log(linkedString3(2, Long.reverse(6128672641265415863L) ^ Long.reverse(-7782220156096217088L)) + split[1] + linkedString4(3, Long.reverse(6128672641265415863L) ^ Long.reverse(-7782220156096217088L)), new Object[0]);
            return false;
        }
    }

    /**
     * Reads two hex characters per byte, high nibble first: "ab12" gives {0xAB, 0x12}. An
     * odd-length string throws StringIndexOutOfBoundsException when reading i + 1.
     */
    private static byte[] hexToBytes(String str) {
        int length = str.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte) (
                    (Character.digit(str.charAt(i), 16) << 4)
                            + Character.digit(str.charAt(i + 1), 16)
            );
        }
        return bytes;
    }

    /**
     * Generic erasure makes the cast unchecked, so checked throwables leave without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call builds the call site and stores it, or stores the LinkageError;
     * later calls rethrow that same error. invokeExact needs the exact (int, long)String shape
     * that decodeSiteType declares.
     */
    private static String linkedString0(final int arg1, final long arg2) {
        CallSiteLinkage cellA = CallSiteLinkage.cells.get(0);
        if (cellA == null) {
            try {
                cellA = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellA = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellA.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by every linkedStringN method. Reflective lookup
     * failures are converted to LinkageError through failure, so they are cached like any other
     * linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cellA = CallSiteLinkage.cells.get(1);
        if (cellA == null) {
            try {
                cellA = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordAuthenticator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cellA = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cellA = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cellA.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) parameters that bootstrap declares.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decodeSiteType() {
        // The exact signature of a; site rejects any call site whose target type differs from it.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * linkedString1 through linkedString6 repeat linkedString0's pattern, each with its own cell
     * (2 through 7), so every call site is linked and cached separately.
     */
    private static String linkedString1(final int arg1, final long arg2) {
        CallSiteLinkage cellB = CallSiteLinkage.cells.get(2);
        if (cellB == null) {
            try {
                cellB = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellB = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellB.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(final int arg1, final long arg2) {
        CallSiteLinkage cellB = CallSiteLinkage.cells.get(3);
        if (cellB == null) {
            try {
                cellB = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellB = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellB.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(final int arg1, final long arg2) {
        CallSiteLinkage cellB = CallSiteLinkage.cells.get(4);
        if (cellB == null) {
            try {
                cellB = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellB = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellB.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(final int arg1, final long arg2) {
        CallSiteLinkage cellB = CallSiteLinkage.cells.get(5);
        if (cellB == null) {
            try {
                cellB = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellB = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellB.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(final int arg1, final long arg2) {
        CallSiteLinkage cellB = CallSiteLinkage.cells.get(6);
        if (cellB == null) {
            try {
                cellB = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellB = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellB.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(final int arg1, final long arg2) {
        CallSiteLinkage cellB = CallSiteLinkage.cells.get(7);
        if (cellB == null) {
            try {
                cellB = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cellB = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cellB.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so a failed link is
     * reported again on every later use.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 7 hold call sites, one per
         * linkedStringN method.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. The value returned is whatever the cell holds afterwards, which
         * may be another thread's result.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call instead of returning a null value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // Calls bootstrap as (lookup, name, type). The result must be a CallSite whose
                // target type equals the requested type, args[2].
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup.
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // args[2], so it is converted to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as is. Otherwise the exception's
         * kind picks the error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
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
            // The new error's cause is the underlying cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw cast as rethrow, used to pass call-site failures out of the
         * linkedStringN methods.
         */
        @SuppressWarnings("all")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
