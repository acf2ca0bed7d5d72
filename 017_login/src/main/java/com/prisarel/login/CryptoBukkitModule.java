package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Command whose body always throws. The static block must fill InfoCommand's tables before the
 * constructor or decrypt read them, since both index InfoCommand.constants and
 * InfoCommand.strings.
 */
public class CryptoBukkitModule extends BukkitBaseCommand {

    private static String[] stringTable;
    private static String[] stringCache;
    private static int[] numberTable;

    static {
        InfoCommand.initConstants();
        InfoCommand.initKeyParts();
        InfoCommand.initStrings();
    }

    // Splits the current source file name into its parts
    private static void initFileParts() {
        // The stack frame index comes from constants[0]. The keyParts are the slice between the
        // first marker plus constants[1] and the last marker, split on a third string.
        String fileName = new Exception().getStackTrace()[InfoCommand.constants[0]].getFileName();
        InfoCommand.keyParts = fileName.substring(fileName.indexOf(CharShiftCipher.unshiftBytes127("\u0163", (byte) 1, 67)) + InfoCommand.constants[1], fileName.lastIndexOf(StringDecoder8.shiftBack127("\u017b", (byte) 1, 67))).split(ArrayStringDecoder.decodeWideAlt("\u05b2", (byte) 1, 70));
    }

    public CryptoBukkitModule(nLoginBukkit bukkit) {
        // Both boolean flags are just whether constants[0] and constants[1] are nonzero.
        super(bukkit, InfoCommand.strings[InfoCommand.constants[0]], InfoCommand.strings[InfoCommand.constants[1]],
                Arrays.asList(createAliases()), InfoCommand.constants[0] != 0,
                InfoCommand.constants[1] != 0);
    }

    private static String[] createAliases() {
        // The array length is constants[1] and only slot constants[0] is set, so any other slot
        // stays null.
        String[] aliases = new String[InfoCommand.constants[1]];
        aliases[InfoCommand.constants[0]] = InfoCommand.strings[InfoCommand.constants[2]];
        return aliases;
    }

    /**
     * The key is the digest of the seed's decimal text followed by the secret, e.g. seed 42 and
     * secret "ab" digest the UTF-8 bytes of "42ab". Any failure prints the stack trace and yields
     * null.
     */
    public static String decrypt(String encoded, String secret, long seed) {
        try {
            // The digest and cipher algorithm names are built from the constant table
            byte[] bytes = new byte[InfoCommand.constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            bytes[InfoCommand.constants[5]] = (byte) InfoCommand.constants[18];
            bytes[InfoCommand.constants[3]] = (byte) InfoCommand.constants[19];
            byte[] digestBytes = new byte[InfoCommand.constants[3]];
            bytes[InfoCommand.constants[4]] = (byte) InfoCommand.constants[20];
            digestBytes[InfoCommand.constants[1]] = (byte) InfoCommand.constants[21];
            digestBytes[InfoCommand.constants[2]] = (byte) InfoCommand.constants[22];
            bytes[InfoCommand.constants[6]] = (byte) InfoCommand.constants[23];
            bytes[InfoCommand.constants[7]] = (byte) InfoCommand.constants[24];
            new String(digestBytes, charset);
            digestBytes[InfoCommand.constants[0]] = (byte) InfoCommand.constants[25];
            String digestAlgorithm = new String(digestBytes, charset);
            bytes[InfoCommand.constants[1]] = (byte) InfoCommand.constants[26];
            bytes[InfoCommand.constants[0]] = (byte) InfoCommand.constants[27];
            bytes[InfoCommand.constants[2]] = (byte) InfoCommand.constants[28];
            String cipherAlgorithm = new String(bytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(secret)).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(InfoCommand.constants[2], secretKeySpec);
            String text = encoded;
            int encodedLength = encoded.length();
            char[] numberChars = new char[InfoCommand.constants[2]];
            numberChars[InfoCommand.constants[0]] = (char) InfoCommand.constants[29];
            numberChars[InfoCommand.constants[1]] = (char) InfoCommand.constants[30];
            String numberText = new String(numberChars);
            int charOffset = InfoCommand.constants[31];
            int markerFlag;
            // The marker decides the digit suffix length: suffixLength when present, one less when
            // absent.
            if (text.charAt(encodedLength + encodedLength * InfoCommand.constants[32])
                    == (char) (InfoCommand.constants[33]
                    / (Integer.parseInt(numberText) + InfoCommand.constants[1])
                    * InfoCommand.constants[10] + InfoCommand.constants[9]) + charOffset) {
                markerFlag = InfoCommand.constants[1];
                "".length();
                if (StringDecoder11.decodeWideShifted("\u03d5", (byte) 126, 69).length()
                        >= LiteralDecoder.decodeOffset127("\u009f\u00a0", (byte) 126, 67).length()) {
                    return null;
                }
            } else {
                markerFlag = InfoCommand.constants[0];
            }
            int hasMarker = markerFlag;
            int suffixLength = InfoCommand.constants[2];
            int shortSuffixLength = suffixLength - InfoCommand.constants[1];
            String source = text;
            int length = text.length();
            int offsetLength;
            if (hasMarker != 0) {
                offsetLength = suffixLength;
                "".length();
                if (-ShiftDecoder.decodeWideShifted("\u03d5", (byte) 126, 69).length()
                        >= (CharShiftCipher.decodeWideShifted("\u03d5\u03d6\u03d7", (byte) 126, 69).length()
                        ^ (0x88 ^ 0x8f))) {
                    return null;
                }
            } else {
                offsetLength = shortSuffixLength;
            }
            // The trailing digits are a decimal offset. A non-numeric suffix throws
            // NumberFormatException and ends in null.
            String offsetText = source.substring(length - offsetLength);
            int offset = Integer.parseInt(offsetText);
            double ratio = 25.6737373474;
            // substring(offset) only cuts the front, so the digit suffix is still at the end and
            // must be dropped again below. An offset past the end throws and yields null. If the
            // suffix is "07", the first 7 characters go.
            text = text.substring(offset);
            encoded.length();
            String trimmed = text;
            int start = InfoCommand.constants[1];
            int trimmedLength = text.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = suffixLength;
                "".length();
                if (TokenDecoder.decodeOffset127Alt("\u009f\u00a0", (byte) 126, 65).length()
                        > (151 + 119 - 174 + 71 ^ 30 + 35 - -87 + 11)) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // This drops constants[1] leading characters and endTrim trailing ones. Whatever
            // remains must be valid Base64.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            // Invalid Base64 or a wrong key or padding throws inside doFinal, which returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    protected void execute(CommandSender3 commandSender, String[] args) {
        throw new AbstractMethodError();
    }

}
