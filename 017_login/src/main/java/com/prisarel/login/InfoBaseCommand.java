/*
 * Implements a command whose three base-command strings and eight reply lines are decrypted once
 * when the class loads. The static initializer first fills the constants table. It then pulls
 * encrypted parts out of the class's source file name into keyParts and decrypts them into
 * messages, after which keyParts is dropped. Every later step indexes the table, so this order
 * cannot change. decryptStatic derives a key from a seed and salt and strips offset padding before
 * decrypting, while decryptByCaller first unmasks its input with the calling class's name. execute
 * sends one of two four-line groups, depending on call().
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

public class InfoBaseCommand extends BukkitBaseCommand {

    /**
     * Filled by initMessages; the entries at constants[0] to constants[2] go to the base
     * constructor, and those at constants[3] to constants[10] form the two reply groups in
     * execute.
     */
    static String[] messages;
    /**
     * Encrypted texts and their salts in alternating order, read from the file name; null once
     * initMessages has run.
     */
    static String[] keyParts;
    /**
     * Index, size and byte-value table read by every static method; filled first in the static
     * initializer.
     */
    static int[] constants;

    // The encrypted parts are read from the source file name recorded in the stack trace.
    static void splitKeyParts() {
        // A new exception's trace is used only to learn the file name of the frame at index
        // constants[0].
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        final int idx = constants[0];
        final StackTraceElement ste = stackTrace[idx];
        String fileName = ste.getFileName();

        final java.lang.String startMarker = LookupStringDecoder.shiftBack127("", (byte) 99, 65);
        int startIndex = fileName.indexOf(startMarker);

        // Moves past the marker by constants[1] characters so the marker itself is not part of the
        // key.
        startIndex += constants[1];

        final java.lang.String endMarker = ConstantProbeC.decodeShiftedHigh("", (byte) 99, 70);
        int endIndex = fileName.lastIndexOf(endMarker);
        String key = fileName.substring(startIndex, endIndex);
        final java.lang.String separator = StringDecoder18.shiftDecode127("", (byte) 99, 67);
        // split treats the separator as a regular expression.
        keyParts = key.split(separator);
    }

    static void initMessages() {
        messages = new String[constants[11]];
        // Each entry takes a text and its salt from consecutive table indexes with a fixed seed; a
        // wrong pair or seed leaves null rather than throwing.
        messages[constants[0]] = decryptStatic(keyParts[constants[0]], keyParts[constants[1]], 7543784037942484987L);
        messages[constants[1]] = decryptStatic(keyParts[constants[2]], keyParts[constants[3]], 8071070390188973614L);
        messages[constants[2]] = decryptByCaller(keyParts[constants[4]], keyParts[constants[5]], 5545102260004149611L);
        messages[constants[3]] = decryptStatic(keyParts[constants[6]], keyParts[constants[7]], 5283567604475357627L);
        messages[constants[4]] = decryptStatic(keyParts[constants[8]], keyParts[constants[9]], 2253634149329186512L);
        messages[constants[5]] = decryptByCaller(keyParts[constants[10]], keyParts[constants[11]], 251639390229369404L);
        messages[constants[6]] = decryptByCaller(keyParts[constants[12]], keyParts[constants[13]], -5146376874700312200L);
        messages[constants[7]] = decryptByCaller(keyParts[constants[14]], keyParts[constants[15]], -8661141449137290412L);
        messages[constants[8]] = decryptStatic(keyParts[constants[16]], keyParts[constants[17]], 6944525516184097355L);
        // The last two entries are not in the file name; their text and salt come from decoder
        // calls.
        final java.lang.String cipherText9 = StringDecryptor9.decryptShift1212Copy("", (byte) 70, 71);
        final java.lang.String keyPart9 = StringDecoder.decodeHighA("", (byte) 70, 71);
        messages[constants[9]] = decryptByCaller(cipherText9, keyPart9, -2584697841609171213L);
        final java.lang.String cipherText10 = StringDecoder14.decodeOffset1212("", (byte) 70, 71);
        final java.lang.String keyPart10 = StringCipherUtils.unshiftCharsBy949("", (byte) 70, 69);
        messages[constants[10]] = decryptByCaller(cipherText10, keyPart10, -7280539786126383579L);

        // Released after use; keyParts is not read again once messages is filled.
        keyParts = null;
    }

    static void initConstants() {
        // Entries taken from decoded string lengths depend on those decoders; in the other
        // expressions + and - bind before ^.
        constants = new int[36];
        constants[0] = (2 + 119 - 23 + 81 ^ 144 + 12 - 77 + 107) & (78 + 27 - -10 + 18 ^ 5 + 8 - -83 + 44 ^ -ByteStringDecoderC.decodeShift1212Alt("", (byte) 67, 70).length());
        final java.lang.String lengthSource1 = StringDecoder15.decodeWithOffset127Alt("", (byte) 67, 65);
        constants[1] = lengthSource1.length();
        final java.lang.String lengthSource2 = ByteArrayDecoder.decodeOffsetXL("", (byte) 67, 70);
        constants[2] = lengthSource2.length();
        final java.lang.String lengthSource3 = StringDecryptor9.decryptShift127("", (byte) 67, 65);
        constants[3] = lengthSource3.length();
        constants[4] = 115 + 23 - 86 + 128 ^ 61 + 12 - -50 + 53;
        constants[5] = 0x34 ^ 0x31;
        constants[6] = 0xbc ^ 0xba;
        constants[7] = 0x3d ^ 0xc ^ (0x26 ^ 0x10);
        constants[8] = 0x6c ^ 0 ^ (0x23 ^ 0x47);
        constants[9] = 0xc ^ 5;
        constants[10] = 0x5f ^ 4 ^ (0xed ^ 0xbc);
        constants[11] = 0xdb ^ 0xb6 ^ (0x78 ^ 0x1e);
        constants[12] = 0xcf ^ 0xc3;
        constants[13] = 0x37 ^ 0x3a;
        constants[14] = 0x90 ^ 0x9e;
        constants[15] = 0x6d ^ 0x62;
        constants[16] = 0x50 ^ 0x24 ^ (0xcf ^ 0xab);
        constants[17] = 0xc5 ^ 0xc0 ^ (0x24 ^ 0x30);
        constants[18] = 0x3f ^ 0x42 ^ (0xa6 ^ 0xb2);
        constants[19] = 0x4e ^ 0x39;
        constants[20] = 6 ^ 0x2d ^ (0x69 ^ 0x24);
        constants[21] = 176 + 159 - 333 + 198 ^ 101 + 61 - 86 + 64;
        constants[22] = 0x89 ^ 0x92 ^ (0xb2 ^ 0x9c);
        constants[23] = 0x11 ^ 0x64 ^ (3 ^ 5);
        constants[24] = 212 + 44 - 101 + 70 ^ 45 + 132 - 104 + 64;
        constants[25] = 94 + 125 - 113 + 33 ^ 77 + 75 - -11 + 35;
        constants[26] = 0xe6 ^ 0x8a;
        constants[27] = 0xe6 ^ 0xa4;
        constants[28] = 0x62 ^ 0x73 ^ (0xff ^ 0x81);
        constants[29] = 0xa9 ^ 0x9b;
        constants[30] = 0xe ^ 0x3f ^ (0xa7 ^ 0xaf);
        constants[31] = 0x24 ^ 9 ^ (0x7a ^ 0x60);
        final java.lang.String lengthSource32 = StringDecoderB.decodeLow("", (byte) 67, 68);
        constants[32] = -lengthSource32.length();
        constants[33] = 0x92 ^ 0xae;
        constants[34] = 0x76 ^ 0x25;
        constants[35] = 0x1f ^ 0x4c ^ (0x1d ^ 0xb);
    }

    static {
        // initConstants must run first because splitKeyParts and both decryptors index constants;
        // splitKeyParts must precede initMessages, which reads and then clears keyParts.
        initConstants();
        splitKeyParts();
        initMessages();
    }

    // The cipher text is cut out of the input using the offset stored in its trailing digits.
    public static String decryptStatic(String input, String pass, long out) {
        try {
            byte[] transformationBytes = new byte[constants[8]];
            Charset UTF_8 = StandardCharsets.UTF_8;
            transformationBytes[constants[5]] = (byte) constants[18];
            transformationBytes[constants[3]] = (byte) constants[19];
            byte[] digestBytes = new byte[constants[3]];
            transformationBytes[constants[4]] = (byte) constants[20];
            digestBytes[constants[1]] = (byte) constants[21];
            digestBytes[constants[2]] = (byte) constants[22];
            transformationBytes[constants[6]] = (byte) constants[23];
            transformationBytes[constants[7]] = (byte) constants[24];
            digestBytes[constants[0]] = (byte) constants[25];
            String digestAlgorithm = new String(digestBytes, UTF_8);
            transformationBytes[constants[1]] = (byte) constants[26];
            transformationBytes[constants[0]] = (byte) constants[27];
            transformationBytes[constants[2]] = (byte) constants[28];
            String transformation = new String(transformationBytes, UTF_8);

            // The key is the full digest of the seed's decimal text followed by pass, e.g. seed 7
            // with pass "xy" hashes "7xy"; the digest and transformation names are assembled from
            // the table bytes above.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(out + pass).getBytes(UTF_8)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The cipher mode is the table value constants[2], not a named Cipher constant.
            cipher.init(constants[2], keySpec);

            String encoded = input;
            int inputLength = input.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[29];
            digits[constants[1]] = (char) constants[30];
            String number = new String(digits);
            int offset = constants[31];
            int suffixFlag;
            // The character at index inputLength * (1 + constants[32]) is compared with a value
            // computed from the table. A match makes the trailing offset field constants[2]
            // characters wide; otherwise it is constants[1] characters narrower.
            if (encoded.charAt(inputLength + inputLength * constants[32])
                    == (char) (constants[33] / (Integer.parseInt(number) + constants[1]) * constants[10] + constants[9]) + offset) {
                suffixFlag = constants[1];
                // opaque guard
                if (StringScrambler.unshift("", (byte) 24, 69).length() >= StringScrambler.decodeLow("", (byte) 24, 68).length()) {
                    return null;
                }
            } else {
                suffixFlag = constants[0];
            }
            int wideLength = constants[2];
            int narrowLength = wideLength - constants[1];
            int suffixLength;
            if (suffixFlag != 0) {
                suffixLength = wideLength;
                // opaque guard
                if (-CharShiftDecoder.unshift("", (byte) 24, 69).length() >= (ByteStringDecoderC.decodeShifted("", (byte) 24, 65).length() ^ (0x88 ^ 0x8f))) {
                    return null;
                }
            } else {
                suffixLength = narrowLength;
            }
            // The trailing digits give where the data starts: a 30-character input ending in "04"
            // with a two-character field keeps characters 4 to 29. Non-digits throw, and the
            // method returns null.
            int start = Integer.parseInt(encoded.substring(encoded.length() - suffixLength));
            encoded = encoded.substring(start);
            int trailingLength;
            if (suffixFlag != 0) {
                trailingLength = wideLength;
                // opaque guard
                if (TextDecoder.shiftDecode("", (byte) 24, 67).length() > (151 + 119 - 174 + 71 ^ 30 + 35 - -87 + 11)) {
                    return null;
                }
            } else {
                trailingLength = narrowLength;
            }
            // The first constants[1] characters and the trailing offset field are dropped; the
            // rest is Base64 decoded, decrypted and read as UTF-8.
            byte[] payload = encoded.substring(constants[1], encoded.length() - trailingLength).getBytes(UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), UTF_8);
        } catch (Exception ex) {
            // Every failure prints a stack trace and falls through to return null.
            ex.printStackTrace();
        }
        return null;
    }

    // The input is first unmasked with a value derived from the seed and the calling class's name.
    public static String decryptByCaller(String input, String pass, long out) {
        try {
            // The frame at index constants[2] names the class that feeds the mask, so calling from
            // another class or through an extra method changes the result.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String callerClass = caller.getClassName();
            int lengthRemainder = input.length() % constants[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                // opaque guard
                if (StringUnmasker.decodeShifted("", (byte) 43, 65).length() <= -StringUnmasker.decodeLow("", (byte) 43, 68).length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // Because + binds before ^, the mask is out ^ (lengthRemainder +
            // className.hashCode()), where lengthRemainder is the input length modulo
            // constants[5].
            long mask = out ^ lengthRemainder + className.hashCode();
            char[] unmasked = new char[input.length()];
            int position = constants[32];
            for (char c : input.toCharArray()) {
                position++;
                // Each character is XORed with its position and the mask and narrowed to char, so
                // only the mask's low 16 bits take effect; position is raised before use, starting
                // at constants[32] + 1.
                unmasked[position] = (char) (int) (c ^ position ^ mask);
                // opaque guard
                if (((0xdb ^ 0xc7 ^ (0x87 ^ 0x8a)) & (157 + 24 - 149 + 155 ^ 45 + 32 - 52 + 145
                        ^ -ByteShiftDecoder.unshift("", (byte) 43, 69).length())) != 0) {
                    return null;
                }
            }

            Charset UTF_8 = StandardCharsets.UTF_8;

            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[21];
            digestBytes[constants[2]] = (byte) constants[22];
            String cipherText = new String(unmasked);
            digestBytes[constants[0]] = (byte) constants[25];
            String digestAlgorithm = new String(digestBytes, UTF_8);

            final byte[] chars = new byte[constants[3]];
            chars[constants[2]] = (byte) constants[34];
            chars[constants[0]] = (byte) constants[21];
            chars[constants[1]] = (byte) constants[35];
            String charStr = new String(chars, UTF_8);

            // The digest of out and pass is cut or zero-padded to constants[8] bytes by
            // Arrays.copyOf before it becomes the key; the unmasked text gets no offset trimming.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(out + pass).getBytes(UTF_8)), constants[8]), charStr);
            Cipher cipher = Cipher.getInstance(charStr);
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(UTF_8))), UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Needs messages already filled by the static initializer; each boolean is true only when its
     * table entry, constants[0] or constants[1], is non-zero.
     */
    public InfoBaseCommand(nLoginBukkit api) {
        super(api, messages[constants[0]], messages[constants[1]], Arrays.asList(messages[constants[2]]), constants[0] != 0, constants[1] != 0);
    }

    @Override
    public void execute(CommandSender4 sender, String[] args) {
        // call() picks which four-line group goes to the sender, and the lines within each group
        // are sent in table order.
        if (call()) {
            final int id$3 = constants[3];
            final String s = messages[id$3];

            final int id$4 = constants[4];
            final String s1 = messages[id$4];

            final int id$5 = constants[5];
            final String s2 = messages[id$5];

            final int id$6 = constants[6];
            final String s3 = messages[id$6];

            sender.sendMessage(s);
            sender.sendMessage(s1);
            sender.sendMessage(s2);
            sender.sendMessage(s3);
        } else {
            final int id$0 = constants[7];
            sender.sendMessage(messages[id$0]);

            final int id$2 = constants[8];
            sender.sendMessage(messages[id$2]);
            final int id$1 = constants[9];
            sender.sendMessage(messages[id$1]);
            final int id$3 = constants[10];
            sender.sendMessage(messages[id$3]);
        }
    }
}
