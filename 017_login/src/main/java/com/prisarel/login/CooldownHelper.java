/*
 * Tracks per-player command cooldowns in an in-memory cache keyed by player name, a separator
 * string and a command key. A static initializer first fills a table of small integers, then
 * splits this class's source file name into parts, then decrypts separator strings from those
 * parts into decodedStrings. checkCooldown reads and refreshes a timestamp, while
 * remainingCooldown only reads it; both call elapsedSince with the player name and command key.
 * The CommandSender4 overloads pass the sender's name into them.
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

public final class CooldownHelper {

    /**
     * Entries vanish 30 minutes after being written or last read, so any cooldown longer than 30
     * minutes is treated as absent once its entry expires.
     */
    private static final Cache<String, Long> cooldowns = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.MINUTES)
            .expireAfterAccess(30, TimeUnit.MINUTES)
            .build();

    /**
     * Filled once by initKeys and read as separators when cooldown keys are built.
     */
    private static String[] decodedStrings;
    /**
     * Shared index and byte-value table; every other static step reads it, so it must be filled
     * first.
     */
    private static int[] intTable;
    private static String[] fileParts;

    static {
        // Order matters: the later two steps read intTable, and initKeys consumes the fileParts
        // that initSourceParts produces.
        initIntTable();
        initSourceParts();
        initKeys();
    }

    /**
     * Each decodedStrings slot pairs two consecutive fileParts entries, as data and key part, with
     * its own fixed seed.
     */
    private static void initKeys() {
        decodedStrings = new String[intTable[4]];
        decodedStrings[intTable[0]] = decrypt(fileParts[intTable[0]], fileParts[intTable[1]], -2047014078185283656L);
        decodedStrings[intTable[1]] = decrypt(fileParts[intTable[2]], fileParts[intTable[3]], -4911862682407901301L);
        decodedStrings[intTable[2]] = decrypt(fileParts[intTable[4]], fileParts[intTable[5]], 4688958640726505260L);
        decodedStrings[intTable[3]] = decrypt(fileParts[intTable[6]], fileParts[intTable[7]], -6024556563044855507L);
        // Dropped after decryption so the raw parts are not kept.
        fileParts = null;
    }

    // The encrypted data and key parts are taken from this class's source file name.
    private static void initSourceParts() {
        StackTraceElement[] stack = new Exception().getStackTrace();
        // The frame is chosen by a table index, and its file name supplies the parts.
        String classFileName = stack[intTable[0]].getFileName();
        // The text starts just past the first match of one decoded marker and ends before the last
        // match of another; a separator splits it.
        int startIndex = classFileName.indexOf(ByteLengthHelper.decodeWithOffset127("", (byte) 81, 67))
                + intTable[1];
        int endIndex = classFileName.lastIndexOf(CharsetHelper.decodeIndexed127("", (byte) 81, 67));
        fileParts = classFileName.substring(startIndex, endIndex).split(ByteProbeB.unshiftChars127("", (byte) 81, 65));
    }

    /**
     * Decrypts in two stages: an XOR pass over the characters that must yield Base64 text, then
     * block-cipher decryption with a key hashed from the seed and the file-name part.
     */
    public static String decrypt(String encryptedData, String fileNamePart1, long seedValue) {
        try {
            StackTraceElement callerFrame = Thread.currentThread().getStackTrace()[intTable[2]];
            callerFrame.getLineNumber();
            String className = callerFrame.getClassName();
            // The length remainder and the caller's class name both feed the seed, so the same
            // input gives a different result when called from another class.
            int lengthMod = encryptedData.length() % intTable[5];

            String owner;
            if (className != null) {
                owner = className;
                // Guard condition built from decoder output lengths
                if (((0x53 ^ 0x1e ^ (0xd5 ^ 0x82)) & (0xa4 ^ 0xbd
                        ^ SeedGuardDecoder.decode("", (byte) 39, 71).length()
                        ^ -ByteStringDecoderH.decodeShifted("", (byte) 39, 68).length()))
                        < ((0x77 ^ 0x5f ^ ByteArrayDecoder.decodeOffsetXL("", (byte) 39, 70).length())
                        & (0x72 ^ 0x16 ^ (0x89 ^ 0xc7)
                        ^ -PaddingGuardDecoder.decode("", (byte) 39, 71).length()))) {
                    return null;
                }
            } else {
                owner = "";
            }

            // The int sum is sign-extended to long, so a negative hash flips all the high seed
            // bits; for example, a remainder of 2 and a hash of 100 XOR 102 into the seed.
            long modifiedSeed = seedValue ^ (lengthMod + owner.hashCode());
            char[] decryptedBytes = new char[encryptedData.length()];
            // The position is pre-incremented before each write, so this start value must be one
            // below the first array slot.
            int index = intTable[8];

            for (char c : encryptedData.toCharArray()) {
                // Each char is XORed with its position and the seed, and the cast keeps only the
                // low 16 bits.
                decryptedBytes[++index] = (char) (c ^ index ^ modifiedSeed);
                if ((0x56 ^ 9 ^ (0x1f ^ 0x44)) < LoopGuardDecoder.decode("", (byte) 39, 70).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] utf8Bytes = new byte[intTable[3]];
            utf8Bytes[intTable[1]] = (byte) intTable[9]; // 'D'
            utf8Bytes[intTable[2]] = (byte) intTable[10]; // '5'

            new String(utf8Bytes, charset);
            String modifiedInput = new String(decryptedBytes);
            utf8Bytes[intTable[0]] = (byte) intTable[11]; // 'M'

            String keyStr = new String(utf8Bytes, charset);
            byte[] aesBytes = new byte[intTable[3]];
            aesBytes[intTable[2]] = (byte) intTable[12]; // 'S'
            aesBytes[intTable[0]] = (byte) intTable[9];  // 'D'
            aesBytes[intTable[1]] = (byte) intTable[13]; // 'E'

            String aesAlgo = new String(aesBytes, charset);
            // The hash input is the seed's decimal text followed by the file-name part, e.g.
            // "-2047014078185283656" plus the part.
            byte[] digestBytes = MessageDigest.getInstance(keyStr).digest((seedValue + fileNamePart1).getBytes(charset));
            // The key is the digest cut down to the length given by the table.
            SecretKeySpec aesKey = new SecretKeySpec(Arrays.copyOf(digestBytes, intTable[14]), aesAlgo);

            Cipher cipher = Cipher.getInstance(aesAlgo);
            // The cipher mode also comes from the table.
            cipher.init(intTable[2], aesKey);
            byte[] decodedBase64 = Base64.getDecoder().decode(modifiedInput.getBytes(charset));
            return new String(cipher.doFinal(decodedBase64), charset);
        } catch (Exception ex) {
            // Any failure here leaves the caller with null instead of an exception.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * If either side is NaN both comparisons fail and the result is -1.
     */
    private static int compareDouble(double left, double right) {
        return (left > right ? 1 : (left == right ? 0 : -1));
    }

    /**
     * Returns one table-derived flag while the cooldown is running and the other after it starts a
     * new one.
     */
    public static boolean checkCooldown(String playerName, String commandKey, double seconds) {
        String keyComposite = playerName + decodedStrings[intTable[2]] + commandKey;

        if (cooldowns.getIfPresent(keyComposite) != null) {
            double milliseconds = seconds * 1000.0;
            long elapsed = elapsedSince(playerName, commandKey);
            // For example, 2.5 seconds gives 2500 ms, and an elapsed time of exactly 2500 compares
            // as 0, so the cooldown still applies.
            int cmp = compareDouble(elapsed, milliseconds);

            // A running cooldown returns without touching the stored time, so repeated calls do
            // not extend it.
            if (cmp <= 0) {
                return intTable[0] != 0;
            }
        }

        String keyWrite = playerName + decodedStrings[intTable[3]] + commandKey;
        // A missing entry or a finished cooldown both record the current time as the new start.
        cooldowns.put(keyWrite, System.currentTimeMillis());
        return intTable[1] != 0;
    }

    public static double remainingCooldown(String playerName, String commandKey, double seconds) {
        String composite = playerName + decodedStrings[intTable[0]] + commandKey;
        // With no cache entry there is no cooldown, so the result stays 0.0.
        double remaining = 0.0;

        if (cooldowns.getIfPresent(composite) != null) {
            double ms = seconds * 1000.0;
            long elapsed = elapsedSince(playerName, commandKey);
            // For example, 5 seconds with 1200 ms elapsed leaves 3.8 seconds; once elapsed passes
            // the period, the value turns negative until the entry expires.
            double diff = ms - elapsed;
            remaining = diff / 1000.0;
            if (ByteProbeB.unshiftChars("", (byte) 82, 68).length() == 0) {
                return 0.0;
            }
        }

        return remaining;
    }

    /**
     * Uses the sender's name as the player part of the cache key.
     */
    public static double remainingCooldownOf(CommandSender4 sender, String key, double value) {
        String playerName = sender.getName();
        return remainingCooldown(playerName, key, value);
    }

    /**
     * Same delegation as above, but this one can start a new cooldown.
     */
    public static boolean checkCooldownOf(CommandSender4 sender, String key, double value) {
        String playerName = sender.getName();
        return checkCooldown(playerName, key, value);
    }

    /**
     * Some slots come from fixed XOR expressions and others from the lengths of decoder outputs.
     */
    private static void initIntTable() {
        intTable = new int[29];
        intTable[0] = ((239 + 8 - 65 + 58) ^ (140 + 28 - 82 + 74)) & (0xd3 ^ 0x8c ^ (138 ^ 133) ^ -ByteLengthHelper.decodeWithOffset1212Alt("", (byte) 94, 71).length());
        intTable[1] = KeyStringDecoder.decodeHighA("", (byte) 94, 71).length();
        intTable[2] = ConstantProbeC.decodeShiftedMid("", (byte) 94, 68).length();
        intTable[3] = ByteArrayDecoder.decodeOffsetXLAlt("", (byte) 94, 71).length();
        intTable[4] = 0xba ^ 0xbe;
        intTable[5] = 0x1c ^ 0x19;
        intTable[6] = 0xc3 ^ 0xc5;
        intTable[7] = 0x77 ^ 0x70;
        intTable[8] = -ByteStringDecoderH.decodeOffset127("", (byte) 94, 65).length();
        intTable[9] = 0x84 ^ 0xc0;
        intTable[10] = 0x1f ^ 0x2a;
        intTable[11] = (6 + 31 - 21 + 187) ^ (48 + 70 - 15 + 31);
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
}
