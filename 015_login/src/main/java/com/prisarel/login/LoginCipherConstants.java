/*
 * Supplies a login module whose constructor hands the LoginAbstractModule super constructor three
 * strings that are computed at run time rather than written as literals. Class initialisation runs
 * in source order. The first static block fills constants12 and derives the site parameters. The
 * second static block reads that table to size both string arrays and fill encryptedStrings11.
 * Each decryptSite method links a call site on first use through bootstrapHandle and bootstrap5,
 * caches it in a CallSiteCache slot, and invokes its target with an int and a long.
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

public class LoginCipherConstants extends LoginAbstractModule {

    static long keySeed3;
    /**
     * Twelve ints that all later code reads for indices, shift counts, array lengths and the
     * cipher mode, so initConstants16 must fill it before anything else touches it.
     */
    static int[] constants12;
    static int siteKindA;
    static int siteFlagA;
    /**
     * The constructor combines these seeds in pairs by XOR. siteSeedC and siteSeedD reverse the
     * same literal, as do siteSeedA and siteSeedB, so sites A and B receive equal seeds.
     */
    static long siteSeedA;
    static long siteSeedC;
    static int siteFlagB;
    static int siteFlagC;
    static long siteSeedB;
    static long siteSeedD;
    static long siteSeedE;
    static int decryptedStringCount2;
    static int encryptedStringCount3;
    /**
     * Per-index cache of decrypted text; a null entry means decryptString has not produced it yet.
     */
    static String[] decryptedStrings6;
    /**
     * Base64 ciphertext per index, filled by initEncryptedStrings4 and read by decryptString.
     */
    static String[] encryptedStrings11;

    static {
        // Must run first because every assignment below reads constants12.
        initConstants16();
        // For ints, x >>> n | x << -n is a rotate right by n, because Java uses only the low five
        // bits of a shift distance.
        siteKindA = constants12[0] >>> constants12[1] | constants12[0] << -constants12[1];
        siteSeedC = Long.reverse(6605358289912617928L);
        siteSeedA = Long.reverse(6341068275337658368L);
        siteFlagA = Integer.reverse(Integer.MIN_VALUE);
        siteSeedD = Long.reverse(6605358289912617928L);
        siteSeedB = Long.reverse(6341068275337658368L);
        siteFlagB = Integer.reverse(constants12[2]);
        // The left shift distance here is (constants12[4] ^ constants12[3]) + constants12[5], so
        // the result is a true rotation only when that distance plus constants12[4] is a multiple
        // of 32.
        siteFlagC = constants12[3] >>> constants12[4] | constants12[3] << (constants12[4] ^ constants12[3]) + constants12[5];
        siteSeedE = Long.reverse(264290014574959560L);
    }

    public LoginCipherConstants(nLogin plugin) {
        // The three string arguments are computed before the super constructor runs, so any
        // linking or invocation failure in a decryptSite method aborts construction.
        super(plugin, LoginConstants.moduleType, decryptSiteA(siteKindA, siteSeedC ^ siteSeedA), decryptSiteB(siteFlagA, siteSeedD ^ siteSeedB), decryptSiteC(siteFlagB & siteFlagC, siteSeedE), null);
    }

    static void initConstants16() {
        constants12 = new int[12];
        // Each entry comes from literal arithmetic, and several add or subtract the length of a
        // string returned by a helper text class, so the table's values depend on those helpers
        // during class initialisation.
        constants12[0] = (0x00000034 ^ 0x00000065 ^ (0x00000072 ^ 0x0000006B)) & (0x000000E7 ^ 0x000000B5 ^ (0x00000098 ^ 0x00000082) ^ -IndexMaskText.recover("", (byte) 0x15, 67).length());
        constants12[1] = 160 + 137 - 170 + 64;
        constants12[2] = ~0x00003CE9 & 0x40003CE9;
        constants12[3] = -RotationText.expand("", (byte) 0x15, 69).length();
        constants12[4] = (0x00000075 ^ 0x00000060) + (0x00000054 ^ 0x0000006E) - -(0x0000000E + 142 - 33 + 43) + TransformationText.extract("", (byte) 0x15, 70).length();
        constants12[5] = TableSizeText.resolve("", (byte) 0x15, 68).length();
        constants12[6] = ~0x00000D98 & 0x00600D98;
        constants12[7] = 168 + 116 - 159 + 61 + (0x00000064 ^ 0x0000002D) - (19 + 101 - 23 + 61) + (124 + 109 - 210 + 121);
        constants12[8] = -(-(~0x00000C10 & 0x00007DD7) & (~0x00000A31 & 0x40007BF7));
        constants12[9] = 0x0000004E ^ 0x0000004A ^ 0x00000022 ^ 0x0000002E;
        constants12[10] = 0x000000A2 ^ 0x0000009A;
        constants12[11] = CipherStringsA.restore("", (byte) 0x15, 66).length();
    }

    // Resolves the string through a call site linked by bootstrap5
    private static String decryptSiteA(int index, long seed) {
        // Slot 0 belongs to this site; once it is filled, later calls reuse the stored call site
        // or rethrow its stored error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long)String exactly. The cast and the
            // argument types supply that, and CallSiteCache.site has already checked that the
            // target type equals siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Rethrows any throwable without wrapping it. The cast to T is unchecked and erased, so
     * checked exceptions pass through undeclared, and the return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the signature from bootstrapType;
                // slot 1 caches this handle for all three sites.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCipherConstants.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to a LinkageError so they can be stored and
                // later rethrown by get.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static Object bootstrap5(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name and descriptor come from helper text
            // classes, resolving the descriptor with this class's loader. It then adapts the
            // method to the requested type with asType and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginCipherConstants.class, BootstrapNameText.expand("", (byte) 0x2D, 69), MethodType.fromMethodDescriptorString(BootstrapDescriptorText.expand("", (byte) 0x2D, 69), LoginCipherConstants.class.getClassLoader())).asType(type));
        } catch (Exception throwable) {
            // A lookup or adaptation failure becomes a RuntimeException that carries the name and
            // type. CallSiteCache.site then wraps it in a BootstrapMethodError, which the
            // decryptSite methods store as a LinkageError.
            throw new RuntimeException(KeyFactoryText.reveal("", (byte) 0x2D, 65) + name + ErrorSeparatorText.resolve("", (byte) 0x2D, 68) + type.toString(), throwable);
        }
    }

    // Lazily decrypts the entry at index with a DES key derived from the seed
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x1AL ^ 0xA74FF92DD58C4422L;
        if (decryptedStrings6[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(DecryptTransformationText.restore("", (byte) 0x3C, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(CipherStringsA.resolve("", (byte) 0x3C, 68));
            } catch (Exception e) {
                // Failing to obtain either the cipher or the key factory surfaces as a
                // RuntimeException with a message supplied by a helper text class.
                throw new RuntimeException(ErrorMessageText.expand("", (byte) 0x3C, 69));
            }
            "".length();
            if (null != null) {
                return null;
            }
            // The key buffer has constants12[9] bytes. The byte at constants12[0] takes keyBits
            // >>> constants12[10]. Each byte from constants12[5] onward first shifts keyBits left
            // by position * constants12[9], so it takes a different slice of the long.
            byte[] raw = new byte[constants12[9]];
            raw[constants12[0]] = (byte) (keyBits >>> constants12[10]);
            int position = constants12[5];
            while (position < constants12[9]) {
                raw[position] = (byte) (keyBits << position * constants12[9] >>> constants12[10]);
                position++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // DESKeySpec reads the first eight bytes of raw and throws InvalidKeyException if
            // fewer are present.
            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(raw));
            IvParameterSpec iv = new IvParameterSpec(new byte[constants12[9]]);
            cipher.init(constants12[11], key, iv);
            // The Base64 entry is decoded, decrypted in one doFinal call and read as UTF-8. The
            // cached result means the cipher work runs once per index, apart from threads that
            // race on an empty slot.
            decryptedStrings6[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings11[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings6[index];
    }

    static {
        // Rotates constants12[6] right by constants12[7], then masks the result with
        // constants12[3] to size the decrypted-string cache.
        decryptedStringCount2 = (constants12[6] >>> constants12[7] | constants12[6] << -constants12[7]) & constants12[3];
        encryptedStringCount3 = Integer.reverse(constants12[8]);
        // The two arrays are sized independently, so any index passed to decryptString must stay
        // below both lengths.
        decryptedStrings6 = new String[decryptedStringCount2];
        encryptedStrings11 = new String[encryptedStringCount3];
        // Runs only after both arrays exist, because it writes into encryptedStrings11.
        initEncryptedStrings4();
    }

    static void initEncryptedStrings4() {
        try {
            keySeed3 = 1430515396302034394L;
            // Unlike decryptString, this derivation does not XOR the seed with 0x1A.
            long keyBits = keySeed3 ^ 0xA74FF92DD58C4422L;
            Cipher cipher = Cipher.getInstance(TransformationText.extract("", (byte) 0x4B, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(KeyFactoryText.recover("", (byte) 0x4B, 67));
            byte[] raw = new byte[constants12[9]];
            raw[constants12[0]] = (byte) (keyBits >>> constants12[10]);
            int position = constants12[5];
            while (position < constants12[9]) {
                raw[position] = (byte) (keyBits << position * constants12[9] >>> constants12[10]);
                position++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(raw));
            IvParameterSpec iv = new IvParameterSpec(new byte[constants12[9]]);
            cipher.init(constants12[11], key, iv);
            // Steps run from constants12[0] up to, but not including, constants12[5]. Each case
            // writes to the same few indices, so a later step replaces what an earlier step stored
            // there.
            int stepCount = constants12[5];
            int step = constants12[0];
            while (step < stepCount) {
                switch (step) {
                    case 0: {
                        encryptedStrings11[constants12[0]] = EncodedEntryText.recover("", (byte) 0x4B, 67);
                        encryptedStrings11[constants12[5]] = EncodedValueText.expand("", (byte) 0x4B, 69);
                        encryptedStrings11[constants12[11]] = TableSizeText.expand("", (byte) 0x4B, 69);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings11[constants12[0]] = EncodedPayloadText.expand("", (byte) 0x4B, 69);
                        encryptedStrings11[constants12[5]] = ErrorMessageText.reveal("", (byte) 0x4B, 65);
                        encryptedStrings11[constants12[11]] = EncodedChunkText.restore("", (byte) 0x4B, 66);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings11[constants12[0]] = RotationText.recover("", (byte) 0x4B, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    // Step 4 is reached only if the step range covers it; steps that have no case
                    // do nothing.
                    case 4:
                        encryptedStrings11[constants12[0]] = ErrorMessageText.expand("", (byte) 0x4B, 69);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves class initialisation unchanged through rethrow,
            // and the JVM reports any non-Error throwable as an ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Resolves the string through a call site linked by bootstrap5
    private static String decryptSiteB(int index, long seed) {
        // Links the same way as decryptSiteA, but caches in slot 2, so this site links and fails
        // independently.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Resolves the string through a call site linked by bootstrap5
    private static String decryptSiteC(int index, long seed) {
        // Uses slot 3 and otherwise matches decryptSiteA and decryptSiteB.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome per slot: either a value or the LinkageError raised while
     * producing it. An outcome is never replaced once stored.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            // Four slots: 0, 2 and 3 for the three call sites, and 1 for the shared bootstrap
            // handle.
            cells = new AtomicReferenceArray(4);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race. Reading the slot back
            // returns that first result, not necessarily this call's new entry.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // The stored error is thrown on every call, so a failed link is never retried.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested MethodType,
                // which must be the third argument.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error thrown) {
                // Errors pass through unchanged; anything else is wrapped in a
                // BootstrapMethodError so callers always see a LinkageError.
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters, the first of them a
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the bootstrap result through identity for the class in arguments[2]
                // converts it to that type and fails if it does not fit.
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception maps to the matching
            // LinkageError subtype, with IncompatibleClassChangeError for any other kind.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else if (thrown instanceof IllegalAccessException) {
                LinkageError error = new IllegalAccessError(thrown.getMessage());
                // The new error's cause is the original cause when one exists, otherwise the
                // reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            } else if (thrown instanceof NoSuchMethodException) {
                LinkageError error = new NoSuchMethodError(thrown.getMessage());
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            } else if (thrown instanceof NoSuchFieldException) {
                LinkageError error = new NoSuchFieldError(thrown.getMessage());
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Works like the enclosing class's rethrow: it lets failures from invokeExact leave the
         * decryptSite methods without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T{
            throw (T) thrown;
        }
    }
}
