/*
 * Converts a DatabaseType to and from a JSONObject that holds it under one key, whose name is not
 * a literal but is fetched at run time from a small table of encoded strings. The static
 * initializer sets the seeds and sizes, fills the table and only then creates INSTANCE. fromJson
 * and toJson get the key from readKeyName and writeKeyName, which link a call site once through
 * the nested Linkage cells and then invoke method a. Method a decrypts the requested entry with a
 * key built from its seed and stores the text in decodedCache, so later calls for the same index
 * skip the cipher.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeSerializer implements JsonConverter<DatabaseType> {

    /**
     * Assigned last in the static initializer, so anyone holding INSTANCE finds the string table
     * already filled.
     */
    public static final DatabaseTypeSerializer INSTANCE;

    @Override
    public Class<?> getType() {
        return DatabaseType.class;
    }

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject jsonObject) {
        // enumKeyIndex is 1: 524288 is 2^19, and shift distances count mod 32, so >>> 115 is >>>
        // 19, giving 1, while << -115 is << 13, which pushes bit 19 past bit 31 to 0. enumKeySeed
        // equals keySeed.
        return jsonObject.getEnum(DatabaseType.class, readKeyName(enumKeyIndex, enumKeySeed));
    }

    @Override
    public JSONObject toJson(@Nonnull DatabaseType databaseType) {
        JSONObject jsonObject = new JSONObject();
        // keyIndex is Integer.reverse(0), which is 0, so the key name comes from table slot 0; the
        // enum itself is the value.
        jsonObject.put(writeKeyName(keyIndex, keySeed), databaseType);
        return jsonObject;
    }

    /**
     * Seed handed to a, which XORs it with two constants before building the key bytes.
     */
    private static long keySeed;

    private static int keyIndex = Integer.reverse(0);

    /**
     * Runs in step with encodedValues; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedCache;

    private static String[] encodedValues;

    private static int enumKeyIndex;

    private static long enumKeySeed;

    private static long cipherKeySeed;

    private static int cacheSize;

    private static int encodedSize;

    static {
        keySeed = Long.reverse(1112506326443681141L);
        enumKeyIndex = (524288 >>> 115 | 524288 << -115) & ~0;
        enumKeySeed = Long.reverse(1112506326443681141L);
        // Integer.reverse moves bit 30 of 1073741824 to bit 1, so both arrays get length 2,
        // covering slots 0 and 1.
        cacheSize = Integer.reverse(1073741824);
        encodedSize = Integer.reverse(1073741824);
        decodedCache = new String[cacheSize];
        encodedValues = new String[encodedSize];
        // Must follow both allocations, since it writes into encodedValues.
        initEncodedStrings();
        INSTANCE = new DatabaseTypeSerializer();
    }

    private static void initEncodedStrings() {
        try {
            cipherKeySeed = -5861663131442999554L;

            // The seed is XORed with the same constant that a uses, then spread big-endian into
            // eight bytes: byte 0 is the top eight bits, and byte i is what remains after shifting
            // left by i*8 and then right by 56.
            long keyLongL = cipherKeySeed ^ 0x74ca53e81dab065fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte)(keyLongL >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte)(keyLongL << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(byteKey));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With l fixed at 1 the loop runs only for i = 0, so case 0 is the branch that fills
            // slots 0 and 1.
            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0:
                        encodedValues[0] = StringDecoder7.A("", (byte)42, 65);
                        encodedValues[1] = StringDecoder7.F("", (byte)42, 70);
                        break;
                    case 1:
                        encodedValues[0] = StringDecoder7.F("", (byte)42, 70);
                        encodedValues[1] = StringDecoder7.A("", (byte)42, 65);
                        break;
                    case 2:
                        encodedValues[0] = StringDecoder7.A("", (byte)42, 65);
                        break;
                    case 4:
                        encodedValues[0] = StringDecoder7.C("", (byte)42, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unwrapped, checked cipher exceptions included;
            // because this runs from the static initializer, a non-Error failure surfaces as
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the key name call sites; links to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method is found by name and descriptor, adapted with asType to the
            // requested call-site type, and wrapped in a MutableCallSite; any lookup failure
            // becomes a RuntimeException naming the call-site name and type.
            return new MutableCallSite(lookup.findStatic(DatabaseTypeSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)83, 66),
                            DatabaseTypeSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)83, 69) + name
                    + StringDecoder7.F("", (byte)83, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR undoes itself, so a seed s gives key bits s ^ 14 ^ 0x74ca53e81dab065f, and passing
        // cipherKeySeed ^ 14 would give the same key as initEncodedStrings.
        long keyLongL = seed;
        keyLongL ^= 14;
        keyLongL ^= 0x74ca53e81dab065fL;

        // Only a null slot is decrypted; concurrent first calls for one id may each decrypt and
        // store, and they store the same text.
        if (decodedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)106, 68));
            }
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte)(keyLongL >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte)(keyLongL << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(byteKey));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8; padding and
            // block-size failures leave through the declared exceptions.
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[id])), StandardCharsets.UTF_8);
        }
        return decodedCache[id];
    }

    /**
     * The cast to T is erased, so any Throwable leaves as is; the RuntimeException return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the key name through a lazily linked call site.
    private static String readKeyName(int index, long seed) {
        // Cell 0 holds the read call site; the first caller links it, recording either the site or
        // the LinkageError, and keep makes every later caller see whichever record was stored
        // first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site
            // checked against decryptType; the String cast and the int and long arguments keep
            // that match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrown unchanged, so a decryption exception reaches the caller of fromJson as is.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by both key lookups; failure turns a
        // ReflectiveOperationException into the matching LinkageError, which get then rethrows on
        // every later call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseTypeSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String writeKeyName(int index, long seed) {
        // Same steps as readKeyName but in cell 2, so reads and writes each link their own call
        // site.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cell 0 is the read site, cell 1 the bootstrap handle, cell 2 the write site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first record for a cell is kept; a record from a racing caller is dropped
            // and the stored one is returned.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link is remembered, so later calls rethrow the same error instead of trying
            // again.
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
                // arguments[2] is the MethodType the caller passed; a target of any other type is
                // refused, and the catch below wraps that as BootstrapMethodError.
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
                // The bootstrap must take at least two parameters with Lookup first; its result
                // goes through identity of the class in arguments[2], which casts it to that type.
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
            // A LinkageError cause is returned as is; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error forms, and
            // anything else becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
