/*
 * Configures an SQL connection pool: the HikariConfig gets a driver class name, a JDBC URL built
 * from the DatabaseSettings host, port and database, and the settings' username and password. The
 * driver name and three URL fragments are held as Base64 ciphertext in a four-slot table. Each is
 * read through a lazily linked call site whose target is the static method a, which decrypts a
 * slot with a DESKeySpec key and caches the plaintext. The static block must size both tables and
 * fill the ciphertexts before any site runs. Three factories choose PoolMode PRIMARY or SECONDARY.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigWriter2 extends AbstractDatabaseConnector {
    private static int encryptedCount;
    private static int decryptedCount;
    private static long urlPrefixKeyB;
    /**
     * Read only by initStrings, which XORs it with the same constant that a uses to derive its
     * key.
     */
    private static long cipherSeed;
    private static long urlPrefixKeyA;
    private static int firstSeparatorMask;
    private static long firstSeparatorKey;
    private static int urlPrefixIndex;
    private static long driverKey;
    private static int secondSeparatorIndex;
    /**
     * Base64 ciphertext per slot, written once by initStrings and read by a.
     */
    private static String[] encrypted;
    private static int firstSeparatorIndex;
    private static int secondSeparatorMask;
    /**
     * Evaluates to 0, because zero stays zero under any shift.
     */
    private static int driverIndex = (0 >>> 49 | 0 << -49) & ~0;
    /**
     * Shift counts are taken mod 32 (179 becomes 19, -179 becomes 13), so this is 0x1FFF |
     * 0xFFFFE000 = -1, an all-ones mask that leaves driverIndex unchanged.
     */
    private static int driverMask = -1 >>> 179 | -1 << -179;
    /**
     * Plaintext cache indexed like encrypted; a null entry means the slot has not been decrypted
     * yet.
     */
    private static String[] decrypted;
    private static long secondSeparatorKey;

    static {
        driverKey = Long.reverse(8350743262238191917L);
        // Slot indexes come from reversing single bits: MIN_VALUE (bit 31) gives 1 here,
        // 0x40000000 gives 2 and 0xC0000000 gives 3, so the driver, prefix and two separators use
        // slots 0 to 3.
        urlPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        urlPrefixKeyA = Long.reverse(-2746126219602710227L);
        urlPrefixKeyB = Long.reverse(-6196953087261802496L);
        firstSeparatorIndex = Integer.reverse(1073741824);
        // Shift counts 216 and -216 reduce to 24 and 8, giving 0xFF | 0xFFFFFF00 = -1, another
        // all-ones mask.
        firstSeparatorMask = -1 >>> 216 | -1 << ~216 + 1;
        // Same literal as driverKey, so the driver and both separators share one key, while the
        // prefix key is urlPrefixKeyA ^ urlPrefixKeyB.
        firstSeparatorKey = Long.reverse(8350743262238191917L);
        secondSeparatorIndex = Integer.reverse(-1073741824);
        secondSeparatorMask = Integer.reverse(-1);
        secondSeparatorKey = Long.reverse(8350743262238191917L);
        // 536870912 is 2^29 and the shifts reduce to 27 and 5: 2^29 >>> 27 is 4, and 2^29 << 5
        // overflows to 0, so the count is 4, matching encryptedCount.
        decryptedCount = (536870912 >>> 187 | 536870912 << ~187 + 1) & ~0;
        encryptedCount = Integer.reverse(536870912);
        // Both arrays must exist before initStrings writes into encrypted, which is why the call
        // comes last.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    @Override
    protected String getDriverClassName() {
        // Slot 0 under an all-ones mask, resolved through call site cell 0.
        return driverNameSite(driverIndex & driverMask, driverKey);
    }

    /**
     * Private, so instances come only from create, createAlternate and createDefault.
     */
    private ConfigWriter2(PluginContext<?> context,
            DatabaseSettings settings,
            Consumer<HikariConfig> consumer,
            PoolMode mode) {
        super(DatabaseType.SQL,
                context,
                settings, consumer, mode);
    }

    // Decrypts and caches the string at the given index; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass a per-slot key, and the extra XORs turn it into the 64-bit DES key
        // material.
        long derivedKey = key ^ 0x55L ^ 0x496c59d45edd05afL;
        // Decryption runs only on the first request for a slot, and later calls return the cached
        // string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key factory lookup becomes an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 92, 65));
            }
            // The key is split big-endian, most significant byte first: for 0x0102030405060708,
            // (key << 8j) >>> 56 yields bytes 01, 02, ... 08 for j = 0..7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted and read as UTF-8, and the result is stored so
            // the cipher is set up once per slot.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    protected void configure(HikariConfig config,
            DatabaseSettings settings) {
        // getDriverClassName and buildJdbcUrl both go through call sites, and only the first use
        // of each site links and decrypts.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildJdbcUrl(settings));
        config.setUsername(settings.getUsername());
        config.setPassword(settings.getPassword());
    }

    /**
     * Primary pool, and the consumer is handed to the superclass unchanged.
     */
    public static ConfigWriter2 create(PluginContext<?> context,
            DatabaseSettings settings,
            Consumer<HikariConfig> consumer) {
        return new ConfigWriter2(context,
                settings, consumer,
                PoolMode.PRIMARY);
    }

    @Override
    protected String buildJdbcUrl(DatabaseSettings settings) {
        // The URL is prefix + host + first separator + port + second separator + database. String
        // concatenation renders a null host or database as "null" rather than failing.
        return urlPrefixSite(urlPrefixIndex, urlPrefixKeyA ^ urlPrefixKeyB) + settings.getHost()
                + urlFirstSeparatorSite(firstSeparatorIndex & firstSeparatorMask, firstSeparatorKey)
                + settings.getPort() + urlSecondSeparatorSite(secondSeparatorIndex & secondSeparatorMask, secondSeparatorKey)
                + settings.getDatabase();
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Finds a static method of this class by a byte-built name and a decoded descriptor,
            // then uses asType to adapt it to the site's (int, long) -> String type. Linkage.site
            // rejects the result if that type does not match.
            return new MutableCallSite(lookup.findStatic(ConfigWriter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 108, 70), ConfigWriter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type so a failed link can be traced to
            // its site.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 108, 68) + s + StringDecoder7.A("", (byte) 108, 65) + type.toString(),
                    e);
        }
    }

    public static ConfigWriter2 createAlternate(PluginContext<?> context,
            DatabaseSettings settings) {
        // Secondary pool with no consumer.
        return new ConfigWriter2(context,
                settings, null, PoolMode.SECONDARY);
    }

    public static ConfigWriter2 createDefault(PluginContext<?> context,
            DatabaseSettings settings) {
        // Same as create with a null consumer, so it yields a PRIMARY pool.
        return create(context,
                settings, null);
    }

    private static void initStrings() {
        try {
            // The cipher set up here is prepared the same way as in a, but decryption itself stays
            // lazy in a, and this method only fills encrypted.
            cipherSeed = -5436534981491701861L;
            long key = cipherSeed ^ 0x496c59d45edd05afL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the switch runs once with round 0, so the case 0 branch assigns
            // all four slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 107, 68);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 107, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 107, 68);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 107, 65);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 107, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 107, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 107, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure is rethrown unchanged. Because this runs from the static block, a
            // checked exception surfaces as ExceptionInInitializerError and the class cannot be
            // used.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape without a throws clause, and the
     * RuntimeException return type lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String driverNameSite(int p0, long p1) {
        // Cell 0 caches this site; the first caller links it and the rest reuse the stored
        // Linkage.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError is stored instead of the site, so every later call rethrows the
                // same error.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, which the String cast and
            // argument types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever a throws, including its checked crypto exceptions, propagates as-is.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all four sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigWriter2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be stored like link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // This matches bootstrap's signature of (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        // This is the shape of a and of every site method.
        return MethodType.methodType(String.class, parameters);
    }

    private static String urlPrefixSite(int p0, long p1) {
        // Cell 2 caches the URL prefix site.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String urlFirstSeparatorSite(int p0, long p1) {
        // Cell 3 caches the first separator site.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String urlSecondSeparatorSite(int p0, long p1) {
        // Cell 4 caches the second separator site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 hold call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored Linkage, so threads racing to link all get the
            // same site or the same error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The failure is replayed on every use rather than retrying the link.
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
                // arguments[2] is the MethodType the caller requested, so a site whose target
                // differs is rejected.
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
                // The handle must take at least two parameters with a Lookup first. Its result is
                // passed through an identity handle for the class in arguments[2].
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
            // A LinkageError cause is returned directly. Otherwise the exception maps to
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
            // Uses the same unchecked-cast rethrow as sneakyThrow.
            throw (T) thrown;
        }
    }
}
