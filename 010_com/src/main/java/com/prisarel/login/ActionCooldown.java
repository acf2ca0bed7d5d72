/*
 * Tracks cooldowns per key and action in one shared in-memory cache that maps a composite key to
 * the time the cooldown started. Callers start a cooldown with tryAcquire and read it with
 * getRemaining or getElapsed; each SenderWrapper overload passes the sender's name as the key.
 * Cache keys join the key, a string from decodedKeys and the action. A static initializer fills
 * intConstants, cuts encodedParts from the class's recorded source file name, and then decrypts
 * those parts into decodedKeys, so all three steps must finish before any lookup.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ActionCooldown {

    /**
     * An entry is dropped 30 minutes after its last write or read, and from then on its key counts
     * as absent, so a longer cooldown is not enforced past that point.
     */
    private static final Cache<String, Long> cooldownCache = CacheBuilder.newBuilder().expireAfterWrite(30, TimeUnit.MINUTES)
            .expireAfterAccess(30, TimeUnit.MINUTES).build();

    /**
     * Filled once at class load; a failed decryption leaves a null entry, and String.format then
     * writes "null" into the cache key.
     */
    private static String[] decodedKeys;
    /**
     * Holds the pieces cut from the file name, and is set to null once decodedKeys is built.
     */
    private static String[] encodedParts;
    private static int[] intConstants;

    public static double getRemaining(SenderWrapper player, String action, double duration) {
        return getRemaining(player.getName(), action, duration);
    }

    /**
     * Converts to seconds: with duration 5 and 2000 ms elapsed, the result is (5000 - 2000) / 1000
     * = 3.0. It returns 0 when no entry exists, and a negative value once the duration has passed.
     */
    public static double getRemaining(String key, String action, double duration) {
        double ms = 0;
        if (isNotNull(cooldownCache.getIfPresent(String.format("%s%s%s", key, decodedKeys[intConstants[0]], action)))) {
            ms = (duration * 1000 - getElapsed(key, action)) / 1000;
        }

        return ms;
    }

    public static double getElapsed(SenderWrapper player, String action) {
        return getElapsed(player.getName(), action);
    }

    /**
     * An absent key falls back to 0L, so the result is then the whole current epoch time in
     * milliseconds; tryAcquire checks for the key first to avoid this.
     */
    public static double getElapsed(String key, String action) {
        return (System.currentTimeMillis() - cooldownCache.asMap()
                .getOrDefault(String.format("%s%s%s", key, decodedKeys[intConstants[1]], action), 0L));
    }

    public static boolean tryAcquireDefault(SenderWrapper sender, String action) {
        return tryAcquireDefault(sender.getName(), action);
    }

    public static boolean tryAcquireDefault(String name, String action) {
        // The default cooldown is half a second.
        return tryAcquire(name, action, 0.5);
    }

    public static boolean tryAcquire(SenderWrapper player, String action, double duration) {
        return tryAcquire(player.getName(), action, duration);
    }

    /**
     * Duration is in seconds and elapsed time in milliseconds. With duration 0.5 the limit is 500
     * ms: an elapsed time of exactly 500 is still refused, because the comparison returns 0, which
     * is not positive.
     */
    public static boolean tryAcquire(String key, String action, double duration) {
        boolean hasKey = cooldownCache.asMap()
                .containsKey(String.format("%s%s%s", key, decodedKeys[intConstants[2]], action));
        // Still cooling down while the elapsed time has not passed the duration
        if (hasKey && !isPositive(compareDoubles(getElapsed(key, action), duration * 1000))) {
            // Leaves the stored start time untouched, so repeated refused attempts do not extend
            // the cooldown.
            return intConstants[0] != 0;
        }

        // Stores the current time as the new start, which also resets an entry whose cooldown has
        // already run out.
        cooldownCache.put(String.format("%s%s%s", key, decodedKeys[intConstants[3]], action),
                System.currentTimeMillis());

        // intConstants[1] is the length of a one-character string, so a granted acquire returns
        // true.
        return intConstants[1] != 0;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static int compareDoubles(double a, double b) {
        // A NaN on either side fails both tests and gives -1.
        return a > b ? 1 : (a == b ? 0 : -1);
    }

    static {
        // The order matters: the later steps index into intConstants, and initDecodedKeys reads
        // encodedParts.
        initIntConstants();
        initEncodedParts();
        initDecodedKeys();
    }

    private static void initIntConstants() {
        // Entries 1 to 3 are string lengths; the others are folded from arithmetic and are used
        // only as array indexes and lengths.
        intConstants = new int[12];
        intConstants[0] = (0x16 ^ 0x6B ^ (0x67 ^ 0x30)) & (0x8A ^ 0xC5 ^ (0xA ^ 0x6F) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 9 ^ 6 ^ (0xA6 ^ 0xAD);
        intConstants[5] = 0xB6 ^ 0xB3;
        intConstants[6] = 96 + 64 - 17 + 17 ^ 38 + 12 - -74 + 42;
        intConstants[7] = 0x99 ^ 0x9E;
        intConstants[8] = 0xB2 ^ 0xBA;
        intConstants[9] = 122 + 18 - 92 + 84 ^ 107 + 86 - 126 + 74;
        intConstants[10] = 0x20 ^ 0x5A ^ (0x1B ^ 0x6B);
        intConstants[11] = 0x2D ^ 7 ^ (0x1E ^ 0x3F);
    }

    // The encoded parts are taken from the source file name recorded in the stack trace
    private static void initEncodedParts() {
        // The frame at index intConstants[0] is read for its source file name; if that name is
        // missing, substring throws and class initialization fails.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text after the first of one marker character and before the last of another,
        // then splits it on a third.
        encodedParts = fileName.substring(fileName.indexOf("\u00E4") + intConstants[1], fileName.lastIndexOf("\u00FC"))
                .split("\u00F6");
    }

    public static String decryptToken(String input, String deadKey, Object keyPrefix) {
        try {
            // new File("") has no parent, so baseDir is null and the directory below resolves
            // relative to the working directory.
            File baseDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of keyPrefix followed by deadKey, cut down to intConstants[8]
            // bytes.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(keyPrefix + deadKey).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherAlgorithm);
            File pluginsDir = new File(baseDir,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], key);
            // Decodes the part after the first ':' of the input; it returns null when the
            // directory is absent, and also when any step throws.
            return isNonZero(pluginsDir.exists() ? 1 : 0) ? new String(cipher.doFinal(
                    Base64.getDecoder().decode(input.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptPayload(String input, String deadKey, Object keyPrefix) {
        try {
            File baseDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(
                    Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // Unlike decryptToken, this method uses the full digest as the key.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(keyPrefix + deadKey).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], key);
            String payload = input.split("\\:")[intConstants[1]];
            File pluginsDir = new File(baseDir,
                    new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" ends in two offset digits, and any other payload ends in
            // one.
            boolean startsWithT = payload.startsWith("T");
            // The trailing digits give the offset where the encrypted data starts
            String offsetDigits = payload.substring(
                    payload.length() - (isNonZero(startsWithT ? 1 : 0) ? intConstants[2] : intConstants[1]));
            // Example: a payload without a leading "T" whose last digit is 7 gives offset 7; when
            // the directory exists, the text from index 7 loses its first and last characters
            // before Base64 decoding.
            int offset = Integer.parseInt(offsetDigits);
            double unusedConstant = 25.6737373474;
            // When the directory is absent, a differently trimmed string is decoded instead of
            // returning null.
            return isNonZero(pluginsDir.exists() ? 1 : 0)
                    ? new String(cipher.doFinal(Base64.getDecoder().decode(
                    payload.substring(offset).substring(intConstants[1], payload.substring(offset).length() - (isNonZero(startsWithT ? 1 : 0) ? intConstants[2] : intConstants[1]))
                            .getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8)
                    : new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(
                                    String.valueOf(payload.substring(offset) + ("   ".length() ^ intConstants[4]))
                                            .substring(intConstants[0],
                                                    String.valueOf(payload.substring(offset) + ("   ".length() ^ intConstants[4]))
                                                            .length() - (isZero(startsWithT ? 1 : 0) ? intConstants[4] : intConstants[8]))
                                            .getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initDecodedKeys() {
        // Each entry is decrypted from three encodedParts, chosen through intConstants and passed
        // as the input, deadKey and keyPrefix.
        decodedKeys = new String[intConstants[4]];
        decodedKeys[intConstants[0]] = decryptPayload(encodedParts[intConstants[0]], encodedParts[intConstants[1]],
                encodedParts[intConstants[2]]);
        decodedKeys[intConstants[1]] = decryptPayload(encodedParts[intConstants[3]], encodedParts[intConstants[4]],
                encodedParts[intConstants[5]]);
        decodedKeys[intConstants[2]] = decryptToken(encodedParts[intConstants[6]], encodedParts[intConstants[7]],
                encodedParts[intConstants[8]]);
        decodedKeys[intConstants[3]] = decryptToken(encodedParts[intConstants[9]], encodedParts[intConstants[10]],
                encodedParts[intConstants[11]]);
        // Releases the parts once they are no longer needed; the initializer must not be run again
        // afterwards, because it would read this null array.
        encodedParts = null;
    }

}
