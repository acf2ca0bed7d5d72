package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Holds a player's main inventory contents and four armor pieces, and does one of three things
 * with them: writes them into a ConfigReader as serialized item arrays, puts them back on a
 * player, or empties the player's inventory. A static initializer fills an integer table, reads
 * encrypted text segments from the source file name, and decrypts them into decryptedStrings.
 * Those strings serve as the config keys and as the parts of the restore error message. The order
 * matters: constants must be filled before the segments or strings are read, and keySegments is
 * set to null once the strings are decrypted.
 */
class InventorySnapshot {

    /**
     * Index constants[0] and constants[1] hold the text placed before and after the player name in
     * the restore error log. Index constants[2] through constants[6] hold the config keys for
     * contents, helmet, chestplate, leggings and boots. An entry is null when its decryption
     * failed.
     */
    static String[] decryptedStrings;
    /**
     * Consecutive pairs of encrypted value and value key, used only by initStrings and then
     * cleared.
     */
    static String[] keySegments;
    /**
     * Integer table used as indices, lengths, byte values and a cipher mode. Several entries
     * depend on the lengths of strings returned by helper classes, so they are known only at run
     * time.
     */
    static int[] constants;

    /**
     * The constructor stores the array as given, so later changes to the caller's array show
     * through here.
     */
    final ItemStack[] contents;
    final ItemStack helmet;
    final ItemStack chestplate;
    final ItemStack leggings;
    final ItemStack boots;

    static {
        // decryptString and loadKeySegments index into constants, and initStrings reads
        // keySegments, so these three calls must stay in this order.
        initConstants();
        loadKeySegments();
        initStrings();
    }

    /**
     * Hashes the decimal text of k followed by valueKey with a digest named by bytes from
     * constants, and uses the whole digest as the key. It then strips a leading part and a
     * trailing number from originalValue, Base64-decodes what remains and runs it through a cipher
     * also named by bytes from constants. Any exception is printed and gives null.
     */
    public static String decryptString(String originalValue, String valueKey, long k) {
        try {
            String decodedBuffer;
            // Both algorithm names are assembled byte by byte, with the writes to the two arrays
            // interleaved; a slot that is never assigned stays zero.
            byte[] cipherNameBytes = new byte[constants[8]];
            cipherNameBytes[constants[5]] = (byte) constants[14];
            cipherNameBytes[constants[3]] = (byte) constants[15];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[16];
            digestNameBytes[constants[1]] = (byte) constants[17];
            digestNameBytes[constants[2]] = (byte) constants[18];
            cipherNameBytes[constants[6]] = (byte) constants[19];
            cipherNameBytes[constants[7]] = (byte) constants[20];
            digestNameBytes[constants[0]] = (byte) constants[21];
            String digestAlgorithm = new String(digestNameBytes, StandardCharsets.UTF_8);
            cipherNameBytes[constants[1]] = (byte) constants[22];
            cipherNameBytes[constants[0]] = (byte) constants[23];
            cipherNameBytes[constants[2]] = (byte) constants[24];
            String cipherAlgorithm = new String(cipherNameBytes, StandardCharsets.UTF_8);

            // For example, k = 12 and valueKey "ab" give the key text "12ab"; the builder capacity
            // of 8 is only an initial size.
            StringBuilder fileKeyBuilder = new StringBuilder(8);
            fileKeyBuilder.append(k).append(valueKey);

            // The full digest becomes the key here, whereas decryptByCallerName cuts it to
            // constants[8] bytes.
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance(digestAlgorithm).digest(fileKeyBuilder.toString().getBytes(StandardCharsets.UTF_8)),
                    cipherAlgorithm
            );

            Cipher keyCipher = Cipher.getInstance(cipherAlgorithm);

            keyCipher.init(constants[2], secretKey);

            String cleanedBase64 = originalValue;
            int originalLength = originalValue.length();

            // These two characters are parsed as a decimal integer for the marker comparison; if
            // they are not digits, parseInt throws and the catch below returns null.
            char[] magicChars = new char[constants[2]];
            magicChars[constants[0]] = (char) constants[25];
            magicChars[constants[1]] = (char) constants[26];
            String magicCode = new String(magicChars);

            // a marker character decides whether the skip count at the end has the wide or the narrow length
            int wideSuffix;
            if (cleanedBase64.charAt(originalLength + originalLength * constants[28])
                    == (char) (constants[29] / (Integer.parseInt(magicCode) + constants[1]) * constants[10] + constants[9]) + constants[27]) {
                wideSuffix = constants[1];
                if (((0x50 ^ 0x1d) & ~(0xe4 ^ 0xa9)) >= LineCodec.filter("", (byte) 25, 70).length()) {
                    return null;
                }
            } else {
                wideSuffix = constants[0];
            }

            // The narrow length is one less than the wide one. As a worked example, with a wide
            // length of 2 and a value ending in "13", skip would be 13.
            int wideLength = constants[2];
            int narrowLength = wideLength - constants[1];

            int suffixLength;
            if (wideSuffix != 0) {
                suffixLength = wideLength;
                if (-BlockCodec.convert("", (byte) 25, 67).length() >= 0) {
                    return null;
                }
            } else {
                suffixLength = narrowLength;
            }

            // The trailing digits give how many leading characters to drop. A non-numeric tail
            // throws NumberFormatException, which ends in null.
            String numberStr = cleanedBase64.substring(cleanedBase64.length() - suffixLength);
            int skip = Integer.parseInt(numberStr);
            // Dropping from the front leaves the trailing number in place; it is removed below
            // using trailLength.
            cleanedBase64 = cleanedBase64.substring(skip);

            int trailLength;
            if (wideSuffix != 0) {
                trailLength = wideLength;
                if (((0x6e ^ 0x43) & ~(0x2f ^ 2)) > FieldCodec.scramble("", (byte) 25, 65).length()) {
                    return null;
                }
            } else {
                trailLength = narrowLength;
            }

            // Keeps the text from index constants[1] up to the trailing number; that remainder
            // must be valid Base64.
            byte[] byteArray = cleanedBase64.substring(constants[1], cleanedBase64.length() - trailLength).getBytes(StandardCharsets.UTF_8);

            // Invalid Base64 throws IllegalArgumentException, and a wrong key or bad padding makes
            // doFinal throw; both are caught below.
            byte[] decodedBytes = Base64.getDecoder().decode(byteArray);

            byte[] decrypted = keyCipher.doFinal(decodedBytes);

            decodedBuffer = new String(decrypted, StandardCharsets.UTF_8);

            return decodedBuffer;

        } catch (Exception err) {
            // After printing the trace, control falls through to return null, and initStrings
            // stores that null without checking.
            err.printStackTrace();
        }

        return null;
    }

    /**
     * First undoes an XOR layer keyed by k, the input length and the calling frame's class name,
     * then decrypts the result with a key made from the unchanged k and valueKey. Because the
     * class name feeds the XOR key, calling this from a different class changes the output.
     */
    public static String decryptByCallerName(String originalValue, String valueKey, long k) {
        try {

            // Takes the frame at stack position constants[2]; its class name becomes part of the
            // XOR key.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();

            String baseName = caller.getClassName();

            long originalKey = k;
            // The remainder of the input length modulo constants[5] is mixed into k.
            int offset = originalValue.length() % constants[5];

            String key;
            if (baseName != null) {
                key = baseName;
                if (TextCodec.convert("", (byte) 45, 67).length() == ((4 ^ 0x6e ^ (0xd4 ^ 0xad))
                        & (46 + 120 - 151 + 116 ^ 94 + 136 - 166 + 80
                        ^ -StringDecoder.expand("", (byte) 45, 69).length()))) {
                    return null;
                }
            } else {
                key = "";
            }

            // The int sum offset + hashCode may wrap on overflow before it is widened to long and
            // XORed into k.
            k = k ^ (offset + key.hashCode());

            char[] xorChars = new char[originalValue.length()];
            // index is incremented before each write, so the first write goes to constants[28] +
            // 1. An index outside the array throws and ends in null.
            int index = constants[28];
            char[] sourceChars = originalValue.toCharArray();
            for (int position = constants[0]; position < sourceChars.length; position++) {
                index++;
                // The char cast keeps only the low 16 bits of the source character XOR index XOR
                // k.
                xorChars[index] = (char) (sourceChars[position] ^ index ^ k);
                if (CharCodec.scramble("", (byte) 45, 65).length()
                        < (ByteCodec.decodeWideB("", (byte) 45, 68).length()
                        & (KeyCodec.filter("", (byte) 45, 70).length()
                        ^ -ByteCodec.garble("", (byte) 45, 71).length()))) {
                    return null;
                }
            }

            String decodedString;

            byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[17];
            digestNameBytes[constants[2]] = (byte) constants[18];
            digestNameBytes[constants[0]] = (byte) constants[21];
            String digestAlgorithm = new String(digestNameBytes, StandardCharsets.UTF_8);

            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[30];
            cipherNameBytes[constants[0]] = (byte) constants[17];
            cipherNameBytes[constants[1]] = (byte) constants[31];
            String cipherAlgorithm = new String(cipherNameBytes, StandardCharsets.UTF_8);

            // the key is derived from the key as passed in, not from the caller-adjusted one
            StringBuilder fileKeyBuilder = new StringBuilder(8);
            fileKeyBuilder.append(originalKey).append(valueKey);

            // Arrays.copyOf cuts the digest to constants[8] bytes, padding with zeros if the
            // digest is shorter.
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestAlgorithm).digest(fileKeyBuilder.toString().getBytes(StandardCharsets.UTF_8)),
                            constants[8]
                    ),
                    cipherAlgorithm
            );

            Cipher keyCipher = Cipher.getInstance(cipherAlgorithm);

            keyCipher.init(constants[2], secretKey);

            // The XOR output is re-encoded as UTF-8 and must form valid Base64, otherwise decode
            // throws and the result is null.
            byte[] encrypted = new String(xorChars).getBytes(StandardCharsets.UTF_8);

            byte[] decryptedBytes = keyCipher.doFinal(Base64.getDecoder().decode(encrypted));
            decodedString = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decodedString;

        } catch (Exception err) {
            err.printStackTrace();
        }

        return null;
    }

    /**
     * Takes the file name of the frame at position constants[0] from a new exception. It keeps the
     * text between the first start delimiter and the last end delimiter, then splits it. A null
     * file name or a missing delimiter throws here, uncaught, which fails class initialization.
     */
    static void loadKeySegments() {

        // the encrypted segments are carried in the source file name
        StackTraceElement caller = new Exception().getStackTrace()[constants[0]];
        String callerFileName = caller.getFileName();

        int startIndex = callerFileName.indexOf(LineCodec.filter("", (byte) 51, 70));
        int endIndex = callerFileName.lastIndexOf(ByteCodec.convert("", (byte) 51, 67));
        // The cut starts constants[1] characters past the start delimiter and stops before the
        // last end delimiter.
        callerFileName = callerFileName.substring(startIndex + constants[1], endIndex);

        // String.split treats the separator as a regular expression and drops trailing empty
        // strings.
        keySegments = callerFileName.split(KeyCodec.scramble("", (byte) 51, 65));

    }

    /**
     * In these expressions + and - bind tighter than ^, and & binds tighter than ^. For example,
     * constants[6] is (9+85+80+2) ^ (43+46+58+35) = 176 ^ 182 = 6.
     */
    static void initConstants() {
        constants = new int[32];

        constants[0] = (WordCodec.decodeWideB("", (byte) 98, 68).length() ^ (0x97 ^ 0x92))
                & (0x22 ^ 0x3b ^ (0xa6 ^ 0xbb)
                ^ -TokenCodec.decodeWideB("", (byte) 98, 68).length());

        constants[1] = SymbolCodec.filter("", (byte) 98, 70).length();
        constants[2] = GlyphCodec.decodeWideB("", (byte) 98, 68).length();

        constants[3] = PhraseCodec.decodeWideB("", (byte) 98, 68).length();
        constants[4] = 0x5c ^ 0x56 ^ (0x22 ^ 0x2c);
        constants[5] = 0x5a ^ 0x5f;
        constants[6] = 9 + 85 - -80 + 2 ^ 43 + 46 - -58 + 35;
        constants[7] = 0x55 ^ 0x52;

        constants[8] = 0x3b ^ 0x60 ^ (0x25 ^ 0x76);

        constants[9] = 0x3b ^ 0x33 ^ LabelCodec.garble("", (byte) 98, 71).length();
        constants[10] = 0xbb ^ 0xa7 ^ (0x5a ^ 0x4c);
        constants[11] = 0x71 ^ 0x7a;
        constants[12] = 49 + 71 - 70 + 134 ^ 58 + 23 - 33 + 132;
        constants[13] = 0x68 ^ 4 ^ (0xca ^ 0xab);

        constants[14] = 16 + 18 - -56 + 120 ^ 71 + 58 - 36 + 94;
        constants[15] = 0x18 ^ 0x6f;
        constants[16] = 0x24 ^ 0x42;
        constants[17] = 0xfc ^ 0xb8 ^ (0x95 ^ 0x8a) & ~(0x36 ^ 0x29);
        constants[18] = 0x7d ^ 0x4a ^ SegmentCodec.scramble("", (byte) 98, 65).length();
        constants[19] = 0x5b ^ 0x15 ^ (0x4e ^ 0x73);
        constants[20] = 0x48 ^ 0x20;
        constants[21] = 0x6c ^ 0x19 ^ (0x64 ^ 0x5c);

        constants[22] = 70 + 19 - -84 + 58 ^ 1 + 8 - -42 + 88;
        constants[23] = 0x27 ^ 0x11 ^ (0x4c ^ 0x38);
        constants[24] = 0xe5 ^ 0x8a;

        constants[25] = StringDecoder.convert("", (byte) 98, 67).length() ^ (0x35 ^ 4);
        constants[26] = 0xf9 ^ 0xc0;

        constants[27] = 0x4d ^ 0x7a;
        constants[28] = -FragmentCodec.expand("", (byte) 98, 69).length();
        constants[29] = 0 + 121 - -16 + 18 ^ 55 + 50 - -42 + 20;
        constants[30] = 231 + 231 - 302 + 78 ^ 119 + 25 - 92 + 137;
        constants[31] = 43 + 5 - -13 + 155 ^ 155 + 148 - 224 + 78;
    }

    /**
     * Fills seven entries, four with decryptString and three with decryptByCallerName. Each entry
     * takes two consecutive segments as value and value key, together with a fixed long.
     */
    static void initStrings() {
        decryptedStrings = new String[constants[7]];

        decryptedStrings[constants[0]] = decryptString(
                keySegments[constants[0]],
                keySegments[constants[1]],
                584227172669024500L);

        decryptedStrings[constants[1]] = decryptString(
                keySegments[constants[2]],
                keySegments[constants[3]],
                -2007991825810713564L);

        decryptedStrings[constants[2]] = decryptByCallerName(
                keySegments[constants[4]],
                keySegments[constants[5]],
                -1558913079014408105L);

        decryptedStrings[constants[3]] = decryptString(
                keySegments[constants[6]],
                keySegments[constants[7]],
                -3682487442344838738L);

        decryptedStrings[constants[4]] = decryptString(
                keySegments[constants[8]],
                keySegments[constants[9]],
                5883554692615804746L);

        decryptedStrings[constants[5]] = decryptByCallerName(
                keySegments[constants[10]],
                keySegments[constants[11]],
                -8792811232874659188L);

        decryptedStrings[constants[6]] = decryptByCallerName(
                keySegments[constants[12]],
                keySegments[constants[13]],
                -1511363054350126063L);

        // After this, no segment can be decrypted again unless loadKeySegments runs first.
        keySegments = null;
    }

    public InventorySnapshot(ItemStack[] contents, ItemStack helmet, ItemStack chestplate, ItemStack leggings, ItemStack boots) {
        this.contents = contents;
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
    }

    /**
     * Each armor piece is wrapped in a one-element array of length constants[1], so all five
     * writes go through the same serializeItems call.
     */
    void sendItems(ConfigReader configReader) {
        configReader.put(decryptedStrings[constants[2]], OnlinePlayers.serializeItems(contents));
        ItemStack[] helmetStacks = new ItemStack[constants[1]];
        helmetStacks[constants[0]] = helmet;
        configReader.put(decryptedStrings[constants[3]], OnlinePlayers.serializeItems(helmetStacks));
        ItemStack[] chestplateStacks = new ItemStack[constants[1]];
        chestplateStacks[constants[0]] = chestplate;
        configReader.put(decryptedStrings[constants[4]], OnlinePlayers.serializeItems(chestplateStacks));
        ItemStack[] leggingsStacks = new ItemStack[constants[1]];
        leggingsStacks[constants[0]] = leggings;
        configReader.put(decryptedStrings[constants[5]], OnlinePlayers.serializeItems(leggingsStacks));
        ItemStack[] bootsStacks = new ItemStack[constants[1]];
        bootsStacks[constants[0]] = boots;
        configReader.put(decryptedStrings[constants[6]], OnlinePlayers.serializeItems(bootsStacks));
    }

    /**
     * Applies contents and armor, then pushes the update to the client. Any exception is logged
     * with the player name between two decrypted message parts, and the method returns early.
     */
    void restoreInventory(Player player) {
        try {
            PlayerInventory playerInventory = player.getInventory();
            playerInventory.setContents(contents);
            playerInventory.setHelmet(helmet);
            playerInventory.setChestplate(chestplate);
            playerInventory.setLeggings(leggings);
            playerInventory.setBoots(boots);
            player.updateInventory();
        } catch (Exception err) {
            MessageLogger2.logError(decryptedStrings[constants[0]] + player.getName() + decryptedStrings[constants[1]], err);
            return;
        }
        if (((97 + 154 - 96 + 2 ^ 139 + 70 - 120 + 82) & (0x59 ^ 0x2d ^ (0x3e ^ 0x7c)
                ^ -ChunkCodec.filter("", (byte) 49, 70).length()))
                >= ChunkCodec.garble("", (byte) 49, 71).length()) {
            return;
        }
    }

    /**
     * After clear(), the four armor slots are also set to null explicitly.
     */
    void clearInventory(Player player) {
        PlayerInventory playerInventory = player.getInventory();
        playerInventory.clear();
        playerInventory.setHelmet(null);
        playerInventory.setChestplate(null);
        playerInventory.setLeggings(null);
        playerInventory.setBoots(null);
    }
}
