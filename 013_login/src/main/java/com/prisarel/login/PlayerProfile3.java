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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerProfile3 {
    // Cache of decrypted strings, filled lazily by a(int, long).
    private static String[] decryptedStrings;
    // Base64-encoded, encrypted strings.
    private static String[] encryptedStrings;
    private static long keySeed;
    private static long firstMask;
    private final String name;
    private static int thirdIndex;
    private static long fourthKey;
    private static int firstIndex = Integer.reverse(0);
    private static long thirdKey;
    private static long firstKeyMask;
    private static int secondIndex;
    private final UUID uniqueId;
    private final ProfileProperty2[] groups;
    private static int encryptedCount;
    private static long secondKey;
    private static int fourthIndex;
    private static long firstKey = Long.reverse(-5256511792526570240L);
    private static int decryptedCount;

    static {
        firstKeyMask = Long.reverse(-6052837899185946624L);
        // Shift distances are masked to their low five bits, so 66 acts as 2 and -66 as 30: 4 >>>
        // 2 is 1 and 4 << 30 overflows to 0, giving index 1.
        secondIndex = (4 >>> 66 | 4 << ~66 + 1) & ~0;
        secondKey = Long.reverse(-5256511792526570240L);
        firstMask = Long.reverse(-6052837899185946624L);
        // 238 acts as 14 and -238 as 18: 32768 >>> 14 is 2 and 32768 << 18 overflows to 0, giving
        // index 2.
        thirdIndex = 32768 >>> 238 | 32768 << -238;
        // thirdKey and fourthKey reverse the same constant, as do firstKey and secondKey, and both
        // masks, so parts one and two get the same seed, and parts three and four do too.
        thirdKey = Long.reverse(1949247611266223360L);
        // Bits 31 and 30 reversed become bits 0 and 1, giving index 3; firstIndex above reverses 0
        // to 0.
        fourthIndex = Integer.reverse(-1073741824);
        fourthKey = Long.reverse(1949247611266223360L);
        // Reversing bit 29 gives bit 2, so both tables hold 4 slots, one for each index 0 to 3
        // used by toString.
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = Integer.reverse(536870912);
        // Both tables must exist before loadStrings writes into them, so this order is fixed.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    /**
     * The array is stored as given, and getGroups returns this same array, so callers share it.
     */
    public PlayerProfile3(UUID uniqueId, String name, ProfileProperty2[] groups) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.groups = groups;
    }

    public PlayerProfile3(UUID uniqueId, String name) {
        this(uniqueId, name, ProfileProperty2.EMPTY);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public ProfileProperty2[] getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Each part call decrypts once and then serves the cached text; Arrays.deepToString prints
        // "null" for a null array instead of throwing.
        return firstPart(firstIndex, firstKey ^ firstKeyMask) + getUniqueId() + secondPart(secondIndex, secondKey ^ firstMask)
                + getName() + thirdPart(thirdIndex, thirdKey) + Arrays.deepToString(getGroups())
                + fourthPart(fourthIndex, fourthKey);
    }

    /** Fills the table of encrypted strings. */
    private static void loadStrings() {
        try {
            keySeed = 50299495782068461L;
            long key = keySeed ^ 0x8fb7fd6a420086a7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (67 + 2),
                    (byte) (49 + 34), (byte) (21 + 26), (byte) (36 + 31), (byte) (8 + 58), (byte) (33 + 34),
                    (byte) (25 + 22), 80, (byte) (9 + 66), (byte) (12 + 55), (byte) (66 + 17), (byte) (15 + 38),
                    (byte) (64 + 16), (byte) (32 + 65), (byte) (43 + 57), (byte) (7 + 93), 105, (byte) (2 + 108),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Splits the long big-endian: byte i is bits 63-8i down to 56-8i, so i = 1 keeps
                // the second-highest byte.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Fills slots 0 to 3, the indices toString passes to the part methods.
                        encryptedStrings[0] = StringDecoder7.C("\u053c\u051b\u0511\u0502\u050e\u053f\u051c\u0526\u050a\u054b\u0514\u0504\u0546\u051f\u051f\u0510\u051c\u052e\u050f\u0528\u052c\u052f\u0538\u050f\u0542\u0533\u054c\u0557\u052d\u055d\u0557\u052e",
                                (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0533\u052c\u0537\u050f\u0519\u0512\u0530\u0535\u0543\u0523\u0518\u0511",
                                (byte) 92, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u0186\u019d\u01aa\u019d\u0186\u0185\u018c\u0170\u01a1\u018c\u019a\u0194\u01ae\u017b\u0178\u01a7\u01ba\u01bc\u0190\u019c\u017c\u01c3\u018a\u018b",
                                (byte) 92, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u0199\u018e\u0186\u0186\u01a6\u018c\u0181\u0190\u01a7\u01ae\u0171\u017f",
                                (byte) 92, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u053c\u051b\u0511\u0502\u050e\u053f\u051c\u0526\u050a\u054b\u0514\u0504\u0546\u051f\u051f\u0510\u051c\u052e\u050f\u0528\u052c\u0533\u0554\u0522\u0558\u054f\u0546\u053b\u0514\u0527\u053b\u055a",
                                (byte) 92, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u055f\u055c\u0593\u056e\u0582\u0590\u0563\u0577\u0563\u0579\u0573\u0556\u0586\u0579\u0590\u0596\u058c\u055b\u05a4\u0597\u0592\u056e\u056b\u056c",
                                (byte) 92, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0567\u057e\u058b\u057e\u0567\u0566\u056d\u0551\u0582\u056d\u057c\u058b\u058e\u0586\u0576\u0558\u058f\u056c\u0593\u0581\u0586\u0597\u0571\u0586\u0575\u0562\u05a1\u056b\u05aa\u056b\u05aa\u057c",
                                (byte) 92, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u054d\u057b\u0553\u057d\u056b\u0587\u0578\u058c\u0563\u0551\u0577\u0560",
                                (byte) 92, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01a8\u017a\u01ad\u018e\u01ae\u0173\u0184\u0172\u0184\u0178\u01b4\u01b4\u0199\u01a9\u017e\u0194\u01ad\u0180\u017e\u018d\u01c3\u019d\u018a\u018b",
                                (byte) 92, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0550\u0581\u055b\u0561\u056b\u054d\u0595\u0567\u0584\u0591\u0552\u055b\u057a\u059e\u057a\u058c\u055f\u0577\u056d\u055b\u05a6\u05a4\u056b\u056c",
                                (byte) 92, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the class initializer, so the class cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    /** Decrypts the string at the given index once and caches it. */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra 0x35 is mixed in here and not in loadStrings, so seeds passed in must already
        // account for it.
        long key = seed ^ 0x35L ^ 0x8fb7fd6a420086a7L;
        // The index must be 0 to 3; the slot stays null until the first call for that index
        // succeeds.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (28 + 41),
                        (byte) (56 + 27), (byte) (28 + 19), (byte) (31 + 36), (byte) (23 + 43), (byte) (23 + 44),
                        (byte) (39 + 8), (byte) (48 + 32), (byte) (49 + 26), (byte) (23 + 44), 83, (byte) (46 + 7),
                        (byte) (32 + 48), (byte) (19 + 78), (byte) (67 + 33), (byte) (39 + 61), (byte) (13 + 92),
                        (byte) (39 + 71), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (16 + 53), (byte) (29 + 54)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04e3\u04f0\u04dd\u04e4\u04d4\u04e7\u04e5\u04e5\u04f1",
                        (byte) 76, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is undone before decryption, and the plain bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /** Bootstrap method that binds a call site to the string decryptor a(int, long). */
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // asType adapts the handle to the type requested by the caller; a mismatch that cannot
            // be adapted is reported with the name and type.
            return new MutableCallSite(lookup.findStatic(PlayerProfile3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d",
                    (byte) 24, 68), PlayerProfile3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07c9\u07d6\u07c3\u07ca\u07ba\u07cd\u07cb\u07cb\u07d7\u0451",
                    (byte) 24, 67) + s
                    + StringDecoder7.E("\u050e", (byte) 24, 69)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast erases to Throwable, so checked exceptions escape undeclared; the
     * RuntimeException return type lets callers write "throw rethrow(x)" so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstPart(int index, long key) {
        // Cell 0 holds this method's call site; cell 1 holds the bootstrap handle; cells 2 to 4
        // hold the other parts' sites.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", partType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so later calls rethrow the same error instead
                // of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String, matching partType();
            // dropping the cast would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerProfile3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Rethrows a cached failure instead of returning null.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType partType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondPart(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", partType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdPart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", partType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthPart(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", partType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** Lazily resolved call sites and method handles, or the error that linking them raised. */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer wins; racing threads all read back the same stored entry, so
            // each cell is linked at most once in effect.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments are the lookup, the name and the requested type, in that order, which
                // is why index 2 is the type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is refused here, not at
                // the first call.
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
            // A LinkageError already wrapped as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Falls back to IncompatibleClassChangeError unless one of the more specific
            // reflective exceptions below matches.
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
            // The original cause is kept if there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
