/*
 * Provides a per-name, per-type action throttle backed by an expiring in-memory cache, plus two
 * routines that turn encrypted text into plain strings. The static initializer fills constants
 * first, because every array index and size in the class is read from it. It then loads fileParts
 * and decrypts them into decodedStrings, which checkThrottle and elapsedSince use when building
 * cache keys. Cache entries map a key to the millisecond time of the last allowed action.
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

public final class StringCipherCache {

    /**
     * Shared lookup table of small ints used as indices, sizes, byte values and the cipher mode
     * everywhere below; it must be filled before any other static member is touched.
     */
    private static int[] constants;
    /**
     * Results of initStrings; an entry stays null if its decryption threw, and string
     * concatenation then inserts the text null into throttle keys.
     */
    private static String[] decodedStrings;

    /**
     * Encrypted texts and salts read in pairs by initStrings, then released once decoding ends.
     */
    private static String[] fileParts;

    /**
     * Maps object, separator and type to the epoch milliseconds of the last allowed action.
     */
    private static Cache<String, Long> cooldowns;

    static {
        // Order matters: initStrings reads both constants and fileParts, and the cache is only
        // built after the strings it keys on exist.
        initConstants();
        loadEncryptedParts();
        initStrings();
        // An entry is dropped 30 minutes after its last write or read, so a key idle that long
        // behaves as never seen.
        cooldowns = CacheBuilder.newBuilder()
                .expireAfterWrite(30L, TimeUnit.MINUTES).expireAfterAccess(30L, TimeUnit.MINUTES).build();
    }

    /**
     * Result is now minus the stored time in milliseconds; with no entry the default 0 makes it
     * the full epoch time, e.g. stored 1000 at now 4000 gives 3000.
     */
    public static double elapsedSince(String object, String type) {
        return System.currentTimeMillis() - cooldowns.asMap()
                .getOrDefault(object + decodedStrings[constants[1]] + type, 0L);
    }

    /**
     * The key depends on both the salt and the class that calls this method, so the same inputs
     * decrypt differently when called from another class; any exception is printed and yields
     * null.
     */
    public static String decryptWithCaller(String cryptograph, String salt, long timestamp) {
        try {
            // Takes the stack frame at index constants[2], counted from the getStackTrace call, to
            // find the calling class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            // The untouched timestamp is kept for the digest key, because timestamp itself is
            // overwritten with the xor key below.
            long originalKey = timestamp;
            long seed = timestamp;
            int lengthMod = cryptograph.length() % constants[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (((0x53 ^ 0x1e ^ (0xd5 ^ 0x82)) & (0xa4 ^ 0xbd
                        ^ DecoyText.scramble("", (byte) 57,
                        71).length()
                        ^ -FillerText.mask("", (byte) 57, 68).length()))
                        < ((0x77 ^ 0x5f
                        ^ JunkText.mask("", (byte) 57, 68).length())
                        & (0x72 ^ 0x16 ^ (0x89 ^ 0xc7)
                        ^ -NoiseText.shift("", (byte) 57, 69).length()))) {
                    return null;
                }
            } else {
                className = "";
            }
            // the xor key depends on the calling class
            timestamp = seed ^ lengthMod + className.hashCode();
            char[] chars = new char[cryptograph.length()];
            int index = constants[8];
            char[] input = cryptograph.toCharArray();
            int length = input.length;
            int pos = constants[0];
            while (pos < length) {
                char character = input[pos];
                index++;
                // Each character is xored with its running index and with the low 16 bits of the
                // key, since the cast to char keeps only those bits.
                chars[index] = (char) (character ^ index ^ timestamp);
                pos++;
                "".length();
                if ((0x56 ^ 9 ^ (0x1f ^ 0x44))
                        < PaddingText.shift("", (byte) 57, 69).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest and cipher names are assembled byte by byte from constants instead of
            // being written as literals.
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[9];
            digestBytes[constants[2]] = (byte) constants[10];
            new String(digestBytes, charset);
            String decoded = new String(chars);
            digestBytes[constants[0]] = (byte) constants[11];
            String digestName = new String(digestBytes, charset);
            byte[] algorithmBytes = new byte[constants[3]];
            algorithmBytes[constants[2]] = (byte) constants[12];
            algorithmBytes[constants[0]] = (byte) constants[9];
            algorithmBytes[constants[1]] = (byte) constants[13];
            String algorithm = new String(algorithmBytes, charset);
            // The key is the digest of the decimal timestamp followed by the salt, e.g. 42 and
            // "ab" digest "42ab", and a negative timestamp keeps its minus sign; the digest is cut
            // to constants[14] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalKey).append(salt)).getBytes(charset)),
                    constants[14]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], keySpec);
            // The xor-decoded text must be valid Base64; the decoded bytes are decrypted and read
            // back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Several entries are lengths of strings returned by helper calls given empty input, so their
     * values rest on those helpers; the rest are xor expressions of literals.
     */
    private static void initConstants() {
        constants = new int[29];
        constants[0] = (8 + 239 - 65 + 58 ^ 140 + 28 - 82 + 74)
                & (0xd3 ^ 0x8c ^ (0x8a ^ 0x85) ^ -BlankText.pad("", (byte) 120, 65).length());
        constants[1] = DummyText.pad("",
                (byte) 120, 65).length();
        constants[2] = BlankText.mask("",
                (byte) 120, 68).length();
        constants[3] = SpacerText.shift("",
                (byte) 120, 69).length();
        constants[4] = 0xba ^ 0xbe;
        constants[5] = 0x1c ^ 0x19;
        constants[6] = 0xc3 ^ 0xc5;
        constants[7] = 0x77 ^ 0x70;
        constants[8] = -ShimText.rotate("",
                (byte) 120, 70).length();
        constants[9] = 0x84 ^ 0xc0;
        constants[10] = 0x1f ^ 0x2a;
        constants[11] = 6 + 31 - 21 + 187 ^ 48 + 70 - 15 + 31;
        constants[12] = 0xef ^ 0xbc;
        constants[13] = 0x2b ^ 0x6e;
        constants[14] = 0 ^ 8;
        constants[15] = 0x14 ^ 0x7d;
        constants[16] = 0x2d ^ 0x5a;
        constants[17] = 0x5f ^ 0x75 ^ (0x46 ^ 0xa);
        constants[18] = 0xf2 ^ 0x81;
        constants[19] = 0x53 ^ 0x3b;
        constants[20] = 0x54 ^ 0x1b ^ (0x86 ^ 0xa5);
        constants[21] = 0xcd ^ 0x8f;
        constants[22] = 0x1a ^ 0x47 ^ (0x99 ^ 0xab);
        constants[23] = 0x5c ^ 0x70 ^ (0xde ^ 0xc0);
        constants[24] = 0xe ^ 0x37;
        constants[25] = 0xc0 ^ 0xb9 ^ (0xf2 ^ 0xbc);
        constants[26] = 0xbb ^ 0x87;
        constants[27] = 0xa6 ^ 0xb6 ^ (7 ^ 0x1d);
        constants[28] = 0xbb ^ 0xb2;
    }

    /**
     * Returns 1, 0 or -1; when either side is NaN both tests fail and the result is -1. Example:
     * compare(3000, 5000) gives -1.
     */
    private static int compare(double d, double d1) {
        return d > d1 ? 1 : d == d1 ? 0 : -1;
    }

    /**
     * Check the throttle by sender and type
     *
     * @param sender the sender
     * @param type   the type
     * @param time   the time (in seconds) to wait between actions
     * @return if false, the time not elapsed
     */
    public static boolean checkThrottleByType(NamedSender sender, String type, double time) {
        // Only the sender's name enters the key, so senders with the same name share one cooldown
        // per type.
        return checkThrottle(sender.getName(), type, time);
    }

    /**
     * Time is in seconds and is scaled to milliseconds before comparing with elapsedSince.
     */
    public static boolean checkThrottle(String object, String type, double time) {
        // Each key builder picks its separator through its own constants index, so changing one
        // index changes which entries the others find.
        if (cooldowns.getIfPresent(object + decodedStrings[constants[2]] + type) != null
                && compare(elapsedSince(object, type), time * 1000.0) <= 0) {
            // A throttled call returns without refreshing the stored time, so the wait runs from
            // the last allowed action; the read still counts as access for expiry.
            return constants[0] != 0;
        }
        // Reached when there is no entry or the wait has passed; the new timestamp starts the next
        // window. Example: stored 1000, now 7000, time 5 gives 6000 > 5000, so this line runs.
        cooldowns.put(object + decodedStrings[constants[3]] + type, System.currentTimeMillis());
        return constants[1] != 0;
    }

    /**
     * Unlike decryptWithCaller, the key is the full digest of timestamp plus salt, and the Base64
     * payload sits inside a frame of a leading skip count and a trailing digit suffix.
     */
    public static String decryptWithSuffix(String cryptograph, String salt, long timestamp) {
        try {
            byte[] algorithmBytes = new byte[constants[14]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmBytes[constants[5]] = (byte) constants[15];
            algorithmBytes[constants[3]] = (byte) constants[16];
            byte[] digestBytes = new byte[constants[3]];
            algorithmBytes[constants[4]] = (byte) constants[17];
            digestBytes[constants[1]] = (byte) constants[9];
            digestBytes[constants[2]] = (byte) constants[10];
            algorithmBytes[constants[6]] = (byte) constants[18];
            algorithmBytes[constants[7]] = (byte) constants[19];
            new String(digestBytes, charset);
            digestBytes[constants[0]] = (byte) constants[11];
            String digestName = new String(digestBytes, charset);
            algorithmBytes[constants[1]] = (byte) constants[20];
            algorithmBytes[constants[0]] = (byte) constants[21];
            algorithmBytes[constants[2]] = (byte) constants[22];
            String transformation = new String(algorithmBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(timestamp).append(salt)).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], keySpec);
            String data = cryptograph;
            int dataLength = cryptograph.length();
            char[] digitChars = new char[constants[2]];
            digitChars[constants[0]] = (char) constants[23];
            digitChars[constants[1]] = (char) constants[24];
            String digitText = new String(digitChars);
            int offset = constants[25];
            int match;
            // the first character tells how long the length suffix is
            if (data.charAt(dataLength + dataLength * constants[8])
                    == (char) (constants[26]
                    / (Integer.parseInt(digitText) + constants[1])
                    * constants[27]
                    + constants[28]) + offset) {
                match = constants[1];
                "".length();
                if (((73 + 36 - -65 + 50 ^ 126 + 41 - 97 + 112) & (4 ^ 0x7f ^ (0x2b ^ 6)
                        ^ -SpacerText.scramble("", (byte) 90, 71).length())) != 0) {
                    return null;
                }
            } else {
                match = constants[0];
            }
            // A match selects the long suffix, otherwise the suffix is one digit shorter.
            int longSuffix = match;
            int longSuffixLength = constants[2];
            int shortSuffixLength = longSuffixLength - constants[1];
            String text = data;
            int length = data.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = longSuffixLength;
                "".length();
                if (((0x2a ^ 0x17) & ~(0x8d ^ 0xb0) & ~((0x6a ^ 0x2c) & ~(0xc6 ^ 0x80)))
                        >= DummyText.mask("", (byte) 90, 68).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffixLength;
            }
            // The suffix digits give how many leading characters to discard; a non-digit suffix
            // makes parseInt throw, and the caught exception yields null.
            String prefixText = text.substring(length - suffixLength);
            int prefixLength = Integer.parseInt(prefixText);
            double decoy = 25.6737373474;
            // Example: if the text ends in "12" with a two-digit suffix, the first 12 characters
            // are dropped; a count larger than the text length throws and returns null.
            data = data.substring(prefixLength);
            cryptograph.length();
            String trimmed = data;
            int start = constants[1];
            int trimmedLength = data.length();
            int endCut;
            if (longSuffix != 0) {
                endCut = longSuffixLength;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                endCut = shortSuffixLength;
            }
            // After the skip, constants[1] characters are dropped from the front and the suffix
            // from the end, leaving the Base64 payload.
            byte[] encoded = trimmed.substring(start, trimmedLength - endCut).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each encrypted text is paired with the next fileParts entry as its salt, and a fixed
     * timestamp per string completes the key.
     */
    private static void initStrings() {
        decodedStrings = new String[constants[4]];
        // These calls run from this class, so its name is the caller class that feeds the xor key.
        decodedStrings[constants[0]] = decryptWithCaller(fileParts[constants[0]],
                fileParts[constants[1]],
                -2047014078185283656L);
        decodedStrings[constants[1]] = decryptWithCaller(fileParts[constants[2]],
                fileParts[constants[3]],
                -4911862682407901301L);
        decodedStrings[constants[2]] = decryptWithCaller(fileParts[constants[4]],
                fileParts[constants[5]],
                4688958640726505260L);
        // The fourth string uses the suffix-framed format instead.
        decodedStrings[constants[3]] = decryptWithSuffix(fileParts[constants[6]],
                fileParts[constants[7]],
                -6024556563044855507L);
        // Clearing the parts means a second call would throw, so this must run only once, from the
        // static initializer.
        fileParts = null;
    }
}
