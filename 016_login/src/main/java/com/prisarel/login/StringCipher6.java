/*
 * Computes a message digest of a string and formats it through a pattern built from two strings
 * decrypted at runtime. The static initializer sizes the two string tables and fills the encrypted
 * one through initTables(). hash() then fetches each piece of the pattern through decryptLinkA or
 * decryptLinkB. Each of those lazily builds a MutableCallSite via bootstrap() and caches it in a
 * CallSiteLinker cell. The call site's target is a(), which DES-decrypts one Base64 entry with a
 * key derived from its long argument and memoizes the plaintext in decryptedCache.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class StringCipher6 {
    /**
     * Base64 ciphertexts indexed by the int argument of a(); sized to tableSize (2) and filled by
     * initTables().
     */
    private static String[] encryptedStrings;
    private static long keyBits;
    private static int shiftBits;
    private static long seedA;
    private static long seedB;
    private static int siteIndex;
    private static long seedD;
    private static int hashBits;
    private static int hashSeedA;
    /**
     * Plaintexts stored per index by a(); a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int zeroIndex;
    private static int tableSize;
    private static int cacheSize;
    private static int siteCount;
    private static long seedC;

    // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with two fixed constants before it becomes key material, so
        // the key bytes depend on the long passed through the call site.
        long l2 = l ^ 0xbL ^ 0xc48f7a1e3d395ee9L;
        if (StringCipher6.decryptedCache[n] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70));
            }
            byte[] byArray2 = new byte[8];
            // Splits the 64-bit value big-endian into eight bytes: byte 0 is bits 63–56, and for n
            // = 3 a left shift of 24 then a right shift of 56 leaves bits 39–32.
            byArray2[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray2[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            Cipher cipher2 = cipher;
            Key key = secretKeyFactory.generateSecret(new DESKeySpec(byArray2));
            // A zero-filled 8-byte IV, matching the 8-byte DES block size.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher2.init(2, key, ivParameterSpec);
            String[] stringArray = StringCipher6.decryptedCache;
            // The stored entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            String string = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
            stringArray[n] = string;
        }
        return StringCipher6.decryptedCache[n];
    }

    /**
     * Digests the platform-default bytes of the string with the named algorithm. An unknown
     * algorithm name surfaces as a RuntimeException wrapping NoSuchAlgorithmException.
     */
    public static String hash(String algorithm, String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(string.getBytes());
            byte[] byArray = messageDigest.digest();
            // The pattern is decrypted piece A, then the digest length shifted by shiftBits (1),
            // then piece B; a 32-byte digest therefore inserts 64 between the two pieces.
            String string2 = StringCipher6.decryptLinkA(siteIndex, seedA ^ seedB) + (byArray.length << shiftBits) + StringCipher6.decryptLinkB(hashSeedA, seedC ^ seedD);
            Object[] objectArray = new Object[siteCount];
            // siteCount is 1 and zeroIndex is 0, so the only format argument is the digest as a
            // BigInteger with signum hashBits (1), which makes it non-negative.
            objectArray[zeroIndex] = new BigInteger(hashBits, byArray);
            return String.format(string2, objectArray);
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new RuntimeException(noSuchAlgorithmException);
        }
    }

    static {
        // Shift counts are masked to five bits; 0 shifted either way stays 0, so siteIndex is 0.
        siteIndex = (0 >>> 117 | 0 << -117) & 0xFFFFFFFF;
        hashSeedA = Integer.reverse(Integer.MIN_VALUE);
        // 127 & 31 = 31 and -127 & 31 = 1, so MIN_VALUE >>> 31 gives 1 and MIN_VALUE << 1
        // overflows to 0; shiftBits is 1.
        shiftBits = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & 0xFFFFFFFF;
        seedA = Long.reverse(-4123068473741177361L);
        seedB = Long.reverse(-3458764513820540928L);
        seedC = Long.reverse(-4123068473741177361L);
        seedD = Long.reverse(-3458764513820540928L);
        zeroIndex = Integer.reverse(0);
        // 131072 is 2^17; shifting right by 17 gives 1 and shifting left by 15 overflows to 0, so
        // siteCount is 1.
        siteCount = 131072 >>> 49 | 131072 << -49;
        hashBits = Integer.reverse(Integer.MIN_VALUE);
        // 2^16 >>> 15 is 2 and 2^16 << 17 overflows to 0, giving cacheSize 2; tableSize is
        // Integer.reverse(2^30) = 2, so both tables hold two entries.
        cacheSize = (65536 >>> 207 | 65536 << -207) & 0xFFFFFFFF;
        tableSize = Integer.reverse(1073741824);
        // Both arrays must exist before initTables() writes into encryptedStrings, so this order
        // is required.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        StringCipher6.initTables();
    }

    // Links a call site to the decryption method, adapted to the requested type.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds the static method named by the one-byte array, with its type taken from a
            // descriptor string; asType then adapts it to the type the call site requested, and
            // any failure becomes a RuntimeException naming the requested name and type.
            MethodHandle methodHandle = lookup.findStatic(StringCipher6.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)13, 66), StringCipher6.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)13, 69) + string + StringDecoder7.F("", (byte)13, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Derives a key from keyBits the same way a() does and initializes a decrypting cipher, then
     * fills encryptedStrings. With n2 = 1 the loop runs only for i = 0, so case 0 supplies both
     * slots.
     */
    private static void initTables() {
        try {
            keyBits = -598468067942997149L;
            long l = keyBits ^ 0xc48f7a1e3d395ee9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            Cipher cipher2 = cipher;
            Key key = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher2.init(2, key, ivParameterSpec);
            int n2 = 1;
            for (int i = 0; i < n2; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)85, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)85, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)85, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)85, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)85, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)85, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any throwable, checked or not, passes through rethrow unchanged and propagates out
            // of the static initializer.
            throw StringCipher6.rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves its call site once into cell 0 of CallSiteLinker.cells, or records the LinkageError
     * if linking fails so later calls rethrow it. It then invokes the target exactly as (int,
     * long)String, matching decryptType().
     */
    private static String decryptLinkA(int n, long l) {
        CallSiteLinker callSiteLinker = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                Object object = CallSiteLinker.site(StringCipher6.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher6.decryptType());
                callSiteLinker = CallSiteLinker.keep(0, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the target's exception as it is, including checked ones.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches in cell 1 the handle for a static method typed by bootstrapType(). A reflective
     * failure is turned into the matching LinkageError by failure() and kept, so each later call
     * throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                Object object = MethodHandles.lookup().findStatic(StringCipher6.class, "", StringCipher6.bootstrapType());
                callSiteLinker = CallSiteLinker.keep(1, object, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape of bootstrap().
     */
    private static MethodType bootstrapType() {
        Class<?>[] clArray = new Class[3];
        clArray[0] = MethodHandles.Lookup.class;
        clArray[1] = String.class;
        clArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clArray);
    }

    /**
     * (int, long)String, which site() requires the call-site target's type to equal.
     */
    private static MethodType decryptType() {
        Class<?>[] clArray = new Class[2];
        clArray[0] = Integer.TYPE;
        clArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clArray);
    }

    /**
     * Same as decryptLinkA but uses its own cell 2, so the two call sites are linked and cached
     * independently.
     */
    private static String decryptLinkB(int n, long l) {
        CallSiteLinker callSiteLinker = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                Object object = CallSiteLinker.site(StringCipher6.bootstrapHandle(), MethodHandles.lookup(), "", StringCipher6.decryptType());
                callSiteLinker = CallSiteLinker.keep(2, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot of cells: two
     * call sites and the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first entry stored for a slot; a thread that loses the
            // race gets the winner's entry from the following get.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return (CallSiteLinker) cells.get(n);
        }

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        Object get() {
            // A stored error takes precedence and is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and requires a CallSite whose
         * target type equals the third argument. Errors pass through, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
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
         * Requires a handle with at least two parameters whose first is Lookup, then invokes it.
         * The result is converted to the Class in the third argument through an identity handle,
         * which throws if the value does not fit that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(objectArray);
                Class<?> clazz = (Class<?>) objectArray[2];
                return MethodHandles.identity(clazz).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField map to their Error counterparts and anything else to
         * IncompatibleClassChangeError, with the cause set to the underlying cause or to the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            String string = reflectiveOperationException.getMessage();
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(string);
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(string);
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(string);
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(string);
            }
            Throwable throwable = reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause();
            Throwable throwable2 = throwable;
            linkageError.initCause(throwable2);
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
