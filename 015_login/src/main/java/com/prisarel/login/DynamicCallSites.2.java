package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DynamicCallSites {

    static String[] decodedStrings;
    static String[] decodedStrings2;
    static int[] constantTable;
    static int missingFileKey;
    static int pathSuffixKey;
    static int maskedIntKeyLambda;
    static int reversedIntKeyTheta;
    static int maskedIntKeyXi;
    static int maskedIntKeyTheta;
    static int maskedIntKeyNu;
    static long reversedLongKeyBeta;
    static long keySeedA;
    static long keySeedB;
    static long reversedLongKeyChi;
    static long reversedLongKeyTau;
    static long reversedLongKeyPhi;
    static long reversedLongKeySigma;
    static long checksumSeedB;
    static long reversedLongKeyDalet;

    static final byte[] decodedBytes;

    // Decrypts the Base64 entry at stringIndex with a DES key derived from base, caching the result
    private static String decodeString(int stringIndex, long base)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The cache is keyed only by stringIndex, so the base passed on the first call for an
        // index fixes the result, and later bases are ignored.
        long decodedKey = base ^ 0x3fL ^ 0x3315ca7c02c4eefL;
        if (decodedStrings[stringIndex] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(StringDecoderE.decode("\u054d\u054f\u055e\u053b\u0550\u0550\u0552\u053f\u0561\u055d\u0556\u0567\u054a\u0566\u0578\u057c\u057d\u0583\u0589\u0583", (byte) 77, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoderP.decode("\u04e0\u04e2\u04f1", (byte) 77, 67));
            } catch (Exception ex) {
                // A missing cipher or key factory is rethrown unchecked, so callers only declare
                // the key and padding exceptions.
                throw new RuntimeException(StringDecoder15.decode(
                        "\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08dc\u08cd\u08da\u08d6\u08cf\u08d0\u08e5\u08d6\u08db",
                        (byte) 77, 70));
            }
            // When the two decoded lengths differ, this returns null without caching, so the next
            // call for the same index retries.
            if (StringDecoder17.decode("\u04bc\u04bd\u04be", (byte) 77, 67).length() != StringDecoder102.decode("\u0139\u013a\u013b", (byte) 77, 65).length()) {
                return null;
            }
            // Byte 0 takes the high bits of decodedKey; each later byte i first shifts decodedKey
            // left by i times the array length, then applies the same right shift.
            byte[] keyBytes = new byte[constantTable[53]];
            keyBytes[constantTable[0]] = (byte) (decodedKey >>> constantTable[54]);
            for (int i = constantTable[5]; i < constantTable[53]; i++) {
                keyBytes[i] = (byte) ((decodedKey << (i * constantTable[53])) >>> constantTable[54]);
            }
            des.init(constantTable[55], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[53]]));
            // decodedStrings2 holds the Base64 ciphertext at the same index that decodedStrings
            // caches as plaintext, and the decrypted bytes are read as UTF-8.
            decodedStrings[stringIndex] = new String(des.doFinal(Base64.getDecoder().decode(decodedStrings2[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    public static void syncDatabases(String inputPath1, String inputPath2, String inputPath3, String outputPath) {
        BootstrapErrorText database1 = new BootstrapErrorText(inputPath1, inputPath2, inputPath3, outputPath);
        database1.configure(maskedIntKeyNu != 0);
        // On a connection failure, the stack trace is printed and no migration runs.
        try {
            database1.connect();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        migrate(database1, database1);
    }

    static int compareLong(long first, long second) {
        // Comparing directly instead of casting a subtraction avoids overflow; for example,
        // compareLong(3, 5) gives -1.
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    public static void installAndSync(String universalDatabasePath, String sourceDatabasePath) {
        // A path with an unexpected suffix only prints a warning, and processing continues.
        if (!universalDatabasePath.endsWith(sourceSuffix(pathSuffixKey, reversedLongKeyTau ^ reversedLongKeyChi))) {
            System.out.println(sourceWarningPrefix(maskedIntKeyLambda, reversedLongKeyBeta) + universalDatabasePath);
        }

        File universal = new File(universalDatabasePath);
        // A missing universal file stops the run before any accounts file is written.
        if (!universal.exists()) {
            System.out.println(missingSourceMessage(missingFileKey, keySeedA ^ keySeedB));
            return;
        }

        if (!sourceDatabasePath.endsWith(targetSuffix(maskedIntKeyXi, reversedLongKeyPhi))) {
            System.out.println(targetWarningPrefix(maskedIntKeyTheta, reversedLongKeySigma) + sourceDatabasePath);
        }

        File accounts = new File(sourceDatabasePath);
        // An absent accounts file is first created from the embedded bytes. A false write result
        // or an IOException becomes a RuntimeException.
        if (!accounts.exists()) {
            byte[] databaseData = ByteCodec.decode(decodedBytes);
            try {
                if (!FileUtils.writeBytes(accounts, databaseData)) {
                    throw new RuntimeException(missingTargetError(reversedIntKeyTheta, checksumSeedB ^ reversedLongKeyDalet));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Guard that stops here when the decoded marker's length is unexpected
            if (((34 + 61 - -22 + 47 ^ 53 + 40 - 80 + 115) & (0xa3 ^ 0xc4 ^ (0x2d ^ 0x6e)
                    ^ -StringDecoder102.decodeAlternate("\u00a9", (byte) 5, 66).length())) != 0) {
                return;
            }
        }

        // The universal database is connected first, so if it fails, the accounts database is
        // never opened.
        SqliteDatabase sqliteUniversal = new SqliteDatabase(universal);
        SqliteDatabase sqliteAccounts;
        try {
            sqliteUniversal.connect();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        sqliteAccounts = new SqliteDatabase(accounts);
        try {
            sqliteAccounts.connect();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        // Guard that stops here when the decoded marker's length is unexpected
        if (((147 + 62 - 13 + 5 ^ 9 + 100 - -5 + 19)
                & (0xa8 ^ 0x8e ^ (0x59 ^ 0x33) ^ -MarkerStringDecoder.decode("\u03e4", (byte) 5, 67).length())) != 0) {
            return;
        }

        migrate(sqliteUniversal, sqliteAccounts);
    }
}
