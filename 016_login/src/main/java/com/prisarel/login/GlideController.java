/*
 * Reports and sets a player's gliding state only when a reflective lookup on Player, done once at
 * class load, finds the method. The static block sizes one-slot string tables and fills the
 * encoded entry. It then resolves the method name through a lazily linked call site whose target
 * decrypts and caches that entry, and the lookup result fixes glidingSupported for the class's
 * lifetime. CallSiteCache stores each linked call site or bootstrap handle, or the error raised
 * while linking it, so a failure repeats on every later call.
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

/**
 * Gliding state helpers that do nothing where the server lacks gliding support.
 */
public class GlideController {
    /**
     * Index into the string tables handed to linkSite; Integer.reverse(0) makes it 0.
     */
    private static int stringIndex;
    private static long stringKey;
    /**
     * Low bit is the value of glidingSupported when the lookup fails; it is 0, so the result is
     * false.
     */
    private static int missingBits;

    /** Whether the reflective method lookup on Player succeeded. */
    public static final boolean glidingSupported;

    private static String[] encodedStrings;
    private static int parameterCount;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so canGlide
     * returns true for a supported, gliding player.
     */
    private static int glidingBits = Integer.reverse(Integer.MIN_VALUE);
    private static int foundBits;
    /**
     * Shifting 0 either way stays 0 and & ~0 keeps it, so this is 0 and canGlide returns false in
     * every other case.
     */
    private static int notGlidingBits = (0 >>> 166 | 0 << -166) & ~0;
    /**
     * Evaluates to 1, the length of decodedStrings; each slot caches the decrypted form of the
     * matching encodedStrings slot.
     */
    private static int decodedCount = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Set by initStrings; XORed with a fixed mask to give the 64-bit value whose bytes form the
     * DES key.
     */
    private static long desKeySeed;
    private static String[] decodedStrings;
    private static int indexMask;
    /**
     * Also 1, so encodedStrings has the same single slot as decodedStrings.
     */
    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);

    static {
        stringIndex = Integer.reverse(0);
        // Integer.reverse(-1) is -1, so stringIndex & indexMask leaves the index unchanged.
        indexMask = Integer.reverse(-1);
        stringKey = Long.reverse(1552059020693270851L);
        parameterCount = Integer.reverse(0);
        foundBits = Integer.reverse(Integer.MIN_VALUE);
        missingBits = Integer.reverse(0);
        // Both tables must exist before initStrings writes encodedStrings[0], and that slot must
        // be filled before linkSite triggers its decryption.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        // A zero-parameter method is looked up, since parameterCount is 0; foundBits is 1 and
        // missingBits 0, so the flag is true exactly when findMethod returns non-null.
        glidingSupported = ReflectionUtil.findMethod(Player.class, linkSite(stringIndex & indexMask, stringKey),
                new Class[parameterCount]) != null ? (foundBits & 1) != 0 : (missingBits & 1) != 0;
    }

    /**
     * Sets gliding state on supported Bukkit versions.
     */
    public static void setGliding(Player player, boolean gliding) {
        if (glidingSupported) {
            player.setGliding(gliding);
        }
    }

    private static void initStrings() {
        try {
            desKeySeed = -4427254611511848565L;
            // a() builds its key the same way from its own argument, with 0x23 XORed in as well.
            long keyBits = desKeySeed ^ 0xe3153936c668e609L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (58 + 11),
                    (byte) (32 + 51), (byte) (33 + 14), (byte) (15 + 52), (byte) (44 + 22), (byte) (15 + 52),
                    (byte) (10 + 37), (byte) (11 + 69), (byte) (21 + 54), 67, 83, (byte) (33 + 20), (byte) (34 + 46),
                    (byte) (58 + 39), (byte) (9 + 91), (byte) (76 + 24), (byte) (3 + 102), (byte) (18 + 92),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (43 + 40)},
                    StandardCharsets.UTF_8));
            // Key bytes are taken most significant first: shifting left by i*8 and then right by
            // 56 isolates byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] k = new byte[8];
            k[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is the value of Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // only the first table entry is filled
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u04b0\u04b0\u04e1\u04d3\u04a7\u04e4\u04eb\u04aa\u04a9\u04a7\u04ec\u04b9\u04c9\u04cb\u04c1\u04c5\u04cf\u04de\u04f8\u04ea\u04f0\u04f8\u04bf\u04c0",
                                (byte) 61, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u013d\u013d\u016e\u0160\u0134\u0171\u0178\u0137\u0136\u0134\u0179\u0138\u017b\u0156\u016e\u013c\u013f\u016c\u0140\u0150\u0163\u0175\u014c\u014d",
                                (byte) 61, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04d5\u049e\u04d6\u04b4\u04a7\u04dc\u04a5\u04e1\u04c3\u04c6\u04e9\u04b4",
                                (byte) 61, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04dd\u04a5\u04c7\u04b8\u04bd\u04d8\u04b6\u04cc\u04de\u04e5\u04e5\u04b4",
                                (byte) 61, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The throwable leaves unchanged, even when checked, so class initialization fails
            // with it.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the text for index, decrypting at most once per slot: the slot is Base64-decoded,
     * decrypted with a key derived from the argument, and the UTF-8 result is cached in
     * decodedStrings.
     */
    private static String a(int index, long desKeySeed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long keyBits = desKeySeed ^ 0x23L ^ 0xe3153936c668e609L;

        // Once a slot is cached the key argument is ignored.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (30 + 39),
                        (byte) (60 + 23), (byte) (12 + 35), (byte) (37 + 30), (byte) (45 + 21), (byte) (56 + 11),
                        (byte) (29 + 18), 80, (byte) (64 + 11), (byte) (53 + 14), 83, (byte) (43 + 10),
                        (byte) (37 + 43), (byte) (17 + 80), (byte) (34 + 66), (byte) (73 + 27), (byte) (52 + 53),
                        (byte) (78 + 32), (byte) (73 + 30)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Algorithm lookup failures become unchecked; the original exception is not
                // attached as the cause.
                throw new RuntimeException(StringDecoder7.B("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u047c\u04a2\u0498\u0491\u04a4\u0495\u0498\u049b",
                        (byte) 38, 66));
            }

            byte[] k = new byte[8];
            k[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // encodedStrings[index] must already be set, since the Base64 decoder throws on null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Bootstrap for linkSite: finds a static method of this class by a fixed name and descriptor,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite. Any failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object c(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(GlideController.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00a7\u00c9\u00cb\u00ab\u00cf\u00ee\u00e6\u00fc\u00e8\u00b7\u00f5\u00eb\u00f9\u00f3\u00bc\u00e1\u0103\u0102\u00fa\u0100\u00fa\u00cf",
                    (byte) 0, 66), GlideController.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0430\u0456\u044c\u0445\u0458\u0449\u044c\u044f\u00d2",
                    (byte) 0, 65) + dynMethodName + StringDecoder7.C("\u03ef", (byte) 0, 67) + dynMethodType.toString(),
                    ex);
        }
    }

    /**
     * Returns whether the player is gliding; false where gliding is unsupported.
     */
    public static boolean canGlide(Player player) {
        boolean elytraEnabled = glidingSupported;
        // isGliding runs only after a successful lookup; otherwise the result is the constant
        // false.
        if (elytraEnabled && player.isGliding()) {
            return (glidingBits & 1) != 0;
        }

        return (notGlidingBits & 1) != 0;
    }

    /**
     * T is erased, so the cast does nothing at run time and a checked throwable escapes
     * undeclared; the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the call site built through c with this class's lookup, a fixed name and the
     * type (int,long)String. A LinkageError during linking is cached instead, so each later call
     * rethrows it.
     */
    private static String linkSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types: without the String cast the call expects
            // an Object return and throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Failures from the target pass through without wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to c; a reflective failure is turned into the matching LinkageError
     * so it can be cached and rethrown like a linking error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(GlideController.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType) returning Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type requested for the call site; site checks the linked target against it.
     */
    private static MethodType linkSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds a linked call site or bootstrap handle, or the error raised while linking it.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored entry win; a thread that loses the race gets
         * the winner's entry back, so all callers share one outcome.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type); the bootstrap result must be a CallSite whose target type
         * equals args[2]. Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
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
         * Requires a bootstrap with at least two parameters, the first a Lookup, and converts its
         * result to the class in args[2] through an identity handle, which throws if the result
         * does not fit.
         */
        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2
                        || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         * IncompatibleClassChangeError for anything else. The cause is set to the exception's own
         * cause if it has one, else to the exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        /**
         * Uses the same erased cast as rethrow, so a target failure escapes unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
