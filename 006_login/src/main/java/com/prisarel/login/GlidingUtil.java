/*
 * Reports and sets whether a Bukkit Player is gliding, but only when the Player type exposes the
 * needed method, which is checked once at class load into SUPPORTED. The method name given to
 * ReflectionHelper.findMethod is produced at runtime. The static block fills eel with a Base64 DES
 * ciphertext. invokeSite then links a MutableCallSite through bootstrap, caching it in the nested
 * Linkage slots, and calls a, which derives a DES key from the seed, decrypts the entry and caches
 * the plaintext in el. Java runs static initializers in text order, so eel is ready before
 * SUPPORTED is computed.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class GlidingUtil {

    /**
     * Each of these is a 32-bit rotation: a right shift by n ORed with a left shift by -n, with
     * Java masking shift counts to five bits. decryptedCount sizes el and encryptedCount sizes
     * eel.
     */
    private static int decryptedCount = 268435456 >>> 252 | 268435456 << -252;
    private static int encryptedCount = 2097152 >>> 245 | 2097152 << -245;

    private static int powLike = Integer.reverse(Integer.MIN_VALUE);
    private static int notGlidingFlag = Integer.reverse(0);
    /**
     * Passed as the seed, with aeaMost1 as the index, when SUPPORTED calls invokeSite; a XORs it
     * with constants to build the DES key.
     */
    private static long eeaLeast = Long.reverse(2459221551635066621L);
    private static long key = 0L;
    /**
     * aeaMost1 is the table index and aeaMost2 the length of the parameter-type array for the
     * lookup. The low bits of aeaMost3 and aeaMost4 become SUPPORTED.
     */
    private static int aeaMost1 = 0 >>> 5 | 0 << ~5 + 1;
    private static int aeaMost2 = (0 >>> 170 | 0 << ~170 + 1) & ~0;
    private static int aeaMost3 = Integer.reverse(Integer.MIN_VALUE);
    private static int aeaMost4 = Integer.reverse(0);
    /**
     * el and eel are parallel: eel[i] holds the Base64 ciphertext and el[i] caches its decrypted
     * text.
     */
    private static String[] el = new String[decryptedCount];
    private static String[] eel = new String[encryptedCount];

    static {
        // Runs after the field initializers above and before SUPPORTED's, so the ciphertext exists
        // when SUPPORTED triggers decryption.
        GlidingUtil.EncryptedNumberYs();
    }

    // Bootstrap for the string lookup call site; links to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle for a is adapted with asType to the requested type; invokeSite then
            // requires the target type to equal decryptType, that is (int,long)String.
            return new MutableCallSite(lookup.findStatic(GlidingUtil.class, new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorCodec.decode("", (byte)'%', 'E'), GlidingUtil.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup failure is rethrown with the requested name and type appended to help
            // diagnosis.
            throw new RuntimeException(PortTextDecoder.decode("", (byte)'%', 'F') + name + ConstantDecoderB.decode("", (byte)'%', 'A') + type.toString(), e);
        }
    }

    /**
     * If findMethod finds the method, the low bit of aeaMost3 decides; otherwise the low bit of
     * aeaMost4 does.
     */
    public static final boolean SUPPORTED = ReflectionHelper.findMethod(Player.class, invokeSite(aeaMost1, eeaLeast), new Class[aeaMost2]) != null ? (aeaMost3 & 1) != 0 : (aeaMost4 & 1) != 0;

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants; the eight key bytes below come from this value.
        long keyNoise = seed ^ 0x35L ^ 0xbb9c43ea3e7a7586L;
        // Decryption runs only on the first request for an index. There is no lock, so racing
        // callers may both decrypt and store the same text.
        if (el[index] == null) {
            Cipher cipher;
            SecretKeyFactory fac;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                fac = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(BootstrapTextDecoder.decode("", (byte)']', 'C'));
            }

            // The split is big-endian. Byte i is the value shifted left 8*i and then right 56. For
            // example, 0x0102030405060708 gives bytes 01 through 08.
            byte[] array = new byte[8];
            array[0] = (byte)((int)(keyNoise >>> 56));

            for(int i = 1; i < 8; ++i) {
                array[i] = (byte)((int)(keyNoise << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, fac.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            el[index] = new String(cipher.doFinal(Base64.getDecoder().decode(eel[index])), StandardCharsets.UTF_8);
        }

        return el[index];
    }

    /**
     * Builds a decrypt cipher from key in the same way a does, then fills eel. With count set to 1
     * the loop runs once, for index 0, so case 0 supplies eel[0].
     */
    private static void EncryptedNumberYs() {
        try {
            key = -4650375070423251855L;
            long keyNoise = key ^ 0xbb9c43ea3e7a7586L;
            Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytesArray = new byte[8];
            keyBytesArray[0] = (byte)((int)(keyNoise >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytesArray[i] = (byte)((int)(keyNoise << i * 8 >>> 56));
            }

            c.init(2, skf.generateSecret(new DESKeySpec(keyBytesArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        eel[0] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    case 1:
                        eel[0] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 2:
                        eel[0] = StringDecoder7.A("", (byte) 99, 65);
                        break;
                    case 4:
                        eel[0] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, including checked crypto exceptions, leaves unwrapped, which aborts
            // initialization of the class.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown without being declared or
     * wrapped. The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static boolean isPlayerGliding(Player player) {
        // Short-circuiting means isGliding is never called when SUPPORTED is false. The result is
        // the low bit of powLike or of notGlidingFlag.
        return SUPPORTED && player.isGliding() ? (powLike & 1) != 0 : (notGlidingFlag & 1) != 0;
    }

    public static void setPlayerGliding(Player player, boolean flag) {
        if (SUPPORTED) {
            player.setGliding(flag);
        }
    }

    /**
     * The signature (Lookup, String, MethodType)Object matches bootstrap's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Slot 1 caches the bootstrap-shaped handle, or the error from finding it. A later call
     * rethrows that same error instead of retrying.
     */
    private static MethodHandle lookupHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(GlidingUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // The checked reflective exception becomes a LinkageError so it can be cached and
                // thrown unchecked.
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }

        return (MethodHandle)linkage.get();
    }

    /**
     * Slot 0 holds the call site built by calling the handle from lookupHandle with a fresh
     * lookup, a name and decryptType. invokeExact requires exactly (int,long)String, which
     * Linkage.site has already verified.
     */
    private static String invokeSite(int index, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Failures, including the checked exceptions from a, propagate unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    // Holds a lazily linked call site or method handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cellIdx, Object value, LinkageError error) {
            // Only the first stored Linkage survives. A thread that loses the race gets the
            // winner's entry, so every caller sees one result.
            cells.compareAndSet(cellIdx, null, new Linkage(value, error));
            return cells.get(cellIdx);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link stays failed for the life
            // of the class.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Errors pass through unchanged. Anything else is wrapped in BootstrapMethodError,
         * including the ClassCastException for a non-CallSite result and the
         * WrongMethodTypeException for a target type that differs from args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Requires a bootstrap handle with at least two parameters whose first is a
                // Lookup. Its result goes through identity on the class in args[2], which converts
                // it to that type or fails.
                if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is reused as it is.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }

            // IncompatibleClassChangeError is the default. The later checks replace it for access,
            // missing-method and missing-field cases, and the cause is set to the original cause
            // or to ex itself.
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }

            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Uses the same erased-cast rethrow as rethrow.
         */
        static <E extends Throwable> RuntimeException pass(Throwable e) throws E {
            throw (E)e;
        }
    }
}
