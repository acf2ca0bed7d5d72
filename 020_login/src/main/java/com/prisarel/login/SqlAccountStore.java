/*
 * Imports login accounts from a SQL-backed source. runQuery reads the storage section of a
 * ConfigFile to pick a backend, set up this.database and learn six column labels, and processRow
 * then turns each ResultSet row into an account through importAccount. The configuration keys it
 * reads are held as Base64 ciphertext in a static table filled once at class load. Each one is
 * decrypted through a Cipher keyed by a DESKeySpec only on first request, then cached. Every
 * lookup goes through its own decodeSiteN method, which links a call site once, stores the outcome
 * in a shared atomic cell and invokes the linked target with a string id and a seed. runQuery must
 * run before processRow, since the column labels are set only there.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance keeps its own column labels, while the string tables and the link cells are static
 * and shared by all instances.
 */
public class SqlAccountStore extends AbstractAccountLoader {
    // Seeds handed to the string call sites together with the site id.
    private static final long SITE_SEED = Long.reverse(-1602967117189756186L);
    /**
     * Second seed, the XOR of two bit-reversed constants; each site passes one of the two seeds,
     * and a() folds that seed into the key, so a string id must always be read with the seed its
     * own site passes.
     */
    private static final long SITE_SEED_MIXED = Long.reverse(3441064465465199334L)
            ^ Long.reverse(-4179340454199820288L);

    /**
     * Result-set column labels filled by runQuery, in the order processRow reads them: 0 table
     * name, 1 username, 2 hash, 3 last login, 4 creation date, 5 address.
     */
    private final String[] columnNames = new String[6];
    /**
     * Seed for the key built in initStrings; it is assigned there on every class load before the
     * key bytes are taken from it.
     */
    private static long keySeed;
    /**
     * Cache of decrypted text indexed by string id; a null slot means not yet decrypted, and a()
     * fills each slot on its first request.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext for each string id, filled by initStrings before any site can ask a() for
     * an entry.
     */
    private static String[] ciphertext;

    static {
        // Both arrays must exist before initStrings runs, since it writes into ciphertext; their
        // length of 28 matches ids 0 to 27, and exactly one call site passes each of those ids.
        decodedStrings = new String[28];
        ciphertext = new String[28];
        SqlAccountStore.initStrings();
    }

    /**
     * Fills ciphertext once during class initialization; any failure is rethrown unchecked, so it
     * escapes the static initializer and the class fails to initialize.
     */
    private static void initStrings() {
        try {
            keySeed = 7445473393022370804L;
            // The seed is XORed with the same constant that a() applies, so both methods derive
            // key bytes in the same way.
            long keyBuffer = keySeed ^ 0xb05011e68b7187f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit buffer into eight bytes, most significant first: a buffer of
            // 0x0102030405060708 gives the key {1,2,3,4,5,6,7,8}.
            byte[] key = new byte[8];
            key[0] = (byte) (keyBuffer >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keyBuffer << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same IV that a()
            // uses.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the loop body runs once, with round equal to 0, so the case 0
            // assignments are the ones that fill ciphertext.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slot i holds the Base64 text that a() later decodes for string id i, so
                        // an index here must match the id passed at the call site that needs it.
                        ciphertext[0] = StringDecoder7.D("", (byte) 40, 68);
                        ciphertext[1] = StringDecoder7.D("", (byte) 40, 68);
                        ciphertext[2] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[3] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[4] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[5] = StringDecoder7.D("", (byte) 40, 68);
                        ciphertext[6] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[7] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[8] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[9] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[10] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[11] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[12] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[13] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[14] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[15] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[16] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[17] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[18] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[19] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[20] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[21] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[22] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[23] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[24] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[25] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[26] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[27] = StringDecoder7.D("", (byte) 40, 68);
                        break;
                    case 1:
                        ciphertext[0] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[1] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[2] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[3] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[4] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[5] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[6] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[7] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[8] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[9] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[10] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[11] = StringDecoder7.F("", (byte) 40, 70);
                        ciphertext[12] = StringDecoder7.D("", (byte) 40, 68);
                        ciphertext[13] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[14] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[15] = StringDecoder7.D("", (byte) 40, 68);
                        ciphertext[16] = StringDecoder7.E("", (byte) 40, 69);
                        ciphertext[17] = StringDecoder7.D("", (byte) 40, 68);
                        ciphertext[18] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[19] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[20] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[21] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[22] = StringDecoder7.C("", (byte) 40, 67);
                        ciphertext[23] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[24] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[25] = StringDecoder7.B("", (byte) 40, 66);
                        ciphertext[26] = StringDecoder7.A("", (byte) 40, 65);
                        ciphertext[27] = StringDecoder7.E("", (byte) 40, 69);
                        break;
                    case 2:
                        ciphertext[0] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 4:
                        ciphertext[0] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; putting throw in front of it lets the compiler see that the
            // catch block cannot complete normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Handles one ResultSet row: reads the six labelled columns and imports a single account built
     * from them.
     */
    @Override
    protected void processRow(ResultSet row) throws SQLException {
        // Overwrites the inherited tableName field on every row, so after a run it holds the value
        // from the last row processed.
        tableName = row.getString(columnNames[0]);
        String username = row.getString(columnNames[1]);
        String hash = row.getString(columnNames[2]);
        // getLong returns 0 for an SQL NULL, so a missing timestamp arrives here as 0 instead of
        // failing.
        long lastLogin = row.getLong(columnNames[3]);
        long creationDate = row.getLong(columnNames[4]);
        String ip = row.getString(columnNames[5]);
        // The fourth argument is null. The lambda captures this row's ip, creationDate and
        // lastLogin as effectively final locals, so it applies this row's values whenever it runs.
        importAccount(tableName, username, hash, null, account -> {
            // A null address skips setAddress, so no null is ever written to the account details.
            if (ip != null) {
                account.getDetails().setAddress(ip);
            }
            // Creation date is passed first and last login second, the reverse of the order in
            // which they were read.
            account.setTimestamps(Long.valueOf(creationDate), Long.valueOf(lastLogin));
        });
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic resolves the target by name and by a descriptor string parsed against this
        // class's loader; asType adapts the handle to the requested type, so the call site's
        // target has exactly that type.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 10, 65),
                            SqlAccountStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the site name and its type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 10, 65) + name
                    + StringDecoder7.B("", (byte) 10, 66) + type.toString(), e);
        }
    }

    /**
     * Returns the plain text for string id index: it decrypts ciphertext[index] on the first
     * request and serves decodedStrings afterwards. An index outside 0 to 27 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x63 and with the constant shared with initStrings; the resulting
        // bytes are used only on a cache miss.
        long keyBuffer = key ^ 0x63L ^ 0xb05011e68b7187f7L;
        // A null slot means not yet decrypted. The check is not synchronized, so two threads may
        // both decrypt the same id; each derives the same key from the same seed and stores equal
        // text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure becomes an unchecked RuntimeException, and the original
                // exception is not attached.
                throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66));
            }
            // Uses the same most-significant-first byte split as initStrings.
            byte[] key2 = new byte[8];
            key2[0] = (byte) (keyBuffer >>> 56);
            for (int i = 1; i < 8; i++) {
                key2[i] = (byte) (keyBuffer << i * 8 >>> 56);
            }
            // Decrypt mode with a zero IV; the stored text is Base64-decoded, decrypted and then
            // read as UTF-8.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Configures the backend from storageSection. It matches an upper-cased type setting to one of
     * three strings, sets this.database, and then reads the filter and the six column labels. An
     * unmatched type throws IllegalArgumentException before the filter or any label is read.
     */
    @Override
    protected void runQuery(ConfigFile storageSection) {
        // Upper-casing with Locale.ENGLISH makes the match case-insensitive and independent of the
        // default locale, some of which map letters such as i differently.
        String value = storageSection.getStringOrDefault(decodeSite0(1, SITE_SEED_MIXED),
                decodeSite1(2, SITE_SEED_MIXED)).toUpperCase(Locale.ENGLISH);
        // The database setting is a file-name stem in branch 0 and the database argument of
        // EndpointConfig.create in branches 1 and 2.
        String database = storageSection.getStringOrDefault(decodeSite2(3, SITE_SEED), decodeSite3(4, SITE_SEED));
        String type = value;
        // choice stays -1 unless the type matches one of the three strings, and -1 falls to the
        // default branch, which throws.
        int choice = -1;
        // The hashCode case is confirmed with equals, so a different string that shares a hash
        // never selects a branch.
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(decodeSite4(5, SITE_SEED))) {
                    choice = 0;
                }
                break;
            case 73844866:
                if (type.equals(decodeSite5(6, SITE_SEED))) {
                    choice = 1;
                }
                break;
            case 1557169620:
                if (type.equals(decodeSite6(7, SITE_SEED_MIXED))) {
                    choice = 2;
                }
                break;
            default:
                break;
        }
        switch (choice) {
            case 0: {
                // The file sits in the data folder and is named by the database setting plus a
                // suffix string.
                File file = new File(getDataFolder(), database + decodeSite7(8, SITE_SEED));
                // An empty Properties is passed, so this backend receives no extra options.
                this.database = PropertiesLoader.create(context, file, new Properties());
                break;
            }
            // Both server types share the whole connection setup and differ only in the factory
            // chosen at the end.
            case 1:
            case 2: {
                // An absent port falls back to 3306; host, username, password and the three flags
                // are read with plain getters that take no default.
                int port = storageSection.getIntOrDefault(decodeSite8(9, SITE_SEED_MIXED), 3306);
                String host = storageSection.getString(decodeSite9(10, SITE_SEED_MIXED));
                String username = storageSection.getString(decodeSite10(11, SITE_SEED_MIXED));
                String password = storageSection.getString(decodeSite11(12, SITE_SEED));
                boolean autoReconnect = storageSection.getBoolean(decodeSite12(13, SITE_SEED));
                boolean useSsl = storageSection.getBoolean(decodeSite13(14, SITE_SEED_MIXED));
                boolean verifyServerCertificate = storageSection.getBoolean(decodeSite14(15, SITE_SEED_MIXED));
                Properties properties = new Properties();
                // The reconnect option is always written, as either true or false.
                properties.setProperty(decodeSite15(16, SITE_SEED_MIXED), Boolean.toString(autoReconnect));
                // This option is written, set to false, only when SSL is off; with SSL on it stays
                // unset.
                if (!useSsl) {
                    properties.setProperty(decodeSite16(17, SITE_SEED), Boolean.toString(false));
                }
                // This option is written, set to true, only when certificate verification is on;
                // otherwise it stays unset.
                if (verifyServerCertificate) {
                    properties.setProperty(decodeSite17(18, SITE_SEED), Boolean.toString(true));
                }
                EndpointConfig configuration = EndpointConfig.create(host, port, database, username, password,
                        properties);
                // A value equal to the string from decodeSite18 selects createPlain; the other
                // matched type uses SessionStore.create, and both receive the same configuration.
                this.database = decodeSite18(19, SITE_SEED_MIXED).equals(value)
                        ? MysqlProviderFactory.createPlain(context, configuration)
                        : SessionStore.create(context, configuration);
                break;
            }
            default:
                // The message ends with the upper-cased value, so it shows the normalized type
                // rather than the raw setting.
                throw new IllegalArgumentException(decodeSite19(20, SITE_SEED_MIXED) + value);
        }
        // The filter and the column labels are read for every backend, and only after
        // this.database has been set.
        filter = storageSection.getString(decodeSite20(21, SITE_SEED_MIXED));
        // Labels are stored at the indices processRow reads, so moving one here changes which
        // value ends up in which account field.
        columnNames[0] = storageSection.getString(decodeSite21(22, SITE_SEED));
        columnNames[1] = storageSection.getString(decodeSite22(23, SITE_SEED));
        columnNames[2] = storageSection.getString(decodeSite23(24, SITE_SEED_MIXED));
        columnNames[3] = storageSection.getString(decodeSite24(25, SITE_SEED));
        columnNames[4] = storageSection.getString(decodeSite25(26, SITE_SEED));
        columnNames[5] = storageSection.getString(decodeSite26(27, SITE_SEED));
    }

    /**
     * Passes ConfigKeys.SQL and the text for string id 0 to the parent; the static initializer has
     * already filled ciphertext by the time this argument is evaluated.
     */
    public SqlAccountStore(PluginHost context) {
        super(context, ConfigKeys.SQL, decodeSite27(0, SITE_SEED_MIXED));
    }

    /**
     * Throws any Throwable unchecked: the cast to T is erased, so a checked exception leaves
     * unchanged, without being wrapped or declared. The RuntimeException return type only lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves a string through cell 0. The first call links a call site and stores it, and later
     * calls reuse the cell. A LinkageError raised during linking is stored as well, so later calls
     * rethrow that same error instead of linking again.
     */
    private static String decodeSite0(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site receives the lookup, an empty name and siteType, and it checks that
                // the returned target has that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long)String; the String cast and the int
            // and long arguments produce that type, which matches siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target throws, including checked exceptions from
            // a(), without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1, which is why each decodeSite
     * method after decodeSite0 uses its own number plus one as its cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlAccountStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into a LinkageError by failure, so it
                // can be cached and rethrown like the other linking failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() rethrows a cached error on every call, so a failed lookup also fails each site
        // that is linked after it.
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the type (Lookup, String, MethodType) returning Object, which is the shape of the
     * bootstrap c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the type (int, long) returning String, which is the shape of a(int, long) and of
     * every decodeSite call.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works the same way as decodeSite0 but uses cell 2. Each later decodeSiteN uses cell N plus
     * one, up to cell 28 for decodeSite27, so no two sites share a cell.
     */
    private static String decodeSite1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite7(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite9(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite10(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite11(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite12(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite13(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite14(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite15(int id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite16(int id, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite17(int id, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * runQuery compares this result with the type value to choose between the two server
     * factories.
     */
    private static String decodeSite18(int id, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite19(int id, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite20(int id, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite21(int id, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite22(int id, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite23(int id, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite24(int id, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite25(int id, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite26(int id, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 28, the last of the 29 slots; its result is the constructor argument for string id
     * 0.
     */
    private static String decodeSite27(int id, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * 29 cells: cell 0 and cells 2 to 28 hold the 28 decodeSite links, and cell 1 holds the
         * bootstrap handle. A null cell means the link has not been made yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
        /**
         * keep stores either a linked object with a null error or a null value with the failure,
         * and get() reports whichever was kept.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only the first Linkage for a cell and drops a racing thread's
         * result; every caller reads the winner back, so each cell ends up with one link.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error, so a failure is reported the same way on every call instead
         * of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and applies the checks the JVM makes for a
         * dynamic call site: the result must be a CallSite whose target type equals args[2].
         * Errors pass through, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object returned = bootstrap.invokeWithArguments(args);
                if (!(returned instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) returned).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return returned;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup. It invokes
         * the bootstrap and converts the result through an identity handle of the class in
         * args[2], so a result of the wrong type fails at that conversion and ends up wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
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
            // The cause is the original cause when there is one, else the exception itself: a
            // NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is that
            // exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws unchecked in the same way as rethrow; the decodeSite methods use it to pass on
         * failures from their targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
