/*
 * Sends account-specific chat messages and builds the registry of message loaders they read from,
 * with the visible text held in a string table decrypted once at class load. The static block
 * fills intTable first, because every other step indexes it. It then cuts encrypted fragments out
 * of a stack frame's file name, decrypts the table, and drops the fragments. initPlugin registers
 * one MessageLoader per AuthState under a prefix plus the state name, and the send and format
 * methods look loaders up by the account's current state; currentState is shared by isLocked and
 * initPlugin.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class Messages {

    /**
     * Starts as REGISTERED from the static block and is replaced only when initPlugin resolves it
     * from the version string, so isLocked reports true until then.
     */
    private static AuthState currentState;

    // Decrypted string table
    private static String[] strings;
    /**
     * Supplies every index, array size and byte value used below in place of literals; it is
     * assigned only once, at the end of initIntTable.
     */
    private static int[] intTable;

    private static final TitleMessage helper;

    /**
     * Holds file-name fragments only between readFileNameParts and the end of initStrings, which
     * sets it back to null.
     */
    private static String[] fileNameParts;

    // Static initialization
    static {
        // Order matters: the two later steps index intTable, and initStrings reads the fragments
        // that readFileNameParts stores, so any exception here fails class initialization.
        initIntTable();
        readFileNameParts();
        initStrings();

        helper = new TitleMessage();
        currentState = AuthState.REGISTERED;
    }

    /**
     * Picks the loader registered for the target's current auth state, so the same key can yield
     * different text before and after login.
     */
    public static void sendPlayerMessage(Player target, MessageKey key, Object... args) {
        AuthState authState = SessionManager.getAccount(target).getAuthState();
        // The registry key is a table prefix plus the state name; a loader is found only if this
        // key matches one that initPlugin registered.
        MessageLoader loader = ValueConverters.getInstance().getValue(String.valueOf(new StringBuilder().append(strings[intTable[18]]).append(authState.name())), MessageLoader.class);
        String message = MessageLoader.loadMessage(loader, key, args);

        // An empty result is treated as a message switched off for that state and nothing is sent.
        if (!message.isEmpty()) {
            // A placeholder token from the table is replaced with the player's name before
            // sending.
            target.sendMessage(message.replace(strings[intTable[19]], target.getName()));
        }
    }

    /**
     * Derives encrypted fragments from the file name of a frame of a fresh stack trace, not from
     * any file contents.
     */
    private static void readFileNameParts() {
        Exception ex = new Exception();
        // The frame index comes from the table, so the result depends on which method sits at that
        // depth when the class initializes.
        String fileName = ex.getStackTrace()[intTable[1]].getFileName();
        // Keeps the text between the first start delimiter (shifted by intTable[0]) and the last
        // end delimiter, then splits it into fragments; a missing delimiter makes substring throw.
        String[] parts = fileName.substring(fileName.indexOf(StringDecoder8.shiftBack1212Alt("", (byte) 56, 71)) + intTable[0], fileName.lastIndexOf(StringDecoder10.decodeOffset1212Other("", (byte) 56, 70))).split(StringDecryptorAlt.decryptShift949("", (byte) 56, 68));
        fileNameParts = parts;
    }

    /**
     * Unlike sendPlayerMessage this always sends, even when the loader returns no lines: lines are
     * joined with a separator, the name placeholder is replaced, and a suffix is appended to form
     * one message.
     */
    public static void sendMessageList(Player target, MessageKey key, Object... args) {
        AuthState authState = SessionManager.getAccount(target).getAuthState();
        List<String> lines = ValueConverters.getInstance().getValue(String.valueOf(new StringBuilder().append(strings[intTable[20]]).append(authState.name())), MessageLoader.class).getLines(key, args);

        target.sendMessage(String.valueOf(new StringBuilder().append(String.join(strings[intTable[21]], lines).replace(strings[intTable[22]], target.getName())).append(strings[intTable[23]])));
    }

    /**
     * Looks the account up by name rather than by Player, for callers that only have the name.
     */
    public static boolean isRegistered(String playerName) {
        AuthState state = SessionManager.getAccount(playerName).getAuthState();
        return state == AuthState.REGISTERED;
    }

    /**
     * Builds the same joined, name-substituted text as sendMessageList but returns it for the
     * caller to send.
     */
    public static String formatMessage(MessageKey key, String playerName, Object... args) {
        AuthState authState = SessionManager.getAccount(playerName).getAuthState();
        List<String> lines = ValueConverters.getInstance().getValue(String.valueOf(new StringBuilder().append(strings[intTable[14]]).append(authState.name())), MessageLoader.class).getLines(key, args);

        return String.valueOf(new StringBuilder().append(String.join(strings[intTable[15]], lines).replace(strings[intTable[16]], playerName)).append(strings[intTable[17]]));
    }

    /**
     * Compares the plugin-wide currentState, not any player's account state.
     */
    public static boolean isLocked() {
        return currentState == AuthState.REGISTERED;
    }

    // Decrypts a string table entry; the key depends on the calling class name
    public static String decryptWithStackKey(String encryptedPayload, String passphrase, long timestamp) {
        try {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The caller's class name taken from this frame feeds the XOR key, so one payload
            // decrypts differently depending on which class calls this method.
            StackTraceElement frame = stack[intTable[2]];
            frame.getLineNumber();
            String className = frame.getClassName();

            long ts = timestamp;
            long originalTs = timestamp;
            // Operator precedence makes this originalTs ^ (offset + hashCode); the adjusted ts
            // only drives the XOR pass, while the cipher key below uses originalTs.
            int offset = encryptedPayload.length() % intTable[6];
            String key = className != null ? className : "";
            ts = originalTs ^ offset + key.hashCode();

            char[] input = encryptedPayload.toCharArray();
            char[] result = new char[input.length];

            // idx is pre-incremented, so the first character lands at intTable[3] + 1; an
            // out-of-range index is caught below and gives null.
            int idx = intTable[3];
            for (char c : input) {
                // Each character is XORed with its position and the low 16 bits of ts, undoing a
                // per-position mask.
                result[++idx] = (char) (c ^ idx ^ ts);
            }

            String decodedData = new String(result);
            Charset charset = StandardCharsets.UTF_8;

            byte[] digestName = new byte[intTable[4]];
            digestName[intTable[0]] = (byte) intTable[50];
            digestName[intTable[2]] = (byte) intTable[51];
            digestName[intTable[1]] = (byte) intTable[52];
            String algorithm = new String(digestName, charset);

            byte[] cipherName = new byte[intTable[4]];
            cipherName[intTable[2]] = (byte) intTable[53];
            cipherName[intTable[1]] = (byte) intTable[50];
            cipherName[intTable[0]] = (byte) intTable[54];
            String cipherSpec = new String(cipherName, charset);

            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // The key material is the digest of the decimal originalTs followed by the passphrase,
            // so both must match what produced the payload.
            byte[] hashedKey = digest.digest(String.valueOf(new StringBuilder().append(originalTs).append(passphrase)).getBytes(charset));
            // Only the first intTable[9] bytes of the digest form the key.
            SecretKeySpec keyGen = new SecretKeySpec(Arrays.copyOf(hashedKey, intTable[9]), cipherSpec);

            Cipher cipher = Cipher.getInstance(cipherSpec);
            // The opmode is taken from the table, as are the key length and algorithm names.
            cipher.init(intTable[2], keyGen);

            // The XOR output is itself Base64 text, which is decoded to the cipher bytes.
            byte[] encryptedBytes = Base64.getDecoder().decode(decodedData.getBytes(charset));
            return new String(cipher.doFinal(encryptedBytes), charset);
        } catch (Exception e) {
            // Any failure (bad Base64, padding, algorithm lookup) is printed and turned into null,
            // which initStrings stores as is.
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        // The table is sized by intTable[49], and each slot is filled by exactly one decryption
        // call below.
        String[] strTable = new String[intTable[49]];
        // The first ten entries take payload and passphrase from the file-name fragments; the rest
        // take them from the decoder helper classes.
        strTable[intTable[1]] = decryptWithKey(fileNameParts[intTable[1]], fileNameParts[intTable[0]], 4108684717331081738L);
        strTable[intTable[0]] = decryptWithKey(fileNameParts[intTable[2]], fileNameParts[intTable[4]], -3517048435490631998L);
        strTable[intTable[2]] = decryptWithKey(fileNameParts[intTable[5]], fileNameParts[intTable[6]], -4233359632821210167L);
        strTable[intTable[4]] = decryptWithKey(fileNameParts[intTable[7]], fileNameParts[intTable[8]], -3163580139309934511L);
        // Entries using decryptWithStackKey depend on the caller frame it inspects, so moving
        // these calls into another class changes their plaintext.
        strTable[intTable[5]] = decryptWithStackKey(fileNameParts[intTable[9]], fileNameParts[intTable[10]], 4321546341269193772L);
        strTable[intTable[6]] = decryptWithKey(fileNameParts[intTable[11]], fileNameParts[intTable[12]], 8675203705590147812L);
        strTable[intTable[7]] = decryptWithStackKey(fileNameParts[intTable[13]], fileNameParts[intTable[14]], -6771951525545627879L);
        strTable[intTable[8]] = decryptWithKey(fileNameParts[intTable[15]], fileNameParts[intTable[16]], -1879132084370654380L);
        strTable[intTable[9]] = decryptWithKey(fileNameParts[intTable[17]], fileNameParts[intTable[18]], -4615832927793977991L);
        strTable[intTable[10]] = decryptWithKey(fileNameParts[intTable[19]], fileNameParts[intTable[20]], 8806148765408600805L);
        strTable[intTable[11]] = decryptWithKey(StringDecoder14.decodeOffset1212("", (byte) 97, 71), StringDecoder19.decodeShiftBack949("", (byte) 97, 68), 3903323748266731604L);
        strTable[intTable[12]] = decryptWithStackKey(FallbackStringDecoder.decodeOffsetSmall("", (byte) 97, 65), StringDecoder10.decodeOffset949Other("", (byte) 97, 69), -4707233246304339433L);
        strTable[intTable[13]] = decryptWithStackKey(StringDecoder4.decodeOffset949("", (byte) 97, 69), ShiftDecoder.decodeShift127("", (byte) 97, 65), 8189291029685590669L);
        strTable[intTable[14]] = decryptWithKey(StringDecoder11.decodeOffset127Alt("", (byte) 97, 65), ShiftDecoder.decodeShift127Alt("", (byte) 97, 67), 2690278114037871941L);
        strTable[intTable[15]] = decryptWithKey(StringDecoder18.decodeShift1212("", (byte) 97, 70), StringDecoder6.unshiftBy949("", (byte) 97, 69), 2341859616270516507L);
        strTable[intTable[16]] = decryptWithKey(StringDecoder8.shiftBack127("", (byte) 97, 67), StringDecoderA.decodeLow("", (byte) 97, 68), 8202046461883874307L);
        strTable[intTable[17]] = decryptWithStackKey(StringDecoderB.decodeLowAlt("", (byte) 97, 69), StringDecoder8.shiftBack127Alt("", (byte) 97, 65), -3697437654072281238L);
        strTable[intTable[18]] = decryptWithKey(StringDecoder11.decodeOffset949Alt("", (byte) 97, 68), StringUnshifter.decodeOffset949Alt("", (byte) 97, 68), 4356636925710848173L);
        strTable[intTable[19]] = decryptWithKey(ShiftDecoder.decodeShift127("", (byte) 97, 65), StringDecoder4.decodeOffset949Block("", (byte) 97, 68), 5809189264147301222L);
        strTable[intTable[20]] = decryptWithStackKey(StringDecoder12.decodeShift949Alt("", (byte) 97, 69), StringDecoder10.decodeOffset949Other("", (byte) 97, 69), -2299273599272505920L);
        strTable[intTable[21]] = decryptWithStackKey(StringDecoder4.decodeOffset1212Block("", (byte) 97, 71), StringDecoder11.decodeOffset127Alt("", (byte) 97, 65), -5047109780636239109L);
        strTable[intTable[22]] = decryptWithStackKey(StringDecoderB.decodeHighAlt("", (byte) 97, 71), StringDecoder6.unshiftBy1212("", (byte) 97, 71), 7248607440195430654L);
        strTable[intTable[23]] = decryptWithStackKey(CharShiftCipher.unshiftChars127("", (byte) 97, 65), FallbackStringDecoder.decodeOffsetSmall("", (byte) 97, 65), 2176356874373604191L);
        strTable[intTable[24]] = decryptWithStackKey(LookupStringDecoder.shiftBack1212("", (byte) 97, 70), StringDecoder21.decodeShiftedMid("", (byte) 97, 68), 8366009760814105873L);
        strTable[intTable[25]] = decryptWithKey(StringDecryptorAlt.decryptShift127("", (byte) 97, 65), ShiftDecoder.decodeShift949Alt("", (byte) 97, 69), 2732911544117911211L);
        strTable[intTable[26]] = decryptWithStackKey(StringCipherUtils.unshiftCharsByOffset949("", (byte) 97, 68), LookupStringDecoder.shiftBack1212("", (byte) 97, 70), -7001862092373123447L);
        strTable[intTable[27]] = decryptWithKey(StringDecoder21.decodeShiftedMidAlt("", (byte) 97, 69), StringDecoderA.decodeLow("", (byte) 97, 68), 907191254569148292L);
        strTable[intTable[28]] = decryptWithStackKey(CharShiftCipher.unshiftChars1212("", (byte) 97, 70), LookupStringDecoder.shiftBack127("", (byte) 97, 65), 5473156405829325238L);
        strTable[intTable[29]] = decryptWithStackKey(StringDecoder18.decodeShift1212("", (byte) 97, 70), StringDecoder12.decodeShift127("", (byte) 97, 65), 7747690022694293628L);
        strTable[intTable[30]] = decryptWithKey(StringDecryptorAlt.decryptShift127Copy("", (byte) 97, 67), StringDecoder17.decodeLegacyCharsMinus949("", (byte) 97, 68), -5834265501482261867L);
        strTable[intTable[31]] = decryptWithKey(FallbackStringDecoder.decodeOffsetXL("", (byte) 97, 70), StringDecoder9.decodeOffsetLarge("", (byte) 97, 68), -3429853656089468109L);
        strTable[intTable[32]] = decryptWithKey(StringDecoder21.decodeShiftedMid("", (byte) 97, 68), StringDecoder14.decodeOffset1212("", (byte) 97, 71), 964408280994571142L);
        strTable[intTable[33]] = decryptWithKey(StringCipherUtils.unshiftCharsByOffset1212("", (byte) 97, 71), StringDecoder17.decodeLegacyCharsMinus127("", (byte) 97, 65), -4497096479420926503L);
        strTable[intTable[34]] = decryptWithKey(StringDecoder5.decodeOffset1212Alt("", (byte) 97, 71), StringDecoder18.decodeShift1212("", (byte) 97, 70), 7185129963564227912L);
        strTable[intTable[35]] = decryptWithStackKey(StringDecoder7.decodeShift1212("", (byte) 97, 71), StringDecoder5.decodeOffset127("", (byte) 97, 67), 6756041613498653611L);
        strTable[intTable[36]] = decryptWithStackKey(ShiftDecoder.decodeShift127Alt("", (byte) 97, 67), StringDecryptorAlt.decryptShift1212("", (byte) 97, 70), 4791834038521230604L);
        strTable[intTable[37]] = decryptWithKey(StringDecrypter2.decodeShift1212A("", (byte) 97, 71), StringDecoder.decodeHighB("", (byte) 97, 70), -1566497670715092862L);
        strTable[intTable[38]] = decryptWithStackKey(StringDecoder15.decodeWithOffset1212("", (byte) 97, 70), StringDecoder20.decodeOffset127("", (byte) 97, 65), 1490128240762878269L);
        strTable[intTable[39]] = decryptWithKey(StringDecoder14.decodeOffset127Alt("", (byte) 97, 65), CharShiftCipher.unshiftTokens1212("", (byte) 97, 71), -4149635730822085261L);
        strTable[intTable[40]] = decryptWithKey(StringDecoder15.decodeWithOffset949("", (byte) 97, 68), StringDecoder21.decodeShiftedLow("", (byte) 97, 67), -6676732466932426865L);
        strTable[intTable[41]] = decryptWithKey(StringDecoder6.unshiftBy127("", (byte) 97, 67), StringDecoder7.decodeShift127Alt("", (byte) 97, 65), -3130449734874326540L);
        strTable[intTable[42]] = decryptWithKey(LookupStringDecoder.shiftBack127("", (byte) 97, 65), FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 97, 67), 2354498610100575064L);
        strTable[intTable[43]] = decryptWithStackKey(StringDecoder11.decodeOffset1212("", (byte) 97, 70), StringCipherUtils.unshiftCharsBy1212("", (byte) 97, 70), -6900364681012948438L);
        strTable[intTable[44]] = decryptWithStackKey(StringDecoder17.decodeLegacyCharsMinus127("", (byte) 97, 65), StringCipherUtils.unshiftCharsBy1212("", (byte) 97, 70), 7481895706322554895L);
        strTable[intTable[45]] = decryptWithKey(StringDecoder15.decodeWithOffset949("", (byte) 97, 68), StringDecoder22.decodeMidAlt("", (byte) 97, 68), -3118324112374520607L);
        strTable[intTable[46]] = decryptWithStackKey(StringDecoder12.decodeShift127("", (byte) 97, 65), StringDecoder8.shiftBack1212("", (byte) 97, 70), -5138763172415307590L);
        strTable[intTable[47]] = decryptWithStackKey(StringDecoder6.unshiftBy949("", (byte) 97, 69), StringDecoder4.decodeOffset1212("", (byte) 97, 70), -3366799199149604101L);
        strTable[intTable[48]] = decryptWithKey(StringDecoder11.decodeOffset127Alt("", (byte) 97, 65), StringCipherUtils.unshiftCharsByOffset1212("", (byte) 97, 71), 403498455286437081L);

        // fileNameParts is cleared once the table is built because nothing later reads it.
        strings = strTable;
        fileNameParts = null;
    }

    /**
     * Sends the header lines to every sender, then a player-specific or plain-text middle section,
     * then a closing line.
     */
    public static void sendLoginHelp(CommandSender4 sender) {
        sender.sendMessage(strings[intTable[25]]);
        sender.sendMessage(strings[intTable[26]]);
        sender.sendMessage(strings[intTable[27]]);
        sender.sendMessage(strings[intTable[28]]);

        // Players get interactive output through PlayerMessenger, using two-string adaptive lines
        // and three-string component lines; sender.original() is cast to Player on this branch.
        if (sender instanceof PlayerSender) {
            Player player = (Player) sender.original();
            PlayerMessenger messenger = PlayerMessenger.forPlayer(player);

            messenger.sendAdaptive(strings[intTable[29]], strings[intTable[30]]);
            messenger.sendComponent(strings[intTable[31]], strings[intTable[32]], strings[intTable[33]]);
            messenger.sendAdaptive(strings[intTable[34]], strings[intTable[35]]);
            messenger.sendComponent(strings[intTable[36]], strings[intTable[37]], strings[intTable[38]]);
            messenger.sendComponent(strings[intTable[39]], strings[intTable[40]], strings[intTable[41]]);
        } else {
            // Other senders get five plain-text lines in place of the interactive ones.
            sender.sendMessage(strings[intTable[42]]);
            sender.sendMessage(strings[intTable[43]]);
            sender.sendMessage(strings[intTable[44]]);
            sender.sendMessage(strings[intTable[45]]);
            sender.sendMessage(strings[intTable[46]]);
        }

        sender.sendMessage(strings[intTable[47]]);
    }

    /**
     * Builds the 67-entry index table; some entries come from lengths of decoder helper outputs,
     * the rest from constant integer expressions.
     */
    private static void initIntTable() {
        int[] t = new int[67];

        t[0] = StringDecrypter2.decodeShift127B("", (byte) 67, 67).length();
        t[1] = (0x66 ^ 0x35) & ~(0x49 ^ 0x1a);
        t[2] = StringDecoderB.decodeBaseAlt("", (byte) 67, 67).length();
        t[3] = -StringDecoder19.decodeShiftBack949("", (byte) 67, 68).length();
        t[4] = ShiftDecoder.decodeShift1212("", (byte) 67, 70).length();

        // Additive operators bind tighter than ^, so this and similar lines are (left sum) ^
        // (right sum).
        t[5] = 59 + 134 - 66 + 58 ^ 132 + 0 - 78 + 135;
        t[6] = 27 + 82 - 86 + 132 ^ 142 + 16 - 41 + 41;
        t[7] = 142 ^ 136;
        t[8] = 131 ^ 132;
        t[9] = 51 ^ 59;
        t[10] = 79 ^ 70;
        t[11] = 57 + 129 - 140 + 97 ^ 78 + 23 - 81 + 113;
        t[12] = 9 ^ 0x67 ^ (0xDC ^ 0xB9);
        t[13] = 1 ^ 51 ^ (0x8C ^ 0xB2);
        t[14] = 58 ^ 41 ^ (5 ^ 27);
        t[15] = 150 ^ 152;
        t[16] = 111 ^ 96;
        t[17] = 164 ^ 180;
        t[18] = 191 ^ 174;
        t[19] = 84 ^ 104 ^ (0x80 ^ 0xAE);
        t[20] = 98 ^ 113;
        t[21] = 12 ^ 42 ^ (115 ^ 65);
        t[22] = 24 ^ 13;
        t[23] = 95 + 128 - 111 + 32 ^ 60 + 98 - 32 + 8;
        t[24] = 48 ^ 39;
        t[25] = 224 ^ 184 ^ (116 ^ 52);
        t[26] = 207 ^ 139 ^ (6 ^ 91);
        t[27] = 177 ^ 130 ^ (64 ^ 105);
        t[28] = 118 ^ 42 ^ (53 ^ 114);
        t[29] = 182 ^ 131 ^ (186 ^ 147);
        t[30] = 169 ^ 180;
        t[31] = 125 ^ 55 ^ (29 ^ 73);
        t[32] = 8 ^ 51 ^ (161 ^ 133);
        t[33] = 104 ^ 72;
        t[34] = 35 ^ 2;
        t[35] = 22 ^ 52;
        t[36] = 11 + 69 - -38 + 23 ^ 163 + 5 - 51 + 57;
        t[37] = 122 + 113 - 133 + 35 ^ 166 + 137 - 158 + 28;
        // & binds tighter than ^, so this evaluates as a ^ b ^ ((c ^ d) & ~(e ^ f)).
        t[38] = 0x74 ^ 0x51 ^ (0xC2 ^ 0x92) & ~(0x40 ^ 0x10);
        t[39] = 38 ^ 18 ^ (209 ^ 195);
        t[40] = 129 ^ 148 ^ (88 ^ 106);
        t[41] = 138 ^ 162;
        t[42] = 242 ^ 132 ^ (92 ^ 3);
        t[43] = 3 ^ 41;
        t[44] = 37 ^ 14;
        t[45] = 21 ^ 98 ^ (100 ^ 63);
        t[46] = 104 ^ 25 ^ (92 ^ 0);
        t[47] = 57 ^ 88 ^ (142 ^ 193);
        t[48] = 7 ^ 98 ^ (24 ^ 82);
        t[49] = 90 ^ 121 ^ (64 ^ 83);
        t[50] = 75 ^ 15;
        t[51] = 206 + 36 - 237 + 241 ^ 12 + 166 - 38 + 55;
        t[52] = 181 ^ 184 ^ (47 ^ 111);
        t[53] = 38 ^ 117;
        t[54] = 1 + 77 - 75 + 207 ^ 115 + 11 - 77 + 102;
        t[55] = 77 ^ 126 ^ (114 ^ 40);
        t[56] = 56 ^ 28 ^ (37 ^ 118);
        t[57] = 232 ^ 172 ^ (184 ^ 154);
        t[58] = 33 ^ 82;
        t[59] = 193 ^ 169;
        t[60] = 213 ^ 162 ^ (25 ^ 2);
        t[61] = 253 + 29 - 276 + 248 ^ 92 + 39 - 115 + 172;
        t[62] = 129 + 45 - 43 + 66 ^ 21 + 51 - -33 + 65;
        t[63] = 20 ^ 0 ^ (153 ^ 191);
        // Combines a constant with a helper output length, so this entry depends on that helper at
        // load time.
        t[64] = 84 ^ 111 ^ StringDecoder15.decodeWithOffset127("", (byte) 67, 67).length();
        t[65] = 41 ^ 30;
        t[66] = 122 ^ 100 ^ (182 ^ 148);

        // Published only after every slot is set, so readers never see a partly filled table.
        intTable = t;
    }

    /**
     * Delegates to the FeatureFlags singleton; initPlugin treats the result as a state name and as
     * the UNKNOWN loader's value.
     */
    public static String getVersionString() {
        return FeatureFlags.instance.getVersion();
    }

    /**
     * Must run before the send and format methods, because it creates the loaders they fetch; it
     * also migrates the config file and logs how long loading took.
     */
    public static void initPlugin(nLoginBukkit plugin) {
        RelativeTime timer = new RelativeTime();
        String prefix = getVersionString();

        for (AuthState state : AuthState.values()) {
            // UNKNOWN gets a loader only when the version string does not name a known state, so
            // an unrecognised version still has a loader to fall back on.
            if (state == AuthState.UNKNOWN && AuthState.fromName(prefix) != AuthState.UNKNOWN) {
                continue;
            }

            ValueRegistry registry = ValueConverters.getInstance();
            // Registers under the table prefix plus the state name; a second call replaces earlier
            // loaders under the same keys.
            String key = String.valueOf(new StringBuilder().append(strings[intTable[1]]).append(state.name()));
            String value;

            // The UNKNOWN loader uses the raw version string; every other state uses its own value
            // field.
            value = state == AuthState.UNKNOWN ? prefix : state.value;
            registry.put(key, new MessageLoader(plugin, state, value));
        }

        // From here isLocked and the migration check below reflect the state named by the version
        // string.
        currentState = AuthState.fromName(prefix);
        EncryptedFileConfig config = plugin.getNConfig();

        // Without the stored key the migration is skipped and only the timing line is logged.
        if (config.contains2(strings[intTable[0]])) {
            int savedValue = config.getInt(strings[intTable[2]], intTable[3]);

            // Migrates only for a positive saved value that differs from the current state's
            // index, and only when that index is not the table's sentinel; for example, saved 2
            // with index 3 migrates, while saved 3 with index 3 does nothing.
            if (savedValue > 0 && currentState.index != intTable[3] && currentState.index != savedValue) {
                File oldConfigFile = new File(plugin.getDataFolder(), strings[intTable[4]]);

                // If the rename fails, nothing is written or logged and the old file stays in
                // place.
                if (config.getFile().renameTo(oldConfigFile)) {
                    EncryptedFileConfig newConfig = new EncryptedFileConfig(strings[intTable[5]]);

                    // Writes the new file only when it does not already exist, so an existing file
                    // is never overwritten.
                    if (!newConfig.exists()) {
                        String content = String.valueOf(new StringBuilder().append(strings[intTable[6]]).append(currentState.message));
                        newConfig.writeContent(content);

                        String logMessage = String.valueOf(new StringBuilder().append(strings[intTable[7]]).append(currentState.detail).append(strings[intTable[8]]));
                        MessageLogger2.logIfEnabled(logMessage);
                    }
                }
            }
        }

        // Reports the elapsed time from the RelativeTime created at the top of the method, wrapped
        // in table prefix and suffix text.
        String loadMessage = String.valueOf(new StringBuilder().append(strings[intTable[9]]).append(timer.getTime()).append(strings[intTable[10]]));
        MessageLogger2.logIfEnabled(loadMessage);
    }

    /**
     * Sends one fixed line from the table to any sender type.
     */
    public static void sendNotice(CommandSender4 sender) {
        sender.sendMessage(strings[intTable[48]]);
    }

    // Decrypts a string table entry; the payload ends with the offset of the encrypted part
    public static String decryptWithKey(String encryptedPayload, String passphrase, long timestamp) {
        // Names the cipher and digest by assembling bytes from the table, then hashes the decimal
        // timestamp followed by the passphrase into the key.
        try {
            byte[] algoBytes = new byte[intTable[9]];
            Charset charset = StandardCharsets.UTF_8;
            algoBytes[intTable[6]] = (byte) intTable[55];
            algoBytes[intTable[4]] = (byte) intTable[56];
            byte[] digestBytes = new byte[intTable[4]];
            algoBytes[intTable[5]] = (byte) intTable[57];
            digestBytes[intTable[0]] = (byte) intTable[50];
            digestBytes[intTable[2]] = (byte) intTable[51];
            algoBytes[intTable[7]] = (byte) intTable[58];
            algoBytes[intTable[8]] = (byte) intTable[59];

            digestBytes[intTable[1]] = (byte) intTable[52];
            String hashAlgorithm = new String(digestBytes, charset);
            algoBytes[intTable[0]] = (byte) intTable[60];
            algoBytes[intTable[1]] = (byte) intTable[61];
            algoBytes[intTable[2]] = (byte) intTable[62];

            String cipherAlgorithm = new String(algoBytes, charset);
            MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
            byte[] hashedKey = md.digest(String.valueOf(new StringBuilder().append(timestamp).append(passphrase)).getBytes(charset));
            // Unlike decryptWithStackKey, the whole digest is the key, and the caller's class
            // plays no part.
            SecretKeySpec keySpec = new SecretKeySpec(hashedKey, cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intTable[2], keySpec);

            String dataStr = encryptedPayload;
            int len = dataStr.length();
            char[] charArray = {(char) intTable[63], (char) intTable[64]};

            int binary = intTable[65];

            // Compares a character of the payload with a value computed from table entries to
            // decide how many trailing characters hold the offset.
            boolean flag = dataStr.charAt(len + len * intTable[3]) == (char) (intTable[66] / (Integer.parseInt(String.valueOf(charArray)) + intTable[0]) * intTable[11] + intTable[10]) + binary;

            // The two possible suffix widths differ by intTable[0].
            int keyLen = flag ? intTable[2] : (intTable[2] - intTable[0]);

            String offsetStr = dataStr.substring(len - keyLen);
            // The trailing digits give the start of the encrypted part; for example, with keyLen 2
            // and a payload ending in "07", offset is 7 and everything from index 7 is kept.
            int offset = Integer.parseInt(offsetStr);

            dataStr = dataStr.substring(offset);
            encryptedPayload.length();

            // Drops the trailing offset digits and skips intTable[0] leading characters, leaving
            // the Base64 ciphertext.
            String dataWithoutOffset = dataStr.substring(intTable[0], dataStr.length() - keyLen);
            byte[] dataBytes = dataWithoutOffset.getBytes(charset);

            Base64.Decoder base64Decoder = Base64.getDecoder();
            return new String(cipher.doFinal(base64Decoder.decode(dataBytes)), charset);
        } catch (Exception e) {
            // Failures are printed and return null, matching decryptWithStackKey.
            e.printStackTrace();
            return null;
        }
    }
}
