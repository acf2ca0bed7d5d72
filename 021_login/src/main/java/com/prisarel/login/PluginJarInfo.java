/*
 * Holds a plugin jar's name, version, item list and optional path in final fields with Lombok
 * getters, and builds toString from five text pieces produced at run time. Each piece comes from a
 * callSiteN helper. The helper links a MutableCallSite through linkHandle and bootstrap, caches it
 * in a LinkageCell slot, and invokes its target with an int and long pair taken from the static
 * fields. That target is the static method a, which turns the pair into a DES key, deciphers a
 * Base64 entry of encryptedTable and keeps the text in decryptedCache. The static initializer
 * sizes both arrays and fills the table, so it must finish before any text is requested.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.SneakyThrows;

public class PluginJarInfo {

    private static int flagA = Integer.reverse(0);
    private static long keyA = Long.reverse(902158328742592000L);
    /**
     * Shift distances use only their low five bits, so this is a right rotation of 16 by 4 (164 &
     * 31 = 4, and -164 & 31 = 28), giving 1.
     */
    private static int flagB = (16 >>> 164 | 16 << -164) & ~0;
    /**
     * Reversing all 32 bits of -1 leaves -1, so in toString flagB & flagC keeps flagB's value (1 &
     * -1 = 1).
     */
    private static int flagC = Integer.reverse(-1);
    private static long keyB = Long.reverse(902158328742592000L);
    private static int flagD = (16777216 >>> 119 | 16777216 << -119) & ~0;
    private static long keyC = Long.reverse(3784462090259709440L);
    private static long keyD = Long.reverse(4035225266123964416L);
    private static int flagE = (402653184 >>> 251 | 402653184 << -251) & ~0;
    private static long keyE = Long.reverse(3784462090259709440L);
    private static long keyF = Long.reverse(4035225266123964416L);
    private static int flagF = (33554432 >>> 215 | 33554432 << -215) & ~0;
    private static int flagG = Integer.reverse(-1);
    private static long keyG = Long.reverse(902158328742592000L);
    /**
     * -1610612736 is 0xA0000000, and reversing its bits gives 5, one slot for each of the indices
     * 0 to 4 filled by initStringTable.
     */
    private static int cacheSize = Integer.reverse(-1610612736);
    private static int tableSize = Integer.reverse(-1610612736);

    static {
        // This block sits after the size fields in the source, so cacheSize and tableSize are
        // already set when it runs. The array fields declared further down have no initializers,
        // so nothing overwrites what is assigned here.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initStringTable();
    }

    @Nullable
    @Getter
    private final Path path;
    @Getter
    private final String name;
    @Getter
    private final String version;
    @Getter
    private final List<String> items;

    private static String[] decryptedCache;
    private static String[] encryptedTable;

    /**
     * Assigned only by initStringTable, during class initialisation.
     */
    private static long seed;

    public PluginJarInfo(String name, String version, List<String> items, @Nullable Path path) {
        this.name = name;
        this.version = version;
        this.items = items;
        this.path = path;
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long encryptedSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Recovers the 64-bit key material by XOR-ing the caller's long with two fixed masks. The
        // int index only selects the table and cache slot.
        long value = encryptedSeed ^ 0x1cL ^ 0x1c2330dce7e77f4fL;
        // A slot is deciphered only while its cache entry is null; later calls with the same index
        // return the stored string and skip the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is rethrown unchecked, so
                // callers never see the checked provider exceptions.
                throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70));
            }
            // Splits the long into eight big-endian bytes: for 0x0102030405060708 the key becomes
            // {01, 02, ..., 08}.
            byte[] key = new byte[8];
            key[0] = (byte) ((value >>> 56));
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((value << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. Its deciphered bytes are read as UTF-8 and stored,
            // so index must be below both array lengths (5).
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @SneakyThrows
    private static void initStringTable() {
        // The seed XOR the fixed mask gives the key material, with the same byte split as in a.
        seed = 35250180051214636L;
        long combinedKey = seed ^ 0x1c2330dce7e77f4fL;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] key = new byte[8];
        key[0] = (byte) ((combinedKey >>> 56));
        for (int i = 1; i < 8; i++) {
            key[i] = (byte) ((combinedKey << i * 8) >>> 56);
        }
        cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        // With totalItems at 1 the loop runs once, for block 0, and that case writes all five
        // table entries.
        int totalItems = 1;
        for (int block = 0; block < totalItems; block++) {
            switch (block) {
                case 0:
                    encryptedTable[0] = StringDecoder7.E("", (byte) 29, 69);
                    encryptedTable[1] = StringDecoder7.B("", (byte) 29, 66);
                    encryptedTable[2] = StringDecoder7.C("", (byte) 29, 67);
                    encryptedTable[3] = StringDecoder7.D("", (byte) 29, 68);
                    encryptedTable[4] = StringDecoder7.D("", (byte) 29, 68);
                    break;
                case 1:
                    encryptedTable[0] = StringDecoder7.D("", (byte) 29, 68);
                    encryptedTable[1] = StringDecoder7.C("", (byte) 29, 67);
                    encryptedTable[2] = StringDecoder7.C("", (byte) 29, 67);
                    encryptedTable[3] = StringDecoder7.B("", (byte) 29, 66);
                    encryptedTable[4] = StringDecoder7.C("", (byte) 29, 67);
                    break;
                case 2:
                    encryptedTable[0] = StringDecoder7.F("", (byte) 29, 70);
                    break;
                case 4:
                    encryptedTable[0] = StringDecoder7.F("", (byte) 29, 70);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bootstrap in the (Lookup, String, MethodType) shape built by bootstrapType. It resolves the
     * static method named "a" from a descriptor string, adapts it to the requested type with
     * asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginJarInfo.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 69, 65), PluginJarInfo.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65) + name + StringDecoder7.C("", (byte) 69, 67) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        // Each callSite argument pair is fixed by the static fields. The int selects the table
        // slot, and the long, after any XOR of two fields, feeds the key derivation in a.
        return callSite0(flagA, keyA) + getName() + callSite1(flagB & flagC, keyB) + getVersion() + callSite2(flagD, keyC ^ keyD) + getItems() + callSite3(flagE, keyE ^ keyF)
                + getPath() + callSite4(flagF & flagG, keyG);
    }

    /**
     * Memo of one linkage result per index, holding either a value or the LinkageError raised
     * while producing it.
     */
    private static final class LinkageCell {
        /**
         * Six slots. Index 1 holds the bootstrap handle, and indices 0 and 2 to 5 hold the call
         * sites for callSite0 to callSite4.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // Only the first result stored for an index is kept. A thread that loses the race
            // discards its own cell and returns the winner, so all callers see the same call site
            // or the same error.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown again on every use, so linking is attempted only once
                // per slot.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                // Runs the bootstrap with (lookup, name, type). The call site must match args[2]
                // exactly, because callers use invokeExact on its target.
                Object value = boot.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                // Errors pass through unchanged, and every other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                // Requires a Lookup as the first of at least two parameters before invoking the
                // bootstrap.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] checks
                // that the value can be cast to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. An existing
         * LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for access,
            // missing-method and missing-field failures, and the original cause is attached.
            LinkageError rendered = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                rendered = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                rendered = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                rendered = new NoSuchFieldError(error.getMessage());
            }
            rendered.initCause(error.getCause() == null ? error : error.getCause());
            return rendered;
        }

        /**
         * Throws any throwable, checked or not, without declaring it, because the cast to T is
         * unchecked. The RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String callSite0(int a, long b) {
        LinkageCell slot = LinkageCell.cells.get(0);
        // Links only on first use of slot 0. A LinkageError from linking is cached as well, so it
        // recurs on every call.
        if (slot == null) {
            try {
                slot = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError error) {
                slot = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, hence the typed parameters and
            // the cast to String.
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Resolves and caches, in slot 1, the bootstrap method handle that all five call-site helpers
     * share.
     */
    private static MethodHandle linkHandle() {
        LinkageCell slot = LinkageCell.cells.get(1);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PluginJarInfo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get throws an unchecked error.
                slot = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                slot = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) slot.get();
    }

    /**
     * Must match the parameters of bootstrap, or findStatic in linkHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that bootstrap adapts the call site to, matching how the helpers
     * invoke it.
     */
    private static MethodType textCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and caching as callSite0, using slot 2.
     */
    private static String callSite1(int a, long b) {
        LinkageCell slot = LinkageCell.cells.get(2);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError error) {
                slot = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same linking and caching as callSite0, using slot 3.
     */
    private static String callSite2(int a, long b) {
        LinkageCell slot = LinkageCell.cells.get(3);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError error) {
                slot = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same linking and caching as callSite0, using slot 4.
     */
    private static String callSite3(int a, long b) {
        LinkageCell slot = LinkageCell.cells.get(4);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError error) {
                slot = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same linking and caching as callSite0, using slot 5.
     */
    private static String callSite4(int a, long b) {
        LinkageCell slot = LinkageCell.cells.get(5);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(5, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", textCallType()), null);
            } catch (LinkageError error) {
                slot = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }
}
