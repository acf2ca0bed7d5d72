/*
 * Holds an immutable world position (world name, x, y and z as doubles, yaw and pitch as floats)
 * behind the Location getters, and builds its toString text from seven fixed fragments stored as
 * Base64 ciphertext. The static initializer must run first: it sizes both string arrays to seven
 * and fills the ciphertext. toString calls decryptPart0 to decryptPart6, and each links a call
 * site once through bootstrap and CallSiteLinkage, then invokes the target with an index and a
 * seed. That target decrypts the fragment with an 8-byte DESKeySpec key built from the seed, then
 * caches the plain text so each index is decrypted once. Link results and link failures are cached
 * in an atomic array, so a failure is rethrown on later calls rather than retried.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances are immutable: the constructor applies no validation or null check, and each getter
 * returns the value passed to it.
 */
public class WorldLocation implements Location {
    private final String worldName;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    /**
     * Base64 ciphertext, one slot per fragment index, filled by initEncryptedStrings during static
     * initialization. a reads it by the same index.
     */
    private static String[] encryptedStrings;
    /**
     * Plain-text cache parallel to encryptedStrings; a null slot means that fragment has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long cipherKeySeed;
    /**
     * Each partN group supplies the index and seed that toString passes to decryptPartN, and where
     * there are two keys they are XORed into one seed. Integer.reverse(0) is 0, so fragment 0
     * comes from slot 0.
     */
    private static int part0Index = Integer.reverse(0);
    private static long part0KeyA;
    private static long part0KeyB;
    private static int part1Index;
    private static long part1Key;
    private static int part2Index;
    private static long part2KeyA;
    private static long part2KeyB;
    private static int part3Index;
    private static long part3KeyA;
    private static long part3KeyB;
    private static int part4Index;
    private static long part4KeyA;
    private static long part4KeyB;
    private static int part5Index;
    private static int part5Mask;
    private static long part5Key;
    private static int part6Index;
    private static long part6Key;
    /**
     * Both counts evaluate to 7, since Integer.reverse moves the three top set bits of 0xE0000000
     * to the bottom three, so the arrays cover indices 0 through 6.
     */
    private static int decryptedCount;
    private static int encryptedCount;

    // Decrypts the string at the given index on first use and caches it; looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two constants to form the 64-bit key material, so the
        // same index and seed always give the same key.
        long k = seed ^ 0x14L ^ 0x3f4483be60d7361eL;
        // Only the first call for an index sets up a cipher and decrypts; later calls return the
        // cached String directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either engine becomes a RuntimeException whose message comes
                // from StringDecoder7.C.
                throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67));
            }
            // Splits k into eight bytes, most significant first: shifting left by i*8 and then
            // unsigned right by 56 isolates byte i, so k = 0x0102030405060708 yields 01, 02, ...,
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            DESKeySpec dks = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(dks);
            // The IV is eight zero bytes, the same initialization initEncryptedStrings uses.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The stored text is Base64-decoded before decryption. Malformed Base64 throws
            // IllegalArgumentException and bad padding throws BadPaddingException, and both reach
            // the caller.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public WorldLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    // Bootstrap that binds each call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class whose name comes from a one-byte array and whose
        // type is parsed from the descriptor StringDecoder7.D returns. It then adapts the method
        // with asType to the type the call site requests, and wraps it in a MutableCallSite so
        // CallSiteLinkage.site can check the target type.
        try {
            return new MutableCallSite(lookup.findStatic(WorldLocation.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 64, 68),
                            WorldLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68) + name
                    + StringDecoder7.A("", (byte) 64, 65) + type.toString(), e);
        }
    }

    @Override
    public String getWorldName() {
        return this.worldName;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public double getZ() {
        return this.z;
    }

    @Override
    public float getYaw() {
        return this.yaw;
    }

    @Override
    public float getPitch() {
        return this.pitch;
    }

    static {
        // Each key constant is stored bit-reversed and restored with Long.reverse. The pairs for
        // parts 0, 2, 3 and 4 use the same two constants, so they produce the same XORed seed.
        part0KeyA = Long.reverse(3371733367164712772L);
        part0KeyB = Long.reverse(2882303761517117440L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving index 1; the next index
        // comes from bit 30 in the same way, giving 2.
        part1Index = Integer.reverse(Integer.MIN_VALUE);
        part1Key = Long.reverse(489429605647595332L);
        part2Index = Integer.reverse(1073741824);
        part2KeyA = Long.reverse(3371733367164712772L);
        part2KeyB = Long.reverse(2882303761517117440L);
        // Java masks int shift distances to five bits, so 12 >>> 34 is 12 >>> 2 = 3, and 12 << -34
        // is 12 << 30, whose set bits overflow away; the index is 3.
        part3Index = (12 >>> 34 | 12 << -34) & ~0;
        part3KeyA = Long.reverse(3371733367164712772L);
        part3KeyB = Long.reverse(2882303761517117440L);
        // 205 masks to 13 and -205 masks to 19, so 32768 >>> 13 = 4 while 32768 << 19 overflows to
        // 0, giving index 4.
        part4Index = 32768 >>> 205 | 32768 << -205;
        part4KeyA = Long.reverse(3371733367164712772L);
        part4KeyB = Long.reverse(2882303761517117440L);
        // 40 >>> 3 = 5 and 40 << 29 loses every set bit, giving index 5. Rotating -1 leaves all
        // bits set, so ANDing with the mask in toString changes nothing.
        part5Index = (40 >>> 3 | 40 << -3) & ~0;
        part5Mask = (-1 >>> 11 | -1 << -11) & ~0;
        part5Key = Long.reverse(489429605647595332L);
        // ~14 + 1 is -14, a left shift of 18: 98304 >>> 14 = 6 and 98304 << 18 overflows to 0,
        // giving index 6.
        part6Index = (98304 >>> 14 | 98304 << ~14 + 1) & ~0;
        part6Key = Long.reverse(489429605647595332L);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings, and all
        // of this completes before any toString call can reach a.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @Override
    public String toString() {
        // Interleaves fragments 0 through 6 with the world name, then x, y, z, yaw and pitch, each
        // formatted by string concatenation's default double or float conversion. The first call
        // for each fragment links its call site and decrypts it; later calls reuse both caches.
        return decryptPart0(part0Index, part0KeyA ^ part0KeyB) + this.getWorldName() + decryptPart1(part1Index, part1Key) + this.getX() + decryptPart2(part2Index, part2KeyA ^ part2KeyB) + this.getY() + decryptPart3(part3Index, part3KeyA ^ part3KeyB) + this.getZ() + decryptPart4(part4Index, part4KeyA ^ part4KeyB) + this.getYaw() + decryptPart5(part5Index & part5Mask, part5Key) + this.getPitch() + decryptPart6(part6Index, part6Key);
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is XORed with the same constant a uses, without a's extra 0x14, and turned
            // into key bytes in the same most-significant-first order.
            cipherKeySeed = 2516655501512758132L;
            long combinedSeed = cipherKeySeed ^ 0x3f4483be60d7361eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (combinedSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                seedBytes[i] = (byte) (combinedSeed << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(seedBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);

            // With length 1 the loop body runs once, for i = 0, and that case fills all seven
            // slots.
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        // Every slot receives the result of a StringDecoder7 call with the same
                        // byte argument, and a later Base64-decodes it.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 34, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 34, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 34, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 34, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 34, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 34, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, checked or not, leaves the static initializer unwrapped here. The JVM
            // then reports it as a class initialization failure, and the class cannot be used.
            throw rethrow(e);
        }
    }

    /**
     * The cast to the inferred type parameter is unchecked, so a checked exception is thrown
     * without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(e); nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptPart0(int index, long seed) {
        // Cell 0 caches the linked call site for fragment 0. On first use, the bootstrap handle is
        // invoked with a lookup, a name and the (int, long) to String type, and the resulting
        // CallSite is stored; if threads race, the first stored result is used.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                // A link failure is stored, so every later call rethrows the same error from get
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, e2);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which is why the result is
            // cast to String at the call. Any Throwable from the target is rethrown unchanged
            // through pass.
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the one bootstrap handle that every decryptPart method uses. It is resolved
     * once with the (Lookup, String, MethodType) to Object signature.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e3) {
                // A reflective failure is first turned into the matching LinkageError, so it can
                // be cached like errors thrown directly.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e3));
            } catch (LinkageError e3) {
                linked = CallSiteLinkage.keep(1, null, e3);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType(){
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptPart1(int index, long seed) {
        // Same linking steps as decryptPart0. decryptPartN uses cell N + 1 for N from 1 to 6,
        // because cell 1 holds the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(2, null, e2);
            }
        }
        try {
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(3, null, e2);
            }
        }
        try {
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(4, null, e2);
            }
        }
        try {
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(5, null, e2);
            }
        }
        try {
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(6, null, e2);
            }
        }
        try {
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptPart6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinkage.keep(7, null, e2);
            }
        }
        try {
            return (String) ((CallSite) (linked.get())).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches one linkage outcome per cell, either a value or a LinkageError, in an eight-cell
     * atomic array indexed by the cell numbers the enclosing class uses.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError ex) {
            // compareAndSet installs only while the cell is still null, so the first result wins.
            // The re-read returns that result even when this call's result was discarded.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, ex));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every access, never replaced.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the MethodType, so arguments[2] is
                // the type the target must have. A non-CallSite result, or a target of another
                // type, is rejected.
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, so NoSuchMethodException becomes NoSuchMethodError with the same message, and
            // anything unmatched becomes IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // The cause recorded is the exception's own cause when present, otherwise the
            // exception itself.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        /**
         * Rethrows any Throwable unchanged, checked or not, just as rethrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
