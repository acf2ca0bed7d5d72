/*
 * Serializes an AccountType as a one-entry JSON object and reads it back, where the entry's key is
 * not a literal but a string decrypted at first use. The static block sizes two string tables,
 * fills the encoded one and only then creates INSTANCE, so toJson and fromJson find the tables
 * ready. Each of them calls a linkDecrypt method that lazily links a MutableCallSite through
 * bootstrap to method a, which decrypts a Base64 entry with a DES key spec and caches the plain
 * text per slot. CallSiteCache keeps each linked site, or the LinkageError from linking it, in one
 * shared atomic cell per call path.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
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

public class AccountTypeAdapter implements JsonAdapter<AccountType> {

    private static long keyHighB;
    private static int keyIndexB;
    private static long cipherSeed;
    private static long keyHighA;
    private static long keyLowA;
    /**
     * Integer.reverse(0) is 0, so toJson reads slot 0 of the string tables.
     */
    private static int accountKeyIndex = Integer.reverse(0);
    public static final AccountTypeAdapter INSTANCE;
    private static long keyLowB;
    private static int decodedCount;
    private static int stringCacheSize;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        keyLowA = Long.reverse(8268037528511895308L);
        // Reversing bit 62 gives 2; method a xors its seed with 2L again, which cancels this high
        // part, so the key it builds depends only on keyLowA and a's own constant.
        keyHighA = Long.reverse(4611686018427387904L);
        // Reversing only the sign bit gives 1, so fromJson reads slot 1.
        keyIndexB = Integer.reverse(-2147483648);
        keyLowB = Long.reverse(8268037528511895308L);
        // Same values as keyLowA and keyHighA, so fromJson passes the same seed as toJson and both
        // slots decrypt under one key.
        keyHighB = Long.reverse(4611686018427387904L);
        // Bit 30 reversed lands on bit 1, giving 2 slots of decoded text.
        decodedCount = Integer.reverse(1073741824);
        // Int shift counts use only their low five bits: 108 becomes 12 and -108 becomes 20, so
        // 8192 >>> 12 is 2 and 8192 << 20 overflows to 0, giving 2 encoded slots to match
        // decodedCount.
        stringCacheSize = 8192 >>> 108 | 8192 << ~108 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[stringCacheSize];
        // Must run after both arrays exist, since it writes into encodedStrings; INSTANCE comes
        // last so no adapter exists before the table is filled.
        initStrings();
        INSTANCE = new AccountTypeAdapter();
    }

    @Override
    public Class<?> getType() {
        return AccountType.class;
    }

    @Override
    public JSONObject toJson(@Nonnull AccountType type) {
        JSONObject object = new JSONObject();
        // The key string comes from slot 0 through the linked call site; the enum value itself is
        // stored as the entry's value, leaving its JSON form to JSONObject.put.
        object.put(linkDecryptA(accountKeyIndex, keyLowA ^ keyHighA), type);
        return object;
    }

    // Named "a" because the bootstrap method looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the xor with keyHigh (2) before mixing in the fixed constant; the result is the
        // 64-bit key material.
        long key = seed ^ 2L ^ 0x662637673d51b0f5L;
        // Decrypts at most once per slot and returns the cached string afterwards; an index
        // outside 0..1 fails with ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69));
            }
            byte[] keyBytes = new byte[8];
            // Splits the key big-endian: byte 0 is bits 63..56, and for i = 1 the left shift by 8
            // followed by the unsigned shift by 56 isolates bits 55..48.
            keyBytes[0] = (byte) (int) (key >>> 56L);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (int) (key << i1 * 8 >>> 56L);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the resulting bytes as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            cipherSeed = 3524965154542304590L;
            long key = cipherSeed ^ 0x662637673d51b0f5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56L);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56L);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable as is, checked ones included, instead of wrapping it
            // in a RuntimeException.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the call site used by both linkDecrypt methods: it looks up static method a by name
     * and descriptor, and asType adapts that handle to the requested type, the (int, long) String
     * of decryptType. Lookup failures are rethrown with the site's name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountTypeAdapter.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 40, 66),
                            AccountTypeAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 40, 67) + name
                    + StringDecoder7.E("", (byte) 40, 69) + type.toString(), e);
        }
    }

    @Override
    public AccountType fromJson(@Nonnull JSONObject object) {
        // Looks the enum up under the key decrypted from slot 1, passing the same seed as toJson.
        return (AccountType) object.getEnum(AccountType.class, linkDecryptB(keyIndexB, keyLowB ^ keyHighB));
    }

    /**
     * The cast to T is erased at runtime, so the throwable is thrown unchanged while callers need
     * not declare it; the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on the first call and reuses it afterwards; if linking fails, the LinkageError
     * is cached and get rethrows it on every later call instead of retrying.
     */
    private static String linkDecryptA(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type; the cast to String supplies the
            // return type, and site has already checked that the target's type equals decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle of the static method with bootstrapType's signature; reflective
     * lookup failures are turned into the matching LinkageError by failure so they can be cached
     * like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountTypeAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must equal the target type of the site bootstrap returns, or site throws
     * WrongMethodTypeException.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as linkDecryptA but in cell 2, so fromJson's site is linked and cached on its
     * own.
     */
    private static String linkDecryptB(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One cached link result per cell: cells 0 and 2 hold the two call sites, cell 1 the bootstrap
     * handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry was stored first; a thread that lost the race
            // gets back the winner's entry, so all callers share one site per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on each access.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target has exactly the type in arguments[2]; Errors pass through, other throwables
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) arguments[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subtype that matches it, such as
         * NoSuchMethodException to NoSuchMethodError, defaulting to IncompatibleClassChangeError;
         * a LinkageError cause is returned directly, otherwise the cause or the exception itself
         * is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
