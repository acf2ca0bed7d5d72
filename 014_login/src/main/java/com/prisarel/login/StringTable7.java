/*
 * Supplies a set of public constants that are fixed when the class loads. The integer constants
 * come from bit-reversed or rotated literals set in the static initializer. The three strings are
 * Base64 texts that are decrypted at load time. Each string lookup links, once, a call site
 * through bootstrapHandle and bootstrapCallSite to the decryptor a, which caches each result by
 * index. The two tables must be allocated and filled by initTables before any string lookup runs,
 * so the order of steps in the static initializer matters.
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

public class StringTable7 {

    private static int pivot;
    private static long seedA;
    /**
     * Integer.reverse of 0xC0000000 moves bits 31 and 30 to bits 1 and 0, giving 3, the size of
     * the plaintext cache.
     */
    private static int slot = Integer.reverse(-1073741824);
    private static int counter;
    /**
     * Evaluates to 3 by the same reversal, matching the three slots that initTables fills.
     */
    private static int textCount = Integer.reverse(-1073741824);
    private static long expiry;
    private static int pattern;
    private static long cipherKey;
    private static int level;

    /**
     * Base64 ciphertexts indexed the same way as stringCache, filled by initTables before any call
     * to a.
     */
    private static String[] encryptedTexts;

    /**
     * Bootstrap for the decrypt call sites: looks up the static method a with a descriptor read
     * from StringDecoder7 and wraps it in a call site of the requested type. Any lookup failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The call site targets the static decryption method named "a"
            MethodType desc = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 92, 69), StringTable7.class.getClassLoader());
            MethodHandle target = lookup.findStatic(StringTable7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), desc);
            // asType adapts the handle to the caller's type, so the target's type equals the
            // requested type, which CallSiteCell.site checks.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 92, 70) + name + StringDecoder7.C("", (byte) 92, 67) + type.toString(), e);
        }
    }

    private static int padding;
    private static int lowBits;

    public static final String messageA;

    /**
     * Decrypts and caches the text at index, deriving an 8-byte key from seed; later calls for the
     * same index return the cached string without touching the cipher.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs run before the cache check, so the key is derived from the adjusted seed;
        // initTables applies the same 64-bit constant to its key.
        seed ^= 0x6f;
        seed ^= 0xf55bec368f352025L;

        if (stringCache[index] != null) {
            return stringCache[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
        }

        // Splits the 64-bit value into bytes from the most significant down: byte i is bits 63-8i
        // through 56-8i, for example keyBytes[1] holds bits 55 to 48.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
        }
        // The IV is eight zero bytes, so identical keys and ciphertexts always yield the same
        // plaintext.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

        stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        return stringCache[index];
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Lazily resolved linkage results held in four shared slots: 0, 2 and 3 for the three decrypt
     * call sites and 1 for the bootstrap handle. A slot holds either a value or the LinkageError
     * from its first resolution.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that loses the race gets
         * the winner's cell back, so every caller sees the same value or error.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Runs the bootstrap and requires a CallSite whose target type equals the requested
         * MethodType in arguments[2]. Errors pass through unchanged, and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then runs its
         * result through an identity handle of the class in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: an existing LinkageError cause
         * is reused, otherwise the checks pick NoSuchFieldError, NoSuchMethodError,
         * IllegalAccessError or IncompatibleClassChangeError, with the later matching check
         * winning.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the root failure as the cause, preferring the exception's own cause when it
            // has one.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets any throwable, checked ones included, escape without a
         * throws clause; the RuntimeException return type only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * A cached failure is thrown again on every access, so a slot that fails to link keeps
         * failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    /**
     * Resolves slot 0 once, then calls its target; invokeExact needs the exact (int, long) to
     * String type that decryptType builds and that site checks.
     */
    private static String decryptMessageA(int index, long key) {
        final int cell = 0;
        CallSiteCell cache = CallSiteCell.cells.get(cell);
        if (cache == null) {
            try {
                cache = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCell.keep(cell, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Anything the decryptor throws, including checked cipher exceptions, propagates to
            // the caller as is.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Finds the bootstrap method with bootstrapType and caches the handle or the converted failure
     * in slot 1, shared by all three decrypt slots.
     */
    private static MethodHandle bootstrapHandle() {
        final int cell = 1;
        CallSiteCell cache = CallSiteCell.cells.get(cell);
        if (cache == null) {
            try {
                cache = CallSiteCell.keep(cell, MethodHandles.lookup().findStatic(StringTable7.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCell.keep(cell, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCell.keep(cell, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static int widthLimit;

    private static long seedB;
    private static int offsetX;
    private static int lineHeight;
    private static int barLength;
    private static int minLength;

    /**
     * Same as decryptMessageA but with its own call site in slot 2.
     */
    private static String decryptMessageB(int index, long key) {
        final int cell = 2;
        CallSiteCell cache = CallSiteCell.cells.get(cell);
        if (cache == null) {
            try {
                cache = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCell.keep(cell, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same as decryptMessageA but with its own call site in slot 3.
     */
    private static String decryptMessageC(int index, long key) {
        final int cell = 3;
        CallSiteCell cache = CallSiteCell.cells.get(cell);
        if (cache == null) {
            try {
                cache = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCell.keep(cell, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static int depth;

    /**
     * Decrypted plaintexts by index; a null entry means that index has not been decrypted yet.
     */
    private static String[] stringCache;

    private static int maxLength;

    public static final String messageC;

    private static long tableKey;

    public static final int widthBound;
    public static final int offset;
    public static final int rowHeight;
    public static final int barSize;
    public static final int minSize;
    public static final int minWidth;
    public static final int spacing;
    public static final int margin;
    public static final int shift;

    public static final String messageB;

    static {
        counter = Integer.reverse(0);
        seedA = Long.reverse(7614385670715175656L);
        expiry = Long.reverse(-720575940379279360L);
        widthLimit = Integer.reverse(536870912);
        offsetX = Integer.reverse(-1);
        // Rotation by 95 acts as rotation by 31 because shift counts use only their low five bits:
        // 0x80000002 >>> 31 is 1 and 0x80000002 << 1 is 4, so the value is 5.
        lineHeight = (-2147483646 >>> 95 | -2147483646 << -95) & ~0;
        barLength = Integer.reverse(-536870912);
        minLength = Integer.reverse(0);
        level = Integer.reverse(Integer.MIN_VALUE);
        pattern = 262144 >>> 145 | 262144 << ~145 + 1;
        lowBits = Integer.reverse(Integer.MIN_VALUE);
        depth = Integer.reverse(-1);
        seedB = Long.reverse(-6941248324946267416L);
        // Shift counts are masked to 4 and 28: 32 >>> 4 is 2, while 32 << 28 overflows to 0, so
        // pivot is 2.
        pivot = 32 >>> 100 | 32 << -100;
        // Uses the same reversed literal as seedB, so messageB and messageC are decrypted with the
        // same seed.
        cipherKey = Long.reverse(-6941248324946267416L);
        padding = (12288 >>> 12 | 12288 << ~12 + 1) & ~0;
        maxLength = (24 >>> 226 | 24 << -226) & ~0;

        // Both tables must exist and be filled before the first decrypt call below, or a would
        // index null arrays.
        stringCache = new String[slot];
        encryptedTexts = new String[textCount];
        initTables();

        // counter is 0, so messageA comes from slot 0, keyed by seedA XOR expiry.
        messageA = decryptMessageA(counter, seedA ^ expiry);
        widthBound = widthLimit;
        offset = offsetX;
        rowHeight = lineHeight;
        barSize = barLength;
        minSize = minLength;
        minWidth = level;
        spacing = pattern;
        // lowBits is 1 and depth is all ones, so the AND gives index 1.
        messageB = decryptMessageB(lowBits & depth, seedB);
        // pivot is 2, so messageC reads the last slot.
        messageC = decryptMessageC(pivot, cipherKey);
        margin = padding;
        shift = maxLength;
    }

    /**
     * Fills encryptedTexts with the three Base64 strings from StringDecoder7 and sets up a cipher
     * from tableKey with the same key derivation as a.
     */
    private static void initTables() {
        try {
            int i = 1;
            tableKey = 1679477336306472342L;
            long key = tableKey;
            key ^= 0xf55bec368f352025L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int k = 1;
            for (; k < 8; k++)
                keyBytes[k] = (byte) ((key << (k * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // i is 1, so the loop runs once with step 0 and takes the first case, which fills
            // slots 0 to 2.
            for (int step = 0; step < i; step++)
                switch (step) {
                    case 0:
                        encryptedTexts[0] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedTexts[1] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedTexts[2] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedTexts[1] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedTexts[2] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    default:
                        break;
                }
        } catch (Throwable r) {
            // Any failure leaves the static initializer and fails class initialization.
            throw rethrow(r);
        }
    }

    /**
     * Throws the argument unchanged through the unchecked cast, the same way CallSiteCell.pass
     * does.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
