/*
 * Converts SpawnType values to and from a JSONObject: toJson puts the enum under one key, and
 * fromJson reads it back with getEnum under a key. Neither key is a literal. Each is fetched
 * through decodeString or decodeEnumString, which link a MutableCallSite once through
 * bootstrapHandle and bootstrap, then call the static method a. That method DES-decrypts a Base64
 * entry of encodedStrings and caches the text in decodedStrings. The static initializer must size
 * both arrays and fill encodedStrings through initStrings before any lookup, and CallSiteCache
 * keeps one linked result or linkage error per slot so linking happens once.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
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

public class SpawnTypeCodec implements JsonAdapter<SpawnType> {
    /**
     * Half of the key for toJson's lookup: a receives stringKey ^ stringKeyA and derives the DES
     * key bytes from it.
     */
    private static long stringKey = Long.reverse(2029097362361876629L);
    /**
     * Shifting 0 by any distance gives 0, so toJson reads string index 0.
     */
    private static int stringIndex = 0 >>> 138 | 0 << -138;
    private static long desKey;
    /**
     * Base64 ciphertexts, indexed like decodedStrings.
     */
    private static String[] encodedStrings;
    /**
     * Plaintext cache; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Built last in the static initializer, after the string tables exist.
     */
    public static final SpawnTypeCodec INSTANCE;
    private static long stringKeyA = Long.reverse(4467570830351532032L);
    /**
     * A right rotation of 2^23 by 23 (151 & 31), so this is 1, the index used by fromJson.
     */
    private static int enumIndex = (8388608 >>> 151 | 8388608 << -151) & ~0;
    private static long enumKey = Long.reverse(2461442926589444245L);
    /**
     * A right rotation of 2^19 by 18 (50 & 31), so this is 2.
     */
    private static int decodedCount = (524288 >>> 50 | 524288 << -50) & ~0;
    /**
     * Reversing the single bit 30 leaves bit 1, so this is 2.
     */
    private static int encodedCount = Integer.reverse(1073741824);

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    @Override
    public JSONObject toJson(@Nonnull SpawnType spawnType) {
        JSONObject jsonObject = new JSONObject();
        // Decodes string 0 with the combined key and stores the enum under that text.
        jsonObject.put(SpawnTypeCodec.decodeString(SpawnTypeCodec.stringIndex, SpawnTypeCodec.stringKey ^ SpawnTypeCodec.stringKeyA), spawnType);
        return jsonObject;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int n3, long l2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x7C and a fixed mask before it becomes the DES key, so
        // the same index decrypts only with the matching key.
        long l3 = l2 ^ 0x7CL;
        l3 ^= 0x4952FCD6A01DAE2DL;
        // Only the first request for an index decrypts; later calls return the cached text.
        if (decodedStrings[n3] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to obtain the cipher or key factory is rethrown unchecked.
                throw new RuntimeException(StringDecoder7.B("", (byte)91, 66));
            }
            // Packs l3 big-endian: byte 0 is the top 8 bits, and byte n4 is l3 shifted left n4*8
            // with the top 8 bits kept, so byte 7 is the lowest.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l3 >>> 56);
            int n4 = 1;
            while (n4 < 8) {
                byArray[n4] = (byte)(l3 << n4 * 8 >>> 56);
                ++n4;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads it as UTF-8 and caches it before
            // returning.
            SpawnTypeCodec.decodedStrings[n3] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n3])), StandardCharsets.UTF_8);
            return decodedStrings[n3];
        }
        return decodedStrings[n3];
    }

    static {
        // Both tables hold 2 entries and must exist before initStrings writes indices 0 and 1.
        decodedStrings = new String[SpawnTypeCodec.decodedCount];
        encodedStrings = new String[SpawnTypeCodec.encodedCount];
        SpawnTypeCodec.initStrings();
        INSTANCE = new SpawnTypeCodec();
    }

    @Override
    public SpawnType fromJson(@Nonnull JSONObject jsonObject) {
        // Looks the enum up under string 1; unlike toJson, enumKey is passed without a second XOR.
        return jsonObject.getEnum(SpawnType.class, SpawnTypeCodec.decodeEnumString(SpawnTypeCodec.enumIndex, SpawnTypeCodec.enumKey));
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it with asType to
            // the type the caller requested and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SpawnTypeCodec.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)98, 67), SpawnTypeCodec.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte)98, 67) + methodName + StringDecoder7.B("", (byte)98, 66) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        SpawnTypeCodec.desKey = -6268797001531190216L;
        // Same fixed mask as in a, applied to the stored key.
        long l2 = desKey ^ 0x4952FCD6A01DAE2DL;
        // n3 is 1, so the loop runs once with i2 = 0, which fills encodedStrings entries 0 and 1.
        int n3 = 1;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n4 = 1;
            while (n4 < 8) {
                byArray[n4] = (byte)(l2 << n4 * 8 >>> 56);
                ++n4;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            for (int i2 = 0; i2 < n3; ++i2) {
                switch (i2) {
                    case 0: {
                        SpawnTypeCodec.encodedStrings[0] = StringDecoder7.C("", (byte)13, 67);
                        SpawnTypeCodec.encodedStrings[1] = StringDecoder7.E("", (byte)13, 69);
                        break;
                    }
                    case 1: {
                        SpawnTypeCodec.encodedStrings[0] = StringDecoder7.C("", (byte)13, 67);
                        SpawnTypeCodec.encodedStrings[1] = StringDecoder7.E("", (byte)13, 69);
                        break;
                    }
                    case 2: {
                        SpawnTypeCodec.encodedStrings[0] = StringDecoder7.E("", (byte)13, 69);
                        break;
                    }
                    case 4: {
                        SpawnTypeCodec.encodedStrings[0] = StringDecoder7.C("", (byte)13, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows whatever the setup threw, checked or not, without wrapping it.
            throw SpawnTypeCodec.rethrow(throwable);
        }
    }

    /**
     * At the call site T5 is inferred as an unchecked type, so a checked throwable escapes
     * undeclared; the RuntimeException return type only lets callers write throw.
     */
    private static <T5 extends Throwable> RuntimeException rethrow(Throwable throwable) throws T5 {
        throw (T5) throwable;
    }

    /**
     * Uses cache slot 0. The first call links the call site through CallSiteCache.indy; a
     * LinkageError is cached too, so every later call rethrows that same error.
     */
    private static String decodeString(int index, long key) {
        CallSiteCache cached = CallSiteCache.cache.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(0, CallSiteCache.indy(SpawnTypeCodec.bootstrapHandle(), MethodHandles.lookup(), "", SpawnTypeCodec.getString()), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which indy has already checked
            // against the target type.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses slot 1 and is shared by both lookups, so the bootstrap method is resolved once;
     * reflective failures become LinkageErrors through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cache.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(1, MethodHandles.lookup().findStatic(SpawnTypeCodec.class, "", SpawnTypeCodec.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cached = CallSiteCache.store(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.store(1, null, linkageError);
            }
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType getString() {
        // Matches the signature of a: (int, long) returning String.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same pattern as decodeString, but cached in slot 2 so this call site is linked separately.
     */
    private static String decodeEnumString(int n3, long l2) {
        CallSiteCache cached = CallSiteCache.cache.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.store(2, CallSiteCache.indy(SpawnTypeCodec.bootstrapHandle(), MethodHandles.lookup(), "", SpawnTypeCodec.getString()), null);
            }
            catch (LinkageError linkageError) {
                cached = CallSiteCache.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(n3, l2);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds a linked value or the linkage error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Slot 0 holds decodeString's call site, slot 1 the bootstrap handle and slot 2
         * decodeEnumString's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache store(int index, Object object, LinkageError linkageError) {
            // compareAndSet installs an entry only into an empty slot; reading the slot back
            // returns whichever entry won, so racing first calls all share one result.
            cache.compareAndSet(index, null, new CallSiteCache(object, linkageError));
            return cache.get(index);
        }

        /**
         * A cached error is thrown again on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle and accepts only a CallSite whose target type equals
         * objectArray[2], the requested MethodType. Errors pass through unchanged and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object indy(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a handle with at least two parameters whose first is a Lookup.
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Treats objectArray[2] as a Class and runs the bootstrap result through an
                // identity handle of that class, which casts it to that type.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception. If the cause is already a LinkageError, it is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveException) {
            if (reflectiveException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveException.getMessage());
            if (reflectiveException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveException.getMessage());
            }
            linkageError.initCause(reflectiveException.getCause() == null ? reflectiveException : reflectiveException.getCause());
            return linkageError;
        }

        /**
         * Same undeclared rethrow trick as rethrow, used to pass on failures from invokeExact.
         */
        static <T6 extends Throwable> RuntimeException pass(Throwable throwable) throws T6 {
            throw (T6) throwable;
        }
    }
}
