/*
 * Defines a command that answers each use by sending a fixed run of messages, all read from
 * Constants.messages at positions taken from Constants.intConstants. Player senders get most lines
 * through a PlayerMessenger in paired or titled form, other senders get five plain lines, and both
 * get an opening line and, unless the player branch returns early, a closing line. The static
 * decrypt helper turns an encoded string back into text in two stages: a character XOR keyed by
 * the caller's class name, then Base64 decoding and a cipher keyed by a digest of a seed and a
 * pepper. initMessages fills the message table from stored file segments or decoder output and
 * then drops the segments.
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

public class LoginCommand12 extends AuthCommand {
    private static int[] intTable;
    private static String[] stringTable;

    static {
        // Runs once at class load, before any constructor reads the message table. The int table
        // comes first because the segment and message arrays are indexed only through it.
        Constants.initIntConstants();
        Constants.loadFileSegments();
        Constants.loadMessages();
    }

    public LoginCommand12(nLoginBukkit plugin) {
        // The two trailing flags are both computed from intConstants[0] != 0, so they always hold
        // the same value.
        super(plugin, Constants.messages[Constants.intConstants[0]], null, Arrays.asList(aliases()), Constants.intConstants[0] != 0, Constants.intConstants[0] != 0);
    }

    // Builds the alias array handed to the superclass constructor.
    private static String[] aliases() {
        // The array length is intConstants[1], but only the slot at intConstants[0] is filled, so
        // any other slot reaches the alias list as null.
        String[] aliases = new String[Constants.intConstants[1]];
        aliases[Constants.intConstants[0]] = Constants.messages[Constants.intConstants[1]];
        return aliases;
    }

    @Override
    public void execute(CommandSender4 sender, String[] strings) {
        // This first line goes to every sender, before the player check.
        sender.sendMessage(Constants.messages[Constants.intConstants[2]]);
        if (sender instanceof PlayerSender) {
            // The cast relies on a PlayerSender's original() being a Bukkit Player, or a
            // ClassCastException is thrown.
            PlayerMessenger messenger = PlayerMessenger.forPlayer((Player) sender.original());
            // Each sendAdaptive call takes a pair of neighbouring table entries, here the ones at
            // intConstants[3] and intConstants[4].
            messenger.sendAdaptive(Constants.messages[Constants.intConstants[3]], Constants.messages[Constants.intConstants[4]]);
            messenger.sendTitled(Constants.messages[Constants.intConstants[5]], Constants.messages[Constants.intConstants[6]]);
            messenger.sendAdaptive(Constants.messages[Constants.intConstants[7]], Constants.messages[Constants.intConstants[8]]);
            messenger.sendAdaptive(Constants.messages[Constants.intConstants[9]], Constants.messages[Constants.intConstants[10]]);
            messenger.sendAdaptive(Constants.messages[Constants.intConstants[11]], Constants.messages[Constants.intConstants[12]]);
            ("").length();
            if (((0x45 ^ 0x59 ^ (0x72 ^ 0x7c)) & (0x92 ^ 0x94 ^ (0x72 ^ 0x66)
                    ^ -StringDecoder5.decodeOffsetAlt("", (byte) 49, 71).length()))
                    <= -StringDecoder8.shiftBackAlt("", (byte) 49, 69).length()) {
                return;
            }
        } else {
            // Senders that are not players get plain lines instead, from the entries at
            // intConstants[13] through intConstants[17].
            sender.sendMessage(Constants.messages[Constants.intConstants[13]]);
            sender.sendMessage(Constants.messages[Constants.intConstants[14]]);
            sender.sendMessage(Constants.messages[Constants.intConstants[15]]);
            sender.sendMessage(Constants.messages[Constants.intConstants[16]]);
            sender.sendMessage(Constants.messages[Constants.intConstants[17]]);
        }
        // The closing line is shared by both branches.
        sender.sendMessage(Constants.messages[Constants.intConstants[18]]);
    }

    // Decrypts a string with a key derived from the given seed, the pepper and the calling class name.
    public static String decrypt(String data, String pepper, long expiration) {
        try {
            // The key depends on the class found at stack frame intConstants[2], so the same data
            // and seed give different output when reached from a different caller.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[Constants.intConstants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long expirationSeed = expiration;
            long originalExpiration = expiration;
            // The data length modulo intConstants[5] becomes part of the XOR key, so strings of
            // different lengths are keyed differently.
            int lineHint = data.length() % Constants.intConstants[5];
            String expirationKey;
            if (className != null) {
                expirationKey = className;
                "".length();
                if (StringDecoder20.decodeOffsetPrimary("", (byte) 83, 65).length()
                        <= AuxStringDecoder.decode("", (byte) 83, 68).length()) {
                    return null;
                }
            } else {
                expirationKey = "";
            }
            // Only the mixed value drives the XOR below. expirationSeed keeps the untouched seed
            // for the digest key.
            expiration = originalExpiration ^ (expirationKey.hashCode() + lineHint);
            char[] out = new char[data.length()];
            // outIndex is incremented before each write, so the first character lands at
            // intConstants[20] + 1 and the out array holds data.length slots.
            int outIndex = Constants.intConstants[20];
            char[] chars = data.toCharArray();
            int length = chars.length;
            int index = Constants.intConstants[0];
            while (index < length) {
                char ch = chars[index];
                ++outIndex;
                // Each character is XORed with its output index and the mixed key, and the char
                // cast keeps the low 16 bits. For example, 'A' (65) at index 0 with a key of 3
                // gives 65^0^3 = 66, which is 'B'.
                out[outIndex] = (char) (ch ^ outIndex ^ expiration);
                index++;
                "".length();
                if (StringDecoder10.decodeOffsetAlt("", (byte) 83, 69).length()
                        <= StringDecoder20.decodeOffsetSecondary("", (byte) 83, 70).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] algBytes = new byte[Constants.intConstants[3]];
            algBytes[Constants.intConstants[1]] = (byte) Constants.intConstants[21];
            algBytes[Constants.intConstants[2]] = (byte) Constants.intConstants[22];
            new String(algBytes, charset);
            String dataString = new String(out);
            algBytes[Constants.intConstants[0]] = (byte) Constants.intConstants[23];
            // algorithm2 names the digest algorithm, and algorithm3, built from a second byte
            // array, names both the key type and the cipher.
            String algorithm2 = new String(algBytes, charset);
            byte[] algBytes2 = new byte[Constants.intConstants[3]];
            algBytes2[Constants.intConstants[2]] = (byte) Constants.intConstants[24];
            algBytes2[Constants.intConstants[0]] = (byte) Constants.intConstants[21];
            algBytes2[Constants.intConstants[1]] = (byte) Constants.intConstants[25];
            String algorithm3 = new String(algBytes2, charset);
            // The key is the first intConstants[8] bytes of the digest of the seed's decimal form
            // followed by the pepper, in UTF-8. For example, seed 42 with pepper "x" digests the
            // string "42x".
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm2).digest(String.valueOf(new StringBuilder().append(expirationSeed).append(pepper)).getBytes(charset)), Constants.intConstants[8]), algorithm3);
            Cipher cipher = Cipher.getInstance(algorithm3);
            // intConstants[2] is passed as the cipher mode.
            cipher.init(Constants.intConstants[2], secretKeySpec);
            // The XOR output must be valid Base64. Its decoded bytes go through the cipher, and
            // the result is read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(dataString.getBytes(charset))), charset);
        } catch (Exception ex) {
            // Any failure, such as bad Base64, an unknown algorithm name, or a wrong key or
            // padding, is printed here. The method then returns null, so that table entry ends up
            // null.
            ex.printStackTrace();
            return null;
        }
    }

    private static void initMessages() {
        // The table is sized by intConstants[19]. Each entry needs a data string, a pepper and a
        // seed, decoded by either decryptAes or decryptWithStackClass.
        Constants.messages = new String[Constants.intConstants[19]];
        // The first ten entries take consecutive segment pairs: the entry at intConstants[k] uses
        // the segments at intConstants[2k] and intConstants[2k+1].
        Constants.messages[Constants.intConstants[0]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[0]], Constants.fileSegments[Constants.intConstants[1]], -6494637968162453987L);
        Constants.messages[Constants.intConstants[1]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[2]], Constants.fileSegments[Constants.intConstants[3]], 488754890911679612L);
        Constants.messages[Constants.intConstants[2]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[4]], Constants.fileSegments[Constants.intConstants[5]], 4859223628101477779L);
        Constants.messages[Constants.intConstants[3]] = Constants.decryptWithStackClass(Constants.fileSegments[Constants.intConstants[6]], Constants.fileSegments[Constants.intConstants[7]], -4469608469904617506L);
        Constants.messages[Constants.intConstants[4]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[8]], Constants.fileSegments[Constants.intConstants[9]], -7005517859400787701L);
        Constants.messages[Constants.intConstants[5]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[10]], Constants.fileSegments[Constants.intConstants[11]], 4157333582463843159L);
        Constants.messages[Constants.intConstants[6]] = Constants.decryptWithStackClass(Constants.fileSegments[Constants.intConstants[12]], Constants.fileSegments[Constants.intConstants[13]], -4892609001845820672L);
        Constants.messages[Constants.intConstants[7]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[14]], Constants.fileSegments[Constants.intConstants[15]], -7570011112874327858L);
        Constants.messages[Constants.intConstants[8]] = Constants.decryptWithStackClass(Constants.fileSegments[Constants.intConstants[16]], Constants.fileSegments[Constants.intConstants[17]], 1317397817215704876L);
        Constants.messages[Constants.intConstants[9]] = Constants.decryptAes(Constants.fileSegments[Constants.intConstants[18]], Constants.fileSegments[Constants.intConstants[19]], 6014513624874934686L);
        // From here on, the data and pepper come from decoder calls rather than from file
        // segments.
        Constants.messages[Constants.intConstants[10]] = Constants.decryptAes(StringDecoder8.shiftBack1212("", (byte) 110, 70), StringDecoder19.shiftBack1212Alt("", (byte) 110, 71), -1324011483420630444L);
        Constants.messages[Constants.intConstants[11]] = Constants.decryptAes(StringDecoder10.decodeOffset949("", (byte) 110, 68), StringDecoder9.decodeOffsetXL("", (byte) 110, 70), -4461238431342178852L);
        Constants.messages[Constants.intConstants[12]] = Constants.decryptWithStackClass(StringDecoder20.decodeOffset127Alt("", (byte) 110, 67), StringDecoder6.unshiftBy127Alt("", (byte) 110, 65), -272379896860886245L);
        Constants.messages[Constants.intConstants[13]] = Constants.decryptAes(ArrayStringDecoder.decodeShortAlt("", (byte) 110, 65), StringDecoder.decodeAsciiA("", (byte) 110, 67), -1962293767893433824L);
        Constants.messages[Constants.intConstants[14]] = Constants.decryptWithStackClass(StringDecoder6.unshiftBy1212Alt("", (byte) 110, 70), StringDecoder19.shiftBack1212("", (byte) 110, 70), 8707526351199122209L);
        Constants.messages[Constants.intConstants[15]] = Constants.decryptWithStackClass(StringDecoder8.shiftBack127("", (byte) 110, 67), StringDecoder8.shiftBack1212Alt("", (byte) 110, 71), 8903331949756619281L);
        Constants.messages[Constants.intConstants[16]] = Constants.decryptWithStackClass(ShiftDecoder.decodeShift("", (byte) 110, 65), StringDecoder5.decodeOffset127("", (byte) 110, 67), 5079820952832189727L);
        Constants.messages[Constants.intConstants[17]] = Constants.decryptAes(StringDecoder12.decodeShift1212("", (byte) 110, 70), ShiftDecoder.decodeShiftAlt("", (byte) 110, 70), 1326935062741571309L);
        Constants.messages[Constants.intConstants[18]] = Constants.decryptAes(StringDecryptor9.decryptShift1212Copy("", (byte) 110, 71), FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 110, 67), -7383912753951773110L);
        // Clearing the segments afterwards means later reads of fileSegments see null, so this
        // line must stay after every entry that uses them.
        Constants.fileSegments = null;
    }
}
