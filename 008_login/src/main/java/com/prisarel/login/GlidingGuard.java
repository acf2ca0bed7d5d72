/*
 * Decides once, when the class loads, whether the server's Player type has a particular
 * no-argument method, and calls the gliding methods on players only if it does. The method name is
 * decrypted during loading. initStrings fills the single encrypted slot. invokeDecrypt then links
 * a call site through bootstrap and Linkage on first use, and that site's target, a, decrypts the
 * text with DES and caches it. Linking results and failures are kept in shared static cells, so
 * later calls reuse the first stored outcome.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class GlidingGuard {

    /**
     * Decrypted text by id, sized by dec, which is 1, so only id 0 is valid.
     */
    private static String[] decryptedStrings;
    private static int enc;
    private static int stringIndex;
    private static long keyHigh;
    /**
     * Base64 ciphertext by id, filled by initStrings; it has one slot because enc is 1.
     */
    private static String[] encryptedStrings;
    private static int notGliding;
    /**
     * Evaluates to 1, so isGlidingExempt returns true on its first branch; notGlidingResult
     * evaluates to 0 and gives false on the other branch.
     */
    private static int glidingResult = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Set once in the static block, and true only when the Player method lookup finds a method.
     */
    public static final boolean glidingSupported;
    private static long encryptedKey;
    private static int notGlidingResult = (0 >>> 201 | 0 << -201) & ~0;
    private static long keyLow;
    private static int dec = Integer.reverse(Integer.MIN_VALUE);
    private static int classArguments;
    private static int gliding;

    static {
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1.
        enc = Integer.reverse(Integer.MIN_VALUE);
        // stringIndex and classArguments both reverse to 0: string slot 0, and an empty
        // parameter-type array for the lookup.
        stringIndex = Integer.reverse(0);
        keyLow = Long.reverse(2005207599351850600L);
        keyHigh = Long.reverse(4179340454199820288L);
        classArguments = Integer.reverse(0);
        // gliding is 1 and notGliding is 0; only their low bits are used in the choice below.
        gliding = Integer.reverse(Integer.MIN_VALUE);
        notGliding = (0 >>> 94 | 0 << ~94 + 1) & ~0;
        // Both arrays must exist before initStrings writes slot 0 and the decrypt path reads it.
        decryptedStrings = new String[dec];
        encryptedStrings = new String[enc];
        initStrings();
        // Looks for a no-argument Player method named by decrypted string 0, using key keyLow ^
        // keyHigh. A non-null result gives (1 & 1) != 0, which is true; otherwise the result is (0
        // & 1) != 0, which is false.
        glidingSupported = ReflectionHelper.findMethodOrNull(Player.class, invokeDecrypt(stringIndex, keyLow ^ keyHigh), new Class[classArguments]) != null
                ? (gliding & 1) != 0 : (notGliding & 1) != 0;
    }

    /**
     * Must run before any decrypt call reads slot 0. Any failure, checked or not, is rethrown
     * unchanged, which fails class initialization.
     */
    private static void initStrings() {
        try {
            encryptedKey = 1614507618732592088L;

            long key = encryptedKey ^ 0x1c8cae2bebaba085L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            for (int i = 0; i < keyArray.length; ++i) {
                // Takes the key's bytes most significant first: shifting left by 8*i and then
                // unsigned right by 56 leaves one byte, the top byte for i = 0 and the lowest for
                // i = 7.
                keyArray[i] = (byte) (key << (i * Byte.SIZE) >>> 56);
            }
            SecretKey myDesKey = keyFactory.generateSecret(new DESKeySpec(keyArray));
            cipher.init(Cipher.DECRYPT_MODE, myDesKey, new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs only for i = 0, so case 0 is the only case that stores a
            // value.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Calls Player.setGliding only when glidingSupported is true; otherwise it does nothing.
     */
    public static void setGliding(Player player, boolean gliding) {
        if (glidingSupported) {
            player.setGliding(gliding);
        }
    }

    public static boolean isGlidingExempt(Player player) {
        // The ternary binds last, so this reads (glidingSupported && player.isGliding()) ? true :
        // false, and isGliding is never called when gliding is unsupported.
        return glidingSupported && player.isGliding() ? (glidingResult & 1) != 0 : (notGlidingResult & 1) != 0;
    }

    // Decrypts and caches a string; looked up by its name "a" from the bootstrap method.
    private static String a(int id, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the DES key; the second constant
        // also appears in initStrings.
        long key = keyLong ^ 0x5cL ^ 0x1c8cae2bebaba085L;
        // Decryption runs only the first time an id is requested; later calls return the cached
        // string.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception, while key and
                // padding errors propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69));
            }
            byte[] keyArray = new byte[8];
            for (int i = 0; i < keyArray.length; ++i) {
                keyArray[i] = (byte) (key << (i * Byte.SIZE) >>> 56);
            }
            SecretKey myDesKey = keyFactory.generateSecret(new DESKeySpec(keyArray));
            cipher.init(Cipher.DECRYPT_MODE, myDesKey, new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, DES-decrypted, then read as UTF-8.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Builds a call site whose target is the static method a, with its type read from a descriptor
     * string and adapted by asType to the caller's requested type. invokeDecrypt requests (int,
     * long) returning String. Any failure becomes a RuntimeException that reports the requested
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(GlidingGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 40, 67),
                            GlidingGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 40, 65) + name + StringDecoder7.F("", (byte) 40, 70)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape undeclared, and the RuntimeException
     * return type lets callers write throw rethrow(t) so the compiler sees that the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use, then calls its target with (index, key). A LinkageError raised
     * while linking is cached, so every later call rethrows it instead of retrying.
     */
    private static String invokeDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which the String cast
            // and the argument types supply; any mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Decryption exceptions such as BadPaddingException escape unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap handle and caches it in cell 1. A ReflectiveOperationException is
     * converted by failure into the matching LinkageError and cached like any other LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(GlidingGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call site and handle, kept once per cell together with any linkage failure.
    private static final class Linkage {
        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet into an empty cell succeeds; reading the cell again makes
         * racing callers all use the same stored value or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link fails each use in the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires a CallSite whose target type equals the requested type in arguments[2]. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with Lookup first, then casts
         * its result to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses an existing LinkageError cause if there is one. Otherwise it maps access, method
         * and field exceptions to their Error forms and anything else to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw idiom as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
