/*
 * Imports player accounts from a folder of per-player YAML files into the login plugin, and
 * decodes the text constants it needs when the class loads. Those constants serve as the folder
 * name, the YAML keys, a message and a value prefix. The static block must run initNumbers, then
 * initEncodedParts, then initStrings: the parts are cut using the number table, and each decoded
 * string is looked up through it. handleLogin then walks the folder, turns each usable file into a
 * registerPlayer call and finishes with complete. Both decoders print the stack trace and return
 * null on any failure, so a bad part leaves a null entry in strings.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class EncryptedFileLoader extends AuthGate {
    /**
     * Array indexes and byte values throughout the class are read from this table, which
     * initNumbers fills.
     */
    static int[] numbers;
    /**
     * Decoded text constants, one per entry, filled by initStrings and read by handleLogin.
     */
    static String[] strings;
    /**
     * Encoded text and key pieces, held only during class initialization and set to null by
     * initStrings.
     */
    static String[] encodedParts;

    static {
        initNumbers();
        initEncodedParts();
        initStrings();
    }

    /**
     * Reads the import folder under the plugin's data folder. A missing folder returns silently.
     * If listFiles returns null, the sender is told (when there is one) and the method stops
     * before complete is called.
     */
    @Override
    protected void handleLogin(CommandSender3 commandSender3) {
        File file = new File(this.getDataFile(), strings[numbers[0]]);
        if (!file.isDirectory()) {
            return;
        }
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            if (commandSender3 != null) {
                commandSender3.sendMessage(strings[numbers[1]]);
            }
            return;
        }
        // userId is set to the number of files listed, and this count includes files skipped
        // below.
        this.userId = fileArray.length;
        for (File file2 : fileArray) {
            FileConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file2);
            // Files lacking either checked key are skipped, and so are files whose value read next
            // is null or empty.
            if (!yamlConfiguration.isSet(strings[numbers[2]]) || !yamlConfiguration.isSet(strings[numbers[3]])) continue;
            String string = yamlConfiguration.getString(strings[numbers[4]]);
            if (string == null || string.isEmpty()) continue;
            // The stored value is a fixed decoded prefix followed by PasswordFormat.convert of the
            // file's value; for example, prefix P and converted value X give PX.
            string = new StringBuilder().insert(0, strings[numbers[6]]).append(PasswordFormat.convert(string)).toString();
            // The player name comes from another key of the same file, and the third argument is
            // passed as null.
            this.registerPlayer(yamlConfiguration.getString(strings[numbers[5]]), string, null);
        }
        // complete runs once after every file has been handled, receiving the plugin and the
        // possibly null sender.
        this.complete(this.plugin, commandSender3);
    }

    public EncryptedFileLoader(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.FILE_BASED);
    }

    /**
     * Decodes one constant in two stages. First comes an XOR pass keyed by the calling class and
     * the seed. Then the result is Base64-decoded and run through a block cipher whose key is a
     * digest of the seed and string2.
     */
    public static String decryptXor(String string, String string2, long l) {
        try {
            // The stack frame at index numbers[2] supplies a class name whose hash code changes
            // the XOR key, so the output depends on which class calls this method. A null name
            // counts as the empty string.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[numbers[2]];
            stackTraceElement.getLineNumber();
            String string3 = stackTraceElement.getClassName();
            // l2 keeps the seed unchanged for the key digest, because l itself is altered just
            // below.
            long l2 = l;
            String owner;
            if (string3 != null) {
                owner = string3;
                if (Empty14.build("", (byte)22, 71).length() <= -Empty12.assemble("", (byte)22, 65).length()) {
                    return null;
                }
            } else {
                owner = "";
            }
            // For example, a 12-character input with numbers[5] = 5 adds 12 % 5 = 2, plus the
            // class name's hash, before the XOR into l.
            l ^= (long)(string.length() % numbers[5] + owner.hashCode());
            char[] cArray = new char[string.length()];
            // The index is pre-incremented, so the first character lands at numbers[28] + 1. Each
            // character is XOR-ed with its position and with l, keeping only the low 16 bits.
            int n = numbers[28];
            for (char c : string.toCharArray()) {
                cArray[++n] = (char)(c ^ n ^ l);
                if (((0x93 ^ 0x8d ^ (0xf2 ^ 0xb6)) & (0x7c ^ 0x3c ^ (0x98 ^ 0x82)
                        ^ -Empty18.build("", (byte)22, 71).length()))
                        >= Empty11.derive("", (byte)22, 68).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] byArray = new byte[numbers[3]];
            byArray[numbers[1]] = (byte)numbers[17];
            byArray[numbers[2]] = (byte)numbers[18];
            new String(byArray, charset);
            String string5 = new String(cArray);
            byArray[numbers[0]] = (byte)numbers[21];
            String string6 = new String(byArray, charset);
            byte[] byArray2 = new byte[numbers[3]];
            byArray2[numbers[2]] = (byte)numbers[30];
            byArray2[numbers[0]] = (byte)numbers[17];
            byArray2[numbers[1]] = (byte)numbers[31];
            String string7 = new String(byArray2, charset);
            // The key is the digest of the seed's decimal text followed by string2, cut to its
            // first numbers[8] bytes. The XOR output is then Base64-decoded, decrypted and read as
            // UTF-8.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(string6).digest(new StringBuilder().insert(0, l2).append(string2).toString().getBytes(charset)), numbers[8]), string7);
            Cipher cipher = Cipher.getInstance(string7);
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string5.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 32 entries from constant bit arithmetic and from the lengths of strings returned
     * by helper calls. numbers[28] is a negated length, so it is zero or below.
     */
    static void initNumbers() {
        numbers = new int[32];
        numbers[0] = (0x96 ^ 0xa9 ^ (0x22 ^ 0x31))
                & (0xdf ^ 0x9f ^ (0x6d ^ 1) ^ -Empty19.build("", (byte)63, 71).length());
        numbers[1] = Empty20.compose("", (byte)63, 67).length();
        numbers[2] = Empty21.build("", (byte)63, 71).length();
        numbers[3] = Empty14.compose("", (byte)63, 67).length();
        numbers[4] = 0x18 ^ 0x1c;
        numbers[5] = 0x31 ^ 0x34;
        numbers[6] = 0x70 ^ 0x5e ^ (0x49 ^ 0x61);
        numbers[7] = 0x3c ^ 0x3b;
        numbers[8] = 0x5f ^ 0x15 ^ (0xf3 ^ 0xb1);
        numbers[9] = 0x7e ^ 0x55 ^ (0x1e ^ 0x3c);
        numbers[10] = 0x51 ^ 0x59
                ^ Empty22.assemble("", (byte)63, 65).length();
        numbers[11] = 0x33 ^ 0x38;
        numbers[12] = 0 ^ 0x1a ^ (0x20 ^ 0x36);
        numbers[13] = 0x6e ^ 0x63;
        numbers[14] = 0x77 ^ 0x1e;
        numbers[15] = 0xc0 ^ 0x8f ^ (0x10 ^ 0x28);
        numbers[16] = 0xac ^ 0xb4 ^ (0x64 ^ 0x1a);
        numbers[17] = 38 + 220 - 116 + 85 ^ 118 + 154 - 265 + 160;
        numbers[18] = 0x80 ^ 0xb5;
        numbers[19] = 9 ^ 0x7a;
        numbers[20] = 56 + 170 - 164 + 137 ^ 60 + 28 - -58 + 29;
        numbers[21] = 0xdf ^ 0x92 ^ (0xb3 ^ 0x99) & ~(0x99 ^ 0xb3);
        numbers[22] = 0x23 ^ 0x10 ^ (0xc4 ^ 0x9b);
        numbers[23] = 175 + 58 - 153 + 169 ^ 175 + 64 - 122 + 70;
        numbers[24] = 0x25 ^ 0x10 ^ (0x25 ^ 0x7f);
        numbers[25] = 0xa ^ 0x38;
        numbers[26] = 0x89 ^ 0xb0;
        numbers[27] = 0xa0 ^ 0x97;
        numbers[28] = -Empty22.compose("", (byte)63, 67).length();
        numbers[29] = 0xf6 ^ 0x9b ^ (0x20 ^ 0x71);
        numbers[30] = 0xd4 ^ 0xbb ^ (0x4f ^ 0x73);
        numbers[31] = 70 + 5 - -18 + 36 ^ 171 + 126 - 252 + 151;
    }

    // the encoded strings are packed into this class's source file name
    static void initEncodedParts() {
        // The stack frame at numbers[0] of a fresh exception gives the source file name. The parts
        // run from numbers[1] characters past the first marker up to the last occurrence of the
        // end marker, and are then split on a separator.
        String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf(Empty15.build("", (byte)71, 71)) + numbers[1],
                fileName.lastIndexOf(Empty16.expand("", (byte)71, 69)))
                .split(Empty17.format("", (byte)71, 70));
    }

    static void initStrings() {
        // Each entry is decoded from a consecutive pair of parts, text first and then key, with a
        // fixed seed per entry. Entries differ in which of the two decoders they use.
        strings = new String[numbers[7]];
        strings[numbers[0]] = decryptXor(encodedParts[numbers[0]], encodedParts[numbers[1]], -4808982337081023343L);
        strings[numbers[1]] = decryptXor(encodedParts[numbers[2]], encodedParts[numbers[3]], 1330780107521770406L);
        strings[numbers[2]] = decryptAes(encodedParts[numbers[4]], encodedParts[numbers[5]], 1345303653978391132L);
        strings[numbers[3]] = decryptXor(encodedParts[numbers[6]], encodedParts[numbers[7]], 2100241207633356449L);
        strings[numbers[4]] = decryptXor(encodedParts[numbers[8]], encodedParts[numbers[9]], -6611517920235351531L);
        strings[numbers[5]] = decryptAes(encodedParts[numbers[10]], encodedParts[numbers[11]], 8768924675391493818L);
        strings[numbers[6]] = decryptXor(encodedParts[numbers[12]], encodedParts[numbers[13]], 1443290626529046953L);
        // Clearing the parts leaves only the decoded strings reachable once initialization ends.
        encodedParts = null;
    }

    /**
     * Decodes a constant whose Base64 payload sits inside a longer string, where a trailing run of
     * digits gives the position where the payload begins. The cipher key is the full digest of the
     * seed and string2, unlike decryptXor, which truncates it.
     */
    public static String decryptAes(String string, String string2, long l) {
        try {
            byte[] byArray = new byte[numbers[8]];
            Charset charset = StandardCharsets.UTF_8;
            byArray[numbers[5]] = (byte)numbers[14];
            byArray[numbers[3]] = (byte)numbers[15];
            byte[] byArray2 = new byte[numbers[3]];
            byArray[numbers[4]] = (byte)numbers[16];
            byArray2[numbers[1]] = (byte)numbers[17];
            byArray2[numbers[2]] = (byte)numbers[18];
            byArray[numbers[6]] = (byte)numbers[19];
            byArray[numbers[7]] = (byte)numbers[20];
            new String(byArray2, charset);
            byArray2[numbers[0]] = (byte)numbers[21];
            String string5 = new String(byArray2, charset);
            byArray[numbers[1]] = (byte)numbers[22];
            byArray[numbers[0]] = (byte)numbers[23];
            byArray[numbers[2]] = (byte)numbers[24];
            String string6 = new String(byArray, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(string5).digest(new StringBuilder().insert(0, l).append(string2).toString().getBytes(charset)), string6);
            Cipher cipher = Cipher.getInstance(string6);
            cipher.init(numbers[2], secretKeySpec);
            String string7 = string;
            int n = string7.length();
            char[] cArray = new char[numbers[2]];
            cArray[numbers[0]] = (char)numbers[25];
            cArray[numbers[1]] = (char)numbers[26];
            String string8 = new String(cArray);
            int n2 = numbers[27];
            int n3;
            // One character of the input, compared with a value computed from the table, decides
            // whether the digit suffix is numbers[2] or numbers[2] - 1 characters long.
            if (string7.charAt(n + n * numbers[28]) == (char)(numbers[29] / (Integer.parseInt(string8) + numbers[1]) * numbers[10] + numbers[9]) + n2) {
                n3 = numbers[1];
                if (-Empty11.build("", (byte)124, 71).length() >= 0) {
                    return null;
                }
            } else {
                n3 = numbers[0];
            }
            int n4 = numbers[2];
            int n5 = n4 - numbers[1];
            int n6;
            if (n3 != 0) {
                n6 = n4;
                if (Empty12.compose("", (byte)124, 67).length()
                        <= Empty13.format("", (byte)124, 70).length()) {
                    return null;
                }
            } else {
                n6 = n5;
            }
            // the trailing digits give the offset of the payload
            int offset = Integer.parseInt(string7.substring(string7.length() - n6));
            // After the cut at the offset, the first numbers[1] characters are dropped, and so is
            // a suffix as long as the digit suffix. What remains is Base64-decoded and decrypted.
            string7 = string7.substring(offset);
            int n7;
            if (n3 != 0) {
                n7 = n4;
                if (((0x93 ^ 0xae) & ~(1 ^ 0x3c))
                        >= Empty14.format("", (byte)124, 70).length()) {
                    return null;
                }
            } else {
                n7 = n5;
            }
            byte[] byArray3 = string7.substring(numbers[1], string7.length() - n7).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(byArray3)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
