/*
 * Converts UUIDs to and from a compact text form and derives name-based UUIDs, taking every
 * literal it needs (the text to replace, its replacement, a regex and a salt) from an encrypted
 * table of six strings. The static block sets the table indices and keys, allocates both tables,
 * fills the encrypted slots and only then compiles the pattern, so that step must stay last. Each
 * xxxSite helper links a MutableCallSite once through bootstrap, keeps it in its own CallSiteCache
 * slot, and calls its target with an (index, key) pair that decrypts and caches one table entry.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidCodec {

    // Table indices and key parts used to decrypt the strings below
    private static long dashCheckMaskLow;

    private static long replaceMaskLow;

    private static int encodedTableSize;

    private static String[] encodedStrings;

    private static String[] decodedStrings;

    private static long replaceMaskHigh;

    private static long saltMask;

    private static int saltKeyIndex;

    private static int replaceKeyIndex;

    private static long desKeySeed;

    private static int dashCheckIndex = Integer.reverse(0);

    private static final Pattern uuidPattern;

    private static long replaceKeyMask;

    private static int replaceMaskIndex;

    private static int decodedTableSize;

    private static long dashReplaceMaskLow;

    private static long dashCheckMask = Long.reverse(7452901666647682415L);

    private static int patternKeyIndex;

    private static long dashReplaceMask;

    private static long patternMask;

    private static int dashReplaceIndex;

    static {
        // The rotate and reverse expressions below give the slot indices: replaceMaskIndex is 1
        // (65536 rotated right by 240 & 31 = 16 bits), dashReplaceIndex is 2 (only bit 30 set,
        // reversed to bit 1), replaceKeyIndex is 3, saltKeyIndex is 4 and patternKeyIndex is 5;
        // dashCheckIndex, set where it is declared, is 0. Both table sizes are 6 because
        // 0x60000000 reversed is 0b110.
        dashCheckMaskLow = Long.reverse(-1297036692682702848L);
        replaceMaskIndex = 65536 >>> 240 | 65536 << ~240 + 1;
        replaceMaskHigh = Long.reverse(7452901666647682415L);
        replaceMaskLow = Long.reverse(-1297036692682702848L);
        dashReplaceIndex = Integer.reverse(1073741824);
        dashReplaceMask = Long.reverse(7452901666647682415L);
        dashReplaceMaskLow = Long.reverse(-1297036692682702848L);
        replaceKeyIndex = (6291456 >>> 21 | 6291456 << -21) & ~0;
        replaceKeyMask = Long.reverse(-8543884209772319377L);
        saltKeyIndex = (16 >>> 34 | 16 << ~34 + 1) & ~0;
        saltMask = Long.reverse(-8543884209772319377L);
        decodedTableSize = Integer.reverse(1610612736);
        encodedTableSize = Integer.reverse(1610612736);
        patternKeyIndex = 5 >>> 192 | 5 << ~192 + 1;
        patternMask = Long.reverse(-8543884209772319377L);
        decodedStrings = new String[decodedTableSize];
        encodedStrings = new String[encodedTableSize];
        // Must run after both arrays exist and before the pattern is compiled, since compiling the
        // pattern already decrypts slot 5.
        initEncodedStrings();
        uuidPattern = Pattern.compile(patternSite(patternKeyIndex, patternMask));
    }

    /**
     * Returns null for a null UUID; otherwise replaces each literal occurrence (not a regex) of
     * the slot 2 string in the standard UUID text with the slot 3 string.
     */
    public static String toCompactString(@Nullable UUID uuid) {
        return uuid != null ?
                uuid.toString()
                        .replace(
                    dashReplaceSite(dashReplaceIndex, dashReplaceMask ^ dashReplaceMaskLow),
                    replaceKeySite(replaceKeyIndex, replaceKeyMask))
                : null;
    }

    /**
     * Null or empty input gives null rather than an exception; anything that is still malformed
     * after the rewrite makes UUID.fromString throw IllegalArgumentException.
     */
    public static UUID parseUuid(@Nullable String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        // Input that already contains the slot 0 string is passed through unchanged; any other
        // input has every match of the slot 5 pattern rewritten with the slot 1 replacement before
        // parsing.
        String fixed = input.contains(dashCheckSite(dashCheckIndex, dashCheckMask ^ dashCheckMaskLow))
                ? input
                : uuidPattern.matcher(input).replaceAll(replaceMaskSite(replaceMaskIndex, replaceMaskHigh ^ replaceMaskLow));
        return UUID.fromString(fixed);
    }

    /**
     * Prefixes the slot 4 string to the name and hashes the UTF-8 bytes into a version 3 (MD5)
     * UUID, so the same name always gives the same UUID; a null name is concatenated as the text
     * "null".
     */
    public static UUID nameUuid(String name) {
        return UUID.nameUUIDFromBytes((saltSite(saltKeyIndex, saltMask) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Links every decode site: it finds a static method of this class whose descriptor comes from
     * DescriptorDecoder, adapts it to the type the site asks for, and wraps it in a
     * MutableCallSite; any lookup failure becomes a RuntimeException naming the requested site and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapName, MethodType bootstrapType) {
        try {
            return new MutableCallSite(lookup.findStatic(UuidCodec.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder.C(new String(new byte[] {  }, StandardCharsets.UTF_8), (byte) 13, 67), UuidCodec.class.getClassLoader()))
                    .asType(bootstrapType));
        } catch (Exception e) {
            throw new RuntimeException(BootstrapErrorDecoder.E(new String(new byte[] {  }, StandardCharsets.UTF_8), (byte) 13, 69) + bootstrapName + BootstrapSeparatorDecoder.D(new String(new byte[] {  }, StandardCharsets.UTF_8), (byte) 13, 68) + bootstrapType.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            // The 64-bit seed is XORed with a fixed constant, and its eight bytes become the DES
            // key; the same byte layout is used in the lazy decrypt method below.
            desKeySeed = -669402177447364890L;
            long k = desKeySeed ^ 0x242b67349ad4fbd5L;
            Cipher decrypter;
            SecretKeyFactory factory;
            byte[] bytes;

            decrypter = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            // Splits k into bytes from most to least significant: shifting left by i*8 and then
            // right by 56 isolates byte i, so k = 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7,
            // 8}.
            bytes = new byte[] { (byte) (k >>> 56),
                    (byte) ((k << 1 * 8) >>> 56),
                    (byte) ((k << 2 * 8) >>> 56),
                    (byte) ((k << 3 * 8) >>> 56),
                    (byte) ((k << 4 * 8) >>> 56),
                    (byte) ((k << 5 * 8) >>> 56),
                    (byte) ((k << 6 * 8) >>> 56),
                    (byte) ((k << 7 * 8) >>> 56), };
            decrypter.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // Only the first case runs, the loop makes a single pass
            int caseCount = 1;
            for (int i = 0; i < caseCount; i++) {
                switch (i) {
                case 0:
                    // Slots 0 through 5 receive the Base64 ciphertexts that the decrypt method
                    // later turns into plain strings.
                    encodedStrings[0] = StringDecoderC2.C(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 67);
                    encodedStrings[1] = StringDecoderE2.D(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 68);
                    encodedStrings[2] = StringDecoder102.B(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 66);
                    encodedStrings[3] = StringDecoder11.B(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 66);
                    encodedStrings[4] = StringDecoderA.A(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 65);
                    encodedStrings[5] = StringDecoder112.D(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 68);
                    break;
                case 1: 
                    encodedStrings[0] = StringDecoderF.F(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 70);
                    encodedStrings[1] = StringDecoderC.C(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 67);
                    encodedStrings[2] = StringDecoderB.B(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 66);
                    encodedStrings[3] = FieldStrings.E(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 69);
                    encodedStrings[4] = StringDecoderA2.F(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 70);
                    encodedStrings[5] = StringDecoderC.E(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 69);
                    break;
                case 2: 
                    encodedStrings[0] = DescriptorDecoder2.E(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 69);
                    break;
                case 4: 
                    encodedStrings[0] = StringDecoderH.A(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)73, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable x) {
            // Passes any failure through unchanged and unwrapped; thrown from static
            // initialisation, it leaves the class unusable.
            throw rethrow(x);
        }
    }

    // Decrypts the string at the given index on first use and caches it; looked up by this name
    private static String a(final int index, long adjacencySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key comes from the seed the caller passes, but the result is cached per
        // index, so whichever seed arrives on the first call for a slot decides what that slot
        // holds.
        long k = adjacencySeed ^ 0x77L;
        k = k ^ 0x242b67349ad4fbd5L;
        // Decrypts a slot only while its cache entry is empty; later calls return the stored
        // string without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher decrypter;
            SecretKeyFactory factory;
            byte[] bytes;

            try {
                decrypter = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoderA.F(new String(new byte[] {  }, StandardCharsets.UTF_8),(byte)38, 70));
            }
            bytes = new byte[] { (byte) (k >>> 56),
                    (byte) ((k << 1 * 8) >>> 56),
                    (byte) ((k << 2 * 8) >>> 56),
                    (byte) ((k << 3 * 8) >>> 56),
                    (byte) ((k << 4 * 8) >>> 56),
                    (byte) ((k << 5 * 8) >>> 56),
                    (byte) ((k << 6 * 8) >>> 56),
                    (byte) ((k << 7 * 8) >>> 56), };
            decrypter.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored ciphertext, decrypts it with DES under a zero IV, and
            // reads the plaintext as UTF-8.
            decodedStrings[index] = new String(decrypter.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Delegates entirely to the configuration object that AuthSettings returns.
     */
    public static UUID resolveUuid(String name, UUID original) {
        return AuthSettings.getConfig().resolveUuid(name, original);
    }

    /**
     * Because of generic erasure, the cast never checks anything, so any Throwable, checked
     * exceptions included, is rethrown as is. The RuntimeException return type lets callers write
     * throw rethrow(x) so that the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }

    private static String patternSite(int y, long cx) {
        // Slot 0 of the cell array holds this site; slot 1 is reserved for the bootstrap handle,
        // and slots 2 to 6 hold the other five sites.
        CallSiteCache carrier = CallSiteCache.cells.get(0);
        if (carrier == null) {
            try {
                carrier = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError x) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of trying to link again.
                carrier = CallSiteCache.keep(0, null, x);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) String, which
            // CallSiteCache.site has already checked against decodeSiteType.
            return (String) ((CallSite) carrier.get()).getTarget().invokeExact(y, cx);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache carrier = CallSiteCache.cells.get(1);
        if (carrier == null) {
            try {
                // The handle must have the bootstrapType shape (Lookup, String, MethodType)
                // Object, matching the three arguments each site passes.
                carrier = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UuidCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                // Reflective lookup exceptions are converted to the matching LinkageError so that
                // one error type can be cached and rethrown.
                carrier = CallSiteCache.keep(1, null, CallSiteCache.failure(x));
            } catch (LinkageError x) {
                carrier = CallSiteCache.keep(1, null, x);
            }
        }
        return (MethodHandle) carrier.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeSiteType() { return MethodType.methodType(String.class, int.class, long.class); }

    /**
     * Same lazy linking as patternSite, using cache slot 2.
     */
    private static String dashReplaceSite(int y, long cx) {
        CallSiteCache carrier = CallSiteCache.cells.get(2);
        if (carrier == null) {
            try {
                carrier = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError x) {
                carrier = CallSiteCache.keep(2, null, x);
            }
        }
        try {
            return (String) ((CallSite) carrier.get()).getTarget().invokeExact(y, cx);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same lazy linking as patternSite, using cache slot 3.
     */
    private static String replaceKeySite(int y, long cx) {
        CallSiteCache carrier = CallSiteCache.cells.get(3);
        if (carrier == null) {
            try {
                carrier = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError x) {
                carrier = CallSiteCache.keep(3, null, x);
            }
        }
        try {
            return (String) ((CallSite) carrier.get()).getTarget().invokeExact(y, cx);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same lazy linking as patternSite, using cache slot 4.
     */
    private static String dashCheckSite(int y, long cx) {
        CallSiteCache carrier = CallSiteCache.cells.get(4);
        if (carrier == null) {
            try {
                carrier = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError x) {
                carrier = CallSiteCache.keep(4, null, x);
            }
        }
        try {
            return (String) ((CallSite) carrier.get()).getTarget().invokeExact(y, cx);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same lazy linking as patternSite, using cache slot 5.
     */
    private static String replaceMaskSite(int y, long cx) {
        CallSiteCache carrier = CallSiteCache.cells.get(5);
        if (carrier == null) {
            try {
                carrier = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError x) {
                carrier = CallSiteCache.keep(5, null, x);
            }
        }
        try {
            return (String) ((CallSite) carrier.get()).getTarget().invokeExact(y, cx);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same lazy linking as patternSite, using cache slot 6.
     */
    private static String saltSite(int y, long cx) {
        CallSiteCache carrier = CallSiteCache.cells.get(6);
        if (carrier == null) {
            try {
                carrier = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError x) {
                carrier = CallSiteCache.keep(6, null, x);
            }
        }
        try {
            return (String) ((CallSite) carrier.get()).getTarget().invokeExact(y, cx);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; cells has seven
     * slots, one per site plus one for the bootstrap handle.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError x) {
            CallSiteCache carrier = new CallSiteCache(value, x);
            // Only the first carrier stored in a slot is kept; a thread that loses the race gets
            // the winner's carrier back, so all callers share one call site per slot.
            cells.compareAndSet(index, null, carrier);
            return cells.get(index);
        }

        /**
         * Rethrows a cached linkage failure on every access, and otherwise returns the cached
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Here args holds the lookup, the site name and the MethodType, so args[2] is the
                // type the returned target must match exactly.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects bootstrap handles that do not take a Lookup first and at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expected = (Class<?>) args[2];
                // Here args[2] is a Class, and invoking its identity handle casts the bootstrap
                // result to that class; a mismatch surfaces as a BootstrapMethodError.
                return MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            // A LinkageError cause is returned as it is; otherwise the default
            // IncompatibleClassChangeError is replaced by the error that matches the exception
            // type, and the three checks below can never match the same exception.
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            // The original cause is kept where there is one; otherwise the reflective exception
            // itself becomes the cause.
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow helper, used so that failures from
         * invokeExact leave the site methods unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T { throw (T) x; }
    }
}
