/*
 * Provides an SQL-backed account store. At setup it reads a type string from the config and uses
 * it to pick an embedded file database or one of three remote connection factories, storing the
 * result in seedC. readAccount decodes a binary column into a credential string whose layout
 * depends on the stored auth type, then passes it to loadAccount. Every literal text comes from
 * decrypted(index), which decrypts an entry of decryptKeyLong the first time it is needed and
 * caches it in seedE. The static initializer fills decryptKeyLong before any constructor or other
 * static method of the class can run.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountStorage extends AbstractAccountStore {

    /**
     * Every call to decrypted passes this bit-reversed constant to a(), which then XORs it with
     * two more constants before turning it into key bytes.
     */
    private static final long STRING_KEY = Long.reverse(-3718319546943638519L);

    /**
     * Holds the decrypted texts at the same indices as decryptKeyLong; a null slot means that
     * index has not been decrypted yet.
     */
    private static String[] seedE;
    /**
     * Holds the Base64 ciphertext for each literal index, written once by initStrings.
     */
    private static String[] decryptKeyLong;
    /**
     * Set only in initStrings, where it is XORed to derive the key for the initial cipher setup.
     */
    private static long stringSeed;

    static {
        // Both arrays have 47 slots so that indices 0 to 46 used by decrypted calls are in range;
        // initStrings must run after both allocations because it writes into decryptKeyLong.
        seedE = new String[47];
        decryptKeyLong = new String[47];
        initStrings();
    }

    /**
     * Hands randomPass, the default table and two stored labels to the parent store; the class is
     * already initialised here, so decrypted can run.
     */
    public SqlAccountStorage(Player2 randomPass) {
        super(randomPass, AccountTable.DEFAULT, decrypted(0), decrypted(1));
    }

    @Override
    protected void setupDatabase(CacheFile cf) {
        String type = cf.getString(decrypted(3), decrypted(4)).toLowerCase(Locale.ROOT);

        // Root directory under the data folder; only the embedded case uses it.
        File root = new File(dataFolder(), decrypted(5));
        // A second config file with auto-save on; it supplies only the list of extra connection
        // parameters read below.
        CacheFile cf2 = new CacheFile(decrypted(6), new File(dataFolder() + File.separator + decrypted(7)), false);
        cf2.setAutoSave(true);
        // The labels are stored encrypted, so the hash code is checked before the text
        int driver = -1;
        // Maps the type to driver 0 to 3 through its hash code, with equals guarding against
        // collisions; any other type leaves driver at -1 and reaches the throw at the end.
        switch (type.hashCode()) {
            case -2105481388:
                if (type.equals(decrypted(11))) {
                    driver = 3;
                }
                break;
            case 3274:
                if (type.equals(decrypted(8))) {
                    driver = 0;
                }
                break;
            case 104382626:
                if (type.equals(decrypted(9))) {
                    driver = 1;
                }
                break;
            case 839186932:
                if (type.equals(decrypted(10))) {
                    driver = 2;
                }
                break;
            default:
                break;
        }
        switch (driver) {
            case 0:
                // The embedded driver stores its files under root in a subfolder and file name
                // taken from two stored labels, with no extra properties.
                this.seedC = DatabaseConnector.create(this.saltSize, DriverType.EMBEDDED,
                        new File(root, decrypted(12) + File.separator + decrypted(13)), new Properties());
                break;
            case 1:
            case 2:
            case 3: {
                // Drivers 1 to 3 share this block: URL, user, password and database name each come
                // from the main config with a stored default.
                String url = cf.getString(decrypted(14), decrypted(15));
                String user = cf.getString(decrypted(16), decrypted(17));
                String pass = cf.getString(decrypted(18), decrypted(19));
                String db = cf.getString(decrypted(20), decrypted(21));
                List<String> parameter = cf2.getStringList(decrypted(22));
                int port = cf.getInt(decrypted(23), 0);
                // The port is appended only when it is positive, so the default of 0 leaves the
                // configured URL as it is; for a port of 3306 the URL gains the stored separator
                // followed by 3306.
                if (port > 0) {
                    url = url + decrypted(24) + port;
                }
                Properties config = new Properties();
                // Each parameter line is split on a stored pattern (String.split treats it as a
                // regex); only lines giving exactly two parts become properties, so a line with no
                // separator or with two separators is dropped.
                parameter.forEach(line -> {
                    String[] split = line.split(decrypted(46));
                    if (split.length == 2) {
                        config.setProperty(split[0], split[1]);
                    }
                });

                // A second hash-and-equals match, against labels 25 to 27, chooses which remote
                // factory builds the connector; all three are passed saltSize and an Endpoint
                // built from the same values.
                int remote = -1;
                switch (type.hashCode()) {
                    case -2105481388:
                        if (type.equals(decrypted(27))) {
                            remote = 2;
                        }
                        break;
                    case 104382626:
                        if (type.equals(decrypted(25))) {
                            remote = 0;
                        }
                        break;
                    case 839186932:
                        if (type.equals(decrypted(26))) {
                            remote = 1;
                        }
                        break;
                    default:
                        break;
                }
                // Every branch returns, so control from the remote block never falls through to
                // the throw below.
                switch (remote) {
                    case 0:
                        this.seedC = DataSourceFactory.create(this.saltSize,
                                Endpoint.parse(url, db, user, pass, config, DatabaseConfig.DATA_SOURCE.getDriver()));
                        return;
                    case 1:
                        this.seedC = DriverPoolConfig.create(this.saltSize,
                                Endpoint.parse(url, db, user, pass, config, DatabaseConfig.DRIVER_POOL.getDriver()));
                        return;
                    case 2:
                        this.seedC = MySqlDataSourceConfig.create(this.saltSize,
                                Endpoint.parse(url, db, user, pass, config, DatabaseConfig.MYSQL_DATA_SOURCE.getDriver()));
                        return;
                    default:
                        return;
                }
            }
            default:
                // The message ends with the lowercased type so the rejected value shows in the
                // error.
                throw new UnsupportedOperationException(decrypted(28) + type);
        }
    }

    /**
     * Opens the named config under the data folder with auto-save on; setupDatabase later receives
     * a config of this kind as cf.
     */
    @Override
    protected CacheFile loadConfig(String name) {
        CacheFile cf = new CacheFile(name, new File(dataFolder() + File.separator + decrypted(2)), false);
        cf.setAutoSave(true);
        return cf;
    }

    /**
     * Makes one read call and demands exactly length bytes. A stream at end returns -1 and also
     * fails, while length 0 gives an empty array. With a ByteArrayInputStream and length taken
     * from available(), one read returns all remaining bytes.
     */
    public static byte[] readFully(InputStream input, int length) throws IOException {
        byte[] bytes = new byte[length];
        int readLength = input.read(bytes);
        if (readLength != length) {
            throw new IllegalArgumentException(decrypted(44) + length + decrypted(45) + readLength);
        }
        return bytes;
    }

    @Override
    protected void readAccount(ResultSet rs) throws SQLException {
        // The label is set before the empty check, so a row with an empty data column still
        // updates label but loads no account.
        this.label = rs.getString(decrypted(29));
        byte[] bytes = rs.getBytes(decrypted(30));

        if (bytes.length == 0) {
            return;
        }

        String bio;
        try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes))) {
            // The record starts with an 8-byte long type id; toIntExact throws ArithmeticException
            // if it does not fit in an int.
            int id = Math.toIntExact(dis.readLong());
            AuthType type = AuthType.byId(id);
            // An unknown id only logs a warning with the plugin name and skips the row instead of
            // failing the whole load.
            if (type == null) {
                Logger2.warn(decrypted(31) + plugin.getName() + decrypted(32) + id, new Object[0]);
                return;
            }

            // The ordinal picks the layout: 0, 1, 2 and 5 are the raw UTF-8 remainder; 3 and 4 add
            // a prefix and the type identifier; 6 and 9 Base64 the whole record; 7 and 8 carry two
            // strings.
            switch (type.ordinal()) {
                case 0:
                case 1:
                case 2:
                case 5: {
                    bio = new String(readFully(dis, dis.available()), StandardCharsets.UTF_8);
                    break;
                }
                case 3:
                case 4: {
                    // The remaining bytes are read as UTF-8 and joined after two stored labels and
                    // the type identifier.
                    String v = new String(readFully(dis, dis.available()), StandardCharsets.UTF_8);
                    bio = decrypted(33) + type.identifier + decrypted(34) + v;
                    break;
                }
                case 6:
                case 9: {
                    // Re-reads the whole record, header included
                    dis.reset();
                    // After reset, available() covers the whole record, 8-byte header included,
                    // and unpadded Base64 turns 10 bytes into 14 characters instead of 16.
                    bio = Base64.getEncoder().withoutPadding().encodeToString(readFully(dis, dis.available()));
                    bio = decrypted(38) + bio;
                    break;
                }
                case 7:
                case 8: {
                    // Each readUTF reads a 2-byte length and then modified UTF-8 text; any bytes
                    // after the second string are ignored.
                    String privateKey = dis.readUTF();
                    String publicKey = dis.readUTF();
                    bio = decrypted(35) + type.identifier + decrypted(36) + privateKey + decrypted(37) + publicKey;
                    break;
                }
                default: {
                    // Types whose ordinal has no layout here stop the load with the type named in
                    // the message.
                    throw new UnsupportedOperationException(decrypted(39) + type + decrypted(40));
                }
            }
        } catch (IOException e) {
            // Any IOException, such as an EOFException from a record shorter than 8 bytes, is
            // rethrown as IllegalArgumentException naming the account label.
            throw new IllegalArgumentException(decrypted(41) + this.label);
        }

        // The boolean column picks the loadAccount overload; the casts on the null arguments
        // select the five-argument form.
        boolean retro = rs.getBoolean(decrypted(42));
        UUID uuid = UuidUtils.fromString(rs.getString(decrypted(43)));
        if (retro) {
            loadAccount(this.label, bio, (String) null, uuid, (UUID) null);
        } else {
            loadAccount(this.label, bio, null, uuid);
        }
    }

    /**
     * Its parameters match the JVM shape for an invokedynamic bootstrap method. It finds a static
     * method of this class from the byte array and decoder descriptor, adapts it to the requested
     * type and wraps it in a MutableCallSite. Any lookup failure becomes a RuntimeException whose
     * message includes the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68),
                            SqlAccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 93, 70) + name
                    + StringDecoder7.D("", (byte) 93, 68) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            stringSeed = -8057484226636306941L;
            // The key is derived from stringSeed by XOR, which is why stringSeed must be set
            // first.
            long keyLong = stringSeed ^ 0x63E4D95C239306E0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key8 = new byte[8];
            // Byte i is taken by shifting left i*8 bits and then unsigned right 56, so key8 is the
            // big-endian form of the long; 0x0102030405060708 gives bytes 1 through 8.
            key8[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                key8[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, initialised with an IV of eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            int textLength = 1;
            // With textLength at 1 the loop makes a single pass, and round 0 writes all 47 slots
            // from StringDecoder7 calls.
            for (int round = 0; round < textLength; round++) {
                switch (round) {
                    case 0: {
                        decryptKeyLong[0] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[1] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[2] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[3] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[4] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[5] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[6] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[7] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[8] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[9] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[10] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[11] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[12] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[13] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[14] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[15] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[16] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[17] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[18] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[19] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[20] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[21] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[22] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[23] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[24] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[25] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[26] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[27] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[28] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[29] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[30] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[31] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[32] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[33] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[34] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[35] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[36] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[37] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[38] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[39] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[40] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[41] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[42] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[43] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[44] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[45] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[46] = StringDecoder7.E("", (byte) 31, 69);
                        break;
                    }
                    case 1: {
                        decryptKeyLong[0] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[1] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[2] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[3] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[4] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[5] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[6] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[7] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[8] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[9] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[10] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[11] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[12] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[13] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[14] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[15] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[16] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[17] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[18] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[19] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[20] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[21] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[22] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[23] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[24] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[25] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[26] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[27] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[28] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[29] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[30] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[31] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[32] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[33] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[34] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[35] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[36] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[37] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[38] = StringDecoder7.E("", (byte) 31, 69);
                        decryptKeyLong[39] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[40] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[41] = StringDecoder7.A("", (byte) 31, 65);
                        decryptKeyLong[42] = StringDecoder7.D("", (byte) 31, 68);
                        decryptKeyLong[43] = StringDecoder7.B("", (byte) 31, 66);
                        decryptKeyLong[44] = StringDecoder7.F("", (byte) 31, 70);
                        decryptKeyLong[45] = StringDecoder7.C("", (byte) 31, 67);
                        decryptKeyLong[46] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    }
                    case 2: {
                        decryptKeyLong[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    }
                    case 4: {
                        decryptKeyLong[0] = StringDecoder7.E("", (byte) 31, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Lets any failure, checked or not, leave the static initializer unchanged; there the
            // JVM reports it as ExceptionInInitializerError, and the class cannot be used
            // afterwards.
            throw rethrow(throwable);
        }
    }

    // Decrypts a stored literal, letting cipher failures pass unchecked
    private static String decrypted(int index) {
        try {
            // All callers share STRING_KEY, so each index has a single cached text.
            return a(index, STRING_KEY);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is changed by two XORs before use, so the bytes fed to DESKeySpec
        // differ from STRING_KEY itself.
        key = key ^ 0x30L ^ 0x63E4D95C239306E0L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string from seedE.
        if (seedE[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to get the cipher or key factory becomes a RuntimeException with a
                // fixed decoded message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
            }
            byte[] key8 = new byte[8];
            key8[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key8[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key8)), new IvParameterSpec(new byte[8]));
            // The stored ciphertext is Base64-decoded, decrypted with doFinal and read as UTF-8
            // before caching.
            seedE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptKeyLong[index])),
                    StandardCharsets.UTF_8);
        }
        return seedE[index];
    }

    /**
     * The cast to T is erased at runtime, so checked exceptions pass without being declared;
     * callers write throw rethrow(t) so the compiler sees the path end, and no RuntimeException is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
