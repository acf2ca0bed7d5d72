/*
 * Downloads a newer copy of a plugin file and installs it over the current one. startDownload
 * fetches bytes from a settings-provided URL on a scheduled task and writes them to a file under
 * the core folder. update later checks that file's hash against the expected hash from the
 * settings, backs up the current plugin file and transforms the download over it. Both methods
 * share the downloading flag, so update refuses to run while a download is in progress. Every
 * user-facing text comes from the static messages array, which the static initializer decrypts
 * once at class load.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one bridge and two per-instance flags; the index table and decrypted messages are static
 * and shared by every instance.
 */
public class PluginUpdater {
    /**
     * When true, update goes ahead even if settings.refresh() is false; update itself never clears
     * it.
     */
    private boolean forceUpdate;
    private final PluginBridge2<?> plugin;
    /**
     * Every message lookup goes through this table, so changing one entry redirects every use of
     * that index.
     */
    private static int[] constants;
    /**
     * Filled once by initMessages; a slot whose decryption failed holds null, and that null is
     * then appended into messages as the text "null".
     */
    private static String[] messages;
    /**
     * Set to true by the download task just before connecting and back to false in its finally
     * block; update and startDownload both check it.
     */
    private boolean downloading;
    /**
     * Only initMessages reads this, and it sets the field to null once done.
     */
    private static String[] encodedParts;

    static {
    	// The order matters: initEncodedParts and initMessages both index through constants, and
    	// initMessages reads encodedParts, so each step needs the previous one done.
    	initConstants();
    	initEncodedParts();
    	initMessages();
    }
    private static boolean isNotNull(Object value) {
        return value != null;
    }
    private static boolean isNull(Object value) {
    	return value == null;
    }
    /**
     * Returns a message string when it stops early and null once it reaches the transform step,
     * whatever that step's outcome. The checks run in order: a bridge exists, no download is
     * running, a downloaded file exists, an update is wanted, and the file's hash matches.
     */
    public String update() {
        // Without a bridge nothing can be sent, so only the return value reports this case.
        if (isNull(this.plugin))
            return messages[constants[9]];
        // A running download may have left a partial file, so update stops here instead of hashing
        // it.
        if (isNonZero(this.downloading ? 1 : 0)) {
            this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[10]]).append(this.plugin.getName()).append(messages[constants[11]])));
            return messages[constants[12]];
        }
        // The parent path is the core folder string with a message's text appended, and the file
        // is named after the plugin, in the same way startDownload builds its target.
        File file = new File(String.valueOf(new StringBuilder().append(this.plugin.getCoreFolder()).append(messages[constants[13]])), this.plugin.getName());
        // With nothing downloaded there is nothing to install.
        if (isZero(file.exists() ? 1 : 0))
            return messages[constants[14]];
        LoginManager nplugin = this.plugin.getNplugin();
        ServerSettings settings = nplugin.getSettings();
        // An update is skipped only when both forceUpdate is false and the settings do not ask for
        // a refresh.
        if (isZero(this.forceUpdate ? 1 : 0) && isZero(settings.refresh() ? 1 : 0)) {
            this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[15]]).append(this.plugin.getName()).append(messages[constants[16]])));
            return messages[constants[17]];
        }
        try {
            String s = settings.getExpectedHash();
            // A null expected hash is treated like a mismatch, so a file can only pass when a hash
            // is configured. On a mismatch the hash is computed a second time to put it in the
            // message.
            if (!isNotNull(s) || isZero(s.equals(CryptoFileUtils.computeFileHash(file)) ? 1 : 0)) {
                this.plugin.sendMessage(String.valueOf(new StringBuilder()
                        .append(messages[constants[18]]).append(this.plugin.getName())
                        .append(messages[constants[19]]).append(CryptoFileUtils.computeFileHash(file))
                        .append(messages[constants[20]]).append(s).append(messages[constants[21]])));
                return messages[constants[22]];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return messages[constants[22]];
        }
        // The current plugin file is copied before the transform overwrites it; the outcome of the
        // backup does not stop the update.
        backupPlugin();
        // Read before the transform runs, then reported in the success message together with the
        // current version, the remote version and the tamper flag.
        String shortHash = nplugin.getShortHash();
        // The transform reads the downloaded file and writes the plugin's own file; only its
        // succeeded() result picks the branch.
        if (isNonZero(CryptoFileUtils.getFileCodec().transform(file, nplugin.getFile()).succeeded() ? 1 : 0)) {
            this.plugin.sendMessage(String.valueOf(new StringBuilder()
                    .append(messages[constants[23]]).append(this.plugin.getName())
                    .append(messages[constants[24]]).append(file.getName())
                    .append(messages[constants[25]]).append(this.plugin.getVersion())
                    .append(messages[constants[26]]).append(shortHash)
                    .append(messages[constants[27]]).append(settings.getRemoteVersion())
                    .append(messages[constants[28]]).append(settings.isFileTampered())
                    .append(messages[constants[29]])));
            // The download is deleted only after a successful transform; a failed delete only
            // sends a message.
            if (isNonZero(file.exists() ? 1 : 0) && isZero(file.delete() ? 1 : 0))
                this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[30]]).append(this.plugin.getName()).append(messages[constants[31]])));
        } else {
            this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[32]]).append(this.plugin.getName()).append(messages[constants[33]])));
        }
        // Success and failure of the transform both end here, so only the message that was sent
        // tells them apart.
        return null;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Builds the key by digesting the passphrase's string form followed by the seed, using the
     * algorithm named by the first Base64 literal. The cipher is named by the second literal. It
     * decrypts the text after the first colon once a numeric suffix and a prefix are stripped from
     * it. Returns null on any exception.
     */
    public static String decryptSegmented(String stringToDecrypt, String seed, Object passphraseObject) {
        try {
            // new File("") has no parent, so this is null and the plugins folder below resolves
            // against the working directory.
            File userDir = (new File("")).getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String transformation = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(passphraseObject).append(seed)).getBytes(StandardCharsets.UTF_8)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            // Input has the form prefix:body; only the body at index 1 is used, so input without a
            // colon throws and yields null.
            String[] data = stringToDecrypt.split("\\:");
            String broken = data[constants[0]];
            File pluginsFolder = new File(userDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A body starting with T carries a two-digit offset suffix; any other body carries one
            // digit.
            boolean salt = broken.startsWith("T");
            // the trailing digits give the offset of the payload
            int begin = broken.length() - (isNonZero(salt ? 1 : 0) ? constants[2] : constants[0]);
            // Example: for body "Fabc" + P + "3" the last character gives start = 3.
            int start = Integer.parseInt(broken.substring(begin));
            double randomOld = 25.6737373474;
            // With a plugins folder, the body first loses start characters, then one more from the
            // front and the suffix from the end. In the example "Fabc" + P + "3" becomes "c" + P +
            // "3" and then P, which is Base64-decoded and decrypted.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                broken = broken.substring(start);
                begin = constants[0];
                int end = broken.length() - (isNonZero(salt ? 1 : 0) ? constants[2] : constants[0]);
                broken = broken.substring(begin, end);
                byte[] decoded = broken.getBytes(StandardCharsets.UTF_8);
                byte[] decodedBytes = Base64.getDecoder().decode(decoded);
                decoded = cipher.doFinal(decodedBytes);
                return new String(decoded, StandardCharsets.UTF_8);
            }
            // Without a plugins folder a number is appended and a different count of characters is
            // trimmed from each end, so different bytes reach the Base64 decoder than in the
            // branch above.
            broken = String.valueOf(new StringBuilder().append(broken.substring(start)).append(Integer.valueOf("   ".length() ^ constants[4])));
            begin = constants[1];
            int end = broken.length() - (isZero(salt ? 1 : 0) ? constants[4] : constants[8]);
            broken = broken.substring(begin, end);
            byte[] decoded = broken.getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytes = Base64.getDecoder().decode(decoded);
            decoded = cipher.doFinal(decodedBytes);
            return new String(decoded, StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1, 0 or 1 in the manner of Long.compare, since " ".length() is 1.
     */
    private static int compareLongs(long a, long b) {
        return (a < b) ? -" ".length() : ((a == b) ? 0 : " ".length());
    }

    // index table for messages, plus the connection timeout and buffer size
    private static void initConstants() {
        // 63 slots, indices 0 to 62. Most slots hold their own index, but slots 36 and 52 are
        // computed by bit operations and are used as the timeout and buffer size. Slots 37 to 51
        // hold index minus one and slots 53 to 62 hold index minus two, so the message indices
        // stay contiguous from 0 to 59. For example, constants[37] is 36 and constants[53] is 51.
        constants = new int[63];
        constants[0] = " ".length();
        constants[1] = 0;
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x18 ^ 0x1C;
        constants[5] = 0x1A ^ 0x1F;
        constants[6] = 0xB3 ^ 0xB5;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 0x54 ^ 0x5D;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 0x16 ^ 0x18;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 0x8F ^ 0x98;
        constants[24] = 24;
        constants[25] = 0x3D ^ 0x24;
        constants[26] = 26;
        constants[27] = 0xB8 ^ 0xA3;
        constants[28] = 0x36 ^ 0x2A;
        constants[29] = 0x19 ^ 0x4;
        constants[30] = 0x59 ^ 0x47;
        constants[31] = 31;
        constants[32] = 32;
        constants[33] = 0x3B ^ 0x1A;
        constants[34] = 0xB7 ^ 0x95;
        constants[35] = 35;
        constants[36] = -(~0x2A90 & 0x6A9F) & (~0x0000 & 0x6EEE);
        constants[37] = 36;
        constants[38] = 0x1E ^ 0x3B;
        constants[39] = 38;
        constants[40] = 39;
        constants[41] = 0xE ^ 0x26;
        constants[42] = 41;
        constants[43] = 0xAA ^ 0x80;
        constants[44] = 43;
        constants[45] = 44;
        constants[46] = 45;
        constants[47] = 0x98 ^ 0xB6;
        constants[48] = 47;
        constants[49] = 48;
        constants[50] = 49;
        constants[51] = 50;
        constants[52] = -(~0x1640 & 0x7FDE) & (~0x0002 & 0x6D9F);
        constants[53] = 0x74 ^ 0x47;
        constants[54] = 52;
        constants[55] = 53;
        constants[56] = 54;
        constants[57] = 55;
        constants[58] = 56;
        constants[59] = 57;
        constants[60] = 58;
        constants[61] = 59;
        constants[62] = 60;
    }

    public boolean getForceUpdate() {
        return this.forceUpdate;
    }

    /**
     * Fills all 60 message slots; constants[62] is 60. Each entry is decrypted from a body, a seed
     * and a passphrase, and each entry uses a fixed choice of decryptSegmented or decryptPlain.
     */
    private static void initMessages() {
        messages = new String[constants[62]];
        // The first seven entries take consecutive triples from encodedParts, and the eighth takes
        // two more parts. So the source file name must hold at least 23 parts (indices 0 to 22),
        // or this throws during class initialization.
        messages[constants[1]] = decryptSegmented(encodedParts[constants[1]], encodedParts[constants[0]], encodedParts[constants[2]]);
        messages[constants[0]] = decryptPlain(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        messages[constants[2]] = decryptPlain(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        messages[constants[3]] = decryptPlain(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        messages[constants[4]] = decryptSegmented(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        messages[constants[5]] = decryptPlain(encodedParts[constants[15]], encodedParts[constants[16]], encodedParts[constants[17]]);
        messages[constants[6]] = decryptSegmented(encodedParts[constants[18]], encodedParts[constants[19]], encodedParts[constants[20]]);
        messages[constants[7]] = decryptPlain(encodedParts[constants[21]], encodedParts[constants[22]], "YjAzMTdudWxsYjAzMTc=");
        // From here on, all three arguments are literals.
        messages[constants[8]] = decryptSegmented("PRISAREL_OBF:FHsC58vnYGjhGd8asknChNLkz6GYGtoLHfq2OWER8mRZhKj3AKJAkot7yQwGunDrCI1", "YAehi", "ZWEwNzdudWxsZWEwNzc=");
        messages[constants[9]] = decryptPlain("PRISAREL_OBF:xcBQ1mbOHXK2TWjP7YO0nA==", "Vboev", "OTgxNjZudWxsOTgxNjY=");
        messages[constants[10]] = decryptSegmented("PRISAREL_OBF:FHHFJzGK9z0zFOBDDh/DZ4fvXrw==4", "WiVyg", "ZDRkODRudWxsZDRkODQ=");
        messages[constants[11]] = decryptSegmented("PRISAREL_OBF:ToJmNsXXVswJEpl+iuC4FsQOFDvmyfUptItAj1StsAsp/l6vS2evWylMnfxxa0mTM01tJq5MtHEJ11", "cHpky", "OGE0OGJudWxsOGE0OGI=");
        messages[constants[12]] = decryptPlain("PRISAREL_OBF:s68gLhdaSf+8cTBcv3qaYQ==", "djJAr", "YzM5ZjRudWxsYzM5ZjQ=");
        messages[constants[13]] = decryptSegmented("PRISAREL_OBF:TiHHuiHiiRPsQuKxIGVxVa8=11", "maKMa", "ODIxMzdudWxsODIxMzc=");
        messages[constants[14]] = decryptSegmented("PRISAREL_OBF:TdCkwJskwiybJFNBRaJvZIcTMDIvSpj6lbNVV7lUZJylxKA14", "HloNW", "NzRhZjNudWxsNzRhZjM=");
        messages[constants[15]] = decryptPlain("PRISAREL_OBF:FAVPiSggk/kCbQIhsViibQ==", "kmRXg", "Y2JmOTZudWxsY2JmOTY=");
        messages[constants[16]] = decryptSegmented("PRISAREL_OBF:TRLVLJHmPAACmVVkoJsTgXOgBHT9l0EPOqlJG9MfoAbV9E1BXrG0Q/IXQvQe65kZWghAZS92xJMWwdBqKmX8MBYJCS0q3kG433xiYcd7Yg==19", "fAuzL", "ZWYzNjZudWxsZWYzNjY=");
        messages[constants[17]] = decryptSegmented("PRISAREL_OBF:FqiZsddPmEvTBIvCm+fOnIR5AreYCMAw==9", "AgiJA", "OWE5ZDJudWxsOWE5ZDI=");
        messages[constants[18]] = decryptSegmented("PRISAREL_OBF:FTwLhwTusqrLYrs8OxuUP+cjUQ==3", "frSDv", "YWE0ODJudWxsYWE0ODI=");
        messages[constants[19]] = decryptPlain("PRISAREL_OBF:6l3equBbZFGFhtCGxs2nRAQiYDa1tOih0B14q40xkFi27OD9xIzlI35FmkcLdldy7MU/92erE6u5m9DIBkpYEg==", "gPldh", "NTZlZTludWxsNTZlZTk=");
        messages[constants[20]] = decryptSegmented("PRISAREL_OBF:FJwyHJqmb+3mvNH1/o1g=8", "tumbY", "MWVhZWZudWxsMWVhZWY=");
        messages[constants[21]] = decryptSegmented("PRISAREL_OBF:TPPEAodNRuqAuoRiwZokstvXE6pngk4=19", "XTqlB", "ZjE3YmRudWxsZjE3YmQ=");
        messages[constants[22]] = decryptPlain("PRISAREL_OBF:TCeZ/Ihtxu8pbN8mZkMkylrV7+YC8C2R", "adAmE", "MjY0NjludWxsMjY0Njk=");
        messages[constants[23]] = decryptPlain("PRISAREL_OBF:g4SeoMNCNyj15cATweSEHA==", "GiwTO", "MTI1MGRudWxsMTI1MGQ=");
        messages[constants[24]] = decryptPlain("PRISAREL_OBF:y5pNt8Oe1zo=", "EmgLP", "MDA0NzZudWxsMDA0NzY=");
        messages[constants[25]] = decryptSegmented("PRISAREL_OBF:FVXZ6UyF0XHf5cXXNYM4hHtSZlwwnn1EXbBV3zaaOvtY8KZv9cZyo4P04toiTbQSeBgZ3", "gJEYx", "ZWM4NjZudWxsZWM4NjY=");
        messages[constants[26]] = decryptSegmented("PRISAREL_OBF:Fkoqoc0U2JEQY=1", "dNoNd", "MmFiZWNudWxsMmFiZWM=");
        messages[constants[27]] = decryptSegmented("PRISAREL_OBF:TkNJNooiCZiPCAHAsoHbxev5g94AwCk=19", "hOhoB", "ZGM5YmFudWxsZGM5YmE=");
        messages[constants[28]] = decryptSegmented("PRISAREL_OBF:TCysdVkEyJXqyQ0uyeK8Oqc=11", "eFLCH", "MzYyMWVudWxsMzYyMWU=");
        messages[constants[29]] = decryptSegmented("PRISAREL_OBF:FuFsHYSdkyhXxqaY=4", "Ynypb", "ZjdmODBudWxsZjdmODA=");
        messages[constants[30]] = decryptPlain("PRISAREL_OBF:jxzb8b8LijRwfr8A02Eqdg==", "NfFaP", "MGYwNzRudWxsMGYwNzQ=");
        messages[constants[31]] = decryptSegmented("PRISAREL_OBF:FCZGb9Zi2w38Huk5u6C3G1UXxxLgarZUjUKPp2JH8CR8pHP273NimnHbNVdpjpkG/bHt+367mp/WphRCeiIOoe13fEF1PuvXW1OWu9uBImpiJVaUQvOlVPUFQ==2", "IhivM", "MzRmNzFudWxsMzRmNzE=");
        messages[constants[32]] = decryptSegmented("PRISAREL_OBF:TCPCTPTuuukwykOMtFuGwXHBCTfi7ug8NggQ==13", "DZZII", "OTc3ZDZudWxsOTc3ZDY=");
        messages[constants[33]] = decryptPlain("PRISAREL_OBF:CkWmfQSrewC1Q0zL5v1xNOLLmqKQVRUKb+odLRSaKSAof5tjMeQQJm9J5K/Ug3Tq0m69P8FZW9bx4PK1Q5xVtYkTvTufE3KxB+0C/Et31Kk=", "zIqwT", "NjAzN2JudWxsNjAzN2I=");
        messages[constants[34]] = decryptSegmented("PRISAREL_OBF:TkZwkPPyXZFRqdZqSCTyEULgI1jbpZ7RQVswEw==15", "oWIQZ", "MDg3YjNudWxsMDg3YjM=");
        messages[constants[35]] = decryptPlain("PRISAREL_OBF:DjsPmeJysx6hN29BZBk+CzJ4ZznwVhObgmHZWlDPTeeyXVAwOUonVmT5fVrhSJXTwJqzqHXuUUHz8H9ZracPYse5YOZHbC7J5R/tL2GK7/I=", "SuSgD", "NmQ1YWJudWxsNmQ1YWI=");
        // Slot 36 of the table is skipped, but constants[37] holds 36, so message index 36 is
        // still filled.
        messages[constants[37]] = decryptSegmented("PRISAREL_OBF:TywbCkwwJsZJsAuXmAFufHlhLTFXrqfDPy3khQjQSZKV/w4uWlYZ2eiUNqM1TMHR0YSgSgSXJ1K0vjUAnQmVCu5EM3T0KNccgZsHawb2cg==19", "ugsXL", "YTQyMTVudWxsYTQyMTU=");
        messages[constants[38]] = decryptPlain("PRISAREL_OBF:aYylwPDpVfY=", "cBfem", "MjkxMTNudWxsMjkxMTM=");
        messages[constants[39]] = decryptPlain("PRISAREL_OBF:Kanunwk9EmXUDCSzKSHX5g==", "XDKqe", "YTA2N2VudWxsYTA2N2U=");
        messages[constants[40]] = decryptSegmented("PRISAREL_OBF:FkvD6Rf0hsrqQUwRahnldjuc+B0DfXQm4zceln/RjJV7pbivjkLkgwS8V87YXA7gxvlPLUJBbBv9M/88RxMpIHvw==1", "QENkQ", "MzBhNWFudWxsMzBhNWE=");
        messages[constants[41]] = decryptSegmented("PRISAREL_OBF:TZiiHdgoZduLar0U5VHdiF8=11", "OLZwh", "Yjg3MjNudWxsYjg3MjM=");
        messages[constants[42]] = decryptPlain("PRISAREL_OBF:is3qRZ9/ZxNcPxlwduekpQ==", "qWtTp", "MjNhZmFudWxsMjNhZmE=");
        messages[constants[43]] = decryptSegmented("PRISAREL_OBF:TbJRwugHyRdRymrPTrjkFBPqpwM4zfP1bIy04sf8TkaZu/Ol0FAjKLM=11", "wZvwq", "ZTE2NTBudWxsZTE2NTA=");
        messages[constants[44]] = decryptPlain("PRISAREL_OBF:MyqksyHEJJI=", "JBRps", "NDViYzFudWxsNDViYzE=");
        messages[constants[45]] = decryptPlain("PRISAREL_OBF:cusnDke1jCM=", "QYrUs", "MmU5OTBudWxsMmU5OTA=");
        messages[constants[46]] = decryptSegmented("PRISAREL_OBF:TLRXANqVNEboqTboimquQwtMvM=14", "FtQme", "ZDU4ZThudWxsZDU4ZTg=");
        messages[constants[47]] = decryptPlain("PRISAREL_OBF:KuZzIRk2pBc=", "kvQHA", "ZjgzMThudWxsZjgzMTg=");
        messages[constants[48]] = decryptSegmented("PRISAREL_OBF:FPskHsTYYYlOp4vJ37GV22T0ol8IQ==6", "RPNDB", "ODhlYWVudWxsODhlYWU=");
        messages[constants[49]] = decryptPlain("PRISAREL_OBF:ZVbDeaA5KaxbIEe5/pa65eTUHbcSADgI", "jPbYn", "ODc1NzBudWxsODc1NzA=");
        messages[constants[50]] = decryptPlain("PRISAREL_OBF:QNV+585qRXKxRenJvObnug==", "SVhCx", "ZTRkMGJudWxsZTRkMGI=");
        messages[constants[51]] = decryptSegmented("PRISAREL_OBF:TLFEwEFygVbHIthW2Ds0Hx9NeGw0nMGAOosyWLq2iDrK2dH/zxjf6DyCPiksnkHcjPjvDJnkQYayD8kfK9RBEMZdfSPxKR9qEvwyglPsPfyBkrut9840R0vZcRKi2tgD5g==11", "kNrQb", "NjFmZGVudWxsNjFmZGU=");
        messages[constants[53]] = decryptSegmented("PRISAREL_OBF:TRPHAPqqAZPFPm5zDMhGBR8qpPGWRIqbeMSA==13", "ryfWU", "ZWQ2OTdudWxsZWQ2OTc=");
        messages[constants[54]] = decryptPlain("PRISAREL_OBF:N3Ka62mUWLQi3NMe5suWHBurXrkQ4i4gi1aK7GqErnlJD6kDr0BfCQ95ThIKLD5JNB11Vjj0LvmgujlMxw1bioI982Es3fYAuvalA3Rs25mWkGqp3JjGo/vSbVlObdnhSDbfT+jlfKC/ycwSvMPpfg==", "bVzNI", "NDU4MDludWxsNDU4MDk=");
        messages[constants[55]] = decryptSegmented("PRISAREL_OBF:FVydEmyNCC98FUMt1WX0ZuvB96BGXOCg==9", "Mymul", "Y2M1NGVudWxsY2M1NGU=");
        messages[constants[56]] = decryptSegmented("PRISAREL_OBF:FogTueE8t3ZvQ9fgH59CN0AEPitc1VLwIjfkbHyZbmNuxRA0=4", "wZpIx", "YjRhOTludWxsYjRhOTk=");
        messages[constants[57]] = decryptPlain("PRISAREL_OBF:A22vzGitoLc=", "ENniZ", "Y2U4NTFudWxsY2U4NTE=");
        messages[constants[58]] = decryptPlain("PRISAREL_OBF:VLyt6lAQTaI=", "ZBuXx", "OGQ3ZTJudWxsOGQ3ZTI=");
        messages[constants[59]] = decryptPlain("PRISAREL_OBF:wQl9SpixLgcWVvG2WhFyVg==", "iGgpT", "OTM0MjBudWxsOTM0MjA=");
        messages[constants[60]] = decryptPlain("PRISAREL_OBF:4W9ol/p4Y9UKLkIStLP2sFUqRg6rkKfJrNxChVZHLQU=", "uzFaz", "YWJiMTNudWxsYWJiMTM=");
        messages[constants[61]] = decryptSegmented("PRISAREL_OBF:Fbw0dxRu1Cfm3oZa/xY4L9/w==1", "UTvjh", "NzdkODNudWxsNzdkODM=");
        // Dropped after use; initMessages is its only reader.
        encodedParts = null;
    }

    /**
     * Like decryptSegmented, but the key is the first constants[8] (8) bytes of the digest and the
     * whole body after the first colon is Base64-decoded with no trimming. It uses a different
     * cipher, named by its own Base64 literal.
     */
    public static String decryptPlain(String stringToDecrypt, String seed, Object passphraseObject) {
        try {
            File userDir = (new File("")).getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String transformation = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Arrays.copyOf truncates the digest to 8 bytes before it becomes the key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(passphraseObject).append(seed)).getBytes(StandardCharsets.UTF_8)), constants[8]), transformation);
            File pluginsFolder = new File(userDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], key);
            // The decrypt step runs only when a plugins folder exists in the working directory.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                byte[] decoded = stringToDecrypt.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8);
                byte[] decodedBytes = Base64.getDecoder().decode(decoded);
                decoded = cipher.doFinal(decodedBytes);
                return new String(decoded, StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Without that folder the method returns null without throwing, which leaves the slot null
        // just like a failure.
        return null;
    }

    /**
     * Copies the plugin's current file into a backup file named from the plugin name, two message
     * fragments and the running version. For name "Foo" and version "1.0" the file name is "Foo" +
     * messages[2] + "1.0" + messages[3]. It does nothing when the plugin file is missing and,
     * unlike update, does not check for a null bridge.
     */
    public void backupPlugin() {
        if (isZero(this.plugin.getNplugin().getFile().exists() ? 1 : 0))
            return;
        (new File(this.plugin.getCoreFolder(), messages[constants[1]])).mkdir();
        // The directory created above is named by messages[0], while this parent path is the core
        // folder string with messages[1] appended; the mkdir result is not checked.
        File output = new File(String.valueOf(new StringBuilder().append(this.plugin.getCoreFolder()).append(messages[constants[0]])), String.valueOf(new StringBuilder().append(this.plugin.getName()).append(messages[constants[2]]).append(this.plugin.getNplugin().getPlugin().getVersion()).append(messages[constants[3]])));
        PluginBridge2<?> plugin = this.plugin;
        StringBuilder sb = new StringBuilder().append(messages[constants[4]]).append(this.plugin.getName()).append(messages[constants[5]]);
        // On success the message includes the backup path; on failure it uses messages[8] instead.
        String str = (!isNonZero(CryptoFileUtils.getFileCodec().transform(this.plugin.getNplugin().getFile(), output).succeeded() ? 1 : 0)) ? messages[constants[8]] : String.valueOf(new StringBuilder().append(messages[constants[6]]).append(output.toString()).append(messages[constants[7]]));
        plugin.sendMessage(String.valueOf(sb.append(str)));
    }

    private static boolean isZero(int value) {
        return (value == 0);
    }

    /**
     * Used with compareLongs, so true means "less than or equal".
     */
    private static boolean isNotPositive(int value) {
        return (value <= 0);
    }
    private static boolean isNonZero(int value) {
        return (value != 0);
    }
    /**
     * Returns null when there is no bridge or a download is already running. Otherwise it returns
     * a future at once and does the work in a task scheduled with a true first argument. The
     * future fails with an exception on bad settings, too small a body or any I/O error, and
     * completes empty once the file is written.
     */
    public CallbackFuture<?> startDownload() {
        if (isNull(this.plugin) || isNonZero(this.downloading ? 1 : 0))
            return null;
        CallbackFuture<?> callbackFuture = new CallbackFuture<>();
        this.plugin.runTask((constants[0] != 0), () -> {
            // Checked again when the task runs, since another task may have set the flag after
            // this call's own check.
            if (isNonZero(this.downloading ? 1 : 0)) {
                callbackFuture.completeExceptionally(new IllegalStateException());
                return;
            }
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                try {
                    LoginManager nplugin = this.plugin.getNplugin();
                    // Fails the future without touching the downloading flag when the manager or
                    // its settings are absent.
                    if (!isNotNull(nplugin) || isNull(nplugin.getSettings())) {
                        callbackFuture.completeExceptionally(new IllegalStateException());
                        return;
                    }
                    String downloadUrl = nplugin.getSettings().getDownloadUrl();
                    if (isNull(downloadUrl)) {
                        callbackFuture.completeExceptionally(new IllegalStateException());
                        return;
                    }
                    CountdownTime downloadTime = new CountdownTime();
                    // Set only after validation. The finally block resets it on every exit,
                    // including the early returns above.
                    this.downloading = (constants[0] != 0);
                    conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
                    conn.setRequestProperty(messages[constants[34]], messages[constants[35]]);
                    // The same value is used for the read and connect timeouts, both in
                    // milliseconds.
                    conn.setReadTimeout(constants[36]);
                    conn.setConnectTimeout(constants[36]);
                    // This opens the connection implicitly and returns -1 when the server sends no
                    // length.
                    long contentLength = conn.getContentLengthLong();
                    // Rejects known lengths up to 2048 bytes (0x800). For 512, compare(512, -1) is
                    // 1 and compare(512, 2048) is -1, so it is rejected; -1 and 4096 both pass.
                    if (isNonZero(compareLongs(contentLength, -1L)) && isNotPositive(compareLongs(contentLength, 0x800L))) {
                        callbackFuture.completeExceptionally(new Exception(String.valueOf(new StringBuilder().append(messages[constants[37]]).append(contentLength).append(messages[constants[38]]))));
                        this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[39]]).append(this.plugin.getName()).append(messages[constants[40]]).append(contentLength).append(messages[constants[41]])));
                        return;
                    }
                    // Known sizes are shown in whole KiB by integer division, so 5000 bytes shows
                    // as 4; an unknown length uses messages[45].
                    this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[42]]).append(this.plugin.getName()).append(messages[constants[43]]).append((!isNonZero(compareLongs(contentLength, -1L))) ? messages[constants[45]] : String.valueOf(new StringBuilder().append((contentLength / 1024L)).append(messages[constants[44]]))).append(messages[constants[46]])));
                    File file = new File(String.valueOf(new StringBuilder().append(this.plugin.getCoreFolder()).append(messages[constants[47]])), this.plugin.getName());
                    // A leftover download is deleted first. A failed delete is only reported, and
                    // FileOutputStream then truncates the file anyway.
                    if (isNonZero(file.exists() ? 1 : 0)) {
                        this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[48]]).append(this.plugin.getName()).append(messages[constants[49]])));
                        if (isZero(file.delete() ? 1 : 0))
                            this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[50]]).append(this.plugin.getName()).append(messages[constants[51]])));
                    }
                    bis = new BufferedInputStream(conn.getInputStream());
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos, constants[52]);
                    byte[] buffer = new byte[constants[52]];
                    int read;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bytes actually read.
                    while (isNonNegative(read = bis.read(buffer, constants[1], constants[52])))
                        bos.write(buffer, constants[1], read);
                    bos.flush();
                    // Measured after the flush, so the time includes writing the buffered tail.
                    long elapsed = downloadTime.elapsedMillis();
                    // Bytes still in bos are flushed to the file above, before completeEmpty runs.
                    this.plugin.runTaskLater((constants[1] != 0), () -> {
                        // This report runs two seconds later on a task with a false first
                        // argument. If hashing the file fails, the report omits the hash but still
                        // gives the elapsed time.
                        try {
                            this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[55]]).append(this.plugin.getName()).append(messages[constants[56]]).append(elapsed).append(messages[constants[57]]).append(CryptoFileUtils.computeFileHash(file)).append(messages[constants[58]])));
                        } catch (Exception exception) {
                            this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[59]]).append(this.plugin.getName()).append(messages[constants[60]]).append(elapsed).append(messages[constants[61]])));
                        }
                    }, 2L, TimeUnit.SECONDS);
                    // The future completes before the finally block closes the streams and clears
                    // downloading, so a caller that reacts at once may still see downloading as
                    // true.
                    callbackFuture.completeEmpty();
                } catch (Exception e) {
                    // Any failure, including a malformed URL, an HTTP error or a write error,
                    // fails the future and sends a message naming the plugin twice.
                    callbackFuture.completeExceptionally(e);
                    this.plugin.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[53]]).append(this.plugin.getName()).append(messages[constants[54]]).append(this.plugin.getName())));
                    return;
                }
            } finally {
                this.downloading = (constants[1] != 0);
                try {
                    // Closing bos also closes fos beneath it. The later fos.close() then has no
                    // effect, as Closeable allows for streams that are already closed.
                    if (isNotNull(bos))
                        bos.close();
                    if (isNotNull(bis))
                        bis.close();
                    if (isNotNull(fos))
                        fos.close();
                    if (isNotNull(conn))
                        conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Returned before the task has run, so the caller learns the outcome only through the
        // future.
        return callbackFuture;
    }

    private static boolean isNonNegative(int value) {
        return (value >= 0);
    }

    /**
     * The bridge may be null; update and startDownload check for that, but backupPlugin does not.
     */
    public PluginUpdater(PluginBridge2<?> plugin) {
        this.plugin = plugin;
    }

    // the encoded parts are read from the source file name, between the marker characters
    private static void initEncodedParts() {
        // Frame 0 is this method's own frame, so this is the source file name recorded for the
        // class.
        String jarName = (new Exception()).getStackTrace()[constants[1]].getFileName();
        // Takes the text after the first ä up to the last ü and splits it on ö. For
        // "Xäaöböcü.java" the parts are "a", "b" and "c". A name missing either marker throws
        // during class initialization.
        String encodedArrayStr = jarName.substring(jarName.indexOf("ä") + constants[0], jarName.lastIndexOf("ü"));
        encodedParts = encodedArrayStr.split("ö");
    }
}
