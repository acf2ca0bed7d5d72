/*
 * Builds a HikariConfig for a database connection. The static factories hand host, port, database,
 * user, properties and a flag byte to AbstractDatabasePool, and configurePool fills the config
 * with a driver class, a JDBC URL, the user and the password. The driver class, the default
 * database and the URL pieces are not written as literals. Each comes from a site method that
 * links, once, a CallSite through bootstrap to a(int, long), which DES-decrypts a Base64 entry of
 * a static table and caches the plaintext. Linkage results, success or error, are kept per slot in
 * CallSiteLinkage.cells so that later calls reuse them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseConnector extends AbstractDatabasePool {

    /**
     * Plaintext cache filled by a(int, long); a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts that a(int, long) decodes. Any index passed to a must be valid in both
     * this array and decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Set at class initialization. It is XORed with the same mask that a(int, long) also uses.
     */
    private static long cipherKey;

    /**
     * Evaluates to 5. The int shift distances are masked to five bits, so -215 becomes 9, which
     * overflows the value to 0, and 215 becomes 23, giving 5. That covers slots 0 to 4 written by
     * initEncryptedStrings.
     */
    private static int encryptedCount = (41943040 << -215 | 41943040 >>> 215);
    /**
     * Integer.reverse of 0xA0000000 moves bits 31 and 29 to bits 0 and 2, giving 5, the same size
     * as the encrypted table.
     */
    private static int decryptedCacheSize = Integer.reverse(-1610612736);

    static {
        // Fields declared above this block are initialized first in textual order, so both sizes
        // are set before the arrays are created and filled.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Fills the encrypted string table read by a(int, long).
    private static void initEncryptedStrings() {
        cipherKey = -2759550110598067958L;
        // Eight key bytes are taken from this XOR of cipherKey with the fixed mask.
        long keyParts = cipherKey ^ 0x85f716298a6c051fL;
        // Holds the DES key bytes, most significant byte first.
        byte[] index = new byte[8];
        try {
            // Any failure to look up the cipher or the key factory lands in the catch below.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Byte i is the top byte after shifting left by i*8. For example, 0x0102030405060708
            // yields 01, 02, and so on through 08.
            index[0] = (byte) (keyParts >>> 56);
            for (int i = 1; i < 8; i++) {
                index[i] = (byte) ((keyParts << (i * 8)) >>> 56);
            }
            // The IV is eight zero bytes, one DES block.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(index)), new IvParameterSpec(new byte[8]));
            // The loop runs with i = 0 only, so the case 0 branch is the one that fills slots 0 to
            // 4.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Each slot stores what the StringDecoder7 method returns. a(int, long)
                        // later Base64-decodes and decrypts that value.
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.B("", (byte) 26, 66);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.D("", (byte) 26, 68);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.E("", (byte) 26, 69);
                        encryptedStrings[4] = com.prisarel.login.StringDecoder7.F("", (byte) 26, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.B("", (byte) 26, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.F("", (byte) 26, 70);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.A("", (byte) 26, 65);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.C("", (byte) 26, 67);
                        encryptedStrings[4] = com.prisarel.login.StringDecoder7.A("", (byte) 26, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.A("", (byte) 26, 65);
                        break;
                }
            }
        } catch (Throwable t0) {
            // Rethrows the original exception without wrapping. Because it escapes a static
            // initializer, the JVM reports it as ExceptionInInitializerError unless it is an
            // Error.
            throw sneakyThrow(t0);
        }
    }


    public static DatabaseConnector create(
            PluginHost<?> host,
            String hostname,
            String port,
            String database,
            String username,
            Properties properties
    ) {
        // Passes a null config consumer, so the flag byte comes from defaultFlags.
        return create(host, hostname, port, database, username, properties, null);
    }

    // Bootstrap method: links a call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found here is adapted with asType to the requested type, so its type
            // matches the type that CallSiteLinkage.site checks. A MutableCallSite lets the target
            // be replaced later.
            return new MutableCallSite(lookup.findStatic(DatabaseConnector.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.D("",
                            (byte) 52, 68), DatabaseConnector.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException carrying the name and type. Because it
            // is not an Error, CallSiteLinkage.site wraps it in BootstrapMethodError.
            throw new RuntimeException(com.prisarel.login.StringDecoder7.D("",
                    (byte) 52, 68) + name + com.prisarel.login.StringDecoder7.E("", (byte) 52, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts an entry of the string table once and caches it; linked by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the XOR of a High and Low field pair as seed. The key is that seed XOR 0x43
        // XOR the shared mask.
        long key = seed ^ 0x43L ^ 0x85f716298a6c051fL;
        // Only the first call for an index decrypts. Later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(com.prisarel.login.StringDecoder7.A("", (byte) 116, 65));
            }
            // Uses the same big-endian byte split as initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key usually surfaces here as BadPaddingException from doFinal, which this
            // method declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Index and seed parts for the site methods. Integer.reverse of 0x20000000 moves bit 29 to bit
     * 2, so this index is 4. These fields are initialized after the static block, which does not
     * read them.
     */
    private static int dbKeyIndex = (Integer.reverse(536870912));

    /**
     * Reversing 0xC0000000 sets bits 0 and 1, giving index 3.
     */
    private static int portKeyIndex = (Integer.reverse(-1073741824));

    /**
     * The driver, URL, port and host pairs share the same Low and High constants, so all four
     * seeds are equal. Only the index passed with each seed differs.
     */
    private static long driverKeyLow = Long.reverse(-4467570830351532032L);
    private static long urlKeyLow = Long.reverse(-4467570830351532032L);

    /**
     * Reversing all ones leaves -1, so the AND with dbKeyIndex in buildUrl keeps index 4
     * unchanged.
     */
    private static int dbMask = (Integer.reverse(-1));

    private static long portKeyLow = Long.reverse(-4467570830351532032L);

    private static long portKeyHigh = Long.reverse(5805588184676445595L);
    private static long urlKeyHigh = Long.reverse(5805588184676445595L);
    private static long driverKeyHigh = Long.reverse(5805588184676445595L);

    /**
     * dbKey is passed to siteDbSeparator as the seed directly, not as a High ^ Low pair.
     */
    private static long dbKey = Long.reverse(-7885354682529862245L);
    private static long hostKeyLow = Long.reverse(-4467570830351532032L);

    /**
     * Reversing 0x80000000 gives 1.
     */
    private static int urlKeyIndex = (Integer.reverse(-2147483648));
    /**
     * Shifting zero either way leaves zero, so this index is 0.
     */
    private static int driverKeyIndex = (0 >>> 123 | 0 << ~123 + 1);

    /**
     * A shift distance of 64 or -64 is masked to 0 for an int, so both terms are 2 and the index
     * is 2.
     */
    private static int hostKeyIndex = (2 >>> 64 | 2 << -64);

    private static long hostKeyHigh = Long.reverse(5805588184676445595L);

    /**
     * Evaluates to 0, so create passes flag byte 0.
     */
    private static int defaultFlags = (0 >>> 95 | 0 << ~95 + 1) & ~0;
    /**
     * Reverses to 1, which createWithoutConsumer passes as its flag byte.
     */
    private static int defaultMarker = (Integer.reverse(-2147483648));


    public static DatabaseConnector create(
            PluginHost<?> host,
            String hostname,
            String port,
            String database,
            String username,
            Properties properties,
            Consumer<HikariConfig> configFunction
    ) {
        // Only the low eight bits of the flag value are kept.
        return new DatabaseConnector(host, hostname, port, database, username, properties, configFunction, (byte) (defaultFlags & 0xFF));
    }

    private DatabaseConnector(
            PluginHost<?> host,
            String hostname,
            String port,
            String database,
            String username,
            Properties properties,
            Consumer<HikariConfig> configFunction,
            byte flags
    ) {
        // Adds DatabaseSettings.file as the first argument and passes everything else to the
        // superclass.
        super(DatabaseSettings.file, host, hostname, port, database, username, properties, configFunction, flags);
    }

    @Override
    protected String getDefaultDatabase() {
        // Table index 0 goes through CallSiteLinkage cell 0.
        return siteDefaultDatabase(driverKeyIndex, driverKeyHigh ^ driverKeyLow);
    }


    @Override
    protected String getDriverClassName() {
        // Table index 1 goes through cell 2. Cell numbers and table indices do not line up,
        // because cell 1 holds the bootstrap handle.
        return siteDriverClassName(urlKeyIndex, urlKeyHigh ^ urlKeyLow);
    }


    public static DatabaseConnector createWithoutConsumer(
            PluginHost<?> host,
            String hostname,
            String port,
            String database,
            String username,
            Properties properties
    ) {
        // Differs from the six-argument create only in the flag byte, 1 instead of 0.
        return new DatabaseConnector(host, hostname, port, database, username, properties, null, (byte) (defaultMarker & 0xFF));
    }

    @Override
    protected void configurePool(HikariConfig config, String hostname, String port, String database, String username, String password) {
        // The driver class and URL come from decrypted pieces. The password is only passed through
        // to the config.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildUrl(hostname, port, database));
        config.setUsername(username);
        config.setPassword(password);
    }


    @Override
    protected String buildUrl(String hostname, String port, String database) {
        // The URL is built as prefix, hostname, separator, port, separator, database, from table
        // indices 2, 3 and 4. The caller's values are concatenated as given.
        return siteUrlPrefix(hostKeyIndex, hostKeyHigh ^ hostKeyLow) + hostname +
                siteHostPortSeparator(portKeyIndex, portKeyHigh ^ portKeyLow) + port + siteDbSeparator(dbKeyIndex & dbMask, dbKey) + database;
    }


    /**
     * The cast to T is erased, so t is thrown unchanged even if it is checked. The return type
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteDefaultDatabase(int site, long seed) {
        // On first use this links a call site through bootstrapHandle and stores it in cell 0. A
        // LinkageError is stored instead, so every later call rethrows that same error.
        com.prisarel.login.DatabaseConnector.CallSiteLinkage linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = decodeType();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                Object cs = com.prisarel.login.DatabaseConnector.CallSiteLinkage.site(com.prisarel.login.DatabaseConnector.bootstrapHandle(), lookup, "", type);
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(0, cs, null);
            } catch (LinkageError e) {
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
            // invokeExact needs the static call type (int, long)String exactly. The parameters and
            // the String cast provide it, and site has already checked the target against
            // decodeType.
            return (String) cs.getTarget().invokeExact(site, seed);
        } catch (Throwable t) {
            // pass rethrows unchanged, so checked crypto exceptions from a(int, long) reach the
            // caller unwrapped.
            throw com.prisarel.login.DatabaseConnector.CallSiteLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // The bootstrap handle is cached in cell 1 and shared by all five site methods.
        com.prisarel.login.DatabaseConnector.CallSiteLinkage linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                // Looks up a static method of this class whose type is bootstrapType().
                java.lang.invoke.MethodHandle mh = lookup.findStatic(com.prisarel.login.DatabaseConnector.class, "", bootstrapType());
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is not a LinkageError, so failure converts it
                // before it can be stored in the cell.
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(1, null, com.prisarel.login.DatabaseConnector.CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameterTypes = new Class<?>[]{
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class, java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, parameterTypes);
    }

    private static java.lang.invoke.MethodType decodeType() {
        // Matches a(int, long) returning String; both the call sites and invokeExact depend on
        // this type.
        Class<?>[] parameterTypes = new Class<?>[]{
                int.class, long.class
        };
        return java.lang.invoke.MethodType.methodType(String.class, parameterTypes);
    }

    private static String siteDriverClassName(int site, long seed) {
        // Same linking scheme as siteDefaultDatabase, using cell 2.
        com.prisarel.login.DatabaseConnector.CallSiteLinkage linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = decodeType();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                Object cs = com.prisarel.login.DatabaseConnector.CallSiteLinkage.site(com.prisarel.login.DatabaseConnector.bootstrapHandle(), lookup, "", type);
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(2, cs, null);
            } catch (LinkageError e) {
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
            return (String) cs.getTarget().invokeExact(site, seed);
        } catch (Throwable t) {
            throw com.prisarel.login.DatabaseConnector.CallSiteLinkage.pass(t);
        }
    }

    private static String siteUrlPrefix(int site, long seed) {
        // Same linking scheme, using cell 3; buildUrl calls it with hostKeyIndex for the URL
        // prefix.
        com.prisarel.login.DatabaseConnector.CallSiteLinkage linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = decodeType();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                Object cs = com.prisarel.login.DatabaseConnector.CallSiteLinkage.site(com.prisarel.login.DatabaseConnector.bootstrapHandle(), lookup, "", type);
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(3, cs, null);
            } catch (LinkageError e) {
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
            return (String) cs.getTarget().invokeExact(site, seed);
        } catch (Throwable t) {
            throw com.prisarel.login.DatabaseConnector.CallSiteLinkage.pass(t);
        }
    }

    private static String siteHostPortSeparator(int site, long seed) {
        // Same linking scheme, using cell 4; supplies the separator before the port.
        com.prisarel.login.DatabaseConnector.CallSiteLinkage linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = decodeType();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                Object cs = com.prisarel.login.DatabaseConnector.CallSiteLinkage.site(com.prisarel.login.DatabaseConnector.bootstrapHandle(), lookup, "", type);
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(4, cs, null);
            } catch (LinkageError e) {
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
            return (String) cs.getTarget().invokeExact(site, seed);
        } catch (Throwable t) {
            throw com.prisarel.login.DatabaseConnector.CallSiteLinkage.pass(t);
        }
    }

    private static String siteDbSeparator(int site, long seed) {
        // Same linking scheme, using cell 5; supplies the separator before the database name.
        com.prisarel.login.DatabaseConnector.CallSiteLinkage linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                java.lang.invoke.MethodType type = decodeType();
                java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
                Object cs = com.prisarel.login.DatabaseConnector.CallSiteLinkage.site(com.prisarel.login.DatabaseConnector.bootstrapHandle(), lookup, "", type);
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(5, cs, null);
            } catch (LinkageError e) {
                linkage = com.prisarel.login.DatabaseConnector.CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) linkage.get();
            return (String) cs.getTarget().invokeExact(site, seed);
        } catch (Throwable t) {
            throw com.prisarel.login.DatabaseConnector.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking one slot.
     */
    private static final class CallSiteLinkage {
        /**
         * Six slots: 0 default database, 1 bootstrap handle, 2 driver class, 3 URL prefix, 4 port
         * separator, 5 database separator.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<com.prisarel.login.DatabaseConnector.CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static com.prisarel.login.DatabaseConnector.CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Stores only into an empty slot and then returns whatever the slot holds. Threads
            // that race therefore all use the first stored result, even when their own attempt
            // ended differently.
            cells.compareAndSet(index, null, new com.prisarel.login.DatabaseConnector.CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on each call, so a failed link never retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bsm, Object... args) {
            try {
                // Arguments are the lookup, the name and the type, so args[2] is the expected
                // type. The site's target must equal it exactly.
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) cs;
                if (site.getTarget().type().equals(args[2])) {
                    return cs;
                }
                throw new java.lang.invoke.WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bsm, Object... args) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if (bsm.type().parameterCount() < 2 ||
                        bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the class in args[2] casts it to that
                // type.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned directly, without a new wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default. Each later instanceof check replaces it
            // with a more specific error.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause if present, otherwise the reflective exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast rethrow as sneakyThrow.
            throw (T) t;
        }
    }
}
