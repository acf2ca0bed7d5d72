/*
 * Holds a world name, three coordinates, yaw and pitch as an immutable Location value, and builds
 * its toString text from literal pieces fetched at run time. Each piece comes from a decodeN
 * helper, which links a CallSite once through bootstrapHandle and CallSiteLinkage, keeps it in a
 * shared slot, and then invokes its target with an int index and a long key. Method a takes that
 * same int and long pair, DES-decrypts the Base64 entry of encryptedStrings at the index and
 * memoizes the text in decryptedStrings. The static initializer must size both arrays and run
 * initStrings before any toString call, because a reads the table that initStrings fills.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a getter for each instance field, and those getters are what toString reads;
 * the static fields get no constructor parameters.
 */
@Getter
@RequiredArgsConstructor
public class PlayerLocation implements Location {

    /**
     * The generated constructor takes worldName, x, y, z, yaw and pitch in this declaration order,
     * since all six are final.
     */
    private final String worldName;
    private final double x, y, z;
    private final float yaw, pitch;

    /**
     * Entries are Base64 text that a decrypts; initStrings writes indexes 0 through 6, so this
     * array needs at least seven slots.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text by index; a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Assigned only inside initStrings, where it is XORed with a constant to form that method's
     * DES key.
     */
    private static long limitC;
    private static int keyV;
    private static int keyQ;
    private static long keyU;

    private static int limitR;
    private static long keyM;
    private static int limitT;
    private static int limitO;
    private static long indexG;
    private static int indexN;
    private static long indexS;
    private static long keyL;
    private static int sizeH;
    private static long limitI;
    private static int flagE;
    private static int indexK;
    private static long sizeJ;
    private static long seedD;
    /**
     * Reversing the bits of 0 leaves 0, so decode0 receives index 0.
     */
    private static int seedA = Integer.reverse(0);
    private static long seedB;
    private static long flagF;
    private static long keyP;
    private static int seedW;


    static {
        // Static initializers run in textual order, so seedA is already set here; every field that
        // toString passes to a decode helper gets its value before the arrays are built.
        flagE = Integer.reverse(Integer.MIN_VALUE);
        indexG = Long.reverse(-8935141660703064064L);
        seedD = Long.reverse(-8935141660703064064L);
        // Because ~n + 1 equals -n and int shifts use only the low five bits of the count, this
        // rotates the value right by n mod 32; the & ~0 keeps every bit.
        sizeH = (4194304 >>> 213 | 4194304 << ~213 + 1) & ~0;
        limitI = Long.reverse(3885293083103855788L);
        sizeJ = Long.reverse(-8935141660703064064L);
        indexK = Integer.reverse(-1073741824);
        keyL = Long.reverse(3885293083103855788L);
        keyM = Long.reverse(-8935141660703064064L);
        // Worked case: 65 mod 32 is 1, so 8 rotated right by one gives 4.
        indexN = (8 >>> 65 | 8 << ~65 + 1) & ~0;
        limitO = Integer.reverse(-1);
        keyP = Long.reverse(-5626309329902631764L);
        keyQ = Integer.reverse(-1610612736);
        limitR = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
        indexS = Long.reverse(-5626309329902631764L);
        seedW = Integer.reverse(-536870912);
        limitT = (196608 >>> 47 | 196608 << ~47 + 1) & ~0;
        keyU = Long.reverse(-5626309329902631764L);
        seedB = Long.reverse(3885293083103855788L);
        keyV = (7340032 >>> 244 | 7340032 << ~244 + 1) & ~0;
        flagF = Long.reverse(3885293083103855788L);
        // Any index that reaches a must be below keyV, or reading or caching the entry throws
        // ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[keyV];
        encryptedStrings = new String[seedW];
        // Must follow both array allocations, since initStrings writes into encryptedStrings.
        initStrings();
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes, and
     * returns a call site whose target is adapted to the requested type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // asType converts the found handle to mt; if the types cannot be converted it throws,
            // and the catch below turns that into a RuntimeException.
            MethodHandle x = lookup.findStatic(PlayerLocation.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 2, 69),
                    PlayerLocation.class.getClassLoader())).asType(mt);
            // The adapted handle's type equals mt, which is the check CallSiteLinkage.site later
            // makes.
            return new MutableCallSite(x);
        } catch (Exception e) {
            // The requested name and type go into the message, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70) + name + StringDecoder7.D("", (byte) 2, 68) + mt.toString(), e);
        }
    }

    @Override
    public String toString() {
        // Each helper gets an index and a key; some keys are the XOR of two static longs and some
        // indexes the AND of two ints, so changing any of those fields changes which entry is read
        // and how it is decrypted.
        return decode0(seedA, seedB ^ seedD) + getWorldName() + decode1(flagE, flagF ^ indexG) + getX() + decode2(sizeH, limitI ^ sizeJ) + getY()
                + decode3(indexK, keyL ^ keyM) + getZ() + decode4(indexN & limitO, keyP) + getYaw() + decode5(keyQ & limitR, indexS) + getPitch() + decode6(limitT, keyU);
    }

    /**
     * Uses slot 7 of CallSiteLinkage.cells; the first caller links the site and later callers
     * reuse it.
     */
    private static String decode6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        // A null slot means nothing has been linked yet, neither a site nor a failure.
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                // keep returns whatever the slot holds after its compare-and-set, so a thread that
                // loses a race uses the winner's linkage.
                linkage = CallSiteLinkage.keep(7, constant, null);
            } catch (LinkageError linkageError) {
                // A LinkageError is stored too, so get rethrows it on every later call instead of
                // linking again.
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's types to be exactly (int, long) returning String, which
            // the String cast and the parameter types supply; that matches stringType.
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            // pass throws the throwable unchanged, checked exceptions included, even though this
            // method declares none.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decode6, on slot 6.
     */
    private static String decode5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                linkage = CallSiteLinkage.keep(6, constant, null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decode6, on slot 5.
     */
    private static String decode4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                linkage = CallSiteLinkage.keep(5, constant, null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decode6, on slot 4.
     */
    private static String decode3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                linkage = CallSiteLinkage.keep(4, constant, null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decode6, on slot 3.
     */
    private static String decode2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                linkage = CallSiteLinkage.keep(3, constant, null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as decode6, on slot 2.
     */
    private static String decode1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                linkage = CallSiteLinkage.keep(2, constant, null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses slot 0; slot 1 belongs to bootstrapHandle, so the decode helpers use slots 0 and 2
     * through 7 of the eight.
     */
    private static String decode0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                Object constant = CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringType()
                );
                linkage = CallSiteLinkage.keep(0, constant, null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return ((String) ((CallSite) linkage . get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Matches a's parameter list and the invokeExact calls; site compares each linked target's
     * type against it.
     */
    private static MethodType stringType() {
        Class[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Caches in slot 1 the static method handle of bootstrapType's shape that the decode helpers
     * invoke to build their call sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                PlayerLocation.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A ReflectiveOperationException is turned into the matching LinkageError by
                // failure, so it can be cached and rethrown like any other link failure.
                linkage = CallSiteLinkage.keep(
                        1,
                        null,
                        CallSiteLinkage.failure(reflectiveOperationException)
                );
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // If the lookup failed, get throws the cached error here on every call.
        return ((MethodHandle) linkage . get());
    }

    /**
     * Parameters are what site passes positionally: the lookup, the name and the expected
     * MethodType.
     */
    private static MethodType bootstrapType() {
        Class[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            byte[] keybytes = new byte[8];
            // The DES key is this value XORed with a fixed constant.
            limitC = 3828074297405659052L;
            final long k = limitC ^ 0x759c887823c4a621L;

// Initialize the cipher
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Bytes are taken from the most significant end: for i = 1, shifting left by 8 brings
            // the second-highest byte to the top and >>> 56 moves it into the low eight bits.
            keybytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keybytes[i] = (byte) ((k << i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keybytes);
            SecretKey keyFromAlgorithm = factory.generateSecret(desKeySpec);
            // An IV of eight zero bytes, the same IV that a uses.
            AlgorithmParameterSpec resultSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFromAlgorithm, resultSpec);
            // With j at 1 the loop body runs only for key 0.
            int j = 1;
            for (int key = 0; key < j; key++) {
                switch (key) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure propagates unchanged out of the static initializer, where the JVM
            // reports it as an initialization error.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name in bootstrapCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is key XORed with 0x21 and with the constant initStrings also uses; callers
        // must pass a key that yields the key used for encryption.
        long seed = key;
        long mixed;
        mixed = seed ^ 0x21L;
        long desKey = mixed ^ 0x759c887823c4a621L;
        // Only the first call for an index decrypts; later calls return the cached text and ignore
        // key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become an unchecked exception, so callers do not handle
                // them separately.
                throw new RuntimeException(StringDecoder7.C("", (byte) 28, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((desKey << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            AlgorithmParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
            // The table holds Base64, which is decoded to raw ciphertext before doFinal; malformed
            // Base64 throws IllegalArgumentException.
            byte[] encrypted = Base64. getDecoder() . decode(encryptedStrings[index]);
            // Padding or block errors surface as the checked exceptions this method declares.
            decryptedStrings[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Immutable record of one linking outcome: a value on success, or the LinkageError to rethrow.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots shared by all threads; each one is written once, and the first write wins.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so the first outcome stored is final and
         * every caller receives that same object.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            CallSiteLinkage update = new CallSiteLinkage(value, error);
            cells.compareAndSet(slot, null, update);
            return cells.get(slot);
        }

        /**
         * A stored error is thrown each time, so a failed link fails the same way on each use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then checks that it returned a
         * CallSite whose target type equals the requested one.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType, since arguments arrive as lookup, name, type.
                MethodType expected = (MethodType) args[2];
                if (!((CallSite) result).getTarget().type().equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The bootstrap must take at least two parameters, the first a Lookup; its result is
         * converted to the Class given in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                Class<?> expected = (Class<?>) args[2];
                // Invoking the identity handle for expected converts the result to that class, so
                // a result of the wrong type throws ClassCastException, which the catch below
                // wraps.
                return MethodHandles.identity(expected).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError subclass of the same kind, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // If the cause is already a LinkageError, it is returned as is, without a new wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            // Each check replaces the error chosen before it, so the most specific kind that
            // applies is kept.
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause becomes the exception's own cause, or the exception itself when it has
            // none.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            error.initCause(cause);
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the decode helpers to let Throwable from
         * invokeExact escape.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
