/*
 * Sends login help, localized messages and action prompts to players and other command senders,
 * and decrypts Base64 strings with a key derived from a message digest. Every message text is read
 * as messages[codes[n]], so the static initializer must fill codes before any lookup. The
 * per-player methods read the account's AuthState from SessionManager. They append its name to a
 * prefix to fetch the matching MessageLoader from ValueConverters. The static mode starts at
 * AuthState.d and is read by getMode and isModeActive.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AuthMessenger {

    /**
     * Built once when the class loads and handed out through access$200.
     */
    private static final TitleMessage translator;
    /**
     * Set to AuthState.d in the static initializer.
     */
    private static AuthState mode;
    private static String[] messages;
    /**
     * Filled by loadSourceInfo with the pieces of a stack frame's source file name.
     */
    private static String[] fileNameParts;
    /**
     * Index table for the whole class: message lookups, array sizes, array positions and cipher
     * modes all read from it, so initConstants has to run before anything else.
     */
    private static int[] codes;

    /**
     * Sends four common lines, then a sender-specific block, then one closing line. Player senders
     * get interactive adaptive and component lines; any other sender gets five plain lines
     * instead.
     */
    public static void sendLoginHelp(CommandSender3 sender) {
        sender.sendMessage(messages[codes[25]]);
        sender.sendMessage(messages[codes[26]]);
        sender.sendMessage(messages[codes[27]]);
        sender.sendMessage(messages[codes[28]]);

        if (sender instanceof PlayerSender) {
            // Assumes a PlayerSender's original() is a Bukkit Player; any other object makes the
            // cast throw ClassCastException.
            PlayerMessenger id = PlayerMessenger.forPlayer((Player) sender.original());
            id.sendAdaptive(messages[codes[29]], messages[codes[30]]);
            id.sendComponent(messages[codes[31]], messages[codes[32]], messages[codes[33]]);
            id.sendAdaptive(messages[codes[34]], messages[codes[35]]);
            id.sendComponent(messages[codes[36]], messages[codes[37]], messages[codes[38]]);
            id.sendComponent(messages[codes[39]], messages[codes[40]], messages[codes[41]]);
        } else {
            sender.sendMessage(messages[codes[42]]);
            sender.sendMessage(messages[codes[43]]);
            sender.sendMessage(messages[codes[44]]);
            sender.sendMessage(messages[codes[45]]);
            sender.sendMessage(messages[codes[46]]);
        }

        sender.sendMessage(messages[codes[47]]);
    }

    static TitleMessage access$200() {
        return translator;
    }

    /**
     * Formats the key with the loader registered for the player's current state. An empty result
     * sends nothing. Otherwise a placeholder text is swapped for the player's name.
     */
    public static void sendFormatted(Player player, MessageKey key, Object... args) {
        AuthState mode = SessionManager.getAccount(player).getState();
        String message = MessageLoader.access$300(ValueConverters.getInstance().get(messages[codes[18]] + mode.name(), MessageLoader.class), key, args);
        if (!message.isEmpty()) {
            player.sendMessage(message.replace(messages[codes[19]], player.getName()));
        }
    }

    /**
     * Delegates to the shared FeatureFlags instance.
     */
    public static String getLanguageCode() {
        return FeatureFlags.instance.getLanguageCode();
    }

    /**
     * Builds all 67 entries. A few come from the length of a decoder call's result, the rest from
     * constant expressions. The highest index read elsewhere is 66, which is why the array holds
     * 67.
     */
    private static void initConstants() {
        codes = new int[67];
        codes[0] = StringDecoder19.shiftBack949Alt("", (byte)4, 69).length();
        codes[1] = (0x66 ^ 0x35) & ~(0x49 ^ 0x1a);
        codes[2] = StringDecoder10.decodeOffset1212("", (byte)4, 70).length();
        codes[3] = -StringCipherUtils.unshiftCharsByOffset127("", (byte)4, 67).length();
        codes[4] = StringDecoder22.decodeWideAlt("", (byte)4, 70).length();
        codes[5] = (59 + 134 - 66 + 58) ^ (132 + 0 - 78 + 135);
        codes[6] = (27 + 82 - 86 + 132) ^ (142 + 16 - 41 + 41);
        codes[7] = 128 ^ 134;
        codes[8] = 0x83 ^ 0x84;
        codes[9] = 60 ^ 52;
        codes[10] = 0x4f ^ 0x46;
        codes[11] = (57 + 129 - 140 + 97) ^ (78 + 23 - 81 + 113);
        codes[12] = 9 ^ 0x67 ^ (0xdc ^ 0xb9);
        codes[13] = 1 ^ 0x33 ^ (0x8c ^ 0xb2);
        codes[14] = 0x3a ^ 0x29 ^ (5 ^ 0x1b);
        codes[15] = 0x96 ^ 0x98;
        codes[16] = 0x6f ^ 0x60;
        codes[17] = 0xa4 ^ 0xb4;
        codes[18] = 0xbf ^ 0xae;
        codes[19] = 0x54 ^ 0x68 ^ (0x80 ^ 0xae);
        codes[20] = 0x62 ^ 0x71;
        codes[21] = 0xc ^ 0x2a ^ (0x73 ^ 0x41);
        codes[22] = 0x18 ^ 0xd;
        codes[23] = (95 + 128 - 111 + 32) ^ (60 + 98 - 32 + 8);
        codes[24] = 0x30 ^ 0x27;
        codes[25] = 0xe0 ^ 0xb8 ^ (0x74 ^ 0x34);
        codes[26] = 0xcf ^ 0x8b ^ (6 ^ 0x5b);
        codes[27] = 0xb1 ^ 0x82 ^ (0x40 ^ 0x69);
        codes[28] = 0x76 ^ 0x2a ^ (0x35 ^ 0x72);
        codes[29] = 0xb6 ^ 0x83 ^ (0xba ^ 0x93);
        codes[30] = 0xa9 ^ 0xb4;
        codes[31] = 0x7d ^ 0x37 ^ (0x1d ^ 0x49);
        codes[32] = 8 ^ 0x33 ^ (0xa1 ^ 0x85);
        codes[33] = 0x68 ^ 0x48;
        codes[34] = 0x23 ^ 2;
        codes[35] = 0x16 ^ 0x34;
        codes[36] = (11 + 69 - -38 + 23) ^ (163 + 5 - 51 + 57);
        codes[37] = (122 + 113 - 133 + 35) ^ (166 + 137 - 158 + 28);
        codes[38] = 0x74 ^ 0x51 ^ ((0xc2 ^ 0x92) & ~(0x40 ^ 0x10));
        codes[39] = 0x26 ^ 0x12 ^ (0xd1 ^ 0xc3);
        codes[40] = 0x81 ^ 0x94 ^ (0x58 ^ 0x6a);
        codes[41] = 0x8a ^ 0xa2;
        codes[42] = 0xf2 ^ 0x84 ^ (0x5c ^ 3);
        codes[43] = 3 ^ 0x29;
        codes[44] = 0x25 ^ 0xe;
        codes[45] = 0x15 ^ 0x62 ^ (0x64 ^ 0x3f);
        codes[46] = 0x68 ^ 0x19 ^ (0x5c ^ 0);
        codes[47] = 0x39 ^ 0x58 ^ (0x8e ^ 0xc1);
        codes[48] = 7 ^ 0x62 ^ (0x18 ^ 0x52);
        codes[49] = 0x5a ^ 0x79 ^ (0x40 ^ 0x53);
        codes[50] = 0x4b ^ 0xf;
        codes[51] = (206 + 36 - 237 + 241) ^ (12 + 166 - 38 + 55);
        codes[52] = 0xb5 ^ 0xb8 ^ (0x2f ^ 0x6f);
        codes[53] = 0x26 ^ 0x75;
        codes[54] = (1 + 77 - 75 + 207) ^ (115 + 11 - 77 + 102);
        codes[55] = 0x4d ^ 0x7e ^ (0x72 ^ 0x28);
        codes[56] = 0x38 ^ 0x1c ^ (0x25 ^ 0x76);
        codes[57] = 0xe8 ^ 0xac ^ (0xb8 ^ 0x9a);
        codes[58] = 0x21 ^ 0x52;
        codes[59] = 0xc1 ^ 0xa9;
        codes[60] = 0xd5 ^ 0xa2 ^ (0x19 ^ 2);
        codes[61] = (253 + 29 - 276 + 248) ^ (92 + 39 - 115 + 172);
        codes[62] = (129 + 45 - 43 + 66) ^ (21 + 51 - -33 + 65);
        codes[63] = 0x14 ^ 0 ^ (0x99 ^ 0xbf);
        codes[64] = 0x54 ^ 0x6f ^ LookupStringDecoder.shiftBack127("", (byte)4, 65).length();
        codes[65] = 0x29 ^ 0x1e;
        codes[66] = 0x7a ^ 0x64 ^ (0xb6 ^ 0x94);
    }

    private static void initStringTable() {
        // Reads codes.length, so it must run after initConstants or it throws
        // NullPointerException.
        messages = new String[codes.length];
    }

    public static AuthState getMode() {
        return mode;
    }

    public static boolean isModeActive() {
        // Chooses codes[0] when mode is AuthState.d and codes[1] otherwise, and returns true when
        // the chosen value is odd.
        return ((mode == AuthState.d ? codes[0] : codes[1]) & 1) != 0;
    }

    public static boolean checkFormat(String s) {
        // Same odd-value test as isModeActive, but on the state of the account looked up by s
        // rather than the static mode.
        return (((SessionManager.getAccount(s).getState() == AuthState.d) ? codes[0] : codes[1]) & 1) != 0;
    }

    /**
     * Unmasks the characters with a key mixed with the caller's class, then Base64-decodes and
     * runs a Cipher. The secret key is a digest of the unmixed key plus extra, cut to codes[9]
     * bytes.
     */
    public static String decryptWithKey(String data, String extra, long key) {
        try {
            // The key is mixed with the calling class name
            StackTraceElement caller1 = Thread.currentThread().getStackTrace()[codes[2]];
            caller1.getLineNumber();
            String callerName = caller1.getClassName();
            long origKey = key;
            int encLen = data.length();
            String callerClass = callerName != null ? callerName : "";
            // Because the caller's class name hash enters the key, the same data and key unmask
            // differently when called from a different class.
            key ^= (long) (encLen % codes[6] + callerClass.hashCode());
            char[] charData = new char[data.length()];
            int i = codes[3];
            char[] chars = data.toCharArray();
            for (char c : chars) {
                // The XOR result is cast to char, so only its low 16 bits survive.
                charData[++i] = (char) (c ^ i ^ key);
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] keyAlgoBytes = new byte[codes[4]];
            keyAlgoBytes[codes[0]] = (byte) codes[50];
            keyAlgoBytes[codes[2]] = (byte) codes[51];
            String encoded = (new String(charData));
            keyAlgoBytes[codes[1]] = (byte) codes[52];
            String keyAlgo = (new String(keyAlgoBytes, charset));
            byte[] transformBytes = new byte[codes[4]];
            transformBytes[codes[2]] = (byte) codes[53];
            transformBytes[codes[1]] = (byte) codes[50];
            transformBytes[codes[0]] = (byte) codes[54];
            String transformation = (new String(transformBytes, charset));
            // Hashes the decimal text of the original key joined with extra. For example, key 42
            // and extra "ab" give "42ab". The mixed key is used only for the character unmasking
            // above.
            byte[] hashData = String.valueOf(origKey + extra).getBytes(charset);
            byte[] hashed = MessageDigest.getInstance(keyAlgo).digest(hashData);
            // Arrays.copyOf drops any digest bytes past codes[9], or pads with zero bytes if the
            // digest is shorter.
            byte[] truncated = Arrays.copyOf(hashed, codes[9]);
            SecretKeySpec spec = new SecretKeySpec(truncated, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(codes[2], spec);
            byte[] encryptedBytes = encoded.getBytes(charset);
            byte[] decodedEncrypted = Base64.getDecoder().decode(encryptedBytes);
            byte[] decryptedBytes = cipher.doFinal(decodedEncrypted);
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Sends a single fixed line.
     */
    public static void sendErrorMessage(CommandSender3 sender) {
        sender.sendMessage(messages[codes[48]]);
    }

    /**
     * Works like sendFormatted, but returns the text instead of sending it. It also keeps empty
     * results and fills the placeholder with userId.
     */
    public static String translate(MessageKey key, String userId, Object... args) {
        AuthState mode = SessionManager.getAccount(userId).getState();
        String message = MessageLoader.access$300(ValueConverters.getInstance().get(messages[codes[12]] + mode.name(), MessageLoader.class), key, args);
        return message.replace(messages[codes[13]], userId);
    }

    /**
     * Hashes key joined with extra and uses the full digest, not a truncated one, as the secret
     * key. Before decryption, it strips framing characters from data.
     */
    public static String decryptPayload(String data, String extra, long key) {
        try {
            byte[] hashedData = new byte[codes[9]];
            var charset = StandardCharsets.UTF_8;
            hashedData[codes[6]] = (byte) codes[55];
            hashedData[codes[4]] = (byte) codes[56];
            byte[] algoBytes = new byte[codes[4]];
            hashedData[codes[5]] = (byte) codes[57];
            algoBytes[codes[0]] = (byte) codes[50];
            algoBytes[codes[2]] = (byte) codes[51];
            hashedData[codes[7]] = (byte) codes[58];
            hashedData[codes[8]] = (byte) codes[59];
            String algo = new String(algoBytes, charset);
            algoBytes[codes[1]] = (byte) codes[52];
            // Rebuilt after the last byte is set, so the earlier algo value is replaced.
            algo = new String(algoBytes, charset);
            hashedData[codes[0]] = (byte) codes[60];
            hashedData[codes[1]] = (byte) codes[61];
            hashedData[codes[2]] = (byte) codes[62];
            String transform = new String(hashedData, charset);

            // Unlike decryptWithKey, the caller's class plays no part here. The same key and extra
            // always give the same secret key.
            byte[] finalKey = String.valueOf(key + extra).getBytes(charset);
            finalKey = MessageDigest.getInstance(algo).digest(finalKey);
            var secretKeySpec = new SecretKeySpec(finalKey, transform);
            var cipher = Cipher.getInstance(transform);
            cipher.init(codes[2], secretKeySpec);

            String dataStr = data;
            int len = dataStr.length();

            // Two-digit number built from char codes
            char[] parts = new char[codes[2]];
            parts[codes[1]] = (char) codes[63];
            parts[codes[0]] = (char) codes[64];

            String delimiter = new String(parts);
            final var mathFactor = codes[65];

            // Check char
            char firstChar = dataStr.charAt(len + len * codes[3]);
            // Uses constants only, so valid depends solely on the one character read from data.
            int computed = ((codes[66] / (Integer.parseInt(delimiter) + codes[0])) * codes[11]) + codes[10];
            // The cast applies to computed alone; adding mathFactor makes the right side an int,
            // which is compared with the char's code.
            boolean valid = firstChar == (char) computed + mathFactor;

            // The trailing digits (two if the first char matches, else one) give the start offset
            int trimLen = codes[2];
            int shortTrimLen = trimLen - codes[0];
            int suffixLen = valid ? trimLen : shortTrimLen;
            // For example, if suffixLen is 2 and data ends in "07", parseInt gives 7 and the
            // payload starts at index 7. Non-digits throw NumberFormatException, which the catch
            // turns into null.
            int split1 = Integer.parseInt(dataStr.substring(len - suffixLen));

            // The offset is applied to the whole string, which still ends with the digits. That is
            // why the next substring trims them again.
            data = data.substring(split1);
            int startOffset = codes[0];
            int len2 = data.length();
            int trimLen2 = valid ? trimLen : shortTrimLen;
            // Also drops codes[0] leading characters. If split1 leaves fewer characters than the
            // trimming needs, substring throws and the method returns null.
            String strPart1 = data.substring(startOffset, len2 - trimLen2);

            byte[] encryptedBytes = strPart1.getBytes(charset);
            byte[] encryptedBase64Decoded = Base64.getDecoder().decode(encryptedBytes);
            byte[] decryptedBytes = cipher.doFinal(encryptedBase64Decoded);

            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Fetches the state's lines, joins them into one message and sends it in a single sendMessage
     * call.
     */
    public static void sendLines(Player p, MessageKey key, Object... args) {
        AuthState mode = SessionManager.getAccount(p).getState();
        List<String> lines = ValueConverters.getInstance().get(messages[codes[20]] + mode.name(), MessageLoader.class).getLines(key, args);
        // Swaps the placeholder for the player's name only after joining, so it is replaced across
        // every line, and then appends a fixed tail.
        String message = String.join(messages[codes[21]], lines).replace(messages[codes[22]], p.getName())+messages[codes[23]];
        p.sendMessage(message);
    }

    /**
     * Wraps the action with the state's loader via forAction and sends the result to the player.
     */
    public static void runPlayerAction(Player p, LoginAction runnable) {
        AuthState mode = SessionManager.getAccount(p).getState();
        ((MessageLoader) ValueConverters.getInstance().get(messages[codes[24]] + mode.name(), MessageLoader.class)).forAction(runnable).send(p);
    }

    private static void loadSourceInfo() {
        // Reads the source file name of stack frame codes[1]. If that frame has no file name, the
        // substring calls throw and class initialization fails.
        var fullFileName = (new Exception()).getStackTrace()[codes[1]].getFileName();
        // Keeps the text after the first separator (skipping codes[0] characters) up to the last
        // separator, then splits it.
        fileNameParts = fullFileName.substring(fullFileName.indexOf(LoginHelper.decryptShift949Copy("", (byte)59, 69)) + codes[0], fullFileName.lastIndexOf(ShiftStringDecoder.decryptShift127Copy("", (byte)59, 67))).split(StringDecoder21.decodeShiftedMidAlt("", (byte)59, 69));
    }

    static {
        // Must come first: loadSourceInfo and initStringTable both read codes.
        AuthMessenger.initConstants();
        AuthMessenger.loadSourceInfo();
        AuthMessenger.initStringTable();
        translator = new TitleMessage();
        AuthMessenger.mode = AuthState.d;
    }
}
