/*
 * Builds a Hikari pool configuration from a server endpoint: a driver class name, a JDBC URL that
 * wraps the endpoint's name, index and host between three fixed text pieces, and the endpoint's
 * user and password. The driver name and URL pieces are kept as Base64 ciphertext in a static
 * table that the class initializer fills. Each piece is fetched through a lazily linked
 * MutableCallSite whose target decrypts one slot with a DES key built from a long and caches the
 * plaintext. Linkage keeps each call site, and the bootstrap handle, in one of five atomic cells,
 * or the error raised while linking it.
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

public class HikariDatabaseConfigurer extends AbstractHikariConfigurer {
    static private int urlPrefixIndex;
    static private int cacheSize;
    static private long driverKeyA;
    static private long decryptKey;
    static private int urlInfixIndex;
    static private long urlSuffixKeyB;
    static private long urlPrefixKeyB;
    static private int encryptedCount;
    static private long urlSuffixKeyA;
    static private int urlSuffixIndex;
    /**
     * Integer.reverse(0) is 0, so the driver name comes from slot 0.
     */
    static private int driverIndex = Integer.reverse(0);
    static private long urlKeyA;
    /**
     * Base64 ciphertext per slot, written by loadEncryptedStrings; a decodes from here.
     */
    static private String[] encryptedStrings;
    static private int urlMask;
    static private long urlInfixKey;
    /**
     * Plaintext cache per slot; a null entry means that slot has not been decrypted yet.
     */
    static private String[] decryptedStrings;

    static {
        driverKeyA = Long.reverse(-2646667030199394171L);
        // The pattern x >>> n | x << -n rotates x right by n mod 32; here 2^26 rotated right by 26
        // gives 1, and the same reasoning puts the infix and suffix indexes at 2 and 3.
        urlPrefixIndex = 67108864 >>> 250 | 67108864 << -250;
        urlKeyA = Long.reverse(5423783502048534661L);
        urlPrefixKeyB = Long.reverse(-8070450532247928832L);
        urlInfixIndex = 128 >>> 230 | 128 << -230;
        // Integer.reverse(-1) is -1, so masking with it leaves an index unchanged; likewise & ~0
        // keeps every bit.
        urlMask = Integer.reverse(-1);
        // Same expression as driverKeyA, and the suffix key pair repeats the prefix pair, so
        // prefix and suffix are called with equal combined keys.
        urlInfixKey = Long.reverse(-2646667030199394171L);
        urlSuffixIndex = (24576 >>> 109 | 24576 << -109) & ~0;
        urlSuffixKeyA = Long.reverse(5423783502048534661L);
        urlSuffixKeyB = Long.reverse(-8070450532247928832L);
        cacheSize = Integer.reverse(536870912);
        encryptedCount = 536870912 >>> 123 | 536870912 << ~123 + 1;
        // Both arrays must exist before loadEncryptedStrings runs, since it writes into
        // encryptedStrings and a later reads and writes decryptedStrings; case 0 writes slots 0 to
        // 3, so the count needs to be at least 4.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    @Override
    protected String driverClassName() {
        return driverClassNameString(driverIndex, driverKeyA);
    }

    @Override
    protected String jdbcUrl(ServerEndpoint serverProperties) {
        // Concatenation order is fixed: prefix, endpoint name, infix, endpoint index, suffix, then
        // host; each piece is decrypted on first use and then read from the cache.
        return urlPrefixString(urlPrefixIndex, urlKeyA ^ urlPrefixKeyB) + serverProperties.getName() + urlInfixString(urlInfixIndex & urlMask, urlInfixKey)
                + serverProperties.getIndex() + urlSuffixString(urlSuffixIndex, urlSuffixKeyA ^ urlSuffixKeyB)
                + serverProperties.getHost();
    }

    @Override
    protected void configure(HikariConfig config, ServerEndpoint serverProperties) {
        // The driver and URL come from decrypted pieces, while the user and password are copied
        // from the endpoint as they are.
        config.setDriverClassName(driverClassName());
        config.setJdbcUrl(jdbcUrl(serverProperties));
        config.setUsername(serverProperties.getUser());
        config.setPassword(serverProperties.getPassword());
    }

    // Decrypts the embedded string at the given index once and caches it.
    static private String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants before use, so the value passed in is not
        // the DES key itself.
        long derivedKey = key ^ 9L ^ 0x322b622f0c32f464L;
        // Decryption happens only while the slot is null; later calls with the same index return
        // the cached string without building a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key-factory names are assembled from byte values at run
                // time; if either cannot be obtained, the failure becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (65 + 3), (byte) (57 + 12), (byte) (61 + 22),
                        (byte) (5 + 42), (byte) (20 + 47), (byte) (2 + 64), (byte) (63 + 4), (byte) (24 + 23),
                        (byte) (51 + 29), 75, 67, (byte) (54 + 29), (byte) (47 + 6), (byte) (8 + 72), (byte) (51 + 46),
                        (byte) (99 + 1), (byte) (48 + 52), (byte) (82 + 23), (byte) (48 + 62), (byte) (89 + 14)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (32 + 36), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08c1\u08d3\u08e1\u08b5\u08d8\u08da\u08e2\u08e3",
                        (byte) 81, 69));
            }

            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight bytes: shifting left by 8*i and then
            // unsigned right by 56 isolates byte i, so 0x0102030405060708 yields
            // {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);

            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight key bytes, and the
            // IV is a fixed eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Invalid Base64 throws IllegalArgumentException, and a wrong key or corrupt data
            // surfaces as BadPaddingException or IllegalBlockSizeException; in either case nothing
            // is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Private, so instances come only from the static factories below, which differ in the
     * consumer and the ConfigurerDefaults they pass.
     */
    private HikariDatabaseConfigurer(PluginWrapper<?> pluginWrapper, ServerEndpoint serverProperties, Consumer<HikariConfig> configConsumer, ConfigurerDefaults configurerDefaults) {
        super(DatabaseType.HIKARI, pluginWrapper, serverProperties, configConsumer, configurerDefaults);
    }

    public static HikariDatabaseConfigurer createDefault(PluginWrapper<?> pluginWrapper, ServerEndpoint serverProperties) {
        // Same as create with no consumer, and so with STANDARD defaults.
        return create(pluginWrapper, serverProperties, null);
    }

    /**
     * Fills encryptedStrings from StringDecoder7 results; the stored values must be Base64 that a
     * can decrypt with the keys its callers pass.
     */
    private static void loadEncryptedStrings() {
        try {
            decryptKey = -6844244052839980334L;
            long key = decryptKey ^ 0x322b622f0c32f464L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (2 + 67),
                    (byte) (11 + 72), 47, (byte) (39 + 28), (byte) (12 + 54), (byte) (43 + 24), (byte) (36 + 11),
                    (byte) (46 + 34), (byte) (67 + 8), (byte) (34 + 33), (byte) (79 + 4), (byte) (2 + 51),
                    (byte) (71 + 9), (byte) (54 + 43), (byte) (50 + 50), 100, (byte) (89 + 16), (byte) (25 + 85),
                    (byte) (33 + 70)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (42 + 26), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, only step 0 runs, so only the case 0 assignments take effect.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u01a8\u0184\u01af\u0186\u0198\u018b\u0172\u0187\u0166\u017f\u019e\u0187\u0182\u01ba\u01b3\u0195\u0178\u01bd\u0194\u01a9\u018e\u01b7\u01af\u0175\u0183\u01c5\u01c2\u01a4\u01a5\u019b\u0182\u01b9\u01a7\u01ce\u0185\u0197\u01a2\u018d\u01aa\u01cb\u01ce\u01a0\u01a8\u0197\u01b7\u01ad\u0191\u01a4\u0194\u01b7\u01b7\u01de\u01ae\u01a9\u01a6\u01a7",
                                (byte) 90, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u04fc\u053c\u04fe\u0518\u0518\u0511\u0541\u04ff\u052d\u052f\u053b\u0505\u051b\u0521\u0528\u0546\u0528\u054d\u0521\u053b\u051d\u054f\u0516\u0517",
                                (byte) 90, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u0564\u058c\u055c\u0593\u0593\u058d\u0564\u0551\u0589\u0550\u0561\u055e",
                                (byte) 90, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u0189\u0181\u0183\u0165\u016b\u0186\u0191\u018e\u019c\u0192\u0192\u017b",
                                (byte) 90, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01a8\u0184\u01af\u0186\u0198\u018b\u0172\u0187\u0166\u017f\u019e\u0187\u0182\u01ba\u01b3\u0195\u0178\u01bd\u0194\u01a9\u018e\u01b7\u01af\u0175\u0183\u01c5\u01c2\u01a4\u01a5\u019b\u0182\u01b9\u01a7\u01ce\u0185\u0197\u01a2\u018d\u01aa\u01cb\u01ce\u01a0\u01a8\u01c2\u0191\u01c6\u01ba\u01d4\u01ce\u01d5\u01dc\u01b9\u01b2\u01a9\u01a6\u01a7",
                                (byte) 90, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u016c\u01ac\u016e\u0188\u0188\u0181\u01b1\u016f\u019d\u019f\u01a9\u01b2\u018a\u01aa\u0175\u01ba\u01ae\u0189\u017a\u019f\u017b\u017b\u01b2\u01c1\u01c1\u01b5\u01b7\u01ba\u01bc\u0185\u01a8\u0181",
                                (byte) 90, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u0514\u0519\u0519\u0537\u0512\u050d\u051a\u052c\u0513\u053f\u051a\u050b",
                                (byte) 90, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u01ab\u018a\u0180\u01a1\u0189\u017c\u0170\u0169\u0172\u01b5\u0171\u017b",
                                (byte) 90, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u015e\u0166\u016a\u01a4\u019f\u0179\u0190\u01b4\u01a7\u0185\u01b4\u017b",
                                (byte) 90, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u019a\u01aa\u019b\u018d\u016b\u016b\u01a8\u0182\u018e\u018b\u01a8\u016e\u01b4\u01a1\u01a9\u0185\u0185\u01b9\u0188\u01b2\u018f\u01be\u018e\u017b\u01c4\u01b3\u01a6\u01c1\u01bd\u0195\u01a6\u018a",
                                (byte) 90, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked ones included, is rethrown unchanged and, because this runs
            // from the static initializer, makes class initialization fail.
            throw rethrowUnchecked(thrown);
        }
    }

    public static HikariDatabaseConfigurer create(PluginWrapper<?> pluginWrapper, ServerEndpoint serverProperties, Consumer<HikariConfig> configConsumer) {
        return new HikariDatabaseConfigurer(pluginWrapper, serverProperties, configConsumer, ConfigurerDefaults.STANDARD);
    }

    public static HikariDatabaseConfigurer createWithoutConsumer(PluginWrapper<?> pluginWrapper, ServerEndpoint serverProperties) {
        // Unlike createDefault, this passes DIRECT defaults rather than STANDARD.
        return new HikariDatabaseConfigurer(pluginWrapper, serverProperties, null, ConfigurerDefaults.DIRECT);
    }

    // Bootstrap method that binds a call site to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name and descriptor built at run time,
            // adapts it to the requested type, and wraps it in a MutableCallSite; Linkage.site
            // then requires that type to be (int, long)String.
            return new MutableCallSite(lookup.findStatic(HikariDatabaseConfigurer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0523\u0545\u0547\u0527\u054b\u056a\u0562\u0578\u0564\u0533\u0571\u0567\u0575\u056f\u0538\u055d\u057f\u057e\u0576\u057c\u0576\u054b",
                    (byte) 63, 69), HikariDatabaseConfigurer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message names the requested call-site name and type so a failed lookup can be
            // traced, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04b1\u04c3\u04d1\u04a5\u04c8\u04ca\u04d2\u04d3\u0150",
                    (byte) 63, 66) + name
                    + StringDecoder7.C("\u04ac", (byte) 63, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as is without being declared; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String driverClassNameString(int index, long key) {
        // Cell 0 holds this call site; the first caller links it, and any later call reuses the
        // stored site or rethrows the stored error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which is why the arguments stay
            // unboxed and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c, so all four string methods share one bootstrap lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(HikariDatabaseConfigurer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into the matching LinkageError so that they are
                // cached and rethrown like linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // The shape a bootstrap method receives: a lookup, a name and a requested type, returning
        // the call site as an Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        // The shape each call site's target must have: slot index and key in, decrypted string
        // out.
        return MethodType.methodType(String.class, parameters);
    }

    private static String urlPrefixString(int index, long key) {
        // Cell 2 holds the URL prefix site; it is linked like the driver name but cached
        // separately.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    private static String urlInfixString(int index, long key) {
        // Cell 3, the infix site; it differs from the prefix only in its name argument and cell.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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

    private static String urlSuffixString(int index, long key) {
        // Cell 4, the suffix site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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

    // Lazily links and caches the call sites and handles used above, or the error raised while linking them.
    private static final class Linkage {
        /**
         * One cell per linked value: 0 driver, 1 bootstrap handle, 2 prefix, 3 infix, 4 suffix.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result, and reading back the cell makes
            // threads that race to link all share that one value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linkage error is thrown again on every use, so a failed link is never
                // retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, name and type; index 2 is the requested MethodType
                // that the target is checked against.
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
                // Errors pass through as they are, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first; the bootstrap result is
                // passed through an identity handle of the class given in arguments[2].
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
            // A LinkageError cause is returned as it is; otherwise the error defaults to
            // IncompatibleClassChangeError, and the later checks replace it with the more specific
            // matching error.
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
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Rethrows without wrapping, in the same way as rethrowUnchecked, so failures from
            // invoking a target reach the caller unchanged.
            throw (T) thrown;
        }
    }
}
