/*
 * Fills a Hikari pool configuration with the driver class, JDBC URL, username and password, while
 * the driver name and the fixed URL pieces are not literals but are fetched at run time. Each
 * fetch goes through a private helper that links a call site once through bootstrap, keeps it (or
 * its linkage error) in a Linkage cell, and invokes its target with an int index and a long key.
 * That target, a, decrypts the Base64 entry of ep at the index with a DES key derived from the
 * long and memoizes the text in epc. The static block must size ep and epc before
 * loadEncryptedStrings writes into ep.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariDatabaseConfigurer extends AbstractConfigurer {

    // Indices and keys of the encrypted strings
    private static long dMask;
    /**
     * di is initialized here, before the static block runs, because static initializers execute in
     * textual order.
     */
    private static int di = Integer.reverse(0);
    private static long dk = Long.reverse(-3262574682168867169L);
    private static int ci;
    private static String[] epc;
    private static int piSuffix;
    private static long piSuffixKey;
    private static long keySeed;
    private static long pk;
    private static int cacheSize;
    private static int pi;
    private static int encryptedSize;
    private static long pMask;
    private static String[] ep;
    private static long ek;

    static {
        // The scalar fields are set first because cacheSize and encryptedSize must be known before
        // the two arrays are allocated below.
        dMask = Long.reverse(144115188075855872L);
        pi = (256 >>> 168 | 256 << -168) & ~0;
        pk = Long.reverse(-3406689870244723041L);
        ci = Integer.reverse(1073741824);
        ek = Long.reverse(-3262574682168867169L);
        pMask = Long.reverse(144115188075855872L);
        piSuffix = (402653184 >>> 251 | 402653184 << -251) & ~0;
        piSuffixKey = Long.reverse(-3406689870244723041L);
        cacheSize = (536870912 >>> 27 | 536870912 << -27) & ~0;
        encryptedSize = Integer.reverse(536870912);
        // epc is indexed by the seed passed to a, so every index used by the helpers must be below
        // cacheSize or a throws ArrayIndexOutOfBoundsException.
        epc = new String[cacheSize];
        ep = new String[encryptedSize];
        // Must run last: it writes ep[0] through ep[3], so ep has to exist and hold at least four
        // slots.
        loadEncryptedStrings();
    }

    @Override
    protected void configure(HikariConfig config, ConnectionInfo info) {
        // The driver name comes from the decrypted-string path, so the first call here also
        // triggers call-site linking and decryption.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildJdbcUrl(info));
        config.setUsername(info.getUsername());
        config.setPassword(info.getPassword());
    }

    // Bootstrap method linking the call sites to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // A MutableCallSite is returned so Linkage.site can read its target; asType adapts the
            // found method to the requested type, and Linkage.site later rejects the site if that
            // type differs from siteType.
            return new MutableCallSite(
                    lookup.findStatic(HikariDatabaseConfigurer.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)9, 65), HikariDatabaseConfigurer.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is rethrown as a RuntimeException carrying the site name
            // and type, which Linkage.site wraps in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte)9, 70) + name + StringDecoder7.A("", (byte)9, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int seed, long state) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to form the 64-bit key material; the same
        // XOR with the second constant appears in loadEncryptedStrings.
        long derivedKey = state ^ 0x40L ^ 0xf3eeb4b5ac9ba3fcL;
        // Decryption happens at most once per index on a single thread; later calls return the
        // cached string without touching the cipher.
        if (epc[seed] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)110, 65));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are the long in big-endian order: for derivedKey 0x0102030405060708
            // the loop yields bytes 01, 02, 03, 04, 05, 06, 07, 08, since shifting left by idx*8
            // and then right by 56 isolates byte idx.
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                keyBytes[idx] = (byte)(derivedKey << idx * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, so the same key and ciphertext always decrypt to the
            // same text.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            epc[seed] = new String(cipher.doFinal(Base64.getDecoder().decode(ep[seed])), StandardCharsets.UTF_8);
        }
        return epc[seed];
    }

    public static HikariDatabaseConfigurer of(PluginServices<?> plugin, ConnectionInfo info) {
        // Passing a null consumer means no extra adjustment of the HikariConfig beyond the
        // defaults and configure.
        return ofChecked(plugin, info, null);
    }

    public static HikariDatabaseConfigurer ofUnchecked(PluginServices<?> plugin, ConnectionInfo info) {
        // Differs from ofChecked only in the ConfigSource2 value and in never taking a consumer.
        return new HikariDatabaseConfigurer(plugin, info, null, ConfigSource2.UNCHECKED);
    }

    @Override
    protected String getDriverClassName() {
        // dk is XORed with dMask here, and that result is XORed again inside a to form the DES
        // key.
        return driverNameString(di, dk ^ dMask);
    }

    // Loads the encrypted strings
    private static void loadEncryptedStrings() {
        try {
            keySeed = -476778945560142517L;
            // Derives the key material the same way a does, from the seed XORed with the shared
            // constant.
            long key = keySeed ^ 0xf3eeb4b5ac9ba3fcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // count is 1, so the loop body runs only for index 0 and the case 0 branch fills ep[0]
            // through ep[3].
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        ep[0] = StringDecoder7.C("", (byte)101, 67);
                        ep[1] = StringDecoder7.A("", (byte)101, 65);
                        ep[2] = StringDecoder7.E("", (byte)101, 69);
                        ep[3] = StringDecoder7.D("", (byte)101, 68);
                        break;
                    case 1:
                        ep[0] = StringDecoder7.C("", (byte)101, 67);
                        ep[1] = StringDecoder7.A("", (byte)101, 65);
                        ep[2] = StringDecoder7.E("", (byte)101, 69);
                        ep[3] = StringDecoder7.E("", (byte)101, 69);
                        break;
                    case 2:
                        ep[0] = StringDecoder7.A("", (byte)101, 65);
                        break;
                    case 4:
                        ep[0] = StringDecoder7.B("", (byte)101, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // sneakyThrow lets checked cipher exceptions escape the static initializer without a
            // throws clause; they surface as ExceptionInInitializerError when the class loads.
            throw sneakyThrow(ex);
        }
    }

    private HikariDatabaseConfigurer(
            PluginServices<?> plugin,
            ConnectionInfo info,
            Consumer<HikariConfig> consumer,
            ConfigSource2 override) {
        // ConfigDefaults.SERVER is fixed for this class; only plugin, info, consumer and the check
        // mode vary between the factories.
        super(ConfigDefaults.SERVER, plugin, info, consumer, override);
    }

    public static HikariDatabaseConfigurer ofChecked(
            PluginServices<?> plugin, ConnectionInfo info, Consumer<HikariConfig> consumer) {
        return new HikariDatabaseConfigurer(plugin, info, consumer, ConfigSource2.CHECKED);
    }

    @Override
    protected String buildJdbcUrl(ConnectionInfo info) {
        // Pieces are joined in order: prefix, host, separator, port, separator, database; for host
        // "db", port 3306 and database "auth" the result is prefix + "db" + separator + "3306" +
        // separator + "auth".
        return urlPrefixString(pi, pk)
                + info.getHost()
                + hostSuffixString(ci, ek ^ pMask)
                + info.getPort()
                + portSuffixString(piSuffix, piSuffixKey)
                + info.getDatabase();
    }

    /**
     * The unchecked cast is erased, so the original Throwable is rethrown unchanged; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

    private static String driverNameString(int idx, long k) {
        // Cell 0 holds this helper's call site; once set, later calls skip linking and reuse it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match siteType exactly: int and long arguments
            // and a String cast on the result.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle shared by the four call-site helpers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(HikariDatabaseConfigurer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is first turned into the matching LinkageError so the cell
                // holds only an Error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[] {
                        MethodHandles.Lookup.class, String.class, MethodType.class
                });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String urlPrefixString(int idx, long k) {
        // Cells 2, 3 and 4 give the URL helpers separate call sites, each linked the same way as
        // cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostSuffixString(int idx, long k) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portSuffixString(int idx, long k) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches a linked call site or method handle, or the linkage error that occurred
    private static final class Linkage {
        /**
         * Five cells: 0 and 2 to 4 hold call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a cell; a thread losing the
            // race gets the winner back, so all threads see one value or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link fails identically each
         * time.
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
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target type differs is
                // rejected before it can be cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, while any other throwable is wrapped in a
                // BootstrapMethodError so the caller's LinkageError handler catches it.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least a Lookup and one more argument, otherwise it is
                // refused before being called.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity of the class in arguments[2] casts it to
                // that type, throwing if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is rather than wrapped.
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
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception itself; other reflective exceptions fall back to
            // IncompatibleClassChangeError.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erasure trick as sneakyThrow: the throwable is rethrown as it is, and the
            // declared return type only lets call sites write throw.
            throw (T) thrown;
        }
    }
}
