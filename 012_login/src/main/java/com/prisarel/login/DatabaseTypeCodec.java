/*
 * Converts a DatabaseType to and from a JSONObject holding a single entry, whose key is not
 * written out as a literal but produced at runtime. toJson and fromJson get the key from
 * writeKeySite or readKeySite. Each of these lazily links a MutableCallSite through bootstrap to
 * the static method a. That method decrypts a Base64 entry of encryptedStrings and caches the text
 * in decryptedStrings. The static initializer must finish before any of this runs, because it
 * sizes both arrays, fills encryptedStrings and sets the seeds. Linked sites, handles and linking
 * errors are shared through the Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeCodec implements JsonCodec<DatabaseType> {

    /**
     * Base64 ciphertexts filled by initEncryptedStrings; slot i is decrypted into
     * decryptedStrings[i] by a.
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;
    public static final DatabaseTypeCodec INSTANCE;
    /**
     * Never passed alone: the caller XORs it with writeMask, and a then derives its key from that
     * result.
     */
    private static long writeSeed;
    private static int readIndex;
    private static long readSeed;
    private static long writeMask;
    private static long keySeed;
    private static int writeIndex = Integer.reverse(0);
    /**
     * Lazily filled cache: a slot stays null until a is first called with its index, and
     * afterwards a returns the stored text.
     */
    private static String[] decryptedStrings;
    private static int decryptedCount;
    private static long readMask;

    static {
        // The seed and mask pairs for write and read are built from the same constants, so
        // writeSeed ^ writeMask equals readSeed ^ readMask.
        writeSeed = Long.reverse(-3852124708832203712L);
        writeMask = Long.reverse(7061644215716937728L);
        // Integer.reverse moves bit 31 to bit 0, so readIndex becomes 1, while writeIndex is
        // reverse(0), which is 0.
        readIndex = Integer.reverse(Integer.MIN_VALUE);
        readSeed = Long.reverse(-3852124708832203712L);
        readMask = Long.reverse(7061644215716937728L);
        // Reversing 1 << 30 gives 1 << 1, so both arrays have two slots, indices 0 and 1.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before INSTANCE is created and before any codec call, since a reads
        // encryptedStrings without a null check.
        initEncryptedStrings();
        INSTANCE = new DatabaseTypeCodec();
    }

    /**
     * Puts the type under the key from slot writeIndex (0), with the key text resolved on each
     * call via writeKeySite.
     */
    @Override
    public JSONObject toJson(@Nonnull DatabaseType type) {
        JSONObject json = new JSONObject();
        json.put(writeKeySite(writeIndex, writeSeed ^ writeMask), type);
        return json;
    }

    // Bootstrap that links a call site to the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the (int, long) String type that Linkage.site
            // later checks against siteType; any lookup failure is wrapped with the requested name
            // and type.
            return new MutableCallSite(lookup.findStatic(DatabaseTypeCodec.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 125, 66), DatabaseTypeCodec.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 125, 67) + name + StringDecoder7.C("", (byte) 125, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public Class<?> getValueType() {
        return DatabaseType.class;
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 158947433487880531L;
            // This value is expanded into the eight key bytes for a cipher initialised below.
            long x = keySeed ^ 0xba0e28d66bbfa154L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (x >>> 56);
            // Byte j is taken most significant first: shifting left by 8*j and then unsigned right
            // by 56 isolates bits 63-8j down to 56-8j.
            for (int j = 1; j < 8; j++) {
                b[j] = (byte) (x << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, for index 0, and that case fills both slots 0
            // and 1.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 119, 69);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 119, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 119, 68);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 119, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 119, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 119, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets checked cryptography exceptions leave the static initializer without being
            // declared.
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants, and the eight bytes of the result, most
        // significant first, become the DES key.
        long max = seed ^ 0x46L ^ 0xba0e28d66bbfa154L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 7, 67));
            }
            byte[] b = new byte[8];
            b[0] = (byte) (max >>> 56);
            for (int k = 1; k < 8; k++) {
                b[k] = (byte) (max << k * 8 >>> 56);
            }
            // A zero IV means the same ciphertext and key always decrypt to the same text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded first, and the decrypted bytes are read as UTF-8;
            // the result is cached, so later calls with this index ignore the seed.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Reads the enum stored under the key from slot readIndex (1), with the seed combined from the
     * read pair.
     */
    @Override
    public DatabaseType fromJson(@Nonnull JSONObject json) {
        return json.getEnum(DatabaseType.class, readKeySite(readIndex, readSeed ^ readMask));
    }

    /**
     * Generic erasure lets any Throwable, checked or not, pass as unchecked; callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String writeKeySite(int index, long seed) {
        // Cell 0 holds this method's call site; the first call links it, and every later call
        // reuses it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call throws the same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which is why the result is cast
            // to String and the arguments stay int and long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 holds the bootstrap handle that is shared by both key sites, which are
                // cells 0 and 2.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseTypeCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into their matching LinkageError so they can be
                // cached like any other linking failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as writeKeySite, but using cell 2, so the read site is linked separately from the write
     * site.
     */
    private static String readKeySite(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * Three slots: 0 is the write call site, 1 is the bootstrap handle and 2 is the read call
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so if threads race, each one returns
            // whatever value was stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking error is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments are lookup, name and type, so arguments[2] is the expected site type
                // that the target must match exactly.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A usable bootstrap needs a Lookup as its first parameter and at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] checks, via invoke, that the
                // bootstrap result can be converted to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is; otherwise the error type depends
            // on the exception, for example NoSuchMethodException becomes NoSuchMethodError.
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
            // The cause is set to the underlying cause if there is one, and otherwise to the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
