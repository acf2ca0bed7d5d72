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

/**
 * AuthGate subclass that imports accounts from YAML files in a folder under the data file. Folder
 * name, YAML keys, messages and the password prefix all come from a static string table that is
 * built when the class loads.
 */
public class EncodedStringTable extends AuthGate {

    static int[] numbers;
    static String[] decodedStrings;
    static String[] encodedStrings;

    static {
        // Order matters: both later steps index into numbers, and decodeStrings reads
        // encodedStrings.
        initNumbers();
        loadEncodedStrings();
        decodeStrings();
    }

    static void initNumbers() {
        numbers = new int[36];
        numbers[0] = (0x6c ^ 0x63) & ~(0x4d ^ 0x42);
        numbers[1] = TextMargin.pad("", (byte) 89, 65).length();
        numbers[2] = TextGutter.pad("", (byte) 89, 65).length();
        numbers[3] = TextNotch.gap("", (byte) 89, 70).length();
        numbers[4] = 0x91 ^ 0x95;
        numbers[5] = 0x4d ^ 0x48;
        numbers[6] = 6 ^ 0;
        numbers[7] = 0xba ^ 0xbd;
        numbers[8] = 0x38 ^ 0x7b ^ (0x71 ^ 0x3a);
        numbers[9] = 54 + 40 - 0 + 87 ^ 107 + 62 - 132 + 151;
        numbers[10] = 11 + 64 - -67 + 25 ^ 13 + 102 - 4 + 62;
        numbers[11] = 0x28 ^ 0x23;
        numbers[12] = 0xb0 ^ 0xbc;
        numbers[13] = 0x28 ^ 0x25;
        numbers[14] = 0x4d ^ 0x43;
        numbers[15] = 0x2d ^ 0x22;
        numbers[16] = 0x63 ^ 0x6d ^ (0x33 ^ 0x2d);
        numbers[17] = 0x64 ^ 0x75;
        numbers[18] = -TextBorder.space("", (byte) 89, 68).length();
        numbers[19] = 0x33 ^ 0x77;
        numbers[20] = 0xb8 ^ 0x8d;
        numbers[21] = 0x63 ^ 0x3d ^ (0xab ^ 0xb8);
        numbers[22] = 0xf0 ^ 0xa3;
        numbers[23] = 0x44 ^ 0x21 ^ (0x78 ^ 0x58);
        numbers[24] = 0xc3 ^ 0xaa;
        numbers[25] = 0x6b ^ 0x4b ^ (0x69 ^ 0x3e);
        numbers[26] = 0xc5 ^ 0xa3;
        numbers[27] = 140 + 72 - 50 + 16 ^ 26 + 116 - 4 + 55;
        numbers[28] = 0x7c ^ 0x14;
        numbers[29] = 0x78 ^ 0x14;
        numbers[30] = 0x50 ^ 0x37 ^ (0x5f ^ 0x7a);
        numbers[31] = 0x12 ^ 0x7d;
        numbers[32] = 0x42 ^ 0x37 ^ (0xc5 ^ 0x82);
        numbers[33] = 0x11 ^ 0xa ^ (0x7c ^ 0x5e);
        numbers[34] = 0x31 ^ 0x5b ^ (2 ^ 0x5f);
        numbers[35] = 92 + 54 - 5 + 38 ^ 83 + 8 - 71 + 123;
    }

    // the encoded strings are carried in the class file's source file name
    static void loadEncodedStrings() {
        // If this frame has no file name, getFileName returns null and the substring call throws,
        // which fails class initialization.
        String className = new Exception().getStackTrace()[numbers[0]].getFileName();
        // Keeps the text between the first marker (skipping numbers[1] characters past it) and the
        // last end marker, then splits it on a separator. All three delimiters come from helper
        // calls on an empty string.
        encodedStrings = className.substring(className.indexOf(TextFiller.pad("", (byte) 103, 65)) + numbers[1],
                className.lastIndexOf(TextBorder.fill("", (byte) 103, 67)))
                .split(TextPadding.space("", (byte) 103, 68));
    }

    /**
     * The result depends on the calling class, whose name is read from the stack frame at
     * numbers[2] and hashed into the seed. Any exception is printed and turned into a null return.
     */
    public static String decryptXored(String data, String sed, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[numbers[2]];
            String callerClass = caller.getClassName();

            long seed0 = seed;

            // This remainder of the data length feeds the seed, so equal inputs of different
            // lengths unmix differently.
            int offset = data.length() % numbers[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                if (-TextGutter.fill("", (byte) 76, 67).length() >= ((0x36 ^ 0x7c ^ (0x2e ^ 0x20))
                        & (0x2a ^ 0x40 ^ (0x3c ^ 0x12) ^ -TextCell.pad("", (byte) 76, 65).length()))) {
                    return null;
                }
            } else {
                className = "";
            }
            // The int sum is widened to long before the XOR.
            long varyingSeed = seed ^ (offset + className.hashCode());

            char[] charData = data.toCharArray();
            char[] chars = new char[data.length()];
            // Because i is pre-incremented, it is both the write index and a per-character mask.
            // The char cast keeps only the low 16 bits of the mixed value.
            int i = numbers[18];
            for (char c : charData) {
                chars[++i] = (char) (c ^ i ^ varyingSeed);
            }

            Charset sc = StandardCharsets.UTF_8;
            // Both byte arrays must have every slot set before being read as UTF-8. One gives the
            // digest name and the other the cipher transformation.
            byte[] bkey = new byte[numbers[3]];
            bkey[numbers[1]] = (byte) numbers[19];
            bkey[numbers[2]] = (byte) numbers[20];
            String decoded = new String(chars);
            bkey[numbers[0]] = (byte) numbers[21];
            String algorithm = new String(bkey, sc);
            byte[] bkey2 = new byte[numbers[3]];
            bkey2[numbers[2]] = (byte) numbers[22];
            bkey2[numbers[0]] = (byte) numbers[19];
            bkey2[numbers[1]] = (byte) numbers[23];
            String transformation = new String(bkey2, sc);
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            // The long is concatenated as decimal text, so a seed of 5 and a sed of "ab" hash
            // "5ab". The digest is then cut to numbers[8] bytes to form the key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf((digest.digest((seed0 + sed).getBytes(sc))), numbers[8]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(numbers[2], key);
            // The unmixed text must be valid Base64. Otherwise decode throws and the method
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(sc))), sc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptXored, this uses the whole digest as the key and does not depend on the
     * caller. The payload is framed by a numeric offset written as trailing digits.
     */
    public static String decryptSliced(String enc, String sed, long seed) {
        try {
            byte[] bkey = new byte[numbers[8]];
            Charset sc = StandardCharsets.UTF_8;

            bkey[numbers[5]] = (byte) numbers[24];
            bkey[numbers[3]] = (byte) numbers[25];
            byte[] bkey2 = new byte[numbers[3]];
            bkey[numbers[4]] = (byte) numbers[26];

            bkey2[numbers[1]] = (byte) numbers[19];
            bkey2[numbers[2]] = (byte) numbers[20];

            bkey[numbers[6]] = (byte) numbers[27];
            bkey[numbers[7]] = (byte) numbers[28];

            new String(bkey2, sc);
            bkey2[numbers[0]] = (byte) numbers[21];
            String algorithm = new String(bkey2, sc);

            bkey[numbers[1]] = (byte) numbers[29];
            bkey[numbers[0]] = (byte) numbers[30];
            bkey[numbers[2]] = (byte) numbers[31];

            String algorithmKey = new String(bkey, sc);
            MessageDigest digest = MessageDigest.getInstance(algorithm);

            SecretKeySpec key = new SecretKeySpec((digest.digest((seed + sed).getBytes(sc))), algorithmKey);
            Cipher cipher = Cipher.getInstance(algorithmKey);
            cipher.init(numbers[2], key);

            int length = enc.length();
            char[] digits = new char[numbers[2]];
            digits[numbers[0]] = (char) numbers[32];
            digits[numbers[1]] = (char) numbers[33];

            String stringa = new String(digits);

            int offset = numbers[34];
            int flag;
            // Compares one character of enc, at an index taken from its length, with a computed
            // character. A match selects the wide trailer width.
            if (enc.charAt(length + length * numbers[18])
                    == (char) (numbers[35] / (Integer.parseInt(stringa) + numbers[1]) * numbers[10] + numbers[9]) + offset) {
                flag = numbers[1];
                if (TextBlank.fill("", (byte) 58, 67).length() == TextSpacer.space("", (byte) 58, 68).length()) {
                    return null;
                }
            } else {
                flag = numbers[0];
            }

            int wide = numbers[2];
            int narrow = wide - numbers[1];
            int tail;
            if (flag != 0) {
                tail = wide;
                if (-TextStub.indent("", (byte) 58, 71).length() > ((9 ^ 6 ^ TextSlot.fill("", (byte) 58, 67).length())
                        & (0x77 ^ 0x38 ^ (0xd8 ^ 0x9a) ^ -TextMargin.space("", (byte) 58, 68).length()))) {
                    return null;
                }
            } else {
                tail = narrow;
            }
            // For example, if tail is 2 and enc ends in "12", the offset is 12. Parsing throws,
            // and the method returns null, when the trailer is not digits.
            int startFromEnd = length - tail;

            String offsetStr = enc.substring(startFromEnd);
            offset = Integer.parseInt(offsetStr);
            // The cut must come before the trim. The trim then drops numbers[1] leading characters
            // and the tail trailing characters, which still include the offset digits.
            enc = enc.substring(offset);
            byte[] payload = enc.substring(numbers[1], enc.length() - tail).getBytes(sc);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), sc);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each output slot takes two consecutive encoded entries, the data and the sed, plus a fixed
     * seed. A failed decrypt leaves null in that slot.
     */
    static void decodeStrings() {
        decodedStrings = new String[numbers[9]];
        decodedStrings[numbers[0]] = decryptSliced(encodedStrings[numbers[0]], encodedStrings[numbers[1]], 1606272384731755966L);
        decodedStrings[numbers[1]] = decryptXored(encodedStrings[numbers[2]], encodedStrings[numbers[3]], -2721281474332601200L);
        decodedStrings[numbers[2]] = decryptXored(encodedStrings[numbers[4]], encodedStrings[numbers[5]], -4091697385111953109L);
        decodedStrings[numbers[3]] = decryptXored(encodedStrings[numbers[6]], encodedStrings[numbers[7]], -2189072020499464711L);
        decodedStrings[numbers[4]] = decryptSliced(encodedStrings[numbers[8]], encodedStrings[numbers[9]], -3657443402106262800L);
        decodedStrings[numbers[5]] = decryptSliced(encodedStrings[numbers[10]], encodedStrings[numbers[11]], -7981273694257550917L);
        decodedStrings[numbers[6]] = decryptSliced(encodedStrings[numbers[12]], encodedStrings[numbers[13]], -6017585622357798832L);
        decodedStrings[numbers[7]] = decryptSliced(encodedStrings[numbers[14]], encodedStrings[numbers[15]], 2688175976725905704L);
        decodedStrings[numbers[8]] = decryptSliced(encodedStrings[numbers[16]], encodedStrings[numbers[17]], -7636461125696601993L);
        // Dropping the source array makes a second call fail, so this runs only once, from the
        // static initializer.
        encodedStrings = null;
    }

    public EncodedStringTable(nLoginBukkit plugin) {
        super(plugin, PluginConstants.PLUGIN_NAME);
    }

    @Override
    protected void importAccounts(CommandSender4 sender) {
        // Returns silently when the folder is missing or is not a directory.
        File folder = new File(getDataFile(), decodedStrings[numbers[0]]);
        if (!folder.isDirectory()) return;

        File[] accounts = folder.listFiles();
        if (accounts == null) {
            // listFiles returns null on an I/O error. The message is sent only when a sender is
            // present.
            if (sender != null) sender.sendMessage(decodedStrings[numbers[1]]);
            return;
        }

        // Set to the number of listed files before any of them is checked, so it counts skipped
        // files too.
        userId = accounts.length;
        for (File file : accounts) {
            FileConfiguration fc = YamlConfiguration.loadConfiguration(file);

            // An account is imported only when three keys are set and a boolean key is true. Other
            // files are skipped without a message.
            if (fc.isSet(decodedStrings[numbers[2]]) && fc.isSet(decodedStrings[numbers[3]])
                    && fc.isSet(decodedStrings[numbers[4]]) && fc.getBoolean(decodedStrings[numbers[5]])) {
                String lastUsername = fc.getString(decodedStrings[numbers[6]]);
                String pwd = fc.getString(decodedStrings[numbers[7]]);
                // The stored password gets a fixed table prefix before registration.
                registerPlayer(lastUsername, decodedStrings[numbers[8]] + pwd, null);
            }
            // When these lengths differ, the method returns mid-loop and onPluginStart is never
            // reached.
            if (TextRun.gap("", (byte) 0, 70).length() != TextPadding.space("", (byte) 0, 68).length()) {
                return;
            }
        }

        // Runs only after every file has been processed.
        onPluginStart(plugin, sender);
    }
}
