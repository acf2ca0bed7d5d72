/*
 * Converts SpawnType values to and from a JSONObject holding one entry. The entry's key is fetched
 * at call time: serialize and fromJson go through a call site that is built on first use and
 * targets the static method a. That method decrypts a Base64 DES string from encryptedStrings and
 * caches the result by index. The static initializer sizes the arrays, and initStrings fills the
 * ciphertext, before INSTANCE is created. Linkage caches the two call sites and the bootstrap
 * handle, whether each was built or failed.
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

public class SpawnTypeSerializer
        implements JsonAdapter<SpawnType> {

    /**
     * Assigned last in the static block, so the string tables are ready before the instance can be
     * reached.
     */
    public static final SpawnTypeSerializer INSTANCE;
    private static int typeKey = Integer.reverse(0);
    /**
     * Plaintext cache indexed like encryptedStrings; a fills each slot on its first request.
     */
    private static String[] decryptedStrings;
    private static long seed;
    private static String[] encryptedStrings;
    private static long nameSaltA;
    private static int nameKey;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long typeSalt;
    /**
     * All ones, so typeKey & typeMask leaves typeKey unchanged at 0.
     */
    private static int typeMask = Integer.reverse(-1);
    private static long nameSaltB;

    static {
        typeSalt = Long.reverse(-7697705082391711922L);
        // Rotates 8192 right by 13 (205 mod 32): 8192 >>> 13 is 1, and the left shift by 19
        // overflows to 0, so nameKey is 1.
        nameKey = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
        nameSaltA = Long.reverse(-9138856963150270642L);
        nameSaltB = Long.reverse(1441151880758558720L);
        // Both counts come to 2: 1 << 30 bit-reversed is 2, and 2^28 rotated right by 27 (91 mod
        // 32) is 2.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = (268435456 >>> 91 | 268435456 << ~91 + 1) & ~0;
        // The arrays must exist before initStrings writes into them.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        INSTANCE = new SpawnTypeSerializer();
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    @Override
    public JSONObject serialize(@Nonnull SpawnType object) {
        JSONObject jsonObject = new JSONObject();
        // Index 0 picks the first string slot, and typeSalt is the key material passed to a.
        String string = typeKeySite(typeKey & typeMask, typeSalt);
        jsonObject.put(string, object);
        return jsonObject;
    }

    @Override
    public SpawnType fromJson(@Nonnull JSONObject object) {
        // Index 1 picks the second slot, with its key material formed by XOR of the two salts.
        String string = nameKeySite(nameKey, nameSaltA ^ nameSaltB);
        return object.getEnum(SpawnType.class, string);
    }

    private static String nameKeySite(int n, long l) {
        String string;
        // Cell 2 holds this site; the first caller builds it, and keep makes racing callers share
        // one Linkage.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(SpawnTypeSerializer.bootstrapHandle(), MethodHandles.lookup(), "", SpawnTypeSerializer.decryptType()), null);
            }
            catch (LinkageError e) {
                // The failure is cached too, so every later call rethrows the same error through
                // get instead of relinking.
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape, which site checks against
            // decryptType before the site is stored.
            string = (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, including checked exceptions raised
            // inside a.
            throw Linkage.pass(throwable);
        }
        return string;
    }

    private static String typeKeySite(int n, long l) {
        String string;
        // Same scheme as nameKeySite, but it caches the site in cell 0.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(SpawnTypeSerializer.bootstrapHandle(), MethodHandles.lookup(), "", SpawnTypeSerializer.decryptType()), null);
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            string = (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
        return string;
    }

    // Looked up by the name "a" from the bootstrap method.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's salt with fixed constants to produce the 64-bit DES key material.
        l = l ^ 0x28L ^ 0x5F287982445EF5F4L;
        // Decrypts only the first time each index is requested; later calls return the cached
        // string.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)30, 67));
            }
            // Splits the long into big-endian bytes: byte i is (l << 8i) >>> 56, so i = 1 gives
            // the second-highest byte.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DES in CBC form needs the 8-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Builds a MutableCallSite whose target is the static method a, adapted with asType to the
     * requested type so that site's type check passes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SpawnTypeSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)31, 65), SpawnTypeSerializer.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The message carries the requested name and type, with the lookup failure as the
            // cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)31, 70) + string + StringDecoder7.A("", (byte)31, 65) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            seed = 8283608731581822081L;
            // Derives the key bytes the same way a does, but from the fixed seed.
            long l = seed ^ 0x5F287982445EF5F4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop body runs once with i = 0, so case 0 fills both slots 0 and 1.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)64, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)64, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)64, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)64, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)64, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)64, 65);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure escapes the static initializer unchecked and leaves the class unusable.
            throw SpawnTypeSerializer.rethrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables escape undeclared;
     * the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Matches the (int,long)String signature of a and of both key-site helpers.
     */
    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Caches a handle to the bootstrap method in cell 1; failure converts reflective exceptions to
     * LinkageError before caching them.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(SpawnTypeSerializer.class, "", SpawnTypeSerializer.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                linkage = Linkage.keep(1, null, Linkage.failure(exception));
            }
            catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        methodHandle = (MethodHandle)linkage.get();
        return methodHandle;
    }

    /**
     * Matches bootstrap's (Lookup,String,MethodType)Object signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Write-once result of a link step, holding either a value or the LinkageError to rethrow,
     * kept in one cell of cells.
     */
    private static final class Linkage {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<Linkage> cells;

        static {
            // Cell 0 holds the type-key site, cell 1 the bootstrap handle and cell 2 the name-key
            // site.
            cells = new AtomicReferenceArray<>(3);
        }

        /**
         * The first writer wins through compareAndSet, so the Linkage returned may be another
         * thread's rather than the one built here.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return Linkage.cells.get(n);
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments((Object[])objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that type; Errors pass through, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments((Object[])objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is, otherwise IllegalAccess, NoSuchMethod or NoSuchField map to their Error
         * forms, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when present, otherwise the exception itself; a
            // NoSuchMethodException without a cause becomes a NoSuchMethodError caused by that
            // exception.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }
    }
}
