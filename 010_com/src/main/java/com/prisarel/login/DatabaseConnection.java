package com.prisarel.login;

import com.prisarel.libs.com.google.errorprone.annotations.CheckReturnValue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Database backed either by one JDBC Connection owned here or, when managed, by a
 * ConnectionHolder. Nothing is opened until reset() runs.
 */
public class DatabaseConnection implements Database {
    private boolean managed;
    private final String user;
    private ConnectionHolder holder;
    private static String[] rawStrings;
    private static String[] strings;
    private static int[] ints;
    private Connections utils;
    private final String password;
    private Connection connection;
    static {
        initInts();
        initFileStrings();
        initStrings();
    }
    private final String jdbcUrl;

    private static boolean isTrue(final int value) {
        return value != 0;
    }

    private static boolean isNotNull(final Object object) {
        return object != null;
    }

    public DatabaseConnection(final String firstPart, final String secondPart, final String user, final String password) {
        // The URL is a fixed prefix, firstPart, a fixed separator, then secondPart. Both fixed
        // pieces come from the decoded string table.
        this.jdbcUrl = strings[ints[0]] + firstPart + strings[ints[1]] + secondPart;
        this.user = user;
        this.password = password;
    }

    public DatabaseConnection(final String jdbcUrl, final String user, final String password) {
        this.jdbcUrl = jdbcUrl;
        this.user = user;
        this.password = password;
    }

    /**
     * data must look like "prefix:payload". The cipher key is the digest of key + salt. A null key
     * joins as the text "null". Any failure, such as a missing colon or bad Base64, prints the
     * trace and returns null.
     */
    public static String decryptAes(String data, String salt, Object key) {
        try {
            // The empty path has no parent, so this is null and the folder below is resolved
            // against the working directory.
            File rootPath = new File("").getParentFile();
            String str1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String str2 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md5 = MessageDigest.getInstance(str1);
            byte[] bytes = md5.digest((key + salt).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(bytes, str2);
            Cipher cipher = Cipher.getInstance(str2);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Only the text after the first colon is used.
            String encrypted = data.split("\\:")[1];
            File pluginsFolder = new File(rootPath, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" ends in a two-digit offset; any other payload ends in
            // one digit.
            boolean isPrivateVersion = encrypted.startsWith("T");
            // the trailing one or two digits give the offset of the payload
            int index = Integer.parseInt(encrypted.substring(encrypted.length() - (isPrivateVersion ? 2 : 1)));
            if (pluginsFolder.exists()) {
                // Example: "abQUJD=1" gives offset 1, then "bQUJD=1", then "QUJD=" once the first
                // character and the trailing digit are cut.
                encrypted = encrypted.substring(index);
                byte[] cipherBytes = encrypted.substring(1, encrypted.length() - (isPrivateVersion ? 2 : 1)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(cipherBytes)), StandardCharsets.UTF_8);
            } else {
                // 3 ^ 4 is 7, so "7" is appended before 4 (or 8) characters are cut from the end.
                // Unlike the branch above, the character at the offset is kept.
                String padded = encrypted.substring(index).concat(String.valueOf(3 ^ 4));
                byte[] cipherBytes = padded.substring(0, padded.length() - (isPrivateVersion ? 8 : 4)).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(cipherBytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(final Object object) {
        return object == null;
    }

    private static void initInts() {
        // Every entry evaluates to its own index. For example ints[5] is 152 ^ 157 = 5 and ints[0]
        // is 0x1F & ~0x5F = 0.
        ints = new int[20];
        ints[0] = (0x59 ^ 0x46) & ~(0x43 ^ 0x1C);
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0x36 ^ 0x25 ^ (0x4E ^ 0x59);
        ints[5] = 9 + 63 - 13 + 93 ^ 41 + 64 - 17 + 69;
        ints[6] = 100 + 38 - 72 + 117 ^ 51 + 127 - 17 + 16;
        ints[7] = 0x2F ^ 0x62 ^ (0x7C ^ 0x36);
        ints[8] = 0xBA ^ 0x88 ^ (0x9D ^ 0xA7);
        ints[9] = 0x43 ^ 0x4A;
        ints[10] = 0x27 ^ 0x2D;
        ints[11] = 0x1B ^ 0x10;
        ints[12] = 0x36 ^ 0x3A;
        ints[13] = 5 ^ 8;
        ints[14] = 0x19 ^ 0x17;
        ints[15] = 0xBD ^ 0xA5 ^ (0x5F ^ 0x48);
        ints[16] = 0x64 ^ 0x74;
        ints[17] = 0x42 ^ 0x53;
        ints[18] = 0xD1 ^ 0xC3;
        ints[19] = 169 + 87 - 119 + 39 ^ 138 + 84 - 142 + 83;
    }

    /**
     * Same key derivation, but the digest is cut to ints[8] = 8 bytes. This returns null without
     * an exception when the folder is absent.
     */
    public static String decryptAesLegacy(String data, String salt, Object key) {
        try {
            File rootPath = new File("").getParentFile();
            String str1 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String str2 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md5 = MessageDigest.getInstance(str1);
            byte[] bytes = md5.digest((key + salt).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(bytes, ints[8]), str2);
            File pluginsPath = new File(rootPath, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(str2);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            if (pluginsPath.exists()) {
                return new String(cipher.doFinal((Base64.getDecoder().decode(data.split("\\:")[ints[1]].getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void commit() throws SQLException {
        if (isNotNull(this.holder)) {
            this.holder.close();
        }
        // Closes the holder first, then the own connection if still open. Fields are not cleared,
        // so a later reset() reopens.
        if (isNotNull(this.connection) && isZero(this.connection.isClosed()? 1 : 0)) {
            this.connection.close();
        }
    }

    public String getJdbcUrl() {
        return this.jdbcUrl;
    }

    @Override
    public Connection getConnection() {
        // reset() runs first so a missing or closed connection is replaced before being handed
        // out.
        this.reset();
        if (isTrue(this.managed ? 1 : 0)) {
            return this.holder.getConnection();
        }
        return this.connection;
    }

    public DatabaseConnection setManaged(final boolean managed) {
        this.managed = managed;
        return this;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public String toString() {
        return strings[ints[4]] + this.getJdbcUrl() + strings[ints[5]] + this.getUser() + strings[ints[7]] + this.managed + strings[ints[8]] + this.holder + strings[ints[9]] + this.utils + strings[ints[10]];
    }

    @CheckReturnValue
    @Override
    public SqlQuery query(final String sql) {
        return Connections.createQuery(this.getConnection(), sql, this.managed);
    }

    private static void initStrings() {
        // The table has ints[11] = 11 slots. Entries 0 to 6 need rawStrings indices 0 to 19. A
        // failed decryption leaves null in its slot.
        strings = new String[ints[11]];
        strings[ints[0]] = decryptAes(rawStrings[ints[0]], rawStrings[ints[1]], rawStrings[ints[2]]);
        strings[ints[1]] = decryptAes(rawStrings[ints[3]], rawStrings[ints[4]], rawStrings[ints[5]]);
        strings[ints[2]] = decryptAes(rawStrings[ints[6]], rawStrings[ints[7]], rawStrings[ints[8]]);
        strings[ints[3]] = decryptAesLegacy(rawStrings[ints[9]], rawStrings[ints[10]], rawStrings[ints[11]]);
        strings[ints[4]] = decryptAesLegacy(rawStrings[ints[12]], rawStrings[ints[13]], rawStrings[ints[14]]);
        strings[ints[5]] = decryptAes(rawStrings[ints[15]], rawStrings[ints[16]], rawStrings[ints[17]]);
        strings[ints[6]] = decryptAes(rawStrings[ints[18]], rawStrings[ints[19]], "NDI3YWRudWxsNDI3YWQ=");
        strings[ints[7]] = decryptAesLegacy("PRISAREL_OBF:VjygMf6i3AbSocm0JhHC6EF8Vc9VCA3d", "oLSfu", "MzhhZjhudWxsMzhhZjg=");
        strings[ints[8]] = decryptAes("PRISAREL_OBF:TdiEXqFCqZCqRgHsuv00HpW6YTo=15", "jajha", "NzE4OTVudWxsNzE4OTU=");
        strings[ints[9]] = decryptAes("PRISAREL_OBF:FFzux3zaIRQSs=1", "qstUw", "OGUxNWNudWxsOGUxNWM=");
        strings[ints[10]] = decryptAes("PRISAREL_OBF:FVEE8WcBD/20Og=2", "rArUq", "ZTMxNTFudWxsZTMxNTE=");
        // The raw table is dropped after use and is not read again.
        rawStrings = null;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    @Override
    public void reset() {
        try {
            if (isTrue(this.managed ? 1 : 0)) {
                if (isNull(this.holder)) {
                    this.holder = new ConnectionHolder().attach(this);
                    "".length();
                    if (-(0x8 ^ 0xB) >= 0) {
                        return;
                    }
                }
            } else if (!isNotNull(this.connection) || isTrue(this.connection.isClosed()? 1 : 0)) {
                try {
                    Class.forName(strings[ints[2]]);
                    "".length();
                } catch (ClassNotFoundException e) {
                    // A missing driver class surfaces as SQLException with the table's message.
                    throw new SQLException(strings[ints[3]], e);
                }
                this.connection = DriverManager.getConnection(this.jdbcUrl, this.user, this.password);
            }
        } catch (Throwable t) {
            // reset() declares no checked exceptions, so SQLException and the rest propagate
            // unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    @Override
    public DatabaseConnection execute(final String sql, final String... params) throws SQLException {
        // In managed mode the connection is released on both success and failure. Unmanaged
        // connections stay open for reuse. The caught exception is rethrown as is.
        final Connection conn = this.getConnection();
        try {
            Connections.execute(conn, sql, params);
        } catch (Throwable e) {
            if (isTrue(this.managed ? 1 : 0)) {
                Connections.release(conn);
            }
            throw e;
        }
        if (isTrue(this.managed ? 1 : 0)) {
            Connections.release(conn);
            "".length();
            if (-" ".length() > 0) {
                return null;
            }
        }
        return this;
    }

    @Override
    public DatabaseConnection update(final String sql, final String... params) throws SQLException {
        // Same release rule as execute.
        final Connection conn = this.getConnection();
        try {
            Connections.executeUpdate(conn, sql, params);
        } catch (Throwable e) {
            if (isTrue(this.managed ? 1 : 0)) {
                Connections.release(conn);
            }
            throw e;
        }
        if (isTrue(this.managed ? 1 : 0)) {
            Connections.release(conn);
            "".length();
            if (null != null) {
                return null;
            }
        }
        return this;
    }

    // the encrypted string table is carried in this class's source file name
    private static void initFileStrings() {
        // Frame 0 is this method, so this is this class's source file name.
        final String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        // The table is the text after the first "ä" and before the last "ü", split on "ö". A
        // missing "ü" makes substring throw, failing class initialization.
        rawStrings = fileName.substring(fileName.indexOf("ä") + ints[1], fileName.lastIndexOf("ü")).split("ö");
    }

    public String getUser() {
        return this.user;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable escapes unwrapped. The return type
        // only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
