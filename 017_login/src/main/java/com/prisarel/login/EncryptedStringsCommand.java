/*
 * Implements a command whose replies are produced by decoding stored text into readable messages
 * when the class is initialized. The static initializer prepares the shared constant,
 * encoded-string and message tables in CommandStrings, and the constructor, alias list and execute
 * then read CommandStrings.messages at positions taken from CommandStrings.intConstants. Two
 * routines recover each text. One unmasks characters with a value tied to the calling class name,
 * then Base64-decodes and deciphers the result. The other cuts a payload out of the string using
 * digits at its end, then applies the same Base64 and cipher step. On execution the command sends
 * a header, then either paired player-facing messages or plain console lines, then a footer.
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

public class EncryptedStringsCommand extends BukkitBaseCommand {
    private static String[] stringPool;
    private static int[] intPool;

    static {
        // Order matters for initMessages below: it indexes CommandStrings.intConstants and
        // CommandStrings.encryptedStrings and clears the latter when done, so the constants and
        // encoded strings must be in place before messages are built.
        CommandStrings.initIntConstants();
        CommandStrings.initEncryptedStrings();
        CommandStrings.initMessages();
    }

    // Decrypts a string whose characters are XOR-masked with a key derived from the calling class name.
    public static String decryptWithStackClass(String encoded, String password, long salt) {
        try {
            // The frame is picked by a table index, not by a literal, and its class name feeds the
            // mask, so the same input decodes differently depending on which class sits at that
            // stack depth.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[CommandStrings.intConstants[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            // The incoming salt is kept here because salt is overwritten below, and the cipher key
            // must be derived from the value the caller passed, not from the mixed one.
            long originalSalt = salt;
            long seed = salt;
            // The remainder of the input length is mixed into the mask, so strings of different
            // lengths get different masks even with the same salt and caller.
            int lengthMod = encoded.length() % CommandStrings.intConstants[5];
            String callerName;
            // A frame without a class name falls back to an empty name instead of failing on
            // hashCode.
            if (callerClassName != null) {
                callerName = callerClassName;
                "".length();
                if (GuardStrings.decode("", (byte) 22, 68).length()
                        <= LimitStrings.extract("", (byte) 22, 69).length()) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // Addition binds tighter than XOR, so this is seed ^ (lengthMod + hash); for example
            // seed 5, lengthMod 1 and hash 2 give 5 ^ 3 = 6.
            salt = seed ^ lengthMod + callerName.hashCode();
            char[] chars = new char[encoded.length()];
            // The index is incremented before each write, so the first slot filled is one past
            // this starting value; the output array is exactly as long as the input.
            int index = CommandStrings.intConstants[20];
            char[] encodedChars = encoded.toCharArray();
            int length = encodedChars.length;
            int position = CommandStrings.intConstants[0];
            while (position < length) {
                char c = encodedChars[position];
                index++;
                // Each character is XORed with its own slot index and the mixed salt, and the cast
                // keeps only the low 16 bits of that long result.
                chars[index] = (char) (int) (c ^ index ^ salt);
                position++;
                "".length();
                if (LoopStrings.decode("", (byte) 22, 68).length()
                        <= BoundStrings.format("", (byte) 22, 70).length()) {
                    return null;
                }
            }
            // Algorithm and transformation names are assembled byte by byte from table constants
            // and read as UTF-8 text.
            Charset charset = StandardCharsets.UTF_8;
            byte[] algorithmBytes = new byte[CommandStrings.intConstants[3]];
            algorithmBytes[CommandStrings.intConstants[1]] = (byte) CommandStrings.intConstants[21];
            algorithmBytes[CommandStrings.intConstants[2]] = (byte) CommandStrings.intConstants[22];
            new String(algorithmBytes, charset);
            String cipherText = new String(chars);
            algorithmBytes[CommandStrings.intConstants[0]] = (byte) CommandStrings.intConstants[23];
            String digestAlgorithm = new String(algorithmBytes, charset);
            byte[] transformationBytes = new byte[CommandStrings.intConstants[3]];
            transformationBytes[CommandStrings.intConstants[2]] = (byte) CommandStrings.intConstants[24];
            transformationBytes[CommandStrings.intConstants[0]] = (byte) CommandStrings.intConstants[21];
            transformationBytes[CommandStrings.intConstants[1]] = (byte) CommandStrings.intConstants[25];
            String transformation = new String(transformationBytes, charset);
            // The key is a digest of the original salt's decimal text followed by the password,
            // cut or zero-padded by Arrays.copyOf to the table-given length before it is wrapped
            // for the transformation.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSalt).append(password)).getBytes(charset)),
                    CommandStrings.intConstants[8]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The cipher mode is also taken from the constant table rather than a named Cipher
            // constant.
            cipher.init(CommandStrings.intConstants[2], keySpec);
            // The unmasked characters must form Base64 text; it is decoded, run through the cipher
            // in one doFinal call and read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initMessages() {
        // The table length comes from the constants, so it must be large enough for the highest
        // slot written below.
        CommandStrings.messages = new String[CommandStrings.intConstants[19]];
        // Each slot is decoded from a text and password pair plus its own fixed salt. The first
        // ten slots take consecutive pairs from the encoded-string table.
        CommandStrings.messages[CommandStrings.intConstants[0]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[0]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[1]],
                -6494637968162453987L);
        CommandStrings.messages[CommandStrings.intConstants[1]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[2]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[3]],
                488754890911679612L);
        CommandStrings.messages[CommandStrings.intConstants[2]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[4]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[5]],
                4859223628101477779L);
        // Slots decoded this way depend on the calling class, so moving these calls into another
        // method or class changes the stack frame the mask is built from.
        CommandStrings.messages[CommandStrings.intConstants[3]] = CommandStrings.decryptWithStackClass(CommandStrings.encryptedStrings[CommandStrings.intConstants[6]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[7]],
                -4469608469904617506L);
        CommandStrings.messages[CommandStrings.intConstants[4]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[8]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[9]],
                -7005517859400787701L);
        CommandStrings.messages[CommandStrings.intConstants[5]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[10]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[11]],
                4157333582463843159L);
        CommandStrings.messages[CommandStrings.intConstants[6]] = CommandStrings.decryptWithStackClass(CommandStrings.encryptedStrings[CommandStrings.intConstants[12]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[13]],
                -4892609001845820672L);
        CommandStrings.messages[CommandStrings.intConstants[7]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[14]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[15]],
                -7570011112874327858L);
        CommandStrings.messages[CommandStrings.intConstants[8]] = CommandStrings.decryptWithStackClass(CommandStrings.encryptedStrings[CommandStrings.intConstants[16]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[17]],
                1317397817215704876L);
        CommandStrings.messages[CommandStrings.intConstants[9]] = CommandStrings.decryptByKey(CommandStrings.encryptedStrings[CommandStrings.intConstants[18]],
                CommandStrings.encryptedStrings[CommandStrings.intConstants[19]],
                6014513624874934686L);
        // From this slot on, the text and password come from helper string classes instead of the
        // encoded-string table.
        CommandStrings.messages[CommandStrings.intConstants[10]] = CommandStrings.decryptByKey(PayloadStrings.assemble("",
                (byte) 105, 65),
                SharedStrings.assemble("", (byte) 105, 65),
                -1324011483420630444L);
        CommandStrings.messages[CommandStrings.intConstants[11]] = CommandStrings.decryptByKey(HeaderStrings.assemble("",
                (byte) 105, 65),
                FooterStrings.compose("", (byte) 105, 67),
                -4461238431342178852L);
        CommandStrings.messages[CommandStrings.intConstants[12]] = CommandStrings.decryptWithStackClass(PrefixStrings.decode("",
                (byte) 105, 68),
                SuffixStrings.decode("", (byte) 105, 68),
                -272379896860886245L);
        CommandStrings.messages[CommandStrings.intConstants[13]] = CommandStrings.decryptByKey(LoopStrings.format("",
                (byte) 105, 70),
                LimitStrings.extract("", (byte) 105, 69),
                -1962293767893433824L);
        CommandStrings.messages[CommandStrings.intConstants[14]] = CommandStrings.decryptWithStackClass(LeadStrings.assemble("",
                (byte) 105, 65),
                SharedStrings.extract("", (byte) 105, 69),
                8707526351199122209L);
        CommandStrings.messages[CommandStrings.intConstants[15]] = CommandStrings.decryptWithStackClass(TrailStrings.assemble("",
                (byte) 105, 65),
                BoundStrings.decode("", (byte) 105, 68),
                8903331949756619281L);
        CommandStrings.messages[CommandStrings.intConstants[16]] = CommandStrings.decryptWithStackClass(SourceStrings.format("",
                (byte) 105, 70),
                TargetStrings.generate("", (byte) 105, 71),
                5079820952832189727L);
        CommandStrings.messages[CommandStrings.intConstants[17]] = CommandStrings.decryptByKey(InputStrings.compose("",
                (byte) 105, 67),
                OutputStrings.format("", (byte) 105, 70),
                1326935062741571309L);
        CommandStrings.messages[CommandStrings.intConstants[18]] = CommandStrings.decryptByKey(TrailStrings.format("",
                (byte) 105, 70),
                SharedStrings.generate("", (byte) 105, 71),
                -7383912753951773110L);
        // Clearing the table after use means this method can run only once; a second call would
        // fail on the first read of the table.
        CommandStrings.encryptedStrings = null;
    }

    public EncryptedStringsCommand(nLoginBukkit plugin) {
        // The first message is the command name and the alias list holds one further message; both
        // flags are computed from the same expression, so they always match.
        super(plugin, CommandStrings.messages[CommandStrings.intConstants[0]], null, Arrays.asList(aliases()),
                CommandStrings.intConstants[0] != 0,
                CommandStrings.intConstants[0] != 0);
    }

    private static String[] aliases() {
        // The array length and the slot written both come from the constant table, so they must
        // agree for this write to stay in bounds.
        String[] aliases = new String[CommandStrings.intConstants[1]];
        aliases[CommandStrings.intConstants[0]] = CommandStrings.messages[CommandStrings.intConstants[1]];
        return aliases;
    }

    // Decrypts a string whose trailing digits give the offset at which the Base64 payload starts.
    public static String decryptByKey(String encoded, String password, long salt) {
        try {
            byte[] transformationBytes = new byte[CommandStrings.intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[CommandStrings.intConstants[5]] = (byte) CommandStrings.intConstants[26];
            transformationBytes[CommandStrings.intConstants[3]] = (byte) CommandStrings.intConstants[27];
            byte[] algorithmBytes = new byte[CommandStrings.intConstants[3]];
            transformationBytes[CommandStrings.intConstants[4]] = (byte) CommandStrings.intConstants[28];
            algorithmBytes[CommandStrings.intConstants[1]] = (byte) CommandStrings.intConstants[21];
            algorithmBytes[CommandStrings.intConstants[2]] = (byte) CommandStrings.intConstants[22];
            transformationBytes[CommandStrings.intConstants[6]] = (byte) CommandStrings.intConstants[29];
            transformationBytes[CommandStrings.intConstants[7]] = (byte) CommandStrings.intConstants[30];
            new String(algorithmBytes, charset);
            algorithmBytes[CommandStrings.intConstants[0]] = (byte) CommandStrings.intConstants[23];
            String digestAlgorithm = new String(algorithmBytes, charset);
            transformationBytes[CommandStrings.intConstants[1]] = (byte) CommandStrings.intConstants[31];
            transformationBytes[CommandStrings.intConstants[0]] = (byte) CommandStrings.intConstants[32];
            transformationBytes[CommandStrings.intConstants[2]] = (byte) CommandStrings.intConstants[33];
            String transformation = new String(transformationBytes, charset);
            // Unlike decryptWithStackClass, the whole digest of salt and password is used as the
            // key, with no truncation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(password)).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(CommandStrings.intConstants[2], keySpec);
            String text = encoded;
            int encodedLength = encoded.length();
            // These two characters are parsed as a number in the character test below, so they
            // must be decimal digits or the whole call returns null.
            char[] digitChars = new char[CommandStrings.intConstants[2]];
            digitChars[CommandStrings.intConstants[0]] = (char) CommandStrings.intConstants[34];
            digitChars[CommandStrings.intConstants[1]] = (char) CommandStrings.intConstants[35];
            String digits = new String(digitChars);
            int charOffset = CommandStrings.intConstants[36];
            int suffixFlag;
            // One character of the input is compared with a value computed from table constants;
            // the outcome decides whether the trailing offset uses the wide or the narrow number
            // of digits.
            if (text.charAt(encodedLength + encodedLength * CommandStrings.intConstants[20])
                    == (char) (CommandStrings.intConstants[37]
                    / (Integer.parseInt(digits) + CommandStrings.intConstants[1])
                    * CommandStrings.intConstants[10]
                    + CommandStrings.intConstants[9]) + charOffset) {
                suffixFlag = CommandStrings.intConstants[1];
                "".length();
                if (SharedStrings.decode("", (byte) 49, 68).length()
                        >= (0xff ^ 0xc0 ^ (0x1d ^ 0x26))) {
                    return null;
                }
            } else {
                suffixFlag = CommandStrings.intConstants[0];
            }
            int longSuffix = suffixFlag;
            // The narrow suffix is one constant shorter than the wide one, and the flag chosen
            // above is used both to read the offset and to strip the trailing digits later.
            int wideSuffix = CommandStrings.intConstants[2];
            int narrowSuffix = wideSuffix - CommandStrings.intConstants[1];
            String source = text;
            int sourceLength = text.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = wideSuffix;
                "".length();
                if ((8 ^ 0x4d ^ (0x4c ^ 0xd))
                        < -InputStrings.compose("", (byte) 49, 67).length()) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // If the chosen tail is not a valid integer, or the offset runs past the end, the
            // resulting exception is caught and null is returned.
            String offsetDigits = source.substring(sourceLength - suffixLength);
            int offset = Integer.parseInt(offsetDigits);
            double decoy = 25.6737373474;
            // For instance, if the suffix length were 2 and the text ended in "07", everything
            // before index 7 would be discarded here.
            text = text.substring(offset);
            encoded.length();
            String trimmed = text;
            int start = CommandStrings.intConstants[1];
            int trimmedLength = text.length();
            int endPadding;
            if (longSuffix != 0) {
                endPadding = wideSuffix;
                "".length();
                if (((0x51 ^ 4) & ~(0x1d ^ 0x48)) >= (0x31 ^ 0x35)) {
                    return null;
                }
            } else {
                endPadding = narrowSuffix;
            }
            // The payload skips a table-given number of leading characters of the shifted text and
            // drops the same trailing digit count used for the offset, leaving only the Base64
            // body.
            byte[] payload = trimmed.substring(start, trimmedLength - endPadding).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // The header message goes to every kind of sender before branching.
        sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[2]]);
        // Player senders get paired messages through the player messenger, and other senders get
        // plain lines.
        if (sender instanceof PlayerSender) {
            // The cast relies on a PlayerSender wrapping a Bukkit Player as its original object.
            PlayerMessenger messenger = PlayerMessenger.forPlayer((Player) sender.original());
            // Each adaptive call takes two consecutive message slots, so the message table has to
            // keep each pair adjacent.
            messenger.sendAdaptive(CommandStrings.messages[CommandStrings.intConstants[3]],
                    CommandStrings.messages[CommandStrings.intConstants[4]]);
            // The titled send uses its own pair of slots between the adaptive ones.
            messenger.sendTitled(CommandStrings.messages[CommandStrings.intConstants[5]],
                    CommandStrings.messages[CommandStrings.intConstants[6]]);
            messenger.sendAdaptive(CommandStrings.messages[CommandStrings.intConstants[7]],
                    CommandStrings.messages[CommandStrings.intConstants[8]]);
            messenger.sendAdaptive(CommandStrings.messages[CommandStrings.intConstants[9]],
                    CommandStrings.messages[CommandStrings.intConstants[10]]);
            messenger.sendAdaptive(CommandStrings.messages[CommandStrings.intConstants[11]],
                    CommandStrings.messages[CommandStrings.intConstants[12]]);
            "".length();
            if (((0x45 ^ 0x59 ^ (0x72 ^ 0x7c)) & (0x92 ^ 0x94 ^ (0x72 ^ 0x66)
                    ^ -ReplyStrings.assemble("", (byte) 79, 65).length()))
                    <= -SuffixStrings.assemble("", (byte) 79, 65).length()) {
                return;
            }
        } else {
            // Console and other senders get five separate lines in place of the paired player
            // messages.
            sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[13]]);
            sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[14]]);
            sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[15]]);
            sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[16]]);
            sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[17]]);
        }
        // The footer is sent on both branches after the branch-specific messages.
        sender.sendMessage(CommandStrings.messages[CommandStrings.intConstants[18]]);
    }
}
