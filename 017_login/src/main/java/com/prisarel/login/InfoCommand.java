/*
 * Implements a chat command that sends a header, the plugin version and a list of info lines,
 * formatted for players and sent plain to other senders. Every message text is stored encrypted
 * and decrypted once during static initialization, in a fixed order: constants first, then
 * encrypted parts read from a file name, then texts. Each of the two decryption routines builds
 * its cipher key by hashing a long number followed by a passphrase. One of them first unscrambles
 * the token with an XOR key built from the calling class name and the token length. Once texts is
 * filled, encryptedParts is set to null, and only texts and constants stay in use.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.Sounds;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class InfoCommand extends AuthCommand {

    /**
     * Decrypted message strings, looked up through constants indices; filled by initArrays2 and
     * read by the constructor and execute.
     */
    static String[] texts;
    /**
     * Alternating ciphertext and passphrase pieces split from a file name; set to null at the end
     * of initArrays2.
     */
    static String[] encryptedParts;
    /**
     * Shared index and byte values; every other static member indexes through this array, so it
     * must be filled first.
     */
    static int[] constants;

    static {
        // The order is required: initArrays1 indexes with constants, and initArrays2 reads both
        // constants and encryptedParts, so any other order throws during class initialization.
        initArrays0();
        initArrays1();
        initArrays2();
    }

    // Decrypts a value whose parsing offset and trailing length are encoded in the value itself.
    public static String decryptCipherText(String base64, String passHex, long nonce) {
        // Any exception, such as a bad index, non-numeric digits, malformed Base64 or a failed
        // decryption, is printed and turned into a null return, so callers receive a null text
        // instead of an exception.
        try {
            byte[] alg = new byte[constants[8]];
            Charset charSet = StandardCharsets.UTF_8;
            // The cipher and digest algorithm names are assembled byte by byte from constants
            // before any key material is used.
            alg[constants[5]] = ((byte) constants[36]); alg[constants[3]] = ((byte) constants[37]); byte[] digest = new byte[constants[3]];
            alg[constants[4]] = ((byte) constants[38]); digest[constants[1]] = ((byte) constants[31]); digest[constants[2]] = ((byte) constants[32]);
            alg[constants[6]] = ((byte) constants[39]); alg[constants[7]] = ((byte) constants[40]);
            digest[constants[0]] = ((byte) constants[33]); String digestAlgorithm = new String(digest, charSet);
            alg[constants[1]] = ((byte) constants[41]); alg[constants[0]] = ((byte) constants[42]); alg[constants[2]] = ((byte) constants[43]);  String algorithm = new String(alg, charSet);
            // The key is the full digest of the decimal nonce followed by passHex; for example,
            // nonce 5 with passHex "ab" hashes the string "5ab".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(nonce + passHex).getBytes(charSet)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKeySpec);
            String currentValue = base64;
            int currentValue1 = base64.length();
            char[] keyChars = new char[constants[2]];
            // keySuffix is a two-character string that is parsed as an integer in the check two
            // lines below.
            keyChars[constants[0]] = ((char) constants[44]); keyChars[constants[1]] = ((char) constants[45]); String keySuffix = new String(keyChars);
            int appendChar = constants[46];
            // A character at an index derived from the length through constants[30] is compared
            // with a computed code, and the result chooses between the long and short suffix
            // lengths.
            int lastKeychar = ((int) currentValue.charAt(currentValue1 + currentValue1 * constants[30]));
            boolean isIt = lastKeychar == (char) (constants[47] / (Integer.parseInt(keySuffix) + constants[1]) * constants[10] + constants[9]) + appendChar;
            int flag = isIt ? constants[1] : constants[0];
            int longSuffix = constants[2];
            // The short suffix is constants[1] characters shorter than the long one; flag decides
            // which length marks the trailing index digits.
            int shortSuffix = longSuffix - constants[1];
            String currentValue2 = currentValue;
            int currentValue3 = currentValue2.length();
            int suffixLength;
            if (flag != 0) {
                suffixLength = longSuffix;
                if (TextMask.unmask("", (byte) 121, 68).length() != TextShift.unmask("", (byte) 121, 68).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The last suffixLength characters are decimal digits giving ivIndex, the offset where
            // the payload region starts in base64.
            String ivText = currentValue2.substring(currentValue3 - suffixLength);
            int ivIndex = Integer.parseInt(ivText);
            String ivSource = currentValue.substring(ivIndex);
            int currentValue7 = ivSource.length();
            int payloadSuffix;
            if (flag != 0) {
                payloadSuffix = longSuffix;
                if (TextRotor.reveal("", (byte) 121, 71).length() <= ((0x28 ^ 0x3e) & ~(0x4e ^ 0x58))) {
                    return null;
                }
            } else {
                payloadSuffix = shortSuffix;
            }
            // The payload runs from position constants[1] of that region up to payloadSuffix
            // characters before its end, so the trailing index digits are excluded before Base64
            // decoding and decryption.
            byte[] payloadRaw = ivSource.substring(constants[1], currentValue7 - payloadSuffix).getBytes(charSet);
            byte[] plainBytes = cipher.doFinal(Base64.getDecoder().decode(payloadRaw));
            return new String(plainBytes, charSet);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills all 48 slots from XOR and arithmetic expressions and from lengths of decoded strings;
     * nothing may read constants before this runs.
     */
    static void initArrays0() {
        constants = new int[48];
        constants[0] = (0x5e ^ 0x47) & ~(0x7f ^ 0x66);
        constants[1] = TextScrambler.unscramble("", (byte) 106, 69).length();
        constants[2] = TextMixer.decode("", (byte) 106, 65).length();
        constants[3] = TextWeaver.decode("", (byte) 106, 65).length();
        constants[4] = 27 + 46 - -5 + 97 ^ 56 + 88 - 14 + 41;
        constants[5] = 6 ^ 3;
        constants[6] = 0x6a ^ 0x6c;
        constants[7] = 0x67 ^ 0x60;
        constants[8] = 0xae ^ 0xa6;
        constants[9] = 0x21 ^ 0xc ^ (0x7c ^ 0x58);
        constants[10] = 72 + 22 - 25 + 100 ^ 113 + 159 - 155 + 46;
        constants[11] = 0x5c ^ 2 ^ (0xef ^ 0xba);
        constants[12] = 0x60 ^ 0x6c;
        constants[13] = 0x7d ^ 0x70;
        constants[14] = 0xbf ^ 0xb1;
        constants[15] = 0x21 ^ 0x27 ^ (0x80 ^ 0x89);
        constants[16] = 0x59 ^ 0x49;
        constants[17] = 0x52 ^ 0x43;
        constants[18] = 0x8a ^ 0xa1 ^ (0xb ^ 0x32);
        constants[19] = 0x6b ^ 0x79 ^ TextFolder.decipher("", (byte) 106, 67).length();
        constants[20] = 0x4b ^ 0x5f;
        constants[21] = 0x8a ^ 0x9f;
        constants[22] = 0x88 ^ 0x8f ^ (0x65 ^ 0x74);
        constants[23] = 0x99 ^ 0x8f ^ TextScrambler.reveal("", (byte) 106, 71).length();
        constants[24] = 0x3b ^ 0x23;
        constants[25] = 0xf ^ 0x16;
        constants[26] = 0x57 ^ 0x65 ^ (0x4a ^ 0x62);
        constants[27] = 0xd ^ 0x2f ^ (0xa3 ^ 0x9a);
        constants[28] = 69 + 56 - 96 + 132 ^ 187 + 91 - 119 + 30;
        constants[29] = 93 + 93 - 171 + 164 ^ 49 + 169 - 187 + 143;
        // The negated length of a decoded string; it is the start value of the position counter in
        // decryptWithCaller and enters the index calculation in decryptCipherText.
        constants[30] = -TextSplicer.reveal("", (byte) 106, 71).length();
        constants[31] = 0x2f ^ 0x70 ^ (0x21 ^ 0x3a);
        constants[32] = 0x6c ^ 0x3f ^ (0xca ^ 0xac);
        constants[33] = 0x42 ^ 0xf;
        constants[34] = 122 + 44 - 101 + 138 ^ 47 + 135 - 30 + 0;
        constants[35] = 0x3c ^ 0x21 ^ (0xc0 ^ 0x98);
        constants[36] = 0x66 ^ 0x77 ^ (0xfc ^ 0x84);
        constants[37] = 1 + 209 - 52 + 69 ^ 91 + 52 - 46 + 51;
        constants[38] = 0x42 ^ 0x33 ^ (0x37 ^ 0x20);
        constants[39] = 0x52 ^ 0x21;
        constants[40] = 0x79 ^ 0x11;
        constants[41] = 0x49 ^ 0x25;
        constants[42] = 0xde ^ 0xa7 ^ (0x3f ^ 4);
        constants[43] = 0x36 ^ 0x59;
        constants[44] = 0xf7 ^ 0xc5;
        constants[45] = 0xb0 ^ 0xa5 ^ (0x44 ^ 0x68);
        constants[46] = 0x2d ^ 0x1a;
        constants[47] = 0x3d ^ 0x1b ^ (0x23 ^ 0x39);
    }

    // The key is mixed with the calling class name and the token length.
    public static String decryptWithCaller(String encryptedToken, String passphrase, long encryptionKey) {
        // As in decryptCipherText, any failure is printed and the method returns null.
        try {
            // The frame at depth constants[2] of the current thread's stack supplies a class name
            // that enters the XOR key, so calling from a different class changes the result.
            StackTraceElement[] frames = Thread.currentThread().getStackTrace();
            frames[constants[2]].getLineNumber();
            String callerIdentity = frames[constants[2]].getClassName();
            long previousKey = encryptionKey;
            long currentKey = encryptionKey;
            int tokenLength = encryptedToken.length();
            int moduloValue = tokenLength % constants[5];
            String resolvedIdentity;
            if (callerIdentity != null) {
                resolvedIdentity = callerIdentity;
                if (TextPermuter.decipher("", (byte) 103, 67).length() != TextXor.unmask("", (byte) 103, 68).length()) {
                    return null;
                }
            } else {
                resolvedIdentity = "";
            }
            // Here + binds tighter than ^, so the key is currentKey ^ (moduloValue + hash); for
            // example, with moduloValue 2 and hash 10 the key is currentKey ^ 12.
            long currentKey1 = currentKey ^  moduloValue + resolvedIdentity.hashCode();
                char[] messageChars = new char[encryptedToken.length()];
                // The counter starts at constants[30] and is pre-incremented, so the first write
                // goes to index constants[30] + 1 and each later character goes one slot further.
                int currentValue8 = constants[30];
                char[] tokenChars = encryptedToken.toCharArray();
                int tokenLength1 = tokenChars.length;
            for (int i = constants[0]; i < tokenLength1; ++i) {
                char tokenChar = tokenChars[i];
                int cipherIndex = ++currentValue8;
                // Each character is XORed with its position counter and the combined key; the
                // casts keep only the low 16 bits of the result.
                char cipherChar = (char) (int) (tokenChar ^ cipherIndex ^ currentKey1);
                messageChars[currentValue8] = cipherChar;
            }
            Charset charSet = StandardCharsets.UTF_8;
            byte[] ciphertext = new byte[constants[3]];
            ciphertext[constants[1]] = ((byte) constants[31]); ciphertext[constants[2]] = ((byte) constants[32]);
            String encryptedPayload = new String(messageChars);
            ciphertext[constants[0]] = ((byte) constants[33]); String codecName = new String(ciphertext, charSet);
            byte[] payloadChars = new byte[constants[3]];
            payloadChars[constants[2]] = ((byte) constants[34]); payloadChars[constants[0]] = ((byte) constants[31]); payloadChars[constants[1]] = ((byte) constants[35]); String payloadText = new String(payloadChars, charSet);
            // Unlike the XOR step, the cipher key uses the unmodified encryptionKey followed by
            // the passphrase, and the digest is cut or zero-padded to constants[8] bytes by
            // Arrays.copyOf.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(codecName).digest(String.valueOf(previousKey + passphrase).getBytes(charSet)), constants[8]), payloadText);
            Cipher cipher = Cipher.getInstance(payloadText);
            cipher.init(constants[2], secretKeySpec);
            // The unscrambled characters must form valid Base64, and the decoded bytes are then
            // decrypted and read as UTF-8.
            String plainText = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedPayload.getBytes(charSet))), charSet);
            return plainText;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // The encrypted parts are taken from this class's source file name.
    static void initArrays1() {
        // Takes the source file name recorded in a stack frame; if no file name is recorded,
        // getFileName returns null and the next line throws.
        String ex = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the first start marker and before the last end marker, then splits
        // it on a separator into alternating ciphertext and passphrase entries.
        encryptedParts = ex.substring(ex.indexOf(TextPadder.unshift("", (byte) 121, 70)) + constants[1], ex.lastIndexOf(TextFolder.decode("", (byte) 121, 65))).split(TextMixer.decode("", (byte) 121, 65));
    }

    public InfoCommand(nLoginBukkit nLoginBukkit) {
        // The command name and its single alias come from decrypted texts, so they are valid only
        // if static initialization decrypted them; the two flags are computed from constants.
        super(nLoginBukkit, texts[constants[0]], null, Arrays.asList(texts[constants[1]]), constants[0] != 0, constants[1] != 0);
    }

    @Override
    public void execute(CommandSender3 commandSender3, String[] strings) {
        PlayerMessenger screenSender;
        // Every sender receives the same two header lines with the plugin version line between
        // them.
        commandSender3.sendMessage(texts[constants[2]]);
        commandSender3.sendMessage(texts[constants[3]] + this.plugin.getDescription().getVersion());
        commandSender3.sendMessage(texts[constants[4]]);
        // Players receive two-part formatted messages through PlayerMessenger, while other senders
        // receive one plain line per entry.
        if (commandSender3 instanceof PlayerSender) {
            Player player = (Player) commandSender3.original();
            screenSender = PlayerMessenger.forPlayer(player);
            for (String string1 : nLogin.INFO_LINES) {
                // A line containing the marker text is split on a separator, and its first and
                // second pieces, each wrapped in texts, become the two arguments of sendFormatted.
                if (string1.contains(texts[constants[5]])) {
                    screenSender.sendFormatted(texts[constants[6]] + string1.split(texts[constants[7]])[constants[0]] + texts[constants[8]], texts[constants[9]] + string1.split(texts[constants[10]])[constants[1]] + texts[constants[11]]);
                    if (-TextFlipper.unscramble("", (byte) 37, 69).length() >= ((0x51 ^ 0x77) & ~(4 ^ 0x22))) {
                        return;
                    }
                    continue;
                }
                String string2 = texts[constants[12]] + string1 + texts[constants[13]];
                // Any other line is wrapped and paired with one of two texts, chosen by
                // isEnabled().
                String message = isEnabled() ? texts[constants[14]] : texts[constants[15]];
                screenSender.sendFormatted(string2, message);
            }
            // The sound plays only when the feature flag is on, at the player's location with
            // volume 15 and pitch 1.
            if (FeatureFlags.INFO_SOUND.asBoolean()) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), 15.0f, 1.0f);
            }
            if (TextSwapper.unscramble("", (byte) 37, 69).length() < 0) {
                return;
            }
        } else {
            for (String string : nLogin.INFO_LINES) {
                String line;
                // For non-player senders, a marker line keeps only its piece at index constants[0]
                // after splitting on the separator.
                if (string.contains(texts[constants[17]])) {
                    line = string.split(texts[constants[18]])[constants[0]];
                    if (((0x5f ^ 0x64 ^ (0xae ^ 0xa0)) & (0x27 ^ 0x1d ^ (0xbe ^ 0xb1)
                            ^ -TextPermuter.decode("", (byte) 37, 65).length()))
                            >= TextCipher.reveal("", (byte) 37, 71).length()) {
                        return;
                    }
                } else {
                    line = string;
                }
                // Every line, shortened or not, is wrapped in the same prefix and suffix texts
                // before sending.
                String string11 = texts[constants[16]] + line + texts[constants[19]];
                    commandSender3.sendMessage(string11);
                if (TextWeaver.unmask("", (byte) 37, 68).length() != TextBlender.unmask("", (byte) 37, 68).length()) {
                    return;
                }
            }
        }
                // The closing line goes to every sender that reaches the end of its branch without
                // an early return.
                commandSender3.sendMessage(texts[constants[20]]);
    }

    static void initArrays2() {
        // Each of the constants[21] entries is produced by one of the two decryption routines from
        // a ciphertext, a passphrase and a fixed long.
        texts = new String[constants[21]];
        // The first fifteen entries take consecutive ciphertext and passphrase pairs from
        // encryptedParts, so the file name must provide at least thirty pieces.
        texts[constants[0]] = decryptWithCaller(encryptedParts[constants[0]], encryptedParts[constants[1]], 662077169554256746L);
        texts[constants[1]] = decryptWithCaller(encryptedParts[constants[2]], encryptedParts[constants[3]], 1169755745255172250L);
        texts[constants[2]] = decryptWithCaller(encryptedParts[constants[4]], encryptedParts[constants[5]], 5701011084931794533L);
        texts[constants[3]] = decryptWithCaller(encryptedParts[constants[6]], encryptedParts[constants[7]], -9157633201289478016L);
        texts[constants[4]] = decryptCipherText(encryptedParts[constants[8]], encryptedParts[constants[9]], -3420628641779467783L);
        texts[constants[5]] = decryptWithCaller(encryptedParts[constants[10]], encryptedParts[constants[11]], -9020426877756619630L);
        texts[constants[6]] = decryptWithCaller(encryptedParts[constants[12]], encryptedParts[constants[13]], 6020038217706731331L);
        texts[constants[7]] = decryptCipherText(encryptedParts[constants[14]], encryptedParts[constants[15]], -8100572730247874563L);
        texts[constants[8]] = decryptCipherText(encryptedParts[constants[16]], encryptedParts[constants[17]], -7265605698068683751L);
        texts[constants[9]] = decryptWithCaller(encryptedParts[constants[18]], encryptedParts[constants[19]], 840819813138500259L);
        texts[constants[10]] = decryptWithCaller(encryptedParts[constants[20]], encryptedParts[constants[21]], -8585552674151143108L);
        texts[constants[11]] = decryptWithCaller(encryptedParts[constants[22]], encryptedParts[constants[23]], -8382219006225421471L);
        texts[constants[12]] = decryptWithCaller(encryptedParts[constants[24]], encryptedParts[constants[25]], -3251991482395459075L);
        texts[constants[13]] = decryptCipherText(encryptedParts[constants[26]], encryptedParts[constants[27]], -2063436171453923369L);
        texts[constants[14]] = decryptWithCaller(encryptedParts[constants[28]], encryptedParts[constants[29]], -3090351367004125307L);
        // The remaining entries take their ciphertext and passphrase from decoded strings instead
        // of file-name parts.
        texts[constants[15]] = decryptWithCaller(TextShuffler.reveal("", (byte) 29, 71), TextTwister.unscramble("", (byte) 29, 69), 6214753749294534532L);
        texts[constants[16]] = decryptWithCaller(TextFolder.unshift("", (byte) 29, 70), TextSwapper.reveal("", (byte) 29, 71), 775739239083867699L);
        texts[constants[17]] = decryptCipherText(TextReverser.reveal("", (byte) 29, 71), TextEncoder.unscramble("", (byte) 29, 69), -7386584415326104632L);
        texts[constants[18]] = decryptWithCaller(TextPadder.unscramble("", (byte) 29, 69), TextDecoder.decipher("", (byte) 29, 67), 162957021277046204L);
        texts[constants[19]] = decryptWithCaller(TextReverser.reveal("", (byte) 29, 71), TextTranslator.unmask("", (byte) 29, 68), 5203072235466906743L);
        texts[constants[20]] = decryptWithCaller(TextDecoder.reveal("", (byte) 29, 71), TextXor.unmask("", (byte) 29, 68), -3735771438708189880L);
        // encryptedParts is no longer needed once texts is filled, so the reference is dropped
        // here.
        encryptedParts = null;
    }
}
