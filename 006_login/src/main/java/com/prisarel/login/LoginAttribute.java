/*
 * Gives LoginAttribute a Netty AttributeKey plus an index and label per instance. The static block
 * sizes two one-slot string arrays, lets loadStrings fill the encoded slot, then gets the key's
 * name from linkCallSite, which invokes the call site that bootstrap builds with slot keyIndex and
 * salt. a Base64-decodes and decrypts that slot under a DES key spec derived from the long and
 * caches the result. Linkage cells keep the first linking outcome, a handle or a LinkageError, for
 * reuse.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginAttribute {

    /**
     * Built once, at the end of static init, from the string that linkCallSite returns for slot
     * keyIndex.
     */
    public static final AttributeKey<LoginAttribute> loginKey;

    private final int index;
    private final String label;

    /**
     * Integer.reverse(0) is 0, so the key name comes from slot 0, the only slot the arrays hold.
     */
    private static int keyIndex;

    private static long salt;

    private static int stringCount;

    /**
     * Right-rotating 2^14 by 14 gives 1 and the all-ones mask keeps it; this initializer runs
     * before the static block.
     */
    private static int decodedCount = (16384 >>> 14 | 16384 << ~14 + 1) & ~0;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static long seed;

    static {
        // The shift uses only 68 & 31 = 4, so 16 rotated right by 4 gives 1 encoded slot.
        stringCount = 16 >>> 68 | 16 << ~68 + 1;
        keyIndex = Integer.reverse(0);
        salt = Long.reverse(-2505031324391495693L);
        // Both arrays must exist before loadStrings fills one and linkCallSite reads both, so the
        // key is set last.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[stringCount];
        loadStrings();
        loginKey = ReflectionBridge.attributeKey(linkCallSite(keyIndex, salt));
    }

    // Decrypts and caches the string at the given slot; resolved by name from bootstrap()
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's long into two constants; the eight bytes of m, high byte first,
        // become the DES key.
        final long m = 0x5CL ^ 0x873001E72928A363L ^ key;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                throw new RuntimeException(
                    StringBankSix.decode(
                        "",
                        (byte) 0x6D,
                        123 - 56));
            }

            final byte[] k = new byte[8];
            k[0] = (byte) (m >>> 56);

            // Byte i is the i-th byte from the top: shifting left by 8*i drops the higher bytes
            // and >>> 56 keeps the next, so i = 1 takes bits 55 to 48.
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (m << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 throws IllegalArgumentException here and bad padding throws
            // BadPaddingException; nothing is cached on failure.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings at class init; any failure escapes through rethrow and, thrown from a
     * static initializer, stops the class from initializing.
     */
    private static void loadStrings() {
        try {
            seed = -3466409993376744217L;
            // Subtraction binds tighter than XOR, so this is seed XOR the same constant a uses.
            final long key = seed ^ 0x873001E72928A363L - 0;

            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 only case 0 runs; every case writes slot 0, so the others
            // would overwrite it.
            final int count = 1;

            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0x0:
                        encodedStrings[0x0] = DescriptorDecoder.decode("",
                            (byte) 0xE,
                            210 - 140);
                        break;
                    case 0x1:
                        encodedStrings[0x0] = ConstantDecoderB.decode("",
                            (byte) 0xE,
                            218 - 150);
                        break;
                    case 0x2:
                        encodedStrings[0x0] = MessageTextDecoder4.decode("",
                            (byte) 0xE,
                            329 - 261);
                        break;
                    case 0x4:
                        encodedStrings[0x0] = MessageDecoder.decode("",
                            (byte) 0xE,
                            210 - 140);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public LoginAttribute(final int index, final String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    // Call site bootstrap that links to a(int, long)
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                LoginAttribute.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("",
                        (byte) 0x55,
                        70),
                    LoginAttribute.class.getClassLoader())).asType(type));
        } catch (final Exception ex) {
            throw new RuntimeException(
                StringDecoder16.decode(
                    "",
                    (byte) 0x55,
                    127 - 60) + name + ByteStringDecoder.decode(
                        "",
                        (byte) 0x55,
                        179 - 110)
                        + type.toString(),
                ex);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged while the compiler
     * sees no checked exception; the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Type (int, long)String; it must equal the target type exactly, because site checks it and
     * linkCallSite calls invokeExact.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Cell 1 caches the bootstrap handle: the first call looks it up, and a failed lookup is
     * stored as a LinkageError that get rethrows on every later call.
     */
    private static MethodHandle linkHandle() {
        Linkage slot = Linkage.cells.get(1);
        if (slot != null)
            return (MethodHandle) slot.get();
        try {
            return (MethodHandle) (
                    Linkage.keep(
                            1,
                            MethodHandles.lookup().findStatic(
                                    LoginAttribute.class,
                                    "",
                                    bootstrapType()),
                            null)
            ).get();
        } catch (ReflectiveOperationException e) {
            return (MethodHandle) Linkage.keep(1, null, Linkage.failure(e)).get();
        } catch (LinkageError e2) {
            return (MethodHandle) Linkage.keep(1, null, e2).get();
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    /**
     * Cell 0 caches the linked call site or its linking error; the int and long arguments and the
     * String cast must match decryptType exactly, or invokeExact throws WrongMethodTypeException.
     */
    private static String linkCallSite(final int keyIndex,
            final long salt) {
        Linkage slot = Linkage.cells.get(0);
        if (slot == null) {
            try {
                slot = Linkage.keep(
                        0,
                        Linkage.site(
                                linkHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                slot = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(
                    keyIndex,
                    salt);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when threads race the first result wins and
         * every caller gets the stored one.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are lookup, name and type, so args[2] is the requested type; a non-CallSite or
         * mistyped target is rejected, and non-Error throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        /**
         * Needs a handle with at least two parameters and a Lookup first; its result passes
         * through an identity handle of the class in args[2], which converts or rejects it.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            MethodHandle link = bootstrap;
            try {
                if (link.type().parameterCount() < 2
                        || link.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(link.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        /**
         * Picks the LinkageError subclass matching the reflective exception, later checks
         * overriding earlier ones, and keeps the underlying cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) failure = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) failure = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) failure = new NoSuchFieldError(e.getMessage());
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable1) throws T {
            throw (T) throwable1;
        }
    }
}
