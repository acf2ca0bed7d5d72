package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountImporter {

    public static boolean running = false;

    static int importedCount = 0;
    static int addedCount = 0;
    static int syncedCount = 0;

    static {
        initConstants();
        initEncodedParts();
        initStrings();
    }

    public static void importAccounts(nLoginBukkit nsl) {
        try {
            running = true;
            Bootstrap.setup(nsl, null, false);
            RemainingTimeFormatter remainingTime = new RemainingTimeFormatter();
            SqlQuery operation = Database.prepare(ConnectionSource.get(), strings[1]).executeQuery();
            if (operation.resultSet().next()) {
                importedCount = operation.resultSet().getInt(strings[0]);
            }
            operation.close();
            Thread t = new Thread(() -> new Timer(true).scheduleAtFixedRate(new StatusBroadcastTask(nsl), 0L, 1000L));

            t.setName(strings[2]);
            t.start();
            Database.prepare(ConnectionSource.get(), strings[3]).executeUpdate().close();
            ConnectionSource.set(SettingsStore.createConnection());
            Set<AccountRecord> cache = new HashSet<>();

            ErrorLogger.info(strings[4] + importedCount + strings[5]);
            operation = Database.prepare(ConnectionSource.get(), strings[6]).executeQuery();
            while (operation.resultSet().next() && nsl.isEnabled()) {
                String username = null;
                try {
                    username = operation.resultSet().getString(strings[7]);
                    String email = operation.resultSet().getString(strings[8]);
                    String premiumArg = null;
                    operation.resultSet().getString(strings[9]);
                    String encryptedPassword = operation.resultSet().getString(strings[10]);
                    String largeString = operation.resultSet().getString(strings[11]);
                    if (nonNull(email) && nonZeroInt(!email.equals(strings[12]) ? 1 : 0) && nonZeroInt(email.contains(strings[13]) ? 1 : 0)) {
                        try {
                            String[] ipParts = email.split(strings[14]);
                            premiumArg = AccountDecryptor.decrypt(ipParts[constants[0]], DecryptionKeys.ACCOUNT_KEY);
                            email = email.split(strings[15])[constants[1]];
                        } catch (Exception ignored) {
                        }
                    }

                    if (nonNull(encryptedPassword) && !encryptedPassword.equals(strings[16])) {
                        try {
                            encryptedPassword = AccountDecryptor.decrypt(encryptedPassword, DecryptionKeys.ACCOUNT_KEY);
                        } catch (Exception ignored) {
                        }
                    }

                    Long premiumExpirationTime = null;
                    Long premiumActivationTime = null;
                    String premiumUUID = null;
                    String premiumName = null;
                    String premiumNick = null;
                    if (nonNull(largeString) && !largeString.equals(strings[17])) {
                        try {
                            String largeStringDecrypted = AccountDecryptor.decrypt(largeString, DecryptionKeys.ACCOUNT_KEY);
                            try {
                                premiumExpirationTime = Long.parseLong(largeStringDecrypted.split(strings[18])[constants[1]]);
                                premiumActivationTime = Long.parseLong(largeStringDecrypted.split(strings[19])[constants[0]]);
                            } catch (Exception ignored) {
                            }
                            premiumUUID = largeStringDecrypted.split(strings[20])[constants[2]].split(strings[21])[constants[1]];
                            premiumName = largeStringDecrypted.split(strings[22])[constants[3]].split(strings[23])[constants[1]];
                            premiumNick = largeStringDecrypted.split(strings[24])[constants[4]].split(strings[25])[constants[1]];
                        } catch (Exception ignored) {
                        }
                    }

                    AccountRecord accountRecord = new AccountRecord(username).fetch();
                    if (!accountRecord.isPresent()) {
                        cache.add(accountRecord
                                .withPremiumArg(premiumArg)
                                .withEmail(email)
                                .withPassword(encryptedPassword)
                                .withExpirationTime(premiumExpirationTime)
                                .withActivationTime(premiumActivationTime)
                                .withPremiumUuid(nonNull(premiumUUID) && !premiumUUID.equalsIgnoreCase(strings[26]) ? premiumUUID : null)
                                .withPremiumName(nonNull(premiumName) && !premiumName.equalsIgnoreCase(strings[27]) ? premiumName : null)
                                .withPremiumNick(nonNull(premiumNick) && !premiumNick.equalsIgnoreCase(strings[28]) ? premiumNick : null)
                        );
                        addedCount++;
                    }
                } catch (Exception e) {
                    System.out.println(strings[29] + (isNull(username) ? strings[30] : username + strings[31]) + strings[32]);
                }
            }
            operation.close();
            ErrorLogger.info(strings[33] + importedCount + strings[34]);

            for (AccountRecord accountRecord : cache) {
                accountRecord.save();
                syncedCount++;
            }

            ErrorLogger.info(strings[35]);
            cache.clear();
            ErrorLogger.notice(strings[36] + DurationFormatter.progressBar(addedCount, importedCount, 25) + strings[37] + DurationFormatter.round(DurationFormatter.percentage(addedCount, importedCount), 2) + strings[38] + DurationFormatter.progressBar(syncedCount, importedCount, 25) + strings[39] + DurationFormatter.round(DurationFormatter.percentage(syncedCount, importedCount), 2) + strings[40]);
            running = false;

            ErrorLogger.info(strings[41] + remainingTime.format() + strings[42] + DurationFormatter.round(DurationFormatter.percentage((importedCount - syncedCount), importedCount), 2) + strings[43]);
            ErrorLogger.info(strings[44]);
            ErrorLogger.info(strings[45]);
            ErrorLogger.info(strings[46]);
            ErrorLogger.info(strings[47]);
            ErrorLogger.info(strings[48]);
            ErrorLogger.info(strings[49]);
            ErrorLogger.info(strings[50]);
            try {
                Thread.sleep(10000L);//10 seconds
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The key parts are taken from this class's source file name.
    private static void initEncodedParts() {
        encodedParts = new Exception().getStackTrace()[constants[1]].getFileName().substring(new Exception().getStackTrace()[constants[1]].getFileName().indexOf("\u00e4") + constants[0], new Exception().getStackTrace()[constants[1]].getFileName().lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initConstants() {
        constants = new int[57];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = 27;
        constants[28] = 28;
        constants[29] = 29;
        constants[30] = 30;
        constants[31] = 31;
        constants[32] = 32;
        constants[33] = 33;
        constants[34] = 34;
        constants[35] = 35;
        constants[36] = 36;
        constants[37] = 37;
        constants[38] = 38;
        constants[39] = 39;
        constants[40] = 40;
        constants[41] = 41;
        constants[42] = 42;
        constants[43] = 43;
        constants[44] = 44;
        constants[45] = 45;
        constants[46] = 46;
        constants[47] = 47;
        constants[48] = 48;
        constants[49] = 49;
        constants[50] = 50;
        constants[51] = 51;
        constants[52] = 52;
        constants[53] = 53;
        constants[54] = 54;
        constants[55] = 55;
        constants[56] = 56;
    }

    private static void initStrings() {
        strings = new String[constants[56]];
        strings[constants[1]] = decryptWithSha(encodedParts[constants[1]], encodedParts[constants[0]], encodedParts[constants[2]]);
        strings[constants[0]] = decryptLegacy(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[2]] = decryptLegacy(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        strings[constants[3]] = decryptWithSha(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        strings[constants[4]] = decryptWithSha(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        strings[constants[5]] = decryptLegacy(encodedParts[constants[15]], encodedParts[constants[16]], encodedParts[constants[17]]);
        strings[constants[6]] = decryptWithSha("PRISAREL_OBF:TkqJXgiPudXgQ+vRRSjnlQpoGAjp0yhaRfaxI9bhK/OZHbxSCNq3BhA=11", "eCefl", "YzU0ZjZudWxsYzU0ZjY=");
        strings[constants[7]] = decryptLegacy("PRISAREL_OBF:ZPaTDzY6nh85IhXOAerzJg==", "mqEJi", "NTRiMTdudWxsNTRiMTc=");
        strings[constants[8]] = decryptLegacy("PRISAREL_OBF:VakRFu6X4oA=", "BxaLz", "NTIxNzdudWxsNTIxNzc=");
        strings[constants[9]] = decryptWithSha("PRISAREL_OBF:FTNiZEv62rVYwvBI=4", "xTGZF", "YjY1ZmJudWxsYjY1ZmI=");
        strings[constants[10]] = decryptLegacy("PRISAREL_OBF:llcAPf/WtW0=", "LDVuF", "N2RhN2ZudWxsN2RhN2Y=");
        strings[constants[11]] = decryptWithSha("PRISAREL_OBF:FdwEVZssqAyLTymskUn9s=9", "TvzoH", "ODYyM2VudWxsODYyM2U=");
        strings[constants[12]] = decryptLegacy("PRISAREL_OBF:hZcHN7zOZDU=", "RnEPe", "NjA3ZjJudWxsNjA3ZjI=");
        strings[constants[13]] = decryptLegacy("PRISAREL_OBF:fL8qLCf1zrE=", "WZYoV", "MGIzYzludWxsMGIzYzk=");
        strings[constants[14]] = decryptLegacy("PRISAREL_OBF:27JaAj8AWPk=", "ckbER", "ZDJiYWZudWxsZDJiYWY=");
        strings[constants[15]] = decryptLegacy("PRISAREL_OBF:D6nOi6dq3Z4=", "xoKxE", "Y2FlZjludWxsY2FlZjk=");
        strings[constants[16]] = decryptLegacy("PRISAREL_OBF:Nh/FRcY+EVw=", "dmFwF", "NWNhYmFudWxsNWNhYmE=");
        strings[constants[17]] = decryptWithSha("PRISAREL_OBF:TquEuPbwXXmPVyzxv7uM+Z4=11", "SdzBp", "ZDkwOWRudWxsZDkwOWQ=");
        strings[constants[18]] = decryptLegacy("PRISAREL_OBF:CRhIZpkJUuQ=", "Snqwc", "OTM4ZWVudWxsOTM4ZWU=");
        strings[constants[19]] = decryptWithSha("PRISAREL_OBF:TZXVyqHAmTkyTNH4UuuU65CFk4=14", "LuWzh", "MWJhZGRudWxsMWJhZGQ=");
        strings[constants[20]] = decryptLegacy("PRISAREL_OBF:xNr7KcmKAo8=", "mOauU", "NGY5ZTBudWxsNGY5ZTA=");
        strings[constants[21]] = decryptWithSha("PRISAREL_OBF:FiCuyFdlucfH/WKGlM=6", "jzLjA", "MTgzMzhudWxsMTgzMzg=");
        strings[constants[22]] = decryptLegacy("PRISAREL_OBF:Rhj8u2Y7+uo=", "JfqLB", "ODlmMGFudWxsODlmMGE=");
        strings[constants[23]] = decryptWithSha("PRISAREL_OBF:FVVHykLHkLrVZAgpeOvU=8", "QHbVi", "NWY4YTRudWxsNWY4YTQ=");
        strings[constants[24]] = decryptLegacy("PRISAREL_OBF:OUgxcSUUSX8=", "VuDOP", "YmFkOGNudWxsYmFkOGM=");
        strings[constants[25]] = decryptWithSha("PRISAREL_OBF:FsNsFwLEo8M2LbkRjM=6", "bnGqE", "ZmMxN2NudWxsZmMxN2M=");
        strings[constants[26]] = decryptWithSha("PRISAREL_OBF:FkHybFELE2hKe4hx5qnM=8", "VCNAQ", "NzdmNDVudWxsNzdmNDU=");
        strings[constants[27]] = decryptWithSha("PRISAREL_OBF:FdJRXiyoHPdTVWWq0oVQU=9", "KcTfG", "MjVjNWVudWxsMjVjNWU=");
        strings[constants[28]] = decryptWithSha("PRISAREL_OBF:TZAysHVkuyNNFkJkuRHgRMx80I0pjb8=19", "owpnS", "NjRiMGZudWxsNjRiMGY=");
        strings[constants[29]] = decryptLegacy("PRISAREL_OBF:ZlIVvoe+CxMiXOjlx1+nFtJBP69E6zIVLNiOtMm24Ng=", "tPbsb", "ZWExZmZudWxsZWExZmY=");
        strings[constants[30]] = decryptLegacy("PRISAREL_OBF:rzpnn5/umYw=", "flmxl", "NTQxMGZudWxsNTQxMGY=");
        strings[constants[31]] = decryptLegacy("PRISAREL_OBF:KxqFf+hXT6U=", "MPxMy", "MzBlNTRudWxsMzBlNTQ=");
        strings[constants[32]] = decryptWithSha("PRISAREL_OBF:TENXENkdPdJimATZ3MLuR/2p08w/q9cJGv1Vaae1fO6sTQoCoFvtPrHsMI=14", "MeJEo", "ZDMzMDhudWxsZDMzMDg=");
        strings[constants[33]] = decryptLegacy("PRISAREL_OBF:2tPuBfp0KtSBJa/gUnJWAgrnde+PmOIrVUEORfZ4EX0noPwjqkZP6A==", "oYkCL", "Y2U5ZTZudWxsY2U5ZTY=");
        strings[constants[34]] = decryptLegacy("PRISAREL_OBF:d7aO28l4mbA=", "ZpNBT", "NjZhYWFudWxsNjZhYWE=");
        strings[constants[35]] = decryptWithSha("PRISAREL_OBF:FdHHmAgJVbMdoVuNp8I59+GXqxs9dfYgV1lEp1It+VAWOXTCZ2XvA=9", "zOAVp", "MzkyNGVudWxsMzkyNGU=");
        strings[constants[36]] = decryptWithSha("PRISAREL_OBF:TuRkgJRomAbgXZCJpMhD37kltR0X4c/iBkbAcW4sAzwpv2bmrdXFjC9V11eOfcT9e9Blw2cyouvkHdQeS8EOW2wQk2w=15", "HlxEP", "MjY0MGZudWxsMjY0MGY=");
        strings[constants[37]] = decryptLegacy("PRISAREL_OBF:cZLrNkIKAzHPEUeem7JJKw==", "xTqZy", "ZDQ0NThudWxsZDQ0NTg=");
        strings[constants[38]] = decryptLegacy("PRISAREL_OBF:0SujA4MDhTDxOXy4rJYD8l1kFNBxX38+5vYlfOe7z+8=", "YajGI", "MTk5ZmNudWxsMTk5ZmM=");
        strings[constants[39]] = decryptWithSha("PRISAREL_OBF:FRTCZpdS+Vq/JMNg=4", "YahNA", "ZmEzMjJudWxsZmEzMjI=");
        strings[constants[40]] = decryptWithSha("PRISAREL_OBF:FqkWpNRsQxjA0=1", "ivuSQ", "YzU3Y2ZudWxsYzU3Y2Y=");
        strings[constants[41]] = decryptWithSha("PRISAREL_OBF:FLkkdwiXXXbiz00Gt2Le72Kp/qKxKkVg==9", "GoAEp", "NWI2ZWJudWxsNWI2ZWI=");
        strings[constants[42]] = decryptLegacy("PRISAREL_OBF:FFKBIG0MLJK2KMBjZyfcspJcwK1TThCC", "JNAVf", "MzE2NTZudWxsMzE2NTY=");
        strings[constants[43]] = decryptLegacy("PRISAREL_OBF:PdDw6gyNrXw=", "EQLyO", "N2Y3NTZudWxsN2Y3NTY=");
        strings[constants[44]] = decryptWithSha("PRISAREL_OBF:TEqHiAAEyEVbG0MGiUK0TIk=11", "rqqPO", "NWM3Y2ZudWxsNWM3Y2Y=");
        strings[constants[45]] = decryptWithSha("PRISAREL_OBF:TsTHEqXXqqRAgqPYN3WfS9iI6g=14", "LZOSP", "ODczYTJudWxsODczYTI=");
        strings[constants[46]] = decryptWithSha("PRISAREL_OBF:FFRAZODsDd2U5EyJaFqvFoqKYbxd+s0zVN5klpfoV59dHS/DfaeUvwyaOju2Wzl1mndnuqPd6Tm/FyMk9WLq52oQq5g==4", "hpgyq", "ZWE5NzBudWxsZWE5NzA=");
        strings[constants[47]] = decryptLegacy("PRISAREL_OBF:bhDJvQ4A9oDrG6c7isH6DlQIb7+R1Y4J+65lnjxNHm3Jz2Z9p5HSb0luW5ScjXGLBtMweB240FxNBzjUOfOpVA==", "fUqwv", "MzQyNjJudWxsMzQyNjI=");
        strings[constants[48]] = decryptLegacy("PRISAREL_OBF:ezAbgIcvb64=", "eBViT", "N2RjNDJudWxsN2RjNDI=");
        strings[constants[49]] = decryptLegacy("PRISAREL_OBF:GHqeRvtWIpKvcgcZ8tEwRaGjol9uowx+sLhke3XReArreHlinnxTwLY4qkaApFP9Icg4OIZ2IMM1G6hpeyl0qw==", "FilBg", "NjgwMTFudWxsNjgwMTE=");
        strings[constants[50]] = decryptWithSha("PRISAREL_OBF:FVPmMKp/dsR0JdM=3", "IVfQv", "MjNlMjRudWxsMjNlMjQ=");
        strings[constants[51]] = decryptWithSha("PRISAREL_OBF:FJqkdOBYnKOA/wS+fJp3yUnGrOA==4", "aXyvy", "NzEzNGFudWxsNzEzNGE=");
        strings[constants[52]] = decryptLegacy("PRISAREL_OBF:1B94Rl23Xl0=", "YJsFS", "NmY0ZGRudWxsNmY0ZGQ=");
        strings[constants[53]] = decryptWithSha("PRISAREL_OBF:FHyNFyH44rSLNfVByaEz5d3ZaZ/xQ==6", "fKQHa", "OTAxNWVudWxsOTAxNWU=");
        strings[constants[54]] = decryptLegacy("PRISAREL_OBF:q9EPDhGlNsAwBTKND8OzuQ==", "GBuWG", "MTcxMjJudWxsMTcxMjI=");
        strings[constants[55]] = decryptWithSha("PRISAREL_OBF:TokZiRFRLgVVeYiWxyfasEae9mepqfo+mA==11", "PMWaf", "NjgzYTVudWxsNjgzYTU=");
        encodedParts = null;
    }

    public static String decryptWithSha(String base64Data, String salt, Object seed) {
        try {
            File pluginsFolder = new File("").getParentFile();
            String sha = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowfish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = MessageDigest.getInstance(sha).digest(String.valueOf(seed + salt).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, blowfish);
            Cipher cipher = Cipher.getInstance(blowfish);
            cipher.init(2, keySpec);
            String[] chunks = base64Data.split("\\:");
            String rawPayload = chunks[constants[0]];
            File f = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean flag = rawPayload.startsWith("T");
            int sliceLength = nonZeroInt(flag ? 1 : 0) ? constants[2] : constants[0];
            int keyLength = Integer.parseInt(rawPayload.substring(rawPayload.length() - sliceLength));
            double SECRET = 25.6737373474d;
            if (nonZeroInt(f.exists() ? 1 : 0)) {
                String chunk = rawPayload.substring(keyLength);
                int start = constants[0];
                int end = chunk.length() - (nonZeroInt(flag ? 1 : 0) ? constants[2] : constants[0]);
                byte[] bytes = chunk.substring(start, end).getBytes(StandardCharsets.UTF_8);
                byte[] decoded = Base64.getDecoder().decode(bytes);
                byte[] plainPayload = cipher.doFinal(decoded);
                return new String(plainPayload, StandardCharsets.UTF_8);
            }
            String mixFlag = String.valueOf(new StringBuilder().append(rawPayload.substring(keyLength)).append("   ".length() ^ constants[4]));
            int start = constants[1];
            int end = mixFlag.length() - (zeroInt(flag ? 1 : 0) ? constants[4] : constants[8]);
            byte[] bytes = mixFlag.substring(start, end).getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(bytes);
            byte[] plainPayload = cipher.doFinal(decoded);
            return new String(plainPayload, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String decryptLegacy(String base64Data, String salt, Object seed) {
        try {
            File pluginsFolder = new File("").getParentFile();
            String sha = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String desEde = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] rawKey = MessageDigest.getInstance(sha).digest(String.valueOf(seed + salt).getBytes(StandardCharsets.UTF_8));
            byte[] fullKey = Arrays.copyOf(rawKey, constants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(fullKey, desEde);
            File f = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(desEde);
            cipher.init(2, keySpec);
            if (nonZeroInt(f.exists() ? 1 : 0)) {
                String[] chunks = base64Data.split("\\:");
                return new String(cipher.doFinal(Base64.getDecoder().decode(chunks[constants[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static boolean hasRecord(String username) {
        SqlQuery sqlQuery = Database.prepare(ConnectionSource.get(), strings[51] + username + strings[52]);
        try {
            sqlQuery.execute();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            sqlQuery.close();
        }
    }

    public static boolean isStorageEnabled() {
        if (!hasMatchingRecord(SettingsStore.getString(SettingKey3.CHECK_SOURCE), SettingsStore.getString(SettingKey3.CHECK_VALUE))) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean hasMatchingRecord(String Identifier, String string) {
        SqlQuery sqlQuery = Database.prepare(ConnectionSource.get(), strings[53] + Identifier + strings[54] + string + strings[55]);
        try {
            sqlQuery.execute();
            return true;
        } catch (Exception ignored) {
            return false;
        } finally {
            sqlQuery.close();
        }
    }

    private static boolean nonZeroInt(int A) {
        return A != 0;
    }

    private static boolean zeroInt(int A) {
        return A == 0;
    }

    private static boolean nonNull(Object A) {
        return A != null;
    }

    private static boolean isNull(Object A) {
        return A == null;
    }

    private static int[] constants;

    private static String[] strings;

    private static String[] encodedParts;
}
