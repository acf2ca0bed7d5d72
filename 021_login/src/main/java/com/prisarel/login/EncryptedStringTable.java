/*
 * Builds a string from a known name placed between a prefix and a suffix, each produced at run
 * time by decrypting Base64 text from a two-slot table. The static block sizes the tables and
 * fills the encoded slots before anything can be read. toString fetches each piece through a
 * lazily linked method handle call site that targets a(int, long), which decrypts by index and
 * caches the result. CallSiteCache stores each linking result, success or failure, once per slot,
 * so every later call reuses it.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class EncryptedStringTable extends NamedEntry {

    private static long cipherKey;
    private static long suffixKey;
    public static final int FLAG;
    private static int suffixIndex;
    private static int cipherCacheLimit;
    private static String[] encodedStrings;
    private static int encodedCount;
    /**
     * Passed in through the Lombok-generated constructor and read by toString between the prefix
     * and the suffix.
     */
    @Getter
    private final String knownName;
    private static int reversedMinimum;
    private static String[] decodedCache;
    private static long prefixKey;
    /**
     * Shifting zero always gives 0, so the prefix is read from table slot 0.
     */
    private static int prefixIndex = 0 >>> 237 | 0 << -237;

    @Override
    public String toString() {
        // The prefix and suffix use the same key but indexes 0 and 1, so they come from separate
        // table and cache slots.
        return dynamicCall0(prefixIndex, prefixKey) + getKnownName() + dynamicCall1(suffixIndex, suffixKey);
    }

    static {
        prefixKey = Long.reverse(1895642712431255632L);
        // 45 reduces to a shift of 13 and -45 to 19, so 8192 (2^13) >>> 13 is 1 and 8192 << 19
        // overflows to 0, giving index 1.
        suffixIndex = (8192 >>> 45 | 8192 << ~45 + 1) & ~0;
        suffixKey = Long.reverse(1895642712431255632L);
        // Int shifts use only the low five bits of the count; 96 and -96 both reduce to 0, so this
        // is 2.
        cipherCacheLimit = 2 >>> 96 | 2 << -96;
        // 246 reduces to 22 and -246 to 10: 2^23 >>> 22 is 2 and 2^23 << 10 overflows to 0, so the
        // table has 2 entries, the same as the cache.
        encodedCount = (8388608 >>> 246 | 8388608 << -246) & ~0;
        // Reversing the bits of the lone sign bit yields 1.
        reversedMinimum = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must exist before initEncodedStrings writes into encodedStrings.
        decodedCache = new String[cipherCacheLimit];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        FLAG = reversedMinimum;
    }

    // Looked up by the name "a" from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long $decryptedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The caller's key is XORed with two fixed constants to get the key actually used.
        long decryptedKey = $decryptedKey ^ 0x4eL ^ 0x1192144d7ed902c7L;
        String decrypt = decodedCache[index];
        // A null slot means the entry is not decrypted yet; later calls for the same index return
        // the cached string without touching the cipher.
        if (decrypt == null) {
            final Cipher alg;
            final SecretKeyFactory keyFactory;

            try {
                alg = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 79, 66));
            }

            // Splits the 64-bit key into 8 big-endian bytes: shifting left by rounds*8 and then
            // right by 56 isolates one byte, so 0x0102030405060708 gives bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (decryptedKey >>> 56);
            for (int rounds = 1; rounds < 8; ++rounds) {
                keyBytes[rounds] = (byte) (int) (decryptedKey << rounds * 8 >>> 56);
            }

            Cipher cipher = alg;
            // The cipher is initialised afresh on each cache miss; key, padding and block errors
            // from here and from doFinal propagate as the checked exceptions this method declares.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String cipherText = encodedStrings[index];
            // The table entry is Base64 text, and the decrypted bytes are read as UTF-8.
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
            decrypt = decrypted;

            decodedCache[index] = decrypt;
            return decrypt;
        } else {
            return decrypt;
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 722724364637008406L;
            // Derives the key the same way a does, by XOR with the same constant, and then splits
            // it into big-endian bytes.
            long complementedBits = cipherKey ^ 0x1192144d7ed902c7L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (complementedBits >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (int) (complementedBits << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, only case 0 runs, and it fills both table slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 105, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping, so class initialization fails with
            // that cause.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown unchanged while the compiler treats it
     * as unchecked; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds one linking result per slot, either a value or the LinkageError it failed with. Slot 0
     * caches the call site for dynamicCall0, slot 1 caches the bootstrap handle, and slot 2 caches
     * the call site for dynamicCall1.
     */
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> slots =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when threads race the first result wins
         * and every caller gets that stored entry back.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            slots.compareAndSet(slot, null, new CallSiteCache(value, error));
            return slots.get(slot);
        }

        Object get() {
            // A cached failure is rethrown on each use rather than retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the name and the expected type; linking fails unless the result is
         * a CallSite whose target has exactly that type.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap's result to
                // that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the reflective exception is mapped
            // to the matching error, with IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the underlying cause, or the exception itself when it has none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Works like rethrow and is used for throwables raised by invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String nth, java.lang.invoke.MethodType type) {
        try {
            // Resolves the static method a with a descriptor built from an encoded string, using
            // this class's loader for the parameter types.
            MethodHandle virtualMh = lookup.findStatic(EncryptedStringTable.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 119, 65), EncryptedStringTable.class.getClassLoader()));
            // asType adapts the handle to the requested call type, and a MutableCallSite allows
            // its target to be replaced later.
            return new MutableCallSite(virtualMh.asType(type));
        } catch (Exception ex) {
            // The failure message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69) + nth + StringDecoder7.E("", (byte) 119, 69) + type.toString(), ex);
        }
    }

    // Resolves a string through a lazily linked call site bound to a(int, long).
    private static String dynamicCall0(int hlp, long i) {
        // Links slot 0 on first use; a linking error is stored too, so later calls fail the same
        // way.
        CallSiteCache frameworkName3;
        int dynamicSlot = 0;

        frameworkName3 = CallSiteCache.slots.get(dynamicSlot);
        if (frameworkName3 == null) {
            try {
                frameworkName3 = CallSiteCache.keep(0,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()), null);
            } catch (LinkageError e) {
                frameworkName3 = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // primitive arguments supply; site has already checked that the target has that type.
            return (String) ((CallSite) frameworkName3.get()).getTarget().invokeExact(hlp, i);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Finds, once, the static method of this class with the signature (Lookup, String,
     * MethodType)Object; reflective failures are turned into LinkageErrors and cached in slot 1.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache bootstrapMh;
        int index = 1;

        bootstrapMh = CallSiteCache.slots.get(index);
        if (bootstrapMh == null) {
            try {
                bootstrapMh = CallSiteCache.keep(1,
                    MethodHandles.lookup().findStatic(
                        EncryptedStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                bootstrapMh = CallSiteCache.keep(index, null, CallSiteCache.failure(ex));
            } catch (LinkageError e) {
                bootstrapMh = CallSiteCache.keep(index, null, e);
            }
        }

        return (MethodHandle) bootstrapMh.get();
    }

    private static MethodType bootstrapType() {
        // The signature that the lookup in bootstrapHandle searches for.
        return MethodType.methodType(java.lang.Object.class, new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
    }

    private static MethodType callType() {
        // This call type is compared against the target in site and is required by invokeExact.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Works like dynamicCall0 but uses slot 2, so the suffix call has its own call site bound to
     * the same target.
     */
    private static String dynamicCall1(int ref, long thrd) {
        CallSiteCache frameworkName;
        int dynamicSlot = 2;

        frameworkName = CallSiteCache.slots.get(dynamicSlot);
        if (frameworkName == null) {
            try {
                frameworkName = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callType()),
                    null);
            } catch (LinkageError e) {
                frameworkName = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) frameworkName.get()).getTarget().invokeExact(ref, thrd);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
