/*
 * Defines a cancellable event tied to a player and, when the class loads, fills a table of
 * integers, pulls text segments out of its own source file name, and runs two of those segments
 * through a decrypt routine whose result becomes the only entry of a string array. The static
 * steps must run in order, since the file name parsing and the decryption both index the integer
 * table, and the decryption reads the file name parts before they are discarded. callEvent
 * schedules a separate ChangePasswordEvent built from the player's name and the password field,
 * then fires this event through the server's plugin manager.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AsyncChangePasswordEvent extends CancellableEvent {

    public String password;
    public final Player player;

    public static int[] intTable;
    public static String[] classNameParts;
    public static String[] decryptedStrings;

    static {
        // The other two initializers index intTable, and initDecryptedStrings reads
        // classNameParts, so this order is required.
        initIntTable();
        initClassNameParts();
        initDecryptedStrings();
    }

    @Deprecated
    public String getNewPassword() {
        // Returns the value produced by decrypt during class initialization, which is null if that
        // decryption failed.
        return decryptedStrings[0];
    }

    @Deprecated
    public void setNewPassword(String password) {
    }

    public Player getPlayer() {
        return player;
    }

    public AsyncChangePasswordEvent(Player player) {
        // The flag handed to CancellableEvent is true only when intTable[0] is nonzero.
        super(0 != intTable[0]);
        this.player = player;
    }

    public static void initIntTable() {
        // Entries come from constant expressions and from lengths of strings returned by
        // StringDecoder7, and decrypt uses them as array sizes, indices, byte values and
        // arithmetic terms.
        intTable = new int[27];
        intTable[0] = StringDecoder7.A("\u009f", (byte)67, 65).length();
        intTable[1] = (0xAC ^ 0x8D ^ (0x8D ^ 0x9C)) & (0x1B ^ 0x2A ^ StringDecoder7.A("\u009f", (byte)67, 65).length() ^ -StringDecoder7.C("\u009f", (byte)67, 67).length());
        intTable[2] = 0xB7 ^ 0xBF;
        intTable[3] = 0x76 ^ 0x73;
        intTable[4] = 0xFA ^ 0x93;
        intTable[5] = StringDecoder7.G("\u04dc\u04dd\u04de", (byte)67, 71).length();
        intTable[6] = 29 + 175 - 183 + 184 ^ 168 + 81 - 227 + 164;
        intTable[7] = 0x8B ^ 0xC7 ^ (0x20 ^ 0x68);
        intTable[8] = 0x1F ^ 0x50 ^ (0x92 ^ 0xBB);
        intTable[9] = 0x3F ^ 0x18 ^ (0x01 ^ 0x62);
        intTable[10] = StringDecoder7.C("\u009f\u00a0", (byte)67, 67).length();
        intTable[11] = 0x9E ^ 0xAB;
        intTable[12] = 0x5A ^ 0x5C;
        intTable[13] = 78 + 228 - 291 + 220 ^ 26 + 30 - -85 + 11;
        intTable[14] = 0xC4 ^ 0xC3;
        intTable[15] = 0xC0 ^ 0xA8;
        intTable[16] = 0xC9 ^ 0xA0 ^ (0x7F ^ 0x5B);
        intTable[17] = 0x5C ^ 0x7A ^ (0xED ^ 0xA7);
        intTable[18] = 0x61 ^ 0x23;
        intTable[19] = 0x12 ^ 0x7D;
        intTable[20] = 0x62 ^ 0x0E ^ (0x23 ^ 0x7D);
        intTable[21] = 124 + 84 - 180 + 100 ^ 112 + 151 - 169 + 91;
        intTable[22] = 0x2E ^ 0x19;
        intTable[23] = 0 - StringDecoder7.F("\u04dc", (byte)67, 70).length();
        intTable[24] = 0x68 ^ 0x54;
        intTable[25] = 6 + 4 - -42 + 112 ^ 110 + 61 - 38 + 41;
        intTable[26] = 0x72 ^ 0x7A ^ StringDecoder7.F("\u04dc", (byte)67, 70).length();
    }

    // The encrypted data and its key part are packed into the class's source file name.
    public static void initClassNameParts() {
        // The file name is read from the stack frame at index intTable[1], then the text after one
        // delimiter (shifted by intTable[0]) and before the last occurrence of another is split
        // into parts.
        String fileName = new Exception().getStackTrace()[intTable[1]].getFileName();
        classNameParts = fileName.substring(fileName.indexOf(StringDecoder7.D("\u0499", (byte)101, 68)) + intTable[0],
                fileName.lastIndexOf(StringDecoder7.C("\u017b", (byte)101, 67)))
                .split(StringDecoder7.A("\u0175", (byte)101, 65));
    }

    public void callEvent(nLogin plugin) {
        // The task reads the password field when it runs, so it sees whatever value the field
        // holds at that moment rather than at scheduling time.
        plugin.getScheduler().schedule(0 != intTable[1], () -> {
            new ChangePasswordEvent(player.getName(), password).callEvt();
        });

        plugin.getBukkitServer().getPluginManager().callEvent(this);
    }

    public static void initDecryptedStrings() {
        decryptedStrings = new String[intTable[0]];
        AsyncChangePasswordEvent.decryptedStrings[0] = AsyncChangePasswordEvent.decrypt(classNameParts[intTable[1]], classNameParts[intTable[0]], 3483064328477987807L);
        // The parts are dropped after the single decryption, so calling this method again would
        // throw a NullPointerException when it indexes classNameParts.
        classNameParts = null;
    }

    public static String decrypt(String encryptedBase64, String cipherName, long password) {
        try {
            // Generate the secret key specs.
            byte[] input = new byte[intTable[2]];
            Charset charset = StandardCharsets.UTF_8;

            input[intTable[3]] = (byte) intTable[4];
            input[intTable[5]] = (byte) intTable[6];
            byte[] digest = new byte[intTable[5]];
            input[intTable[7]] = (byte) intTable[8];
            digest[intTable[0]] = (byte) intTable[9];
            digest[intTable[10]] = (byte) intTable[11];
            input[intTable[12]] = (byte) intTable[13];
            input[intTable[14]] = (byte) intTable[15];
            String digestName = new String(digest, charset);
            digest[intTable[1]] = (byte) intTable[16];
            digestName = new String(digest, charset);
            input[intTable[0]] = (byte) intTable[17];
            input[intTable[1]] = (byte) intTable[18];
            input[intTable[10]] = (byte) intTable[19];
            String algoName = new String(input, charset);

            // The key is the digest of the long's decimal text joined with cipherName, encoded as
            // UTF-8, and both the digest and cipher names are assembled from the byte arrays
            // filled above.
            byte[] key = MessageDigest.getInstance(digestName).digest(String.valueOf(password + cipherName).getBytes(charset));
            SecretKeySpec keySpec = new SecretKeySpec(key, algoName);

            // Create the cipher and set its mode.
            Cipher cipher = Cipher.getInstance(algoName);
            cipher.init(intTable[10], keySpec);

            // Build the expected header, bounds and encrypted bytes.
            String stringLength = encryptedBase64;
            int encryptedLength = encryptedBase64.length();
            char[] headerKey = new char[intTable[10]];
            headerKey[intTable[1]] = (char) intTable[20];
            headerKey[intTable[0]] = (char) intTable[21];
            String expectedHeader = new String(headerKey);
            int expectedHeaderValue = (char) (intTable[24] / (Integer.parseInt(expectedHeader) + intTable[0]) * intTable[25] + intTable[26]) + intTable[22];

            int lengthSize = intTable[10];
            int headerSize = lengthSize - intTable[0];
            // The position of the character checked against the expected header comes from the
            // input length and intTable[23], and that comparison decides whether the trailing
            // length field spans lengthSize or headerSize characters.
            int end = encryptedLength + encryptedLength * intTable[23];

            char value = stringLength.charAt(end);
            boolean skipCipher = value == expectedHeaderValue;
            if (skipCipher && StringDecoder7.A("\u009f", (byte) 47, 65).length() <= ((0x65 ^ 0x2D) & ~(0x8A ^ 0xC2))) {
                return null;
            }
            int headerLength = skipCipher ? lengthSize : headerSize;

            // The trailing headerLength characters are parsed as the start index of the payload,
            // and a non-numeric or out-of-range value ends up in the catch block and yields null.
            String lengthStr = encryptedBase64.substring(encryptedLength - headerLength);
            int length = Integer.parseInt(lengthStr);

            String substring = encryptedBase64.substring(length, encryptedLength);
            if (skipCipher && -StringDecoder7.D("\u03d5", (byte) 47, 68).length() > -StringDecoder7.F("\u04dc", (byte) 47, 70).length()) {
                return null;
            }
            int start = intTable[0];
            int end2 = substring.length();
            // The first intTable[0] characters and the trailing length field are removed, so that
            // only the Base64 body is decoded.
            String actual = substring.substring(start, end2 - headerLength);
            byte[] decodeInput = actual.getBytes(charset);

            byte[] encryptedBytes = Base64.getDecoder().decode(decodeInput);

            // Decrypt the input bytes.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            // Build and return the decoded string.
            return new String(decryptedBytes, charset);
        } catch (Exception ex) {
            // A missing algorithm, a wrong key, malformed Base64 or a failed parse is printed
            // here, and the method then returns null.
            ex.printStackTrace();
        }
        return null;
    }

}
