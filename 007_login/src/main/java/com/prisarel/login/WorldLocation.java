/*
 * WorldLocation is an immutable value holding a world name, x, y and z coordinates, and a yaw and
 * pitch, with Lombok-generated getters and all-arguments constructor. toString interleaves the
 * field values with seven label strings, each fetched through its own decodeSite method. Each
 * decodeSite method builds its call site once, through bootstrapHandle and the bootstrap c, which
 * binds it to a. Handles and sites are stored in the shared CallSiteCache.cells array. a decrypts
 * one Base64 entry of encodedStrings with a key derived from its long argument, and keeps the text
 * in decodedCache. The static block must size both arrays before initEncryptedStrings fills
 * encodedStrings.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates one getter per field and a constructor taking all six instance fields in
 * declaration order; static fields are not part of either.
 */
@Getter
@AllArgsConstructor
public class WorldLocation implements Location {

    private final String worldName;

    private final double x;

    private final double y;

    private final double z;

    private final float yaw;

    private final float pitch;

    /**
     * initEncryptedStrings XORs this with the same constant that a also XORs into its key.
     */
    private static long cipherKey = -1623481130631673603L;
    private static String[] encodedStrings;
    /**
     * One slot per label index; a null slot means that index has not been decrypted yet, and a
     * filled slot is returned without decrypting again.
     */
    private static String[] decodedCache;
    // Index and key arguments for the labels placed between the fields in toString
    private static int worldLabelCode = Integer.reverse(0);
    /**
     * Every label except the yaw one passes the XOR of the same two reversed constants as its key,
     * so a receives the same contextKey for those six.
     */
    private static long worldLabelKey = Long.reverse(-4678566395515232617L);
    private static long worldLabelSalt = Long.reverse(-8935141660703064064L);
    private static int xLabelCode = Integer.reverse(-2147483648);
    private static long xLabelSalt = Long.reverse(-4678566395515232617L);
    private static long xLabelSalt2 = Long.reverse(-8935141660703064064L);
    private static int yLabelCode = Integer.reverse(1073741824);
    private static long yLabelKey = Long.reverse(-4678566395515232617L);
    private static long yLabelSalt = Long.reverse(-8935141660703064064L);
    /**
     * The shift counts are taken modulo 32: 768 >>> 8 is 3, and 768 << 24 pushes every set bit out
     * of the int, giving 0, so the index is 3.
     */
    private static int zLabelCode = (768 >>> 168 | 768 << ~168 + 1) & ~0;
    private static long zLabelKey = Long.reverse(-4678566395515232617L);
    private static long zLabelSalt = Long.reverse(-8935141660703064064L);
    /**
     * 131072 is 2^17; 239 mod 32 is 15, so the right shift gives 4; -239 mod 32 is 17, so the left
     * shift gives 2^34, which overflows to 0; the index is 4.
     */
    private static int yawLabelCode = 131072 >>> 239 | 131072 << ~239 + 1;
    /**
     * -1 >>> 26 is 63 and -1 << 6 is -64; their OR has every bit set, so masking yawLabelCode with
     * it leaves 4.
     */
    private static int yawLabelMask = -1 >>> 186 | -1 << -186;
    private static long yawLabelKey = Long.reverse(4256575265187831447L);
    /**
     * 655360 >>> 17 is 5 and the left shift by 15 overflows to 0, giving index 5; closeLabelCode
     * works the same way and gives 6, so the seven labels use indices 0 through 6.
     */
    private static int pitchLabelCode = (655360 >>> 177 | 655360 << ~177 + 1) & ~0;
    private static long pitchLabelKey = Long.reverse(-4678566395515232617L);
    private static long pitchLabelSalt = Long.reverse(-8935141660703064064L);
    private static int closeLabelCode = (25165824 >>> 150 | 25165824 << -150) & ~0;
    private static long closeLabelKey = Long.reverse(-4678566395515232617L);
    private static long closeLabelSalt = Long.reverse(-8935141660703064064L);
    /**
     * Integer.reverse of 0xE0000000 moves its three top bits to the bottom, giving 7, one slot per
     * label index.
     */
    private static int cacheSize = Integer.reverse(-536870912);
    private static int encodedSize = Integer.reverse(-536870912);

    static {
        // Static initializers run in text order, so the size fields above are already set here;
        // placing this block before them would allocate zero-length arrays, and the first store
        // would throw.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        // This must run after both arrays exist, because it stores into encodedStrings.
        initEncryptedStrings();
    }

    @Override
    public String toString() {
        // Concatenation is evaluated left to right, so decodeSite0 runs first and, on the first
        // call, also creates the shared bootstrap handle in slot 1.
        return decodeSite0(worldLabelCode, worldLabelKey ^ worldLabelSalt) + getWorldName()
                + decodeSite1(xLabelCode, xLabelSalt ^ xLabelSalt2) + getX()
                + decodeSite2(yLabelCode, yLabelKey ^ yLabelSalt) + getY()
                + decodeSite3(zLabelCode, zLabelKey ^ zLabelSalt) + getZ()
                + decodeSite4(yawLabelCode & yawLabelMask, yawLabelKey) + getYaw()
                + decodeSite5(pitchLabelCode, pitchLabelKey ^ pitchLabelSalt) + getPitch()
                + decodeSite6(closeLabelCode, closeLabelKey ^ closeLabelSalt);
    }

    // Decrypts and caches an entry of encodedStrings; found by its name "a" in the bootstrap method c
    private static String a(int index, long contextKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call site passes its key with 0x21 already mixed in; this XOR removes it again
        // before the shared constant is applied.
        long key = contextKey ^ 0x21L ^ 0x8988B659B97A7797L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain the cipher or key factory is wrapped in an unchecked
                // exception; failures in key or decryption steps propagate as the declared checked
                // exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (21 + 48),
                        (byte) (11 + 72), (byte) (19 + 28), (byte) (23 + 44), (byte) (32 + 34), 67, (byte) (31 + 16),
                        (byte) (73 + 7), (byte) (49 + 26), (byte) (51 + 16), 83, (byte) (22 + 31), (byte) (60 + 20),
                        (byte) (68 + 29), (byte) (96 + 4), (byte) (4 + 96), (byte) (93 + 12), (byte) (49 + 61),
                        (byte) (54 + 49)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (37 + 32), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015C\u0165\u0170\u015F\u012C\u016A\u016E\u0167\u016A\u0170\u0132\u04B7\u04B9\u04BA\u04A2\u04BE\u04B1\u04D0\u04BF\u04AC\u04A8",
                                (byte) 58, 'A'));
            }
            // The long is split most-significant byte first, so 0x0102030405060708 would give the
            // bytes 01 through 08; changing this order gives a different key, and the entries
            // would no longer decrypt.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and the unsigned shift by 56 then
                // leaves byte i alone in the low eight bits.
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            // DESKeySpec reads the first eight bytes of the array as the key material.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            // index must lie in 0 to 6, the bounds of both arrays; the entry is Base64-decoded,
            // decrypted and stored as UTF-8 text.
            decodedCache[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Called once from the static block; any failure escapes through rethrow, so class
     * initialization fails with it.
     */
    private static void initEncryptedStrings() {
        try {
            // The key is built the same way as in a, but without the 0x21 term.
            long key = cipherKey ^ 0x8988B659B97A7797L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (36 + 33),
                    (byte) (66 + 17), (byte) (40 + 7), 67, (byte) (26 + 40), (byte) (64 + 3), 47, (byte) (44 + 36),
                    (byte) (33 + 42), (byte) (26 + 41), (byte) (29 + 54), (byte) (44 + 9), (byte) (8 + 72),
                    (byte) (85 + 12), (byte) (95 + 5), (byte) (45 + 55), (byte) (82 + 23), (byte) (83 + 27),
                    (byte) (30 + 73)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{(byte) (33 + 35), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
            // The loop bound is 1, so i is only ever 0, and the entries stored are the seven
            // assigned in case 0.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Slot k here is the entry a decrypts for label index k, so this order
                        // must stay in step with the label codes above.
                        encodedStrings[0] = StringDecoder7.F("\u058F\u056A\u058C\u0596\u0598\u0575\u0558\u0568\u057A\u0593\u0555\u0555\u0575\u0582\u0590\u055B\u0594\u0577\u055E\u0572\u057A\u05A6\u0561\u0565\u059B\u05A6\u05AB\u057E\u05A4\u056D\u05B2\u058B",
                                (byte) 95, 'F');
                        encodedStrings[1] = StringDecoder7.F("\u0563\u0593\u0595\u0561\u0557\u0582\u0555\u0598\u056D\u059A\u0590\u0563", (byte) 95, 'F');
                        encodedStrings[2] = StringDecoder7.B("\u018C\u01B6\u0176\u01A2\u01A4\u0194\u01B4\u019A\u01B8\u019C\u0188\u0185", (byte) 95, 'B');
                        encodedStrings[3] = StringDecoder7.C("\u0524\u052B\u0504\u0516\u0505\u0524\u0544\u0528\u0545\u0528\u0531\u051A", (byte) 95, 'C');
                        encodedStrings[4] = StringDecoder7.D("\u051D\u054D\u0529\u0504\u0543\u051D\u052C\u0541\u0525\u053F\u0521\u051A", (byte) 95, 'D');
                        encodedStrings[5] =
                                StringDecoder7.C("\u0513\u0544\u050B\u0506\u0537\u0539\u0529\u052A\u0530\u0514\u0507\u0531\u0534\u0554\u0546\u054E\u0512\u0536\u051D\u055C\u0549\u0528\u0525\u0526",
                                        (byte) 95, 'C');
                        encodedStrings[6] = StringDecoder7.D("\u051B\u0536\u054C\u0520\u0507\u053E\u0528\u0550\u0533\u0552\u0531\u051A", (byte) 95, 'D');
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u058F\u056A\u058C\u0596\u0598\u0575\u0558\u0568\u057A\u0593\u0555\u0555\u0575\u0582\u0590\u055B\u0594\u0577\u055E\u0572\u057A\u059E\u057B\u0587\u057A\u0585\u059C\u058D\u0589\u059B\u059D\u05B3\u058E\u0572\u0584\u05AF\u05B2\u0577\u0591\u0578\u0590\u0595\u05BC\u0583",
                                (byte) 95, 'E');
                        encodedStrings[1] = StringDecoder7.B("\u016C\u0194\u016F\u0197\u0178\u01BC\u0184\u01AD\u0174\u017A\u01A0\u0185", (byte) 95, 'B');
                        encodedStrings[2] = StringDecoder7.C("\u0549\u0502\u0516\u050E\u0505\u0527\u0511\u0521\u050B\u0523\u0535\u051A", (byte) 95, 'C');
                        encodedStrings[3] = StringDecoder7.A("\u0190\u01B5\u01AB\u01B9\u0171\u0189\u01B6\u01AC\u019C\u01B3\u01AE\u0185", (byte) 95, 'A');
                        encodedStrings[4] = StringDecoder7.E("\u056C\u0562\u0565\u0565\u0572\u0566\u0590\u0578\u0553\u057B\u0587\u0599\u056F\u055E\u058A\u059F\u058F\u057D\u0570\u05A0\u0579\u0597\u056E\u056F",
                                (byte) 95, 'E');
                        encodedStrings[5] =
                                StringDecoder7.B("\u017E\u01AF\u0176\u0171\u01A2\u01A4\u0194\u0195\u019B\u017F\u0180\u01BC\u019F\u01B4\u019B\u01C3\u01A2\u01BC\u01B5\u0197\u0181\u01C9\u0190\u0191",
                                        (byte) 95, 'B');
                        encodedStrings[6] = StringDecoder7.A("\u0181\u016D\u01B8\u0185\u01B1\u0178\u01B8\u017B\u01A9\u019D\u0190\u0185", (byte) 95, 'A');
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u04FD\u053E\u053C\u051B\u054B\u054B\u053E\u0544\u052A\u054B\u051D\u051A", (byte) 95, 'D');
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0573\u056C\u056B\u0591\u0555\u056B\u0575\u0572\u0570\u058A\u0576\u055B\u055B\u0559\u058A\u0598\u055E\u0570\u0570\u05A8\u0592\u05A7\u056E\u056F",
                                (byte) 95, 'F');
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked Throwable leave this method without being wrapped or
            // declared.
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast to the type variable means the compiler requires no throws clause; the
     * method never returns, and its return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Bootstrap for the decode call sites, found by its name "c"; binds every site to the method a
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The name argument is used only in the error message; the handle found is adapted
            // with asType to the (int, long) String type that each decodeSite method requests.
            return new MutableCallSite(caller.findStatic(
                    WorldLocation.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E(
                            "\u0501\u0523\u0525\u0505\u0529\u0548\u0540\u0556\u0542\u0511\u054F\u0545\u0553\u054D\u0516\u053B\u055D\u055C\u0554\u055A\u0554\u0529",
                            (byte) 29, 69), WorldLocation.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception whose message ends
            // with the requested name and type.
            throw new RuntimeException(StringDecoder7.C(
                    "\u046F\u047C\u047B\u043E\u047E\u047A\u0475\u047E\u0489\u0478\u0445\u0483\u0487\u0480\u0483\u0489\u044B\u07D0\u07D2\u07D3\u07BB\u07D7\u07CA\u07E9\u07D8\u07C5\u07C1\u0461",
                    (byte) 29, 'C') + name + StringDecoder7.C("\u0446", (byte) 29, 'C') + type.toString(), e);
        }
    }

    /**
     * Holds either a linked object or the LinkageError raised while linking it; a failed link is
     * remembered, and the same error is thrown again on every later use.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 and slots 2 to 7 hold the call sites of decodeSite0 to decodeSite6; slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first cell stored wins; threads that race see that
         * same cell through the get, whatever they built themselves.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the stored LinkageError if there is one, otherwise returns the stored object.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and type passed to the bootstrap; the result must be a
         * CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check is what allows the callers' invokeExact to rely on the target having
                // exactly the (int, long) String type.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters; its result is passed through an identity handle for the class given as the
         * third argument, which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns the cause unchanged when it is already a LinkageError; otherwise it picks an
         * error matching the exception kind.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default; each later if replaces it only for its
            // own exception type, and these types are separate classes, so at most one replacement
            // applies.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the wrapped exception's own cause when present, otherwise the exception
            // itself, so no stack information is lost.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked trick as rethrow: it lets the decodeSite methods rethrow whatever the
         * target threw, unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looks up c once and stores it in slot 1; a lookup failure is stored too, so each later call
     * rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                // bootstrapType must match c's declared parameters and return type exactly;
                // otherwise findStatic fails, and NoSuchMethodError is stored.
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(WorldLocation.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches c: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decode call site must have: an int index and a long key, returning the label.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Builds the call site on first use, passing a name that c uses only in its error message;
     * later calls reuse the cell in slot 0.
     */
    private static String decodeSite0(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E80".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and result types to match the target exactly; the
            // primitive arguments and the String cast give (int, long) String.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            // Exceptions from a, including its checked decryption exceptions, leave unwrapped
            // through pass.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0, but uses slot 2 because slot 1 belongs to the bootstrap handle.
     */
    private static String decodeSite1(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E83".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0, using slot 3 and its own site name.
     */
    private static String decodeSite2(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E86".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0, using slot 4 and its own site name.
     */
    private static String decodeSite3(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E89".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0, using slot 5; the yaw label reaches it with a key that is not XORed
     * with a second value.
     */
    private static String decodeSite4(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E8C".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0, using slot 6 and its own site name.
     */
    private static String decodeSite5(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E8F".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Works like decodeSite0, using slot 7, the last of the eight cells.
     */
    private static String decodeSite6(int argument0, long argument1) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        new String("\u3E92".toCharArray()), decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(argument0, argument1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
