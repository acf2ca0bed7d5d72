package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class for translating and sending messages/translations.
 */
public abstract class MessageTranslator {
    /** Index constants used throughout the class */
    private static int[] intConstants;

    private static String[] fileNameParts;
    private static String[] stringTable;

    // Initialize the index constants
    static {
        // Static blocks run in source order, and each later block reads what the earlier one
        // filled. intConstants must exist before the file name is parsed, and fileNameParts must
        // exist before the string table is built. Reordering these blocks makes the later ones hit
        // a null array during class initialization.
        initIntConstants();
    }

    // Parse the file name parts
    static {
        parseFileNameParts();
    }

    // Initialize the string table used by the obfuscator
    static {
        initStringTable();
    }

    /**
     * Built after the three static blocks above, so the constants and string table are already
     * filled when this runs.
     */
    private static final NameProvider defaultPrefix = new EncryptedStringDecoder();

    public static void sendMessage(SenderWrapper path, NameProvider prefix, Object value, boolean count) {
        // The first flag passed down is always true here. count becomes the second flag, the one
        // that turns on the ampersand rewrite.
        sendLoggedMessage(path, prefix, value, intConstants[1] != 0, count);
    }

    public static void sendMessage(SenderWrapper path, Object value, boolean log, boolean color) {
        sendLoggedMessage(path, defaultPrefix, value, log, color);
    }

    public static void sendMessage(SenderWrapper path, Object value) {
        sendMessage(path, defaultPrefix, value, intConstants[1] != 0);
    }

    public static String translate(SenderWrapper path, Object... args) {
        return translate(path, defaultPrefix, args);
    }

    @SuppressWarnings("ConstantConditions")
    public static String translate(SenderWrapper path, NameProvider prefix, Object... args) {
        try {
            Object original = path.original();

            CachedTask helper = ConfigDecryptor.getHelper();
            // The separator between prefix name and path name is read from its own table slot.
            // Each lookup method reads a different slot for this separator and for the placeholder
            // brackets, so changing one slot affects only the methods that read it.
            String fullKey = String.valueOf(prefix.getName() + stringTable[intConstants[3]] + path.getName());

            // A default is supplied only when the path's original value is a String; otherwise
            // null is passed to the helper.
            String defaultValue = isNonZero(original instanceof String ? 1 : 0) ? (String) path.original() : null;
            String value = helper.getStringOrDefault(fullKey, defaultValue);

            if (isPositive(args.length)) {
                int argIndex = intConstants[0];
                while (isLessThan(argIndex, args.length)) {
                    // Each placeholder is stringTable[4], then the argument index, then
                    // stringTable[5], replaced one index at a time. A null argument throws
                    // NullPointerException from toString, which the catch below does not handle.
                    value = value.replace(
                            String.valueOf(stringTable[intConstants[4]] + argIndex + stringTable[intConstants[5]]),
                            args[argIndex].toString());
                    argIndex++;
                }
            }

            return value;
        } catch (ClassCastException e) {
            // A ClassCastException during the lookup is reported as IllegalArgumentException
            // naming the path, so callers see a bad-argument error rather than a cast failure.
            throw new IllegalArgumentException(
                    String.valueOf(stringTable[intConstants[6]] + path.getName() + stringTable[intConstants[7]]));
        }
    }

    private static void initStringTable() {
        stringTable = new String[intConstants[20]];

        stringTable[intConstants[0]] = decryptFromFile(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]],
                fileNameParts[intConstants[2]]);

        stringTable[intConstants[1]] = decryptFromFile(fileNameParts[intConstants[3]], fileNameParts[intConstants[4]],
                fileNameParts[intConstants[5]]);

        stringTable[intConstants[2]] = decryptFromFile(fileNameParts[intConstants[6]], fileNameParts[intConstants[7]],
                fileNameParts[intConstants[8]]);

        stringTable[intConstants[3]] = decryptSuffixed(fileNameParts[intConstants[9]], fileNameParts[intConstants[10]],
                fileNameParts[intConstants[11]]);

        stringTable[intConstants[4]] = decryptSuffixed(fileNameParts[intConstants[12]], fileNameParts[intConstants[13]],
                fileNameParts[intConstants[14]]);

        stringTable[intConstants[5]] = decryptFromFile(fileNameParts[intConstants[15]], fileNameParts[intConstants[16]],
                fileNameParts[intConstants[17]]);

        stringTable[intConstants[6]] = decryptSuffixed(fileNameParts[intConstants[18]], fileNameParts[intConstants[19]],
                fileNameParts[intConstants[20]]);

        stringTable[intConstants[7]] = decryptFromFile(fileNameParts[intConstants[21]], fileNameParts[intConstants[22]],
                fileNameParts[intConstants[23]]);

        stringTable[intConstants[8]] = decryptFromFile("PRISAREL_OBF:x8mW3XrDIZM=", "SiyxP", "OGM0YTFudWxsOGM0YTE=");

        stringTable[intConstants[9]] = decryptSuffixed(
                "PRISAREL_OBF:TkmwguCwydFddioJJZgExxpx0NyvMAAjB+/EjzdryQ==19", "YrJGb", "YjY0NDVudWxsYjY0NDU=");

        stringTable[intConstants[10]] = decryptSuffixed(
                "PRISAREL_OBF:TCyJqNdwiLREdqoHPLXgxG9SvXiducM8Nv2LEh4WT25dipGroC4l19", "lFzrn",
                "ZDE3NjJudWxsZDE3NjI=");

        stringTable[intConstants[11]] = decryptFromFile(
                "PRISAREL_OBF:ilJj3YKWH5l6H03n+leQkMll/DmMGAlP1TRj94mm+FY=", "mUnPV", "MmU3NzdudWxsMmU3Nzc=");

        stringTable[intConstants[12]] = decryptFromFile("PRISAREL_OBF:YWMlaHJg1Zk=", "ZVRoL", "NmY3NjZudWxsNmY3NjY=");

        stringTable[intConstants[13]] = decryptFromFile("PRISAREL_OBF:Dk59lduj510dWIZqfou2n3pzSWAFPbql", "bxbDV",
                "NjA3ZWNudWxsNjA3ZWM=");

        stringTable[intConstants[14]] = decryptSuffixed(
                "PRISAREL_OBF:TkbFJyHqqNVmRZ0KJxve3Lr+fJIOqdfjTqDw==13", "pXzpm", "ZjAxZWNudWxsZjAxZWM=");

        stringTable[intConstants[15]] = decryptFromFile("PRISAREL_OBF:ssve0BXXZHs=", "ENVDd", "MDk3NzhudWxsMDk3Nzg=");

        stringTable[intConstants[16]] = decryptSuffixed("PRISAREL_OBF:TETyLkPiyPVuqigHutj+eeDgRA=14", "hqkbk",
                "NGIxNDFudWxsNGIxNDE=");

        stringTable[intConstants[17]] = decryptFromFile("PRISAREL_OBF:CN0e4jFhtlA=", "SFOPY", "Zjk5ODBudWxsZjk5ODA=");

        stringTable[intConstants[18]] = decryptSuffixed("PRISAREL_OBF:TJbHZXgkmkykjYLPv4n5C2Y=11", "PgCkA",
                "MTk5YzZudWxsMTk5YzY=");

        stringTable[intConstants[19]] = decryptFromFile("PRISAREL_OBF:WWvNj3NwhKw=", "whLmH", "MDk4YzdudWxsMDk4Yzc=");

        // fileNameParts is cleared here, so initStringTable can run only once per class load; a
        // second call would fail on the null array.
        fileNameParts = null;
    }

    public static List<String> translateList(SenderWrapper path, Object... args) {
        return translateListAll(path, defaultPrefix, args);
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    public static void sendMessages(SenderWrapper[] paths, NameProvider prefix, EncryptedFileStore singleValue) {
        sendMessages(paths, prefix, singleValue, intConstants[1] != 0);
    }

    public static void sendPrefixedMessage(SenderWrapper path, NameProvider prefix, EncryptedFileStore singleValue, boolean log) {
        String pathName = path.getName();
        Object original = path.original();
        // The original value is encrypted under the path name before sending. log ends up as the
        // second flag of sendLoggedMessage, the one that rewrites text, not as the first.
        String encryptedValue = singleValue.encrypt(pathName, original);

        sendMessage(path, prefix, encryptedValue, log);
    }

    public static void sendKeyedMessage(SenderWrapper path, EncryptedFileStore singleValue, boolean log) {
        String pathName = path.getName();
        Object original = path.original();
        String encryptedValue = singleValue.encrypt(pathName, original);

        sendMessage(path, encryptedValue, log);
    }

    public static <T> T translateAs(SenderWrapper path, Class<T> resultClass, NameProvider prefix, Object... args) {
        Object result = translateGeneric(path, prefix, args);
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        @SuppressWarnings("unchecked")
        T typedResult = (T) result;
        return typedResult;
    }

    public static void sendMessages(SenderWrapper[] paths, NameProvider prefix, EncryptedFileStore singleValue, boolean log) {
        for (SenderWrapper path : paths) {
            sendPrefixedMessage(path, prefix, singleValue, log);
        }
    }

    public static String decryptFromFile(String ciphertext, String key, Object store) {
        try {
            // new File("") has no parent, so parentDir is null and pluginsFolder resolves against
            // the working directory. The result therefore depends on where the process was
            // started.
            File currentDir = new File("");
            File parentDir = currentDir.getParentFile();

            String algorithm = new String(
                    Base64.getDecoder()
                            .decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String transformation = new String(
                    Base64.getDecoder()
                            .decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);

            // Generate secret key
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] keyBytes = digest
                    .digest((String.valueOf(store) + key).getBytes(StandardCharsets.UTF_8));
            // The digest is cut to intConstants[8] bytes before it becomes the key;
            // decryptSuffixed uses the full digest instead.
            keyBytes = Arrays.copyOf(keyBytes, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, transformation);

            File pluginsFolder = new File(parentDir, new String(
                    Base64.getDecoder()
                            .decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(transformation);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);

            // When pluginsFolder is absent this returns null without decrypting, so the
            // stringTable entry built from it is null. String concatenation later turns such an
            // entry into the text "null".
            if (!isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                return null;
            }

            // Only the segment between the first and second colon is decoded; anything after a
            // second colon is ignored.
            byte[] decoded = Base64.getDecoder()
                    .decode(ciphertext.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including an unknown algorithm or bad padding, is printed and turned
            // into a null result rather than thrown.
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    public static void sendKey(SenderWrapper path, EncryptedFileStore singleValue) {
        sendKeyedMessage(path, singleValue, intConstants[1] != 0);
    }

    public static void sendKeys(SenderWrapper[] paths, EncryptedFileStore singleValue) {
        for (SenderWrapper path : paths) {
            sendKey(path, singleValue);
        }
    }

    public static <T> T translateArgs(SenderWrapper path, Object... args) {
        Object result = translateGeneric(path, defaultPrefix, args);
        @SuppressWarnings("unchecked")
        T typedResult = (T) result;
        return typedResult;
    }

    public static <T> T translateAs(SenderWrapper path, Class<T> type, Object... args) {
        Object result = translateGeneric(path, defaultPrefix, args);
        @SuppressWarnings("unchecked")
        T typedResult = (T) result;
        return typedResult;
    }

    public static void sendLoggedMessage(SenderWrapper path, NameProvider prefix, Object data, boolean flag1, boolean flag2) {
        DebugLog.log(stringTable[intConstants[11]], prefix);

        try {
            Object processedData = data;

            // Process String data if flag2 is true
            if (isNonZero(flag2 ? 1 : 0)) {
                if (isNonZero(processedData instanceof String ? 1 : 0)) {
                    // Only Strings and Lists are transformed. For a List, each String element is
                    // rewritten and other elements are kept; any other type passes through
                    // unchanged.
                    processedData = SecretStrings.lowerAfterAmpersand((String) processedData);
                } else if (isNonZero(processedData instanceof List ? 1 : 0)) {
                    List messageList = (List) processedData;
                    if (isZero(messageList.isEmpty() ? 1 : 0)) {
                        // The caller's list is modified directly, so after the call the same list
                        // object carries the rewritten text.
                        messageList.replaceAll(item -> {
                            if (isNonZero(item instanceof String ? 1 : 0)) {
                                return SecretStrings.lowerAfterAmpersand((String) item);
                            }
                            return item;
                        });
                    }
                }
            }

            ConfigDecryptor.getHelper().sendMessage(
                    String.valueOf(prefix.getName() + stringTable[intConstants[12]] + path.getName()),
                    path.unwrap(processedData), flag1);
        } catch (Exception e) {
            // On any failure the error is logged with the path and prefix names, and the path's
            // original value is sent instead of the processed data.
            ErrorLogger.logException(
                    String.valueOf(stringTable[intConstants[13]] + path.getName()
                            + stringTable[intConstants[14]] + prefix.getName()),
                    e);

            ConfigDecryptor.getHelper().sendMessage(
                    String.valueOf(prefix.getName() + stringTable[intConstants[15]] + path.getName()),
                    path.unwrap(path.original()), flag1);
        }
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    /**
     * Translates a message based on the given path, prefix and arguments.
     * <p>
     * This is the main translation method that supports both String and List types.
     * Placeholders carrying an argument index will be replaced with the provided arguments.
     * @param path The message path identifier
     * @param prefix The named prefix for the message
     * @param args The arguments to replace placeholders
     * @param <T> The return type
     * @return The translated message
     */
    public static <T> T translateGeneric(SenderWrapper path, NameProvider prefix, Object... args) {
        // Retrieve the message from the helper using the configured key
        Object message = ConfigDecryptor.getHelper()
                .sendMessage(String.valueOf(prefix.getName() + stringTable[intConstants[0]] + path.getName()),
                        path.original());

        // If no arguments provided, return the message as-is
        if (!isPositive(args.length)) {
            @SuppressWarnings("unchecked")
            T result = (T) message;
            return result;
        }

        // Handle String type messages
        if (isNonZero(message instanceof String ? 1 : 0)) {
            String text = (String) message;
            // Replace all placeholders with corresponding arguments
            for (int argIndex = intConstants[0]; isLessThan(argIndex, args.length); argIndex++) {
                text = text.replace(
                        String.valueOf(stringTable[intConstants[1]] + argIndex + stringTable[intConstants[2]]),
                        args[argIndex].toString());
            }
            @SuppressWarnings("unchecked")
            T result = (T) text;
            return result;
        }

        // Handle List type messages
        if (isNonZero(message instanceof List ? 1 : 0)) {
            List list = (List) message;
            // Process only non-empty lists
            if (isZero(list.isEmpty() ? 1 : 0)) {
                // replaceAll rewrites the list object the helper returned, in place. An
                // unmodifiable list throws UnsupportedOperationException here.
                list.replaceAll(item -> {
                    if (isNonZero(item instanceof String ? 1 : 0)) {
                        String text = (String) item;
                        // Replace placeholders for each argument
                        for (int argIndex = intConstants[0]; isLessThan(argIndex, args.length); argIndex++) {
                            text = text.replace(
                                    String.valueOf(stringTable[intConstants[18]] + argIndex + stringTable[intConstants[19]]),
                                    args[argIndex].toString());
                        }
                        return text;
                    }
                    return item;
                });
            }
        }

        @SuppressWarnings("unchecked")
        T result = (T) message;
        return result;
    }

    /**
     * Extracts the file name parts from the current exception stack trace.
     * The file name is split by special characters and stored in the fileNameParts array.
     */
    private static void parseFileNameParts() {
        // Retrieve the stack trace
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        // The class's own source file name, taken from the stack trace, holds the parts between
        // the first 'ä' and the last 'ü', separated by 'ö'. If either marker is missing, or the
        // file name is null, this throws and the class fails to initialize.
        String fileName = stackTrace[intConstants[0]].getFileName();

        // Split the file name by special markers
        int startIndex = fileName.indexOf('ä');
        int endIndex = fileName.lastIndexOf('ü');
        fileNameParts = fileName.substring(startIndex + intConstants[1], endIndex).split("ö");
    }

    /**
     * Initializes the index constants used throughout the class.
     */
    private static void initIntConstants() {
        // The array holds 24 entries, indices 0 to 23, all of which are set below.
        intConstants = new int[0x18];

        intConstants[0] = (0x33 ^ 0x44 ^ (0x3e ^ 0x77)) & (0x2e ^ 0x55 ^ (0xfe ^ 0xbb) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x22 ^ 0x26;
        intConstants[5] = 0x6d ^ 0x27 ^ (0x63 ^ 0x2c);
        intConstants[6] = 0x11 ^ 0x17;
        intConstants[7] = 0xc4 ^ 0xc3;
        intConstants[8] = 0x29 ^ 0x21;
        intConstants[9] = 133 + 85 - 188 + 117 ^ 148 + 83 - 146 + 69;
        intConstants[10] = 0x69 ^ 0x63;
        intConstants[11] = 0xd1 ^ 0xa4 ^ (4 ^ 0x7a);
        intConstants[12] = 0x52 ^ 0x5e;
        intConstants[13] = 0x8a ^ 0x87;
        intConstants[14] = 8 ^ 6;
        intConstants[15] = 0x73 ^ 0x6f ^ (0xbb ^ 0xa8);
        intConstants[16] = 0xa0 ^ 0xb0;
        intConstants[17] = 24 + 122 - -19 + 17 ^ 41 + 54 - -54 + 18;
        intConstants[18] = 0x42 ^ 0x50;
        intConstants[19] = 110 + 127 - 235 + 150 ^ 78 + 39 - 47 + 69;
        intConstants[20] = 0x29 ^ 0x3d;
        intConstants[21] = 0x75 ^ 0x60;
        intConstants[22] = 0x86 ^ 0x90;
        intConstants[23] = 104 + 117 - 197 + 126 ^ 109 + 64 - 65 + 21;
    }

    public static <T> T getValue(SenderWrapper path) {
        // An args length that isn't positive makes translateGeneric return the stored value
        // untouched.
        return translateGeneric(path, defaultPrefix, new Object[intConstants[0]]);
    }

    public static <T> T getValue(SenderWrapper path, Class<T> type) {
        return translateGeneric(path, defaultPrefix, new Object[intConstants[0]]);
    }

    public static String translateKey(SenderWrapper path) {
        return translate(path, defaultPrefix, new Object[intConstants[0]]);
    }

    public static String decryptSuffixed(String ciphertext, String key, Object store) {
        try {
            File currentDir = new File("");
            File parentDir = currentDir.getParentFile();
            String algorithm = new String(
                    Base64.getDecoder()
                            .decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String transformation = new String(
                    Base64.getDecoder()
                            .decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] keyBytes = digest
                    .digest((String.valueOf(store) + key).getBytes(StandardCharsets.UTF_8));
            // Unlike decryptFromFile, the whole digest is used as the key, with no truncation.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intConstants[2], secretKey);

            String[] parts = ciphertext.split("\\:");
            String data = parts[intConstants[1]];
            File pluginsFolder = new File(parentDir, new String(
                    Base64.getDecoder()
                            .decode("cGx1Z2lucw==".getBytes())));
            // A payload starting with "T" ends in a two-digit offset, any other payload in a
            // one-digit offset. For example, a payload "T...19" gives offset 19, and its last two
            // characters are trimmed after the cut.
            boolean hasT = data.startsWith("T");

            // The trailing digits of the payload give the offset of the encoded data
            int offset = Integer.parseInt(
                    data.substring(
                            data.length() - (hasT ? intConstants[2] : intConstants[1])));
            double dummy = 25.6737373474;

            // With pluginsFolder present, the text is cut at offset, then its first character and
            // trailing digits are dropped, and the rest is Base64-decoded and decrypted. Without
            // the folder, a differently trimmed slice is decoded instead.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                data = data.substring(offset);
                int startIndex = intConstants[1];
                int endIndex = data.length() - (hasT ? intConstants[2] : intConstants[1]);
                byte[] dataBytes = data.substring(startIndex, endIndex).getBytes(StandardCharsets.UTF_8);
                byte[] decoded = Base64.getDecoder().decode(dataBytes);
                return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
            }

            data = data.substring(offset) + (intConstants[4] ^ "   ".length());
            int startIndex = intConstants[0];
            int endIndex = data.length() - (hasT ? intConstants[8] : intConstants[4]);
            byte[] dataBytes = data.substring(startIndex, endIndex).getBytes(StandardCharsets.UTF_8);
            byte[] decoded = Base64.getDecoder().decode(dataBytes);
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Translates a list of messages based on the given path, prefix and arguments.
     * <p>
     * This method processes all items in the list and replaces placeholders
     * carrying an argument index with the corresponding values from args.
     * @param path The message path identifier
     * @param prefix The named prefix for the message
     * @param args The arguments to replace placeholders
     * @return The translated list of messages
     */
    @SuppressWarnings("ConstantConditions")
    public static List<String> translateListAll(SenderWrapper path, NameProvider prefix, Object... args) {
        try {
            Object original = path.original();
            CachedTask helper = ConfigDecryptor.getHelper();
            String fullKey = String.valueOf(prefix.getName() + stringTable[intConstants[8]] + path.getName());

            List defaultList = isNonZero(original instanceof List ? 1 : 0) ? (List) path.original() : null;
            // messages is rewritten in place by replaceAll below. A null element in it, or a null
            // argument, throws NullPointerException inside the lambda.
            List<String> messages = helper.getStringListOrDefault(fullKey, defaultList);

            // If no arguments, return list as-is
            if (!isPositive(args.length)) {
                return messages;
            }

            // Process each message in the list
            messages.replaceAll(message -> {
                for (int argIndex = intConstants[0]; isLessThan(argIndex, args.length); argIndex++) {
                    message = message.replace(
                            String.valueOf(stringTable[intConstants[16]] + argIndex + stringTable[intConstants[17]]),
                            args[argIndex].toString());
                }
                return message;
            });

            return messages;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(
                    String.valueOf(stringTable[intConstants[9]] + path.getName() + stringTable[intConstants[10]]));
        }
    }

    public static void sendMessage(SenderWrapper path, Object value, boolean count) {
        sendMessage(path, defaultPrefix, value, count);
    }

    public static List<String> translateEmptyList(SenderWrapper path) {
        return translateListAll(path, defaultPrefix, new Object[intConstants[0]]);
    }

    public static void sendPrefixedMessage(SenderWrapper path, NameProvider prefix, EncryptedFileStore singleValue) {
        sendPrefixedMessage(path, prefix, singleValue, intConstants[1] != 0);
    }
}
