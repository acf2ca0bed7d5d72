/*
 * Holds a prefix, a suffix and a value, and toString renders them with four fixed text pieces
 * placed between and around them. Those pieces are stored encrypted and decrypted on first use.
 * Class initialization fills the encoded table C1. Each decode helper lazily links a call site
 * whose target is the static decryptor a(int, long), then calls it with a table index and a long
 * from which the DES key is derived. The decryptor caches each decrypted text in C0, and link
 * results, failures included, are stored once per slot of CallSiteLinkage.cells.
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

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Lombok generates a public constructor taking prefix, suffix and value in declaration order;
 * static fields are not included.
 */
@AllArgsConstructor
public class DecodedValue implements NamedSource {

    /**
     * HH, SP, VV and MM & TM work out to the table indices 0, 1, 2 and 3: reversing 0 gives 0;
     * 131072 is 2^17 and rotating it right by 113 & 31 = 17 bits gives 1; reversing bit 30 gives
     * bit 1, that is 2; 1536 is 3 * 2^9, so rotating right by 9 gives 3, and masking with TM = -1
     * leaves it unchanged.
     */
    private static final int HH = Integer.reverse(0);
    /**
     * H, P and T are the same expression, so three texts get the same long argument; they still
     * decode different entries because their indices differ.
     */
    private static final long H = Long.reverse(2744209778853976286L);
    private static final int SP = (131072 >>> 113 | 131072 << -113) & ~0;
    private static final long P = Long.reverse(2744209778853976286L);
    private static final int VV = Integer.reverse(1073741824);
    private static final long V = Long.reverse(6779435044977940702L);
    private static final long M = Long.reverse(8646911284551352320L);
    private static final int MM = 1536 >>> 73 | 1536 << -73;
    private static final int TM = Integer.reverse(-1);
    private static final long T = Long.reverse(2744209778853976286L);
    /**
     * SS and ES both evaluate to 4 (bit 29 reversed is bit 2, and 2^11 rotated right by 9 is 4),
     * which sizes both tables for indices 0 to 3.
     */
    private static final int SS = Integer.reverse(536870912);
    private static final int ES = 2048 >>> 73 | 2048 << ~73 + 1;
    /**
     * Decrypted texts; an entry stays null until a first decrypts that index.
     */
    private static final String[] C0 = new String[SS];
    /**
     * Base64 text of the encrypted bytes, filled during class initialization before any decode can
     * run.
     */
    private static final String[] C1 = new String[ES];
    private static long keySeed;

    static {
        // Runs once at class initialization; an exception escaping here makes the JVM report an
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        initStrings();
    }

    @Getter
    private final String prefix;
    @Getter
    private final String suffix;
    @Getter
    private final Object value;

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = 8870258949155629178L;
            long t = keySeed ^ 0xdce744277b4449d8L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Key bytes are taken most significant first: shifting left by 8 * i brings byte i to
            // the top. For example, t = 0x0102030405060708 gives the key {1, 2, 3, 4, 5, 6, 7, 8}.
            final byte[] key = new byte[8];
            key[0] = (byte) (t >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((t << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            final int pass = 1;
            // With pass = 1 only i = 0 executes, so only case 0 fills the table, writing C1[0]
            // through C1[3].
            for (int i = 0; i < pass; i++) {
                switch (i) {
                    case 0:
                        C1[0] = StringDecoder7.B("", (byte) 97, 66);
                        C1[1] = StringDecoder7.D("", (byte) 97, 68);
                        C1[2] = StringDecoder7.C("", (byte) 97, 67);
                        C1[3] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 1:
                        C1[0] = StringDecoder7.E("", (byte) 97, 69);
                        C1[1] = StringDecoder7.F("", (byte) 97, 70);
                        C1[2] = StringDecoder7.E("", (byte) 97, 69);
                        C1[3] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    case 2:
                        C1[0] = StringDecoder7.C("", (byte) 97, 67);
                        break;
                    case 4:
                        C1[0] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any throwable, checked ones included, leave the initializer unchanged
            // and unwrapped.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; the bootstrap links to this method by name.
    private static String a(int c, long t) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is XORed with two constants before its bytes become the key, so the
        // key depends on both the caller's argument and these constants.
        t ^= 0x1e;
        t ^= 0xdce744277b4449d8L;
        // Only the first request for an index decrypts; later calls return the cached C0 entry. An
        // index outside 0 to 3 fails on the array access.
        if (C0[c] == null) {
            final Cipher cipher;
            final SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte) 119, 67));
            }

            final byte[] key = new byte[8];
            key[0] = (byte) (t >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((t << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; a wrong key
            // typically shows up as the declared BadPaddingException.
            C0[c] = new String(cipher.doFinal(Base64.getDecoder().decode(C1[c])), StandardCharsets.UTF_8);
        }
        return C0[c];
    }

    @Override
    public String toString() {
        // Output order is text 0, prefix, text 1, suffix, text 2, value, text 3; a null field
        // appears as "null" through string concatenation.
        return decodeHead(HH, H) +
                getPrefix() +
                decodeShifted(SP, P) +
                getSuffix() +
                decodeTag(VV, V ^ M) +
                getValue() +
                decodeTail(MM & TM, T);
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor string is parsed into a MethodType, the static method is looked up,
            // and asType adapts its handle to the type requested by the call site.
            return new MutableCallSite(lookup.findStatic(DecodedValue.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67),
                            DecodedValue.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the site name and type to identify the failing link, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 23, 65) + name
                    + StringDecoder7.A("", (byte) 23, 65) + type.toString(), e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolve() {
        // The cast is unchecked, so a type mismatch appears as a ClassCastException at the
        // caller's assignment, not here.
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so no throws clause is needed, yet the
        // original throwable is thrown as is; the RuntimeException return type lets callers write
        // throw rethrow(x).
        throw (T) thrown;
    }

    private static String decodeHead(int name, long timestamp) {
        // Slot 0 caches the call site for text 0; once linked, later calls skip straight to the
        // invocation.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                // The failure is stored, so every later call rethrows the same error from get
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, e);

            }
        }
        try {
            // invokeExact needs an exact (int, long)String match; site already checked the target
            // against decodeType, so this call agrees with it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(name, timestamp);

        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle shared by all four decode helpers, so it is looked up
        // at most once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DecodedValue.class, "", bootstrapType()), null);

            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageErrors so they can be stored and
                // rethrown like other link errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));

            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);

            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType)Object signature of bootstrap.
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        // The shared (int, long)String type of the decryptor and of every decode call.
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decodeShifted(int check, long checksum) {
        // Same link-then-invoke pattern as decodeHead, using slot 2 for text 1.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(check, checksum);

        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeTag(int check, long tag) {
        // Slot 3 serves text 2; the caller passes V ^ M as the long.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(check, tag);

        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeTail(int check, long checksum) {
        // Slot 4 serves text 3, the last piece toString appends.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);

            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(check, checksum);

        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One stored link result per slot: either the linked object or the LinkageError that prevented
     * it.
     */
    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so when two threads link the same
            // slot at once, the first store wins and both return that entry.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                // args are (lookup, name, type) as the decode helpers pass them, so args[2] is the
                // requested MethodType.
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // A site whose target type differs from the requested one is rejected here, so the
                // later invokeExact cannot hit a type mismatch.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // A handle that cannot take a Lookup as its first of at least two arguments is
                // rejected before it is invoked.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] checks and converts the bootstrap
                // result to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned directly, with no further wrapping.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by the matching specific error
            // for each reflective exception type.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The chained cause is the underlying cause if there is one, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
