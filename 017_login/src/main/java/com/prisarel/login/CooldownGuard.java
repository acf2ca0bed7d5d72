/*
 * Tracks per-user action cooldowns in an expiring cache, keyed by the user's name or uuid, a
 * string from decodedStrings, and the action name, with the last-use time in epoch milliseconds as
 * the value. The class load must run initConstants first, because every other method indexes
 * intTable. initFileParts then cuts encrypted parts out of the source file name, and
 * initDecodedStrings turns them into decodedStrings through decrypt and decryptWithKey. The
 * CommandSender3 overloads use the sender's name as the uuid argument. The check, elapsed and
 * remaining methods share the cache and build their keys the same way.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CooldownGuard {

    /**
     * An entry lapses 30 minutes after its last put, because that write deadline never falls later
     * than the access deadline; from then on it reads as absent.
     */
    static final Cache<String, Long> cooldowns = CacheBuilder.newBuilder()
            .expireAfterWrite(30L, TimeUnit.MINUTES)
            .expireAfterAccess(30L, TimeUnit.MINUTES)
            .build();

    /**
     * Each of the four entries is the plaintext decrypted from one pair of fileParts, and these
     * entries serve as key separators.
     */
    static String[] decodedStrings;
    static String[] fileParts;
    /**
     * Holds 29 ints computed once; other methods use them as array indexes, byte values, lengths
     * and a cipher mode.
     */
    static int[] intTable;

    static {
        // The order is fixed: the tables must exist before the file name is split, and the split
        // parts must exist before decryption.
        initConstants();
        initFileParts();
        initDecodedStrings();
    }

    /**
     * Passes when no entry exists or when the stored time is strictly older than seconds converted
     * to milliseconds. For example, seconds 2.5 gives 2500 ms, so an entry 3000 ms old passes and
     * is overwritten with the current time. On a pass the method returns the intTable[1] flag;
     * otherwise it leaves the entry as it is and returns the intTable[0] flag.
     */
    public static boolean checkCooldown(String uuid, String action, double seconds) {
        if (cooldowns.getIfPresent(uuid + decodedStrings[intTable[2]] + action) == null ||
                CooldownGuard.compare(CooldownGuard.elapsedSince(uuid, action), seconds * 1000.0) > 0) {
            cooldowns.put(uuid + decodedStrings[intTable[3]] + action, System.currentTimeMillis());
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    /**
     * Subtracts the stored time from the current millis. A missing key defaults to 0, so the
     * result is the whole current epoch time, which reads as long expired.
     */
    public static double elapsedSince(String uuid, String action) {
        return System.currentTimeMillis() - cooldowns.asMap().getOrDefault(uuid + decodedStrings[intTable[1]] + action, 0L);
    }

    /**
     * Uses the sender's name as the key part.
     */
    public static double elapsedSince(CommandSender3 sender, String action) {
        return CooldownGuard.elapsedSince(sender.getName(), action);
    }

    /**
     * Gives the seconds left as total times 1000 minus the elapsed milliseconds, divided by 1000.
     * For example, total 10 with 4000 ms elapsed gives 6.0. An entry older than total still gives
     * a negative value until the cache drops it, and a missing entry gives 0.0.
     */
    public static double remainingCooldown(String uuid, String action, double total) {
        double remaining;
        if (cooldowns.getIfPresent(uuid + decodedStrings[intTable[0]] + action) != null) {
            remaining = total * 1000.0 - CooldownGuard.elapsedSince(uuid, action);
            remaining /= 1000.0;
            "".length();
            if (TextSource.generate("", (byte) 102, 71).length() == 0) {
                return 0.0;
            }
        } else {
            remaining = 0.0;
        }
        return remaining;
    }

    /**
     * Uses the sender's name as the key part.
     */
    public static double remainingCooldown(CommandSender3 sender, String action, double total) {
        return CooldownGuard.remainingCooldown(sender.getName(), action, total);
    }

    // Decrypts a string constant; the key is mixed with the calling class name.
    public static String decrypt(String value, String salt, long key) {
        try {
            // A stack shorter than this index throws, and the catch below returns null.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intTable[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalKey = key;
            long baseKey = key;
            // The value length modulo intTable[5] is one of the two terms added before the XOR
            // into the key.
            int lengthMod = value.length() % intTable[5];
            String classPart;
            if (callerClass != null) {
                classPart = callerClass;
                "".length();
                if (((0x53 ^ 0x1e ^ (0xd5 ^ 0x82)) & (0xa4 ^ 0xbd
                        ^ StringComposer.compose("", (byte) 54, 67).length()
                        ^ -TextComposer.compose("", (byte) 54, 67).length())) < ((0x77
                        ^ 0x5f ^ TextDecoder.decode("", (byte) 54, 68).length()) & (0x72 ^ 0x16 ^ (0x89 ^ 0xc7)
                        ^ -StringTable.decode("", (byte) 54, 68).length()))) {
                    return null;
                }
            } else {
                classPart = "";
            }
            // Because + binds tighter than ^, the key becomes baseKey XOR (lengthMod + class
            // hash); for example, lengthMod 3 and hash 100 XOR the key with 103.
            key = baseKey ^ lengthMod + classPart.hashCode();
            char[] charArr = new char[value.length()];
            // The index is incremented before each use, so the n-th character, counting from zero,
            // lands at intTable[8]+1+n and is masked with that same index.
            int index = intTable[8];
            for (char c : value.toCharArray()) {
                index++;
                // The cast to char keeps only the low 16 bits of the XOR of the character, its
                // index and the mixed key.
                charArr[index] = (char) (int) (c ^ index ^ key);
                "".length();
                if ((0x56 ^ 9 ^ (0x1f ^ 0x44)) < TextExpander.expand("", (byte) 54, 69).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[intTable[3]];
            digestName[intTable[1]] = (byte) intTable[9];
            digestName[intTable[2]] = (byte) intTable[10];
            new String(digestName, charset);
            String encoded = new String(charArr);
            digestName[intTable[0]] = (byte) intTable[11];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[intTable[3]];
            cipherName[intTable[2]] = (byte) intTable[12];
            cipherName[intTable[0]] = (byte) intTable[9];
            cipherName[intTable[1]] = (byte) intTable[13];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key bytes are the digest of the unmixed key's decimal text followed by the salt,
            // cut to the first intTable[14] bytes. The character XOR above used the mixed key
            // instead.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest((originalKey + salt).getBytes(charset)), intTable[14]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode comes from intTable[2].
            cipher.init(intTable[2], secretKeySpec);
            // The unmasked text must be valid Base64, or the decoder throws into the catch.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            // Any failure, such as an unknown algorithm, a bad padding or a bad index, prints the
            // stack trace and yields null instead of throwing.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the sender's name as the key part.
     */
    public static boolean checkCooldown(CommandSender3 sender, String action, double seconds) {
        return CooldownGuard.checkCooldown(sender.getName(), action, seconds);
    }

    /**
     * A strict three-way compare of two doubles; equal values give 0, so an entry exactly at the
     * limit does not pass checkCooldown. If either value is NaN, the result is -1.
     */
    static int compare(double d, double d2) {
        return d > d2 ? 1 : (d == d2 ? 0 : -1);
    }

    static void initDecodedStrings() {
        // The array has intTable[4] slots. Each call takes a value and salt pair from fileParts,
        // together with its own fixed long key.
        decodedStrings = new String[intTable[4]];
        decodedStrings[intTable[0]] = CooldownGuard.decrypt(fileParts[intTable[0]], fileParts[intTable[1]], -2047014078185283656L);
        decodedStrings[intTable[1]] = CooldownGuard.decrypt(fileParts[intTable[2]], fileParts[intTable[3]], -4911862682407901301L);
        decodedStrings[intTable[2]] = CooldownGuard.decrypt(fileParts[intTable[4]], fileParts[intTable[5]], 4688958640726505260L);
        // The fourth entry goes through decryptWithKey, which reads a different encoded layout.
        decodedStrings[intTable[3]] = CooldownGuard.decryptWithKey(fileParts[intTable[6]], fileParts[intTable[7]], -6024556563044855507L);
        // Dropping the parts means a second call would hit a null array and throw.
        fileParts = null;
    }

    // The encrypted string parts are taken from this class's source file name.
    static void initFileParts() {
        // If the class was compiled without a source file attribute, getFileName returns null, and
        // the static initializer then fails with an ExceptionInInitializerError.
        String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
        // Keeps the text after the first occurrence of one marker (offset by intTable[1]) and
        // before the last occurrence of a second marker, then splits it on a third marker into the
        // encrypted parts.
        fileParts = fileName.substring(
                fileName.indexOf(StringTable.expand("", (byte) 86, 69)) + intTable[1],
                fileName.lastIndexOf(TextFormatter.format("", (byte) 86, 70))
        ).split(StringFormatter.decode("", (byte) 86, 68));
    }

    /**
     * Must run before any other static step, since every other method in the class reads intTable.
     */
    static void initConstants() {
        intTable = new int[29];
        intTable[0] = (8 + 239 - 65 + 58 ^ 140 + 28 - 82 + 74) & (0xd3 ^ 0x8c ^ (0x8a ^ 0x85)
                ^ -TextSource.compose("", (byte) 125, 67).length());
        intTable[1] = StringFormatter.format("", (byte) 125, 70).length();
        intTable[2] = StringRenderer.build("", (byte) 125, 65).length();
        intTable[3] = CharSequenceDecoder.decode("", (byte) 125, 68).length();
        intTable[4] = 0xba ^ 0xbe;
        intTable[5] = 0x1c ^ 0x19;
        intTable[6] = 0xc3 ^ 0xc5;
        intTable[7] = 0x77 ^ 0x70;
        intTable[8] = -StringFormatter.generate("", (byte) 125, 71).length();
        intTable[9] = 0x84 ^ 0xc0;
        intTable[10] = 0x1f ^ 0x2a;
        intTable[11] = 6 + 31 - 21 + 187 ^ 48 + 70 - 15 + 31;
        intTable[12] = 0xef ^ 0xbc;
        intTable[13] = 0x2b ^ 0x6e;
        intTable[14] = 0 ^ 8;
        intTable[15] = 0x14 ^ 0x7d;
        intTable[16] = 0x2d ^ 0x5a;
        intTable[17] = 0x5f ^ 0x75 ^ (0x46 ^ 0xa);
        intTable[18] = 0xf2 ^ 0x81;
        intTable[19] = 0x53 ^ 0x3b;
        intTable[20] = 0x54 ^ 0x1b ^ (0x86 ^ 0xa5);
        intTable[21] = 0xcd ^ 0x8f;
        intTable[22] = 0x1a ^ 0x47 ^ (0x99 ^ 0xab);
        intTable[23] = 0x5c ^ 0x70 ^ (0xde ^ 0xc0);
        intTable[24] = 0xe ^ 0x37;
        intTable[25] = 0xc0 ^ 0xb9 ^ (0xf2 ^ 0xbc);
        intTable[26] = 0xbb ^ 0x87;
        intTable[27] = 0xa6 ^ 0xb6 ^ (7 ^ 0x1d);
        intTable[28] = 0xbb ^ 0xb2;
    }

    /**
     * Unlike decrypt, this method uses the whole digest as the key and does not depend on the
     * caller.
     */
    public static String decryptWithKey(String value, String salt, long key) {
        try {
            byte[] cipherName = new byte[intTable[14]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[intTable[5]] = (byte) intTable[15];
            cipherName[intTable[3]] = (byte) intTable[16];
            byte[] digestName = new byte[intTable[3]];
            cipherName[intTable[4]] = (byte) intTable[17];
            digestName[intTable[1]] = (byte) intTable[9];
            digestName[intTable[2]] = (byte) intTable[10];
            cipherName[intTable[6]] = (byte) intTable[18];
            cipherName[intTable[7]] = (byte) intTable[19];
            new String(digestName, charset);
            digestName[intTable[0]] = (byte) intTable[11];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[intTable[1]] = (byte) intTable[20];
            cipherName[intTable[0]] = (byte) intTable[21];
            cipherName[intTable[2]] = (byte) intTable[22];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key is the digest of the key's decimal text followed by the salt.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest((key + salt).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intTable[2], secretKeySpec);
            String text = value;
            int valueLength = value.length();
            char[] digits = new char[intTable[2]];
            digits[intTable[0]] = (char) intTable[23];
            digits[intTable[1]] = (char) intTable[24];
            String divisorText = new String(digits);
            int offset = intTable[25];
            // A marker character decides whether the skip count has one or two digits
            int marker;
            // The character checked sits at valueLength times (1 + intTable[8]), and its match
            // against the computed char selects between the wide and narrow suffix lengths.
            if (text.charAt(valueLength + valueLength * intTable[8])
                    == (char) (intTable[26] / (Integer.parseInt(divisorText) + intTable[1]) * intTable[27] + intTable[28]) + offset) {
                marker = intTable[1];
                "".length();
                if (((73 + 36 - -65 + 50 ^ 126 + 41 - 97 + 112) & (4 ^ 0x7f ^ (0x2b ^ 6)
                        ^ -TextRenderer.build("", (byte) 71, 65).length())) != 0) {
                    return null;
                }
            } else {
                marker = intTable[0];
            }
            int hasMarker = marker;
            int wideSuffix = intTable[2];
            int narrowSuffix = wideSuffix - intTable[1];
            String source = text;
            int textLength = text.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = wideSuffix;
                "".length();
                if (((0x2a ^ 0x17) & ~(0x8d ^ 0xb0) & ~((0x6a ^ 0x2c) & ~(0xc6 ^ 0x80)))
                        >= ByteStringDecoder.decode("", (byte) 71, 68).length()) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // The trailing digits tell how many leading characters to skip
            String skipText = source.substring(textLength - suffixLength);
            int skipCount = Integer.parseInt(skipText);
            double ignored = 25.6737373474;
            // For example, if the trailing digits read 05, the first five characters are dropped
            // here.
            text = text.substring(skipCount);
            value.length();
            String trimmed = text;
            int start = intTable[1];
            int trimmedLength = text.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = wideSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                endTrim = narrowSuffix;
            }
            // The payload drops intTable[1] leading characters and the same suffix length from the
            // end, leaving the Base64 cipher text.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
