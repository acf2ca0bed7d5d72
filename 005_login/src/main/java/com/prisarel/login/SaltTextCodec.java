/*
 * Supplies random helpers and lazily decrypted message text. randomString draws characters from a
 * SecureRandom, while randomBelow and randomInRange use a plain Random; randomInRange gets its
 * exception messages through three call-site methods. Each call-site method links on first use
 * through CallSiteCache: bootstrapHandle resolves the bootstrap, bootstrap binds a(int, long), and
 * a decrypts a Base64 entry of encryptedStrings with a DES key derived from its long argument. It
 * then caches the text in decryptedCache under the same index. The static block must allocate both
 * arrays and fill encryptedStrings before any message is requested.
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
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SaltTextCodec {

    private static final SecureRandom secureRandom;

    private static int encryptedCount;
    private static String[] encryptedStrings;

    private static final Random random;
    /**
     * Returns 0 when n is zero (Integer.reverse(0) is 0) instead of letting Random.nextInt reject
     * it; a negative n still reaches nextInt and throws IllegalArgumentException.
     */
    public static int randomBelow(int n){return n==Integer.reverse(0)?Integer.reverse(0):random.nextInt(n);}
    private static long passwordKey;
    private static String[] decryptedCache;
    private static int cacheSize;

    static {
        // Integer.reverse of 0xC0000000 is 3, so decryptedCache covers indices 0 to 2, the same
        // range as encryptedStrings.
        cacheSize = Integer.reverse(-1073741824);
        // This rotates 0x03000000 right by 24 bits (248 mod 32), giving 3; the left shift by 8
        // overflows to 0, and the mask ~0 changes nothing.
        encryptedCount = (50331648>>> 248| 50331648<< -248)&~ 0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, since it writes into encryptedStrings; random and
        // secureRandom are assigned afterwards, so it cannot use them.
        initEncryptedStrings();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    private static void initEncryptedStrings() {
        try {
            passwordKey = -841824939234294679L;
            // Key bytes come from the XORed long in big-endian order: the top byte first, then
            // each later byte by shifting it to the top and back down by 56.
            long passwordKey2 = passwordKey ^ 0x2102452636129532L;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            int index = (int)(passwordKey2 >>> 56);
            keyBytes[0] = (byte)index;
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte)(int)(passwordKey2 << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            decoder.init(2, secretKey, iv);
            for (int i = 0, n = (4 >>> 2| 4<< -2)&~ 0; i < n; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("" , (byte)59, 66);
                        encryptedStrings[1] = StringDecoder7.F("" , (byte)59, 70);
                        encryptedStrings[2] = StringDecoder7.D("" , (byte)59, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("" , (byte)59, 70);
                        encryptedStrings[1] = StringDecoder7.B("" , (byte)59, 66);
                        encryptedStrings[2] = StringDecoder7.D("" , (byte)59, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("" , (byte)59, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("" , (byte)59, 66);
                        break;
                }
            }
        } catch (Throwable ex) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow, so class initialization fails.
            throw rethrow(ex);
        }
    }

    public static String randomStringFrom(String type, int length) {
        return randomString(type.toCharArray(), length);
    }

    public static String randomStringOf(KeyTextTable type, int length) {
        return randomString(type.chars, length);
    }

    /**
     * Gives an empty string for length zero or less; an empty chars array with a positive length
     * makes nextInt(0) throw IllegalArgumentException. Characters may repeat.
     */
    public static String randomString(char[] chars, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars[secureRandom.nextInt(chars.length)]);
        }
        return builder.toString();
    }

    private static long seedA = Long.reverse(-135099528989865425L);

    /**
     * mismatchValue and zeroValue are 0, seedB is Integer.reverse(0x80000000) = 1, and
     * fitWithAffix rotates 256 right by 7 (231 mod 32) to 2. These three become the cache indices
     * that the message calls pass to a.
     */
    private static int mismatchValue = (0 >>> 77 | 0<< -77)&~ 0;
    private static int zeroValue = Integer.reverse(0);

    private static long seedC = Long.reverse(-135099528989865425L);
    private static int seedB = Integer.reverse(-2147483648);
    private static int fitWithAffix = (256 >>> 231| 256<< -231)&~ 0;
    private static long rangeSeed = Long.reverse(-7629089308934370769L);
    private static long rangeKey = Long.reverse(7493989779944505344L);
    private static int startIndex = Integer.reverse(0);

    /**
     * Returns a value from lo inclusive to hi exclusive, after rejecting equal bounds, a negative
     * lo or a hi of zero or less. Reversed bounds are swapped: randomInRange(5, 2) becomes lo 2,
     * hi 5 and returns 2 + randomBelow(3), so 2, 3 or 4.
     */
    public static int randomInRange(int lo, int hi) {
        if (lo == hi)
            throw new IllegalArgumentException(callSiteDecrypt0(mismatchValue, seedA));
        if (lo < zeroValue)
            throw new IllegalArgumentException(callSiteDecrypt1(seedB, seedC));
        if (hi <= zeroValue)
            throw new IllegalArgumentException(callSiteDecrypt2(fitWithAffix, (rangeSeed ^ rangeKey)));
        // Both bounds are nonnegative and unequal here, so after the swap hi - lo is positive and
        // cannot overflow.
        if (lo > hi) {
            int k = hi;
            hi = lo;
            lo = k;
        }
        return lo + randomBelow(hi - lo);
    }

    public static Random getRandom() {
        return random;
    }

    // Bootstrap for the call sites below; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SaltTextCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 99, 70),
                            SaltTextCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 99, 66) + name
                    + StringDecoder7.B("", (byte) 99, 66) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap.
    private static String a(int i, long k) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn k back into the key material, so the DES key, and whether decryption
        // succeeds, depend on the caller's k.
        long passwordKey2 = k ^ 0x16L;
        passwordKey2 = passwordKey2 ^ 0x2102452636129532L;
        // Only a cache miss decrypts; later calls with the same i return the stored String, even
        // when a different k is passed.
        if (decryptedCache[i] == null) {
            Cipher decoder;
            SecretKeyFactory secretKeyFactory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {throw new RuntimeException(StringDecoder7.A("" , (byte)83, 65));}
            byte[] keyBytes = new byte[8];
            int index = (int)(passwordKey2 >>> 56);keyBytes[0] = (byte)index;
            for (int j = 1; j < 8; j++)
                keyBytes[j] = (byte)(int)(passwordKey2 << j * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
            decoder.init(2, secretKey, iv);
            // The entry is Base64-decoded before decryption, and the plaintext is read as UTF-8; a
            // null entry makes the Base64 decoder throw NullPointerException.
            String decrypted = new String(decoder.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
            decryptedCache[i] = decrypted;
        }
        return decryptedCache[i];
    }

    /**
     * Erasure makes the cast to T unchecked, so checked exceptions pass through callers that do
     * not declare them; the RuntimeException return type lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    /**
     * Cell 0 holds this site. The first call links it through site with the name "" and the (int,
     * long) to String type, and site checks that the result is a CallSite of exactly that type.
     * keep stores it with compareAndSet, so in a race the first stored result wins and both
     * threads use it. Any throwable from the target is rethrown unchanged through pass.
     */
    private static String callSiteDecrypt0(int p0, long p1) { CallSiteCache linked = CallSiteCache.cells.get(0); if (linked == null) { try { linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(0, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    /**
     * Cell 1 caches the bootstrap handle. failure turns a ReflectiveOperationException into the
     * matching LinkageError, such as NoSuchMethodError for NoSuchMethodException, and that error
     * is stored, so every later call throws it again.
     */
    private static MethodHandle bootstrapHandle() { CallSiteCache linked = CallSiteCache.cells.get(1); if (linked == null) { try { linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SaltTextCodec.class, "", bootstrapType()), null); } catch (ReflectiveOperationException error) { linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); } catch (LinkageError error) { linked = CallSiteCache.keep(1, null, error); } } return (MethodHandle) linked.get(); }

    /**
     * Matches the bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() { Class<?>[] p = new Class<?>[3]; p[0] = MethodHandles.Lookup.class; p[1] = String.class; p[2] = MethodType.class; return MethodType.methodType(Object.class, p); }

    /**
     * Must equal a's signature exactly, because invokeExact fails on any mismatch in parameter or
     * return types.
     */
    private static MethodType decryptType() { Class<?>[] p = new Class<?>[2]; p[0] = int.class; p[1] = long.class; return MethodType.methodType(String.class, p); }

    /**
     * Same scheme as callSiteDecrypt0, using cell 2.
     */
    private static String callSiteDecrypt1(int p0, long p1) { CallSiteCache linked = CallSiteCache.cells.get(2); if (linked == null) { try { linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(2, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    /**
     * Same scheme again, using cell 3, the last slot of the four-cell array.
     */
    private static String callSiteDecrypt2(int p0, long p1) { CallSiteCache linked = CallSiteCache.cells.get(3); if (linked == null) { try { linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(3, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    // Lazily linked call sites; a failed link is kept and rethrown on each use.
    private static final class CallSiteCache { static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4); final Object value; final LinkageError error; CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteCache keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteCache(value, error)); return cells.get(cell); } Object get() { if (error != null) throw error; return value; } static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } } static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } } static LinkageError failure(ReflectiveOperationException thrown) { if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause(); LinkageError error = new IncompatibleClassChangeError(thrown.getMessage()); if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage()); if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage()); if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage()); error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; } static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; } }
}
