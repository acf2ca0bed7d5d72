/*
 * Builds the settings for a Hikari connection pool. configure sets the driver class, a JDBC URL
 * made from the data source's name, port and host, and the credentials. The driver name and the
 * URL pieces are kept as Base64 DES ciphertext. Each piece is fetched by index through a call site
 * that is linked on first use; decoder a decrypts the entry and caches the plaintext. The static
 * initializer must finish first, because it sets the index and key fields, sizes both string
 * arrays and fills encodedStrings. Linkage keeps each linked call site, or the error raised while
 * linking it, in one of five cells, and later calls reuse that entry.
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

public class DatabaseConfigurator2
extends AbstractDatabaseConnector {
    /**
     * Plaintext cache that a fills lazily, one slot per index. A null slot means that index has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int intKeyC;
    private static int intKeyB;
    private static int intKeyE;
    private static int intKeyD;
    private static long longKeyI;
    private static long longKeyF;
    private static int intKeyA = Integer.reverse(0);
    private static int intKeyF;
    private static int encodedCount;
    /**
     * Base64 ciphertext per index, filled by initEncodedStrings. a decodes slot i into
     * decodedStrings slot i, so the two arrays must be the same length.
     */
    private static String[] encodedStrings;
    private static int decodedCount;
    private static long longKeyH;
    private static long longKeyE;
    private static long longKeyG;
    private static long longKeyD;

    static {
        // Integer.reverse moves bit i to bit 31-i. So reverse(-1) is -1, reverse(MIN_VALUE) is 1,
        // and reverse(-1073741824), which has bits 31 and 30 set, is 3. intKeyD is 2|2 = 2. With
        // intKeyA at 0, the indices used by driverClassName and jdbcUrl come out as 0, 1, 2 and 3.
        intKeyB = Integer.reverse(-1);
        longKeyD = Long.reverse(2046994751449834798L);
        intKeyC = Integer.reverse(Integer.MIN_VALUE);
        longKeyE = Long.reverse(2046994751449834798L);
        intKeyD = (2 >>> 0 | 2 << -0) & ~0;
        longKeyF = Long.reverse(4064607384511817006L);
        longKeyG = Long.reverse(2594073385365405696L);
        intKeyE = Integer.reverse(-1073741824);
        // An int shift distance is taken mod 32, so 129 acts as 1 and -129 as 31. -1>>>1 | -1<<31
        // is all ones, so intKeyF is -1 and intKeyE & intKeyF stays 3.
        intKeyF = (-1 >>> 129 | -1 << -129) & ~0;
        longKeyH = Long.reverse(2046994751449834798L);
        // 536870912 is 2^29, which reverses to 2^2 = 4. Both arrays therefore get four slots,
        // matching indices 0 to 3.
        decodedCount = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must come after the arrays are allocated, since initEncodedStrings writes into
        // encodedStrings.
        initEncodedStrings();
    }

    /**
     * Instances come only from create and createDefault. These differ in the DatabaseType3 they
     * pass, while ConnectorProfile.DEFAULT is always used.
     */
    private DatabaseConfigurator2(PluginHost<?> plugin, DataSourceBuilder data, Consumer<HikariConfig> customHikariAction, DatabaseType3 type) {
        super(ConnectorProfile.DEFAULT, plugin, data, customHikariAction, type);
    }

    // Bootstrap that links each call site to the string decoder "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseConfigurator2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 60, 66), DatabaseConfigurator2.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 60, 67) + name + StringDecoder7.D("", (byte) 60, 68) + type.toString(), ex);
        }
    }

    public static DatabaseConfigurator2 create(PluginHost<?> plugin, DataSourceBuilder data) {
        // Passes null as the custom Hikari action.
        return DatabaseConfigurator2.create(plugin, data, null);
    }

    public static DatabaseConfigurator2 create(PluginHost<?> plugin, DataSourceBuilder data, Consumer<HikariConfig> customHikariAction) {
        return new DatabaseConfigurator2(plugin, data, customHikariAction, DatabaseType3.STANDARD);
    }

    @Override
    protected void configure(HikariConfig cfg, DataSourceBuilder data) {
        // The driver and URL come from the overrides below. The username is taken from getPath and
        // the password from getKey.
        cfg.setDriverClassName(this.driverClassName());
        cfg.setJdbcUrl(this.jdbcUrl(data));
        cfg.setUsername(data.getPath());
        cfg.setPassword(data.getKey());
    }

    private static void initEncodedStrings() {
        try {
            longKeyI = 8405267841108284956L;
            // The DES key is the XOR of two fixed longs, split big-endian into eight bytes. Byte 0
            // is bits 63..56, and byte i is the top byte after shifting left by 8*i.
            long key = longKeyI ^ 0xf2dc729ba641c984L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the loop makes one pass, at index 0, which fills slots 0 to 3.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 111, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 111, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 111, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow lets any throwable, checked ones included, leave the initializer without
            // being wrapped here.
            throw DatabaseConfigurator2.rethrow(thrown);
        }
    }

    @Override
    protected String driverClassName() {
        // 0 & -1 gives index 0, decrypted with longKeyD.
        return DatabaseConfigurator2.decodeDriver(intKeyA & intKeyB, longKeyD);
    }

    @Override
    protected String jdbcUrl(DataSourceBuilder data) {
        // Concatenates the decoded pieces at indices 1, 2 and 3 with name, port and host, in that
        // order. The middle piece's key is longKeyF ^ longKeyG.
        return DatabaseConfigurator2.decodeJdbcPrefix(intKeyC, longKeyE) + data.getName() + DatabaseConfigurator2.decodeJdbcMiddle(intKeyD, longKeyF ^ longKeyG) + data.getPort() + DatabaseConfigurator2.decodeJdbcSuffix(intKeyE & intKeyF, longKeyH) + data.getHost();
    }

    public static DatabaseConfigurator2 createDefault(PluginHost<?> plugin, DataSourceBuilder data) {
        return new DatabaseConfigurator2(plugin, data, null, DatabaseType3.DEFAULT);
    }

    // Looked up reflectively by name; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x24 and with the same fixed long used in
        // initEncodedStrings before it becomes the DES key bytes.
        long derivedKey = key ^ 0x24L ^ 0xf2dc729ba641c984L;
        // Decrypts once per index, and later calls return the cached string. An index outside 0 to
        // 3 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A failure to get the cipher or key factory becomes a RuntimeException, without
                // the original exception attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 19, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, reads the bytes as UTF-8 and stores the result
            // for later calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeDriver(int index, long key) {
        // Cell 0 holds this call site. The first call links it through bootstrapHandle and
        // Linkage.site. If linking throws a LinkageError, including the BootstrapMethodError that
        // site raises, the error is cached, so each later call rethrows it from get.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) to String, which site checked against
            // decoderType. Any failure is passed on unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all four decoder methods. A reflective
        // failure is turned into a LinkageError by failure and cached the same way.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DatabaseConfigurator2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // The signature of decoder a and of each call-site target: (int, long) to String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeJdbcPrefix(int index, long key) {
        // Same steps as decodeDriver, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeJdbcMiddle(int index, long key) {
        // Same steps as decodeDriver, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeJdbcSuffix(int index, long key) {
        // Same steps as decodeDriver, using cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches a linked call site or bootstrap handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, and the re-read returns whatever was stored
            // first. Threads that link at the same time therefore all end up using one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking error is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType. Otherwise the exception raised here is wrapped below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup. Its result
                // goes through an identity handle for the class in arguments[2], which casts it to
                // that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly. Otherwise the default
            // is IncompatibleClassChangeError, replaced by the matching subtype for access,
            // missing-method and missing-field exceptions.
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
            // The cause is set to the original cause if there is one, otherwise to the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
