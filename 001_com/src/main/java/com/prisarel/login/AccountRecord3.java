/*
 * Imports account rows from another SQL store into this program's account list. Every column name,
 * config key, default value and message is fetched at run time through linkedString, which links
 * one call site per cell and hands it an index and a key; the linked target turns the matching
 * entry of encrypted into text and caches it in decrypted. The static initializer fills encrypted
 * before any constructor or lookup runs. bindParameters reads the config and picks a table and a
 * database factory, and processRow then turns each result row into an account.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of AbstractSqlDataSource that supplies the row mapping, the connection setup and the
 * location of the settings file; the superclass is given two resolved strings at construction.
 */
public class AccountRecord3 extends AbstractSqlDataSource {

    /**
     * Key passed with an index to the linked string target; Long.reverse flips the bit order of
     * the literal, so the value used differs from the one written.
     */
    private static final long SINGLE_KEY = Long.reverse(8896769527424688801L);
    /**
     * Second key, made by XOR of two bit-reversed literals; each lookup passes one of the two
     * keys.
     */
    private static final long PAIRED_KEY = Long.reverse(2555701252087030433L) ^ Long.reverse(6341068275337658368L);
    /**
     * Cache of resolved strings, one slot per index 0 to 36; a null slot means not yet resolved.
     */
    private static String[] decrypted = new String[37];
    /**
     * Source text for each index, filled once by loadEncryptedStrings and read by a when a slot of
     * decrypted is still empty.
     */
    private static String[] encrypted = new String[37];

    static {
        // Must run before any linkedString call, because the lookups read encrypted; static
        // initialization ordering guarantees this for the constructor and the instance methods.
        loadEncryptedStrings();
    }

    /**
     * Resolves the two superclass arguments through cells 0 and 2; cell 1 is reserved for the
     * bootstrap handle and is never passed to linkedString.
     */
    public AccountRecord3(EventSource eventSource, ClassLoaderSource classLoaderSource) {
        super(
                eventSource,
                classLoaderSource,
                linkedString(0, 0, SINGLE_KEY),
                linkedString(2, 1, SINGLE_KEY)
        );
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Assigns the inherited playerName field; each column label comes from a distinct index,
        // 29 to 36 across this method.
        playerName = rs.getString(linkedString(3, 29, SINGLE_KEY));

        String passwordHash = rs.getString(linkedString(4, 30, PAIRED_KEY));

        String salt = rs.getString(linkedString(5, 31, SINGLE_KEY));

        // getLong returns 0 for a SQL NULL, so a missing login time becomes 0 rather than an
        // exception.
        long lastLoginTime = rs.getLong(linkedString(6, 32, PAIRED_KEY));

        // Both ids go through UuidUtils.parseUuid; the floodgate value is checked for null below,
        // so a missing or unparsable id must not abort the row.
        UUID onlineMode = UuidUtils.parseUuid(rs.getString(linkedString(7, 33, SINGLE_KEY)));
        UUID floodgate = UuidUtils.parseUuid(rs.getString(linkedString(8, 34, SINGLE_KEY)));

        // Rewrites one substring of the stored hash into another form before import; a null hash
        // is passed on unchanged.
        if (passwordHash != null) {
            passwordHash = passwordHash.replace(linkedString(9, 35, SINGLE_KEY),
                    linkedString(10, 36, PAIRED_KEY));
        }

        // The same login time is used for both timestamps the account accepts, so a row with time
        // 0 gets 0 for both.
        Consumer<Account> f = account -> account
                .setTimestamps(lastLoginTime, lastLoginTime);
        // version() is 4 only for random UUIDs; any other version, or a null id, falls back to the
        // plain addAccount path that receives no second id.
        if (floodgate != null && floodgate.version() == 4) {
            addAccountWithUniqueId(playerName, passwordHash, salt, onlineMode, floodgate, f);
        } else {
            addAccount(playerName, passwordHash, salt, onlineMode, f);
        }
    }

    @Override
    protected void bindParameters(ConfigFile config) {
        String driverName = config.getString(linkedString(11, 2, PAIRED_KEY), linkedString(12, 3, PAIRED_KEY)).toLowerCase(Locale.ROOT);

        // the case labels are the hash codes of the encrypted driver names
        int driverType = -1;
        // Picks a branch by hashCode, then confirms with equals, because different strings can
        // share a hash; an unknown name leaves driverType at -1 and reaches the throwing default
        // below.
        switch (driverName.hashCode()) {
            case -2105481388:
                if (driverName.equals(linkedString(13, 8, SINGLE_KEY))) {
                    driverType = 4;
                }
                break;
            case -894935028:
                if (driverName.equals(linkedString(14, 5, PAIRED_KEY))) {
                    driverType = 1;
                }
                break;
            case 3274:
                if (driverName.equals(linkedString(15, 4, PAIRED_KEY))) {
                    driverType = 0;
                }
                break;
            case 104382626:
                if (driverName.equals(linkedString(16, 6, PAIRED_KEY))) {
                    driverType = 2;
                }
                break;
            case 839186932:
                if (driverName.equals(linkedString(17, 7, SINGLE_KEY))) {
                    driverType = 3;
                }
                break;
            default:
                break;
        }

        // Types 0 and 1 use a file beside the config file's folder, types 2 to 4 connect to a
        // server, and anything else throws.
        switch (driverType) {
            case 0:
                tableName = linkedString(18, 9, SINGLE_KEY);
                // The file is resolved relative to the config file's parent directory, so moving
                // the config moves the expected data file.
                database = SqlStorageFactory.create(plugin, DriverVersion.EMBEDDED,
                        new File(config.getFile().getParentFile(), linkedString(19, 10, PAIRED_KEY)), new Properties());
                break;
            case 1:
                tableName = linkedString(20, 11, PAIRED_KEY);
                // Like case 0 but built by a different factory and with its own table name and
                // file name; both pass empty Properties.
                database = SqlConnectionFactory.create(plugin,
                        new File(config.getFile().getParentFile(), linkedString(21, 12, SINGLE_KEY)), new Properties());
                break;
            case 2:
            case 3:
            // The three remote drivers share one block that reads host, database name, user,
            // password and an optional property string, each with a config default.
            case 4: {
                String databaseHost = config.getString(linkedString(22, 13, SINGLE_KEY), linkedString(23, 14, PAIRED_KEY));
                String databaseName = config.getString(linkedString(24, 15, SINGLE_KEY), linkedString(25, 16, SINGLE_KEY));
                String username = config.getString(linkedString(26, 17, PAIRED_KEY), linkedString(27, 18, SINGLE_KEY));
                String password = config.getString(linkedString(28, 19, PAIRED_KEY), linkedString(29, 20, SINGLE_KEY));
                Properties dataSourceProperties = new Properties();
                String propertiesString = config.getString(linkedString(30, 21, PAIRED_KEY), linkedString(31, 22, SINGLE_KEY));
                // Properties are read only when the string starts with '?' and has at least one
                // character after it; a bare "?" or anything else yields empty Properties.
                if (propertiesString.length() >= 2 && propertiesString.charAt(0) == '?') {
                    // split takes a regular expression, so the separator string is read as a
                    // pattern; empty pieces produced by leading or doubled separators are parsed
                    // like any other piece.
                    for (String string : propertiesString.substring(1).split(linkedString(32, 23, PAIRED_KEY))) {
                        String[] entry = string.split(linkedString(33, 24, PAIRED_KEY));
                        // A piece that splits into anything other than exactly two parts, such as
                        // one with no separator or with two, is dropped silently.
                        if (entry.length == 2) {
                            dataSourceProperties.put(entry[0], entry[1]);
                        }
                    }
                }
                // Maps the same driver hashes again to the remote factory to use; 2 to 4 above
                // become 2, 1 and 0 here only when the equals checks match.
                int remoteType = -1;
                switch (driverName.hashCode()) {
                    case -2105481388:
                        if (driverName.equals(linkedString(34, 27, SINGLE_KEY))) {
                            remoteType = 2;
                        }
                        break;
                    case 104382626:
                        if (driverName.equals(linkedString(35, 26, SINGLE_KEY))) {
                            remoteType = 1;
                        }
                        break;
                    case 839186932:
                        if (driverName.equals(linkedString(36, 25, PAIRED_KEY))) {
                            remoteType = 0;
                        }
                        break;
                    default:
                        break;
                }
                // Each factory receives the same parsed endpoint and differs only in the token
                // from DatabaseType2 passed to ServerEndpoint.parse.
                switch (remoteType) {
                    case 0:
                        database = DatabaseConfigurer.createWithoutConsumer(
                                plugin,
                                ServerEndpoint.parse(databaseHost, password, databaseName, username, dataSourceProperties, DatabaseType2.STANDARD.getToken())
                        );
                        return;
                    case 1:
                        database = PooledDataSourceFactory.create(
                                plugin,
                                ServerEndpoint.parse(databaseHost, password, databaseName, username, dataSourceProperties, DatabaseType2.POOLED.getToken())
                        );
                        return;
                    case 2:
                        database = HikariPoolSettings.createWithDefaults(
                                plugin,
                                ServerEndpoint.parse(databaseHost, password, databaseName, username, dataSourceProperties, DatabaseType2.HIKARI.getToken())
                        );
                        return;
                    // If no remote name matched here, the method returns without setting database.
                    default:
                        return;
                }
            }
            default:
                // Message is a resolved prefix followed by the lowercased driver name.
                throw new UnsupportedOperationException(linkedString(37, 28, PAIRED_KEY) + driverName);
        }
    }

    @Override
    protected File getSettingsFile() {
        // Looks in a sibling folder of this program's data folder named after the source in lower
        // case; for a data folder /srv/a/b and a source named Other, the result is /srv/a/other.
        return new File(plugin.getDataFolder().getParentFile(), source.getName().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Runs once from the static initializer; any failure is rethrown unchanged, which aborts class
     * initialization so the class cannot be used.
     */
    private static void loadEncryptedStrings() {
        try {
            long seed = -8843709288851050812L;
            // The long is split into eight key bytes, most significant first, as in a.
            long keyBits = seed ^ 0x6bda2f4701ff6d75L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop body runs once with pass 0, which fills all 37 slots
            // of encrypted.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[1] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[4] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[5] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[6] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[7] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[8] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[9] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[10] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[11] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[12] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[13] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[14] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[15] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[16] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[17] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[18] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[19] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[20] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[21] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[22] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[23] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[24] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[25] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[26] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[27] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[28] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[29] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[30] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[31] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[32] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[33] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[34] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[35] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[36] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[1] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[2] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[3] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[4] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[5] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[6] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[7] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[8] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[9] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[10] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[11] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[12] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[13] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[14] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[15] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[16] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[17] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[18] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[19] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[20] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[21] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[22] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[23] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[24] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[25] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[26] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[27] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[28] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[29] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[30] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[31] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[32] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[33] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[34] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[35] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[36] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions leave a method without a throws clause; the
            // throw keyword satisfies the compiler's flow check.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites: finds a static method of this class by a name and
     * descriptor built here, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecord3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 97, 68),
                            AccountRecord3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, keeping the original as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68) + name
                    + StringDecoder7.D("", (byte) 97, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Resolves index id with the given key: on first use the key is turned into a DES key, the
     * Base64 text in encrypted[id] is decoded and decrypted, and the UTF-8 result is cached in
     * decrypted[id].
     */
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use, so the same index resolved with
        // SINGLE_KEY and with PAIRED_KEY uses different DES keys.
        key = key ^ 0x1aL ^ 0x6bda2f4701ff6d75L;
        // The null check and the store are not synchronized, so two threads may both resolve an
        // index; each writes the string it computed.
        if (AccountRecord3.decrypted[id] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 69, 70));
            }
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte i takes bits 63-8i down to 56-8i, so a key of
            // 0x0102030405060708 yields bytes 01 to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(2, f.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // doFinal throws BadPaddingException or IllegalBlockSizeException when the bytes do
            // not decrypt to valid padded data; those checked exceptions are declared and reach
            // linkedString's sneakyThrow.
            AccountRecord3.decrypted[id] = new String(c.doFinal(Base64.getDecoder().decode(AccountRecord3.encrypted[id])),
                    StandardCharsets.UTF_8);
        }
        return AccountRecord3.decrypted[id];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is, checked or not.
        throw (T) thrown;
    }

    // Resolves a string through a lazily linked call site cached in the given cell.
    private static String linkedString(int cell, int index, long key) {
        // A null cell means not yet linked; linking races are settled in Linkage.keep, so every
        // thread ends up using the first stored result.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // Links with the bootstrap handle, this class's lookup, an empty name and the
                // (int, long) to String type that the invokeExact below expects.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A LinkageError during linking is stored in the cell, so every later call on that
                // cell rethrows the same error without retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types (int, long) to String, which is why the
            // arguments are plain int and long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the handle for the bootstrap signature once and keeps it in cell 1; a failed lookup
     * is cached as a LinkageError just like a failed link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountRecord3.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are checked, so they are turned into the matching
                // LinkageError before being stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: lookup, name and requested type in, call site returned as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape of every string lookup: an int index and a long key returning String.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * One link result per cell: either a value or the error that linking produced, never changed
     * after creation.
     */
    private static final class Linkage {
        /**
         * 38 cells: 0 and 2 to 37 for string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only when the cell is still empty; the value read back is whatever
         * won, which may be another thread's result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and checks the result the way invokedynamic linking does: it must
         * be a CallSite whose target type equals the requested type at arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error:
         * access maps to IllegalAccessError, missing method to NoSuchMethodError, missing field to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, otherwise the exception itself,
            // so the reflective detail stays in the chain.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    }
}
