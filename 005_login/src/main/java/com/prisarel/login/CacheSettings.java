/*
 * Builds one shared default set of cache settings (name, value, time unit, duration) whose name
 * and value text is stored encrypted and decrypted once while the class initialises. The static
 * block derives indices and keys by bit reversal and rotation, allocates the string tables, has
 * initStrings fill the encrypted table, then builds instance from what decryptName and
 * decryptValue return. Those two methods call through MutableCallSites made by bootstrap, and
 * Linkage caches each site, or its linking error, after the first attempt. Callers take
 * independent copies through copy() and adjust them with chained setters.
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

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Lombok generates the four-argument constructor in field order (name, value, timeUnit, duration)
 * that the static block uses, and setters that return this so a copy can be adjusted in one
 * expression.
 */
@AllArgsConstructor
@Accessors(chain = true)
public class CacheSettings implements Cloneable {

    // Lazily filled cache of decrypted strings
    private static String[] decryptedStrings;
    private static int nameIndex;
    private static long nameKey;
    private static int defaultDuration;
    private static int encryptedCount;
    private static long valueKey;
    /**
     * A shift right by n ORed with a shift left by -n rotates right by n mod 32: 241 mod 32 is 17,
     * so 262144 (2^18) becomes 2. This initialiser runs before the static block, so
     * decryptedStrings gets length 2.
     */
    private static int stringCount = (262144 >>> 241 | 262144 << -241) & ~0;
    private static int valueMask;
    private static long seedKey;
    private static int valueIndex;
    /**
     * Shared template built once in the static block; copy() clones it, so changes to a copy do
     * not reach it.
     */
    static CacheSettings instance;
    private static int nameMask;
    private static String[] encryptedStrings;

    @Setter
    String name;

    @Setter
    String value;

    @Setter
    TimeUnit timeUnit;

    @Setter
    int duration;

    static {
        // Integer.reverse mirrors the bit order: 1073741824 is bit 30, which lands on bit 1,
        // giving 2 encrypted slots; reverse(0) is 0 and reverse(-1) is -1, an all-ones mask.
        encryptedCount = Integer.reverse(1073741824);
        nameIndex = Integer.reverse(0);
        nameMask = Integer.reverse(-1);
        nameKey = Long.reverse(7974104647545940393L);
        // Rotating right by 146 mod 32 = 18 turns 262144 into 1, and an all-ones value rotates to
        // itself, so the value is read from index 1.
        valueIndex = 262144 >>> 146 | 262144 << ~146 + 1;
        valueMask = -1 >>> 197 | -1 << ~197 + 1;
        valueKey = Long.reverse(7974104647545940393L);
        // 0xC0000000 reversed sets bits 0 and 1, so the default duration is 3, paired with
        // MILLISECONDS below.
        defaultDuration = Integer.reverse(-1073741824);
        // Both arrays must exist before initStrings writes encryptedStrings and before the decrypt
        // calls read either table.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Index ANDed with its mask leaves 0 for the name and 1 for the value; both must stay
        // below 2 or the table access throws.
        instance = new CacheSettings(decryptName(nameIndex & nameMask, nameKey), decryptValue(valueIndex & valueMask, valueKey),
                TimeUnit.MILLISECONDS, defaultDuration);
    }

    /**
     * Object.clone copies each field, so setters on the result leave instance untouched; the class
     * implements Cloneable, so the catch only satisfies the checked signature.
     */
    public static CacheSettings copy() {
        try {
            return (CacheSettings) instance.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds a static method of this class by a name and descriptor built at run time, adapts it to
     * the requested type with asType, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException that carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CacheSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x35, 70), CacheSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x35, 70) + name + StringDecoder7.D("", (byte) 0x35, 68) + type.toString(), e);
        }
    }

    // Decrypts the stored string at the given index; the DES key is derived from the given long
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants before it becomes key material, so
        // equal inputs always yield the same key.
        long mixedKey = key ^ 0x17L ^ 0xdd4633bd8e863c5L;
        // A slot is decrypted only while it is still null; once stored, later calls for that index
        // skip all cipher setup.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 98, 66));
            }
            // Spreads the 64-bit value into eight key bytes, most significant first: shifting left
            // by 8*i drops the i higher bytes, and >>> 56 keeps the next one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64: it is decoded to ciphertext, decrypted, and read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            seedKey = -7667902395771415199L;
            long key = seedKey ^ 0xdd4633bd8e863c5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop visits slot 0 alone, and that case fills both entries that
            // the static block later reads at indices 0 and 1.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 118, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 118, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 118, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 118, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 118, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 118, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes the original throwable on unwrapped, so it escapes the static initialiser as
            // it was thrown.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without being declared or wrapped;
     * the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Dynamically linked call to a(int, long), linked once through the bootstrap method
    private static String decryptName(int index, long key) {
        // Cell 0 holds this method's link result. On first use the call site is built from the
        // bootstrap handle with this class's lookup and the (int, long)String type, and a
        // LinkageError is cached too, so later calls rethrow it instead of relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checked when linking; Linkage.pass rethrows any failure unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle for both decrypt methods; reflective failures are
     * turned into LinkageErrors by failure and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CacheSettings.class, "", bootstrapType()),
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Dynamically linked call to a(int, long), linked once through the bootstrap method
    private static String decryptValue(int index, long key) {
        // Same linking scheme as decryptName but cached in cell 2; it shares the bootstrap handle
        // in cell 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Holds a link result that is either a value or the LinkageError hit while linking; cells 0
     * and 2 are the decryptName and decryptValue call sites, and cell 1 is the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result stick; a thread that loses a race gets the
            // winner's entry from cells.get.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown on every use, so a failed link fails the same way each
                // time without retrying.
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
                // arguments[2] is the requested MethodType; a site whose target type differs is
                // rejected before any invokeExact can fail on it.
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
         * Needs a bootstrap method whose first of at least two parameters is Lookup; its result
         * passes through an identity handle of the class in arguments[2], which casts it to that
         * class.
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
         * A LinkageError cause is returned as it is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError.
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

        /**
         * Same unchecked-cast rethrow as rethrow, kept inside Linkage for the call-site
         * invocations.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
