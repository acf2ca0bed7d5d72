/*
 * Holds a nullable ClientSession2 and a flags byte set by the package-private constructor, plus a
 * static Netty AttributeKey named at class load from decrypted text. The static initializer
 * computes small constants, fills encodedStrings, then asks decryptSite for entry 0. decryptSite
 * links, once, a call site built by a static method of bootstrapType; that site targets a, which
 * derives an 8-byte DES key from its seed, decrypts the Base64 entry and caches the text in
 * decodedStrings. BootstrapCell stores the linked handle and site, or the linkage error, so each
 * is resolved at most once.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class EncryptedStrings3 {
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so decodedStrings has one slot.
     */
    private static int attributeKey = Integer.reverse(Integer.MIN_VALUE);
    public static final byte shiftAmountByte;
    private static String[] decodedStrings = new String[attributeKey];
    private static int bootstrapIndex = Integer.reverse(0);
    private static long bootstrapSeed = Long.reverse(277771563308009254L);
    private static String[] encodedStrings;
    /**
     * A rotate: shift counts are taken mod 32, so 2^30 >>> 254 is 2^30 >>> 30 = 1, and ~254 + 1 =
     * -254 acts as << 2, which overflows to 0; the result, 1, sizes encodedStrings.
     */
    private static int encodedCount = 1073741824 >>> 254 | 1073741824 << ~254 + 1;
    private static int decodeIndex;
    private static long seed;
    /**
     * Same rotate pattern: 2^18 >>> 18 = 1 and << 14 overflows to 0, giving 1 for shiftAmountByte.
     */
    private static int shiftAmount = 262144 >>> 18 | 262144 << ~18 + 1;
    private static int modeFlag;
    public static final byte cipherModeNone;
    public static final byte modeFlagByte;
    @Nullable
    public final ClientSession2 session;
    public byte flags;
    /**
     * Assigned last in the static block, after encodedStrings is filled.
     */
    public static final AttributeKey<EncryptedStrings3> ATTRIBUTE_KEY;

    private static void decodeStrings() {
        try {
            EncryptedStrings3.seed = 7269854316434512865L;
            long ignoredA = seed ^ 0x622d7020eab0549eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Key bytes are big-endian: shifting left by i * 8 then right by 56 leaves byte i of
            // ignoredA in the low 8 bits.
            key[0] = (byte)(ignoredA >>> 56);
            int i = 1;
            do {
                key[i] = (byte)(ignoredA << i * 8 >>> 56);
            } while (++i < 8);
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int j = 0;
            do {
                // The loop exits after j = 0, so only case 0 runs and writes slot 0.
                switch (j) {
                    case 0:
                        EncryptedStrings3.encodedStrings[0] = ExceptionMessageDecoder.decode(new String(new byte[] {
                                }, StandardCharsets.UTF_8), (byte)78, 66);
                        break;
                    case 1:
                        EncryptedStrings3.encodedStrings[0] = DecoderTwo.decode(new String(new byte[] {
                                }, StandardCharsets.UTF_8), (byte)78, 65);
                        break;
                    case 2:
                        EncryptedStrings3.encodedStrings[0] = CallSiteTable.decode(new String(new byte[] {
                                }, StandardCharsets.UTF_8), (byte)78, 65);
                        break;
                    case 4:
                        EncryptedStrings3.encodedStrings[0] = DesStringDecoderE.decodeText(new String(new byte[] {
                                }, StandardCharsets.UTF_8), (byte)78, 68);
                        break;
                }
            } while (++j < 1);
        } catch (Throwable thrown) {
            // Lets any checked exception escape unwrapped from the static initializer path.
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String trusted, MethodType trustedType) {
        try {
            // asType adapts the found handle to the requested type, so the target type matches
            // what BootstrapCell.site checks against.
            return new MutableCallSite(lookup.findStatic(EncryptedStrings3.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoderK.decode(new String(new byte[] {
                            }, StandardCharsets.UTF_8), (byte)96, 69), EncryptedStrings3.class.getClassLoader()))
                    .asType(trustedType));
        } catch (Exception e) {
            // The message joins decoded text with the requested name and type; the original
            // exception is kept as cause.
            throw new RuntimeException(ConfigTable.decode(new String(new byte[] {
                    }, StandardCharsets.UTF_8), (byte)96, 67) + trusted + DecoderTwo.decodeText(new String(new byte[] {
                    }, StandardCharsets.UTF_8), (byte)96, 68) + trustedType.toString(),
                    e);
        }
    }

    // Looked up by the name "a" from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same key scheme as decodeStrings, but the seed is first XORed with 0x21.
        long key = seed ^ 0x21L ^ 0x622d7020eab0549eL;
        // Each index is decrypted at most once and then served from cache; index must be below
        // decodedStrings.length, which is 1.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is wrapped as unchecked with a
                // decoded message.
                throw new RuntimeException(DecoderThree.decodeText(new String(new byte[] {
                        }, StandardCharsets.UTF_8), (byte)110, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int k = 1;
            do {
                keyBytes[k] = (byte)(key << k * 8 >>> 56);
            } while (++k < 8);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause; callers
     * write throw rethrow(...) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int index, long seed) {
        // Slot 0 holds the linked CallSite, shared by every call.
        BootstrapCell cell = BootstrapCell.cells.get(0);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(0, BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {
                }, StandardCharsets.UTF_8), decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so later calls rethrow the same error instead
                // of retrying.
                cell = BootstrapCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; site() already verified the
            // target has decryptType.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw BootstrapCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the MethodHandle of the bootstrap-shaped static method.
        BootstrapCell cell = BootstrapCell.cells.get(1);
        if (cell == null) {
            try {
                cell = BootstrapCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings3.class, new String(new byte[] {
                }, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError before being
                // stored.
                cell = BootstrapCell.keep(1, null, BootstrapCell.failure(error));
            } catch (LinkageError error) {
                cell = BootstrapCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static final class BootstrapCell {
        /**
         * Two slots: 0 for the call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<BootstrapCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        BootstrapCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCell keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored cell, and the re-read returns that winner,
            // so racing threads all see one result.
            cells.compareAndSet(index, null, new BootstrapCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown on every access.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... data) {
            try {
                Object site = bootstrap.invokeWithArguments(data);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type in data[2].
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(data[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; any other Throwable becomes a
                // BootstrapMethodError with it as cause.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... data) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of data[2] casts it to the requested class,
                // failing if it does not fit.
                return MethodHandles.identity((Class<?>)data[2]).invoke(bootstrap.invokeWithArguments(data));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as is; otherwise the error type follows the
            // exception type, defaulting to IncompatibleClassChangeError.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the original cause when present, else the reflective exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    static {
        // 0 shifted either way stays 0, and & ~0 keeps it, so cipherModeNone is 0.
        decodeIndex = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        // Reversing 2^30 gives 2^1, so modeFlagByte is 2.
        EncryptedStrings3.modeFlag = Integer.reverse(1073741824);
        // Must precede decodeStrings, which writes into this array, and decryptSite, whose target
        // a reads it.
        encodedStrings = new String[encodedCount];
        decodeStrings();
        shiftAmountByte = (byte)shiftAmount;
        cipherModeNone = (byte)decodeIndex;
        modeFlagByte = (byte)modeFlag;
        // Runs last because a needs encodedStrings filled.
        ATTRIBUTE_KEY = NettyAttributeKeys.attributeKey(decryptSite(bootstrapIndex, bootstrapSeed));
    }
}
