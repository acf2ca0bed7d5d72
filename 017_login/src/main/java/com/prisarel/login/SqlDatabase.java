/*
 * Gives a login module JDBC access through a database object built from a URL, user and password.
 * The object uses either one reused direct DriverManager connection or a lazily created
 * ConnectionProvider4, chosen by the pooled flag. update, query and prepare each fetch a
 * connection through getConnection, which runs initialize first, and pass it to SqlUtils;
 * afterwards only pooled connections are closed. A static block fills the constants table, then
 * splitNames, then the strings table, and that order is required because each step indexes the
 * tables built before it.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.errorprone.annotations.CheckReturnValue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Lombok;
import lombok.NonNull;

public class SqlDatabase
        implements SqlDatabase2 {
    /**
     * Checked again on every initialize, getConnection, update and query. Flipping it after use
     * takes effect on the next call, and the other connection path is set up lazily at that point.
     */
    boolean pooled;
    /**
     * Used only when not pooled. initialize reopens it whenever it is null or closed, so update
     * and query reuse it instead of closing it.
     */
    Connection connection;
    @NonNull
    final String user;
    /**
     * Pieces cut from a stack frame's file name. Only initStrings reads them, and it sets this to
     * null at the end, so initStrings can run only once after initSplitNames.
     */
    static String[] splitNames;
    SqlUtils helper;
    /**
     * Texts decoded once at class load and looked up through constants indexes. They supply URL
     * pieces, exception messages, the driver class name and toString labels.
     */
    static String[] strings;
    /**
     * Created on first pooled initialize and closed by connect, which leaves the field set.
     */
    ConnectionProvider4 provider;
    @NonNull
    final String url;
    /**
     * Every array size, index, byte and char used by this class's decoding and lookups goes
     * through this table, so it must be filled before anything else in the static block.
     */
    static int[] constants;
    @NonNull
    final String password;

    static {
        // initSplitNames and initStrings both index constants, and initStrings also reads
        // splitNames, so these three calls cannot be reordered.
        SqlDatabase.initConstants();
        SqlDatabase.initSplitNames();
        SqlDatabase.initStrings();
    }

    @Override
    public String getName() {
        // The result is whatever initStrings stored in that slot, which is null if decoding
        // failed.
        return strings[constants[4]];
    }

    @NonNull
    public String getPassword() {
        return this.password;
    }

    /**
     * Each slot is filled by passing an encoded text, a key text and a long seed to
     * decryptWithCaller or decryptWithKey. The earlier slots take both texts from consecutive
     * splitNames entries, and the later ones get them from decoder helpers. The strings array is
     * sized by constants[15], and every slot index also goes through constants.
     */
    static void initStrings() {
        strings = new String[constants[15]];
        String string = SqlDatabase.splitNames[constants[0]];
        long l = 2119254294320934341L;
        String string2 = SqlDatabase.splitNames[constants[1]];
        SqlDatabase.strings[constants[0]] = SqlDatabase.decryptWithCaller(string, string2, l);
        String string3 = SqlDatabase.splitNames[constants[2]];
        l = 1100865584843728957L;
        String string4 = SqlDatabase.splitNames[constants[3]];
        SqlDatabase.strings[constants[1]] = SqlDatabase.decryptWithKey(string3, string4, l);
        String string5 = SqlDatabase.splitNames[constants[4]];
        l = -1259345494494746791L;
        String string6 = SqlDatabase.splitNames[constants[5]];
        SqlDatabase.strings[constants[2]] = SqlDatabase.decryptWithCaller(string5, string6, l);
        String string7 = SqlDatabase.splitNames[constants[6]];
        l = -7189630765791053092L;
        String string8 = SqlDatabase.splitNames[constants[7]];
        SqlDatabase.strings[constants[3]] = SqlDatabase.decryptWithKey(string7, string8, l);
        String string9 = SqlDatabase.splitNames[constants[8]];
        l = -6575137317133897474L;
        String string10 = SqlDatabase.splitNames[constants[9]];
        SqlDatabase.strings[constants[4]] = SqlDatabase.decryptWithCaller(string9, string10, l);
        String string11 = SqlDatabase.splitNames[constants[10]];
        l = -3924785570050523053L;
        String string12 = SqlDatabase.splitNames[constants[11]];
        SqlDatabase.strings[constants[5]] = SqlDatabase.decryptWithKey(string11, string12, l);
        String string13 = SqlDatabase.splitNames[constants[12]];
        l = 4000420506948656973L;
        String string14 = SqlDatabase.splitNames[constants[13]];
        SqlDatabase.strings[constants[6]] = SqlDatabase.decryptWithCaller(string13, string14, l);
        String string15 = SqlDatabase.splitNames[constants[14]];
        l = -6536181646680568172L;
        String string16 = SqlDatabase.splitNames[constants[15]];
        SqlDatabase.strings[constants[7]] = SqlDatabase.decryptWithKey(string15, string16, l);
        String string17 = SqlDatabase.splitNames[constants[16]];
        l = 836451047613271277L;
        String string18 = SqlDatabase.splitNames[constants[17]];
        SqlDatabase.strings[constants[8]] = SqlDatabase.decryptWithKey(string17, string18, l);
        String string19 = SqlDatabase.splitNames[constants[18]];
        l = -647183686146878901L;
        // From here on, splitNames supplies only the encoded text for this slot, and every
        // remaining input comes from helper decoders.
        String string20 = StringDecoderA.decodeHighAlt("", (byte) 111, 71);
        SqlDatabase.strings[constants[9]] = SqlDatabase.decryptWithKey(string19, string20, l);
        String string21 = StringCipherUtils.unshiftCharsByOffset949("", (byte) 111, 68);
        l = -2361318289716811541L;
        String string22 = StringDecoderA.decodeHigh("", (byte) 111, 70);
        SqlDatabase.strings[constants[10]] = SqlDatabase.decryptWithKey(string21, string22, l);
        String string23 = StringDecoder10.decodeOffset1212("", (byte) 111, 70);
        l = 5917340501739291193L;
        String string24 = StringDecoder13.decodeIndexed949Alt("", (byte) 111, 68);
        SqlDatabase.strings[constants[11]] = SqlDatabase.decryptWithCaller(string23, string24, l);
        String string25 = StringDecoder17.decodeLegacyCharsMinus127("", (byte) 111, 65);
        l = 393413387750449511L;
        String string26 = StringDecryptor9.decryptShift127("", (byte) 111, 65);
        SqlDatabase.strings[constants[12]] = SqlDatabase.decryptWithKey(string25, string26, l);
        String string27 = StringDecryptor9.decryptShift127Copy("", (byte) 111, 67);
        l = -6522494598775547671L;
        String string28 = StringDecoder14.decodeOffset127Alt("", (byte) 111, 65);
        SqlDatabase.strings[constants[13]] = SqlDatabase.decryptWithKey(string27, string28, l);
        String string29 = StringDecoder21.decodeShiftedLow("", (byte) 111, 67);
        l = -4562151069613537496L;
        String string30 = StringDecoder18.shiftDecode949Alt("", (byte) 111, 69);
        SqlDatabase.strings[constants[14]] = SqlDatabase.decryptWithKey(string29, string30, l);
        // Dropping the pieces means a second call would throw NullPointerException on the first
        // splitNames access.
        splitNames = null;
    }

    // Decrypts an encoded string constant with a key derived from the given seed and key text.
    public static String decryptWithKey(String string, String string2, long l) {
        // Both algorithm names are rebuilt from constant byte values on each call. Any failure,
        // including a bad format, a parse error or a cipher error, ends in the catch block and
        // gives null.
        try {
            int flag;
            byte[] arrby = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            arrby[constants[5]] = (byte) constants[25];
            arrby[constants[3]] = (byte) constants[26];
            byte[] arrby2 = new byte[constants[3]];
            arrby[constants[4]] = (byte) constants[27];
            arrby2[constants[1]] = (byte) constants[20];
            arrby2[constants[2]] = (byte) constants[21];
            arrby[constants[6]] = (byte) constants[28];
            arrby[constants[7]] = (byte) constants[29];
            new String(arrby2, charset);
            arrby2[constants[0]] = (byte) constants[22];
            String string4 = new String(arrby2, charset);
            arrby[constants[1]] = (byte) constants[30];
            arrby[constants[0]] = (byte) constants[31];
            arrby[constants[2]] = (byte) constants[32];
            String string5 = new String(arrby, charset);
            // The key is the full digest of the seed's decimal text followed by the key text, so
            // seed 5 with key text "ab" digests the UTF-8 bytes of "5ab". Unlike
            // decryptWithCaller, the digest is not truncated.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(string4).digest(String.valueOf(new StringBuilder().append(l).append(string2)).getBytes(charset)), string5);
            Cipher cipher = Cipher.getInstance(string5);
            cipher.init(constants[2], secretKeySpec);
            String string6 = string;
            int n = string.length();
            char[] arrc = new char[constants[2]];
            arrc[constants[0]] = (char) constants[33];
            arrc[constants[1]] = (char) constants[34];
            String string7 = new String(arrc);
            int n2 = constants[35];
            // One character of the input is compared with a value computed from the constants
            // table. The result sets bl2, which decides whether the length field at the end of the
            // input is n3 or n4 characters long.
            boolean bl = string6.charAt(n + n * constants[19]) == (char) (constants[36] / (Integer.parseInt(string7) + constants[1]) * constants[10] + constants[9]) + n2;
            if (bl) {
                flag = constants[1];
                "".length();
                if (StringDecoder8.shiftBack127Alt("", (byte) 69, 65).length() <= -StringDecoder15.decodeWithOffset949Alt("", (byte) 69, 69).length()) {
                    return null;
                }
            } else {
                flag = constants[0];
            }
            boolean bl2 = flag != 0;
            int n3 = constants[2];
            int n4 = n3 - constants[1];
            String string8 = string6;
            int n5 = string6.length();
            int n6;
            if (bl2) {
                n6 = n3;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                n6 = n4;
            }
            // The trailing field is parsed as a decimal count. A non-numeric tail throws
            // NumberFormatException, which the catch turns into null.
            String string9 = string8.substring(n5 - n6);
            int n7 = Integer.parseInt(string9);
            double d = 25.6737373474;
            // The parsed count gives how many leading characters to discard before the payload is
            // cut out.
            string6 = string6.substring(n7);
            string.length();
            String string10 = string6;
            int n8 = constants[1];
            int n9 = string6.length();
            int n10;
            if (bl2) {
                n10 = n3;
                "".length();
                if ((0x8B ^ 0xA5 ^ (0x34 ^ 0x1F)) <= 0) {
                    return null;
                }
            } else {
                n10 = n4;
            }
            // A leading character and the trailing length field are removed, leaving Base64 text.
            String string11 = string10.substring(n8, n9 - n10);
            byte[] arrby3 = string11.getBytes(charset);
            // The Base64 text is decoded, run through the cipher initialized above, and read back
            // as UTF-8.
            string6 = new String(cipher.doFinal(Base64.getDecoder().decode(arrby3)), charset);
            return string6;
        } catch (Exception exception) {
            // A null result here ends up stored in strings, so callers such as getName and
            // toString can see null or the text "null".
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Returns this for chaining. The new mode is used from the next getConnection on, because
     * initialize rereads the flag each time.
     */
    public SqlDatabase setPooled(boolean bl) {
        this.pooled = bl;
        return this;
    }

    static void initSplitNames() {
        // The frame index comes from the constants table. Its file name is the source text that
        // all later splitNames entries are cut from.
        String string = new Exception().getStackTrace()[constants[0]].getFileName();
        // The slice starts just past the first occurrence of one decoded marker and ends at the
        // last occurrence of another. It is then split on a third decoded separator.
        int n = string.indexOf(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 83, 67)) + constants[1];
        int n2 = string.lastIndexOf(StringDecoder4.decodeOffset1212("", (byte) 83, 70));
        String string2 = string.substring(n, n2);
        String string3 = StringCipherUtils.unshiftCharsBy127("", (byte) 83, 65);
        SqlDatabase.splitNames = string2.split(string3);
    }

    @NonNull
    public String getUrl() {
        return this.url;
    }

    @NonNull
    public String getUser() {
        return this.user;
    }

    @Override
    public SqlDatabase update(String string, String... arrstring) throws SQLException {
        // The connection comes from getConnection, so a missing pool or a closed direct connection
        // is set up here first.
        Connection connection = this.getConnection();
        try {
            SqlUtils.executeUpdate(connection, string, arrstring);
        } catch (Throwable throwable) {
            // On failure a pooled connection is closed before the exception is rethrown. A direct
            // connection stays open so later calls can reuse it.
            if (this.pooled) {
                SqlUtils.close(connection);
            }
            throw throwable;
        }
        // After a successful update, a pooled connection is closed, while the shared direct
        // connection is left open.
        if (this.pooled) {
            SqlUtils.close(connection);
            "".length();
            if (-CharShiftCipher.unshiftChars949("", (byte) 11, 68).length() > -StringDecoder5.decodeOffset949Alt("", (byte) 11, 68).length()) return null;
        }
        return this;
    }

    @Override
    public Connection getConnection() {
        Connection connection;
        // initialize is run first so that the provider or the direct connection exists before it
        // is read below.
        this.initialize();
        if (this.pooled) {
            // Each pooled call takes a separate connection from the provider, which is why update
            // and query close it afterwards. The non-pooled branch hands out the same shared
            // object every time.
            connection = this.provider.getConnection();
            "".length();
            if (StringDecryptor9.decryptShift1212("", (byte) 15, 70).length() < -StringDecryptor9.decryptShift1212Copy("", (byte) 15, 71).length()) return null;
        } else {
            connection = this.connection;
        }
        return connection;
    }

    @Override
    public String toString() {
        // Labels from the strings table alternate with url, user, pooled, provider and helper. The
        // password is never appended.
        return String.valueOf(new StringBuilder().append(strings[constants[8]]).append(this.getUrl()).append(strings[constants[9]]).append(this.getUser()).append(strings[constants[11]]).append(this.pooled).append(strings[constants[12]]).append(this.provider).append(strings[constants[13]]).append(this.helper).append(strings[constants[14]]));
    }

    /**
     * Some entries are bitwise expressions and others are lengths of helper-decoder output.
     * Indexes 0 to 36 are all assigned, and the decoding methods depend on these exact values.
     */
    static void initConstants() {
        constants = new int[37];
        SqlDatabase.constants[0] = (0x28 ^ 0x7C) & ~(0xC3 ^ 0x97);
        SqlDatabase.constants[1] = StringDecoderB.decodeHighAlt("", (byte) 43, 71).length();
        SqlDatabase.constants[2] = StringDecoderB.decodeHigh("", (byte) 43, 70).length();
        SqlDatabase.constants[3] = StringDecoder5.decodeOffset1212Alt("", (byte) 43, 71).length();
        SqlDatabase.constants[4] = 0x20 ^ 0x24;
        SqlDatabase.constants[5] = 0x76 ^ 0x60 ^ 0xD4 ^ 0xC7;
        SqlDatabase.constants[6] = 36 + 118 - 29 + 68 ^ 167 + 192 - 347 + 187;
        SqlDatabase.constants[7] = 0x58 ^ 0x7D ^ 0x31 ^ 0x13;
        SqlDatabase.constants[8] = 0x17 ^ 0x1F;
        SqlDatabase.constants[9] = 0xD7 ^ 0x89 ^ 0x33 ^ 0x64;
        SqlDatabase.constants[10] = 0x7D ^ 0x77;
        SqlDatabase.constants[11] = 0x5D ^ 0x56;
        SqlDatabase.constants[12] = 0x70 ^ 0x7C;
        SqlDatabase.constants[13] = 0x14 ^ 0x35 ^ 0x64 ^ 0x48;
        SqlDatabase.constants[14] = 0xB8 ^ 0xB6;
        SqlDatabase.constants[15] = 37 + 159 - 128 + 117 ^ 160 + 112 - 266 + 176;
        SqlDatabase.constants[16] = 0x16 ^ 0x78 ^ 4 ^ 0x7A;
        SqlDatabase.constants[17] = 0xD5 ^ 0xC4;
        SqlDatabase.constants[18] = 23 + 22 - -10 + 128 ^ 3 + 48 - -86 + 28;
        // Negating a length makes this entry zero or less. decryptWithCaller uses it as a position
        // that is incremented before the first write.
        SqlDatabase.constants[19] = -StringDecoder7.decodeShift127("", (byte) 43, 67).length();
        SqlDatabase.constants[20] = 0x3C ^ 0x69 ^ 0x4E ^ 0x5F;
        SqlDatabase.constants[21] = 0xAB ^ 0x9E;
        SqlDatabase.constants[22] = 0x2B ^ 0x66;
        SqlDatabase.constants[23] = 0x31 ^ 0x62;
        SqlDatabase.constants[24] = 140 + 155 - 67 + 21 ^ 77 + 25 - -40 + 46;
        SqlDatabase.constants[25] = 9 + 105 - -2 + 59 ^ 132 + 77 - 105 + 94;
        SqlDatabase.constants[26] = 0xCD ^ 0xBA;
        SqlDatabase.constants[27] = 93 + 17 - 108 + 227 ^ 78 + 120 - 197 + 130;
        SqlDatabase.constants[28] = 0xB5 ^ 0xC6;
        SqlDatabase.constants[29] = 115 + 61 - -45 + 18 ^ 48 + 110 - 70 + 47;
        SqlDatabase.constants[30] = StringDecoder7.decodeShift949Alt("", (byte) 43, 69).length() ^ (0x64 ^ 0xB);
        SqlDatabase.constants[31] = 0x41 ^ 0x32 ^ 0x34 ^ 5;
        SqlDatabase.constants[32] = 9 ^ 0x66;
        SqlDatabase.constants[33] = 0x8F ^ 0xBD;
        SqlDatabase.constants[34] = 0x8E ^ 0xB7;
        SqlDatabase.constants[35] = 51 + 108 - 40 + 15 ^ 114 + 31 - -22 + 10;
        SqlDatabase.constants[36] = 10 + 38 - -48 + 43 ^ 76 + 7 - -33 + 67;
    }

    @Override
    @CheckReturnValue
    public SqlQuery prepare(String string) {
        // The connection and the pooled flag go to SqlUtils.prepare. @CheckReturnValue marks the
        // returned SqlQuery as something the caller must use.
        return SqlUtils.prepare(this.getConnection(), string, this.pooled);
    }

    @Override
    public void initialize() {
        // Every Throwable, including the checked SQLException, is rethrown through
        // Lombok.sneakyThrow even though the method declares no checked exceptions.
        try {
            if (this.pooled) {
                if (this.provider == null) {
                    // The provider is built at most once, on the first pooled initialize, and
                    // receives this object through init.
                    this.provider = new ConnectionProvider4().init(this);
                    "".length();
                    if (StringDecoder13.decodeIndexed127("", (byte) 44, 65).length() == OffsetStringDecoder.decodeShift127Alt("", (byte) 44, 67).length()) {
                        return;
                    }
                }
            } else if (this.connection == null || this.connection.isClosed()) {
                try {
                    // The driver class named in the strings table is loaded before DriverManager
                    // is asked for a connection. If it is missing, a ClassNotFoundException is
                    // wrapped in an SQLException that carries a decoded message.
                    Class.forName(strings[constants[2]]);
                    "".length();
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new SQLException(strings[constants[3]], classNotFoundException);
                }
                "".length();
                if (null != null) {
                    return;
                }
                // A connection is opened only when the field is null or already closed, so
                // repeated calls reuse one open connection.
                this.connection = DriverManager.getConnection(this.url, this.user, this.password);
            }
        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    /**
     * The strings table is already filled by class load time, so the null checks can use decoded
     * messages. pooled starts false, so a new instance uses a direct connection unless
     * setPooled(true) is called.
     */
    public SqlDatabase(@NonNull String string, @NonNull String string2, @NonNull String string3) {
        if (string == null) throw new NullPointerException(strings[constants[5]]);
        if (string2 == null) throw new NullPointerException(strings[constants[6]]);
        if (string3 == null) throw new NullPointerException(strings[constants[7]]);
        this.url = string;
        this.user = string2;
        this.password = string3;
    }

    public SqlDatabase(String string, String string2, String string3, String string4) {
        // The URL is built as a decoded prefix, then the first argument, then a decoded separator,
        // then the second argument. For arguments "a" and "b" that gives prefix, a, separator, b.
        // There are no null checks here, and StringBuilder writes a null argument as "null".
        this.url = String.valueOf(new StringBuilder().append(strings[constants[0]]).append(string).append(strings[constants[1]]).append(string2));
        this.user = string3;
        this.password = string4;
    }

    @Override
    public void connect() throws SQLException {
        if (this.provider != null) {
            this.provider.close();
            "".length();
        }
        if (this.connection != null) {
            if (!this.connection.isClosed()) {
                this.connection.close();
            }
        }
    }

    @Override
    public SqlDatabase query(String string, String... arrstring) throws SQLException {
        // Failure and cleanup follow the same pattern as update, but the call goes to
        // SqlUtils.execute.
        Connection connection = this.getConnection();
        try {
            SqlUtils.execute(connection, string, arrstring);
        } catch (Throwable throwable) {
            if (this.pooled) {
                SqlUtils.close(connection);
            }
            throw throwable;
        }
        if (this.pooled) {
            SqlUtils.close(connection);
            "".length();
            if (StringDecoder4.decodeOffset1212Alt("", (byte) 69, 71).length() != -StringUnshifter.unshiftOffset949("", (byte) 69, 69).length()) return this;
            return null;
        }
        return this;
    }

    // Decrypts an encoded string constant; the characters are first unmasked with a seed mixed with the caller's class name.
    public static String decryptWithCaller(String string, String string2, long l) {
        // The class name of a stack frame chosen by a constants index is mixed into the seed, so
        // the same inputs decode differently when that frame belongs to another class. The
        // untouched seed, kept in l2, is what the key is derived from.
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            String string4 = stackTraceElement.getClassName();
            long l2 = l;
            long l3 = l;
            int n4 = string.length() % constants[5];
            String string3;
            if (string4 != null) {
                string3 = string4;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                // A missing class name is treated as empty text, so the hash step below always has
                // a string to work with.
                string3 = "";
            }
            // The mask seed is the given seed XORed with the input length modulo constants[5],
            // plus the class name's hashCode.
            l = l3 ^ (long) (n4 + string3.hashCode());
            char[] arrc2 = new char[string.length()];
            int n5 = constants[19];
            char[] arrc3 = string.toCharArray();
            int n6 = arrc3.length;
            int n7 = constants[0];
            while (n7 < n6) {
                char c = arrc3[n7];
                ++n5;
                // Each character is XORed with the low 16 bits of the mask seed XORed with its
                // position. The char cast keeps only those 16 bits, so character p becomes c ^
                // (char)(l ^ p).
                arrc2[n5] = (char) (c ^ (char) (l ^ (long) n5));
                ++n7;
                "".length();
                if (-StringDecoder20.decodeOffset127Alt("", (byte) 95, 67).length() != -StringDecoder13.decodeIndexed1212("", (byte) 95, 71).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] arrby = new byte[constants[3]];
            arrby[constants[1]] = (byte) constants[20];
            arrby[constants[2]] = (byte) constants[21];
            new String(arrby, charset);
            string = new String(arrc2);
            arrby[constants[0]] = (byte) constants[22];
            String string5 = new String(arrby, charset);
            byte[] arrby2 = new byte[constants[3]];
            arrby2[constants[2]] = (byte) constants[23];
            arrby2[constants[0]] = (byte) constants[20];
            arrby2[constants[1]] = (byte) constants[24];
            String string6 = new String(arrby2, charset);
            // The digest of the original seed's decimal text followed by the key text is cut to
            // constants[8] bytes with Arrays.copyOf. Both algorithm names are built from constant
            // bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(string5).digest(String.valueOf(new StringBuilder().append(l2).append(string2)).getBytes(charset)), constants[8]), string6);
            Cipher cipher = Cipher.getInstance(string6);
            cipher.init(constants[2], secretKeySpec);
            byte[] arrby3 = string.getBytes(charset);
            // The unmasked text is treated as Base64, decoded through the cipher, and read back as
            // UTF-8.
            string = new String(cipher.doFinal(Base64.getDecoder().decode(arrby3)), charset);
            return string;
        } catch (Exception exception) {
            // Any failure, whether from Base64 parsing, an unknown algorithm or a padding error,
            // is printed and turned into null.
            exception.printStackTrace();
            return null;
        }
    }

}
