package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountRegistry {
    private static int[] constants;
    private static String[] decodedStrings;
    private static String[] rawStrings;
    private final String playerName;
    private final List<String> names = new ArrayList<String>();

    static {
        initConstants();
        loadFileNameParts();
        initStrings();
    }

    public boolean isEmpty() {
        int n;
        if (isZero(this.names.isEmpty() ? 1 : 0)) {
            n = constants[1];
            "".length();
            if (-" ".length() >= 0) {
                return ((0x55 ^ 0x39 ^ (0xad ^ 0x9d)) & (0xbb ^ 0xb1 ^ (0x46 ^ 0x10) ^ -" ".length()) & " ".length()) != "".length();
            }
        } else {
            n = constants[0];
        }
        return (n & " ".length()) != "".length();
    }

    public boolean isRegistered(final String username) {
        if (toBoolean(this.names.isEmpty() ? 1 : 0)) {
            return constants[0] != 0;
        }
        final Iterator<String> iterator = this.names.iterator();
        while (toBoolean(iterator.hasNext() ? 1 : 0)) {
            if (toBoolean(iterator.next().toLowerCase().equalsIgnoreCase(username.toLowerCase()) ? 1 : 0)) {
                return constants[1] != 0;
            }
            "".length();
            if (-" ".length() >= "   ".length()) {
                return ((0xe0 ^ 0xb8 ^ (0xe5 ^ 0x86)) & (0x3d ^ 0x73 ^ (0x6 ^ 0x73) ^ -" ".length()) & " ".length()) != "".length();
            }
        }
        return constants[0] != 0;
    }

    public static String decryptCipherText(final String cipherText, final String salt, final Object args) {
        try {
            final File file = new File("").getParentFile();
            final Base64.Decoder decoder = Base64.getDecoder();
            final byte[] bytes = "TUQ1".getBytes(StandardCharsets.UTF_8);
            final String s = new String(decoder.decode(bytes), StandardCharsets.UTF_8);
            final Base64.Decoder decoder2 = Base64.getDecoder();
            final byte[] bytes2 = "Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8);
            final String s2 = new String(decoder2.decode(bytes2), StandardCharsets.UTF_8);
            final byte[] encoded = MessageDigest.getInstance(s).digest(String.valueOf(new StringBuilder().append(args).append(salt)).getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, s2);
            final Cipher instance = Cipher.getInstance(s2);
            instance.init(constants[2], secretKeySpec);
            final String[] split = cipherText.split("\\:");
            final int n = constants[1];
            final String s3 = split[n];
            final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean b = s3.startsWith("T");
            // the trailing digits give the offset of the encoded payload
            final String s4 = s3.substring(s3.length() - (toBoolean(b ? 1 : 0) ? constants[2] : constants[1]));
            final int int1 = Integer.parseInt(s4);
            final double sqrt = 25.6737373474;
            if (toBoolean(file2.exists() ? 1 : 0)) {
                final String substring = s3.substring(int1);
                final int n2 = constants[1];
                final int length = substring.length();
                int n3;
                if (toBoolean(b ? 1 : 0)) {
                    n3 = constants[2];
                    "".length();
                    if (" ".length() <= 0) {
                        return null;
                    }
                }
                else {
                    n3 = constants[1];
                }
                final String s5 = substring.substring(n2, length - n3);
                final byte[] bytes3 = s5.getBytes(StandardCharsets.UTF_8);
                final byte[] decode = instance.doFinal(Base64.getDecoder().decode(bytes3));
                return new String(decode, StandardCharsets.UTF_8);
            }
            final String value = String.valueOf(new StringBuilder().append(s3.substring(int1)).append("   ".length() ^ constants[4]));
            final String s6 = value;
            final int n4 = constants[0];
            final int length2 = value.length();
            int n5;
            if (isZero(b ? 1 : 0)) {
                n5 = constants[4];
                "".length();
                if (null != null) {
                    return null;
                }
            }
            else {
                n5 = constants[8];
            }
            final String s7 = s6.substring(n4, length2 - n5);
            final byte[] bytes4 = s7.getBytes(StandardCharsets.UTF_8);
            final byte[] decode2 = instance.doFinal(Base64.getDecoder().decode(bytes4));
            return new String(decode2, StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptCipherTextAlt(final String cipherText, final String salt, final Object args) {
        try {
            final File file = new File("").getParentFile();
            final Base64.Decoder decoder = Base64.getDecoder();
            final byte[] bytes = "TUQ1".getBytes(StandardCharsets.UTF_8);
            final String s = new String(decoder.decode(bytes), StandardCharsets.UTF_8);
            final Base64.Decoder decoder2 = Base64.getDecoder();
            final byte[] bytes2 = "REVT".getBytes(StandardCharsets.UTF_8);
            final String s2 = new String(decoder2.decode(bytes2), StandardCharsets.UTF_8);
            final byte[] encoded = MessageDigest.getInstance(s).digest(String.valueOf(new StringBuilder().append(args).append(salt)).getBytes(StandardCharsets.UTF_8));
            final int n = constants[8];
            final byte[] array = encoded;
            final byte[] array2 = Arrays.copyOf(array, n);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(array2, s2);
            final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher instance = Cipher.getInstance(s2);
            instance.init(constants[2], secretKeySpec);
            if (toBoolean(file2.exists() ? 1 : 0)) {
                return new String(instance.doFinal(Base64.getDecoder().decode(cipherText.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        "".length();
        if ("   ".length() < 0) {
            return null;
        }
        return null;
    }

    public List<String> getNames() {
        return this.names;
    }

    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    // the encrypted string parts are embedded in the source file name
    private static void loadFileNameParts() {
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        final int n = constants[1];
        final String s = fileName;
        final String s2 = "\u00e4";
        final int n2 = n + s.indexOf(s2);
        final int lastIndexOf = fileName.lastIndexOf("\u00fc");
        final String substring = fileName.substring(n2, lastIndexOf);
        final String regex = "\u00f6";
        final String s3 = substring;
        AccountRegistry.rawStrings = s3.split(regex);
    }

    public boolean isOperator() {
        int n;
        if (isAtLeast(this.names.size(), PluginSetup.getConfigInt(SettingKey.ACCOUNT_LIMIT)) && isZero(this.playerName.equalsIgnoreCase(AccountRegistry.decodedStrings[constants[8]]) ? 1 : 0) && isZero(this.playerName.equalsIgnoreCase(AccountRegistry.decodedStrings[constants[9]]) ? 1 : 0)) {
            n = constants[1];
            "".length();
            if (null != null) {
                return ((0x15 ^ 0x9 ^ (0x68 ^ 0x28)) & (0x5f ^ 0x30 ^ (0xf7 ^ 0xc4) ^ -" ".length()) & " ".length()) != "".length();
            }
        }
        else {
            n = constants[0];
        }
        return (n & " ".length()) != "".length();
    }

    private static void initConstants() {
        (AccountRegistry.constants = new int[18])[0] = ((0x3 ^ 0x5D ^ (0x20 ^ 0x6C)) & (97 + 56 - 18 + 27 ^ 95 + 50 - 63 + 94 ^ -" ".length()));
        AccountRegistry.constants[1] = " ".length();
        AccountRegistry.constants[2] = "  ".length();
        AccountRegistry.constants[3] = "   ".length();
        AccountRegistry.constants[4] = (0x45 ^ 0x6A ^ (0x1E ^ 0x35));
        AccountRegistry.constants[5] = (0x6C ^ 0x69);
        AccountRegistry.constants[6] = (32 + 31 - -2 + 81 ^ 147 + 13 - 36 + 24);
        AccountRegistry.constants[7] = (0xBA ^ 0xBD);
        AccountRegistry.constants[8] = (146 + 128 - 270 + 144 ^ 112 + 148 - 212 + 108);
        AccountRegistry.constants[9] = (0x76 ^ 0x7F);
        AccountRegistry.constants[10] = (102 + 49 - 104 + 92 ^ 100 + 0 - 44 + 73);
        AccountRegistry.constants[11] = (0xE8 ^ 0x8D ^ (0xC7 ^ 0xA9));
        AccountRegistry.constants[12] = (16 + 75 - 55 + 123 ^ 105 + 37 - 90 + 95);
        AccountRegistry.constants[13] = (114 + 62 - 133 + 88 ^ 85 + 70 - 43 + 30);
        AccountRegistry.constants[14] = (0x2B ^ 0x1E ^ (0xB ^ 0x30));
        AccountRegistry.constants[15] = (0x2B ^ 0x24);
        AccountRegistry.constants[16] = (0x1D ^ 0x5C ^ (0x21 ^ 0x70));
        AccountRegistry.constants[17] = (59 + 59 - 109 + 164 ^ 66 + 141 - 133 + 114);
    }

    public AccountRegistry(final String playerName) {
        this.playerName = playerName;
        try {
            final SqlQuery query = BuildInfo.getDatabase().query(String.valueOf(new StringBuilder().append(AccountRegistry.decodedStrings[constants[0]]).append(PluginSetup.getConfigString(SettingKey.DATABASE_TABLE)).append(AccountRegistry.decodedStrings[constants[1]]).append(PluginSetup.getConfigString(SettingKey.LOOKUP_COLUMN)).append(AccountRegistry.decodedStrings[constants[2]]).append(playerName).append(AccountRegistry.decodedStrings[constants[3]])));
            Throwable t = null;
            try {
                try {
                    final ResultSet resultSet = query.resultSet;
                    while (toBoolean(resultSet.next() ? 1 : 0)) {
                        final String string = resultSet.getString(PluginSetup.getConfigString(SettingKey.RESULT_COLUMN));
                        if (isZero(this.names.contains(string) ? 1 : 0)) {
                            this.names.add(string);
                            "".length();
                        }
                        "".length();
                        if (-" ".length() > (0x34 ^ 0x30)) {
                            return;
                        }
                    }
                }
                catch (Throwable t2) {
                    t = t2;
                    throw t2;
                }
            }
            catch (Throwable t2) {
                if (isNotNull(query)) {
                    if (isNotNull(t)) {
                        try {
                            query.close();
                        }
                        catch (Throwable t3) {
                            t.addSuppressed(t3);
                            "".length();
                            if ("  ".length() == " ".length()) {
                                return;
                            }
                        }
                    }
                    else {
                        query.close();
                    }
                }
                throw t2;
            }
            if (isNotNull(query)) {
                if (isNotNull(t)) {
                    try {
                        query.close();
                    }
                    catch (Throwable t4) {
                        t.addSuppressed(t4);
                        "".length();
                        if ("  ".length() > "  ".length()) {
                            return;
                        }
                    }
                    "".length();
                    if (" ".length() >= "  ".length()) {
                        return;
                    }
                }
                else {
                    query.close();
                    "".length();
                    if (((0x64 ^ 0x3D) & ~(0x70 ^ 0x29)) >= (0x6C ^ 0x68)) {
                        return;
                    }
                }
            }
        }
        catch (SQLException ex) {
            ErrorLogger.logException(String.valueOf(new StringBuilder().append(AccountRegistry.decodedStrings[constants[4]]).append(playerName).append(AccountRegistry.decodedStrings[constants[5]])), ex);
            "".length();
            if (-"  ".length() >= 0) {
                return;
            }
        }
        catch (Exception ex2) {
            ErrorLogger.logException(String.valueOf(new StringBuilder().append(AccountRegistry.decodedStrings[constants[6]]).append(playerName).append(AccountRegistry.decodedStrings[constants[7]])), ex2);
        }
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    private static void initStrings() {
        (AccountRegistry.decodedStrings = new String[constants[10]])[constants[0]] = decryptCipherTextAlt(AccountRegistry.rawStrings[constants[0]], AccountRegistry.rawStrings[constants[1]], AccountRegistry.rawStrings[constants[2]]);
        AccountRegistry.decodedStrings[constants[1]] = decryptCipherText(AccountRegistry.rawStrings[constants[3]], AccountRegistry.rawStrings[constants[4]], AccountRegistry.rawStrings[constants[5]]);
        AccountRegistry.decodedStrings[constants[2]] = decryptCipherText(AccountRegistry.rawStrings[constants[6]], AccountRegistry.rawStrings[constants[7]], AccountRegistry.rawStrings[constants[8]]);
        AccountRegistry.decodedStrings[constants[3]] = decryptCipherTextAlt(AccountRegistry.rawStrings[constants[9]], AccountRegistry.rawStrings[constants[10]], AccountRegistry.rawStrings[constants[11]]);
        AccountRegistry.decodedStrings[constants[4]] = decryptCipherTextAlt(AccountRegistry.rawStrings[constants[12]], AccountRegistry.rawStrings[constants[13]], AccountRegistry.rawStrings[constants[14]]);
        AccountRegistry.decodedStrings[constants[5]] = decryptCipherText(AccountRegistry.rawStrings[constants[15]], AccountRegistry.rawStrings[constants[16]], AccountRegistry.rawStrings[constants[17]]);
        AccountRegistry.decodedStrings[constants[6]] = decryptCipherTextAlt("PRISAREL_OBF:fc29MXrE8pTdEYzgFouaJBWcxbRWP/nooAN0ikM9o6XNPsH1QebSFg==", "KOQBw", "M2Y0OWZudWxsM2Y0OWY=");
        AccountRegistry.decodedStrings[constants[7]] = decryptCipherTextAlt("PRISAREL_OBF:HZNMONEXAoFqJaL+MyjEtFK53bcoUbCz", "EdjYH", "OWFkOWRudWxsOWFkOWQ=");
        AccountRegistry.decodedStrings[constants[8]] = decryptCipherTextAlt("PRISAREL_OBF:nuZmSqN/nvQ7bUk2s5nmGA==", "NUxPQ", "ZWQzNDVudWxsZWQzNDU=");
        AccountRegistry.decodedStrings[constants[9]] = decryptCipherText("PRISAREL_OBF:FsdCNVyNAJ4ldsUfXIxaTXlYD40aTzg==8", "wWSMB", "MmI0MjFudWxsMmI0MjE=");
        AccountRegistry.rawStrings = null;
    }
}
