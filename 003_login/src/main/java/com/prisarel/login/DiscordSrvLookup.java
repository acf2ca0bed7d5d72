/*
 * Looks up the Discord ID linked to a player UUID through DiscordSRV, and returns null after
 * logging when the lookup throws. The log message is not kept as a literal. The static initializer
 * sizes one-slot string tables and fills the ciphertext slot. On first use, callDecrypt links a
 * MutableCallSite through bootstrapHandle and c, and its target a decrypts that slot with a cipher
 * keyed from a 64-bit seed and caches the plaintext. Linkage stores the call site and the
 * bootstrap handle, or the error from linking them, and keeps the first stored entry for every
 * later call.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordSrvLookup {
    /**
     * Set to Integer.reverse(0), which is 0, so the log call passes an empty argument array.
     */
    private static int noArgs;
    /**
     * Set in the static block to Integer.reverse(Integer.MIN_VALUE), which is 1, so there is a
     * single decrypted slot.
     */
    private static int cacheSize;
    /**
     * Base64 ciphertext per slot, written by initStrings and decoded by a.
     */
    private static String[] encrypted;
    private static long keySeed;
    private static int stringIndex = Integer.reverse(0);
    private static int encryptedCount;
    /**
     * Plaintext cache filled lazily by a, where a null slot means the slot has not been decrypted
     * yet.
     */
    private static String[] decrypted;
    /**
     * Seed passed to a by lookupDiscordId; a mixes it with 0x43 and the shared constant to form
     * the key.
     */
    private static long siteKey;
    /**
     * Shift distances wrap mod 32: -1 >>> 25 is 127 and -1 << 7 is 0xFFFFFF80, so the OR is -1 and
     * masking leaves any index unchanged.
     */
    private static int indexMask = -1 >>> 121 | -1 << -121;

    /**
     * Any Throwable from the lookup, errors included, is logged and turned into null, so callers
     * must expect a null ID.
     */
    public @Nullable String lookupDiscordId(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable t) {
            // stringIndex & indexMask is 0 & -1 = 0, which selects the only slot.
            ErrorLogger.log(callDecrypt(stringIndex & indexMask, siteKey), t, new Object[noArgs]);
            return null;
        }
    }

    // Bootstrap of the string call site: binds it to the static method "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The handle is found on this class with a descriptor decoded at run time, and asType then
        // adapts it to the requested type, so the target type matches what Linkage.site checks.
        try {
            return new MutableCallSite(lookup.findStatic(DiscordSrvLookup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d7\u00f9\u00fb\u00db\u00ff\u011e\u0116\u012c\u0118\u00e7\u0125\u011b\u0129\u0123\u00ec\u0111\u0133\u0132\u012a\u0130\u012a\u00ff",
                    (byte) 24, 65), DiscordSrvLookup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or conversion failure becomes a RuntimeException naming the requested name
            // and type; Linkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u047c\u0479\u047c\u0475\u0464\u048a\u0484\u0490\u047c\u0469\u046a\u047e\u0106",
                    (byte) 24, 65) + name + StringDecoder7.A("\u00e9", (byte) 24, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; bound by name through the call site above
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x43 and the same constant initStrings uses to form the 64-bit
        // key.
        long key = seed ^ 0x43L ^ 0x9e0f2899acfb7b28L;
        // Once a slot holds plaintext, later calls return it without touching the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (62 + 7), (byte) (37 + 46),
                        (byte) (42 + 5), (byte) (50 + 17), 66, (byte) (39 + 28), (byte) (3 + 44), (byte) (7 + 73),
                        (byte) (20 + 55), (byte) (43 + 24), (byte) (37 + 46), (byte) (12 + 41), (byte) (22 + 58),
                        (byte) (78 + 19), (byte) (62 + 38), 100, (byte) (25 + 80), (byte) (75 + 35), (byte) (26 + 77)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (66 + 17)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either the cipher or the key factory becomes a
                // RuntimeException carrying a decoded message.
                throw new RuntimeException(StringDecoder7.D("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07f7\u07f4\u07f7\u07f0\u07df\u0805\u07ff\u080b\u07f7\u07e4\u07e5\u07f9",
                        (byte) 39, 68));
            }

            // Splits the key big-endian into eight bytes, so 0x0102030405060708 gives 01 02 03 04
            // 05 06 07 08. Shifting left by i*8 and then right by 56 isolates byte i counted from
            // the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The slot text is Base64-decoded, decrypted with an
            // eight-byte IV of zeros and read back as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked or not, leaves here
     * undeclared. The RuntimeException return type lets callers write throw sneakyThrow(e) as the
     * end of a branch.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Order matters: both tables must be allocated before initStrings writes encrypted[0].
        siteKey = Long.reverse(-145966111350474827L);
        noArgs = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances wrap mod 32: 16384 >>> 14 is 1 and 16384 << 18 overflows to 0, so
        // encryptedCount is 1.
        encryptedCount = 16384 >>> 174 | 16384 << ~174 + 1;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            // Builds the key the same way a does from this fixed seed, but without the 0x43 mix.
            keySeed = -5913879514710630404L;
            long key = keySeed ^ 0x9e0f2899acfb7b28L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (2 + 67),
                    (byte) (25 + 58), (byte) (8 + 39), (byte) (3 + 64), (byte) (20 + 46), (byte) (51 + 16),
                    (byte) (11 + 36), (byte) (33 + 47), 75, (byte) (42 + 25), (byte) (75 + 8), (byte) (47 + 6),
                    (byte) (19 + 61), 97, (byte) (15 + 85), (byte) (84 + 16), (byte) (92 + 13), (byte) (94 + 16),
                    (byte) (77 + 26)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (67 + 2),
                    (byte) (77 + 6)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            // Fills slot 0 with the text StringDecoder7.B yields from the literal.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("\u0172\u014b\u0155\u016d\u0149\u013c\u0138\u013e\u013c\u016c\u013d\u0174\u015a\u015d\u0175\u0176\u0153\u0165\u017e\u0156\u017e\u0180\u0148\u0143\u014e\u015e\u0191\u018c\u0153\u016a\u0157\u0151\u0173\u0172\u0157\u0189\u0168\u0169\u0169\u017a\u0179\u0162\u01a0\u019b\u018e\u017e\u0167\u0179\u019e\u018c\u0180\u016d\u01a3\u0190\u0179\u01b1\u01a7\u0171\u018b\u019f\u0170\u01ad\u0173\u0197\u0172\u01aa\u0187\u017b\u01bd\u0187\u017a\u018c\u01b2\u018e\u01ae\u0189",
                                (byte) 65, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("\u0172\u014b\u0155\u016d\u0149\u013c\u0138\u013e\u013c\u016c\u013d\u0174\u015a\u015d\u0175\u0176\u0153\u0165\u017e\u0156\u017e\u0180\u0148\u0143\u014e\u015e\u0191\u018c\u0153\u016a\u0157\u0151\u0173\u0172\u0157\u0189\u0168\u0169\u0169\u017a\u0179\u0162\u01a0\u019b\u018e\u017e\u0167\u0179\u019e\u018c\u0180\u016d\u01a3\u0190\u0179\u01b1\u01a7\u0171\u018b\u019f\u0170\u01ad\u0173\u0197\u01ae\u0197\u01a8\u0187\u01b1\u0196\u01a0\u01bc\u019f\u01ac\u01be\u0189",
                                (byte) 65, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("\u0131\u017c\u0154\u016f\u017a\u0157\u0151\u0151\u016c\u0163\u0174\u0174\u015a\u0160\u017f\u013f\u015a\u015b\u014c\u014a\u018f\u018d\u0154\u0155",
                                (byte) 65, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u04e0\u04a9\u04dc\u04c5\u04d3\u04c0\u04e8\u04ef\u04b2\u04ce\u04b2\u04fb\u04dd\u04cc\u04eb\u04fc\u04f5\u04f5\u04e2\u04db\u04ff\u0504\u04cb\u04cc",
                                (byte) 65, 68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            // Any failure escapes unchecked from the static initializer, so loading the class
            // fails.
            throw sneakyThrow(e);
        }
    }

    // Fetches a decrypted string through the lazily linked call site
    private static String callDecrypt(int index, long seed) {
        // Cell 0 caches the linked call site, and the first caller links it. A LinkageError, such
        // as the BootstrapMethodError from site, is cached as well, so later calls rethrow it
        // instead of relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name and the (int, long) to String
                // type; site rejects the result unless its target type equals decryptType().
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match the target exactly.
            // A checked exception from a is rethrown undeclared by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. A ReflectiveOperationException is turned into the
        // matching LinkageError by failure and cached like any other error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DiscordSrvLookup.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches each linked value or the linkage error that occurred while linking it
    private static final class Linkage {
        /**
         * Slot 0 holds the call site for callDecrypt, and slot 1 holds the handle to the bootstrap
         * method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, so when threads race, each one gets the
            // winner's value or error rather than its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2].
                // Errors pass through unchanged, and any other Throwable is wrapped in
                // BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking a Lookup first and at least one more argument. Its
                // result is passed through identity on arguments[2], read as a Class, which
                // converts it to that class or throws if it does not fit.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to the Error of the same kind and
            // anything else to IncompatibleClassChangeError, with the original cause, or the
            // exception itself, attached.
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
         * Uses the same unchecked cast as sneakyThrow to rethrow any Throwable without declaring
         * it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
