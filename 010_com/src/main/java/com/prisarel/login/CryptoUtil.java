package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Picks the player wrapper for the configured platform and decrypts this class's own message table
 * when the class loads.
 */
public class CryptoUtil {
    private static PlatformType platform;
    private static String[] encryptedParts;
    private static int[] numbers;
    private static String[] messages;

    static {
        // Order matters: the numbers come first, then the table, then the messages that are
        // decrypted from it.
        initNumbers();
        CryptoUtil.loadEncryptedParts();
        decryptMessages();
    }

    /**
     * Must be set before getPlayer or getServerPlayer is used. While it is unset, any non-null
     * argument throws IllegalArgumentException.
     */
    public static void setPlatform(final PlatformType platform) {
        CryptoUtil.platform = platform;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    // The encrypted string table is carried in the source file name reported by the stack trace.
    private static void loadEncryptedParts() {
        final String fileName = new Exception().getStackTrace()[CryptoUtil.numbers[0]].getFileName();
        CryptoUtil.encryptedParts = fileName.substring(fileName.indexOf("\u00e4") + CryptoUtil.numbers[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * Null in gives null out. The platform is compared by identity against the two known
     * constants.
     */
    public static ConsoleSource getPlayer(final Object o) {
        if (isNull(o)) {
            return null;
        }
        if (isSame(CryptoUtil.platform, PlatformType.DEFAULT)) {
            return BungeePlayerFactory.create(o);
        }
        if (isSame(CryptoUtil.platform, PlatformType.ALTERNATE)) {
            return BungeePlayerSession.getInstance(o);
        }
        // The class name is wrapped by message slots 2 and 3.
        throw new IllegalArgumentException(String.valueOf(new StringBuilder().append(CryptoUtil.messages[CryptoUtil.numbers[2]]).append(o.getClass().getCanonicalName()).append(CryptoUtil.messages[CryptoUtil.numbers[3]])));
    }

    // Blowfish variant: the trailing digits of the payload give the offset where the Base64 data starts.
    public static String decryptWithOffset(final String s, final String s2, final Object obj) {
        try {
            final File file = new File("").getParentFile();
            final String str = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String str2 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The whole digest of obj followed by s2 is the key, with no truncation.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(str).digest(String.valueOf(new StringBuilder().append(obj).append(s2)).getBytes(StandardCharsets.UTF_8)), str2);
            final Cipher instance = Cipher.getInstance(str2);
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(CryptoUtil.numbers[2], secretKeySpec);
            // The payload is the second ':'-separated field. Fewer than two fields throws, and the
            // exception is caught, giving null.
            String s3 = s.split("\\:")[CryptoUtil.numbers[1]];
            final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean startsWithT = s3.startsWith("T");
            final String payload = s3;
            final int length = s3.length();
            int suffixLength;
            // The trailing digits give the start offset: two digits when the payload starts with
            // 'T', otherwise one. For example, "T...12" gives offset 12 and "a...5" gives offset
            // 5. Non-digits there make parseInt throw, which yields null.
            if (toBoolean(startsWithT ? 1 : 0)) {
                suffixLength = CryptoUtil.numbers[2];
                "".length();
                if (-" ".length() > (0x73 ^ 0x77)) {
                    return null;
                }
            }
            else {
                suffixLength = CryptoUtil.numbers[1];
            }
            final String suffix = payload.substring(length - suffixLength);
            final int offset = Integer.parseInt(suffix);
            final double filler = 25.6737373474;
            if (toBoolean(file2.exists() ? 1 : 0)) {
                // After cutting at the offset, one leading character and the same one or two
                // trailing characters are removed before Base64 decoding. For example, after
                // cutting, "xQUJD7" with a one-digit suffix leaves "QUJD".
                s3 = s3.substring(offset);
                final String trimmed = s3;
                final int begin = CryptoUtil.numbers[1];
                final int trimmedLength = s3.length();
                int end;
                if (toBoolean(startsWithT ? 1 : 0)) {
                    end = CryptoUtil.numbers[2];
                    "".length();
                    if ("   ".length() == 0) {
                        return null;
                    }
                }
                else {
                    end = CryptoUtil.numbers[1];
                }
                final byte[] bytes = trimmed.substring(begin, trimmedLength - end).getBytes(StandardCharsets.UTF_8);
                return new String(instance.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
            final String padded = String.valueOf(new StringBuilder().append(s3.substring(offset)).append(Integer.valueOf("   ".length() ^ CryptoUtil.numbers[4])));
            final int begin = CryptoUtil.numbers[0];
            final int paddedLength = padded.length();
            int end;
            if (isZero(startsWithT ? 1 : 0)) {
                end = CryptoUtil.numbers[4];
                "".length();
                if (((0x2C ^ 0x6C) & ~(0xE ^ 0x4E)) >= " ".length()) {
                    return null;
                }
            }
            else {
                end = CryptoUtil.numbers[8];
            }
            final byte[] bytes = padded.substring(begin, paddedLength - end).getBytes(StandardCharsets.UTF_8);
            return new String(instance.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    /**
     * Same platform dispatch as getPlayer, but for server players, with message slots 0 and 1
     * around the class name.
     */
    public static ServerPlayer getServerPlayer(final Object o) {
        if (isNull(o)) {
            return null;
        }
        if (isSame(CryptoUtil.platform, PlatformType.DEFAULT)) {
            return BungeeServerPlayerFactory.create(o);
        }
        if (isSame(CryptoUtil.platform, PlatformType.ALTERNATE)) {
            return BungeeServerPlayerSession.getInstance(o);
        }
        throw new IllegalArgumentException(String.valueOf(new StringBuilder().append(CryptoUtil.messages[CryptoUtil.numbers[0]]).append(o.getClass().getCanonicalName()).append(CryptoUtil.messages[CryptoUtil.numbers[1]])));
    }

    /**
     * Slot 0 comes from decryptFromPluginsDir and slots 1 to 3 from decryptWithOffset, each using
     * three consecutive table entries.
     */
    private static void decryptMessages() {
        CryptoUtil.messages = new String[CryptoUtil.numbers[4]];
        CryptoUtil.messages[CryptoUtil.numbers[0]] = decryptFromPluginsDir(CryptoUtil.encryptedParts[CryptoUtil.numbers[0]], CryptoUtil.encryptedParts[CryptoUtil.numbers[1]], CryptoUtil.encryptedParts[CryptoUtil.numbers[2]]);
        CryptoUtil.messages[CryptoUtil.numbers[1]] = decryptWithOffset(CryptoUtil.encryptedParts[CryptoUtil.numbers[3]], CryptoUtil.encryptedParts[CryptoUtil.numbers[4]], CryptoUtil.encryptedParts[CryptoUtil.numbers[5]]);
        CryptoUtil.messages[CryptoUtil.numbers[2]] = decryptWithOffset(CryptoUtil.encryptedParts[CryptoUtil.numbers[6]], CryptoUtil.encryptedParts[CryptoUtil.numbers[7]], CryptoUtil.encryptedParts[CryptoUtil.numbers[8]]);
        CryptoUtil.messages[CryptoUtil.numbers[3]] = decryptWithOffset(CryptoUtil.encryptedParts[CryptoUtil.numbers[9]], CryptoUtil.encryptedParts[CryptoUtil.numbers[10]], CryptoUtil.encryptedParts[CryptoUtil.numbers[11]]);
        // The table is dropped, and only the decrypted messages are kept.
        CryptoUtil.encryptedParts = null;
    }

    private static void initNumbers() {
        (CryptoUtil.numbers = new int[12])[0] = ((0xF0 ^ 0xA8) & ~(0x1 ^ 0x59));
        CryptoUtil.numbers[1] = " ".length();
        CryptoUtil.numbers[2] = "  ".length();
        CryptoUtil.numbers[3] = "   ".length();
        CryptoUtil.numbers[4] = (0x4F ^ 0xB ^ (0x2 ^ 0x42));
        CryptoUtil.numbers[5] = (0x3C ^ 0x5E ^ (0xF7 ^ 0x90));
        CryptoUtil.numbers[6] = (0x8C ^ 0x8A);
        CryptoUtil.numbers[7] = (0x21 ^ 0x26);
        CryptoUtil.numbers[8] = (22 + 127 - 85 + 109 ^ 27 + 127 - 135 + 146);
        CryptoUtil.numbers[9] = (0xBA ^ 0xB3);
        CryptoUtil.numbers[10] = (65 + 25 - 82 + 143 ^ 128 + 87 - 192 + 134);
        CryptoUtil.numbers[11] = (0xA8 ^ 0xA3);
    }

    /**
     * Decrypts the second ':'-separated field of str with a key digested from obj followed by s
     * and cut to numbers[8] bytes. Returns null when the named directory is absent or any step
     * throws.
     */
    public static String decryptFromPluginsDir(final String str, final String s, final Object obj) {
        try {
            // An empty path has no parent, so the directory below resolves against the working
            // directory.
            final File file = new File("").getParentFile();
            final String str2 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String str3 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(str2).digest(String.valueOf(new StringBuilder().append(obj).append(s)).getBytes(StandardCharsets.UTF_8)), CryptoUtil.numbers[8]), str3);
            final File file2 = new File(file, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final javax.crypto.Cipher instance = Cipher.getInstance(str3);
            instance.init(CryptoUtil.numbers[2], secretKeySpec);
            if (toBoolean(file2.exists() ? 1 : 0)) {
                return new String(instance.doFinal(Base64.getDecoder().decode(str.split("\\:")[CryptoUtil.numbers[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
        "".length();
        if ("   ".length() <= " ".length()) {
            return null;
        }
        return null;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean toBoolean(final int n) {
        return n != 0;
    }
}
