/*
 * Builds an informational command whose text lines are all decrypted once, when the class loads,
 * into a static message table. The static initializer has to fill `indices` first, then
 * `encodedParts`, then `messages`, because each step reads the tables built before it.
 * `decryptDes` and `decryptBlowfish` turn each payload, salt and key-prefix triple into one
 * message, and return null if anything fails. `execute` then sends a fixed series of those
 * messages, chosen by the login mode and the boot state.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginInfoCommand extends BaseCommand {
    /**
     * Holds 29 entries (`indices[29]` is 29), written only by `initMessages`; an entry is null if
     * its decryption threw.
     */
    private static String[] messages;
    /**
     * Pieces split out of this class's source file name; `initMessages` reads positions 0 to 25
     * and then clears the array.
     */
    private static String[] encodedParts;
    /**
     * Each slot holds its own position except slots 1 to 4, which hold 4, 1, 2 and 3, so
     * `messages[indices[1]]` is `messages[4]`.
     */
    private static int[] indices;

    static {
        initIndices();
        loadEncodedParts();
        initMessages();
    }

    /**
     * The key is the full digest of the key prefix followed by the salt; `String.valueOf` on the
     * builder turns a null prefix into the text null. Only the second colon-separated field of the
     * payload is used, and any exception gives null.
     */
    public static String decryptBlowfish(String payload, String salt, Object keyPrefix) {
        try {
            // `getParentFile` of the empty path is null, so `markerDir` below resolves against the
            // working directory.
            File parentDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(keyPrefix).append(salt))
                    .getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            String data = payload.split("\\:")[indices[2]];
            File markerDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // a leading "T" means the offset suffix has two digits instead of one
            boolean twoDigitSuffix = data.startsWith("T");
            // The last one or two characters of the field give an offset; for example a field
            // starting with T and ending in 15 gives offsetText "15", while one not starting with
            // T and ending in 8 gives "8".
            String offsetText = data.substring(data.length() - (twoDigitSuffix ? indices[3] : indices[2]));
            // A non-numeric suffix throws `NumberFormatException`, which the catch turns into
            // null.
            int offset = Integer.parseInt(offsetText);
            if (markerDir.exists()) {
                data = data.substring(offset);
                // After the first offset characters are dropped, one more leading character and
                // the trailing offset digits are cut away before Base64 decoding.
                byte[] encoded = data.substring(indices[2], data.length() - (twoDigitSuffix ? indices[3] : indices[2]))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
            }
            // Without the marker directory the text gets "7" (3 XOR 4) appended, and is cut from
            // index 0 to its length minus 4 for a one-digit suffix, or minus 8 for a two-digit
            // suffix.
            String padded = String.valueOf(new StringBuilder().append(data.substring(offset))
                    .append(Integer.valueOf("   ".length() ^ indices[1])));
            byte[] encoded = padded.substring(indices[0], padded.length() - (!twoDigitSuffix ? indices[1] : indices[8]))
                    .getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void execute(MessageSenderCommand sender, String[] s) {
        String string = messages[indices[5]];
        sender.sendMessage(string);
        String serverVersion = plugin.getNplugin().getServerVersion();
        String s2 = messages[indices[6]];
        String string2 = String.valueOf(s2) + plugin.getDescription().getVersion();
        // A null server version swaps the `messages[7]` prefix and version for `messages[8]`
        // alone.
        String s3 = serverVersion != null ? String.valueOf(messages[indices[7]]) + serverVersion : messages[indices[8]];
        String string3 = String.valueOf(string2) + s3 + messages[indices[9]];
        sender.sendMessage(string3);
        if (this.language == LoginMode.PREMIUM) {
            sender.sendMessage(messages[indices[10]]);
            // The authors are joined with `messages[12]` as the separator and wrapped by
            // `messages[11]` and `messages[13]`.
            sender.sendMessage(String.valueOf(messages[indices[11]]) + String.join(messages[indices[12]], plugin.getDescription().getAuthors()) + messages[indices[13]]);
            sender.sendMessage(messages[indices[14]]);
            String s4;
            // The default status line is chosen only when boot messages are not ENABLED and
            // neither `PluginCrypto` nor `LoginInitializer` has finished. Then LOGIN_STARTED picks
            // `messages[16]` and any other state picks `messages[17]`.
            if (plugin.getNplugin().getBootListeningMessages() != BootListeningMessages.ENABLED
                    && !PluginCrypto.initialized
                    && !LoginInitializer.loaded) {
                if (plugin.getNplugin().getBootListeningMessages() == BootListeningMessages.LOGIN_STARTED) {
                    s4 = messages[indices[16]];
                }
                else {
                    s4 = messages[indices[17]];
                }
            }
            else {
                s4 = messages[indices[15]];
            }
            sender.sendMessage(s4);
            sender.sendMessage(String.valueOf(messages[indices[18]]) + StringCipher.formatDecimal(BuildInfo.getBuildNumber()));
        }
        else {
            sender.sendMessage(messages[indices[19]]);
            sender.sendMessage(String.valueOf(messages[indices[20]]) + String.join(messages[indices[21]], plugin.getDescription().getAuthors()) + messages[indices[22]]);
            sender.sendMessage(messages[indices[23]]);
            String s5;
            // Same choice as the premium branch, shifted to `messages[24]`, `[25]` and `[26]`.
            if (plugin.getNplugin().getBootListeningMessages() != BootListeningMessages.ENABLED
                    && !PluginCrypto.initialized
                    && !LoginInitializer.loaded) {
                if (plugin.getNplugin().getBootListeningMessages() == BootListeningMessages.LOGIN_STARTED) {
                    s5 = messages[indices[25]];
                }
                else {
                    s5 = messages[indices[26]];
                }
            }
            else {
                s5 = messages[indices[24]];
            }
            sender.sendMessage(s5);
            sender.sendMessage(String.valueOf(messages[indices[27]]) + StringCipher.formatDecimal(BuildInfo.getBuildNumber()));
        }
        sender.sendMessage(messages[indices[28]]);
    }

    /**
     * Stack frame 0 is this method, so its file name is this class's source file name.
     */
    private static void loadEncodedParts() {
        // the encoded parts are carried in the source file name of this class
        String fileName = new Exception().getStackTrace()[indices[0]].getFileName();
        // Keeps the text after the first ä (index plus one) and before the last ü, then splits it
        // on ö. For example "xäaöböcüy" gives a, b, c. A missing ü makes `substring` throw during
        // class initialization.
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + indices[2], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Unlike `decryptBlowfish`, the key is only the first 8 bytes of the digest, and the second
     * payload field is Base64-decoded as it is, with no offset suffix. When the marker directory
     * is absent, the method returns null without decrypting.
     */
    public static String decryptDes(String payload, String salt, Object keyPrefix) {
        try {
            File parentDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(keyPrefix).append(salt))
                    .getBytes(StandardCharsets.UTF_8)), indices[8]), cipherName);
            File markerDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            if (markerDir.exists()) {
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(payload.split("\\:")[indices[2]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * The table is sized 30 so that slot 29 can give the message count.
     */
    private static void initIndices() {
        indices = new int[30];
        indices[0] = 0;
        indices[1] = 4;
        indices[2] = 1;
        indices[3] = 2;
        indices[4] = 3;
        indices[5] = 5;
        indices[6] = 6;
        indices[7] = 7;
        indices[8] = 8;
        indices[9] = 9;
        indices[10] = 10;
        indices[11] = 11;
        indices[12] = 12;
        indices[13] = 13;
        indices[14] = 14;
        indices[15] = 15;
        indices[16] = 16;
        indices[17] = 17;
        indices[18] = 18;
        indices[19] = 19;
        indices[20] = 20;
        indices[21] = 21;
        indices[22] = 22;
        indices[23] = 23;
        indices[24] = 24;
        indices[25] = 25;
        indices[26] = 26;
        indices[27] = 27;
        indices[28] = 28;
        indices[29] = 29;
    }

    /**
     * Passes `messages[0]` and a list of `messages[1]` to `[4]` to the base command. The two flags
     * are false (`indices[0]` is 0) and true (`indices[2]` is 1). The class's static
     * initialization always finishes before this constructor runs.
     */
    public LoginInfoCommand(nLoginBukkit nlogin) {
        super(nlogin, messages[indices[0]], null, Arrays.asList(messages[indices[2]], messages[indices[3]], messages[indices[4]], messages[indices[1]]), indices[0] != 0, indices[2] != 0);
    }

    /**
     * Entries 0 to 7 take their payload, salt and prefix from consecutive `encodedParts` triples.
     * Entry 8 takes its prefix from a literal instead, and entries 9 to 28 are all literals. Each
     * entry uses whichever decrypt method fits its payload format.
     */
    private static void initMessages() {
        messages = new String[indices[29]];
        messages[indices[0]] = decryptDes(encodedParts[indices[0]], encodedParts[indices[2]], encodedParts[indices[3]]);
        messages[indices[2]] = decryptBlowfish(encodedParts[indices[4]], encodedParts[indices[1]], encodedParts[indices[5]]);
        messages[indices[3]] = decryptDes(encodedParts[indices[6]], encodedParts[indices[7]], encodedParts[indices[8]]);
        messages[indices[4]] = decryptDes(encodedParts[indices[9]], encodedParts[indices[10]], encodedParts[indices[11]]);
        messages[indices[1]] = decryptDes(encodedParts[indices[12]], encodedParts[indices[13]], encodedParts[indices[14]]);
        messages[indices[5]] = decryptBlowfish(encodedParts[indices[15]], encodedParts[indices[16]], encodedParts[indices[17]]);
        messages[indices[6]] = decryptBlowfish(encodedParts[indices[18]], encodedParts[indices[19]], encodedParts[indices[20]]);
        messages[indices[7]] = decryptDes(encodedParts[indices[21]], encodedParts[indices[22]], encodedParts[indices[23]]);
        messages[indices[8]] = decryptDes(encodedParts[indices[24]], encodedParts[indices[25]], "YThmMTdudWxsYThmMTc=");
        messages[indices[9]] = decryptDes("ACME_OBF:+mo7dPjzGByOJyM0WrJZH7Vb/OybR4XPKuUAgxYvQlm3YvPZ8Rw6Gg==", "sScBA",
                "ZDM5MzhudWxsZDM5Mzg=");
        messages[indices[10]] = decryptBlowfish("ACME_OBF:FoggPdVbP4uNDSwqm+sVrvpdJ3Iz5kqMkdzGe5RYTa4QqMD3OqiZsPHNDp6TBRCQ5IujnnwZSYJcNqNBoDno=8",
                "oivqx", "MGEwMTJudWxsMGEwMTI=");
        messages[indices[11]] = decryptDes("ACME_OBF:G74Qr12v0cG2+KoVVPwFPHX2h4TPI+N7", "EYEBz", "YzA5ZTRudWxsYzA5ZTQ=");
        messages[indices[12]] = decryptBlowfish("ACME_OBF:TmbCRRkLRJVZdgTLLTrO5D86H8I=15", "qtzYY", "M2IxOWFudWxsM2IxOWE=");
        messages[indices[13]] = decryptDes("ACME_OBF:2mN+Izsd+Xo=", "PwasT", "ZGIyNjBudWxsZGIyNjA=");
        messages[indices[14]] = decryptDes("ACME_OBF:MzAtdtYNeNI=", "rRWaL", "MDRkYzludWxsMDRkYzk=");
        messages[indices[15]] = decryptDes("ACME_OBF:gNT0CqTmCO3rbP9PkKeL9NUq+zruVSEqgLYOwGntm4M=", "BRBXS",
                "NDU5OTdudWxsNDU5OTc=");
        messages[indices[16]] = decryptBlowfish("ACME_OBF:TyCqkmVygdgJsZXyD+w9dyYv/c6cgNM/L5r5NbS8P/hVSdyVRMeJf1U1o4bYzvvthX3lEQ==15",
                "XaipK", "NTI2NDFudWxsNTI2NDE=");
        messages[indices[17]] = decryptDes("ACME_OBF:mxCJpKThkHEUI54/ElbR632Nq2DDYf86MKVYuMzpq7siwG3G5ZyhBGynB4Wgex5tHBVTaIqG1Pg=",
                "sAfJC", "ZTEyZGVudWxsZTEyZGU=");
        messages[indices[18]] = decryptDes("ACME_OBF:OmoyGidOMPgtoa43l2ihHY3ysq5HsWvDysrgo6CAbhM=", "tRSZK",
                "MzE5MmJudWxsMzE5MmI=");
        messages[indices[19]] = decryptBlowfish("ACME_OBF:TVZEyNCFCdFNZwbRJoRZqEdwn6eMeokXi+ziHWUw5knyq2txDT/4hUAbe2ZQF7akB1BpizUy1yyrWDTbnSAzxr2VlNXSFSU=19",
                "YVpRQ", "N2JhZTFudWxsN2JhZTE=");
        messages[indices[20]] = decryptBlowfish("ACME_OBF:FXCECZN+3MliWw5+symzR72EwSIkizTQ959pii06", "HCqJm", "MGUyYWZudWxsMGUyYWY=");
        messages[indices[21]] = decryptDes("ACME_OBF:CYLQRTRnahI=", "YWOQs", "NjZhMmFudWxsNjZhMmE=");
        messages[indices[22]] = decryptBlowfish("ACME_OBF:TbPwsEVdEZFggPoLa2r//BFU5hw=15", "nSsaS", "ZTI2NzNudWxsZTI2NzM=");
        messages[indices[23]] = decryptBlowfish("ACME_OBF:ToXCVguHEiNENHdujXngAb9aVk=14", "AQlsi", "ZmIyMDFudWxsZmIyMDE=");
        messages[indices[24]] = decryptDes("ACME_OBF:ZDZDGpGwzrc9Q3XoU+As5d5QdnUi407IKQxiIEmHAWQ=", "NGIex",
                "MzU0ZGRudWxsMzU0ZGQ=");
        messages[indices[25]] = decryptDes("ACME_OBF:lUdYGvrZxFMXQX8/KwOEZ0zml9TMN34V", "dDCDE", "MTE3YjdudWxsMTE3Yjc=");
        messages[indices[26]] = decryptDes("ACME_OBF:Nhl22GDZ17oHQGaiIySxGf045NHpo2T2qStnJAPEaZFYvV9wKiFvjPjynzJm8fwK", "KXCCh",
                "ZDdjYWVudWxsZDdjYWU=");
        messages[indices[27]] = decryptBlowfish("ACME_OBF:FmRHiRmsZwHcGk2M+UmKLo4MlUcVvFLlF4jcD/2vrlreJmijkNRM=8", "NLReQ",
                "M2ViNmFudWxsM2ViNmE=");
        messages[indices[28]] = decryptDes("ACME_OBF:eb0Vfej4Exw=", "ZhcPv", "NDdjZGFudWxsNDdjZGE=");
        // Only this method reads `encodedParts`, and it runs once, so the array is released here.
        encodedParts = null;
    }
}
