/*
 * Turns DatabaseType enum values into a one-key JSONObject and back, with the key text decrypted
 * at runtime instead of written as a literal. The static initializer sizes two string tables,
 * fills the encrypted table and then creates INSTANCE. Both JSON methods get their key through
 * linkPut or linkEnum. These lazily build a MutableCallSite through bootstrap and invoke its
 * target a(int, long), which derives a DES key, decrypts the Base64 entry at the given index and
 * caches the result. CallSiteLinkage stores each linked site, the bootstrap handle, or the linkage
 * error in a three-slot atomic array, so later calls reuse the first stored entry.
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

public class DatabaseTypeConverter implements JsonAdapter<DatabaseType> {
    /**
     * Assigned as the last step of the static block, so the string tables are already filled when
     * the shared instance exists.
     */
    public static final DatabaseTypeConverter INSTANCE;

    // Links a call site to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target method's name and descriptor are built at runtime, and asType adapts the
            // handle to the requested type so that CallSiteLinkage.site finds an exact type match.
            return new MutableCallSite(lookup.findStatic(DatabaseTypeConverter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 73, 66), DatabaseTypeConverter.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // A lookup failure becomes a RuntimeException naming the site and type, and
            // CallSiteLinkage.site wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 73, 69) + name + StringDecoder7.C("", (byte) 73, 67) + type.toString(), exception);
        }
    }

    /**
     * Set only by initStrings, which mixes it with a constant to form its local DES key.
     */
    private static long cipherKey;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Shift distances are masked to five bits: 248 & 31 is 24, so 2^25 >>> 24 is 2; ~248 + 1
        // is -248, masked to 8, and 2^25 << 8 overflows to 0, giving 2 | 0 = 2.
        decryptedCount = (33554432 >>> 248 | 33554432 << ~248 + 1) & ~0;
        // Reversing the bits of 2^30 moves bit 30 to bit 1, so this table also has length 2.
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are allocated, because initStrings stores straight into
        // encryptedStrings.
        initStrings();
        INSTANCE = new DatabaseTypeConverter();
    }

    /**
     * Returns the plain text at index, which must be 0 or 1 given the table length of 2; only the
     * first call per index decrypts, and later calls return the cached string whatever key they
     * pass.
     */
    private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, BadPaddingException,
    IllegalBlockSizeException {
        long cipherKeyPart, seedUser, seedSystem;
        String algorithm, keyAlgorithm;
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        int i;
        byte[] keyBytes, iv;
        SecretKey secretKey;
        IvParameterSpec ivParameterSpec;

        cipherKeyPart = 0x79321912BB9EF6E2L;
        seedUser = key;
        seedSystem = cipherKeyPart;
        // The caller's long is XORed with 0x4A and a fixed constant, so the DES key depends on the
        // argument, not on cipherKey.
        key = seedUser ^ 0x4AL ^ seedSystem;

        // The null check is the cache test; the cache is unsynchronized, so concurrent first calls
        // can each run the decryption.
        if (decryptedStrings[index] == null) {
            try {
                algorithm = new String(new byte[] {}, StandardCharsets.UTF_8);
                keyAlgorithm = new String(new byte[] {}, StandardCharsets.UTF_8);

                cipher = Cipher.getInstance(algorithm);
                secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 125, 69));
            }

            keyBytes = new byte[8];
            // Big-endian split: byte 0 takes bits 63..56, and each loop step shifts byte i to the
            // top and then down by 56, so 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte)(key >>> 56);
            for (i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // A new byte array is zero-filled, so the IV is eight zero bytes, the same IV
            // initStrings uses.
            iv = new byte[8];

            ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Base64 text is decoded to cipher bytes, decrypted in one doFinal call, and read as
            // UTF-8.
            decryptedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encryptedStrings[index])
                    ),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings () {


        int i, n;
        long seedSystem, seedUser, key;
        String algorithm, keyAlgorithm;
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        byte[] keyBytes, iv;
        SecretKey secretKey;
        IvParameterSpec ivParameterSpec;

        try {
            cipherKey = 2027643734954986820L;
            seedSystem = 0;
            seedUser = cipherKey;
            // XORing with zero leaves cipherKey XOR the constant; this key stays local to
            // initStrings.
            key = seedUser ^ 0x79321912BB9EF6E2L ^ seedSystem;

            algorithm = new String(new byte[] {}, StandardCharsets.UTF_8);
            keyAlgorithm = new String(new byte[] {}, StandardCharsets.UTF_8);

            cipher = Cipher.getInstance(algorithm);
            secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);

            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            iv = new byte[8];
            ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Because n is 1, only the pass with i == 0 runs, so case 0 is the one that fills
            // slots 0 and 1.
            for (n = 1, i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)109, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)109, 67);

                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)109, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)109, 67);

                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)109, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)109, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, checked ones included, leaves the static initializer unchanged in type;
            // the JVM then reports non-Error throwables as ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * These fields come after the static block in the source, so they are set after INSTANCE is
     * built; reversing 0 gives slot 0 for the key used by toJson.
     */
    private static int typeKeyIndex = Integer.reverse(0);
    private static long typeKeyBits = Long.reverse(8120993534997546040L);
    /**
     * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving slot 1 for the key used by
     * fromJson.
     */
    private static int enumKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long enumKeyBits = Long.reverse(8120993534997546040L);

    @Override
    public JSONObject toJson(@Nonnull DatabaseType obj) {
        JSONObject object = new JSONObject();
        // The key comes from decrypted slot 0, and the enum constant itself is stored as the
        // value.
        object.put(linkPut(typeKeyIndex, typeKeyBits), obj);
        return object;
    }

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject data) {
        // Reads the enum stored under the key decrypted from slot 1.
        return data.getEnum(DatabaseType.class, linkEnum(enumKeyIndex, enumKeyBits));
    }

    @Override
    public Class<?> getType() {
        return DatabaseType.class;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; the call site is linked once and then reused, so later calls only invoke its
     * target.
     */
    private static String linkPut(int no, long securityKey) {
        int siteId = 0;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(siteId);
        if (callSiteLinkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType());
                // keep may return an entry another thread stored first, and that entry is the one
                // used.
                callSiteLinkage = CallSiteLinkage.keep(siteId, callSite, null);
            } catch (LinkageError error) {
                // Storing the error means later calls rethrow the same LinkageError from get() and
                // never retry linking.
                callSiteLinkage = CallSiteLinkage.keep(siteId, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            // invokeExact needs the target type to be exactly (int, long)String; the asType in
            // bootstrap and the type check in site guarantee this.
            return (String) methodHandle.invokeExact(no, securityKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, which linkPut and linkEnum share.
     */
    private static MethodHandle bootstrapHandle() {
        int siteId = 1;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(siteId);
        if (callSiteLinkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(DatabaseTypeConverter.class, "", bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(siteId, handle, null);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into the matching LinkageError so that they fit
                // the cached error field.
                callSiteLinkage = CallSiteLinkage.keep(siteId, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(siteId, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        Class<?>[] paramTypes = clsArray;
        // Matches bootstrap's signature of (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType linkType() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        Class<?>[] paramTypes = clsArray;
        // Matches a's signature of (int, long) returning String; it is also passed as args[2],
        // which site compares against.
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same as linkPut, but uses cell 2, so each key lookup keeps its own call site.
     */
    private static String linkEnum(int no, long securityKey) {
        int siteId = 2;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(siteId);
        if (callSiteLinkage == null) {
            try {
                Object callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkType());
                callSiteLinkage = CallSiteLinkage.keep(siteId, callSite, null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(siteId, null, error);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) callSiteLinkage.get()).getTarget();
            return (String) methodHandle.invokeExact(no, securityKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Caches a linked call site or bootstrap handle, or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * Three slots: 0 for linkPut's site, 1 for the bootstrap handle, 2 for linkEnum's site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int siteId, Object value, LinkageError error) {
            CallSiteLinkage callSiteLinkage = new CallSiteLinkage(value, error);
            // compareAndSet only fills an empty slot, so the first stored entry wins and
            // re-reading the slot gives every caller that entry.
            cells.compareAndSet(siteId, null, callSiteLinkage);
            return cells.get(siteId);
        }

        Object get() {
            if (this.error != null) {
                // A cached linkage error is thrown again on every access.
                throw this.error;
            }
            return this.value;
        }

        /**
         * args holds the lookup, the name and the expected MethodType in that order, so args[2] is
         * the type the site's target must equal.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            Object result;
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                result = object;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped as
                // BootstrapMethodError, the way the JVM reports a failed bootstrap.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup, or linking
                // fails right away.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap result to that
                // type and fails if it does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // The default is IncompatibleClassChangeError, and later checks replace it: a
            // NoSuchMethodException becomes a NoSuchMethodError whose cause is that exception.
            LinkageError failure = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                failure = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(exception.getMessage());
            }
            failure.initCause(exception.getCause() == null ? exception : exception.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
