/*
 * Supplies the JSON adapter for DatabaseType, and builds the single key name it uses at runtime
 * instead of holding it as a literal. fromJson reads the enum under one decrypted name, and
 * serialize writes the value under another. Both names come from a(int, long) through a
 * MutableCallSite. That call site is linked on first use by Linkage, with bootstrap c, and kept in
 * a shared three-cell array. The static initializer fills encryptedTable with Base64 text. a()
 * then decrypts an entry with a key derived from the seed and caches the plain string by index, so
 * the first call for an index fixes its result.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeAdapter implements JsonAdapter<DatabaseType> {

    /**
     * The index is ANDed with slotMask and passed with valueKey to decryptFieldName, which gives
     * the field name that serialize writes.
     */
    private static int nameSlotA = Integer.reverse(0);
    private static int slotMask = (-1 >>> 220 | -1 << -220);
    private static long valueKey = Long.reverse(9002821726950381091L);
    /**
     * enumIndex & enumMask, together with nameKey, select the name that fromJson reads the enum
     * from.
     */
    private static int enumIndex = Integer.reverse(-2147483648);
    private static int enumMask = Integer.reverse(-1);
    private static long nameKey = Long.reverse(9002821726950381091L);
    /**
     * The adapter holds no instance state, because every field is static, so this one shared
     * instance serves all callers.
     */
    public static final DatabaseTypeAdapter INSTANCE = new DatabaseTypeAdapter();

    @Override
    public DatabaseType fromJson(@Nonnull JSONObject object) {
        // The enum is looked up under the decrypted key. The key is decrypted on the first call
        // only; later calls reuse the cached string.
        return object.getEnum(DatabaseType.class, decryptEnumName(enumIndex & enumMask, nameKey));
    }

    @Override
    public JSONObject serialize(@Nonnull DatabaseType value) {
        JSONObject object = new JSONObject();
        // Builds a new object with a single entry, so the output never carries other fields.
        object.put(decryptFieldName(nameSlotA & slotMask, valueKey), value);
        return object;
    }

    @Override
    public Class<?> getType() {
        return DatabaseType.class;
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each index may have its own seed. The seed is XORed with fixed constants, and the
        // resulting 64-bit value becomes the DES key material below.
        long key = seed ^ 0x5dL ^ 0x8ddbfe68bc260c2cL;
        // The cache is filled once per index. Any later call returns the stored string, whatever
        // seed it passes.
        if (decryptedCache[index] == null) {
            final Cipher c;
            final SecretKeyFactory keyFactory;
            try {
                // This selects DES in CBC mode with PKCS5 padding. If the provider lacks the
                // cipher, the checked lookup failure is turned into an unchecked RuntimeException.
                c = Cipher.getInstance(new String(new byte[] {'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u04ee\u04f2\u04f3\u0504\u050c\u04fc\u050f\u050a",
                        (byte) 95, 65));
            }
            final long v = key;
            // Splits the long big-endian into eight bytes. For example, v << 8 >>> 56 isolates the
            // second-highest byte.
            final byte[] decodedKey = new byte[]{(byte) (v >>> 56), (byte) (v << 8 >>> 56), (byte) (v << 16 >>> 56), (byte) (v << 24 >>> 56), (byte) (v << 32 >>> 56), (byte) (v << 40 >>> 56), (byte) (v << 48 >>> 56), (byte) (v << 56 >>> 56),};
            final DESKeySpec keySpec = new DESKeySpec(decodedKey);
            final SecretKey key2 = keyFactory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            c.init(Cipher.DECRYPT_MODE, key2, iv);
            // Each entry goes through Base64 decoding, then DES decryption, then UTF-8 decoding. A
            // wrong key or corrupt text surfaces as the declared BadPaddingException or
            // IllegalBlockSizeException.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static String[] decryptedCache;
    private static String[] encryptedTable;
    private static long keyBits;
    /**
     * These initializers run before the static block below because static initialization follows
     * textual order. If they moved after the block, both arrays would be created empty.
     */
    private static int tableSize = Integer.reverse(1073741824);
    private static int cacheSize = (67108864 >>> 89 | 67108864 << ~89 + 1) & ~0;

    static {
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        {
            keyBits = -4293108268440613021L;
            byte counter = 0;
            // The key here is derived with the same big-endian byte layout as in a(). The block
            // itself only stores encoded text; decryption is left to a().
            long value = keyBits ^ 0x8ddbfe68bc260c2cL;
            try {
                final Cipher __cipher = Cipher.getInstance(
                        new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                final SecretKeyFactory __keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
                final long v = value;
                final byte[] decodedKey = new byte[]{(byte) (v >>> 56), (byte) (v << 8 >>> 56), (byte) (v << 16 >>> 56), (byte) (v << 24 >>> 56), (byte) (v << 32 >>> 56), (byte) (v << 40 >>> 56), (byte) (v << 48 >>> 56), (byte) (v << 56 >>> 56),};
                final DESKeySpec keySpec = new DESKeySpec(decodedKey);
                final SecretKey key = __keyFactory.generateSecret(keySpec);
                final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                __cipher.init(Cipher.DECRYPT_MODE, key, iv);
                // The loop runs once, with counter 0. Case 0 therefore fills entries 0 and 1,
                // which a() later decrypts.
                while (counter < 0x1) {
                    switch (counter) {
                        case 0: {
                            encryptedTable[0] = StringDecoder7.B("\u010d\u010a\u00db\u00d1\u011f\u0101\u0100\u011d\u00f7\u0102\u0102\u00eb",
                                    (byte) 18, 66);
                            encryptedTable[1] = StringDecoder7.C("\u0455\u0452\u0423\u0419\u0467\u0449\u0448\u0465\u043f\u044a\u044a\u0433",
                                    (byte) 18, 67);
                        }
                        break;
                        case 1: {
                            encryptedTable[0] = StringDecoder7.C("\u0432\u0438\u0444\u0454\u0439\u0428\u0440\u0428\u046b\u044e\u0456\u046a\u044c\u043e\u0461\u044d\u046e\u043d\u046b\u044b\u0452\u0467\u043e\u043f",
                                    (byte) 18, 67);
                            encryptedTable[1] = StringDecoder7.D("\u045b\u0423\u0435\u045c\u0432\u0425\u0467\u045d\u043b\u042a\u044a\u042f\u0461\u046e\u046b\u0444\u042b\u042e\u045e\u043f\u0433\u0477\u043e\u043f",
                                    (byte) 18, 68);
                        }
                        break;
                        case 2: {
                            encryptedTable[0] = StringDecoder7.C("\u0464\u0463\u044f\u0452\u0430\u0458\u0447\u041d\u0457\u044d\u046b\u046b\u0449\u0466\u0432\u0472\u0475\u0468\u0455\u0437\u0475\u0467\u043e\u043f",
                                    (byte) 18, 67);
                        }
                        break;
                        case 4: {
                            encryptedTable[0] = StringDecoder7.F("\u0540\u0534\u051f\u0521\u052a\u0527\u0527\u0524\u0541\u051b\u0524\u0543\u052c\u0547\u050e\u0544\u050f\u0518\u0531\u0538\u0513\u054a\u0521\u0522",
                                    (byte) 18, 70);
                        }
                        break;
                        default:
                            break;
                    }
                    ++counter;
                }
            } catch (Throwable e) {
                // Any failure, checked or not, escapes class initialization unchanged through
                // rethrow, so the class fails to load instead of running with an empty table.
                throw rethrow(e);
            }
        }
    }

    // Bootstrap that links the call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor, adapts it to the
            // requested type with asType, and wraps it in a MutableCallSite. The name argument is
            // used only in the error message.
            return new MutableCallSite(
                    lookup.findStatic(
                            DatabaseTypeAdapter.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("\u050b\u052d\u052f\u050f\u0533\u0552\u054a\u0560\u054c\u051b\u0559\u054f\u055d\u0557\u0520\u0545\u0567\u0566\u055e\u0564\u055e\u0533",
                                            (byte) 39, 70),
                                    DatabaseTypeAdapter.class.getClassLoader())).asType(type));
        } catch (Exception x) {
            throw new RuntimeException(
                    StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07db\u07df\u07e0\u07f1\u07f9\u07e9\u07fc\u07f7\u047d",
                            (byte) 39, 67)
                            + name
                            + StringDecoder7.C("\u0464", (byte) 39, 67)
                            + type.toString(), x);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
     * method never returns normally, so callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptEnumName(int index, long seed) {
        // Cell 0 holds this call site. It is linked on the first call, and a linking error is
        // stored so that later calls fail the same way.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", getCallSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. site() has already checked that
            // the target has this type, and the String cast gives the call its matching return
            // type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Passes on checked exceptions from a(), such as BadPaddingException, without
            // declaring them.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap c. Both decrypt helpers share this one handle.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "c", getBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are mapped to the matching LinkageError, so they can
                // be stored in a Linkage.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if lookup failed, so every caller sees the same failure and no
        // retry happens.
        return (MethodHandle) linked.get();
    }

    private static MethodType getBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType getCallSiteType() {
        // This must match a(int, long) exactly, because site() rejects a target of any other type
        // and invokeExact relies on it.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptFieldName(int index, long seed) {
        // Uses its own cell, 2, so the field-name call site is linked apart from the enum-name
        // call site, even though both reach a().
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", getCallSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cells: 0 holds the enum-name call site, 1 the bootstrap handle, and 2 the field-name
         * call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first Linkage stored. Reading the cell back means that
            // racing threads all use the winner, even when their own attempt lost.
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
                // Calls the bootstrap with (lookup, name, type). A result that is not a CallSite,
                // or a target whose type differs from arguments[2], is raised as a
                // RuntimeException and wrapped into BootstrapMethodError below.
                Object made = bootstrap.invokeWithArguments(arguments);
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
                // Requires a bootstrap whose first parameter is a Lookup and which takes at least
                // two parameters. The result is passed through identity of the class in
                // arguments[2], so a value of another type fails the cast and is wrapped.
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
            // A LinkageError cause is returned as is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
