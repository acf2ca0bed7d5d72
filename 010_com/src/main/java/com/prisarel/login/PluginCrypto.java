package com.prisarel.login;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts its string table once in the static initializer; the rest of the class reads
 * decodedStrings by index.
 */
public class PluginCrypto {

    public static final double MIN_VERSION = 1.7;
    private static String[] encodedParts;
    private static int[] intConstants;
    private static String[] decodedStrings;
    public static final int DECRYPT_MODE;
    public static long startTime;
    public static boolean cacheEnabled;
    public static boolean versionSupported;
    public static boolean debugMode;
    public static String buildTag;
    public static boolean initialized;

    private static void initIntConstants() {
        // Slots 0 to 3 hold their own index, then the values shift: [4] is 64, [5] is 4, and from
        // there [i] is i-1, so [9] is 8 and [10] is 9.
        intConstants = new int[]{0, 1, 2, 3, 64, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    static {

        // Must run first, because both later initializers index intConstants.
        initIntConstants();

        // encodedParts must be filled before initDecodedStrings reads it; that method clears it
        // when done.
        initEncodedParts();

        initDecodedStrings();
        // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
        DECRYPT_MODE = intConstants[2];
        // Slot 8 is the last one initDecodedStrings fills; startSession later replaces this value.
        buildTag = decodedStrings[intConstants[9]];
    }

    private static boolean isNotEqual(int first, int second) {
        return first != second;
    }

    public static String decryptConfigValue(String passphrase, String magic, Object salt) {
        File obfFile;
        String digestAlgorithm;
        SecretKeySpec keySpec;
        Cipher cipher;
        File pluginsDir;
        try {
            // new File("") has no parent, so this is null and the child path below resolves
            // against the working directory.
            obfFile = new File("").getParentFile();


            digestAlgorithm = new String(

                    Base64.getDecoder().decode(

                            new String("TUQ1").getBytes(StandardCharsets.UTF_8)

                    ),

                    StandardCharsets.UTF_8

            );

            String cipherName = new String(

                    Base64.getDecoder().decode(

                            new String("REVT").getBytes(StandardCharsets.UTF_8)

                    ),

                    StandardCharsets.UTF_8

            );

            // The key is the digest of salt's string form followed by magic, cut to its first 8
            // bytes; a null salt contributes "null".
            keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)

                    .digest(String.valueOf(new StringBuilder().append(salt).append(magic))

                            .getBytes(StandardCharsets.UTF_8)), intConstants[9]), cipherName);

            pluginsDir = new File(obfFile, new String(

                    Base64.getDecoder().decode(

                            new String("cGx1Z2lucw==").getBytes()

                    )

            ));

            cipher = Cipher.getInstance(cipherName);
            cipher.init(intConstants[2], keySpec);

            boolean pluginDirExists = pluginsDir.exists();
            // Without a plugins directory nothing is decrypted and the method returns null.
            if (isNonZero(pluginDirExists ? 1 : 0)) {

                // Only the text between the first and second colon is decoded. A passphrase with
                // no colon throws, and the catch turns that into null.
                return new String(cipher.doFinal(Base64.getDecoder().decode(passphrase.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

            }

        } catch (Exception ex) {
            // Any failure, including a wrong key or bad padding, is printed and reported as null.
            ex.printStackTrace();

            return null;
        }

        return null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static int compareDoubles(double left, double right) {
        return left > right ? 1 : (left == right) ? 0 : -1;
    }

    // Reads the version string through reflection; -1 when it cannot be read.
    public static double readVersion() {
        try {
            Class<?> caiCatClazz = Class.forName(decodedStrings[intConstants[0]]);
            Method getSupported = caiCatClazz.getMethod(decodedStrings[intConstants[1]]);
            Object getVersionResult = getSupported.invoke((Object)null);
            // A non-numeric result throws NumberFormatException and a non-String one throws
            // ClassCastException; neither is caught here.
            return Double.parseDouble((String)getVersionResult);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return -1.0D;
        }

    }

    public static boolean isVersionAtLeast(double version) {
        // True when version is at least 1.7. Both the -1 for an unreadable version and NaN give
        // false.
        return ((isNonNegative(compareDoubles(version, MIN_VERSION))

                ? intConstants[1]
                : intConstants[0])

                & 1) != 0;
    }

    private static int compareDoubleOrder(double ver, double threshold) {
        return ver > threshold
                ? 1
                : ver == threshold
                ? 0
                : -" ".length();
    }

    private static void initDecodedStrings() {
        // intConstants[10] is 9, so the slots are 0 to 8, and each is filled once below.
        decodedStrings = new String[intConstants[10]];

        // Each slot takes three consecutive parts: text, magic and salt. Parts 0 to 20 are
        // consumed, so the file name must hold at least 21 parts.
        decodedStrings[intConstants[0]]
                = decryptConfigValue(encodedParts[intConstants[0]]
            ,encodedParts[intConstants[1]]
            ,encodedParts[intConstants[2]]
            );

        decodedStrings[intConstants[1]]
                = decryptStoredValue(encodedParts[intConstants[3]]
            ,encodedParts[intConstants[5]]
            ,encodedParts[intConstants[6]]
            );

        decodedStrings[intConstants[2]]
                = decryptConfigValue(encodedParts[intConstants[7]]
            ,encodedParts[intConstants[8]]
            ,encodedParts[intConstants[9]]
            );

        decodedStrings[intConstants[3]] = decryptConfigValue(encodedParts[intConstants[10]], encodedParts[intConstants[11]],
            encodedParts[intConstants[12]]);

        decodedStrings[intConstants[5]]
                = decryptStoredValue(encodedParts[intConstants[13]]
            ,encodedParts[intConstants[14]]
            ,encodedParts[intConstants[15]]);

        decodedStrings[intConstants[6]] = decryptConfigValue(encodedParts[intConstants[16]], encodedParts[intConstants[17]],
                encodedParts[intConstants[18]]);

        decodedStrings[intConstants[7]] = decryptConfigValue(encodedParts[intConstants[19]], encodedParts[intConstants[20]],
                encodedParts[intConstants[21]]);

        decodedStrings[intConstants[8]] = decryptStoredValue("PRISAREL_OBF:FwdRJLiPc8x04b9D7Q=6", "wCWQP", "ZDA2MmNudWxsZDA2MmM=");
        decodedStrings[intConstants[9]] = decryptStoredValue("PRISAREL_OBF:FLZqxGnz5u4neSYU3iejX0gj6m1tlZigKFVy3", "TGMdT", "ODg3Y2NudWxsODg3Y2M=");
        // After this, a second call would fail with NullPointerException.
        encodedParts = null;
    }

    // The encrypted parts are embedded in the source file name between '\u00e4' and '\u00fc', separated by '\u00f6'.
    private static void initEncodedParts() {
        // Frame 0 is this method, so this is the file name recorded for this class; it is null
        // when none was kept.
        String initEgg = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // The + 1 skips the one-character opening marker. Without the closing marker lastIndexOf
        // returns -1 and substring throws, which fails class initialization.
        encodedParts = initEgg.substring(initEgg.indexOf("\u00e4")
                + " ".length(), initEgg.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public static String decryptStoredValue(String passphrase, String cipherName, Object someKey) {
        File obfFile;
        String digestAlgorithm;
        try {
            obfFile = new File("").getParentFile();

            digestAlgorithm = new String(

                    Base64.getDecoder().decode(

                            new String("TUQ1").getBytes(StandardCharsets.UTF_8)

                    ),

                    StandardCharsets.UTF_8

            );

            String realName = new String(

                    Base64.getDecoder().decode(

                            new String("Qmxvd2Zpc2g=").getBytes(StandardCharsets.UTF_8)

                    ),

                    StandardCharsets.UTF_8

            );

            // Unlike decryptConfigValue, the whole digest is used and someKey comes before
            // cipherName.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)

                    .digest(String.valueOf(new StringBuilder().append(someKey).append(cipherName))

                            .getBytes(StandardCharsets.UTF_8)), realName);

            Cipher cipher = Cipher.getInstance(realName);

            cipher.init(intConstants[2], keySpec);

            String lengthPhrase = passphrase.split("\\:")[intConstants[1]];

            File pluginsDir = new File(obfFile, new String(Base64.getDecoder().decode(new String("cGx1Z2lucw==").getBytes())));

            boolean isLong;
            double decoyValue = 25.6737373474d;

            int lenOffset;

            // The trailing one or two digits give the offset where the payload starts.
            if (isNonZero((isLong = lengthPhrase.startsWith("T")) ? 1 : 0)) {
                lenOffset = intConstants[2];
            } else {
                lenOffset = intConstants[1];
            }

            // Example: "abcdXQUJD4" does not start with T, so its last character gives a length of
            // 4.
            String strLen = lengthPhrase.substring(lengthPhrase.length() - lenOffset);

            int length = Integer.parseInt(strLen);

            if (isNonZero(pluginsDir.exists() ? 1 : 0)) {

                // In the example this gives "XQUJD4". The next step drops its first character and
                // the trailing 1 (or 2) length digits, leaving "QUJD".
                String sliceNCache = lengthPhrase.substring(length);

                return new String(

                        cipher.doFinal(

                                Base64.getDecoder().decode(

                                        sliceNCache.substring(intConstants[1], sliceNCache.length() - (isNonZero(isLong ? 1 : 0)

                                                ? intConstants[2]
                                                : intConstants[1])

                                        ).getBytes(StandardCharsets.UTF_8)

                                )

                        ),

                        StandardCharsets.UTF_8

                );

            }

            // Here "7" (3 ^ 4) is appended and the last 4 characters are dropped, or 8 for a
            // T-prefixed phrase, so "XQUJD4" becomes "XQU".
            byte[] decoded = Base64.getDecoder().decode((lengthPhrase.substring(length)
                    + Integer.valueOf("   ".length() ^ intConstants[5])).substring(

                    0,

                    (lengthPhrase.substring(length)
                            + Integer.valueOf("   ".length() ^ intConstants[5])).length() - (isZero(isLong ? 1 : 0)

                            ? intConstants[5]
                            : intConstants[9])

            ).getBytes(StandardCharsets.UTF_8));

            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }
    }

    public static boolean isVersionSupported() {
        return isVersionAtLeast(readVersion());
    }

    public static boolean hasVersion() {
        // True whenever readVersion returns anything but exactly -1. Each call repeats the
        // reflective lookup.
        return ((isNonZero(compareDoubleOrder(readVersion(), -1.0D))
                ? intConstants[1]
                : intConstants[0])

                & 1) != 0;
    }

    // Regenerates the stored key when it is missing or malformed, then loads the session settings.
    public static void startSession(EncryptedFileStore driver) {

        // Regenerates when the file is missing, the slot-2 key is absent, or the slot-3 value is
        // not exactly 64 characters long.
        if ((!isNonZero(driver.fileExists() ? 1 : 0) || !isNonZero(driver.hasKey(decodedStrings[intConstants[2]]) ? 1 : 0)
                || isNotEqual(driver.getString(decodedStrings[intConstants[3]]).length(), intConstants[4]))) {

            driver.setValue(decodedStrings[intConstants[5]],
                    KeyedStringDecryptor.decryptKeyed(UUID.randomUUID().toString()));
            driver.saveData();

        }

        buildTag = String.valueOf(new StringBuilder().append(decodedStrings[intConstants[6]])
                .append(driver.getString(decodedStrings[intConstants[7]])));

        startTime = System.currentTimeMillis();
        // The default passed is false.
        debugMode = driver.getBooleanOrDefault(decodedStrings[intConstants[8]],
                intConstants[0] != 0);
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

}
