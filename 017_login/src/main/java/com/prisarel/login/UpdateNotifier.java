/*
 * Decides whether a player should get an update notice and then shows it as titles, chat lines,
 * clickable info lines and a sound, with every piece of text taken from the static messages array.
 * That array is built once at class load. constants is filled first, then encodedParts is cut from
 * the source file name found in a stack frame, then initMessages decrypts each entry with
 * decryptWithKey or decryptWithStackKey and drops encodedParts. shouldNotifyUpdate is the entry
 * point: it schedules handleUpdateNotice nine seconds later, which picks sendUpdateTitle or
 * sendUpdateMessages from the flag it captured.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.login.tasks.UpdateMessageTask;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Has only static members, so its state is shared by every caller and is fixed once the static
 * initializer has run.
 */
public final class UpdateNotifier {

    /**
     * Index table behind nearly every array index, boolean result, cipher mode and title timing in
     * this class; it must be filled before any other static step reads it.
     */
    private static int[] constants;
    /**
     * Holds all player-facing text, the permission node and the data store keys; its size is
     * constants[55], and an entry stays null if its decrypt call failed, because both decrypt
     * methods return null on any exception.
     */
    private static String[] messages;
    /**
     * Pieces of the source file name; they are read only by initMessages, which sets the field
     * back to null when it is done.
     */
    private static String[] encodedParts;

    static {
        // Order matters: the other two steps index through constants, and initMessages reads
        // encodedParts, so initSourceName must run before it.
        initConstants();
        initSourceName();
        initMessages();
    }

    /**
     * Returns constants[0] != 0 when the player is null, offline or lacks the permission stored in
     * messages[constants[0]], and also when nothing is scheduled; it returns constants[1] != 0
     * only after scheduling a notice. A notice is scheduled when the stored data is outdated while
     * the registry is disabled, or when the version-match setting is on.
     */
    public static boolean shouldNotifyUpdate(nLoginBukkit plugin, Player player) {
        // The null test comes first so that the short-circuit keeps isOnline and hasPermission
        // from being called on a null player.
        if (player == null || !player.isOnline() || !player.hasPermission(messages[constants[0]])) {
            return constants[0] != 0;
        }
        NativePlugin nplugin = plugin.getNplugin();

        // Holds one of two constants and is only ever compared against zero, so it acts as a
        // boolean; both parts of the condition must hold to pick constants[1].
        int dataUpdated = isOutdated(plugin) && !nLogin.registry.isEnabled()
                ? constants[1] : constants[0];

        // This setting, not dataUpdated, is the value handed on to handleUpdateNotice, where it
        // chooses between the full message set and the title only.
        boolean versionCheckEnabled = nplugin.getSettings().isVersionMatch();
        if (dataUpdated != 0 || versionCheckEnabled) {
            // The task runs nine seconds later and captures the player, so handleUpdateNotice
            // checks isOnline again in case they left in between.
            plugin.runTaskLater(constants[0] != 0, new UpdateMessageTask(() -> handleUpdateNotice(player, versionCheckEnabled, plugin)), 9L, TimeUnit.SECONDS);
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Fills all 72 slots with integer expressions evaluated at class load; a few take their value
     * from the length of strings returned by decoder classes, so those slots depend on what those
     * calls return.
     */
    private static void initConstants() {
        constants = new int[72];
        constants[0] = (0xf5 ^ 0xb0 ^ (0x56 ^ 0x31)) & (3 + 17 - -125 + 35 ^ 23 + 16 - -55 + 56 ^ -StringDecoder4.decodeOffset949Block("", (byte) 56, 68).length());
        constants[1] = StringDecoder7.decodeShift949("", (byte) 56, 68).length();
        constants[2] = 0x22 ^ 0x2c ^ (0x6d ^ 0x7d);
        constants[3] = 0x95 ^ 0x93;
        constants[4] = StringDecoder13.decodeIndexed127("", (byte) 56, 67).length();
        constants[5] = LookupStringDecoder.shiftBack1212("", (byte) 56, 70).length();
        constants[6] = 0xba ^ 0xbe;
        constants[7] = 0x18 ^ 0x31 ^ (0x18 ^ 0x34);
        constants[8] = 0xf ^ 8;
        constants[9] = 0x54 ^ 0x34 ^ (0xd1 ^ 0xb9);
        constants[10] = 0x3c ^ 0x35;
        constants[11] = 151 + 62 - 173 + 141 ^ 139 + 55 - 27 + 24;
        constants[12] = 40 + 134 - 94 + 97 ^ 95 + 162 - 216 + 145;
        constants[13] = 26 + 42 - 43 + 104 ^ 96 + 58 - 94 + 81;
        constants[14] = 43 + 212 - 233 + 207 ^ 5 + 59 - -49 + 44;
        constants[15] = 0xae ^ 0xbc;
        constants[16] = 0xb0 ^ 0xbd;
        constants[17] = 138 + 156 - 264 + 146 ^ 148 + 57 - 132 + 117;
        constants[18] = 72 + 56 - 46 + 51 ^ 38 + 38 - -3 + 59;
        constants[19] = 0x9b ^ 0x8b;
        constants[20] = 63 + 69 - 74 + 155 ^ 102 + 191 - 281 + 184;
        constants[21] = 0x11 ^ 0x6c ^ (0x1d ^ 0x73);
        constants[22] = 83 + 53 - 43 + 54 ^ 50 + 67 - 68 + 86;
        constants[23] = 0xc ^ 0x3f ^ (0x78 ^ 0x5e);
        constants[24] = 0x6b ^ 0x7d;
        constants[25] = 0x48 ^ 0x5f;
        constants[26] = 0xb3 ^ 0xc3 ^ (0x20 ^ 0x48);
        constants[27] = 0x93 ^ 0x8a;
        constants[28] = 0x86 ^ 0xb6 ^ (0xb6 ^ 0x9c);
        constants[29] = 0x29 ^ 0x32;
        constants[30] = 5 ^ 0x19;
        constants[31] = 0x48 ^ 0xa ^ (0x46 ^ 0x19);
        constants[32] = 0xab ^ 0xb4;
        constants[33] = 33 + 35 - 6 + 79 ^ 153 + 159 - 252 + 113;
        constants[34] = 0xfb ^ 0x9b ^ (0xdc ^ 0x9d);
        constants[35] = 157 + 58 - 12 + 21 ^ 42 + 106 - 73 + 119;
        constants[36] = 0xbb ^ 0x98;
        constants[37] = 116 + 21 - 73 + 119 ^ 74 + 33 - 77 + 117;
        constants[38] = 0xd0 ^ 0x90 ^ (0xe0 ^ 0x85);
        constants[39] = 0x1a ^ 0x63 ^ (0xdc ^ 0x83);
        constants[40] = 103 + 114 - 202 + 155 ^ 104 + 64 - 36 + 9;
        constants[41] = 0x57 ^ 0x31 ^ (0x29 ^ 0x67);
        constants[42] = 0x2c ^ 0x24 ^ (0x2f ^ 0xe);
        constants[43] = 112 + 112 - 145 + 58 ^ 27 + 147 - 103 + 92;
        constants[44] = 0xd4 ^ 0x9e ^ (0xee ^ 0x8f);
        constants[45] = 0x1e ^ 0x32;
        constants[46] = 0x4a ^ 0x67;
        constants[47] = 0x43 ^ 0x35 ^ (0xd7 ^ 0x8f);
        constants[48] = 63 + 57 - 72 + 96 ^ 171 + 128 - 262 + 154;
        constants[49] = 0x18 ^ 0x55 ^ (0x3e ^ 0x43);
        constants[50] = 60 + 62 - 71 + 76 ^ (0x4d ^ 3);
        constants[51] = 0x17 ^ 0x25;
        constants[52] = 0xa4 ^ 0xc1 ^ (0x49 ^ 0x1f);
        constants[53] = 0xbf ^ 0x8b;
        constants[54] = 0xf6 ^ 0xc3;
        constants[55] = 0xd1 ^ 0x9f ^ (0x11 ^ 0x69);
        constants[56] = 0xb9 ^ 0xc3 ^ (0x9b ^ 0x88);
        constants[57] = 0x62 ^ 0x51 ^ (0xc0 ^ 0x84);
        constants[58] = 0x77 ^ 0x11;
        constants[59] = 0x24 ^ 3 ^ (0xeb ^ 0x88);
        constants[60] = 0xe ^ 0x7d;
        constants[61] = 127 + 50 - 111 + 106 ^ 78 + 103 - -9 + 6;
        constants[62] = 0x52 ^ 0x1f;
        constants[63] = 0x5d ^ 0x5a ^ (0x63 ^ 8);
        constants[64] = 0x4b ^ 0x43 ^ (0x8d ^ 0xc7);
        constants[65] = 87 + 56 - 107 + 91 ^ (0x6f ^ 0x7f);
        constants[66] = 0xf9 ^ 0xb1 ^ (0x23 ^ 0x52);
        constants[67] = 0x48 ^ 0xb ^ (0xb1 ^ 0xc5);
        constants[68] = -StringDecryptorAlt.decryptShift1212("", (byte) 56, 70).length();
        constants[69] = 0x6f ^ 0x53;
        constants[70] = 0x8e ^ 0xaf ^ (0x78 ^ 0xa);
        constants[71] = 0x20 ^ 0x65;
    }

    /**
     * Builds Base64 text by XORing each character of number with its array index and a mixed key,
     * then derives a cipher key from a digest of the decimal key followed by data, cut to
     * constants[9] bytes, and decrypts. The mixed key folds in the hash of the class name found at
     * stack depth constants[4], so the result depends on where the call is made from. Prints the
     * stack trace and returns null on any failure.
     */
    public static String decryptWithStackKey(String number, String data, long key) {
        try {
            StackTraceElement[] e = Thread.currentThread().getStackTrace();
            StackTraceElement e1 = e[constants[4]];
            // The returned line number is not used; only the class name from this frame goes into
            // the key.
            e1.getLineNumber();
            String className = e1.getClassName();

            // the caller's class name is mixed into the character key
            long newKey = key ^ (number.length() % constants[7] + (className != null ? className : "").hashCode());

            char[] chars = new char[number.length()];
            // The index is incremented before each write, so the first character goes to slot
            // constants[68] + 1, and the same index also feeds that character's XOR mask, which
            // therefore changes with position.
            int index = constants[68];
            for (char c : number.toCharArray()) {
                index++;
                chars[index] = (char) (c ^ index ^ newKey);
            }

            Charset charset = StandardCharsets.UTF_8;

            // Holds the bytes of the digest algorithm name; a buffer of length constants[5]
            // decoded as UTF-8 gives one character per single-byte value.
            byte[] buffer = new byte[constants[5]];
            buffer[constants[1]] = (byte) constants[59];
            buffer[constants[4]] = (byte) constants[54];
            // The string built here is thrown away; the buffer gets one more byte below before the
            // real name is taken from it.
            new String(buffer, charset);

            String encodedEncryptedData = new String(chars);

            // Only after this third byte is written does the buffer hold the name passed to
            // MessageDigest.getInstance.
            buffer[constants[0]] = (byte) constants[62];
            String algHash = new String(buffer, charset);

            // A second, separate buffer of the same length supplies the name used for both the key
            // spec and Cipher.getInstance.
            byte[] additionalBuffer = new byte[constants[5]];
            additionalBuffer[constants[4]] = (byte) constants[70];
            additionalBuffer[constants[0]] = (byte) constants[59];
            additionalBuffer[constants[1]] = (byte) constants[71];
            String algPadding = new String(additionalBuffer, charset);

            // Long plus String concatenation yields the key's decimal digits followed by data, and
            // the UTF-8 bytes of that text are digested.
            byte[] thisDummyBuffer = String.valueOf(key + data).getBytes(charset);

            MessageDigest sha = MessageDigest.getInstance(algHash);
            byte[] key1 = sha.digest(thisDummyBuffer);
            // Arrays.copyOf keeps the first constants[9] bytes of the digest, or pads with zeros
            // if the digest were shorter.
            key1 = Arrays.copyOf(key1, constants[9]);
            SecretKeySpec secretKey = new SecretKeySpec(key1, algPadding);

            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algPadding);
            // The first argument of Cipher.init is the mode number, read here from constants[4].
            cipher.init(constants[4], secretKey);

            // The XOR-decoded characters must form valid Base64, otherwise the decoder throws and
            // the method returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedEncryptedData.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Pulls the Base64 payload out of encodedText using a numeric suffix that gives its start
     * index, then decrypts it with a key digested from the decimal key followed by data. Unlike
     * decryptWithStackKey, it uses the whole digest as the key and has no stack-dependent part.
     * Prints the stack trace and returns null on any failure, including a suffix that does not
     * parse as a number.
     */
    public static String decryptWithKey(String encodedText, String data, long key) {
        try {
            // Bytes of the cipher name; its slots are written in scattered order both before and
            // after the hash name is built, and it is decoded only once all are set.
            byte[] buffer = new byte[constants[9]];
            Charset charset = StandardCharsets.UTF_8;

            buffer[constants[7]] = (byte) constants[56];
            buffer[constants[5]] = (byte) constants[57];
            buffer[constants[6]] = (byte) constants[58];
            byte[] additionalBuffer = new byte[constants[5]];
            additionalBuffer[constants[1]] = (byte) constants[59];
            additionalBuffer[constants[4]] = (byte) constants[54];
            // This string is discarded; like the one in decryptWithStackKey, it comes before the
            // last byte is written.
            new String(additionalBuffer, charset);
            buffer[constants[3]] = (byte) constants[60];
            buffer[constants[8]] = (byte) constants[61];

            // With this byte the array holds the same three index and value pairs as algHash in
            // decryptWithStackKey, so both methods use one digest algorithm.
            additionalBuffer[constants[0]] = (byte) constants[62];
            String algHash = new String(additionalBuffer, charset);
            buffer[constants[1]] = (byte) constants[63];
            buffer[constants[0]] = (byte) constants[64];
            buffer[constants[4]] = (byte) constants[65];
            String algPadding = new String(buffer, charset);

            byte[] thisDummyBuffer = String.valueOf(key + data).getBytes(charset);

            MessageDigest sha = MessageDigest.getInstance(algHash);
            byte[] key1 = sha.digest(thisDummyBuffer);
            // The full digest becomes the key here, with no cut as in the other method.
            SecretKeySpec secretKey = new SecretKeySpec(key1, algPadding);

            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algPadding);
            cipher.init(constants[4], secretKey);

            String encryptedDataVerification = encodedText;
            int encryptedDataLength = encodedText.length();

            // A two-character digit string; Integer.parseInt on it feeds the marker test, and a
            // NumberFormatException there lands in the catch and returns null.
            char[] firsCharacterArr = new char[constants[4]];
            firsCharacterArr[constants[0]] = (char) constants[51];
            firsCharacterArr[constants[1]] = (char) constants[66];
            String firstCharacter = new String(firsCharacterArr);
            int markerOffset = constants[67];

            // a marker character selects the length of the numeric suffix holding the start index
            int hasMarker = encryptedDataVerification.charAt(encryptedDataLength + encryptedDataLength * constants[68])
                    == (char) (constants[69] / (Integer.parseInt(firstCharacter) + constants[1]) * constants[11] + constants[10]) + markerOffset
                    ? constants[1] : constants[0];

            // The two suffix lengths differ by constants[1]; the marker result decides which one
            // is read as the start index and later cut off.
            int longSuffix = constants[4];
            int shortSuffix = longSuffix - constants[1];
            // For example, if the trailing suffix reads 37, start becomes 37 and decoding begins
            // at character 37 of encodedText.
            int start = Integer.parseInt(encryptedDataVerification.substring(encryptedDataLength - (hasMarker != 0 ? longSuffix : shortSuffix)));
            String trimmed = encryptedDataVerification.substring(start);
            // From the trimmed tail, the first constants[1] characters and the same suffix are
            // removed; start past that range makes substring throw, which returns null.
            byte[] encryptedBytes = trimmed.substring(constants[1], trimmed.length() - (hasMarker != 0 ? longSuffix : shortSuffix)).getBytes(charset);
            // The remaining characters are Base64-decoded and decrypted, and the bytes are read
            // back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBytes)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Fills each messages slot through one of the two decrypt methods. The first entries take
     * their text and data from encodedParts; the later ones take both from decoder calls with an
     * empty string and fixed arguments. The stack-key calls are made from here, so moving them
     * into another class or method would change their keys.
     */
    private static void initMessages() {
        messages = new String[constants[55]];
        messages[constants[0]] = decryptWithKey(encodedParts[constants[0]], encodedParts[constants[1]], 461440621382404006L);
        messages[constants[1]] = decryptWithKey(encodedParts[constants[4]], encodedParts[constants[5]], 596885869348815349L);
        messages[constants[4]] = decryptWithKey(encodedParts[constants[6]], encodedParts[constants[7]], -7713872344553773693L);
        messages[constants[5]] = decryptWithKey(encodedParts[constants[3]], encodedParts[constants[8]], 5973544252798353539L);
        messages[constants[6]] = decryptWithStackKey(encodedParts[constants[9]], encodedParts[constants[10]], -3130329184227121450L);
        messages[constants[7]] = decryptWithKey(encodedParts[constants[11]], encodedParts[constants[12]], -2021602249176634206L);
        messages[constants[3]] = decryptWithStackKey(encodedParts[constants[13]], encodedParts[constants[16]], 2641709083348503921L);
        messages[constants[8]] = decryptWithStackKey(StringDecoderB.decodeHighAlt("", (byte) 96, 71), StringDecoder.decodeAsciiB("", (byte) 96, 65), 4009719994789538562L);
        messages[constants[9]] = decryptWithStackKey(StringDecoder11.decodeOffset1212Alt("", (byte) 96, 71), StringDecoder18.shiftDecode949Alt("", (byte) 96, 69), 7519215551349594699L);
        messages[constants[10]] = decryptWithKey(StringDecryptor9.decryptShift1212("", (byte) 96, 70), StringDecoder4.decodeOffset127("", (byte) 96, 65), 6798510793446766062L);
        messages[constants[11]] = decryptWithKey(StringDecoder4.decodeOffset1212("", (byte) 96, 70), StringDecoder11.decodeOffset127Alt("", (byte) 96, 65), -5061055420468831140L);
        messages[constants[12]] = decryptWithStackKey(StringDecoderB.decodeHigh("", (byte) 96, 68), StringDecoder.decodeAsciiA("", (byte) 96, 71), -196873155499209690L);
        messages[constants[13]] = decryptWithKey(StringDecoderB.decodeBase("", (byte) 96, 65), StringDecoder18.shiftDecode1212("", (byte) 96, 70), 3274762112734349012L);
        messages[constants[16]] = decryptWithStackKey(StringDecoderB.decodeHighAlt("", (byte) 96, 71), StringDecoder9.decodeOffsetLargeAlt("", (byte) 96, 69), -3175952846830175740L);
        messages[constants[17]] = decryptWithKey(StringDecoder8.shiftBack127Alt("", (byte) 96, 65), ShiftDecoder.decode127("", (byte) 96, 67), 5162399855035915201L);
        messages[constants[18]] = decryptWithStackKey(StringDecoderA.decodeLowAlt("", (byte) 96, 69), StringCipherUtils.unshiftCharsByOffset949("", (byte) 96, 68), 8700340907120606851L);
        messages[constants[19]] = decryptWithKey(LookupStringDecoder.shiftBack949("", (byte) 96, 69), StringDecoder17.decodeLegacyCharsMinus1212("", (byte) 96, 71), 4597749238002169086L);
        messages[constants[20]] = decryptWithStackKey(StringDecryptorAlt.decryptShift127("", (byte) 96, 65), StringDecoder11.decodeOffset949Alt("", (byte) 96, 69), 566948958841958102L);
        messages[constants[15]] = decryptWithStackKey(StringDecoder10.decodeOffset1212Other("", (byte) 96, 71), StringDecoder19.shiftBack127Alt("", (byte) 96, 65), -2284446463383902239L);
        messages[constants[21]] = decryptWithStackKey(StringDecoder10.decodeOffset1212("", (byte) 96, 70), StringDecoder11.decodeOffset949("", (byte) 96, 68), -3304234463565019452L);
        messages[constants[22]] = decryptWithStackKey(StringDecoder4.decodeOffset949Block("", (byte) 96, 68), StringDecoder11.decodeOffset1212Alt("", (byte) 96, 71), 3512919000417671235L);
        messages[constants[23]] = decryptWithStackKey(StringDecoder20.decodeOffset1212Alt("", (byte) 96, 70), StringDecryptorAlt.decryptShift1212Alt("", (byte) 96, 71), -5969229534461691163L);
        messages[constants[24]] = decryptWithStackKey(StringDecoder14.decodeOffset1212("", (byte) 96, 71), StringUnshifter.unshiftOffset127("", (byte) 96, 67), 4780174792879561160L);
        messages[constants[25]] = decryptWithStackKey(StringDecoder22.decodeWideAlt("", (byte) 96, 70), StringDecoder15.decodeWithOffset127("", (byte) 96, 67), -6421382657030967447L);
        messages[constants[26]] = decryptWithKey(StringDecryptor9.decryptShift127Copy("", (byte) 96, 67), StringDecoder18.shiftDecode949Alt("", (byte) 96, 69), -7290250115490707032L);
        messages[constants[27]] = decryptWithStackKey(StringDecoder14.decodeOffset127("", (byte) 96, 67), StringDecoder10.decodeOffset127("", (byte) 96, 65), -7234882118566430744L);
        messages[constants[28]] = decryptWithKey(StringDecoder14.decodeOffset127Alt("", (byte) 96, 65), StringDecoder5.decodeOffset1212Alt("", (byte) 96, 71), 8591046510035099604L);
        messages[constants[29]] = decryptWithStackKey(StringDecoder11.decodeOffset949("", (byte) 96, 68), StringDecoder18.shiftDecode127("", (byte) 96, 67), 683983346759606330L);
        messages[constants[30]] = decryptWithStackKey(StringDecoder17.decodeCharsMinus127("", (byte) 96, 67), StringDecoder5.decodeOffset1212Alt("", (byte) 96, 71), -6337750142812457970L);
        messages[constants[31]] = decryptWithStackKey(StringDecoder15.decodeWithOffset949Alt("", (byte) 96, 69), StringDecoder12.decodeShift1212Alt("", (byte) 96, 71), -1283341548996649883L);
        messages[constants[2]] = decryptWithKey(ShiftDecoder.decode949Alt("", (byte) 96, 69), StringDecoder17.decodeLegacyCharsMinus127("", (byte) 96, 65), 1289924720433798962L);
        messages[constants[32]] = decryptWithStackKey(StringDecoder15.decodeWithOffset949("", (byte) 96, 68), StringDecoder8.shiftBack949Alt("", (byte) 96, 68), 4999334074493971256L);
        messages[constants[33]] = decryptWithStackKey(StringDecoder14.decodeOffset1212("", (byte) 96, 71), StringDecoder8.shiftBack127("", (byte) 96, 67), -7280019941015979564L);
        messages[constants[34]] = decryptWithKey(LookupStringDecoder.shiftBack1212("", (byte) 96, 70), StringDecoderA.decodeLowAlt("", (byte) 96, 69), 7690492754460535694L);
        messages[constants[35]] = decryptWithStackKey(StringDecrypter2.decodeShift127B("", (byte) 96, 67), StringDecrypter2.decodeShift1212A("", (byte) 96, 71), 8126054628622653202L);
        messages[constants[36]] = decryptWithStackKey(FallbackStringDecoder.decodeOffsetXL("", (byte) 96, 70), StringCipherUtils.unshiftCharsBy949("", (byte) 96, 69), 724115233482335422L);
        messages[constants[37]] = decryptWithKey(StringDecoder7.decodeShift127Alt("", (byte) 96, 65), StringDecoder9.decodeOffsetXLAlt("", (byte) 96, 71), 960409504270895359L);
        messages[constants[38]] = decryptWithStackKey(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 96, 67), StringDecoder.decodeAsciiB("", (byte) 96, 65), -9132534528700305531L);
        messages[constants[39]] = decryptWithKey(StringDecoder8.shiftBack949("", (byte) 96, 69), ShiftDecoder.decode1212("", (byte) 96, 70), 2639727531386818367L);
        messages[constants[40]] = decryptWithKey(StringDecoder.decodeWideA("", (byte) 96, 69), StringDecoder11.decodeOffset1212Alt("", (byte) 96, 71), 5837390974469588497L);
        messages[constants[41]] = decryptWithKey(StringDecoder13.decodeIndexed127Alt("", (byte) 96, 65), StringDecoder8.shiftBack127Alt("", (byte) 96, 65), 6105501357814228285L);
        messages[constants[42]] = decryptWithKey(ShiftDecoder.decode127("", (byte) 96, 67), StringDecoder15.decodeWithOffset949Alt("", (byte) 96, 69), 4504600139504533857L);
        messages[constants[43]] = decryptWithStackKey(FallbackStringDecoder.decodeOffsetLarge("", (byte) 96, 68), StringDecoder13.decodeIndexed1212("", (byte) 96, 71), 6495619902465277516L);
        messages[constants[44]] = decryptWithKey(CharUnshiftDecoder.unshiftCharsBy1212Alt("", (byte) 96, 70), StringDecoder4.decodeOffset1212("", (byte) 96, 70), -5907104929195570177L);
        messages[constants[45]] = decryptWithKey(StringDecrypter2.decodeShift949A("", (byte) 96, 69), StringDecryptor9.decryptShift1212("", (byte) 96, 70), 9141766355541035392L);
        messages[constants[46]] = decryptWithStackKey(CharUnshiftDecoder.unshiftCharsBy1212Alt("", (byte) 96, 70), FallbackStringDecoder.decodeOffsetSmall("", (byte) 96, 65), 3681648647248706201L);
        messages[constants[47]] = decryptWithKey(StringDecoder11.decodeOffset949("", (byte) 96, 68), StringDecoder15.decodeWithOffset127Alt("", (byte) 96, 65), -2778903530046656445L);
        messages[constants[48]] = decryptWithKey(StringDecoder9.decodeOffsetLarge("", (byte) 96, 68), StringDecoder10.decodeOffset949Other("", (byte) 96, 69), -6440836222622201400L);
        messages[constants[49]] = decryptWithKey(StringDecoder22.decodeShort("", (byte) 96, 67), StringDecoder4.decodeOffset1212Block("", (byte) 96, 71), 5209045968165622815L);
        messages[constants[50]] = decryptWithStackKey(StringDecoder5.decodeOffset1212("", (byte) 96, 70), StringDecoder13.decodeIndexedAlt("", (byte) 96, 70), 7994425504956089104L);
        messages[constants[51]] = decryptWithStackKey(StringDecoder19.shiftBack949("", (byte) 96, 68), StringCipherUtils.unshiftCharsBy1212("", (byte) 96, 71), -7379754051185498861L);
        messages[constants[52]] = decryptWithStackKey(StringDecoder22.decodeMidAlt("", (byte) 96, 68), StringDecoder4.decodeOffset949("", (byte) 96, 69), -6044661065992981990L);
        messages[constants[53]] = decryptWithKey(ShiftDecoder.decode1212("", (byte) 96, 70), StringDecoder14.decodeOffset127("", (byte) 96, 67), -7462222515897730904L);
        messages[constants[54]] = decryptWithStackKey(StringDecoder10.decodeOffset1212Other("", (byte) 96, 71), FallbackStringDecoder.unshiftBy1212("", (byte) 96, 71), -9171501280351270956L);
        // encodedParts is only needed here, so the reference is dropped once every entry has been
        // decrypted.
        encodedParts = null;
    }

    /**
     * Reads the file name recorded for stack frame constants[0] of a new exception, keeps the text
     * between the first match of one decoded delimiter (moved forward by constants[1]) and the
     * last match of another, and splits it on a third to get encodedParts.
     */
    private static void initSourceName() {
        String sourceName = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedParts = sourceName.substring(sourceName.indexOf(StringDecoder7.decodeShift1212("", (byte) 12, 71)) + constants[1], sourceName.lastIndexOf(LookupStringDecoder.shiftBack949("", (byte) 12, 69))).split(StringUnshifter.unshiftOffset127("", (byte) 12, 67));
    }

    /**
     * Picks one of two title pairs from the account's auth state and also sends a chat line when
     * the state is DEFAULT. It then stores the running plugin version under key
     * messages[constants[3]] and saves the store. Any exception is logged with
     * messages[constants[8]].
     */
    private static void sendUpdateTitle(nLoginBukkit plugin, Player player) {
        try {
            if (SessionManager.getAccount(player).getState() != AuthState.DEFAULT) {
                TitleAPI.sendTitle(player, constants[0], constants[2], constants[3], messages[constants[1]], messages[constants[4]]);
            } else {
                TitleAPI.sendTitle(player, constants[0], constants[2], constants[3], messages[constants[5]], messages[constants[6]]);
                player.sendMessage(messages[constants[7]]);
            }
            // The save is chained after set, so the stored version is written out right away
            // rather than held only in memory.
            plugin.getManagement().getDataStore().set(messages[constants[3]], plugin.getDescription().getVersion()).save();
        } catch (Exception ex) {
            MessageLogger2.logError(messages[constants[8]], ex);
        }
    }

    /**
     * Shows the full update notice. It returns early, setting the force flag, when the hashed
     * value is null, and also when checkUpdateFlag is false but the force flag is already set.
     * Otherwise it builds the version text and sends one of four message layouts, chosen by auth
     * state and the premium flag, then may play a sound. Exceptions are logged with the player's
     * name.
     */
    private static void sendUpdateMessages(nLoginBukkit plugin, Player player) {
        try {
            NativePlugin nplugin = plugin.getNplugin();
            PluginConfig settings = nplugin.getSettings();
            String hashedVersion = settings.getHashedPassword();
            if (hashedVersion == null) {
                plugin.getManagement().getUpdater().setForceUpdate(constants[1] != 0);
                return;
            }
            PluginUpdater updater = plugin.getManagement().getUpdater();
            // checkUpdateFlag runs before isForceUpdate is read, so when it returns true it has
            // already set the flag; the early return below needs it false, so it cannot be taken
            // in that case.
            boolean dataUpdated = checkUpdateFlag(plugin);
            boolean forceUpdate = updater.isForceUpdate();
            if (!dataUpdated && forceUpdate) {
                return;
            }
            String currentVersion = plugin.getDescription().getVersion();
            String prefix = settings.getPrefix();
            String updateAvailable;
            // Matching versions use a single message; otherwise both the current version and the
            // stored value are spliced between three message pieces.
            if (currentVersion.equals(hashedVersion)) {
                updateAvailable = messages[constants[9]];
            } else {
                updateAvailable = String.valueOf(new StringBuilder().append(messages[constants[10]]).append(currentVersion).append(messages[constants[11]]).append(hashedVersion).append(messages[constants[12]]));
            }

            // The settings prefix goes last, after one more message piece.
            updateAvailable = String.valueOf(new StringBuilder().append(updateAvailable).append(messages[constants[13]]).append(prefix));
            // A player whose state is not default gets info lines through
            // PlayerMessenger.sendInfo; the else branch sends clickable lines through
            // sendClickable.
            if (!LoginHelper.isStateDefault(player.getName())) {
                TitleAPI.sendTitle(player, constants[0], constants[14], constants[15], messages[constants[16]], messages[constants[17]]);
                if (dataUpdated) {
                    player.sendMessage(messages[constants[18]]);
                    player.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[19]]).append(updateAvailable)));
                    player.sendMessage(messages[constants[20]]);
                    player.sendMessage(messages[constants[15]]);
                } else {
                    // The UpdateStatus comes from the configured profile and picks one of three
                    // message endings below.
                    UpdateStatus updateStatus = UpdateStatus.fromProfile(nplugin.getSettings().getProfile());
                    PlayerMessenger playerMessenger = PlayerMessenger.forPlayer(player);
                    player.sendMessage(messages[constants[21]]);
                    playerMessenger.sendInfo(String.valueOf(new StringBuilder().append(messages[constants[22]]).append(updateAvailable)), messages[constants[23]]);
                    playerMessenger.sendInfo(messages[constants[24]], messages[constants[25]]);
                    // Ternary chain: STATE_A gives one text, STATE_B another, and any other status
                    // the third.
                    String updateMessage = String.valueOf(new StringBuilder().append(messages[constants[26]]).append(updateStatus == UpdateStatus.STATE_A ? messages[constants[27]] : (updateStatus == UpdateStatus.STATE_B ? messages[constants[28]] : messages[constants[29]])));
                    playerMessenger.sendInfo(updateMessage, messages[constants[30]]);
                    player.sendMessage(messages[constants[31]]);
                }
            } else {
                TitleAPI.sendTitle(player, constants[0], constants[14], constants[15], messages[constants[2]], messages[constants[32]]);
                if (dataUpdated) {
                    player.sendMessage(messages[constants[33]]);
                    player.sendMessage(String.valueOf(new StringBuilder().append(messages[constants[34]]).append(updateAvailable)));
                    player.sendMessage(messages[constants[35]]);
                    player.sendMessage(messages[constants[36]]);
                } else {
                    UpdateStatus updateStatus = UpdateStatus.fromProfile(nplugin.getSettings().getProfile());
                    PlayerMessenger msg = PlayerMessenger.forPlayer(player);
                    player.sendMessage(messages[constants[37]]);
                    // The second argument adds the status name and its latest version between
                    // message pieces.
                    msg.sendClickable(String.valueOf(new StringBuilder().append(messages[constants[38]]).append(updateAvailable)), String.valueOf(new StringBuilder().append(messages[constants[39]]).append(updateStatus.getName()).append(messages[constants[40]]).append(updateStatus.getLatestVersion())), messages[constants[41]]);
                    msg.sendClickable(messages[constants[42]], messages[constants[43]], messages[constants[44]]);
                    String updateMessage = String.valueOf(new StringBuilder().append(messages[constants[45]]).append(updateStatus == UpdateStatus.STATE_A ? messages[constants[46]] : (updateStatus == UpdateStatus.STATE_B ? messages[constants[47]] : messages[constants[48]])));
                    msg.sendClickable(updateMessage, messages[constants[49]], messages[constants[50]]);
                    player.sendMessage(messages[constants[51]]);
                }
            }

            // Runs after whichever layout was sent, at volume 15 and pitch 1; an exception thrown
            // earlier skips it.
            if (FeatureFlags.INSTANCE.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0F, 1.0F);
            }
        } catch (Exception ex) {
            // The log text is a message piece followed by the player name.
            MessageLogger2.logError(String.valueOf(new StringBuilder().append(messages[constants[52]]).append(player.getName())), ex);
        }
    }

    /**
     * Returns the settings' premium flag and, as a side effect, sets the updater's force flag to
     * constants[1] != 0 whenever that flag is true.
     */
    private static boolean checkUpdateFlag(nLoginBukkit plugin) {
        PluginConfig settings = plugin.getNplugin().getSettings();
        boolean hasUpdate = settings.isPremium();
        if (hasUpdate) {
            plugin.getManagement().getUpdater().setForceUpdate(constants[1] != 0);
        }

        return hasUpdate;
    }

    /**
     * Picks constants[0] when the data store has key messages[constants[53]] and the string under
     * messages[constants[54]] equals the running version; otherwise it picks constants[1].
     */
    private static boolean isOutdated(nLoginBukkit plugin) {
        int outdated = plugin.getManagement().getDataStore().contains(messages[constants[53]])
                && plugin.getManagement().getDataStore().getString(messages[constants[54]]).equals(plugin.getDescription().getVersion())
                ? constants[0] : constants[1];
        // Only the lowest bit of the picked constant decides the result.
        return (outdated & 1) != 0;
    }

    /**
     * Re-checks isOnline, since the player may have left during the nine-second delay; a true flag
     * sends the full messages, a false one only the title and stored version.
     */
    private static void handleUpdateNotice(Player player, boolean dataUpdated, nLoginBukkit plugin) {
        if (player.isOnline()) {
            if (!dataUpdated) {
                sendUpdateTitle(plugin, player);
            } else {
                sendUpdateMessages(plugin, player);
            }
        }
    }
}
