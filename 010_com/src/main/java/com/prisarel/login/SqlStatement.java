/*
 * Runs one query on a JDBC connection and keeps its Statement and ResultSet open for the caller
 * until close. Because the class is Closeable, it fits try-with-resources. close frees the result
 * set and the statement, and hands the connection to Connections.release only when this object
 * owns it. The only text the class uses is strings[0], the prefix for wrapped query errors. It is
 * decrypted once in the static initializer from segments of the class's source file name, with the
 * same decrypt routine DiscordBot has.
 */
package com.prisarel.login;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SqlStatement implements Closeable {
    
    public final Statement statement;
    public final ResultSet resultSet;

    private final boolean ownsConnection;
    private final Connection connection;
    
    /**
     * ownsConnection and connection are set before anything that can throw, so close() in the
     * catch can still release the connection. If createStatement fails, statement and resultSet
     * are still null at run time, and close skips them.
     */
    SqlStatement(Connection connection, String query, boolean ownsConnection) {
        try {
            try {
                this.ownsConnection = ownsConnection;
                this.connection = connection;

                statement = connection.createStatement();
                resultSet = statement.executeQuery(query);
            } catch (SQLException e) {
                close();
                // The new message is strings[0] followed by the driver's localized message, and
                // the original exception is kept as the cause.
                throw new SQLException(new StringBuilder().append(strings[0]).append(e.getLocalizedMessage()).toString(), e);
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns. Writing throw before it only satisfies the compiler, and
            // the checked exception leaves the constructor undeclared.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void close() {
        // Each resource closes in its own try, so a failure on the result set still lets the
        // statement close and the connection be released. Such failures are ignored.
        try {
            if (isNotNull(resultSet)) resultSet.close();
        } catch (SQLException ignored) {
        }

        try {
            if (isNotNull(statement)) statement.close();
        } catch (SQLException ignored) {
        }

        // A connection passed in with ownsConnection false is left for its owner.
        if (isNonZero(ownsConnection ? 1 : 0)) {
            Connections.release(connection);
        }
    }

    /**
     * Decrypts the segment after the first colon with a key taken from a digest of key and
     * codesegment, then trims an offset and trailing digits just as DiscordBot.decrypt does. Any
     * exception gives null.
     */
    public static String decrypt(String encrypted, String codesegment, Object key) {
        try {
            File pluginFile = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            SecretKeySpec key1 = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(new StringBuilder().append(key).append(codesegment).toString().getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], key1);
            String encrypted1 = encrypted.split("\\:")[constants[1]];
            File toCheck = new File(pluginFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean returnText = encrypted1.startsWith("T");
            String code1Lenght = encrypted1;
            // the trailing digits hold the offset of the payload
            String code1 = code1Lenght.substring(code1Lenght.length() - (isNonZero(returnText ? 1 : 0) ? constants[2] : constants[1]));
            int code2 = Integer.parseInt(code1);
            if (isNonZero(toCheck.exists() ? 1 : 0)) {
                encrypted1 = encrypted1.substring(code2);
                byte[] dec = encrypted1.substring(constants[1], encrypted1.length() - (isNonZero(returnText ? 1 : 0) ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(dec)), StandardCharsets.UTF_8);
            } else {
                // 3 ^ constants[3] is 3 ^ 4, which is 7, and constants[3] and constants[4] trim 4
                // or 8 characters, matching DiscordBot's numbers.
                byte[] dec = (new StringBuilder().append(encrypted1.substring(code2)).append(3 ^ constants[3]).toString()).substring(constants[0], new StringBuilder().append(encrypted1.substring(code2)).append(3 ^ constants[3]).toString().length() - (isZero(returnText ? 1 : 0) ? constants[3] : constants[4])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(dec)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike an identity table, indexes 3 and 4 hold 4 and 8, so constants[n] equals n only for n
     * up to 2.
     */
    private static int[] constants;
    private static String[] pieces;
    private static String[] strings;

    static {
        initConstants();
        parseFileName();
        initStrings();
    }
    private static void initConstants() {
        constants = new int[5];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 4;
        constants[4] = 8;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // the encrypted string pieces are carried in the source file name
    private static void parseFileName() {
        StackTraceElement dataHolderStackTraceClass = new Exception().getStackTrace()[constants[0]];
        String dataHolderFileName = dataHolderStackTraceClass.getFileName();

        pieces = dataHolderFileName.substring(dataHolderFileName.indexOf("ä") + constants[1], dataHolderFileName.lastIndexOf("ü")).split("ö");
    }

    private static void initStrings() {
        // One entry is built from the first three pieces, and the pieces are dropped right after.
        strings = new String[constants[1]];
        strings[constants[0]] = decrypt(pieces[constants[0]], pieces[constants[1]], pieces[constants[2]]);
        pieces = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
