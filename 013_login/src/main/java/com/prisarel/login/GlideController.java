/*
 * Detects once, at class load, whether Player has a certain no-argument method and gates gliding
 * calls on that result. The method name comes from callSiteDecrypt, which lazily links a call site
 * through the bootstrap c; its target Base64-decodes and decrypts an entry of encryptedStrings and
 * caches the plaintext in decryptedStrings. initStrings must therefore run before the name lookup,
 * which the static initializer ensures by calling it first. Linked handles and linkage errors are
 * kept in CallSiteLinker's two atomic cells, so later calls reuse the first result or rethrow the
 * same error.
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

public class GlideController {
    /**
     * Holds the Base64 ciphertexts read by a; sized by encryptedCount, which evaluates to 1, so
     * only index 0 exists.
     */
    private static String[] encryptedStrings;
    /**
     * Per-index cache of plaintexts filled by a; sized by cacheSize, which also evaluates to 1.
     */
    private static String[] decryptedStrings;
    /**
     * Base value XORed with a fixed constant in initStrings to form the key bytes.
     */
    private static long cipherKey;

    /**
     * Set once in the static initializer; true only when the reflective lookup on Player returned
     * non-null.
     */
    public static final boolean glidingSupported;
    /**
     * Shifting zero either way gives 0, the string index passed to callSiteDecrypt.
     */
    private static int siteIndex = (0 >>> 185 | 0 << -185);
    private static long siteKey = Long.reverse(5833960729627333859L);
    /**
     * Integer.reverse(0) is 0, giving an empty parameter-type array for the lookup.
     */
    private static int emptyArgCount = Integer.reverse(0);
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1; glidingFlag below
     * is also 1, while unsupportedValue and notGlidingFlag are 0.
     */
    private static int supportedValue = Integer.reverse(Integer.MIN_VALUE);
    private static int unsupportedValue = Integer.reverse(0);
    private static int glidingFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int notGlidingFlag = (0 >>> 163 | 0 << ~163 + 1);

    /**
     * Shift counts are taken mod 32: 119 becomes 23 and -119 becomes 9, so 2^23 >>> 23 is 1 and
     * 2^23 << 9 overflows to 0, leaving 1.
     */
    private static int cacheSize = ((8388608 >>> 119 | 8388608 << -119) & ~0);
    /**
     * Same pattern: 2^27 >>> 27 is 1 and the left shift by 5 overflows to 0, so the array has one
     * slot.
     */
    private static int encryptedCount = ((134217728 >>> 27 | 134217728 << ~27 + 1) & ~0);

    static {
        // Must run first: callSiteDecrypt below reaches a, which reads both string arrays.
        initStrings();

        // The ternary reduces to (1 & 1) != 0, true, when the lookup is non-null, and to (0 & 1)
        // != 0, false, otherwise.
        glidingSupported = ReflectionHelper.findMethod(
                Player.class,
                callSiteDecrypt(siteIndex, siteKey),
                new Class[emptyArgCount]) != null
                ? (supportedValue & 1) != 0
                : (unsupportedValue & 1) != 0;
    }

    /**
     * Does nothing when gliding is unsupported, so callers need no version check of their own.
     */
    public static void applyGliding(Player player, boolean gliding) {
        if (glidingSupported) {
            player.setGliding(gliding);
        }
    }

    public static boolean isGlidingAllowed(Player player) {
        // && binds tighter than ?:, so the result is true only when gliding is supported and the
        // player is gliding; short-circuiting skips isGliding when unsupported.
        return glidingSupported && player.isGliding() ? (glidingFlag & 1) != 0 : (notGlidingFlag & 1) != 0;
    }

    /**
     * Allocates the string tables and stores the ciphertext for index 0; any failure is rethrown
     * unchecked into the static initializer.
     */
    private static void initStrings() {
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        cipherKey = (-4095987723336781966L);
        // The key long is the base key XORed with the same constant that a also mixes in.
        long d = cipherKey ^ 0xcdf94b4e91538910L;
        // size is 1, so the loop below runs only for i = 0 and takes case 0.
        int size = 1;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{41 + 27, 3 + 66, 39 + 44, 2 + 45, 40 + 27, 42 + 24, 38 + 29, 38 + 9, 70 + 10, 58 + 17, 67, 8 + 75, 17 + 36, 77 + 3, 21 + 76, 100, 99 + 1, 38 + 67, 86 + 24, 47 + 56}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{30 + 38, 33 + 36, 16 + 67}, StandardCharsets.UTF_8));
            // Splits d into eight big-endian bytes: b[0] is the top byte, and shifting left by i*8
            // then right by 56 isolates byte i; for example i = 1 keeps bits 55 to 48.
            byte[] b = new byte[8];
            b[0] = (byte) (d >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (d << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u054e\u056e\u054b\u0541\u055e\u057a\u0553\u0572\u055e\u0572\u0542\u0550", (byte) 113, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u056e\u0595\u0574\u058a\u05a8\u05a8\u056b\u059b\u0585\u0569\u0567\u059e\u058b\u05aa\u05a8\u058c\u05b5\u05ae\u05a8\u0593\u059b\u05a9\u0580\u0581", (byte) 113, 69);
                        break;
                    default:
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0539\u0550\u0556\u0575\u0566\u055e\u057e\u0582\u0564\u057f\u055b\u0564\u056a\u0577\u056c\u0579\u055c\u0548\u055f\u054b\u0572\u0584\u055b\u055c", (byte) 113, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u055e\u0575\u057b\u059a\u058b\u0583\u05a3\u05a7\u0589\u05a4\u0581\u05af\u0585\u05ae\u0566\u0593\u058b\u05b8\u0591\u0592\u058d\u0583\u0580\u0581", (byte) 113, 70);
                        break;
                }
            }
        } catch (Throwable $ex) {
            // sneakyThrow rethrows the original exception as is, without wrapping or declaring it.
            throw sneakyThrow($ex);
        }
    }


    // Bootstrap for the decrypting call site; looked up by name "c".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Returns a MutableCallSite whose target is the static method found by name and by the
        // descriptor that StringDecoder7 yields, adapted with asType to the type the caller
        // requested.
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            GlideController.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("\u042b\u044d\u044f\u042f\u0453\u0472\u046a\u0480\u046c\u043b\u0479\u046f\u047d\u0477\u0440\u0465\u0487\u0486\u047e\u0484\u047e\u0453", (byte) 26, 68),
                                    GlideController.class.getClassLoader()
                            )
                    ).asType(type));
        } catch (Exception e) {
            // Any failure becomes an unchecked exception whose message appends the requested name
            // and type, with the original kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0479\u0478\u048f\u0487\u0470\u0489\u047f\u048a\u048a\u046d\u0493\u0109", (byte) 26, 66) + name + StringDecoder7.E("\u0510", (byte) 26, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches a string; looked up by name "a" from the bootstrap.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key j is XORed with 0x78 and the shared constant before the key bytes are
        // derived.
        long d = j ^ 0x78L ^ 0xcdf94b4e91538910L;
        // Only the first call per index derives a key and decrypts; later calls return the cached
        // string, so a different j after that is ignored for that index. With the current array
        // sizes only index 0 is valid.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{44 + 24, 25 + 44, 8 + 75, 2 + 45, 51 + 16, 32 + 34, 15 + 52, 47, 22 + 58, 20 + 55, 8 + 59, 69 + 14, 51 + 2, 32 + 48, 32 + 65, 43 + 57, 64 + 36, 69 + 36, 110, 55 + 48}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{12 + 56, 31 + 38, 19 + 64}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0513\u0512\u0529\u0521\u050a\u0523\u0519\u0524\u0524\u0507\u052d", (byte) 103, 65));
            }
            // Same big-endian byte split as in initStrings.
            byte[] b = new byte[8];
            b[0] = (byte) (d >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                b[i2] = (byte) (d << (i2 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded before decryption and the plaintext is read as
            // UTF-8.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }


    /**
     * The cast to T is erased, so t is thrown unchanged while the compiler treats it as unchecked;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String callSiteDecrypt(int i, long j) {
        // Cell 0 caches the linked call site; on first use it is built from the bootstrap handle,
        // a lookup on this class, a one-character name and the (int, long)String type.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new char[]{'\u3e80'}),
                        decryptType()), null);
            } catch (LinkageError e2) {
                // A linkage failure is stored in the cell unless another thread filled it first,
                // so later calls rethrow it from linker.get().
                linker = CallSiteLinker.keep(0, null, e2);
            }
        }
        try {
            // invokeExact requires an exact type match: the int and long arguments plus the String
            // cast form (int, long)String, which site already checked against the target.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            // pass rethrows any failure, checked or not, without wrapping.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap c, resolved once with bootstrapType.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(GlideController.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError, so the cell
                // holds only errors that get can throw.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Write-once holder for a linked value or the LinkageError that linking produced; cell 0 holds
     * the call site and cell 1 the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a cell; a racing thread's result
            // is dropped and the stored one is returned.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error when linking failed, otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from args[2].
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object site = mh.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly; otherwise the checks below pick the most
            // specific subtype, falling back to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the exception's own cause when present, else the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
