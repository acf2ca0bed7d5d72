/*
 * Declares a Bukkit login command whose name and aliases are read from the shared
 * InfoCommand2.decryptedStrings table. The static block runs three InfoCommand2 setup steps in a
 * fixed order before the constructor reads that table. Two decrypt helpers follow the same path.
 * Each prepares its input, hashes the seed's decimal text joined with a key part into a secret
 * key, and builds a Cipher from a name assembled byte by byte from constants. It then
 * Base64-decodes the prepared text and decrypts it to UTF-8. initStrings fills the table slot by
 * slot from those helpers and then drops the parts array.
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

/**
 * Every value this command needs comes from InfoCommand2's tables, so those tables must be ready
 * before any instance is built.
 */
public class LoginCommand6 extends BukkitBaseCommand {

    private static int[] constants;
    private static String[] strings;

    /* INITIALIZATION */
    static {
        // Order matters: later steps index InfoCommand2.intConstants, and the string step reads
        // the parts loaded just before it.
        InfoCommand2.initIntConstants();
        InfoCommand2.loadEncryptedParts();
        InfoCommand2.initStrings();
    }

    // XORs the input with a seed mixed with the caller's class name, then decrypts the Base64 result.
    public static String decryptWithCallerKey(String encrypted, String keyPart, long seed) {
        try {
            // The frame picked by intConstants[3] supplies a class name that feeds the key mix, so
            // calling this from a different class yields different output for the same input.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[InfoCommand2.intConstants[3]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();

            // Two copies of the seed are kept: originalSeed goes into the key hash unchanged,
            // while baseSeed is mixed with the length and class name for the character pass.
            long originalSeed = seed;
            long baseSeed = seed;
            // lenMod ties the mix to the input length, so two inputs of different lengths shift
            // differently even with equal seeds.
            int lenMod = encrypted.length() % InfoCommand2.intConstants[5];
            String hashSource;
            if (callerClass != null) {
                hashSource = callerClass;
                "".length();
                if (StringDecoder21.decodeShifted127("", (byte) 26, 67).length()
                        <= ((0x46 ^ 0x6f) & ~(0x4b ^ 0x62))) {
                    return null;
                }
            } else {
                // A null class name falls back to the empty string, whose hashCode is zero, so
                // only lenMod adjusts the seed.
                hashSource = "";
            }
            // Addition binds tighter than XOR, so this is baseSeed ^ (lenMod + hash). For example,
            // lenMod 2 and hash 10 give seed ^ 12, not (seed ^ 2) + 10.
            long adjustedSeed = baseSeed ^ lenMod + hashSource.hashCode();

            char[] buffer = new char[encrypted.length()];
            // bufIndex is pre-incremented before each write, so the first character lands at
            // intConstants[44] + 1. The buffer holds exactly encrypted.length() chars, so these
            // positions must stay within that range.
            int bufIndex = InfoCommand2.intConstants[44];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int index = InfoCommand2.intConstants[0];
            while (index < length) {
                char c = chars[index];
                bufIndex++;
                // The long XOR result is narrowed to int and then char, so only its low 16 bits
                // survive. Each output char therefore depends on the input char, its buffer
                // position and the low bits of adjustedSeed.
                buffer[bufIndex] = (char) (int) (c ^ bufIndex ^ adjustedSeed);
                index++;
                "".length();
                if ((51 + 117 - 120 + 142 ^ 43 + 149 - 33 + 27)
                        == -StringDecoderJ.decodeLegacyCharsMinus949("", (byte) 26, 68).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[InfoCommand2.intConstants[4]];
            digestBytes[InfoCommand2.intConstants[2]] = (byte) InfoCommand2.intConstants[33];
            digestBytes[InfoCommand2.intConstants[3]] = (byte) InfoCommand2.intConstants[34];
            new String(digestBytes, charset);
            String decoded = new String(buffer);
            digestBytes[InfoCommand2.intConstants[0]] = (byte) InfoCommand2.intConstants[37];
            // The digest name is assembled from constant bytes in UTF-8 and passed to
            // MessageDigest.getInstance. An unknown name throws, which ends in the catch below.
            String algorithm = new String(digestBytes, charset);
            byte[] transformBytes = new byte[InfoCommand2.intConstants[4]];
            transformBytes[InfoCommand2.intConstants[3]] = (byte) InfoCommand2.intConstants[46];
            transformBytes[InfoCommand2.intConstants[0]] = (byte) InfoCommand2.intConstants[33];
            transformBytes[InfoCommand2.intConstants[2]] = (byte) InfoCommand2.intConstants[47];
            String transform = new String(transformBytes, charset);
            // The key is the digest of the seed's decimal text followed by keyPart, e.g. seed 5
            // and "ab" hash "5ab". Arrays.copyOf then cuts or zero-pads the digest to
            // intConstants[8] bytes for the key spec.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm)
                    .digest((Long.valueOf(originalSeed) + keyPart).getBytes(charset)),
                    InfoCommand2.intConstants[8]), transform);
            Cipher cipher = Cipher.getInstance(transform);
            cipher.init(InfoCommand2.intConstants[3], key);
            // The XOR-restored text must be valid Base64; bad padding or characters throw
            // IllegalArgumentException and end in the catch.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        } catch (Exception e) {
            // Any failure is printed and turned into null, so callers get null instead of an
            // exception and must cope with it.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each slot pairs a cipher text with a key part and a fixed seed; the first slots take
     * neighbouring entries of encryptedParts as that pair. Some slots go through the class-keyed
     * helper, so their result also depends on the class name read inside it.
     */
    private static void initStrings() {
        InfoCommand2.decryptedStrings = new String[InfoCommand2.intConstants[29]];
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[0]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[0]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[2]], 6896888623179734030L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[2]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[3]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[4]], -6631455843604935923L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[3]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[1]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[5]], -2473828492487954920L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[4]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[6]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[7]], 8119999433560932316L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[1]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[8]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[9]], -5872982739292454730L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[5]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[10]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[11]], -5865619222344911016L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[6]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[12]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[13]], -2067767444059248199L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[7]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[14]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[15]], 3902385028537074296L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[8]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[16]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[17]], -1439280606034382648L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[9]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[18]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[19]], -841962184001242235L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[10]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[20]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[21]], -5700524757701550638L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[11]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[22]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[23]], 401630636814652205L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[12]] = InfoCommand2.decryptWithKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[24]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[25]], 7901967065153383144L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[13]] = InfoCommand2.decryptWithClassKey(InfoCommand2.encryptedParts[InfoCommand2.intConstants[26]], InfoCommand2.encryptedParts[InfoCommand2.intConstants[27]], -691872946906990595L);
        // From this slot on, both the text and the key part come from helper decoders instead of
        // encryptedParts, with a fixed seed as before.
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[14]] = InfoCommand2.decryptWithKey(StringDecrypter2.decodeShift127B("", (byte)119, 67), StringUnshifter.unshiftOffset127("", (byte)119, 67), -8382149713456691632L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[15]] = InfoCommand2.decryptWithClassKey(StringDecoderA.decodeBaseAlt("", (byte)119, 67), StringDecryptorAlt.decryptShift1212("", (byte)119, 70), -6353913193846657791L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[16]] = InfoCommand2.decryptWithClassKey(StringDecoder19.shiftBack949("", (byte)119, 68), StringDecoderA.decodeHigh("", (byte)119, 70), 8801511155489303284L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[17]] = InfoCommand2.decryptWithKey(StringDecoder19.shiftBack1212("", (byte)119, 70), StringDecryptorAlt.decryptShift127("", (byte)119, 65), 1403113064588476022L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[18]] = InfoCommand2.decryptWithKey(StringDecoder10.decodeOffset1212Other("", (byte)119, 71), StringDecryptorAlt.decryptShift949("", (byte)119, 68), -4864148467037133707L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[19]] = InfoCommand2.decryptWithKey(StringDecoder5.decodeOffset949Alt("", (byte)119, 68), StringDecoder12.decodeShift1212("", (byte)119, 70), 7077778477686033366L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[20]] = InfoCommand2.decryptWithKey(StringDecrypter2.decodeShift1212B("", (byte)119, 70), StringDecoderJ.decodeLegacyCharsMinus127("", (byte)119, 65), 2900462363762403719L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[21]] = InfoCommand2.decryptWithKey(StringDecoder5.decodeOffset127("", (byte)119, 67), StringDecryptor9.decryptShift127Copy("", (byte)119, 67), -9116672230800563600L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[22]] = InfoCommand2.decryptWithKey(StringDecoder.decodeAsciiA("", (byte)119, 67), StringDecoder20.decodeOffset949Alt("", (byte)119, 69), -6875679076218189386L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[23]] = InfoCommand2.decryptWithKey(StringDecoderB.decodeBase("", (byte)119, 65), StringDecoder5.decodeOffset949Alt("", (byte)119, 68), -6040437789487480145L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[24]] = InfoCommand2.decryptWithClassKey(StringDecoder14.decodeOffset1212Alt("", (byte)119, 70), CharShiftCipher.unshiftChars127("", (byte)119, 65), -6094913610193135850L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[25]] = InfoCommand2.decryptWithKey(StringUnshifter.unshiftOffset949("", (byte)119, 69), CharShiftCipher.unshiftChars949("", (byte)119, 68), -7321357473597168579L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[26]] = InfoCommand2.decryptWithKey(LookupStringDecoder.shiftBack127("", (byte)119, 65), StringDecrypter2.decodeShift127A("", (byte)119, 65), 4718373224214641249L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[27]] = InfoCommand2.decryptWithKey(StringDecoder21.decodeShiftedHighAlt("", (byte)119, 71), StringDecoder18.shiftDecode949Alt("", (byte)119, 69), 1994566777052476339L);
        InfoCommand2.decryptedStrings[InfoCommand2.intConstants[28]] = InfoCommand2.decryptWithClassKey(StringDecoder.decodeAsciiA("", (byte)119, 67), StringDecoder.decodeAsciiA("", (byte)119, 67), -8181106568302853698L);
        // The parts are released once every slot is filled. A second run would throw
        // NullPointerException at the first parts lookup, outside any try.
        InfoCommand2.encryptedParts = null;
    }

    private static void initFileNameParts() {
        // A fresh Exception's stack trace names the source file of the frame at intConstants[0].
        // getFileName returns null when that information is absent, which would throw on the next
        // line.
        String fileName = new Exception().getStackTrace()[InfoCommand2.intConstants[0]].getFileName();
        // The kept text starts intConstants[2] chars after the first marker and ends before the
        // last marker. The two markers come from separate decoder calls.
        String content = fileName.substring(fileName.indexOf(StringDecryptor9.decryptShift127("", (byte)57, 65)) + InfoCommand2.intConstants[2], fileName.lastIndexOf(StringDecoder4.decodeOffset949("", (byte)57, 69)));
        // The cut text is split on a decoded separator, and the pieces become the parts array that
        // initStrings later reads.
        InfoCommand2.encryptedParts = content.split(StringDecoder12.decodeShift949("", (byte)57, 68));
    }

    // Cuts the numeric offset and the trailing marker off the input, then decrypts the Base64 body.
    public static String decryptWithKey(String str, String keyPart, long seed) {
        try {
            // bytes1 is sized by intConstants[8] and written position by position below. Its final
            // contents name both the key algorithm and the Cipher transformation.
            byte[] bytes1 = new byte[InfoCommand2.intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            bytes1[InfoCommand2.intConstants[5]] = (byte) InfoCommand2.intConstants[30];
            bytes1[InfoCommand2.intConstants[4]] = (byte) InfoCommand2.intConstants[31];
            byte[] bytes2 = new byte[InfoCommand2.intConstants[4]];
            bytes1[InfoCommand2.intConstants[1]] = (byte) InfoCommand2.intConstants[32];
            bytes2[InfoCommand2.intConstants[2]] = (byte) InfoCommand2.intConstants[33];
            bytes2[InfoCommand2.intConstants[3]] = (byte) InfoCommand2.intConstants[34];
            bytes1[InfoCommand2.intConstants[6]] = (byte) InfoCommand2.intConstants[35];
            bytes1[InfoCommand2.intConstants[7]] = (byte) InfoCommand2.intConstants[36];
            new String(bytes2, charset);
            bytes2[InfoCommand2.intConstants[0]] = (byte) InfoCommand2.intConstants[37];
            String algorithm = new String(bytes2, charset);
            bytes1[InfoCommand2.intConstants[2]] = (byte) InfoCommand2.intConstants[38];
            bytes1[InfoCommand2.intConstants[0]] = (byte) InfoCommand2.intConstants[39];
            bytes1[InfoCommand2.intConstants[3]] = (byte) InfoCommand2.intConstants[40];
            String transformationChain = new String(bytes1, charset);
            // Unlike decryptWithCallerKey, the full digest becomes the key, so the digest length
            // must suit the chosen transformation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest((Long.valueOf(seed) + keyPart).getBytes(charset)), transformationChain);
            Cipher cipher = Cipher.getInstance(transformationChain);
            cipher.init(InfoCommand2.intConstants[3], keySpec);
            String prevStr = str;
            int strLength = str.length();
            char[] charArray = new char[InfoCommand2.intConstants[3]];
            charArray[InfoCommand2.intConstants[0]] = (char) InfoCommand2.intConstants[41];
            charArray[InfoCommand2.intConstants[2]] = (char) InfoCommand2.intConstants[42];
            // This two-char string is parsed as an integer below; non-digit chars throw
            // NumberFormatException, which the catch turns into null.
            String specialStr = new String(charArray);
            int x = InfoCommand2.intConstants[43];
            int marker;
            // The char at index length * (1 + intConstants[44]) is compared with a value computed
            // from constants. A match selects the longer suffix; otherwise the shorter one is
            // used.
            if (prevStr.charAt(strLength + strLength * InfoCommand2.intConstants[44])
                    == (char) (InfoCommand2.intConstants[45] / (Integer.parseInt(specialStr) + InfoCommand2.intConstants[2])
                    * InfoCommand2.intConstants[10] + InfoCommand2.intConstants[9]) + x) {
                marker = InfoCommand2.intConstants[2];
                "".length();
                if (ShiftStringDecoder.decodeShift1212("", (byte) 124, 71).length()
                        < OffsetStringDecoder.decodeOffset127("", (byte) 124, 67).length()) {
                    return null;
                }
            } else {
                marker = InfoCommand2.intConstants[0];
            }
            int longSuffix = InfoCommand2.intConstants[3];
            // shortSuffix is one step of intConstants[2] below longSuffix, so the two lengths
            // differ by exactly that amount.
            int shortSuffix = longSuffix - InfoCommand2.intConstants[2];
            String source = prevStr;
            int length = prevStr.length();
            int suffixLength;
            if (marker != 0) {
                suffixLength = longSuffix;
                "".length();
                if (-StringDecryptorAlt.decryptShift1212("", (byte) 124, 70).length()
                        >= StringDecoder21.decodeShifted949("", (byte) 124, 69).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The trailing suffixLength chars hold a decimal offset. For example, if the suffix
            // length were 2 and the text ended in "07", the offset would be 7.
            int offset = Integer.parseInt(source.substring(length - suffixLength));
            double filler = 25.6737373474;
            // Dropping the first offset chars removes a prefix; an offset beyond the length throws
            // StringIndexOutOfBoundsException, which the catch handles.
            prevStr = prevStr.substring(offset);
            str.length();
            String trimmed = prevStr;
            int start = InfoCommand2.intConstants[2];
            int trimmedLength = prevStr.length();
            int endTrim;
            if (marker != 0) {
                endTrim = longSuffix;
                "".length();
                if (CharStringDecoder.decodeChars127("", (byte) 124, 65).length() == 0) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // What remains is cut again: intConstants[2] chars from the front and endTrim chars
            // from the end, and only the middle is Base64-decoded.
            byte[] input = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The name, four aliases and two flags all come from the tables. A slot whose decryption
     * failed holds null, and that null is passed on to the base constructor unchanged.
     */
    public LoginCommand6(nLoginBukkit plugin) {
        super(plugin, InfoCommand2.decryptedStrings[InfoCommand2.intConstants[0]], null, Arrays.asList(new String[]{ InfoCommand2.decryptedStrings[InfoCommand2.intConstants[2]], InfoCommand2.decryptedStrings[InfoCommand2.intConstants[3]], InfoCommand2.decryptedStrings[InfoCommand2.intConstants[4]], InfoCommand2.decryptedStrings[InfoCommand2.intConstants[1]] }), InfoCommand2.intConstants[0]!=0, InfoCommand2.intConstants[2]!=0);
    }
    protected void execute(CommandSender3 sender, String[] args) {
        throw new AbstractMethodError();
    }
}
