/*
 * Implements a command that answers with preset lines stored in InfoMessagesCommand.messages and
 * indexed through InfoMessagesCommand.intConstants. The static helpers here build those shared
 * tables. initIntConstants fills the integer table, and loadFileSegments cuts encrypted parts out
 * of the source file name into Constants.fileSegments. loadMessages then decrypts them into
 * messages and clears the segments, so the three must run in that order. Two decryptors are
 * provided: one strips offset padding, the other unmasks with the calling class's name. execute
 * gives a player paired messages and any other sender plain lines, between a shared first and last
 * line.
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

import org.bukkit.entity.Player;

public class InfoMessagesBaseCommand extends BukkitBaseCommand {
    private static int[] intTable;

    /**
     * Reads the shared tables in its arguments, so messages and intConstants must already be
     * filled; the second base argument is null, and both booleans test the same table entry, so
     * they are always equal.
     */
    public InfoMessagesBaseCommand(nLoginBukkit plugin) {
        super(plugin,
                InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[0]],
                null,
                Arrays.asList(commandAliases()),
                InfoMessagesCommand.intConstants[0] != 0,
                InfoMessagesCommand.intConstants[0] != 0
        );
    }

    /**
     * Builds an array of intConstants[1] slots with only slot intConstants[0] set to
     * messages[intConstants[1]]; any other slots stay null and are passed on as null aliases.
     */
    private static String[] commandAliases() {
        String[] aliases = new String[InfoMessagesCommand.intConstants[1]];
        aliases[InfoMessagesCommand.intConstants[0]] = InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[1]];
        return aliases;
    }

    /**
     * Unmasks the input with a value built from the calling class's name and the seed, then Base64
     * decodes and decrypts it with a key hashed from the original seed and salt; any exception
     * prints a trace and returns null.
     */
    public static String decryptWithStackClass(String encrypted, String salt, long seed) {
        try {
            // The frame at index intConstants[2] of the current stack supplies the class name, so
            // adding an intermediate method or calling from another class changes the mask.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[InfoMessagesCommand.intConstants[2]];
            String callerClass = caller.getClassName();
            // Two copies are kept because seed itself is overwritten with the mask below, while
            // keySeed keeps the original value for the key.
            long keySeed = seed;
            long xorSeed = seed;
            int lengthMod = encrypted.length() % InfoMessagesCommand.intConstants[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                if (StringDecoder11.decodeOffset127("", (byte) 90, 65).length()
                        <= RotatingStringDecoder.decode("", (byte) 90, 65).length()) {
                    return null;
                }
            } else {
                className = "";
            }
            // the characters are masked with the seed mixed with the calling class name
            seed = xorSeed ^ lengthMod + className.hashCode();

            // The mask is xorSeed ^ (lengthMod + hashCode), because + binds first, with lengthMod
            // being the input length modulo intConstants[5]. Each char is XORed with its index and
            // the mask and narrowed to char, so only the mask's low 16 bits count.
            char[] decrypted = new char[encrypted.length()];
            // index starts at intConstants[20] and is raised before each write, so output begins
            // at slot intConstants[20] + 1 while position walks the input from intConstants[0].
            int index = InfoMessagesCommand.intConstants[20];
            char[] encryptedChars = encrypted.toCharArray();
            int length = encryptedChars.length;
            int position = InfoMessagesCommand.intConstants[0];
            while (position < length) {
                char cv = encryptedChars[position];
                index++;
                decrypted[index] = (char) (int) (cv ^ index ^ seed);
                position++;
                // If this length comparison holds, decryption stops and null is returned.
                if (ShiftingStringDecoder.decode("", (byte) 90, 71)
                        .length() <= StringDecoder17.decodeCharsMinus127("", (byte) 90, 67).length()) {
                    return null;
                }
            }

            Charset utf = StandardCharsets.UTF_8;
            // The digest name is assembled from table entries 21, 22 and 23 in the same slots
            // decryptAes uses, so both decryptors hash with one algorithm.
            byte[] digestBytes = new byte[InfoMessagesCommand.intConstants[3]];
            digestBytes[InfoMessagesCommand.intConstants[1]] = (byte) InfoMessagesCommand.intConstants[21];
            digestBytes[InfoMessagesCommand.intConstants[2]] = (byte) InfoMessagesCommand.intConstants[22];
            String base64Payload = new String(decrypted);
            digestBytes[InfoMessagesCommand.intConstants[0]] = (byte) InfoMessagesCommand.intConstants[23];
            String digestAlgorithm = new String(digestBytes, utf);
            byte[] aesAlgBytes = new byte[InfoMessagesCommand.intConstants[3]];
            aesAlgBytes[InfoMessagesCommand.intConstants[2]] = (byte) InfoMessagesCommand.intConstants[24];
            aesAlgBytes[InfoMessagesCommand.intConstants[0]] = (byte) InfoMessagesCommand.intConstants[21];
            aesAlgBytes[InfoMessagesCommand.intConstants[1]] = (byte) InfoMessagesCommand.intConstants[25];
            String aesAlg = new String(aesAlgBytes, utf);

            // The key hashes the original seed's decimal text followed by salt, e.g. "5q" for seed
            // 5 and salt "q", and the digest is cut or zero-padded to intConstants[8] bytes by
            // Arrays.copyOf.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(salt)).getBytes(utf)),
                    InfoMessagesCommand.intConstants[8]), aesAlg);
            Cipher cipher = Cipher.getInstance(aesAlg);
            // The mode argument is the table value intConstants[2].
            cipher.init(InfoMessagesCommand.intConstants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Payload.getBytes(utf))), utf);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fills a new array of intConstants[19] slots. The first ten entries come from consecutive
     * pairs of file segments and the rest from decoder calls, each with a fixed seed. A failed
     * decryption leaves that slot null.
     */
    private static void loadMessages() {
        InfoMessagesCommand.messages = new String[InfoMessagesCommand.intConstants[19]];
        // Uses the decryptors on Constants, not the ones in this class, and Constants.fileSegments
        // must already hold the split file name.
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[0]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[0]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[1]], -6494637968162453987L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[1]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[2]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[3]], 488754890911679612L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[2]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[4]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[5]], 4859223628101477779L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[3]] = Constants.decryptWithStackClass(Constants.fileSegments[InfoMessagesCommand.intConstants[6]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[7]], -4469608469904617506L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[4]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[8]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[9]], -7005517859400787701L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[5]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[10]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[11]], 4157333582463843159L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[6]] = Constants.decryptWithStackClass(Constants.fileSegments[InfoMessagesCommand.intConstants[12]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[13]], -4892609001845820672L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[7]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[14]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[15]], -7570011112874327858L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[8]] = Constants.decryptWithStackClass(Constants.fileSegments[InfoMessagesCommand.intConstants[16]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[17]], 1317397817215704876L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[9]] = Constants.decryptAes(Constants.fileSegments[InfoMessagesCommand.intConstants[18]],
                Constants.fileSegments[InfoMessagesCommand.intConstants[19]], 6014513624874934686L);
        // From here on, the text and salt come from decoder calls instead of the file segments.
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[10]] = Constants.decryptAes(StringDecoder9.decodeOffsetSmall("", (byte) 65, 65),
                StringDecoder12.decodeShift1212Alt("", (byte) 65, 71), -1324011483420630444L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[11]] = Constants.decryptAes(SmallOffsetStringDecoder.decodeOffsetSmallAlt("", (byte) 65, 67),
                StringDecoder10.decodeOffset1212("", (byte) 65, 70), -4461238431342178852L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[12]] = Constants.decryptWithStackClass(StringDecoderA.decodeLow("", (byte) 65, 68),
                LookupStringDecoder.shiftBack127Alt("", (byte) 65, 67), -272379896860886245L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[13]] = Constants.decryptAes(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 65, 67),
                StringDecoder17.decodeCharsMinus127("", (byte) 65, 67), -1962293767893433824L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[14]] = Constants.decryptWithStackClass(StringDecoder18.shiftDecode1212Alt("", (byte) 65, 71),
                StringDecoder15.decodeWithOffset127Alt("", (byte) 65, 65), 8707526351199122209L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[15]] = Constants.decryptWithStackClass(StringDecoderA.decodeHighAlt("", (byte) 65, 71),
                StringDecoder5.decodeOffset949Alt("", (byte) 65, 68), 8903331949756619281L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[16]] = Constants.decryptWithStackClass(StringDecoder14.decodeOffset127Alt("", (byte) 65, 65),
                StringDecrypter2.decodeShift949B("", (byte) 65, 68), 5079820952832189727L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[17]] = Constants.decryptAes(StringDecoder22.decodeMid("", (byte) 65, 69),
                StringDecoder10.decodeOffset127("", (byte) 65, 65), 1326935062741571309L);
        InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[18]] = Constants.decryptAes(StringDecoder.decodeWideA("", (byte) 65, 69),
                StringDecoder7.decodeShift1212Alt("", (byte) 65, 70), -7383912753951773110L);

        // Cleared once read; calling loadMessages again would throw on the null array.
        Constants.fileSegments = null;
    }

    // the encrypted segments are carried in this source file's name
    private static void loadFileSegments() {
        // The file name comes from the frame at index intConstants[0] of a new exception. The text
        // starts intConstants[1] characters past the start marker and runs up to the last end
        // marker. It is split on a separator that String.split treats as a regular expression.
        String fileName = new Exception().getStackTrace()[InfoMessagesCommand.intConstants[0]].getFileName();
        Constants.fileSegments = fileName.substring(fileName.indexOf(StringDecoder5.decodeOffset949("",
                (byte) 115, 69)) + InfoMessagesCommand.intConstants[1],
                fileName.lastIndexOf(FallbackStringDecoder.decodeOffsetSmall("", (byte) 115, 65)))
                .split(StringDecoder17.decodeLegacyCharsMinus127("", (byte) 115, 65));
    }

    /**
     * Must run before the other static helpers and the constructor, since all of them index this
     * table; entries from decoded lengths depend on those decoders, and in the remaining
     * expressions + and - bind tighter than ^.
     */
    private static void initIntConstants() {
        InfoMessagesCommand.intConstants = new int[38];
        InfoMessagesCommand.intConstants[0] = (0xc3 ^ 0x9c) & ~(0x58 ^ 7);
        InfoMessagesCommand.intConstants[1] = StringDecoder15.decodeWithOffset949("", (byte) 80, 68).length();
        InfoMessagesCommand.intConstants[2] = StringDecoder22.decodeShortAlt("", (byte) 80, 65).length();
        InfoMessagesCommand.intConstants[3] = PaddedStringDecoder.decode("", (byte) 80, 69).length();
        InfoMessagesCommand.intConstants[4] = 0x2b ^ 0x57 ^ (0xe0 ^ 0x98);
        InfoMessagesCommand.intConstants[5] = 0x5b ^ 0x5e;
        InfoMessagesCommand.intConstants[6] = 0x28 ^ 0x2e;
        InfoMessagesCommand.intConstants[7] = 0x65 ^ 0x62;
        InfoMessagesCommand.intConstants[8] = 0xa4 ^ 0xbb ^ (0x3c ^ 0x2b);
        InfoMessagesCommand.intConstants[9] = 0x62 ^ 0x6b;
        InfoMessagesCommand.intConstants[10] = 0x96 ^ 0x9c;
        InfoMessagesCommand.intConstants[11] = 0x55 ^ 0xd ^ (0x6e ^ 0x3d);
        InfoMessagesCommand.intConstants[12] = 0xb3 ^ 0xbf;
        InfoMessagesCommand.intConstants[13] = 0x7f ^ 0x72;
        InfoMessagesCommand.intConstants[14] = 0xcf ^ 0xc1;
        InfoMessagesCommand.intConstants[15] = 0x70 ^ 0x6f ^ (0xbf ^ 0xaf);
        InfoMessagesCommand.intConstants[16] = 0x4c ^ 0x5c;
        InfoMessagesCommand.intConstants[17] = 0x43 ^ 4 ^ (0xe0 ^ 0xb6);
        InfoMessagesCommand.intConstants[18] = 0x1b ^ 9;
        InfoMessagesCommand.intConstants[19] = 0x3a ^ 0xb ^ (0x2b ^ 9);
        InfoMessagesCommand.intConstants[20] = -StringDecoder11.decodeOffset1212("", (byte) 80, 70).length();
        InfoMessagesCommand.intConstants[21] = 0x78 ^ 0x3c;
        InfoMessagesCommand.intConstants[22] = 0x39 ^ 0x78 ^ (0x12 ^ 0x66);
        InfoMessagesCommand.intConstants[23] = 0x57 ^ 0x31 ^ (0xa0 ^ 0x8b);
        InfoMessagesCommand.intConstants[24] = 128 + 179 - 172 + 95 ^ 74 + 4 - -69 + 34;
        InfoMessagesCommand.intConstants[25] = 0x97 ^ 0xab ^ (0xbf ^ 0xc6);
        InfoMessagesCommand.intConstants[26] = 0x64 ^ 0x4e ^ (0xfa ^ 0xb9);
        InfoMessagesCommand.intConstants[27] = 0x69 ^ 0x3f ^ (0x89 ^ 0xa8);
        InfoMessagesCommand.intConstants[28] = 0x22 ^ 0x24 ^ (0xc8 ^ 0xa8);
        InfoMessagesCommand.intConstants[29] = 0x37 ^ 0x44;
        InfoMessagesCommand.intConstants[30] = 0x6a ^ 2;
        InfoMessagesCommand.intConstants[31] = 0x4c ^ 0x20;
        InfoMessagesCommand.intConstants[32] = 0x4b ^ 0x3b ^ (0x72 ^ 0x40);
        InfoMessagesCommand.intConstants[33] = 3 ^ 0x6c;
        InfoMessagesCommand.intConstants[34] = 0x6f ^ 0x53 ^ (0x32 ^ 0x3c);
        InfoMessagesCommand.intConstants[35] = 0xa8 ^ 0xb9 ^ (0x58 ^ 0x70);
        InfoMessagesCommand.intConstants[36] = 0x2d ^ 0x1a;
        InfoMessagesCommand.intConstants[37] = 0x98 ^ 0xa4;
    }

    /**
     * Every sender first gets messages[intConstants[2]] and, unless the comparison below returns
     * early, messages[intConstants[18]] last.
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[2]]);

        // Players get paired messages through PlayerMessenger, one pair as a title and four as
        // adaptive messages; the cast of original() to Player relies on a PlayerSender wrapping a
        // Bukkit player.
        if (sender instanceof PlayerSender) {
            PlayerMessenger screen = PlayerMessenger.forPlayer((Player) sender.original());
            screen.sendAdaptive(
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[3]],
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[4]]);
            screen.sendTitled(
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[5]],
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[6]]);
            screen.sendAdaptive(
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[7]],
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[8]]);
            screen.sendAdaptive(
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[9]],
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[10]]);
            screen.sendAdaptive(
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[11]],
                    InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[12]]);
            // When this comparison holds, the method returns before the final shared line is sent.
            if (((0x45 ^ 0x59 ^ (0x72 ^ 0x7c)) & (0x92 ^ 0x94 ^ (0x72 ^ 0x66)
                    ^ -MaskedStringDecoder.decode("", (byte) 65, 67).length()))
                    <= -FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 65, 67).length()) {
                return;
            }
        } else {
            // Non-player senders get five plain lines in place of the paired ones.
            sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[13]]);
            sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[14]]);
            sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[15]]);
            sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[16]]);
            sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[17]]);
        }

        sender.sendMessage(InfoMessagesCommand.messages[InfoMessagesCommand.intConstants[18]]);
    }

    /**
     * Decrypts a string wrapped in offset padding. The key is the full digest of the seed's
     * decimal text plus salt, and the transformation name is assembled from table bytes. The
     * trailing digits locate the data, and the middle is Base64 decoded and decrypted; any failure
     * prints a trace and returns null.
     */
    public static String decryptAes(String encoded, String salt, long seed) {
        try {
            byte[] transformBytes = new byte[InfoMessagesCommand.intConstants[8]];
            Charset utf = StandardCharsets.UTF_8;
            transformBytes[InfoMessagesCommand.intConstants[5]] = (byte) InfoMessagesCommand.intConstants[26];
            transformBytes[InfoMessagesCommand.intConstants[3]] = (byte) InfoMessagesCommand.intConstants[27];
            byte[] digestBytes = new byte[InfoMessagesCommand.intConstants[3]];
            transformBytes[InfoMessagesCommand.intConstants[4]] = (byte) InfoMessagesCommand.intConstants[28];
            digestBytes[InfoMessagesCommand.intConstants[1]] = (byte) InfoMessagesCommand.intConstants[21];
            digestBytes[InfoMessagesCommand.intConstants[2]] = (byte) InfoMessagesCommand.intConstants[22];
            transformBytes[InfoMessagesCommand.intConstants[6]] = (byte) InfoMessagesCommand.intConstants[29];
            transformBytes[InfoMessagesCommand.intConstants[7]] = (byte) InfoMessagesCommand.intConstants[30];
            digestBytes[InfoMessagesCommand.intConstants[0]] = (byte) InfoMessagesCommand.intConstants[23];
            String digestAlgorithm = new String(digestBytes, utf);
            transformBytes[InfoMessagesCommand.intConstants[1]] = (byte) InfoMessagesCommand.intConstants[31];
            transformBytes[InfoMessagesCommand.intConstants[0]] = (byte) InfoMessagesCommand.intConstants[32];
            transformBytes[InfoMessagesCommand.intConstants[2]] = (byte) InfoMessagesCommand.intConstants[33];
            String aesTransform = new String(transformBytes, utf);

            // Unlike decryptWithStackClass, the whole digest is the key with no truncation, so its
            // length must suit the transformation.
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(digestAlgorithm)
                            .digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(utf)),
                    aesTransform);
            Cipher cipher = Cipher.getInstance(aesTransform);
            cipher.init(InfoMessagesCommand.intConstants[2], keySpec);

            String leftSegment = encoded;
            int leftCount = encoded.length();
            char[] charHolder = new char[InfoMessagesCommand.intConstants[2]];
            charHolder[InfoMessagesCommand.intConstants[0]] = (char) InfoMessagesCommand.intConstants[34];
            charHolder[InfoMessagesCommand.intConstants[1]] = (char) InfoMessagesCommand.intConstants[35];
            String skipMarker = new String(charHolder);

            // checkOffset is added to the computed value before it is compared with the character
            // at index leftCount * (1 + intConstants[20]).
            int checkOffset = InfoMessagesCommand.intConstants[36];
            int flagOffset;
            // the last character decides how many trailing digits hold the start offset
            if (leftSegment.charAt(leftCount + leftCount * InfoMessagesCommand.intConstants[20])
                    == (char) (InfoMessagesCommand.intConstants[37]
                    / (Integer.parseInt(skipMarker) + InfoMessagesCommand.intConstants[1])
                    * InfoMessagesCommand.intConstants[10]
                    + InfoMessagesCommand.intConstants[9]) + checkOffset) {
                flagOffset = InfoMessagesCommand.intConstants[1];
                if (StringDecoder18.shiftDecode127("", (byte) 70, 65).length()
                        >= (0xff ^ 0xc0 ^ (0x1d ^ 0x26))) {
                    return null;
                }
            } else {
                flagOffset = InfoMessagesCommand.intConstants[0];
            }

            // On a match, the offset field is intConstants[2] characters wide, otherwise
            // intConstants[1] fewer; the same width is used both to read the offset and to trim
            // the end.
            int windowSize = InfoMessagesCommand.intConstants[2];
            int reducedSize = windowSize - InfoMessagesCommand.intConstants[1];
            int segmentLength = leftSegment.length();
            int suffixLength;
            if (flagOffset != 0) {
                suffixLength = windowSize;
                if ((8 ^ 0x4d ^ (0x4c ^ 0xd))
                        < -ReversedStringDecoder.decode("", (byte) 70, 68).length()) {
                    return null;
                }
            } else {
                suffixLength = reducedSize;
            }
            // The trailing digits give the start of the data: a 25-character input ending in "03"
            // with a two-character field keeps characters 3 to 24. A non-numeric tail throws
            // NumberFormatException, which is caught below and returned as null.
            int startOffset = Integer.parseInt(leftSegment.substring(segmentLength - suffixLength));
            leftSegment = leftSegment.substring(startOffset);

            int trimmedLength = leftSegment.length();
            int endTrim;
            if (flagOffset != 0) {
                endTrim = windowSize;
                if (((0x51 ^ 4) & ~(0x1d ^ 0x48)) >= (0x31 ^ 0x35)) {
                    return null;
                }
            } else {
                endTrim = reducedSize;
            }
            // Removes the first intConstants[1] characters of the kept part and the offset field
            // at its end; the rest must be valid Base64.
            byte[] dataBytes = leftSegment.substring(InfoMessagesCommand.intConstants[1], trimmedLength - endTrim).getBytes(utf);

            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(dataBytes)),
                    utf
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
