/*
 * Builds a shared default TimedToken whose token and secret are produced at class load by
 * decrypting Base64 entries with DES under keys derived from static long constants. The static
 * initializer allocates the string tables, fills them in initStrings, then reads the two strings
 * through call sites that are linked lazily and kept in the Linkage cells. Each call site targets
 * a static lookup method that decrypts one table entry on first use and caches the plaintext by
 * index. Callers get independent copies through copyDefault and adjust them with chained setters.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TimedToken implements Cloneable {

    /**
     * The four instance fields are the only per-instance state; clone copies them shallowly, which
     * is enough because String and TimeUnit values cannot be changed in place.
     */
    String token;
    String secret;
    TimeUnit unit;
    int duration;

    // Encrypted string table; entries are decrypted lazily by a(int, long)
    private static String[] encryptedStrings;
    /**
     * Holds the plaintext for each table index once a(int, long) has decrypted it; a null slot
     * means that index has not been decoded yet.
     */
    private static String[] decryptedCache;
    private static int encryptedCount;
    private static int cacheSize = 2;
    private static int tokenIndex;
    private static long tokenKey;
    private static int secretIndex;
    private static long secretKeyPart;
    private static long secretKeyMask;
    private static int defaultDuration;
    private static long seed;

    /**
     * Shared template built once in the static block; callers should take copies through
     * copyDefault instead of changing it.
     */
    static TimedToken defaultInstance;
    static {
        // Both arrays must be allocated before initStrings fills encryptedStrings and before the
        // decode calls below read from them; otherwise those steps would fail on a null array.
        encryptedCount = 2;
        tokenIndex = 0;
        tokenKey = Long.reverse(7555608611881782566L);
        secretIndex = 1;
        secretKeyPart = Long.reverse(-7144140571855516378L);
        secretKeyMask = Long.reverse(-864691128455135232L);
        defaultDuration = 3;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // The token comes from table index 0 and the secret from index 1, with a duration of 3 in
        // milliseconds.
        defaultInstance = new TimedToken(
                decodeWithOffset(tokenIndex, tokenKey),
                decodeWithMask(secretIndex, secretKeyPart ^ secretKeyMask),
                TimeUnit.MILLISECONDS,
                defaultDuration
        );
    }

    /**
     * The class implements Cloneable, so clone returns a field-by-field copy, and setters called
     * on that copy leave defaultInstance unchanged; the catch only turns the checked exception
     * into an unchecked one.
     */
    public static TimedToken copyDefault() {
        try {
            return (TimedToken) defaultInstance.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public TimedToken(String token, String secret, TimeUnit unit, int duration) {
        this.token = token;
        this.secret = secret;
        this.unit = unit;
        this.duration = duration;
    }

    /**
     * Each setter changes this object and returns it, so calls can be chained on a copy, for
     * example copyDefault().setToken(t).setDuration(5).
     */
    public TimedToken setToken(String token) {
        this.token = token;
        return this;
    }

    public TimedToken setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public TimedToken setUnit(TimeUnit unit) {
        this.unit = unit;
        return this;
    }

    public TimedToken setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Derives an 8-byte key from seed and a mask, sets up a DES cipher in mode 2
     * (Cipher.DECRYPT_MODE) with an all-zero IV, then stores the table entries.
     */
    private static void initStrings() {
        try {
            seed = 7255607627459550009L;
            long seedKey = seed ^ 0x53bf45c0b460119bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seedKey >>> 56);

            // Stores the key big-endian: for i = 1 the shift left by 8 moves the second-highest
            // byte to the top, and >>> 56 brings it down to the low byte; i = 7 picks out the
            // lowest byte.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (seedKey << (i << 3) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            // With count set to 1 the loop runs only step 0, so only case 0 fills the table.
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 74, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 74, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 74, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 74, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 74, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 74, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the static initializer as the original throwable, so class
            // loading fails with that cause.
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts table entry index with a DES key made from keyOverlay XOR 0x2f XOR the mask also
     * used in initStrings. The first call per index Base64-decodes and decrypts the entry, and
     * later calls return the cached plaintext.
     */
    private static String a(int index, long keyOverlay) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyOverlay ^ 0x2fL ^ 0x53bf45c0b460119bL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << (i << 3) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Generic erasure lets a checked throwable be thrown without declaring it, so the caller sees
     * the original exception type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site for cell 0 on first use. A LinkageError is stored as well, so every
     * later call throws the same error and does not try to link again.
     */
    private static String decodeWithOffset(int keyOffset, long nameKey) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which is why both the cast and
            // the argument types must match decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyOffset, nameKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Works the same way as decodeWithOffset, but keeps its own call site in cell 2.
     */
    private static String decodeWithMask(int keyMask, long nameKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyMask, nameKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1; reflective lookup failures are turned into
     * LinkageErrors so they can be cached and rethrown like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TimedToken.class, "", bootstrapType()),
                        null);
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds a static method of this class from a byte-built name and a descriptor string, and
     * wraps it in a MutableCallSite adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Find target method
            MethodHandle handle = caller.findStatic(TimedToken.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 41, 68), TimedToken.class.getClassLoader()));

            // Assign target in callsite
            MutableCallSite mcs = new MutableCallSite(handle.asType(type));
            return mcs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 41, 65)
                    + name + StringDecoder7.B("", (byte) 41, 66)
                    + type.toString(), e);
        }
    }

    /**
     * A result cell that holds either a linked value or the LinkageError raised while linking it.
     * The three shared slots are 0 and 2 for the two decode call sites and 1 for the bootstrap
     * handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first result be stored when threads race, and returning
         * cells.get means every thread uses that same stored result even if its own attempt lost.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap method and accepts only a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap whose first parameter is a Lookup, with at least two parameters,
         * then passes its result through an identity handle for the class in arguments[2], which
         * checks the value against that type.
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

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the matching access, method or field error,
         * and its cause is set to the underlying throwable when there is one.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
