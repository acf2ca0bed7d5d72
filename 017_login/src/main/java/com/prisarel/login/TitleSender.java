/*
 * A login plugin command that refuses to run while LoginGuard is busy. Otherwise it resets the
 * guard, shows a player sender a title whose second line depends on whether their account is
 * authenticated, and then runs the plugin's update check, reporting failure to the sender. All
 * user-facing text sits in the strings table, which the static initializer fills in a fixed order.
 * First the integer constants are filled, then fragments are cut from a source file name read from
 * a stack trace. Last, each string is decrypted from a pair of fragments and a long seed by one of
 * two AES routines.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class TitleSender extends BukkitBaseCommand {

    /**
     * Fragments cut from a stack-trace file name; they are filled by splitFileNameParts and set to
     * null once decodeStrings has used them, so they exist only during static initialization.
     */
    static String[] fileNameParts;

    static {
        // Order matters: both later steps index through intConstants, and decodeStrings reads the
        // fragments the split produces; an exception in any step surfaces as
        // ExceptionInInitializerError and the class cannot be used.
        initIntConstants();
        splitFileNameParts();
        decodeStrings();
    }

    /**
     * The array's size and the one slot it fills both come from intConstants, so any other slot
     * stays null.
     */
    private static String[] newAliases() {
        String[] aliases = new String[intConstants[1]];
        aliases[intConstants[0]] = strings[intConstants[2]];
        return aliases;
    }

    /**
     * Needs the static initializer to have filled strings and intConstants, which the language
     * guarantees before any constructor runs; the two booleans are true when the chosen constants
     * are nonzero.
     */
    public TitleSender(nLoginBukkit plugin) {
        super(plugin,
                strings[intConstants[0]],
                strings[intConstants[1]],
                Arrays.asList(newAliases()),
                intConstants[0] != 0,
                intConstants[1] != 0);
    }

    @Override
    public void execute(CommandSender4 sender, String[] args) {
        // A false call() only adds a notice for the sender; execution continues either way.
        if (!call())
            LoginHelper.sendNotice(sender);
        // While LoginGuard reports busy, the sender gets one message and nothing else happens;
        // otherwise the guard is reset before any title or update work.
        if (LoginGuard.isBusy()) {
            sender.sendMessage(strings[intConstants[3]]);
            return;
        }
        LoginGuard.reset();

        // The cast assumes every PlayerSender is also a Bukkit Player; a sender that is not one
        // would throw ClassCastException here.
        if (sender instanceof PlayerSender) {
            Player player = ((Player) sender);
            // The three integers come before the two strings in the sendTitle call; only the last
            // string varies with the account's state.
            int b0 = intConstants[0];
            int b1 = intConstants[4];
            int b2 = intConstants[5];
            String v = strings[intConstants[6]];
            String instance;
            if (SessionManager.getAccount(player).getAuthState() == AuthState.AUTHENTICATED) {
                instance = strings[intConstants[7]];
                "".length();
                if (((0x2e ^ 0x4b ^ (0xe7 ^ 0x9d)) & (104 + 72 - 150 + 105 ^ 87 + 14 - 38 + 93
                        ^ -GlyphDecoder.decode("", (byte) 90, 69).length()))
                        >= (13 + 90 - -46 + 30 ^ 41 + 52 - -32 + 58)) {
                    return;
                }
            } else {
                instance = strings[intConstants[8]];
            }
            TitleAPI.sendTitle(player, b0, b1, b2, v, instance);
        }
        // Runs for every sender, not only players: setForceUpdate and LoginState4.setState are
        // reached only when checkUpdate does not throw.
        PluginUpdater updater = plugin.getManagement().getUpdater();
        try {
            updater.checkUpdate();
            "".length();
            updater.setForceUpdate(intConstants[1] != 0);
            LoginState4.setState(intConstants[9]);
        } catch (Exception e) {
            e.printStackTrace();
            sender.sendMessage(strings[intConstants[10]]);
            sender.sendMessage(strings[intConstants[11]]);
            return;
        }
        "".length();
        if (StringDecoder5.decodeOffset127Alt("", (byte) 90, 68).length()
                != StringDecrypter2.decodeShift1212B("", (byte) 90, 70).length()) {
            return;
        }
    }

    /**
     * Takes the file name of the stack frame chosen by intConstants[0], keeps the text from
     * intConstants[1] characters past the first marker up to the last occurrence of a second
     * marker, and splits it on a third string. If a marker is missing or the name is null,
     * substring or indexOf throws during class loading.
     */
    static void splitFileNameParts() {
        Exception ex = new Exception();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        StackTraceElement element = stackTraceElements[intConstants[0]];
        String fileName = element.getFileName();
        int pivot = fileName.indexOf(StringDecoder4.decodeOffset949("", (byte) 65, 69));
        pivot += intConstants[1];
        int index = fileName.lastIndexOf(StringDecoder.decodeWideB("", (byte) 65, 68));
        fileName = fileName.substring(pivot, index);
        fileNameParts = fileName.split(StringDecoderA.decodeHighAlt("", (byte) 65, 71));
    }

    /**
     * Allocates the strings table and fills only the slots that other code reads; any slot not
     * assigned here stays null, as does any slot whose decryption fails, since both routines
     * return null on error.
     */
    static void decodeStrings() {
        strings = new String[intConstants[12]];
        strings[intConstants[0]] = decryptXorAes(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]], -315219785154716812L);
        strings[intConstants[1]] = decryptXorAes(fileNameParts[intConstants[2]], fileNameParts[intConstants[3]], -104299003590421515L);
        strings[intConstants[2]] = decryptXorAes(fileNameParts[intConstants[6]], fileNameParts[intConstants[7]], 1550480504898677786L);
        strings[intConstants[3]] = decryptXorAes(fileNameParts[intConstants[8]], fileNameParts[intConstants[10]], -569959964256695483L);
        strings[intConstants[6]] = decryptXorAes(fileNameParts[intConstants[11]], fileNameParts[intConstants[12]], -4179159589580252091L);
        strings[intConstants[7]] = decryptXorAes(fileNameParts[intConstants[13]], fileNameParts[intConstants[14]], 4963403574012202638L);
        strings[intConstants[8]] = decryptBase64Aes(fileNameParts[intConstants[15]], fileNameParts[intConstants[16]], 5053023202792875242L);
        strings[intConstants[10]] = decryptBase64Aes(fileNameParts[intConstants[17]], fileNameParts[intConstants[18]], -1670581912923032432L);
        strings[intConstants[11]] = decryptXorAes(fileNameParts[intConstants[19]], fileNameParts[intConstants[20]], -592666375113995202L);
        // The fragments are dropped after use, so calling this method a second time throws
        // NullPointerException.
        fileNameParts = null;
    }
    /**
     * Small integers used as array indexes, sizes, character and byte values and mode flags across
     * the class; it has to be filled before anything else, because every other static step reads
     * it.
     */
    static int[] intConstants;

    /**
     * Fills all 38 slots; slots 1, 2, 3 and 21 come from lengths of decoder results and the rest
     * from constant expressions.
     */
    static void initIntConstants() {
        TitleSender.intConstants = new int[38];
        TitleSender.intConstants[0] = (((0xba ^ 0x93) & ~(0x38 ^ 0x11)));
        TitleSender.intConstants[1] = StringDecoder5.decodeOffset127("", (byte) 96, 67).length();
        TitleSender.intConstants[2] = StringDecoder12.decodeShift949("", (byte) 96, 68).length();
        TitleSender.intConstants[3] = StringDecoder10.decodeOffset127Other("", (byte) 96, 67).length();
        TitleSender.intConstants[4] = (((0x33 ^ 0x3) ^ (0xef ^ 0xa7)));
        TitleSender.intConstants[5] = (((0x84 ^ 0x9c)));
        TitleSender.intConstants[6] = (((0xbe ^ 0xba)));
        TitleSender.intConstants[7] = (((0xb ^ 0xe)));
        TitleSender.intConstants[8] = (((0x1b ^ 0x1d)));
        TitleSender.intConstants[9] = ((((102 +
                0xa8 -
                0x107
                +
                178)) ^ (89 +
                0x57 -
                54 +
                11)));
        TitleSender.intConstants[10] = (((0x20 ^ 0x27)));
        TitleSender.intConstants[11] = (((0xc7 ^ 0xcf)));
        TitleSender.intConstants[12] = (((0xb1 ^ 0xb8)));
        TitleSender.intConstants[13] = (((0x38 ^ 0x32)));
        TitleSender.intConstants[14] = ((((0x3e ^ 0x56)) ^ (0x64 ^ 0x7)));
        TitleSender.intConstants[15] = (((0x41 ^ 0x4d)));
        TitleSender.intConstants[16] = (((0x12 ^ 0x1f)));
        TitleSender.intConstants[17] = (((0x34 ^ 0x3a)));
        TitleSender.intConstants[18] = (((0x34 ^ 0x3b)));
        TitleSender.intConstants[19] = ((((0x26 ^ 0x7e)) ^ (0x4f ^ 0x7)));
        TitleSender.intConstants[20] = (((0x41 ^ 0x50)));
        // The XOR loop in decryptXorAes must start at -1 so that its pre-increment writes chars[0]
        // first; with -1, the charAt index dataLength + dataLength * -1 in decryptBase64Aes
        // becomes 0, the first character.
        TitleSender.intConstants[21] = -StringDecoder12.decodeShift949Alt("", (byte) 96, 69).length();
        TitleSender.intConstants[22] = (((0x13 ^ 0x57)));
        TitleSender.intConstants[23] = (((0xa1 ^ 0x94)));
        TitleSender.intConstants[24] = (((0xc5 ^ 0x88)));
        TitleSender.intConstants[25] = ((((0x6a ^ 0x1c)) ^ (0xe1 ^ 0xc4)));
        TitleSender.intConstants[26] = (((0xb3 ^ 0xf6)));
        TitleSender.intConstants[27] = (((0x57 ^ 0x3e)));
        TitleSender.intConstants[28] = (((0x7e ^ 0x9)));
        TitleSender.intConstants[29] = ((((0x68 ^ 0x55)) ^ (0xd9 ^ 0x82)));
        TitleSender.intConstants[30] = ((((0x8d ^ 0xa1)) ^ (0x33 ^ 0x6c)));
        TitleSender.intConstants[31] = (((0x5b ^ 0x33)));
        TitleSender.intConstants[32] = (((0x1f ^ 0x73)));
        TitleSender.intConstants[33] = (((0x6f ^ 0x2d)));
        TitleSender.intConstants[34] = ((((0x2d ^ 0x3)) ^ (0xc9 ^ 0x88)));
        TitleSender.intConstants[35] = (((0x35 ^ 0x23)) ^ (0xd ^ 0x29));
        TitleSender.intConstants[36] = (((0x5c ^ 0x6d)) ^ (0x27 ^ 0x2f));
        TitleSender.intConstants[37] = ((((0x7f +
                0x37 -
                0x19
                +
                0xc)) ^ (45 +
                0x8a -
                65 +
                40)));
    }

    /**
     * Builds digest and cipher algorithm names from byte constants and keys the cipher with the
     * whole digest of timeModifier's decimal text followed by keySeed. A numeric field at the end
     * of encryptedData tells how many leading characters to drop. One more leading character and a
     * short trailer are then cut off, and the rest is Base64-decoded and decrypted. Any exception
     * prints its trace and yields null.
     */
    public static String decryptBase64Aes(String encryptedData, String keySeed, long timeModifier) {
        String decryptedData = null;

        try {
            byte[] cipherNameBytes = new byte[intConstants[11]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[intConstants[7]] = (byte) intConstants[27];
            cipherNameBytes[intConstants[3]] = (byte) intConstants[28];
            byte[] hashNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[6]] = (byte) intConstants[29];
            hashNameBytes[intConstants[1]] = (byte) intConstants[22];
            hashNameBytes[intConstants[2]] = (byte) intConstants[23];
            cipherNameBytes[intConstants[8]] = (byte) intConstants[30];
            cipherNameBytes[intConstants[10]] = (byte) intConstants[31];
            new String(hashNameBytes, charset);
            hashNameBytes[intConstants[0]] = (byte) intConstants[24];
            String strHashOUT = new String(hashNameBytes, charset);
            cipherNameBytes[intConstants[1]] = (byte) intConstants[32];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[33];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[34];
            String strKeyOUT = new String(cipherNameBytes, charset);
            // Unlike decryptXorAes, the full digest is used as key material with no truncation, so
            // the key is as long as the digest output.
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(strHashOUT).digest((
                            timeModifier
                                    + keySeed).getBytes(charset)),
                    strKeyOUT);
            Cipher cipher = Cipher.getInstance(strKeyOUT);
            cipher.init(intConstants[2], keySpec);
            String data = encryptedData;
            int dataLength = encryptedData.length();
            char[] keyChars = new char[intConstants[2]];
            keyChars[intConstants[0]] = (char) intConstants[35];
            keyChars[intConstants[1]] = (char) intConstants[36];
            String timePartKey = new String(keyChars);
            int charOffset = intConstants[37];

            char fourthCheckChar = data.charAt(dataLength + (dataLength * intConstants[21]));
            // The marker expected in the first character is computed from constants; a match,
            // after adding charOffset, selects short mode.
            char fourthKeyChar = (char) ((intConstants[9] / (Integer.parseInt(timePartKey) + intConstants[1])) * intConstants[13] + intConstants[12]);

            int shortMode;
            // Short mode makes the trailing length field longMode characters wide; otherwise it is
            // longMode minus intConstants[1]. The same width is later cut as the tail.
            if (fourthCheckChar == fourthKeyChar + charOffset) {
                shortMode = intConstants[1];
                "".length();
                if (-PaddingDecoder.decode("", (byte) 126, 71).length() >= 0) {
                    return null;
                }
            } else {
                shortMode = intConstants[0];
            }
            int longMode = intConstants[2];
            int calcMode = longMode - intConstants[1];

            int index;
            if (shortMode != 0) {
                index = longMode;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                index = calcMode;
            }

            // A tail that is not numeric throws NumberFormatException, which the catch turns into
            // a null return.
            int xorLength = Integer.parseInt(data.substring(data.length() - index));

            double v = 25.6737373474;

            // If xorLength is larger than the string, substring throws and the method returns
            // null.
            data = data.substring(xorLength);
            encryptedData.length();

            int cutLength = data.length();
            int tailLength;
            if (shortMode != 0) {
                tailLength = longMode;
                "".length();
                if (SymbolDecoder.decode("", (byte) 126, 69).length()
                        == (0x48 ^ 0xb ^ (0xf5 ^ 0xb2))) {
                    return null;
                }
            } else {
                tailLength = calcMode;
            }

            // Drops intConstants[1] characters at the front and tailLength at the end, then
            // Base64-decodes the middle; malformed Base64 throws IllegalArgumentException and
            // yields null.
            byte[] encoded = data.substring(intConstants[1], cutLength - tailLength).getBytes(charset);
            byte[] decoded = Base64.getDecoder().decode(encoded);
            decryptedData = new String(cipher.doFinal(decoded), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return decryptedData;
    }

    /**
     * Decrypts in two layers. It first XORs each character with its position and with a value
     * mixed from timeModifier, the input length and the hash of the class name found in the stack
     * frame at intConstants[2]. That text is then Base64-decoded and AES-decrypted with a key
     * taken from a truncated digest. Because the caller's class name feeds the XOR, the same
     * arguments decrypt differently when called from another class.
     */
    public static String decryptXorAes(String encryptedData, String keySeed, long timeModifier) {
        String decryptedData = null;

        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            // The key is derived from the unmodified value; only the XOR uses the caller-adjusted one
            long seed = timeModifier;
            int lengthPart = encryptedData.length() % intConstants[7];
            String classPart;
            if (className != null) {
                classPart = className;
                "".length();
                if (((0x7a ^ 0x4f) & ~(0x17 ^ 0x22)) != 0) {
                    return null;
                }
            } else {
                classPart = "";
            }
            // Addition binds tighter than XOR, so this is timeModifier ^ (lengthPart + hash); for
            // example, lengthPart 3 and hash 10 XOR the seed with 13.
            timeModifier = timeModifier ^ lengthPart + classPart.hashCode();

            int currentChar = intConstants[21];

            char[] chars = new char[encryptedData.length()];
            for (char ch : encryptedData.toCharArray()) {
                currentChar++;
                // The expression is a long because timeModifier is one, and the char cast keeps
                // only its low 16 bits, so only those bits of the mixed value affect each
                // character.
                chars[currentChar] = (char) (ch ^ currentChar ^ timeModifier);
                "".length();
                if (TextDecoder.decode("", (byte) 30, 68).length()
                        != FillerDecoder.decode("", (byte) 30, 71).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] hashNameBytes = new byte[intConstants[3]];
            hashNameBytes[intConstants[1]] = (byte) intConstants[22];
            hashNameBytes[intConstants[2]] = (byte) intConstants[23];
            new String(hashNameBytes, charset);
            String strAesKeyOUT = new String(chars);
            hashNameBytes[intConstants[0]] = (byte) intConstants[24];
            String strHashOUT = new String(hashNameBytes, charset);
            byte[] cipherNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[25];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[22];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[26];
            String strKeyOUT = new String(cipherNameBytes, charset);
            // Arrays.copyOf cuts the digest to intConstants[11] bytes, or pads it with zero bytes
            // if the digest is shorter, before it becomes the key.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance(strHashOUT).digest((
                            seed
                                    + keySeed).getBytes(charset)), intConstants[11]),
                    strKeyOUT);
            Cipher cipher = Cipher.getInstance(strKeyOUT);
            cipher.init(intConstants[2], keySpec);
            // The XOR output must be valid Base64 text; otherwise decode throws and the method
            // returns null.
            byte[] keyOUT = Base64.getDecoder().decode(strAesKeyOUT.getBytes(charset));
            keyOUT = cipher.doFinal(keyOUT);

            decryptedData = new String(keyOUT, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return decryptedData;
    }

    /**
     * Decrypted texts, addressed only through intConstants indexes; any slot that decodeStrings
     * leaves unassigned reads as null.
     */
    static String[] strings;


}
