/*
 * Loads and applies the configuration, then decides whether a chat line or command carries the
 * configured marker token. authenticate loads the main ConfigStore, and on one platform id a
 * second file-backed one, writes PasswordPolicy and CommandFlags settings into them, then runs a
 * fixed chain of loaders. loadPatterns fills the static pattern lists, suffix-mode booleans and
 * trimmed tokens that matchesEdge later reads. All state lives in static fields, so each
 * authenticate call replaces it for every caller. Log and error text comes from numbered
 * decryptString helpers.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class CryptoProvider {

    /**
     * Parallel to encryptedStrings: slot i stays null until decryptString(i, ...) fills it, after
     * which that index is served from here without touching the cipher again.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long auxiliaryKey;
    private static LoginService service;
    private static ConfigHolder filterManager;
    @Getter private static DriverLoader driver;
    private static KeyPair keyPair;
    @Getter private static boolean active;
    /**
     * Holds only the COMMAND_PATTERNS entries that compiled; loadPatterns swaps in a whole new
     * list, so an invalid entry is simply absent rather than breaking matching.
     */
    private static List<Pattern> commandPatterns;
    private static List<Pattern> chatPatterns;
    @Getter private static Pattern commandPattern;
    @Getter private static Pattern chatPattern;
    /**
     * True makes matchesEdge test the command token with endsWith, false with startsWith;
     * chatMatchesSuffix does the same for chat. loadPatterns is the only shown writer of either.
     */
    private static boolean commandMatchesSuffix;
    private static boolean chatMatchesSuffix;
    private static int legacyPlatformId;
    private static int updateRecordFlag;
    private static int sendStatusFlag;
    /**
     * Every term shifts or ORs zero, so the value is 0 and the one-argument authenticate passes
     * force as false.
     */
    private static int defaultFlag = 0 >>> 113 | 0 << ~113 + 1;

    private static int configErrorIndex;
    private static long configErrorKeyA;
    private static long configErrorKeyB;
    private static int legacyNameIndexA;
    private static int legacyNameIndexB;
    private static long legacyNameKey;
    private static int legacyFileIndex;
    private static long legacyFileKeyA;
    private static long legacyFileKeyB;
    private static int legacyErrorIndex;
    private static long legacyErrorKeyA;
    private static long legacyErrorKeyB;
    private static int loadedPrefixIndexA;
    private static int loadedPrefixIndexB;
    private static long loadedPrefixKey;
    private static int loadedSuffixIndex;
    private static long loadedSuffixKeyA;
    private static long loadedSuffixKeyB;
    private static int loadedArgCount;

    private static int commandPatternArgCount;
    private static int chatPatternArgCount;
    private static int commandPatternErrorIndex;
    private static long commandPatternErrorKeyA;
    private static long commandPatternErrorKeyB;
    private static int commandPatternErrorSuffixIndexA;
    private static int commandPatternErrorSuffixIndexB;
    private static long commandPatternErrorSuffixKey;
    private static int commandPatternErrorArgCount;
    private static int chatPatternErrorIndexA;
    private static int chatPatternErrorIndexB;
    private static long chatPatternErrorKey;
    private static int chatPatternErrorSuffixIndex;
    private static long chatPatternErrorSuffixKeyA;
    private static long chatPatternErrorSuffixKeyB;
    private static int chatPatternErrorArgCount;
    private static int commandModeIndex;
    private static long commandModeKey;
    private static int chatModeIndexA;
    private static int chatModeIndexB;
    private static long chatModeKey;
    private static int commandTokenArgCount;
    private static int chatTokenArgCount;
    private static int resetWarningIndex;
    private static long resetWarningKey;
    private static int resetWarningMiddleIndex;
    private static long resetWarningMiddleKeyA;
    private static long resetWarningMiddleKeyB;
    private static int resetWarningSuffixIndex;
    private static long resetWarningSuffixKey;
    private static int resetWarningArgCount;

    private static int tokenArgCount;
    private static int emptyTokenResult;
    private static int shortInputResult;

    private static int countWarningIndexA;
    private static int countWarningIndexB;
    private static long countWarningKey;
    private static int countWarningSuffixIndexA;
    private static int countWarningSuffixIndexB;
    private static long countWarningSuffixKey;
    private static int countWarningArgCount;

    /**
     * force relaxes the freshness checks on both configs; it does not bypass isUsable. A load
     * error is reported but does not stop the run.
     */
    static FilterResult authenticate(AuthContext ctx, boolean force) {
        DurationFormatter stopwatch = new DurationFormatter();
        ConfigStore config = ctx.getConfig();
        // A failed load is reported and processing continues; only an unforced call on a config
        // that loaded but is not current stops here with FAILURE.
        if (!config.load()) {
            AuthMessages.report(ctx, config, decryptString0(configErrorIndex, configErrorKeyA ^ configErrorKeyB));
        } else if (!force && !config.isCurrent()) {
            return FilterResult.FAILURE;
        }
        // Checked whatever force is, so an unusable main config always ends in FAILURE.
        if (!config.isUsable()) {
            return FilterResult.FAILURE;
        }
        SettingWriter.write(PasswordPolicy.values(), PasswordPolicy.HEADER, config);
        // Only on this platform id is a second ConfigStore opened, on a file inside the data
        // folder, and given the CommandFlags settings.
        if (AuthContext.getPlatform().getServerType().getId() == legacyPlatformId) {
            ConfigStore configLegacy = new ConfigStore(decryptString1(legacyNameIndexA & legacyNameIndexB, legacyNameKey),
                    new File(ctx.getDataFolder(), decryptString2(legacyFileIndex, legacyFileKeyA ^ legacyFileKeyB)));
            if (!configLegacy.load()) {
                AuthMessages.report(ctx, configLegacy, decryptString3(legacyErrorIndex, legacyErrorKeyA ^ legacyErrorKeyB));
            } else if (!force && !configLegacy.isUsable()) {
                return FilterResult.FAILURE;
            }
            SettingWriter.write(CommandFlags.values(), CommandFlags.HEADER, configLegacy);
        }
        // These steps run in a fixed order; loadPatterns must have run before matchesEdge gives
        // meaningful answers, since it sets the suffix flags that method reads.
        updateRecord(ctx, updateRecordFlag != 0);
        migrateFolder(ctx);
        prepareData(ctx);
        loadModes();
        loadPatterns(ctx);
        loadSettings(ctx);
        loadCaches();
        loadStorageMode();
        normalizeNames();
        compileUsernamePattern();
        handleResult(ctx, force);
        sendStatus(ctx, sendStatusFlag != 0);
        processOptions(ctx, force);
        exportSnapshot(ctx);
        // The stopwatch was started before the first load, so the logged time covers the whole
        // sequence, including any reports of failed loads.
        Logger2.info(decryptString4(loadedPrefixIndexA & loadedPrefixIndexB, loadedPrefixKey)
                + stopwatch.elapsed()
                + decryptString5(loadedSuffixIndex, loadedSuffixKeyA ^ loadedSuffixKeyB), new Object[loadedArgCount]);
        return FilterResult.SUCCESS;
    }

    public static FilterResult authenticate(AuthContext ctx) {
        return authenticate(ctx, defaultFlag != 0);
    }


    private static void handleResult(AuthContext ctx, boolean force) {
    }

    /**
     * Compiles both pattern lists, reads the two suffix modes, trims the two tokens and writes
     * them back, then resets all four token settings to defaults when the tokens would be
     * indistinguishable or both are empty.
     */
    private static void loadPatterns(AuthContext ctx) {
        List<Pattern> cmdList = new ArrayList<>();
        List<Pattern> chatList = new ArrayList<>();

        CommandFlags.COMMAND_PATTERNS.asStringList(new Object[commandPatternArgCount]).forEach(pattern -> {
            try {
                cmdList.add(Pattern.compile(pattern));
            } catch (PatternSyntaxException syntaxError) {
                // A bad regex is logged with its text and skipped; the remaining patterns still
                // load.
                Logger2.warn(decryptString6(commandPatternErrorIndex, commandPatternErrorKeyA ^ commandPatternErrorKeyB) + pattern
                        + decryptString7(commandPatternErrorSuffixIndexA & commandPatternErrorSuffixIndexB, commandPatternErrorSuffixKey),
                        new Object[commandPatternErrorArgCount]);
            }
        });

        CommandFlags.CHAT_PATTERNS.asStringList(new Object[chatPatternArgCount]).forEach(pattern -> {
            try {
                chatList.add(Pattern.compile(pattern));
            } catch (PatternSyntaxException syntaxError) {
                Logger2.warn(decryptString8(chatPatternErrorIndexA & chatPatternErrorIndexB, chatPatternErrorKey) + pattern
                        + decryptString9(chatPatternErrorSuffixIndex, chatPatternErrorSuffixKeyA ^ chatPatternErrorSuffixKeyB),
                        new Object[chatPatternErrorArgCount]);
            }
        });

        // Assigned only after both loops finish, so readers never see a half-built list.
        commandPatterns = cmdList;
        chatPatterns = chatList;

        commandMatchesSuffix = valueEquals(decryptString10(commandModeIndex, commandModeKey), CommandFlags.COMMAND_SUFFIX_MODE);
        chatMatchesSuffix = valueEquals(decryptString11(chatModeIndexA & chatModeIndexB, chatModeKey), CommandFlags.CHAT_SUFFIX_MODE);

        // Trimmed values are written back, so a setting of " ! " is stored and later matched as
        // "!".
        String sanitizedCommand = CommandFlags.COMMAND_TOKEN.asString(new Object[commandTokenArgCount]).trim();
        String sanitizedChat = CommandFlags.CHAT_TOKEN.asString(new Object[chatTokenArgCount]).trim();

        writeFlag(CommandFlags.COMMAND_TOKEN, sanitizedCommand);
        writeFlag(CommandFlags.CHAT_TOKEN, sanitizedChat);

        // Example: command token "#" and chat token "#", both in prefix mode, give conflict true;
        // if the command were in suffix mode the same tokens would be accepted. Two empty tokens
        // reset even with differing modes.
        boolean conflict = commandMatchesSuffix == chatMatchesSuffix && sanitizedCommand.equals(sanitizedChat);
        boolean emptyToken = sanitizedCommand.isEmpty() && sanitizedChat.isEmpty();

        if (!conflict && !emptyToken) {
            return;
        }

        // Conflicting or missing tokens: fall back to the defaults
        writeFlag(CommandFlags.COMMAND_TOKEN, CommandFlags.COMMAND_TOKEN.getDefault());
        writeFlag(CommandFlags.COMMAND_SUFFIX_MODE, CommandFlags.COMMAND_SUFFIX_MODE.getDefault());
        writeFlag(CommandFlags.CHAT_TOKEN, CommandFlags.CHAT_TOKEN.getDefault());
        writeFlag(CommandFlags.CHAT_SUFFIX_MODE, CommandFlags.CHAT_SUFFIX_MODE.getDefault());

        // The warning shows the trimmed values that were rejected, not the defaults now in force.
        if (CommandFlags.LOG_WARNINGS.asBoolean()) {
            Logger2.warn(decryptString12(resetWarningIndex, resetWarningKey) + sanitizedCommand
                    + decryptString13(resetWarningMiddleIndex, resetWarningMiddleKeyA ^ resetWarningMiddleKeyB) + sanitizedChat
                    + decryptString14(resetWarningSuffixIndex, resetWarningSuffixKey), new Object[resetWarningArgCount]);
        }
    }

    /**
     * Reads the token straight from CommandFlags but the mode from the static flag set by
     * loadPatterns, so both reflect the last authenticate run.
     */
    public static boolean matchesEdge(String input, boolean command) {
        String token = (command ? CommandFlags.COMMAND_TOKEN : CommandFlags.CHAT_TOKEN).asString(new Object[tokenArgCount]);
        boolean edgeMatch = command ? commandMatchesSuffix : chatMatchesSuffix;
        if (token.isEmpty()) {
            return emptyTokenResult != 0;
        }
        // The input must be strictly longer than the token: token "!" with input "!" takes this
        // branch, while input "!help" in prefix mode reaches startsWith and matches.
        if (token.length() >= input.length()) {
            return shortInputResult != 0;
        }
        return edgeMatch ? input.endsWith(token) : input.startsWith(token);
    }

    // Decrypts the encrypted string constant at the given index once and caches it
    private static String decryptString(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the low 64 bits of seed and constants matter; the result is split into the 8 key
        // bytes below.
        long combinedKey = keySeed ^ 0xbL ^ 0x7e80355314337066L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), 69, (byte) (29 + 54),
                        (byte) (12 + 35), (byte) (3 + 64), (byte) (45 + 21), (byte) (61 + 6), (byte) (45 + 2),
                        (byte) (30 + 50), (byte) (52 + 23), (byte) (36 + 31), (byte) (6 + 77), (byte) (18 + 35),
                        (byte) (26 + 54), (byte) (70 + 27), (byte) (79 + 21), (byte) (85 + 15), (byte) (11 + 94),
                        (byte) (3 + 107), 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (48 + 21), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04e6\u04f5\u04c9\u04f2\u0500\u04e2\u04f7\u0500\u04f1\u0502\u04f3\u0501",
                        (byte) 82, 65));
            }
            // Big-endian split: byte i is taken by shifting left i*8 bits and then right 56 bits,
            // so combinedKey 0x0102030405060708 gives key bytes 1, 2, ..., 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (combinedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (combinedKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, and the cipher is set up for decryption of the
            // Base64-decoded entry at this index.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Resets the count setting to its default when it is negative
    private static void validateCount(AuthContext ctx) {
        // A negative count is replaced by the setting's default and the bad value is logged; zero
        // and positive counts are left as they are. Example: a count of -5 is written back as the
        // default, and -5 appears in the warning.
        PasswordPolicy countSetting = PasswordPolicy.COUNT_LIMIT;
        int count = countSetting.asInt();
        if (count < 0) {
            writeSetting(countSetting, countSetting.defaultValue);
            Logger2.warn(decryptString15(countWarningIndexA & countWarningIndexB, countWarningKey) + count
                    + decryptString16(countWarningSuffixIndexA & countWarningSuffixIndexB, countWarningSuffixKey),
                    new Object[countWarningArgCount]);
        }
    }
}
