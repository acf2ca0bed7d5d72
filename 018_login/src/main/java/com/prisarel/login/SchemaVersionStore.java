/*
 * Reads and writes login state through a SQL executor and a persistent byte store. queryFirstInt
 * runs a query built around the configured table name and returns one integer column of the first
 * row. reloadCache replaces the authentication key pair from the database, and applySetting writes
 * a boolean flag and saves the store. The private method a turns Base64 entries of
 * encryptedStrings into plain text and caches each one in decryptedCache under the same index.
 * Query, flush and reload failures are logged rather than thrown.
 */
package com.prisarel.login;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SchemaVersionStore {
    private static int maskIndexA;
    private static int argCount;
    private static int index;
    private static int errorCodeIndex;
    private static int errorIndex;
    private static int resultIndex;
    private static long keyA;
    private static long keyB;
    private static int paramCount;
    private static int commitFlag;
    private static int resultColumn;
    private static long errorKeyA;
    private static int reloadIndex;
    private static long bitSeed;
    private static int defaultValue;
    /**
     * Byte store written by applySetting and exposed through getDatabase.
     */
    private final PersistentByteStore config;
    private static int keyIndexA;
    private static long reloadKeyA;
    private static long keyD;
    private static int keyIndexD;
    private static int keyIndexB;
    private static long keyC;
    private static int keyIndexC;
    /**
     * Executor that queryFirstInt, flushQuietly and reloadCache all use.
     */
    private final SqlExecutor connector;
    private static String[] encryptedStrings;
    private static long errorKeyB;
    private static long extraKey;
    private static long stringKey;
    private static String[] decryptedCache;
    private static long reloadKeyB;

    /**
     * Returns the column at resultColumn from the first row only. It returns defaultValue when
     * there is no row or when any exception is thrown, and such exceptions are logged with the
     * table name.
     */
    public int queryFirstInt() {
        String tableName = Settings.TABLE_NAME.get(new Object[paramCount]);
        // The SQL text is a prefix, the table name and a suffix joined together. The argument
        // array holds argCount null slots, and try-with-resources closes the result set on every
        // path.
        try (ManagedResultSet results = connector.query(
                decryptQueryHead(keyIndexA & keyIndexB, keyA) + tableName + decryptQueryTail(keyIndexC, keyB ^ keyD),
                new Object[argCount])) {
            ResultSet row = results.getResultSet();
            if (row.next()) return row.getInt(resultColumn);
        } catch (Exception e) {
            Logger2.error(decryptErrorPrefix(errorIndex, errorKeyA ^ errorKeyB) + tableName, e);
        }
        return defaultValue;
    }

    // Bootstrap for the class's dynamic call sites: binds them to the static string lookup "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type of the call site being linked.
            return new MutableCallSite(lookup.findStatic(SchemaVersionStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u042b\u044d\u044f\u042f\u0453\u0472\u046a\u0480\u046c\u043b\u0479\u046f\u047d\u0477\u0440\u0465\u0487\u0486\u047e\u0484\u047e\u0453",
                    (byte) 26, 67), SchemaVersionStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The wrapped exception message includes the requested name and type so a failed link
            // can be identified.
            throw new RuntimeException(StringDecoder7.B("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0481\u0479\u0478\u048f\u0488\u048f\u0473\u048f\u048d\u0492\u0487\u0489\u0496\u047a\u047a\u010d",
                    (byte) 26, 66) + name + StringDecoder7.F("\u0510", (byte) 26, 70)
                    + type.toString(), e);
        }
    }

    public void applySetting() {
        // The flag is true for any nonzero commitFlag. It is put before save so that the saved
        // store includes it.
        config.putBoolean(decryptFlagKey(index, stringKey), commitFlag != 0);
        config.save();
    }

    // Decrypts and caches the encrypted string at the given index, using a DES key derived from the seed.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to form the 64-bit key, so the same index and seed
        // always give the same key.
        long key = seed ^ 0x68L ^ 0x5877400d19e73393L;
        // Each index is decrypted only on its first request. Later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (25 + 44), (byte) (3 + 80),
                        (byte) (45 + 2), (byte) (22 + 45), 66, (byte) (48 + 19), (byte) (14 + 33), 80, (byte) (61 + 14),
                        (byte) (23 + 44), (byte) (67 + 16), (byte) (22 + 31), (byte) (75 + 5), (byte) (38 + 59),
                        (byte) (16 + 84), (byte) (40 + 60), (byte) (104 + 1), (byte) (35 + 75), (byte) (52 + 51)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (27 + 41), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04b3\u04ab\u04aa\u04c1\u04ba\u04c1\u04a5\u04c1\u04bf\u04c4\u04b9\u04bb\u04c8\u04ac\u04ac",
                        (byte) 51, 66));
            }
            // The long is split big-endian into 8 bytes. For example, 0x0102030405060708 gives the
            // bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                // Shifting left by b*8 and then unsigned right by 56 isolates byte b, counted from
                // the top.
                keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * A SQLException from flush is logged and not rethrown, so callers never see it.
     */
    public void flushQuietly() {
        try {
            this.connector.flush();
        } catch (SQLException e) {
            Logger2.error(decryptCloseError(maskIndexA & keyIndexD, keyC), e);
        }
    }

    public PersistentByteStore getDatabase() {
        return this.config;
    }

    public void reloadCache() {
        try {
            KeyPairHolder newKeyPair = KeyPairStore.load(this.connector);
            // A null load leaves the current key pair in AuthConfig unchanged. Any exception does
            // the same and is logged.
            if (newKeyPair != null) {
                AuthConfig.setKeyPair(newKeyPair.getKeyPair());
            }
        } catch (Exception e) {
            Logger2.error(decryptReloadError(reloadIndex, reloadKeyA ^ reloadKeyB), e);
        }
    }
}
