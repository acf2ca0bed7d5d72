/*
 * Decrypts the texts for an information command once, during class initialization, and sends them
 * to whoever runs it. The static block must fill the integer table first, because reading the
 * file-name segments and decrypting the messages both index into it. Most entries come from pairs
 * of encrypted and key segments cut out of the class's source file name; the rest come from
 * decoder calls. `execute` sends a header, then either paired messages through `PlayerMessenger`
 * for players or plain lines for other senders, then a footer.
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

public class InfoMessagesCommand extends AuthCommand {

    /**
     * Serves as array sizes, array indexes and byte values for algorithm names, so every other
     * static member depends on it being filled first.
     */
    static int[] intConstants;
    /**
     * Holds the encrypted and key parts only while messages are being built; it is set to null
     * afterwards.
     */
    static String[] fileSegments;
    /**
     * Decrypted texts, read through indexes from `intConstants`; an entry is null wherever its
     * decryption threw.
     */
    static String[] messages;

    static {
        // Order matters: the constant table, then the file-name segments, then the messages, since
        // each step reads what the one before it produced.
        initIntConstants();
        loadFileSegments();
        loadMessages();
    }

    // the encrypted segments are stored in the source file name
    static void loadFileSegments() {
        // Takes the source file name from a stack frame of a freshly made exception; if the class
        // carries no source file attribute, `getFileName` returns null and this step fails class
        // initialization.
        String s = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text between the first delimiter (skipping `intConstants[1]` characters past
        // it) and the last delimiter, then splits it on a third decoded separator, so renaming the
        // source file breaks every later decryption.
        fileSegments = s.substring(s.indexOf(StringDecoder6.unshiftBy1212("", (byte) 31, 71)) + intConstants[1], s.lastIndexOf(StringDecryptor9.decryptShift127Copy("", (byte) 31, 67)))
                .split(StringDecoder21.decodeShiftedLowAlt("", (byte) 31, 65));
    }

    static void loadMessages() {
        // Fills a local array and publishes it only at the end, so the static field stays null
        // until every entry has been attempted.
        String[] messages = new String[intConstants[19]];
        // Each entry pairs two consecutive file-name segments, an encoded part and a key part, and
        // has its own seed.
        messages[intConstants[0]] = decryptAes(fileSegments[intConstants[0]], fileSegments[intConstants[1]], -6494637968162453987L);
        messages[intConstants[1]] = decryptAes(fileSegments[intConstants[2]], fileSegments[intConstants[3]], 488754890911679612L);
        messages[intConstants[2]] = decryptAes(fileSegments[intConstants[4]], fileSegments[intConstants[5]], 4859223628101477779L);
        // This entry and the others sent to `decryptWithStackClass` use a mask built from the
        // class name found on the call stack, so moving these calls elsewhere changes their
        // result.
        messages[intConstants[3]] = decryptWithStackClass(fileSegments[intConstants[6]], fileSegments[intConstants[7]], -4469608469904617506L);
        messages[intConstants[4]] = decryptAes(fileSegments[intConstants[8]], fileSegments[intConstants[9]], -7005517859400787701L);
        messages[intConstants[5]] = decryptAes(fileSegments[intConstants[10]], fileSegments[intConstants[11]], 4157333582463843159L);
        messages[intConstants[6]] = decryptWithStackClass(fileSegments[intConstants[12]], fileSegments[intConstants[13]], -4892609001845820672L);
        messages[intConstants[7]] = decryptAes(fileSegments[intConstants[14]], fileSegments[intConstants[15]], -7570011112874327858L);
        messages[intConstants[8]] = decryptWithStackClass(fileSegments[intConstants[16]], fileSegments[intConstants[17]], 1317397817215704876L);
        messages[intConstants[9]] = decryptAes(fileSegments[intConstants[18]], fileSegments[intConstants[19]], 6014513624874934686L);
        // From here on, the encoded and key texts come from decoder calls rather than from
        // file-name segments.
        messages[intConstants[10]] = decryptAes(StringDecoder17.decodeCharsMinus127("", (byte) 122, 67), StringDecoder7.decodeShift127Alt("", (byte) 122, 65), -1324011483420630444L);
        messages[intConstants[11]] = decryptAes(LookupStringDecoder.shiftBack1212("", (byte) 122, 70), StringDecryptor9.decryptShift1212("", (byte) 122, 70), -4461238431342178852L);
        messages[intConstants[12]] = decryptWithStackClass(LookupStringDecoder.shiftBack127Alt("", (byte) 122, 67), StringDecoder4.decodeOffset127("", (byte) 122, 65), -272379896860886245L);
        messages[intConstants[13]] = decryptAes(CharShiftCipher.unshiftBytes949("", (byte) 122, 69), StringDecoder19.shiftBack1212("", (byte) 122, 70), -1962293767893433824L);
        messages[intConstants[14]] = decryptWithStackClass(StringDecoder18.shiftDecode127("", (byte) 122, 67), LookupStringDecoder.shiftBack127Alt("", (byte) 122, 67), 8707526351199122209L);
        messages[intConstants[15]] = decryptWithStackClass(FallbackStringDecoder.decodeOffsetLarge("", (byte) 122, 68), StringDecoder5.decodeOffset1212("", (byte) 122, 70), 8903331949756619281L);
        messages[intConstants[16]] = decryptWithStackClass(LookupStringDecoder.shiftBack949("", (byte) 122, 69), StringDecryptor9.decryptShift1212("", (byte) 122, 70), 5079820952832189727L);
        messages[intConstants[17]] = decryptAes(LookupStringDecoder.shiftBack1212("", (byte) 122, 70), StringDecoder18.shiftDecode949Alt("", (byte) 122, 69), 1326935062741571309L);
        messages[intConstants[18]] = decryptAes(StringDecoder8.shiftBack1212Alt("", (byte) 122, 71), StringDecoderB.decodeLowAlt("", (byte) 122, 69), -7383912753951773110L);
        InfoMessagesCommand.messages = messages;
        // Released once all entries are decrypted, so the segments cannot be read again later.
        fileSegments = null;
    }

    public InfoMessagesCommand(nLoginBukkit plugin) {
        // Both boolean arguments are the same expression, so they are always equal.
        super(plugin, messages[intConstants[0]], null, Arrays.asList(messages[intConstants[1]]), intConstants[0] != 0,
                intConstants[0] != 0);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // The header line is sent to every kind of sender.
        sender.sendMessage(messages[intConstants[2]]);
        if (sender instanceof PlayerSender) {
            // Relies on `original()` returning a `Player` whenever the sender is a `PlayerSender`;
            // otherwise the cast throws.
            PlayerMessenger player = PlayerMessenger.forPlayer((Player) sender.original());
            // Messages are sent in pairs, each pair using two consecutive entries of the table.
            player.sendAdaptive(messages[intConstants[3]], messages[intConstants[4]]);
            player.sendTitled(messages[intConstants[5]], messages[intConstants[6]]);
            player.sendAdaptive(messages[intConstants[7]], messages[intConstants[8]]);
            player.sendAdaptive(messages[intConstants[9]], messages[intConstants[10]]);
            player.sendAdaptive(messages[intConstants[11]], messages[intConstants[12]]);
        } else {
            // Senders that are not players get single plain lines instead of the paired player
            // messages.
            sender.sendMessage(messages[intConstants[13]]);
            sender.sendMessage(messages[intConstants[14]]);
            sender.sendMessage(messages[intConstants[15]]);
            sender.sendMessage(messages[intConstants[16]]);
            sender.sendMessage(messages[intConstants[17]]);
        }
        // The footer line is sent to every kind of sender.
        sender.sendMessage(messages[intConstants[18]]);
    }

    // key is the digest of the seed followed by the key part
    public static String decryptAes(String encryptedPayload, String dateOffset, long seed) {
        try {
            byte[] utf8Bytes = new byte[intConstants[8]];
            Charset utf8Charset = StandardCharsets.UTF_8;
            utf8Bytes[intConstants[5]] = (byte) (intConstants[26]);
            utf8Bytes[intConstants[3]] = (byte) (intConstants[27]);
            byte[] sha512Bytes = new byte[intConstants[3]];
            utf8Bytes[intConstants[4]] = (byte) (intConstants[28]);
            sha512Bytes[intConstants[1]] = (byte) (intConstants[21]);
            sha512Bytes[intConstants[2]] = (byte) (intConstants[22]);
            utf8Bytes[intConstants[6]] = (byte) (intConstants[29]);
            utf8Bytes[intConstants[7]] = (byte) (intConstants[30]);
            String algorithm2 = new String(sha512Bytes, utf8Charset);
            // The digest name is read only after this last byte is set; reading it earlier would
            // give an incomplete name.
            sha512Bytes[intConstants[0]] = (byte) (intConstants[23]);
            String algorithm3 = new String(sha512Bytes, utf8Charset);
            utf8Bytes[intConstants[1]] = (byte) (intConstants[31]);
            utf8Bytes[intConstants[0]] = (byte) (intConstants[32]);
            utf8Bytes[intConstants[2]] = (byte) (intConstants[33]);
            String algorithm = new String(utf8Bytes, utf8Charset);
            // Adding a long to a String concatenates them, so with seed -5 and key text "x" the
            // digest input is the text "-5x".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm3).digest(String.valueOf(seed + dateOffset).getBytes(utf8Charset)),
                    algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[2], secretKeySpec);
            String payload = encryptedPayload;
            int payloadLength = encryptedPayload.length();
            char[] authBuffer = new char[intConstants[2]];
            authBuffer[intConstants[0]] = (char) (intConstants[34]);
            authBuffer[intConstants[1]] = (char) (intConstants[35]);
            // The marker position is `payloadLength` times (1 + `intConstants[20]`); that table
            // entry is a negated string length, so it is zero or negative.
            char paddingExpected = encryptedPayload.charAt(payloadLength + payloadLength * intConstants[20]);
            // `authBuffer`'s characters must form a decimal integer, or `parseInt` throws and the
            // method returns null.
            int expectedPaddingNum = intConstants[37] / (Integer.parseInt(new String(authBuffer)) + intConstants[1]) * intConstants[10] + intConstants[9];
            // A double bitwise complement leaves a value unchanged, so this is a plain comparison;
            // a match selects the long suffix.
            int statsStart = ~~paddingExpected == ~~((char) expectedPaddingNum + intConstants[36]) ? intConstants[1] : intConstants[0];
            int terminator = statsStart;
            int suffixLength = intConstants[2] - intConstants[1];
            // The suffix is `intConstants[2]` characters long for the long form, or
            // `intConstants[2]` minus `intConstants[1]` characters for the short form.
            int suffixOffset = payload.length() - (terminator != 0 ? intConstants[2] : suffixLength);
            String suffixText = payload.substring(suffixOffset);
            // The trailing digits give the start index; for example, a text ending in "12" and
            // read with a two-character suffix restarts at index 12.
            int suffixValue = Integer.parseInt(suffixText);
            double unused = 25.6737373474;
            // A non-numeric suffix or an index past the end throws here, and the method then
            // returns null.
            payload = payload.substring(suffixValue);

            // After the cut, the first `intConstants[1]` characters and the same trailing suffix
            // are removed; what remains must be valid Base64.
            int segmentStart = intConstants[1];
            int segmentEnd = payload.length() - (terminator != 0 ? intConstants[2] : suffixLength);
            String encryptedSegment = payload.substring(segmentStart, segmentEnd);
            byte[] encryptedBytes = encryptedSegment.getBytes(utf8Charset);
            byte[] encodedBytes = Base64.getDecoder().decode(encryptedBytes);
            return new String(cipher.doFinal(encodedBytes), utf8Charset);
        } catch (Exception exception) {
            // Every failure (unknown algorithm, bad Base64, a bad key or padding) ends here: the
            // stack trace is printed and null is returned.
            exception.printStackTrace();
            return null;
        }
    }

    // the payload is first unmasked with a value that depends on the calling class
    public static String decryptWithStackClass(String encryptedPayload, String callerInfo, long seed) {
        try {
            // The class name at this stack depth feeds the mask, so calling from a different class
            // or depth gives different characters, and the later decode or cipher step then fails.
            StackTraceElement stackCaller = Thread.currentThread().getStackTrace()[intConstants[2]];
            stackCaller.getLineNumber();
            String callerClassName = stackCaller.getClassName();
            long seedValue = seed;
            int encryptedLen = encryptedPayload.length();
            long seedVal = seed;
            // The payload length modulo `intConstants[5]` is added to the class-name hash before
            // the XOR with the seed.
            int offsetSlice = encryptedLen % intConstants[5];
            String classNameValue;
            if (callerClassName != null) {
                classNameValue = callerClassName;
            } else {
                classNameValue = "";
            }
            int callerHash = classNameValue.hashCode();
            // For example, seed 10, slice 1 and hash 2 give 10 ^ 3 = 9.
            long xorValue = seedVal ^ (offsetSlice + callerHash);
            char[] chars = new char[encryptedPayload.length()];
            // The counter is incremented before use, so the first character lands at index
            // `intConstants[20]` + 1; the array fills correctly only when that index is zero.
            int counter = intConstants[20];
            for (char ch : encryptedPayload.toCharArray()) {
                counter++;
                // Each character is XORed with its index and the mask, and the cast to char keeps
                // only the low 16 bits.
                chars[counter] = (char) (int) (ch ^ counter ^ xorValue);
            }

            StringBuilder builder2 = new StringBuilder();
            builder2.append(seedValue);
            builder2.append(callerInfo);
            // The digest input is the seed's decimal text followed by `callerInfo`.
            String dateToVerify = builder2.toString();

            Charset utf8Charset = StandardCharsets.UTF_8;
            byte[] saltSha256Bytes = new byte[intConstants[3]];
            saltSha256Bytes[intConstants[1]] = (byte) (intConstants[21]);
            saltSha256Bytes[intConstants[2]] = (byte) (intConstants[22]);
            String aesName = new String(saltSha256Bytes, utf8Charset);
            String base64Payload = new String(chars);
            saltSha256Bytes[intConstants[0]] = (byte) (intConstants[23]);
            String sha256Name = new String(saltSha256Bytes, utf8Charset);
            byte[] keySpecBytes = new byte[intConstants[3]];
            keySpecBytes[intConstants[2]] = (byte) (intConstants[24]);
            keySpecBytes[intConstants[0]] = (byte) (intConstants[21]);
            keySpecBytes[intConstants[1]] = (byte) (intConstants[25]);
            String secretKeyAlgorithm = new String(keySpecBytes, utf8Charset);
            MessageDigest digest = MessageDigest.getInstance(sha256Name);
            byte[] dateBytes = dateToVerify.getBytes(utf8Charset);
            byte[] digestBytes = digest.digest(dateBytes);
            // `Arrays.copyOf` truncates the digest to `intConstants[8]` bytes, or pads it with
            // zeros if the digest is shorter.
            byte[] aesKeyBytes = Arrays.copyOf(digestBytes, intConstants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKeyBytes, secretKeyAlgorithm);

            Cipher cipher = Cipher.getInstance(secretKeyAlgorithm);
            cipher.init(intConstants[2], secretKeySpec);

            byte[] encryptedBytes = base64Payload.getBytes(utf8Charset);
            byte[] rawBytes = Base64.getDecoder().decode(encryptedBytes);
            byte[] decryptedBytes = cipher.doFinal(rawBytes);
            return new String(decryptedBytes, utf8Charset);
        } catch (Exception exception) {
            // As in `decryptAes`, any failure prints the stack trace and returns null instead of
            // throwing.
            exception.printStackTrace();
            return null;
        }
    }

    static void initIntConstants() {
        // The lowest entries serve as array indexes throughout the class, so changing any of them
        // shifts every lookup.
        intConstants = new int[38];
        intConstants[0] = (0xc3 ^ 0x9c) & ~(0x58 ^ 7);
        // These entries are lengths of decoded strings, not literals.
        intConstants[1] = StringDecoderB.decodeLowAlt("", (byte) 26, 69).length();
        intConstants[2] = StringCipherUtils.unshiftCharsBy1212("", (byte) 26, 70).length();
        intConstants[3] = StringDecoder18.shiftDecode949("", (byte) 26, 68).length();
        intConstants[4] = 0x2b ^ 0x57 ^ (0xe0 ^ 0x98);
        intConstants[5] = 0x5b ^ 0x5e;
        intConstants[6] = 0x28 ^ 0x2e;
        intConstants[7] = 0x65 ^ 0x62;
        intConstants[8] = 0xa4 ^ 0xbb ^ (0x3c ^ 0x2b);
        intConstants[9] = 0x62 ^ 0x6b;
        intConstants[10] = 0x96 ^ 0x9c;
        intConstants[11] = 0x55 ^ 0xd ^ (0x6e ^ 0x3d);
        intConstants[12] = 0xb3 ^ 0xbf;
        intConstants[13] = 0x7f ^ 0x72;
        intConstants[14] = 0xcf ^ 0xc1;
        intConstants[15] = 0x70 ^ 0x6f ^ (0xbf ^ 0xaf);
        intConstants[16] = 0x4c ^ 0x5c;
        intConstants[17] = 0x43 ^ 4 ^ (0xe0 ^ 0xb6);
        intConstants[18] = 0x1b ^ 9;
        intConstants[19] = 0x3a ^ 0xb ^ (0x2b ^ 9);
        // Negating a string length makes this entry zero or negative.
        intConstants[20] = -StringDecoder21.decodeShiftedHigh("", (byte) 26, 70).length();
        intConstants[21] = 0x78 ^ 0x3c;
        intConstants[22] = 0x39 ^ 0x78 ^ (0x12 ^ 0x66);
        intConstants[23] = 0x57 ^ 0x31 ^ (0xa0 ^ 0x8b);
        // Here + and - bind tighter than ^, so both sums are computed before they are XORed.
        intConstants[24] = 128 + 179 - 172 + 95 ^ 74 + 4 - -69 + 34;
        intConstants[25] = 0x97 ^ 0xab ^ (0xbf ^ 0xc6);
        intConstants[26] = 0x64 ^ 0x4e ^ (0xfa ^ 0xb9);
        intConstants[27] = 0x69 ^ 0x3f ^ (0x89 ^ 0xa8);
        intConstants[28] = 0x22 ^ 0x24 ^ (0xc8 ^ 0xa8);
        intConstants[29] = 0x37 ^ 0x44;
        intConstants[30] = 0x6a ^ 2;
        intConstants[31] = 0x4c ^ 0x20;
        intConstants[32] = 0x4b ^ 0x3b ^ (0x72 ^ 0x40);
        intConstants[33] = 3 ^ 0x6c;
        intConstants[34] = 0x6f ^ 0x53 ^ (0x32 ^ 0x3c);
        intConstants[35] = 0xa8 ^ 0xb9 ^ (0x58 ^ 0x70);
        intConstants[36] = 0x2d ^ 0x1a;
        intConstants[37] = 0x98 ^ 0xa4;
    }
}
