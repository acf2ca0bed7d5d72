/*
 * Bootstraps the login plugin: a static initializer fills a small integer table, splits a list of
 * encoded parts out of the source file name stored in this class, and turns those parts and other
 * encoded inputs into an array of message and path strings. The two string routines,
 * decryptWithClassKey and decryptString, each derive a key by hashing a number joined to a text,
 * then run a cipher over Base64 input. enablePlugin then runs the startup steps in a fixed order,
 * and every later step reads its file names and log text from the string array by index.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every method and field is static, so all state is set up once when the class loads and is shared
 * by every caller.
 */
public class LoginPluginBootstrap {

    /**
     * Indexes and byte values used everywhere below; entries 4 to 23 hold their own index, so
     * entry 23 is 23, while entries 0 to 3 and 38 come from lengths of decoder results.
     */
    static int[] intConstants;
    /**
     * Filled once at class load and read by index by every startup step; an entry is null if its
     * routine threw.
     */
    static String[] decryptedStrings;
    /**
     * Only needed while the string array is built; the initializer clears it afterwards.
     */
    static String[] keyParts;

    static {
        // The order is required: both later steps index through intConstants, and
        // initDecryptedStrings reads keyParts.
        initIntConstants();
        initKeyParts();
        initDecryptedStrings();
    }

    /**
     * Must run before any other static code, since every index and byte below is looked up here.
     */
    static void initIntConstants() {
        intConstants = new int[42];
        intConstants[0] = 0x5a & (0x5a ^ -MaskStringDecoder.decodeText("", (byte) 81, 67).length());
        intConstants[1] = CountStringDecoder.decodeValue("", (byte) 81, 68).length();
        intConstants[2] = ShiftDecoder.decodeToken("", (byte) 81, 70).length();
        intConstants[3] = SeparatorStringDecoder.decodeValue("", (byte) 81, 68).length();
        intConstants[4] = 0b100;
        intConstants[5] = 0b101;
        intConstants[6] = 0b110;
        intConstants[7] = 0b111;
        intConstants[8] = 0b1000;
        intConstants[9] = 0b1001;
        intConstants[10] = 0b1010;
        intConstants[11] = 0b1011;
        intConstants[12] = 0b1100;
        intConstants[13] = 0b1101;
        intConstants[14] = 0b1110;
        intConstants[15] = 0b1111;
        intConstants[16] = 0b10000;
        intConstants[17] = 0b10001;
        intConstants[18] = 0b10010;
        intConstants[19] = 0b10011;
        intConstants[20] = 0b10100;
        intConstants[21] = 0b10101;
        intConstants[22] = 0b10110;
        intConstants[23] = 0b10111;
        intConstants[24] = 0b1101001;
        intConstants[25] = 0b1110111;
        intConstants[26] = 0b1100110;
        intConstants[27] = 0b1000100;
        intConstants[28] = 0b110101;
        intConstants[29] = 0b1110011;
        intConstants[30] = 0b1101000;
        intConstants[31] = 0b1001101;
        intConstants[32] = 0b1101100;
        intConstants[33] = 0b1000010;
        intConstants[34] = 0b1101111;
        intConstants[35] = 0b110010;
        intConstants[36] = 0b111001;
        intConstants[37] = 0b110111;
        intConstants[38] = -StringDecoder15.decodeToken("", (byte) 81, 70).length();
        intConstants[39] = 0b111100;
        intConstants[40] = 0b1010011;
        intConstants[41] = 0b1000101;
    }

    /**
     * The element read is the frame at index intConstants[0] of a fresh exception's trace, so
     * renaming or recompiling this class without the same file name attribute changes or breaks
     * every key part.
     */
    static void initKeyParts() {
        // The encrypted string parts are taken from the source file name recorded in this class
        String currentFileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text after the first marker (shifted by entry 1) and before the last marker,
        // then splits it; if a marker is absent, indexOf or lastIndexOf gives -1 and the substring
        // bounds shift or throw.
        keyParts = currentFileName
                .substring(currentFileName.indexOf(ShiftDecoder.decodeSegment("", (byte) 102, 71)) + intConstants[1],
                        currentFileName.lastIndexOf(FallbackStringDecoder.decodeText("", (byte) 102, 67)))
                .split(SeparatorStringDecoder.decodeValue("", (byte) 102, 68));
    }

    /**
     * Entries 0 to 9 take consecutive pairs from keyParts (0 and 1, 2 and 3, up to 18 and 19),
     * while entries 10 to 22 take their two inputs from decoder calls instead.
     */
    static void initDecryptedStrings() {
        // Sized by entry 23, which is 23, matching the 23 assignments for indexes 0 to 22.
        decryptedStrings = new String[intConstants[23]];
        // Each slot pairs one routine with its own long; swapping a routine or a long for a slot
        // yields a different key and a failed or garbled result.
        decryptedStrings[intConstants[0]] = decryptString(keyParts[intConstants[0]], keyParts[intConstants[1]], -7756715200870942565L);
        decryptedStrings[intConstants[1]] = decryptWithClassKey(keyParts[intConstants[2]], keyParts[intConstants[3]], 1631229288945400556L);
        decryptedStrings[intConstants[2]] = decryptString(keyParts[intConstants[4]], keyParts[intConstants[5]], -4048567915989431500L);
        decryptedStrings[intConstants[3]] = decryptString(keyParts[intConstants[6]], keyParts[intConstants[7]], -4209906946579109726L);
        decryptedStrings[intConstants[4]] = decryptWithClassKey(keyParts[intConstants[8]], keyParts[intConstants[9]], 7397844371940462497L);
        decryptedStrings[intConstants[5]] = decryptWithClassKey(keyParts[intConstants[10]], keyParts[intConstants[11]], 5850497055551295156L);
        decryptedStrings[intConstants[6]] = decryptString(keyParts[intConstants[12]], keyParts[intConstants[13]], -6417730186944714670L);
        decryptedStrings[intConstants[7]] = decryptWithClassKey(keyParts[intConstants[14]], keyParts[intConstants[15]], 5375264379238569581L);
        decryptedStrings[intConstants[8]] = decryptString(keyParts[intConstants[16]], keyParts[intConstants[17]], -1368720788294555843L);
        decryptedStrings[intConstants[9]] = decryptString(keyParts[intConstants[18]], keyParts[intConstants[19]], 1014306418506343117L);
        decryptedStrings[intConstants[10]] = decryptWithClassKey(StringDecoder7.decode("", (byte) 64, 65), StringDecryptor9.decodeToken("", (byte) 64, 70), -2927264263198396607L);
        decryptedStrings[intConstants[11]] = decryptWithClassKey(StringCipherUtils.decode("", (byte) 64, 65), StringDecoder17.decodeValue("", (byte) 64, 68), 8922471364935644190L);
        decryptedStrings[intConstants[12]] = decryptString(StringDecoder9.decodeToken("", (byte) 64, 70), StringDecoder21.decodeText("", (byte) 64, 67), -2473406320111161112L);
        decryptedStrings[intConstants[13]] = decryptWithClassKey(StringDecryptor9.decodeValue("", (byte) 64, 68), StringCipherUtils.decodeSegment("", (byte) 64, 71), -428472786317123928L);
        decryptedStrings[intConstants[14]] = decryptString(StringDecoder6.decodeEntry("", (byte) 64, 69), StringDecoder5.decodeValue("", (byte) 64, 68), -3147775569785418081L);
        decryptedStrings[intConstants[15]] = decryptString(StringDecoder12.decodeEntry("", (byte) 64, 69), StringDecrypter2.decodeToken("", (byte) 64, 70), 5018648383852181027L);
        decryptedStrings[intConstants[16]] = decryptString(FallbackStringDecoder.decode("", (byte) 64, 65), StringDecoder15.decodeEntry("", (byte) 64, 69), -7958467890812997851L);
        decryptedStrings[intConstants[17]] = decryptString(CharShiftCipher.decodeValue("", (byte) 64, 68), StringDecoder20.decodeValue("", (byte) 64, 68), -2150745917626652557L);
        decryptedStrings[intConstants[18]] = decryptString(ShiftDecoder.decodeValue("", (byte) 64, 68), FallbackStringDecoder.decode("", (byte) 64, 65), -7471714521053135575L);
        decryptedStrings[intConstants[19]] = decryptWithClassKey(StringUnshifter.decodeText("", (byte) 64, 67), ShiftDecoder.decodeValue("", (byte) 64, 68), 955647786008075154L);
        decryptedStrings[intConstants[20]] = decryptWithClassKey(StringCipherUtils.decodeValue("", (byte) 64, 68), StringDecoder.decodeEntry("", (byte) 64, 69), 8352067960015097796L);
        decryptedStrings[intConstants[21]] = decryptWithClassKey(StringDecoder21.decodeSegment("", (byte) 64, 71), StringDecoder22.decodeValue("", (byte) 64, 68), -6387283344866632964L);
        decryptedStrings[intConstants[22]] = decryptString(StringDecryptor9.decodeEntry("", (byte) 64, 69), StringDecoder14.decodeToken("", (byte) 64, 70), -648859190441588246L);
        // Dropping the parts once every string is built leaves keyParts null, so neither routine
        // can be run again from keyParts after class load.
        keyParts = null;
    }

    /**
     * The result depends on the class that called this method, so moving a call into another class
     * changes the character mask and the output.
     */
    public static String decryptWithClassKey(String encryptedInput, String transformation, long customKey) {
        try {
            // Takes the frame at index intConstants[2] of the current thread's trace as the caller
            // whose class name feeds the mask.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long rotation = customKey;
            // The character mask mixes the key with the input length and the calling class name
            long lineOrClass = customKey ^ (encryptedInput.length() % intConstants[5]
                    + (className != null ? className : "").hashCode());
            // Holds the unmasked characters, one per input character, in input order.
            char[] charArray = new char[encryptedInput.length()];
            // The counter is incremented before each write, so the first character lands at index
            // intConstants[38] + 1 and each later one at the next index.
            int indexOffset = intConstants[38];
            char[] chars = encryptedInput.toCharArray();
            int arrayLength = chars.length;

            for (int i = intConstants[0]; i < arrayLength; ++i) {
                char c = chars[i];
                ++indexOffset;
                // Each character is XORed with its own index and with the low 16 bits of the mask;
                // for an input of length 12 the mask is the key XOR (12 % 5 + the class name
                // hash), that is the key XOR (2 + hash).
                charArray[indexOffset] = (char) ((int) (c ^ indexOffset ^ lineOrClass));
            }

            // UTF-8 is used both for the byte tables below and for the hashed key text and the
            // decoded output.
            Charset charset = StandardCharsets.UTF_8;
            byte[] algorithmBytes = new byte[intConstants[3]];
            (algorithmBytes[intConstants[1]]) = (byte) (intConstants[27]);
            (algorithmBytes[intConstants[2]]) = (byte) (intConstants[28]);
            new String(algorithmBytes, charset);
            String input = new String(charArray);
            (algorithmBytes[intConstants[0]]) = (byte) (intConstants[31]);
            // The digest name is built from three table bytes; the string made just before it is
            // discarded.
            String transformationName = new String(algorithmBytes, charset);
            byte[] transformationBytes = new byte[intConstants[3]];
            (transformationBytes[intConstants[2]]) = (byte) (intConstants[40]);
            (transformationBytes[intConstants[0]]) = (byte) (intConstants[27]);
            (transformationBytes[intConstants[1]]) = (byte) (intConstants[41]);
            String cipherName = new String(transformationBytes, charset);
            // Throws if the platform lacks the named digest, which the catch turns into a null
            // result.
            MessageDigest digest = MessageDigest.getInstance(transformationName);
            // The long is printed in decimal and joined to the second argument before hashing, so
            // -5 with "ab" hashes the text "-5ab".
            byte[] keyBytes = digest.digest((rotation + transformation).getBytes(charset));
            // The digest is cut or zero-padded to 8 bytes, the length given by entry 8.
            keyBytes = Arrays.copyOf(keyBytes, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is the value in entry 2 of the table.
            cipher.init(intConstants[2], secretKey);
            byte[] decodedInput = Base64.getDecoder().decode(input.getBytes(charset));
            byte[] decryptedBytes = cipher.doFinal(decodedInput);
            // Masked text is Base64-decoded first, so a character outside the Base64 alphabet
            // throws here and gives null.
            return new String(decryptedBytes, charset);

        } catch (Exception e) {
            // Failures are printed and turned into null rather than thrown, so class loading goes
            // on and callers receive a null string.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptWithClassKey, the key uses the whole digest and nothing about the caller, and
     * the input carries its own start offset in trailing digits.
     */
    public static String decryptString(String encoded, String key, long rotationFactor) {
        try {
            // The cipher name is spread over eight table bytes set out of order; the digest name
            // uses a separate three-byte buffer.
            byte[] algorithmBytes = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            (algorithmBytes[intConstants[5]]) = (byte) (intConstants[24]);
            (algorithmBytes[intConstants[3]]) = (byte) (intConstants[25]);
            byte[] transformationBytes = new byte[intConstants[3]];
            (algorithmBytes[intConstants[4]]) = (byte) (intConstants[26]);
            (transformationBytes[intConstants[1]]) = (byte) (intConstants[27]);
            (transformationBytes[intConstants[2]]) = (byte) (intConstants[28]);
            (algorithmBytes[intConstants[6]]) = (byte) (intConstants[29]);
            (algorithmBytes[intConstants[7]]) = (byte) (intConstants[30]);
            new String(transformationBytes, charset);
            (transformationBytes[intConstants[0]]) = (byte) (intConstants[31]);
            String algorithm = new String(transformationBytes, charset);
            (algorithmBytes[intConstants[1]]) = (byte) (intConstants[32]);
            (algorithmBytes[intConstants[0]]) = (byte) (intConstants[33]);
            (algorithmBytes[intConstants[2]]) = (byte) (intConstants[34]);
            String transformation = new String(algorithmBytes, charset);
            // The key is the full digest of the decimal long joined to the key text, as in the
            // other routine but without truncation.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(algorithm)
                    .digest((rotationFactor + key).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intConstants[2], secretKey);
            String encodedString = encoded;
            // Both the marker test and the suffix parsing below are measured from this length.
            int encodedLength = encoded.length();
            char[] digitChars = new char[intConstants[2]];
            digitChars[intConstants[0]] = (char) (intConstants[35]);
            digitChars[intConstants[1]] = (char) (intConstants[36]);
            String digits = new String(digitChars);
            int markerOffset = intConstants[37];
            // A marker character decides how many trailing characters hold the start offset
            int longSuffixFlag;
            // The compared character is a value computed from table entries and a two-digit string
            // parsed as an integer.
            if (encodedString.charAt(encodedLength + encodedLength * intConstants[38])
                    == (char) (intConstants[39] / (Integer.parseInt(digits) + intConstants[1]) * intConstants[10] + intConstants[9]) + markerOffset) {
                longSuffixFlag = intConstants[1];
            } else {
                longSuffixFlag = intConstants[0];
            }
            // The trailing digit count is entry 2 when the marker matches and one fewer otherwise.
            int longSuffix = intConstants[2];
            int shortSuffix = longSuffix - intConstants[1];
            // Throws NumberFormatException if the trailing characters are not digits, giving null.
            int offset = Integer.parseInt(encodedString.substring(encodedString.length()
                    - (longSuffixFlag != 0 ? longSuffix : shortSuffix)));
            // Everything before the parsed offset is thrown away.
            String processedString = encodedString.substring(offset);
            encoded.length();
            // From the kept text, the first intConstants[1] characters and the trailing digits are
            // removed, leaving the Base64 payload.
            byte[] encodedBytes = processedString.substring(intConstants[1], processedString.length()
                    - (longSuffixFlag != 0 ? longSuffix : shortSuffix)).getBytes(charset);
            // The Base64 payload is decoded, run through the cipher and read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
        } catch (Exception e) {
            // As in the other routine, a failure is printed and the slot gets null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failure in ModuleRegistrar.start is caught here, so enablePlugin still runs every later
     * step.
     */
    static void startPlugin(nLoginBukkit plugin) {
        try {
            ModuleRegistrar.start(plugin);
        } catch (Exception e) {
            e.printStackTrace();

            // The four warning lines from entries 0 to 3 are logged only when the helper reports
            // the default state.
            if (LoginHelper.isCurrentStateDefault()) {
                MessageLogger2.logPluginWarning(decryptedStrings[intConstants[0]]);
                MessageLogger2.logPluginWarning(decryptedStrings[intConstants[1]]);
                MessageLogger2.logPluginWarning(decryptedStrings[intConstants[2]]);
                MessageLogger2.logPluginWarning(decryptedStrings[intConstants[3]]);
            }
        }
    }

    /**
     * The order matters: configureVersionSupport may enable the registry, and initLoginMode, which
     * runs last, reads that flag to pick its warning.
     */
    public static void enablePlugin(nLoginBukkit plugin) {
        startPlugin(plugin);
        migrateDataFiles(plugin);
        configureVersionSupport(plugin);
        NLoginLoader.init(plugin);
        LoginHelper.initialize(plugin);
        initLoginMode(plugin);
    }

    /**
     * Creates the base file first, then for each auth state other than NONE either renames an
     * existing old file or writes a new one.
     */
    static void migrateDataFiles(nLoginBukkit plugin) {
        File dataFolder = plugin.getDataFolder();
        createFileIfMissing(decryptedStrings[intConstants[12]], dataFolder);
        for (AuthState state : AuthState.values()) {
            if (state == AuthState.NONE) {
                continue;
            }
            String oldName = state.fileName;
            // The folder path is joined by string concatenation to a subfolder suffix from entry
            // 13, then the old file name is resolved inside it.
            File file = new File(dataFolder + decryptedStrings[intConstants[13]], oldName);
            if (file.exists()) {
                String newName = state.newFileName;
                // An existing file with an empty old name is left in place and not renamed.
                if (!oldName.isEmpty()) {
                    // renameTo reports failure by returning false, not by throwing, so the name
                    // pair is logged and startup goes on.
                    if (!file.renameTo(new File(dataFolder + decryptedStrings[intConstants[14]], newName))) {
                        MessageLogger2.logPluginWarning(decryptedStrings[intConstants[15]] + oldName + decryptedStrings[intConstants[16]] + newName + decryptedStrings[intConstants[17]]);
                    }
                }
            } else {
                // Only a missing old file leads to writing the state's new file.
                extractResource(state.newFileName, dataFolder);
            }
        }
    }

    static void initLoginMode(nLoginBukkit plugin) {
        MessageLogger2.logIfEnabled(decryptedStrings[intConstants[20]]);
        // The empty array fills the varargs parameter, so only PluginHook4 is passed in.
        MessageLogger2.addHandlers(new PluginHook4(), new PluginHook[intConstants[0]]);

        // The warning shown depends on both the registry flag and whether the helper is in its
        // default state.
        if (nLogin.registry.isEnabled()) {
            String warningMessage = (LoginHelper.isCurrentStateDefault()
                    ? decryptedStrings[intConstants[21]]
                    : decryptedStrings[intConstants[22]]);
            MessageLogger2.logWarning(warningMessage);
        }
    }

    /**
     * Writes the named file only when it does not already exist, so existing content is never
     * replaced.
     */
    static void extractResource(String fileName, File dataFolder) {
        // mkdirs returns false when the folder already exists; that result is ignored and the step
        // goes on.
        new File(dataFolder, decryptedStrings[intConstants[7]]).mkdirs();
        EncryptedFileConfig config = new EncryptedFileConfig(new File(dataFolder
                + decryptedStrings[intConstants[8]], fileName));
        // When the file is missing, its content is entry 9 joined to the file name, and a log line
        // names the file.
        if (!config.exists()) {
            config.writeContent(decryptedStrings[intConstants[9]] + fileName);
            MessageLogger2.logIfEnabled(decryptedStrings[intConstants[10]] + fileName + decryptedStrings[intConstants[11]]);
        }
    }

    /**
     * Sets the registry flag to whether entry 1 is nonzero: always for the three listed versions,
     * and for any other version only when the check returns false.
     */
    static void configureVersionSupport(nLoginBukkit plugin) {
        MessageLogger2.logIfEnabled(decryptedStrings[intConstants[18]]);
        ServerVersion version = ServerVersion.getServerVersion();
        switch (version) {
            case MC1_20:
            case MC1_20_1:
            case MC1_20_5: {
                nLogin.registry.setEnabled(intConstants[1] != 0);
                break;
            }
            default: {
                // When the check returns true the registry flag keeps whatever value it had
                // before.
                if (!StringDecryptor20.check(decryptedStrings[intConstants[19]], new String[intConstants[0]])) {
                    nLogin.registry.setEnabled(intConstants[1] != 0);
                }
                break;
            }
        }
    }

    /**
     * Same pattern as extractResource, but the config is built from the name and folder directly
     * instead of a combined path.
     */
    static void createFileIfMissing(String fileName, File dataFolder) {
        EncryptedFileConfig config = new EncryptedFileConfig(fileName, dataFolder);
        if (!config.exists()) {
            // A new file receives the fixed content in entry 4 and is logged with entries 5 and 6
            // around its name.
            config.writeContent(decryptedStrings[intConstants[4]]);
            MessageLogger2.logIfEnabled(decryptedStrings[intConstants[5]] + fileName + decryptedStrings[intConstants[6]]);
        }
    }
}
