/*
 * Keeps one player's key/value pairs in memory and persists them as a single string in a
 * ConfigReader. The constructor calls load, which reads the stored string, splits it into Base64
 * pieces and decodes each into a key and a value. put, remove and the getters touch only the map,
 * and nothing reaches storage until save serialises the map through toString and writes it. The
 * separators and storage-key prefixes come from the static strings table, which the static
 * initializer builds by decrypting pieces of the source file name with decryptField and
 * decryptWithCaller.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class ConfigStore2 {

    /**
     * Live state for this player; load clears and refills it, so unsaved changes are lost if load
     * runs again before save.
     */
    final Map<String, String> entries = new HashMap<>();
    @NonNull
    final String playerName;
    /**
     * Backing store; save both stages the serialised map in it and asks it to persist.
     */
    final ConfigReader storage;
    /**
     * Slot values used in place of literal indices and byte values throughout the class, filled by
     * initConstants.
     */
    static int[] constants;
    /**
     * Payload/key pairs taken from the source file name; initStrings sets this to null once they
     * are decrypted.
     */
    static String[] stringParts;
    /**
     * Decrypted separators and storage-key prefixes, each read through a constants slot.
     */
    static String[] strings;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each entry becomes Base64(key + separator + value) followed by the entry separator, so
        // the result ends with a separator and an empty map gives an empty string; HashMap
        // iteration order is not fixed.
        for (Map.Entry entry : this.entries.entrySet()) {
            String encoded = StringDecoder16.encodeBase64String(String.valueOf((Object)new StringBuilder().append((String)entry.getKey()).append(strings[ConfigStore2.constants[6]]).append((String)entry.getValue())));
            builder.append(encoded).append(strings[ConfigStore2.constants[7]]);
        }
        return String.valueOf((Object)builder);
    }

    public ConfigStore2 put(String key, String value) {
        this.entries.put(key, value);
        return this;
    }

    public String getValue(String key) {
        return this.entries.get(key);
    }

    public ConfigStore2 remove(String key) {
        this.entries.remove(key);
        return this;
    }

    public boolean hasEntry(String key) {
        return this.entries.containsKey(key);
    }

    public String valueOrDefault(String key, String value) {
        return this.entries.getOrDefault(key, value);
    }

    public ConfigStore2 save() {
        // The storage key is a fixed prefix plus the player name, so each player has one stored
        // string; storage.save runs right after put so the new value is persisted in the same
        // call.
        this.storage.put(String.valueOf((Object)new StringBuilder().append(strings[ConfigStore2.constants[5]]).append(this.playerName)), this.toString());
        this.storage.save();
        return this;
    }

    // Decrypts a string whose trailing digits give the offset of the Base64 payload.
    public static String decryptField(String encodedA, String encryptionKey, long timestamp) {
        try {
            byte[] algorithmBytes = new byte[constants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            algorithmBytes[constants[5]] = (byte)constants[16];
            algorithmBytes[constants[3]] = (byte)constants[17];
            byte[] digestBytes = new byte[constants[3]];
            algorithmBytes[constants[4]] = (byte)constants[18];
            digestBytes[constants[1]] = (byte)constants[19];
            digestBytes[constants[2]] = (byte)constants[20];
            algorithmBytes[constants[6]] = (byte)constants[21];
            algorithmBytes[constants[7]] = (byte)constants[22];
            new String(digestBytes, utf8);
            digestBytes[constants[0]] = (byte)constants[23];
            String digestAlgorithm = new String(digestBytes, utf8);
            algorithmBytes[constants[1]] = (byte)constants[24];
            algorithmBytes[constants[0]] = (byte)constants[25];
            algorithmBytes[constants[2]] = (byte)constants[26];
            String algorithm = new String(algorithmBytes, utf8);
            // The key is the digest of the timestamp's decimal text followed by encryptionKey,
            // e.g. timestamp 5 and key "ab" hash the text "5ab"; the whole digest is used as the
            // key bytes.
            byte[] keyBytes = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((Object)new StringBuilder().append(timestamp).append(encryptionKey)).getBytes(utf8));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The cipher mode is taken from constants[2] rather than from a named Cipher constant.
            cipher.init(constants[2], secretKey);
            String encoded = encodedA;
            int encodedLength = encodedA.length();
            char[] keyChars = new char[constants[2]];
            keyChars[constants[0]] = (char)constants[27];
            keyChars[constants[1]] = (char)constants[28];
            // A marker character, read at an index derived from the length and constants[30], is
            // compared with a value computed from constants; the result decides how wide the
            // trailing offset field is.
            char markerChar = encoded.charAt(encodedLength + encodedLength * constants[30]);
            int expectedChar = (char)(constants[31] / (Integer.parseInt(new String(keyChars)) + constants[1]) * constants[10] + constants[9]) + constants[29];
            int n = markerChar == expectedChar ? constants[1] : constants[0];
            int branchCondition = n;
            int shiftLength = constants[2] - constants[1];
            String encodedBase64 = encoded;
            int encodedBase64EndIndex = encodedBase64.length();
            // Offset field width is constants[2] characters when the marker matched, otherwise one
            // fewer.
            int contentLength = branchCondition != 0 ? constants[2] : shiftLength;
            String offsetText = encodedBase64.substring(encodedBase64EndIndex - contentLength);
            // The trailing digits are parsed as a start index into the whole input; non-digit text
            // throws NumberFormatException, which the catch turns into a null result.
            String contentSuffix = encoded.substring(Integer.parseInt(offsetText));
            int streamOffset = constants[1];
            int streamEndIndex = contentSuffix.length();
            contentLength = branchCondition != 0 ? constants[2] : shiftLength;
            // Drops constants[1] leading characters and the offset field at the end, leaving only
            // the Base64 text.
            String encoded64 = contentSuffix.substring(streamOffset, streamEndIndex - contentLength);
            byte[] decoded64 = encoded64.getBytes(utf8);
            byte[] decodedBase64 = Base64.getDecoder().decode(decoded64);
            // A wrong key or damaged payload makes doFinal throw; as with every failure here the
            // stack trace is printed and null is returned, so callers must handle null.
            byte[] decrypted = cipher.doFinal(decodedBase64);
            return new String(decrypted, utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // The character mask depends on the name of the calling class.
    public static String decryptWithCaller(String encodedA, String encryptionKey, long timestamp) {
        try {
            // The frame at index constants[2] supplies the class name that feeds the mask, so
            // calling this from another class or through an extra helper method changes the
            // output.
            StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[constants[2]];
            callerInfo.getLineNumber();
            String callerClass = callerInfo.getClassName();
            int callerHash = callerClass != null ? callerClass.hashCode() : 0;
            // Only this modified value masks the characters; the key derivation below still uses
            // the original timestamp.
            long modifiedTimestamp = timestamp ^ (encodedA.length() % constants[5] + callerHash);
            char[] decodedChars = new char[encodedA.length()];
            // charIndex is pre-incremented before each write, so the first character lands at
            // constants[30] + 1 and each later one a slot further, while the array holds exactly
            // as many slots as the input has characters.
            int charIndex = constants[30];
            char[] encodedChars = encodedA.toCharArray();
            int encodedLength = encodedChars.length;
            int funcIndex = constants[0];
            while (funcIndex < encodedLength) {
                char encodedChar = encodedChars[funcIndex];
                // Each character is XORed with its slot index and the low 16 bits of the modified
                // timestamp.
                decodedChars[++charIndex] = (char)(encodedChar ^ charIndex ^ (char)modifiedTimestamp);
                ++funcIndex;
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] algoBytes = new byte[constants[3]];
            algoBytes[constants[1]] = (byte)constants[19];
            algoBytes[constants[2]] = (byte)constants[20];
            new String(algoBytes, utf8);
            String encryptedContent = new String(decodedChars);
            algoBytes[constants[0]] = (byte)constants[23];
            String digestAlgorithm = new String(algoBytes, utf8);
            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte)constants[32];
            cipherNameBytes[constants[0]] = (byte)constants[19];
            cipherNameBytes[constants[1]] = (byte)constants[33];
            String algorithm = new String(cipherNameBytes, utf8);
            byte[] keyBytes = MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((Object)new StringBuilder().append(timestamp).append(encryptionKey)).getBytes(utf8));
            // Arrays.copyOf cuts the digest to constants[8] bytes, or pads it with zero bytes if
            // the digest is shorter.
            byte[] finalKeyBytes = Arrays.copyOf(keyBytes, constants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(finalKeyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKey);
            // After unmasking the text must be valid Base64; otherwise decode throws and the
            // method returns null.
            byte[] encryptedBase64 = encryptedContent.getBytes(utf8);
            byte[] decoded = Base64.getDecoder().decode(encryptedBase64);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public ConfigStore2 load() {
        this.entries.clear();
        // Presence is checked with the strings[constants[0]] prefix and the value is read with the
        // strings[constants[1]] prefix, while save writes under strings[constants[5]].
        if (this.storage.contains2(String.valueOf((Object)new StringBuilder().append(strings[constants[0]]).append(this.playerName)))) {
            String playerData = this.storage.getString(String.valueOf((Object)new StringBuilder().append(strings[constants[1]]).append(this.playerName)));
            // String.split treats the separator as a regular expression and drops trailing empty
            // pieces, which absorbs the separator toString appends after the last entry.
            String[] entries = playerData.split(strings[constants[2]]);
            int entryCount = entries.length;
            int entryIndex = constants[0];
            while (entryIndex < entryCount) {
                String rawEntry;
                String entry = rawEntry = entries[entryIndex];
                // Null or empty pieces, and pieces whose Base64 decoding yields null, are skipped
                // instead of stopping the load.
                if (rawEntry != null && !entry.isEmpty()) {
                    String decoded = StringDecoder16.decodeBase64String(entry);
                    if (decoded != null) {
                        String[] parts = decoded.split(strings[constants[3]]);
                        // The key is the first piece of a split on strings[constants[3]], and the
                        // value is the second piece of a split on strings[constants[4]]. With
                        // separator S, "aSbSc" loads key a and value b, and a piece with no
                        // separator makes the index-1 lookup throw.
                        this.entries.put(parts[constants[0]], decoded.split(strings[constants[4]])[constants[1]]);
                    }
                }
                ++entryIndex;
            }
        }
        return this;
    }

    public ConfigStore2(String playerName, ConfigReader storage) {
        this.playerName = playerName;
        this.storage = storage;
        // Loading here means a new instance already holds whatever storage has for this player.
        this.load();
    }

    static {
        // Order matters: loadStringParts and initStrings index through constants, and initStrings
        // consumes stringParts.
        ConfigStore2.initConstants();
        ConfigStore2.loadStringParts();
        ConfigStore2.initStrings();
    }

    // Index and byte constants used by the string decryption.
    static void initConstants() {
        // Each slot comes from an XOR expression or from the length of a decoder's output for an
        // empty input; other methods index by slot, so changing a slot's value changes every array
        // access and byte built from it.
        constants = new int[34];
        ConfigStore2.constants[0] = (191 ^ 149 ^ (117 ^ 89)) & (162 ^ 164 ^ -StringUnshifter.unshiftOffset127Alt("", (byte)95, 65).length());
        ConfigStore2.constants[1] = StringDecoder18.shiftDecode1212("", (byte)95, 70).length();
        ConfigStore2.constants[2] = FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)95, 69).length();
        ConfigStore2.constants[3] = StringDecoder20.decodeOffset1212("", (byte)95, 71).length();
        ConfigStore2.constants[4] = 40 ^ 26 ^ (67 ^ 117);
        ConfigStore2.constants[5] = 145 ^ 148;
        ConfigStore2.constants[6] = 90 ^ 92;
        ConfigStore2.constants[7] = 111 ^ 104;
        ConfigStore2.constants[8] = 97 ^ 105;
        ConfigStore2.constants[9] = 182 ^ 191;
        ConfigStore2.constants[10] = 96 ^ 59 ^ (102 ^ 55);
        ConfigStore2.constants[11] = 173 ^ 192 ^ (90 ^ 60);
        ConfigStore2.constants[12] = 98 ^ 110;
        ConfigStore2.constants[13] = 181 ^ 184;
        ConfigStore2.constants[14] = 107 ^ 101;
        ConfigStore2.constants[15] = 125 ^ 114;
        ConfigStore2.constants[16] = 207 ^ 166;
        ConfigStore2.constants[17] = 100 ^ 39 ^ (116 ^ 64);
        ConfigStore2.constants[18] = 29 ^ 123;
        ConfigStore2.constants[19] = 12 ^ 89 ^ (162 ^ 179);
        ConfigStore2.constants[20] = 217 ^ 143 ^ (51 ^ 80);
        ConfigStore2.constants[21] = 232 ^ 155;
        ConfigStore2.constants[22] = 0 ^ 104;
        ConfigStore2.constants[23] = 254 ^ 179;
        ConfigStore2.constants[24] = 242 ^ 158;
        ConfigStore2.constants[25] = 42 ^ 93 ^ (242 ^ 199);
        ConfigStore2.constants[26] = 227 ^ 140;
        ConfigStore2.constants[27] = 172 ^ 158;
        ConfigStore2.constants[28] = 5 ^ 60;
        ConfigStore2.constants[29] = 69 ^ 114;
        ConfigStore2.constants[30] = -StringDecoder17.decodeCharsMinus1212Alt("", (byte)95, 71).length();
        ConfigStore2.constants[31] = 71 ^ 123;
        ConfigStore2.constants[32] = 195 ^ 144;
        ConfigStore2.constants[33] = 248 ^ 189;
    }

    // The encrypted string table is carried in the source file name.
    static void loadStringParts() {
        // Frame constants[0] of a fresh exception's stack trace supplies the source file name.
        String className = new Exception().getStackTrace()[constants[0]].getFileName();
        // The text after the first start marker (plus constants[1] characters) and before the last
        // end marker is split into alternating payload and key pieces.
        ConfigStore2.stringParts = className.substring(className.indexOf(StringDecoder5.decodeOffset1212Alt("", (byte)59, 71)) + constants[1], className.lastIndexOf(StringDecoder10.decodeOffset127("", (byte)59, 65))).split(StringDecryptor9.decryptShift127Copy("", (byte)59, 67));
    }

    static void initStrings() {
        // The array length is constants[8], and eight slots are filled at indices constants[0]
        // through constants[7]. Each slot takes a consecutive payload/key pair from stringParts
        // and has its own fixed timestamp.
        strings = new String[constants[8]];
        ConfigStore2.strings[constants[0]] = ConfigStore2.decryptWithCaller(stringParts[constants[0]], stringParts[constants[1]], -2701968142222696489L);
        ConfigStore2.strings[constants[1]] = ConfigStore2.decryptField(stringParts[constants[2]], stringParts[constants[3]], 7671677273584314809L);
        ConfigStore2.strings[constants[2]] = ConfigStore2.decryptField(stringParts[constants[4]], stringParts[constants[5]], 5802961684496321743L);
        ConfigStore2.strings[constants[3]] = ConfigStore2.decryptWithCaller(stringParts[constants[6]], stringParts[constants[7]], 5796071371810482211L);
        ConfigStore2.strings[constants[4]] = ConfigStore2.decryptWithCaller(stringParts[constants[8]], stringParts[constants[9]], -3060385760228523393L);
        ConfigStore2.strings[constants[5]] = ConfigStore2.decryptWithCaller(stringParts[constants[10]], stringParts[constants[11]], 8629718862936362714L);
        ConfigStore2.strings[constants[6]] = ConfigStore2.decryptField(stringParts[constants[12]], stringParts[constants[13]], -1702853153269068039L);
        ConfigStore2.strings[constants[7]] = ConfigStore2.decryptWithCaller(stringParts[constants[14]], stringParts[constants[15]], 5201142823307222044L);
        // Dropping the parts leaves only the decrypted table; a later read of stringParts would
        // find null.
        stringParts = null;
    }
}
