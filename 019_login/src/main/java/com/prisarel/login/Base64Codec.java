/*
 * Converts between Base64 text and bytes with the JDK basic encoder and decoder. Null input is
 * rejected with IllegalArgumentException, and a failed decode is wrapped in RuntimeException. The
 * messages for those exceptions are built only when the failure happens: each message method
 * lazily links a MutableCallSite whose (int, long) target looks up one entry of the encrypted
 * table, decrypts it with a DES key derived from the long argument, and caches the result. The
 * static initializer must run first to allocate the arrays and fill the table. The Linkage cells
 * keep one linked result or error per cell for all threads.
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

public final class Base64Codec {
    private static long keySeed;
    /**
     * Each failure message has an index and a key, and some also have a mask that is XORed into
     * the key at the call. The static initializer sets these values, and they are passed unchanged
     * to the message methods.
     */
    private static long decodeNullKey;
    private static long encodeBytesNullKey;
    private static long decodeFailureKey;
    private static int encodeBytesNullIndex;
    private static int tableSize;
    private static long encodeBytesNullMask;
    /**
     * cache holds decrypted strings by index and is filled lazily by a; encrypted holds the Base64
     * ciphertexts that a reads at the same index.
     */
    private static String[] cache;
    private static int cacheSize;
    private static String[] encrypted;
    private static int decodeNullIndex = (0 >>> 70 | 0 << ~70 + 1) & ~0;
    private static int encodeStringNullIndex;
    private static long decodeFailureMask;
    private static int decodeFailureIndex;
    private static long encodeStringNullMask;
    private static long encodeStringNullKey;

    static {
        // Every value is stored bit-reversed and restored with Long.reverse or Integer.reverse at
        // class load. All of them must be set before any public method can build an exception
        // message.
        decodeNullKey = Long.reverse(8008165993750556407L);
        decodeFailureIndex = Integer.reverse(Integer.MIN_VALUE);
        decodeFailureKey = Long.reverse(-9141541387276292361L);
        decodeFailureMask = Long.reverse(-1297036692682702848L);
        encodeStringNullIndex = Integer.reverse(1073741824);
        encodeStringNullKey = Long.reverse(-9141541387276292361L);
        encodeStringNullMask = Long.reverse(-1297036692682702848L);
        encodeBytesNullIndex = Integer.reverse(-1073741824);
        encodeBytesNullKey = Long.reverse(-9141541387276292361L);
        encodeBytesNullMask = Long.reverse(-1297036692682702848L);
        cacheSize = Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << ~253 + 1;
        tableSize = (4194304 >>> 244 | 4194304 << ~244 + 1) & ~0;
        // Both arrays are allocated before loadEncryptedStrings runs, because that method writes
        // into encrypted. cache and encrypted are read with the same index in a, so each must
        // cover every index passed there.
        cache = new String[cacheSize];
        encrypted = new String[tableSize];
        loadEncryptedStrings();
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the caller requested.
            // Linkage.site later checks that the target has exactly that type.
            return new MutableCallSite(lookup.findStatic(Base64Codec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 26, 69), Base64Codec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown as a RuntimeException naming the site
            // and its type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 26, 65) + name + StringDecoder7.D("", (byte) 26, 68)
                    + type.toString(), e);
        }
    }

    public static String decodeBase64String(String encoded) {
        // Null is rejected before getBytes so the caller gets an IllegalArgumentException with a
        // message instead of a NullPointerException.
        if (encoded == null) {
            throw new IllegalArgumentException(decodeStringNullMessage(decodeNullIndex, decodeNullKey));
        }
        // Decodes the UTF-8 bytes of the input and reads the result as UTF-8, so "aGk=" yields
        // bytes 0x68 0x69, which read as "hi".
        byte[] decoded = decodeBase64(encoded.getBytes(StandardCharsets.UTF_8));
        return new String(decoded, StandardCharsets.UTF_8);
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -1191558397680597887L;
            // The DES key is the seed XORed with a fixed mask, the same mask that a folds into its
            // own key.
            long key = keySeed ^ 0x13e34a3f2affb23aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian: shifting left by index*8 and then right by 56
            // isolates the index-th byte from the top. For example, 0x0102030405060708 yields 01,
            // 02, …, 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same as in a, so both methods decrypt under the same
            // parameters.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        // Table entries come from StringDecoder7 with the same byte argument, and
                        // an entry written by a later part would replace one written earlier.
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 98, 67);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 98, 69);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 98, 68);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 98, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 98, 70);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 98, 69);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 98, 69);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 98, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 98, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 98, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, escapes unchanged through sneakyThrow. When thrown
            // during static initialization, it makes class initialization fail.
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] decodeBase64(byte[] encoded) {
        try {
            // Uses the basic alphabet, so URL-safe characters or line breaks make decode throw
            // IllegalArgumentException.
            return Base64.getDecoder().decode(encoded);
        } catch (Exception exc) {
            // The original exception is kept as cause. The message itself comes from a linked call
            // site, so a linkage failure while building it replaces this RuntimeException.
            throw new RuntimeException(decodeFailureMessage(decodeFailureIndex, decodeFailureKey ^ Base64Codec.decodeFailureMask), exc);
        }
    }

    public static String encodeBase64(byte[] decoded) {
        if (decoded == null) {
            throw new IllegalArgumentException(encodeBytesNullMessage(encodeBytesNullIndex, encodeBytesNullKey ^ encodeBytesNullMask));
        }
        // The encoder output is pure ASCII, so reading it with an ASCII-compatible default charset
        // gives the same text. Every three input bytes become four characters, and = pads any
        // remainder.
        return new String(Base64.getEncoder().encode(decoded));
    }

    public static String encodeBase64String(String decoded) {
        if (decoded == null) {
            throw new IllegalArgumentException(encodeStringNullMessage(encodeStringNullIndex, encodeStringNullKey ^ encodeStringNullMask));
        }
        // Encodes the UTF-8 bytes of the text, so "hi" becomes "aGk=".
        return encodeBase64(decoded.getBytes(StandardCharsets.UTF_8));
    }

    // Decrypts and caches the string at the given index of the encrypted table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0x77 and with the same mask used in loadEncryptedStrings
        // before the key bytes are cut from it.
        long keyBits = key ^ 0x77L ^ 0x13e34a3f2affb23aL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string. The table entry is Base64-decoded before doFinal.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is reported as a
                // RuntimeException with no cause attached.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 50, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte extraction as in loadEncryptedStrings.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int offset = 1; offset < 8; offset++) {
                keyBytes[offset] = (byte) (int) (keyBits << offset * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call and erased at run time, so this cast lets
        // any Throwable, checked ones included, propagate without a throws clause. The return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private static String decodeStringNullMessage(int index, long key) {
        // Cell 0 holds this method's call site. If the cell is empty, the site is linked through
        // the handle in cell 1, and a LinkageError is stored instead so every later call fails the
        // same way.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checked at link time. Any Throwable from the target passes through
            // unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle shared by all four message methods. Reflective failures are
        // converted to the matching LinkageError and cached just like a success.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(Base64Codec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and requested type returning Object, which matches the signature of the
        // bootstrap method above.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        // The (int, long) to String type that every message call site must have.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeFailureMessage(int index, long key) {
        // Same linking pattern as decodeStringNullMessage, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String encodeBytesNullMessage(int index, long key) {
        // Same linking pattern, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String encodeStringNullMessage(int index, long key) {
        // Same linking pattern, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    // Lazily linked call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold the message call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        /**
         * get throws error when it is set and otherwise returns value.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a cell. A thread that loses the
            // race drops its own object and returns the winner, so all threads see the same site
            // or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the lookup, name and type into the bootstrap handle.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type would make
                // invokeExact fail in the message methods.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageError, pass unchanged; any other Throwable is wrapped
                // in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. arguments[2] must be a
                // Class, and the bootstrap result is passed through an identity handle of that
                // type, which casts or unboxes it.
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
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // error: IllegalAccess, NoSuchMethod and NoSuchField map to their Error counterparts,
            // and anything else becomes IncompatibleClassChangeError.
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
            // The cause is the original exception's cause when there is one, and otherwise the
            // original exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow, used to pass throwables from targets and
            // linking out of the message methods.
            throw (T) thrown;
        }
    }
}
