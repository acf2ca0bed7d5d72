/*
 * Holds one shared SqlDatabase connection in a static field, set by setConnection, read by
 * getConnection and cleared by close. A static block runs initInts, loadFileParts and initStrings
 * in that order, since each reads arrays the previous one fills. initStrings decrypts the single
 * message used when setConnection receives null. decrypt works like the copy in CryptoTask, but
 * with this class's own index table.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class DatabaseManager {
    static String[] strings;
    static int[] ints;
    static String[] fileParts;
    /**
     * Shared by all callers; it is null before setConnection and after close.
     */
    static SqlDatabase connection;

    static {
        // Init values
        initInts();
        loadFileParts();
        initStrings();
    }

    /**
     * Cuts encrypted pieces from a stack frame's file name, taking the text between the first and
     * last markers and splitting it, so renaming the source file alters the result.
     */
    static void loadFileParts() {
        // Gen fileName
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();

        // Init split
        fileParts = fileName
                .substring(fileName.indexOf(StringDecoder15.decodeWithOffset949("", (byte)58,68))+ints[1],
                        fileName.lastIndexOf(StringDecoder18.shiftDecode127("", (byte)58,67)))
                .split(StringDecryptorAlt.decryptShift949("", (byte)58,68));
    }

    /**
     * initialize runs before the field is assigned, so if it throws SQLException the previously
     * held connection stays in place.
     */
    public static void setConnection(@NonNull SqlDatabase connection) throws SQLException {
        if (connection == null) {
            throw new NullPointerException(strings[ints[0]]);
        } else {
            connection.initialize();
            DatabaseManager.connection = connection;
        }
    }

    /**
     * Does nothing when no connection is held. Otherwise it calls connect on the connection and
     * drops the reference, so getConnection returns null afterwards.
     */
    public static void close() throws SQLException {
        if (connection != null) {
            connection.connect();
            connection = null;
        }
    }

    public static SqlDatabase getConnection() {
        return connection;
    }

    static void initStrings() {
        strings = new String[ints[1]];

        strings[ints[0]] = decrypt(fileParts[ints[0]], fileParts[ints[1]], 2722833512764035314L);

        // Cleared once used, so initStrings can succeed only once.
        fileParts = null;
    }

    /**
     * These values serve across this class as indexes, array sizes, byte values and a cipher mode.
     */
    static void initInts() {
        // Build ints
        ints = new int[12];
        ints[0] = 3 & ~(11 | 67);
        ints[1] = LookupStringDecoder.shiftBack127("", (byte)32,65).length();
        ints[2] = StringDecoder7.decodeShift1212Alt("", (byte)32,70).length();
        ints[3] = 0xad ^ 0xba ^ (0x42 ^ 0x50);
        ints[4] = -StringDecoder4.decodeOffset127("", (byte)32,65).length();
        ints[5] = StringDecoderA.decodeHighAlt("", (byte)32,71).length();
        ints[6] = 151 + 107 - 155 + 99 ^ 46 + 59 - 98 + 135;
        ints[7] = 0x28 ^ 0x1d;
        ints[8] = 146 + 38 - 41 + 80 ^ 28 + 13 - -99 + 6;
        ints[9] = 0x3c ^ 1 ^ (0x20 ^ 0x4e);
        ints[10] = 0x4c ^ 9;
        ints[11] = 27 + 57 - -55 + 23 ^ 117 + 131 - 227 + 149;
    }

    /**
     * Prints the trace and returns null on any failure. The result depends on the calling frame's
     * class name, so it gives the intended text only when called from the expected place.
     */
    public static String decrypt(String salt1, String salt2, long salt3) {
        try {
            // Gen source
            StackTraceElement caller = Thread.currentThread().getStackTrace()[ints[2]];
            caller.getLineNumber();

            // Use hash
            String source = caller.getClassName();
            String s;
            if (source != null) {
                s = source;
                if (-StringDecoder7.decodeShift127("", (byte) 20, 67).length()
                        > CheckStringDecoder.decodeCheck("", (byte) 20, 69).length()) {
                    return null;
                }
            } else {
                s = "";
            }
            // By precedence this is salt3 XOR (salt1's length mod ints[3], plus the class name
            // hash).
            long salt = salt3 ^ salt1.length() % ints[3] + s.hashCode();

            // Decrypt0
            char[] data = new char[salt1.length()];
            int shift = ints[4];
            for (char c : salt1.toCharArray()) {
                // Chars are written from index ints[4]+1 onward, each XORed with its index and the
                // low 16 bits of salt.
                data[++shift] = (char) (c ^ shift ^ salt);
                if (((0x6a ^ 0x46) & ~(0x99 ^ 0xb5))
                        >= LoopCheckStringDecoder.decodeLoopCheck("", (byte) 20, 69).length()) {
                    return null;
                }
            }

            // Decrypt1
            Charset charset = StandardCharsets.UTF_8;
            // Builds the digest name and the cipher name from byte values in the table.
            byte[] b = new byte[ints[5]];
            b[ints[1]] = (byte) ints[6];
            b[ints[2]] = (byte) ints[7];
            new String(b, charset);
            String encrypted = new String(data);
            b[ints[0]] = (byte) ints[8];
            String mac = new String(b, charset);
            b = new byte[ints[5]];
            b[ints[2]] = (byte) ints[9];
            b[ints[0]] = (byte) ints[6];
            b[ints[1]] = (byte) ints[10];
            String transform = new String(b, charset);

            // Add salt
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(mac)
                    .digest(String.valueOf(salt3 + salt2).getBytes(charset)), ints[11]), transform);
            Cipher c = Cipher.getInstance(transform);
            c.init(ints[2], keySpec);

            // Decrypt
            byte[] bytes = Base64.getDecoder().decode(encrypted.getBytes(charset));

            // Get result string
            return new String(c.doFinal(bytes), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
