package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class Converter {
    private static int countErrorArgCount;
    private final DatabaseConnection authMode2;
    private static long countErrorMask;
    private static int argCountA;
    private static int keyPairErrorArgCount;
    private static long countErrorKey;
    private static int queryTailIndex;
    private static int defaultResult;
    private static int slotIndex;
    private static int keyPairErrorIndex;
    private static long queryHeadMask;
    private static int keyPairErrorMask;
    private static String[] stringTableB;
    private static long keyPairErrorKey;
    private static int zeroBits = Integer.reverse(0);
    private static long settingKey;
    private static long queryTailKey;
    private static int siteIndex;
    private static int settingIndex;
    private static long settingMask;
    private static String[] sqlTemplates;
    private static int cacheIndex;
    private static int queryTailMask;
    private static int countErrorIndex;
    private final CommandOwner plugin;
    private static int entryIndex;
    private static long queryHeadKey;
    private static int columnIndex;
    private static int queryHeadIndex;
    private static int argCountB;
    private static int settingFlag;

    public int countRows() {
        String fetchSql = MessageBundle.TABLE.format(new Object[argCountA]);
        try (QueryStatement ps = authMode2.prepare(queryHead(queryHeadIndex, queryHeadKey ^ queryHeadMask) + fetchSql
                + queryTail(queryTailIndex & queryTailMask, queryTailKey), new Object[argCountB])) {
            ResultSet row = ps.executeQuery();
            if (row.next()) {
                return row.getInt(columnIndex);
            }
        } catch (Exception e) {
            Logger2.error(countErrorMessage(countErrorIndex, countErrorKey ^ countErrorMask) + fetchSql, e, new Object[countErrorArgCount]);
        }
        return defaultResult;
    }

    // Decrypts the table entry at the given slot once (DES, key derived from the seed) and caches it.
    private static String decryptString(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long rawSeed = seed ^ 0x2dL ^ 0x832d467fe8e22d9cL;
        if (sqlTemplates[slot] == null) {
            Cipher decryptCipher;
            SecretKeyFactory keyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (20 + 49),
                        (byte) (11 + 72), (byte) (13 + 34), (byte) (46 + 21), (byte) (5 + 61), (byte) (59 + 8),
                        (byte) (45 + 2), (byte) (73 + 7), (byte) (50 + 25), (byte) (30 + 37), (byte) (11 + 72), 53,
                        (byte) (7 + 73), (byte) (9 + 88), (byte) (74 + 26), 100, (byte) (55 + 50), (byte) (20 + 90),
                        (byte) (7 + 96)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), (byte) (14 + 69)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07af\u07b0\u07bb\u07ac\u07b8\u07bc\u07ac\u07b9\u07b3\u07ba\u07bf\u07ba\u07a8", (byte) 15, 67));
            }
            // Key bytes are the seed's bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (rawSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (rawSeed << i * 8 >>> 56);
            }
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            sqlTemplates[slot] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(stringTableB[slot])), StandardCharsets.UTF_8);
        }
        return sqlTemplates[slot];
    }

    @Generated
    public CommandOwner getPlugin() {
        return plugin;
    }

    public void notifyPlugin() {
        plugin.getConfigHolder().getConfig().set(settingPath(settingIndex, settingKey ^ settingMask), settingFlag != 0).save();
    }

    public void loadKeyPair() {
        try {
            KeyPairHolder account = AccountLookup.find(authMode2);
            if (account != null) {
                AuthManager.setKeyPair(account.getKeyPair());
            }
        } catch (Exception e) {
            Logger2.error(keyPairErrorMessage(keyPairErrorIndex & keyPairErrorMask, keyPairErrorKey), e, new Object[keyPairErrorArgCount]);
        }
    }
}
