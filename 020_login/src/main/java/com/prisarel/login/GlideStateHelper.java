/*
 * Reports and sets a Bukkit player's gliding state only when the server's Player type declares a
 * particular no-argument method, checked once when the class loads. That method name comes from an
 * encoded string table: initStrings() fills encryptedStrings, site() lazily links a call site
 * through handle() and the bootstrap c(), and that call site runs a(), which decodes and caches
 * the entry. The static initializer must allocate both arrays and run initStrings() before site()
 * is reached. CallSiteCell keeps the linked handle and call site, or the linkage error, in a
 * two-slot array where only the first stored result is kept.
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

public class GlideStateHelper {

    /**
     * Decoded strings, parallel to encryptedStrings by index; a null slot means the entry has not
     * been decoded yet.
     */
    private static String[] decryptedStrings;
    private static int decryptedCapacity;

    /**
     * Encoded entries written by initStrings() and read by a(); both arrays are sized by their
     * capacity fields, which are 1.
     */
    private static String[] encryptedStrings;
    private static int encryptedCapacity;

    private static long cipherKey;
    /**
     * XORed together in the static initializer to form the hash passed to site(), from which a()
     * derives its key.
     */
    private static long linkSeedA;
    private static long linkSeedB;

    private static int noArgs;
    private static int supportedFlag;
    private static int unsupportedFlag;
    private static int glideAllowedFlag;
    private static int glideDeniedFlag;
    private static int siteIndex;
    /**
     * Fixed once at class load; when false, both public methods skip every gliding call on Player.
     */
    public static final boolean glideSupported;

    static {
        glideAllowedFlag = 1;
        glideDeniedFlag = 0;
        decryptedCapacity = 1;
        encryptedCapacity = 1;
        siteIndex = 0;
        linkSeedA = Long.reverse(-2791462178937553504L);
        linkSeedB = Long.reverse(8646911284551352320L);
        noArgs = 0;
        supportedFlag = 1;
        unsupportedFlag = 0;
        // The arrays must exist before initStrings() writes into them, or it would throw
        // NullPointerException.
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initStrings();
        // Since supportedFlag is 1 and unsupportedFlag is 0, this is true when the lookup returns
        // non-null and false otherwise. Any failure here, including a LinkageError cached by
        // CallSiteCell, aborts class initialization.
        glideSupported = ReflectionHelper.findDeclaredMethod(Player.class, site(siteIndex, linkSeedA ^ linkSeedB), new Class[noArgs]) != null ?
                (supportedFlag & 1) != 0 : (unsupportedFlag & 1) != 0;
    }

    public static boolean isGlideAllowed(Player player) {
        // The && binds before ?:, so player.isGliding() is called only when glideSupported is
        // true, and the result is true just when both hold.
        return glideSupported && player.isGliding() ? (glideAllowedFlag & 1) != 0 : (glideDeniedFlag & 1) != 0;
    }

    // Looked up by name from c(); decrypts and caches one entry of encryptedStrings.
    private static String a(int siteIndex, long linkSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        byte[] keyBytes;
        SecretKeyFactory factory;
        // The key is derived from the caller's hash argument, not from cipherKey.
        long streamCipher = linkSeed ^ 0x1eL ^ 0xb996d52966cad1afL;
        // Only the first call for an index decodes; later calls return the cached string.
        // siteIndex must be below decryptedCapacity or the array access throws.
        if (decryptedStrings[siteIndex] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed algorithm lookup is rethrown unchecked, so callers never see
                // NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.C("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0820\u0812\u0801\u0827\u07f6\u0828\u0800\u081c", (byte) 51, 67));
            }
            // Spreads the 64-bit value into eight bytes, most significant first: byte i is (value
            // << 8*i) >>> 56, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            keyBytes = new byte[8];
            keyBytes[0] = (byte)(streamCipher >>> 7 * 8);

            for (int i2 = 1; i2 < 8; i2++) {
                int i1 = i2 * 8;
                keyBytes[i2] = (byte)(streamCipher << i1 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // The stored entry is Base64 text; it is decoded to bytes, deciphered and read as
            // UTF-8.
            decryptedStrings[siteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[siteIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[siteIndex];
    }

    private static void initStrings() {
        try {
            cipherKey = 413414327905501851L;
            // Builds its key bytes with the same layout as a().
            long streamCipher = cipherKey ^ 0xb996d52966cad1afL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(streamCipher >>> 7 * 8);

            for (int i2 = 1; i2 < 8; i2++) {
                int i1 = i2 * 8;
                keyBytes[i2] = (byte)(streamCipher << i1 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            // Fills encryptedStrings by index, with the switch choosing the StringDecoder7 call
            // for slot i.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u01af\u0186\u0195\u0195\u0177\u017f\u01ae\u01ad\u0193\u0195\u018f\u01b3\u01a8\u01c5\u0198\u01c3\u01cd\u01cc\u018e\u01cd\u0188\u01bf\u0196\u0197", (byte) 98, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01af\u0186\u0195\u0195\u0177\u017f\u01ae\u01ad\u0193\u0195\u0190\u01c7\u01bf\u01a6\u01a7\u01a4\u01b4\u019f\u0196\u018f\u01ac\u01a9\u0196\u0197", (byte) 98, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0525\u0544\u0529\u0533\u0514\u054f\u0550\u0519\u0537\u055c\u0532\u0515\u052d\u0540\u0530\u055a\u0563\u053a\u0550\u0552\u0534\u0540\u0534\u0529\u0561\u056b\u056a\u053a\u052d\u053b\u0568\u055c", (byte) 98, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0189\u0194\u01ac\u0179\u0198\u01ab\u018d\u019d\u017a\u018f\u01b4\u018b", (byte) 98, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not; from the static
            // initializer it surfaces as ExceptionInInitializerError, or as itself when it is an
            // Error.
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap for the call site in site(); binds it to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Finds a static method of this class by name, with a descriptor decoded through
            // StringDecoder7 and resolved with this class's loader; asType then adapts it to the
            // requested type, here (int, long)String from decryptType().
            return new MutableCallSite(lookup.findStatic(GlideStateHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462", (byte) 31, 68), GlideStateHelper.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // The message includes methodName and methodType so a failed link can be identified.
            throw new RuntimeException(StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e4\u07d6\u07c5\u07eb\u07ba\u07ec\u07c4\u07e0\u0465", (byte) 31, 68) + methodName + StringDecoder7.F("\u0515", (byte) 31, 70) + methodType.toString(), e);
        }
    }

    /**
     * Does nothing when glideSupported is false, so setGliding is never called on servers without
     * the checked method.
     */
    public static void setGlideState(Player player, boolean glide) {
        if (glideSupported) {
            player.setGliding(glide);
        }
    }

    /**
     * The unchecked cast to T lets any throwable, checked ones included, escape without a throws
     * clause; the RuntimeException return type only lets callers write throw sneakyThrow(...),
     * since the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site(int index, long hash) {
        // Slot 0 holds the linked call site; it is built on first use and reused afterward.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError during linking is stored as well, so every later call rethrows
                // that same error instead of retrying.
                linked = CallSiteCell.keep(0, CallSiteCell.site(handle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the types to match exactly, int and long in and String out, which
            // the cast and decryptType() provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, hash);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle handle() {
        // Slot 1 holds the bootstrap handle for c(); site() asks for it only while slot 0 is
        // empty.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(GlideStateHelper.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get() can throw them unchecked.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c()'s parameters, lookup, name and requested type, with an Object result.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * A cell whose error is set rethrows it from get() instead of returning value.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
        final LinkageError error;
        final Object value;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so under a race the first cell stored wins
         * and every caller gets that cell back, even if its own result differed.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with values (lookup, name, type); the result must be a CallSite
         * whose target type equals values[2], otherwise ClassCastException or
         * WrongMethodTypeException is thrown. Errors pass through unchanged, and other throwables
         * are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle lookup, Object... values) {
            try {
                Object callSite = lookup.invokeWithArguments(values);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) callSite).getTarget().type().equals(values[2])) {
                    return callSite;
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first; its result goes
         * through an identity handle for the class in values[2], which casts or converts it to
         * that type.
         */
        static Object constant(MethodHandle lookup, Object... values) {
            try {
                Object constant;
                if (lookup.type().parameterCount() < 2 || lookup.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                constant = lookup.invokeWithArguments(values);
                return MethodHandles.identity((Class<?>) values[2]).invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for the matching exception; a
         * NoSuchMethodException from findStatic, for example, becomes NoSuchMethodError with the
         * original exception as cause when it has none of its own.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }

            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; it lets site() pass on whatever its call-site
         * target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
