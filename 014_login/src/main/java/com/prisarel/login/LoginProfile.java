/*
 * Holds a login profile (a UUID, a name and a StringPair array) and renders it in toString between
 * four label texts kept as ciphertext. Class initialization sizes the two four-slot string tables
 * and fills encryptedStrings through loadEncryptedStrings. The arrays must exist before that call
 * writes into them. On each toString, the four label helpers lazily link a MutableCallSite through
 * the bootstrap c, keeping the site or its LinkageError in Linkage.cells. They then invoke it with
 * a slot index and a key, and a() decrypts and caches the text in decryptedStrings.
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

public class LoginProfile {
    private final StringPair[] entries;
    private static long suffixKeyMask;
    private static int prefixMask;
    private static int entriesLabelMask;
    private final String name;
    private final UUID uuid;
    private static long prefixKey;
    private static long suffixKey;
    private static String[] decryptedStrings;
    private static int nameLabelIndex;
    /**
     * Rotating zero by any distance gives 0, so the prefix label reads slot 0.
     */
    private static int prefixIndex = 0 >>> 71 | 0 << -71;
    private static long nameLabelKey;
    private static int encryptedCount;
    private static int entriesLabelIndex;
    private static long entriesLabelKey;
    private static int suffixIndex;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static int decryptedCount;

    static {
        // Each x >>> n | x << -n expression below is a 32-bit rotate right by n mod 32; rotating
        // -1 by 201 mod 32 = 9 still gives -1, so this mask keeps every bit.
        prefixMask = -1 >>> 201 | -1 << ~201 + 1;
        prefixKey = Long.reverse(-8488473572132608402L);
        // 16 rotated right by 68 mod 32 = 4 gives 1, and & ~0 changes nothing, so the name label
        // uses slot 1.
        nameLabelIndex = (16 >>> 68 | 16 << ~68 + 1) & ~0;
        nameLabelKey = Long.reverse(-8488473572132608402L);
        // 2^25 rotated right by 88 mod 32 = 24 gives 2, the entries label slot.
        entriesLabelIndex = (33554432 >>> 88 | 33554432 << ~88 + 1) & ~0;
        entriesLabelMask = (-1 >>> 48 | -1 << -48) & ~0;
        entriesLabelKey = Long.reverse(-8488473572132608402L);
        // 6 >>> 1 is 3 and 6 << 31 drops both set bits, so the suffix label uses slot 3.
        suffixIndex = 6 >>> 1 | 6 << -1;
        suffixKey = Long.reverse(-4309133117932788114L);
        suffixKeyMask = Long.reverse(5620492334958379008L);
        // 2^26 rotated right by 184 mod 32 = 24 gives 4, one cache slot per label.
        decryptedCount = 67108864 >>> 184 | 67108864 << -184;
        // Integer.MIN_VALUE rotated right by 253 mod 32 = 29 gives 4, matching decryptedCount so
        // slots 0 to 3 line up in both tables.
        encryptedCount = (Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << ~253 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants before becoming key bytes; the second
        // constant also feeds the key in loadEncryptedStrings, so changing it changes what every
        // slot decrypts to.
        long mixedKey = key ^ 0x72L ^ 0x5c473680d8f2e26L;
        // A null slot means not yet decrypted; an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException because both tables hold four slots.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and algorithm names are assembled from byte arrays at run
                // time; only lookup failures are caught here, while key and padding errors from
                // the lines below leave through the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (42 + 27), (byte) (4 + 79),
                        47, (byte) (41 + 26), (byte) (17 + 49), (byte) (53 + 14), (byte) (42 + 5), (byte) (28 + 52),
                        (byte) (26 + 49), (byte) (20 + 47), (byte) (16 + 67), (byte) (7 + 46), (byte) (29 + 51),
                        (byte) (56 + 41), 100, (byte) (84 + 16), (byte) (58 + 47), (byte) (67 + 43), (byte) (91 + 12)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (58 + 11), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04ad\u04ba\u04a7\u04ae\u049e\u04b1\u04af\u04af\u04bb",
                        (byte) 49, 65));
            }
            // Spread the 64-bit key over the 8 DES key bytes, most significant first.
            byte[] keyBytes = new byte[8];
            // Example: a key of 0x0102030405060708 yields bytes 01 through 08; each later byte is
            // shifted up to the top and then down by 56.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; a slot that
            // loadEncryptedStrings never filled makes the Base64 decode fail with a
            // NullPointerException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Stores the given references without copying; null arguments are accepted and show up later
     * as "null" in toString.
     */
    public LoginProfile(UUID uuid, String name, StringPair[] entries) {
        this.uuid = uuid;
        this.name = name;
        this.entries = entries;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by this profile.
     */
    public StringPair[] getEntries() {
        return entries;
    }

    /**
     * Runs once from the static block; any failure here aborts class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 8531363544275831843L;
            // Key derivation shares the 0x5c473680d8f2e26L constant with a().
            long key = keySeed ^ 0x5c473680d8f2e26L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (50 + 19),
                    (byte) (32 + 51), (byte) (18 + 29), (byte) (12 + 55), (byte) (7 + 59), (byte) (3 + 64),
                    (byte) (44 + 3), (byte) (42 + 38), 75, (byte) (58 + 9), (byte) (53 + 30), (byte) (48 + 5), 80,
                    (byte) (19 + 78), (byte) (86 + 14), (byte) (56 + 44), (byte) (76 + 29), (byte) (4 + 106),
                    (byte) (98 + 5)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (63 + 20)},
                    StandardCharsets.UTF_8));
            // Same most-significant-first byte spreading as in a().
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 fills ciphertext slots 0 to 3, the Base64 inputs that a() later
                        // reads by index.
                        encryptedStrings[0] = StringDecoder7.C("\u053b\u0566\u0561\u054c\u0544\u054c\u0551\u0566\u0542\u0556\u052e\u0550\u056a\u0577\u0560\u0576\u0541\u0535\u057d\u053e\u057d\u0565\u053f\u0546\u055b\u0586\u0580\u0560\u057e\u054a\u0546\u055c",
                                (byte) 108, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0570\u0541\u0567\u053e\u0536\u056d\u0557\u054a\u0532\u052d\u0537\u0541",
                                (byte) 108, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u055c\u059c\u059f\u0593\u0584\u05a4\u057e\u0578\u055f\u05aa\u05a4\u0588\u05a1\u059f\u058f\u0584\u0567\u0588\u0590\u0570\u0589\u058e\u057b\u057c",
                                (byte) 108, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u0575\u059a\u058f\u055c\u058e\u05a1\u0580\u05a6\u0578\u057d\u059d\u0570",
                                (byte) 108, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u053b\u0566\u0561\u054c\u0544\u054c\u0551\u0566\u0542\u0556\u052e\u0550\u056a\u0577\u0560\u0576\u0541\u0535\u057d\u053e\u057d\u055f\u0570\u055e\u055d\u0580\u0574\u0581\u0565\u056f\u055d\u0571",
                                (byte) 108, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u01d1\u01d0\u01ab\u01cd\u01c8\u01d1\u019f\u01aa\u01a5\u0194\u01d1\u01a6\u019a\u01d4\u01cc\u01b9\u01b0\u01cc\u019d\u01b9\u01bf\u01ad\u01aa\u01ab",
                                (byte) 108, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u018b\u01cb\u01ce\u01c2\u01b3\u01d3\u01ad\u01a7\u018e\u01d9\u01d3\u01c3\u01a4\u01ae\u01bc\u0195\u01b9\u01d4\u01dd\u01e4\u0196\u01bd\u01aa\u01ab",
                                (byte) 108, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u056b\u0558\u0572\u056c\u0572\u057f\u05a4\u05a9\u0583\u0572\u0577\u0570",
                                (byte) 108, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0553\u056b\u0547\u0547\u0536\u0556\u0565\u0577\u0558\u0569\u0544\u0541",
                                (byte) 108, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01ad\u01b1\u01c9\u01a3\u01a7\u01cc\u01a2\u01b2\u01a8\u01a8\u01ba\u01d6\u019a\u01d4\u01c8\u01dd\u01db\u01ca\u01d4\u01c2\u01b9\u01b1\u01e3\u01c0\u01b8\u01d2\u01c1\u01ea\u01b6\u01bf\u01e1\u01dc",
                                (byte) 108, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged; a non-Error thrown during
            // static initialization reaches callers wrapped in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Slot indices resolve to 0, 1, 2 and 3 (each mask is -1), one per label, each paired with
        // its key; Arrays.deepToString prints nested arrays in full and gives "null" for a null
        // entries array.
        return prefixText(prefixIndex & prefixMask, prefixKey) + getUuid() + nameLabelText(nameLabelIndex, nameLabelKey)
                + getName() + entriesLabelText(entriesLabelIndex & entriesLabelMask, entriesLabelKey)
                + Arrays.deepToString(getEntries()) + suffixText(suffixIndex, suffixKey ^ suffixKeyMask);
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Every profile built this way shares the same StringPair.pool array reference.
     */
    public LoginProfile(UUID uuid, String s) {
        this(uuid, s, StringPair.pool);
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Looks up a static method of this class whose name and descriptor are built at run
            // time, adapts it to the requested type with asType and wraps it in a MutableCallSite;
            // the name s is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(LoginProfile.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0452\u0474\u0476\u0456\u047a\u0499\u0491\u04a7\u0493\u0462\u04a0\u0496\u04a4\u049e\u0467\u048c\u04ae\u04ad\u04a5\u04ab\u04a5\u047a",
                    (byte) 39, 68), LoginProfile.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message joins a fixed text, the call-site name s, a separator and the
            // requested type.
            throw new RuntimeException(StringDecoder7.A("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0499\u04a6\u0493\u049a\u048a\u049d\u049b\u049b\u04a7\u0121",
                    (byte) 39, 65) + s
                    + StringDecoder7.B("\u0107", (byte) 39, 66)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets checked throwables leave without a throws clause; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixText(int p0, long p1) {
        // Cell 0 holds the prefix call site; the first call links it, and later calls reuse
        // whatever the cell holds.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are lookup, name and type, matching c's parameters; site checks
                // that the target has textSiteType, (int, long) returning String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textSiteType()), null);
            } catch (LinkageError error) {
                // Keeping the error in the cell makes every later call rethrow the same
                // LinkageError instead of retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, so the String cast and the
            // primitive argument types here must not change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Throwables from the target reach the caller unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c that every label call site bootstraps through.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginProfile.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be cached like direct linkage errors.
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

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-and-invoke scheme as prefixText, using cell 2.
     */
    private static String nameLabelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 3.
     */
    private static String entriesLabelText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 4.
     */
    private static String suffixText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 for the label call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored for a cell, so when threads race,
            // all of them return the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call; otherwise the linked value is returned.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, and the bootstrap result must be a CallSite
         * whose target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A type mismatch here becomes a WrongMethodTypeException, which the catch below
                // wraps in BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors such as LinkageError pass through unwrapped, while any other throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first, then passes
         * its result through an identity handle for the Class in arguments[2], which checks and
         * converts the value to that type.
         */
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

        /**
         * A LinkageError cause is returned as is; otherwise the exception kind picks the error
         * class, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause chain keeps the deepest available reason: the original cause if any, else
            // the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the label helpers to pass target failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
