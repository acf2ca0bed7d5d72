/*
 * Holds a fixed world position (world name, x, y and z coordinates, yaw and pitch) and renders it
 * as text by joining those values with labels decrypted at runtime. The static initializer
 * computes integer and long constants, sizes two string tables and fills the encoded one. toString
 * passes those constants to seven decryptPart methods. On first use, each of those builds a call
 * site through bootstrapHandle and LinkageCache, then invokes its target with an index and a key.
 * The method a DES-decrypts the Base64 entry at that index and caches the plain text in
 * decodedStrings.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Lombok generates a getter for each non-static field, which supplies the getWorldName, getX,
 * getY, getZ, getYaw and getPitch calls used by toString.
 */
@Getter
public class LoginLocation implements Location {

    /**
     * Length of encodedStrings, set in the static block before the array is allocated.
     */
    private static int encodedCount;

    private static long keyLongN;

    private static int offset4a;

    private static int cipherKey;

    private static long seed3;

    private final double z;

    private static int oneMask;

    private final double y;

    private static long seed6;

    private static long seed1a;

    private static int offset6a;

    private static long keySeed;

    private final double x;

    /**
     * Cache parallel to encodedStrings; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedStrings;

    private static int offset3;

    private static long seed5;

    private final float pitch;

    /**
     * Length of decodedStrings; it is computed by the same expression as encodedCount, so both
     * tables have equal length and share indexes.
     */
    private static int keyIntT;

    /**
     * Base64 cipher text written by initEncryptedStrings and read by a.
     */
    private static String[] encodedStrings;

    private static long seed2;

    private static int offset2;

    private static int offset1;

    private final float yaw;

    private static long seed1b;

    /**
     * Stored as given; the constructor accepts null, and toString then prints it as "null".
     */
    private final String worldName;

    private static int offset4b;

    private static int handleArrayLength;

    private static int zeroMask;

    static {
        // Expressions of the form (v >>> n | v << -n) rotate v right by n mod 32 bits; the
        // trailing & ~0 keeps every bit, so it changes nothing.
        zeroMask = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        oneMask = Integer.reverse(-1);
        // Long.reverse mirrors all 64 bits; Integer.reverse does the same for 32 bits.
        seed0 = Long.reverse(6295308027967513193L);
        offset1 = Integer.reverse(Integer.MIN_VALUE);
        seed1a = Long.reverse(-5954482958480235927L);
        seed1b = Long.reverse(-432345564227567616L);
        offset2 = (4096 >>> 75 | 4096 << -75) & ~0;
        seed2 = Long.reverse(6295308027967513193L);
        offset3 = Integer.reverse(-1073741824);
        seed3 = Long.reverse(6295308027967513193L);
        offset4a = (512 >>> 231 | 512 << -231) & ~0;
        offset4b = (-1 >>> 88 | -1 << -88) & ~0;
        keyLongN = Long.reverse(6295308027967513193L);
        cipherKey = (1073741825 >>> 30 | 1073741825 << ~30 + 1) & ~0;
        seed5 = Long.reverse(6295308027967513193L);
        offset6a = Integer.reverse(1610612736);
        handleArrayLength = -1 >>> 248 | -1 << ~248 + 1;
        seed6 = Long.reverse(6295308027967513193L);
        keyIntT = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        // Both arrays must exist before initEncryptedStrings runs, since it stores into
        // encodedStrings and a later indexes decodedStrings.
        decodedStrings = new String[keyIntT];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    /**
     * Values are stored with no range or null check, and all six fields are final, so an instance
     * never changes after construction.
     */
    public LoginLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache is checked only after this line, so once a slot is filled, later calls return
        // it whatever key they pass.
        long derivedKey = key ^ 0x5fL ^ 0xcc421aebe86382d4L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException rather than one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69));
            }
            // Splits the 64-bit key big-endian into eight bytes; for 0x0102030405060708, keyBytes
            // becomes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates byte i counted from
                // the most significant end.
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding, then decryption, then UTF-8 decoding; bad input surfaces as
            // IllegalArgumentException, BadPaddingException or IllegalBlockSizeException and
            // leaves the slot null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that links a call site to the string decryptor a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            // asType adapts the found handle to the type the caller requested and throws if the
            // two are not convertible.
            return new MutableCallSite(lookup.findStatic(LoginLocation.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 34, 66), LoginLocation.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + s + StringDecoder7.E("", (byte) 34, 69) + methodType.toString(), e);
        }
    }

    @Override
    public String toString() {
        // Seven decrypted labels alternate with the six field values. Each decryptPart call uses
        // its own cache slot (0 and 2 to 7), and the index argument is built from static constants
        // combined with & or ^.
        return decryptPart0(zeroMask & oneMask, seed0) + this.getWorldName() + decryptPart1(offset1, seed1a ^ seed1b) + this.getX() + decryptPart2(offset2, seed2) + this.getY() + decryptPart3(offset3, seed3) + this.getZ() + decryptPart4(offset4a & offset4b, keyLongN) + this.getYaw() + decryptPart5(cipherKey, seed5) + this.getPitch() + decryptPart6(offset6a & handleArrayLength, seed6);
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            // keySeed is assigned here, during class initialization, rather than at its
            // declaration.
            keySeed = -7618730043279754571L;
            long derivedKey = keySeed ^ 0xcc421aebe86382d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKeyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            Key secretKey = keyFactory.generateSecret(new DESKeySpec(secretKeyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int stage = 1;
            int step = 0;
            while (step < stage) {
                switch (step) {
                    case 0:
                        // An entry stored at an index here is the cipher text that a decrypts for
                        // that same index.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 125, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 125, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 125, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 125, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 125, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 125, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 125, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 125, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 125, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    default:
                        break;
                }
                step++;
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked exception escapes without a throws clause;
     * the RuntimeException return type lets callers write throw rethrow(...) to end a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Assigned in the static block above, which Java allows as a forward assignment. The
     * declaration must stay without an initializer, because initializers run in textual order and
     * one here would overwrite the value set above.
     */
    private static long seed0;

    /**
     * Write-once holder for either a linked object or the LinkageError raised while linking it,
     * kept in one of eight shared slots.
     */
    private static final class LinkageCache {

        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 7 hold the call sites of
         * decryptPart0 to decryptPart6.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(8);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored, and reading the slot back makes every racing
         * thread use that same entry, including a stored error.
         */
        static LinkageCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link keeps failing the same
            // way instead of being retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * args are expected as (lookup, name, type), so args[2] is the requested MethodType that
         * the site's target must match exactly.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = (Object) bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return (Object) site;
            } catch (Error e) {
                // Errors pass through as they are; any other Throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. A cause that is already a
         * LinkageError is returned as is; otherwise IncompatibleClassChangeError is the fallback.
         */
        static LinkageError toLinkageError(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
            LinkageError err = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) err = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) err = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) err = new NoSuchFieldError(roe.getMessage());
            // Prefers the original cause so the stack trace points at the underlying failure.
            err.initCause(roe.getCause() != null ? roe.getCause() : roe);
            return err;
        }

        /**
         * Uses the same erased-cast trick as rethrow.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Looks up, once, a static method of this class with the type given by bootstrapType. A lookup
     * failure is stored as a LinkageError in slot 1, so each later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) try {
            cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(LoginLocation.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException roe) {
            cache = LinkageCache.keep(1, null, LinkageCache.toLinkageError(roe));
        } catch (LinkageError le) {
            cache = LinkageCache.keep(1, null, le);
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Has the same parameter and return types as bootstrapCallSite.
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        // Has the same types as a and as the arguments each decryptPart passes. invokeExact
        // requires this type exactly, including the (String) cast at the call, or it throws
        // WrongMethodTypeException.
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Links on first use: the bootstrap handle is called with a lookup, a name and decryptType,
     * and the checked call site, or the linkage error, is kept in slot 0.
     */
    private static String decryptPart0(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) try {
            cache = LinkageCache.keep(0, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(0, null, le);
        }
        try {
            // A cached error is thrown here by cache.get() before the target is invoked.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Anything the target throws, including a's checked exceptions, is rethrown unchanged.
            throw LinkageCache.sneakyThrow(t);
        }
    }

    /**
     * Works like decryptPart0, using slot 2.
     */
    private static String decryptPart1(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) try {
            cache = LinkageCache.keep(2, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(2, null, le);
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCache.sneakyThrow(t);
        }
    }

    /**
     * Works like decryptPart0, using slot 3.
     */
    private static String decryptPart2(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) try {
            cache = LinkageCache.keep(3, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(3, null, le);
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCache.sneakyThrow(t);
        }
    }

    /**
     * Works like decryptPart0, using slot 4.
     */
    private static String decryptPart3(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) try {
            cache = LinkageCache.keep(4, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(4, null, le);
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCache.sneakyThrow(t);
        }
    }

    /**
     * Works like decryptPart0, using slot 5.
     */
    private static String decryptPart4(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) try {
            cache = LinkageCache.keep(5, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(5, null, le);
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCache.sneakyThrow(t);
        }
    }

    /**
     * Works like decryptPart0, using slot 6.
     */
    private static String decryptPart5(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) try {
            cache = LinkageCache.keep(6, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(6, null, le);
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCache.sneakyThrow(t);
        }
    }

    /**
     * Works like decryptPart0, using slot 7, the last of the eight cells.
     */
    private static String decryptPart6(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) try {
            cache = LinkageCache.keep(7, (Object) LinkageCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError le) {
            cache = LinkageCache.keep(7, null, le);
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw LinkageCache.sneakyThrow(t);
        }
    }

}
