/*
 * Connects a login feature to Twitter through twitter4j using credentials read from the plugin
 * config, then switches the feature on or off depending on whether a test request succeeds. Every
 * config key, default value and log text used here comes from the static messages array. That
 * array is filled once during class initialization. The static block first builds a constants
 * table, then splits this class's source file name into parts. It then decrypts 29 messages from
 * those parts and from decoder calls, using two separate decryption schemes, and finally drops the
 * parts.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Feature whose availability is simply the enabled flag. That flag is set directly through
 * setEnabled, or as a side effect of the connection test in isEnabledFor.
 */
public class TwitterLoginProvider implements ToggleableFeature {

    /**
     * Created in the constructor and bound to this instance, so the same sender lives as long as
     * the provider.
     */
    final DirectMessageSender statusReporter;

    /**
     * False until setEnabled or a successful isEnabledFor sets it. A failed connection test in
     * isEnabledFor resets it to false.
     */
    boolean enabled;
    /**
     * Null until isEnabledFor gets past its credential checks. getTwitter returns null before
     * that.
     */
    Twitter twitter;

    public TwitterLoginProvider() {
        statusReporter = new DirectMessageSender(this);
    }

    @Override
    public TwitterLoginProvider setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Reads the screen name from the account settings. On a TwitterException it returns the
     * decrypted text in messages[28] instead of throwing.
     */
    public String getScreenName2() {
        try {
            return twitter.getAccountSettings().getScreenName();
        } catch (TwitterException e) {
            return messages[28];
        }
    }

    public DirectMessageSender getStatusReporter() {
        return statusReporter;
    }

    @Override
    public boolean isAvailable() {
        return enabled;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    /**
     * Holds 29 entries, filled only by initMessages during class initialization. An entry is null
     * when its decryption failed, because both decryptors return null on any exception.
     */
    static String[] messages;

    /**
     * Decrypts in two stages. First each character is XORed with its index and with a seed built
     * from the key, the input length and the calling class's name. The result is then
     * Base64-decoded and run through a block cipher. That cipher's key is the first 8 bytes of a
     * digest over the key's decimal text followed by name.
     */
    public static String decryptWithCallerKey(String input, String name, long key) {
        try {
            // Takes the class name from the element at index 2 of the current thread's stack
            // trace. The seed, and therefore the output, depends on which class calls this method.
            StackTraceElement st = Thread.currentThread().getStackTrace()[2];
            String className = st.getClassName();
            // the calling class and the input length are mixed into the per-character key
            long seed = key ^ (input.length() % 5 + (className != null ? className : "").hashCode());
            char[] decrypted = new char[input.length()];

            // Starts at -1 and is pre-incremented inside the loop, so the first character is XORed
            // with index 0.
            int offset = -1;

            // Example: for a 12-character input the seed is key ^ (2 + classHash), and the
            // character at index 3 becomes c ^ 3 ^ seed. The cast keeps only the low 16 bits of
            // that long.
            for (char c : input.toCharArray()) {
                decrypted[++offset] = (char) (c ^ offset ^ seed);
            }

            Charset utf8 = StandardCharsets.UTF_8;

            byte[] digestNameBytes = new byte[]{(byte) 77, (byte) 68, (byte) 53};
            String digestName = new String(digestNameBytes, utf8);

            String input2 = new String(decrypted);

            byte[] cipherNameBytes = new byte[]{(byte) 68, (byte) 69, (byte) 83};
            String cipherName = new String(cipherNameBytes, utf8);

            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] keyDigest = digest.digest((key + name).getBytes(utf8));
            // Only 8 bytes of the digest are kept as key material. With key 5 and name "ab", the
            // digest is taken over the text "5ab".
            byte[] keyBytes = Arrays.copyOf(keyDigest, 8);

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // The XOR stage must produce valid Base64. Bad Base64, wrong padding or a wrong key
            // all throw, and the exception is handled by the catch below.
            byte[] inputBytes = java.util.Base64.getDecoder().decode(input2.getBytes(utf8));
            String decoded = new String(cipher.doFinal(inputBytes), utf8);

            return decoded;
        } catch (Exception e) {
            // Failures are printed and turned into null, so callers store null rather than
            // aborting class initialization.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills messages in a fixed order and relies on initFileNameParts having run first. Entries 0
     * through 4 read fileNameParts[0..9] in pairs, so the file name must split into at least 10
     * parts. Each entry uses one of the two decryptors, each with its own long key.
     */
    static void initMessages() {
        messages = new String[29];
        messages[0] = decryptMessage(fileNameParts[0], fileNameParts[1], -8453368444963746613L);
        messages[1] = decryptWithCallerKey(fileNameParts[2], fileNameParts[3], 7353556704680871809L);
        messages[2] = decryptWithCallerKey(fileNameParts[4], fileNameParts[5], -6138799774914301885L);
        messages[3] = decryptWithCallerKey(fileNameParts[6], fileNameParts[7], 5748342877988606269L);
        messages[4] = decryptMessage(fileNameParts[8], fileNameParts[9], -8070958333547590014L);
        messages[5] = decryptMessage(
                StringDecoder14.decodeOffset949("", (byte) 72, 69),
                StringDecryptorAlt.decryptShift1212("", (byte) 72, 70),
                -5203347813850288641L);
        messages[6] = decryptWithCallerKey(
                StringCipherUtils.unshiftCharsByOffset949("", (byte) 72, 68),
                StringDecoder10.decodeOffset949Other("", (byte) 72, 69),
                8929339382338562179L);
        messages[7] = decryptWithCallerKey(
                StringDecoder11.decodeOffset1212("", (byte) 72, 70),
                StringDecoderA.decodeHighAlt("", (byte) 72, 71),
                -868879584579939239L);
        messages[8] = decryptWithCallerKey(
                StringDecoder.decodeHighA("", (byte) 72, 71),
                StringDecoder6.unshiftBy1212("", (byte) 72, 71),
                -2033389356280882372L);
        messages[9] = decryptMessage(
                StringDecoder15.decodeWithOffset127("", (byte) 72, 67),
                StringDecoder11.decodeOffset1212("", (byte) 72, 70),
                8601887786914939417L);
        messages[10] = decryptMessage(
                StringDecoder14.decodeOffset949("", (byte) 72, 69),
                StringDecoder17.decodeCharsMinus127("", (byte) 72, 67),
                -4888972943639823220L);
        messages[11] = decryptMessage(
                LookupStringDecoder.decodeShiftBack949("", (byte) 72, 69),
                StringDecoder5.decodeOffset949Alt("", (byte) 72, 68),
                5551871641400003527L);
        messages[12] = decryptMessage(
                ShiftDecoder.decodeMiddle("", (byte) 72, 69),
                StringDecoder11.decodeOffset949Alt("", (byte) 72, 69),
                5288771841410425942L);
        messages[13] = decryptMessage(
                StringDecoderA.decodeLowAlt("", (byte) 72, 69),
                StringDecoder14.decodeOffset1212("", (byte) 72, 71),
                4376107086830065667L);
        messages[14] = decryptWithCallerKey(
                StringDecoder21.decodeShiftedLowAlt("", (byte) 72, 65),
                StringDecrypter2.decodeShift127B("", (byte) 72, 67),
                1591656342815820407L);
        messages[15] = decryptMessage(
                StringDecoder5.decodeOffset1212("", (byte) 72, 70),
                StringDecoderA.decodeBase("", (byte) 72, 65),
                -1120350391659430935L);
        messages[16] = decryptWithCallerKey(
                StringDecoder7.decodeShift127Alt("", (byte) 72, 65),
                StringUnshifter.unshiftOffset127Alt("", (byte) 72, 65),
                2622369411042619019L);
        messages[17] = decryptMessage(
                StringDecoder9.decodeOffsetXLAlt("", (byte) 72, 71),
                StringCipherUtils.unshiftCharsByOffset127("", (byte) 72, 67),
                821539752120142678L);
        messages[18] = decryptMessage(
                StringDecoder4.decodeOffset127("", (byte) 72, 65),
                StringDecoder12.decodeShift127Alt("", (byte) 72, 67),
                -7892452207333931878L);
        messages[19] = decryptWithCallerKey(
                FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 72, 71),
                StringCipherUtils.unshiftCharsBy949("", (byte) 72, 69),
                141625042302223858L);
        messages[20] = decryptMessage(
                StringDecrypter2.decodeShift949A("", (byte) 72, 69),
                StringDecoder19.shiftBack127("", (byte) 72, 67),
                -4831040718870927520L);
        messages[21] = decryptMessage(
                StringDecoder4.decodeOffset949Block("", (byte) 72, 68),
                StringDecoder8.shiftBack949Alt("", (byte) 72, 68),
                -3559803894392126713L);
        messages[22] = decryptWithCallerKey(
                StringDecoder20.decodeOffset1212("", (byte) 72, 71),
                StringDecoder18.shiftDecode949("", (byte) 72, 68),
                -7390126582402757830L);
        messages[23] = decryptMessage(
                StringDecoder20.decodeOffset127Alt("", (byte) 72, 67),
                StringDecoder19.shiftBack949("", (byte) 72, 68),
                2151646766633364873L);
        messages[24] = decryptWithCallerKey(
                ShiftDecoder.decodeMiddle("", (byte) 72, 69),
                StringDecoder22.decodeWideAlt("", (byte) 72, 70),
                -666668822057839403L);
        messages[25] = decryptWithCallerKey(
                StringDecoder21.decodeShiftedHighAlt("", (byte) 72, 71),
                StringDecoder13.decodeIndexed127("", (byte) 72, 67),
                2415138313052215013L);
        messages[26] = decryptWithCallerKey(
                StringDecoder22.decodeMidAlt("", (byte) 72, 68),
                StringDecoder.decodeHighB("", (byte) 72, 70),
                -3388631589248541386L);
        messages[27] = decryptMessage(
                StringDecoderB.decodeLow("", (byte) 72, 68),
                StringDecoder9.decodeOffsetLarge("", (byte) 72, 68),
                6886369904579195493L);
        messages[28] = decryptMessage(
                StringDecryptor9.decryptShift127("", (byte) 72, 65),
                StringDecryptor9.decryptShift127Copy("", (byte) 72, 67),
                601509496614920370L);

        // Clears the parts once they are used. Calling this method again would throw on
        // fileNameParts[0].
        fileNameParts = null;

    }

    /**
     * Decrypts with a cipher keyed by the full digest of the key's decimal text followed by name,
     * unlike the 8-byte key in decryptWithCallerKey. Before decrypting, it strips a padded frame:
     * trailing digits give how many leading characters to discard. After that, one more leading
     * character and the digits themselves are removed, and the rest is treated as Base64.
     */
    public static String decryptMessage(String input, String name, long key) {
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] cipherNameBytes = new byte[]{(byte) 66, (byte) 108, (byte) 111, (byte) 119,
                    (byte) 102, (byte) 105, (byte) 115, (byte) 104};
            String cipherName = new String(cipherNameBytes, utf8);
            byte[] digestNameBytes = new byte[]{(byte) 77, (byte) 68, (byte) 53};
            String digestName = new String(digestNameBytes, utf8);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] keyDigest = digest.digest((key + name).getBytes(utf8));
            SecretKeySpec secretKey = new SecretKeySpec(keyDigest, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            String io = input;

            char[] digitChars = new char[]{50, 57};
            String digits = new String(digitChars);
            int markerBase = 55;

            // a marker as first character means the length suffix has two digits instead of one
            boolean twoDigitSuffix = io.charAt(0)
                    == (char) (60 / (Integer.parseInt(digits) + 1) * 10 + 9) + markerBase;
            int suffixLength = twoDigitSuffix ? 2 : 1;

            // the suffix holds the number of leading characters to skip
            int start = Integer.parseInt(io.substring(io.length() - suffixLength));
            io = io.substring(start);

            // Continuing that example, this drops io's first character and its last one (the
            // suffix), leaving 15 characters to Base64-decode.
            byte[] encryptedStr = io.substring(1, io.length() - suffixLength).getBytes(utf8);

            String output = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStr)), utf8);

            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Frame 0 of a freshly created exception is this method, so getFileName returns the source
     * file name recorded for this class. The part between the first delimiter and the last
     * delimiter is split into fileNameParts. If the first delimiter is missing, indexOf gives -1
     * and the slice starts at position 0.
     */
    static void initFileNameParts() {
        StackTraceElement[] stack = new Exception().getStackTrace();
        String name = stack[0].getFileName();
        String filePart = name.substring(name.indexOf(StringDecoderB.decodeBaseAlt("", (byte) 96, 67)) + 1, name.lastIndexOf(StringDecoder22.decodeMid("", (byte) 96, 69)));
        fileNameParts = filePart.split(StringDecoder17.decodeLegacyCharsMinus1212("", (byte) 96, 71));
    }

    @Override
    public boolean isEnabledFor(nLoginBukkit bukkit) {
        EncryptedFileConfig config = bukkit.getNConfig();
        AuthMode2 authMode;
        try {
            // The config value is upper-cased before valueOf, so "full" matches FULL. Any name
            // that matches no constant throws IllegalArgumentException and falls back to UNKNOWN.
            authMode = AuthMode2.valueOf(config.getString(messages[0], messages[1]).toUpperCase());
        } catch (IllegalArgumentException e) {
            authMode = AuthMode2.UNKNOWN;
        }

        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        switch (authMode) {
            case SINGLE_TOKEN: {
                String accessToken = config.getString(messages[2], messages[3]);
                // An empty token logs a warning, choosing between two texts by LoginHelper's
                // state, and returns false. It leaves enabled and twitter unchanged.
                if (accessToken.isEmpty()) {
                    String logMessage = LoginHelper.isCurrentStateDefault() ? messages[4] : messages[5];
                    MessageLogger2.logPluginWarning(logMessage);
                    return false;
                }

                configurationBuilder.setOAuth2AccessToken(accessToken);
                break;
            }
            case FULL: {
                String consumerKey = config.getString(messages[6], messages[7]);
                String consumerSecret = config.getString(messages[8], messages[9]);
                String oAuthAccessToken = config.getString(messages[10], messages[11]);
                String oAuthAccessTokenSecret = config.getString(messages[12], messages[13]);

                // All four OAuth values are required. A single empty one rejects the whole mode
                // with the same kind of warning as above.
                if (consumerKey.isEmpty()
                        || consumerSecret.isEmpty()
                        || oAuthAccessToken.isEmpty()
                        || oAuthAccessTokenSecret.isEmpty()) {
                    String logMessage = LoginHelper.isCurrentStateDefault() ? messages[14] : messages[15];
                    MessageLogger2.logPluginWarning(logMessage);
                    return false;
                }

                configurationBuilder
                        .setOAuthConsumerKey(consumerKey)
                        .setOAuthConsumerSecret(consumerSecret)
                        .setOAuthAccessToken(oAuthAccessToken)
                        .setOAuthAccessTokenSecret(oAuthAccessTokenSecret);
                break;
            }
            case USERNAME_AND_PASSWORD: {
                String username = config.getString(messages[16], messages[17]);
                String password = config.getString(messages[18], messages[19]);
                // Both user name and password must be non-empty before they are set on the
                // builder.
                if (username.isEmpty() || password.isEmpty()) {
                    String logMessage = LoginHelper.isCurrentStateDefault() ? messages[20] : messages[21];
                    MessageLogger2.logPluginWarning(logMessage);
                    return false;
                }

                configurationBuilder.setUser(username).setPassword(password);
                break;
            }
            // UNKNOWN, and any other mode, leaves the builder without credentials but still goes
            // on to build and test a client.
            default: {
                break;
            }
        }

        // Replaces any earlier client on every call, even when the test below then fails.
        twitter = new TwitterFactory(configurationBuilder.build()).getInstance();
        try {
            // The returned configuration is not used. Reaching the next line only means the
            // request went through with these credentials.
            twitter.help().getAPIConfiguration();

            // if we're here, we have successfully signed in
            MessageLogger2.logWithSource(messages[22], messages[23]);
            return enabled = true;
        } catch (TwitterException e) {
            e.printStackTrace();
            enabled = false;
            // Status 400 gets one pair of texts, chosen by LoginHelper's state. Any other failure
            // gets another pair, chosen by whether NetworkChecker reports the machine online.
            if (e.getStatusCode() == 400) {
                String logMessage = LoginHelper.isCurrentStateDefault() ? messages[24] : messages[25];
                MessageLogger2.logError(logMessage, e);
            } else {
                String logMessage = NetworkChecker.isOnline() ? messages[26] : messages[27];
                MessageLogger2.logError(logMessage, e);
                e.printStackTrace();
            }
        }

        // Reached only after a failed test, where enabled has already been set to false.
        return false;
    }

    /**
     * Set by initFileNameParts, read by initMessages, then nulled.
     */
    static String fileNameParts[];

    /**
     * Filled only by initConstants when the class loads.
     */
    static int[] constants;

    /**
     * Fills 49 ints, mostly from constant XOR and arithmetic expressions. Four entries depend on
     * the length of strings returned by decoder classes, so those classes must be loadable while
     * this class initializes.
     */
    static void initConstants() {
        constants = new int[49];
        constants[0] = (0x81 ^ 0xa8 ^ (0xd5 ^ 0xb0)) & (0xe ^ 0x36 ^ (0x78 ^ 0xc) ^ -StringDecryptor9.decryptShift1212("", (byte) 110, 70).length());
        constants[1] = StringDecrypter2.decodeShift1212A("", (byte) 110, 71).length();
        constants[2] = StringDecoder13.decodeIndexed127("", (byte) 110, 67).length();
        constants[3] = StringDecryptorAlt.decryptShift127Copy("", (byte) 110, 67).length();
        // Example: 0x5e ^ 0x5a = 0x04, so this entry is 4.
        constants[4] = 0x5e ^ 0x5a;
        constants[5] = 0xb1 ^ 0xb4;
        constants[6] = 0x14 ^ 0x12;
        constants[7] = 0x21 ^ 0xd ^ (0x74 ^ 0x5f);
        constants[8] = 0x17 ^ 0x1f;
        constants[9] = 46 + 118 - 29 + 53 ^ 80 + 53 - 92 + 140;
        constants[10] = 0x49 ^ 0x43;
        constants[11] = 0x51 ^ 0x5a;
        constants[12] = 0xa8 ^ 0xa4;
        constants[13] = 0x50 ^ 0x5d;
        constants[14] = 7 ^ 9;
        constants[15] = 0x78 ^ 0x77;
        constants[16] = 0x60 ^ 0x70;
        constants[17] = 0x75 ^ 0x64;
        constants[18] = 0x7f ^ 0x6d;
        constants[19] = 0x36 ^ 0x2f ^ (0x3f ^ 0x35);
        constants[20] = 0x5d ^ 0x64 ^ (0x3f ^ 0x12);
        constants[21] = 0x46 ^ 0x14 ^ (0x57 ^ 0x10);
        constants[22] = 0x27 ^ 0x31;
        constants[23] = 0xbd ^ 0xaa;
        // Combines negation, complement and masks, so the sign of the left operand affects which
        // bits survive the final AND.
        constants[24] = -(~0x4cd0 & 0x5ed7) & (~0x2c21 & 0x3fb7);
        constants[25] = 0x20 ^ 0 ^ (0x24 ^ 0x1c);
        constants[26] = 0x44 ^ 0xb ^ (0x5b ^ 0xd);
        constants[27] = 0x11 ^ 0xb;
        constants[28] = 0x6e ^ 0x75;
        constants[29] = 0x29 ^ 0x35;
        constants[30] = 0x74 ^ 0x57 ^ (0xb4 ^ 0x8a);
        constants[31] = 0xdb ^ 0xa2 ^ (0x41 ^ 0x51);
        constants[32] = 0xc4 ^ 0xb3;
        constants[33] = 0xa ^ 5 ^ (0x71 ^ 0x18);
        constants[34] = 154 + 247 - 153 + 1 ^ 24 + 63 - -32 + 70;
        constants[35] = 0x9a ^ 0xaf;
        constants[36] = 4 + 151 - 68 + 168 ^ 74 + 61 - 98 + 103;
        constants[37] = 56 + 67 - -33 + 75 ^ 63 + 136 - 92 + 36;
        constants[38] = 0x65 ^ 0xb ^ (0x74 ^ 0x57);
        constants[39] = 0xf4 ^ 0x91 ^ (0xa0 ^ 0xa9);
        constants[40] = 0x13 ^ 0x51;
        constants[41] = 0x37 ^ 0x58;
        constants[42] = 55 + 12 - -44 + 36 ^ 154 + 81 - 158 + 84;
        constants[43] = 0x2f ^ 0x32 ^ (0x37 ^ 0x13);
        constants[44] = 0x1c ^ 0x3f ^ (0xbf ^ 0xab);
        // Negating a length makes this entry zero or negative.
        constants[45] = -StringDecoder19.shiftBack127("", (byte) 110, 67).length();
        constants[46] = 0x25 ^ 0x19;
        constants[47] = 0x77 ^ 0x2c ^ (0x12 ^ 0x1a);
        constants[48] = 0x1d ^ 0x58;

    }

    static {
        // Order matters: initMessages reads fileNameParts, which initFileNameParts must set first.
        // The constants table does not depend on either step.
        initConstants();
        initFileNameParts();
        initMessages();
    }
}
