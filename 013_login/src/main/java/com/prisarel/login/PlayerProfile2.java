/*
 * Holds a player's name and two optional UUIDs, and renders them in toString with fixed text
 * between the values that comes from four private helpers. On its first call, each helper links a
 * CallSite through a bootstrap method handle. It keeps that site, or the LinkageError from
 * linking, in its own slot of the shared CallSiteCache array, then invokes the site's target with
 * an int and a long built from the static key fields. The static initializer sets those fields and
 * the string tables before INIT_STATE is assigned. Method a turns a table entry into text through
 * Base64 and DES and caches the result by index.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerProfile2 extends ObfuscatedStringBase {

    /**
     * This field is not null-checked by the constructor.
     */
    private final String name;
    @Nullable
    private final UUID mojangId;
    @Nullable
    private final UUID bedrockId;

    /**
     * The arguments are stored as given, so pass null for an ID the player does not have.
     */
    public PlayerProfile2(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    @Nullable
    public UUID getMojangId() {
        return mojangId;
    }

    @Nullable
    public UUID getBedrockId() {
        return bedrockId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Parts are joined left to right, and a null UUID appears as the text null through string
        // concatenation. The first call of each helper links its call site, and later calls reuse
        // the cached one.
        return textBeforeName(startIndex, cipherKey1 ^ cipherKey2) + getName() + textBeforeMojangId(cipherKey4, cipherKey5)
                + getMojangId() + textBeforeBedrockId(cipherKey6, cipherKey7 ^ cipherKey8) + getBedrockId()
                + textAfterBedrockId(cipherKey9 & cipherKey10, cipherKey11);
    }

    private static int startIndex = (0 >>> 80 | 0 << ~80 + 1) & ~0;

    /**
     * This field is assigned once, as the last step of the static initializer.
     */
    public static final int INIT_STATE;

    private static long cipherKey3;

    private static int cipherKey4;

    private static long cipherKey5;

    private static int cipherKey6;

    private static long cipherKey1;

    private static long cipherKey2;

    private static long cipherKey7;

    private static long cipherKey8;

    private static int cipherKey9;

    private static int cipherKey10;

    private static long cipherKey11;
    /**
     * This count sizes encryptedStrings, so slot writes and lookups in a need an index below it.
     */
    private static int stringCount;
    private static int seedZero;
    /**
     * This value sizes decryptedCache, which a indexes with the same index as encryptedStrings.
     */
    private static int tableSize;
    /**
     * A null entry means the string at that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    static {
        // Each key field is set only here, from fixed constants through bit reversal and shifts.
        // toString reads these fields to build the int and long arguments for the helpers.
        cipherKey1 = (Long.reverse(-34370733269412491L));
        cipherKey2 = (Long.reverse(-2305843009213693952L));
        cipherKey4 = (((1 >>> 96 | (1) << ~96 + 1) & ~0));
        cipherKey5 = (Long.reverse(2271472275944281461L));
        cipherKey6 = (Integer.reverse(1073741824));
        cipherKey7 = (Long.reverse(-34370733269412491L));
        cipherKey8 = (Long.reverse(-2305843009213693952L));
        cipherKey9 = (1610612736 >>> 93 | 1610612736 << ~93 + 1) & ~0;
        cipherKey10 = ((-1) >>> 193 | (-1) << -193) & ~0;
        cipherKey11 = (Long.reverse(2271472275944281461L));
        tableSize = Integer.reverse(536870912);
        stringCount = (16777216 >>> 150 | (16777216) << -150) & ~0;
        seedZero = Integer.reverse(0);
        // Both arrays must exist before initEncryptedTable runs, because it writes into
        // encryptedStrings.
        decryptedCache = new String[tableSize];
        encryptedStrings = new String[stringCount];
        initEncryptedTable();
        // INIT_STATE is assigned after the table fill. If that fill throws, class initialization
        // fails and this field is never set.
        INIT_STATE = seedZero;
    }

    private static void initEncryptedTable() {
        try {
            cipherKey3 = -5861026790047768065L;
            // The DES key material is a long obtained by XOR of two fixed values.
            long l = cipherKey3 ^ 0xd93f28f2b2efd5c7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight bytes: byte i takes bits 63-8i down to
            // 56-8i. So 0x0102030405060708 gives 01, 02, and so on up to 08.
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key is built from the eight key bytes through
            // DESKeySpec, with an eight-byte IvParameterSpec.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int block = 0;
            int blockCount = 1;
            // Each pass runs the case that matches block, then advances. With blockCount at 1
            // there is one pass, so case 0 fills slots 0 to 3.
            while (block < blockCount) {
                switch (block) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)8, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)8, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)8, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)8, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)8, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)8, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)8, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)8, 68);
                        break;
                    }
                    default:
                        break;
                }
                ++block;
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged and aborts class initialization.
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int stringIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long comes from the caller's seed by XOR with 7 and a fixed value. The same seed
        // always gives the same key.
        long l = seed ^ 7L ^ 0xd93f28f2b2efd5c7L;
        String decryptedString = decryptedCache[stringIndex];
        // Only the first request for an index does the decryption; later calls return the cached
        // string.
        if (decryptedString == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F((String)"", (byte)63, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Invalid Base64 raises IllegalArgumentException, while wrong key or padding raises
            // the declared BadPaddingException. In both cases nothing is cached, so a later call
            // retries.
            decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
            decryptedCache[stringIndex] = decryptedString;
        }
        return decryptedString;
    }

    /**
     * The unchecked cast is erased, so the throwable leaves as itself. The RuntimeException return
     * type lets callers write throw sneakyThrow(x), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Takes the (Lookup, String, MethodType) arguments that bootstrapType describes. It finds a
     * static method of this class by a byte-built name and a descriptor from StringDecoder7.B,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic((PlayerProfile2.class), new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B((String)"", (byte)84, 66), (PlayerProfile2.class).getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.E((String)"", (byte)84, 69) + name + StringDecoder7.C((String)"", (byte)84, 67) + type.toString(), e);
        }
    }

    /**
     * Uses cell 0. A LinkageError from linking is cached, so every later call rethrows that same
     * error from get instead of retrying.
     */
    private static String textBeforeName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle is called with a fresh lookup, an empty name and siteType.
                // CallSiteCache.site then checks that the result is a CallSite of exactly that
                // type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static shape, (int, long) returning String, to equal
            // the target type, which is why the cast and siteType agree.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Errors thrown by the target pass through unchanged rather than wrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 1. A ReflectiveOperationException is turned into a matching LinkageError by
     * failure and cached like any other linking error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlayerProfile2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // The handle is resolved once and shared by all four helpers.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the signature of each helper and of its invokeExact call.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as textBeforeName, but it caches in cell 2.
     */
    private static String textBeforeMojangId(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking and invocation as textBeforeName, but it caches in cell 3.
     */
    private static String textBeforeBedrockId(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same linking and invocation as textBeforeName, but it caches in cell 4.
     */
    private static String textAfterBedrockId(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one link attempt, either a value or a LinkageError, and never changes
     * once stored.
     */
    private static final class CallSiteCache {
        /**
         * Slots 0, 2, 3 and 4 hold the helpers' call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError error) {
            this.value = object;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError error) {
            // compareAndSet installs only into an empty slot. When threads race, the first result
            // wins and every caller gets back the stored entry, not necessarily its own.
            cells.compareAndSet(cell, null, new CallSiteCache(object, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence and is thrown on every get, so a failed link never
            // yields a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] must be the requested MethodType. The result is rejected unless it is a
         * CallSite whose target type equals it.
         */
        static Object site(MethodHandle method, Object ... arguments) {
            try {
                Object object = method.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle method, Object ... arguments) {
            try {
                // The handle must take at least two parameters, with Lookup first.
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result passes through an identity handle of the class in
                // arguments[2], so a value of the wrong type fails there.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(method.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, or IncompatibleClassChangeError
         * when no specific match exists. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // A freshly built error has no cause yet, so initCause succeeds here. It records e's
            // cause, or e itself when there is none.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Rethrows without wrapping by the same erased-cast technique as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
