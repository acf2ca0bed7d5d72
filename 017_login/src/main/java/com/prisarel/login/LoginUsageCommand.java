/*
 * Runs a player-only command that takes one of three action words, reads a location string stored
 * under a key built from that action, and teleports the player there, reporting success, a missing
 * entry, a location that cannot be parsed, or an error. Every text the command shows or compares
 * against is decrypted once, when the class loads. initConstants fills an int table. initParts
 * cuts key fragments out of the file name in a stack frame. initTexts decrypts each text with
 * decryptTextA or decryptTextB and then drops the fragments, so these steps must run in that
 * order.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LoginUsageCommand extends AuthCommand {

    /**
     * Three tab-completion suggestions. They are built from decrypted texts, and Arrays.asList
     * gives a fixed-size list.
     */
    static final List<String> completions;

    // All texts are stored encrypted and decrypted once when the class is loaded.
    static {
        // initParts indexes with constants and initTexts reads parts, so swapping either call
        // would leave an array null and fail with NullPointerException during class loading.
        initConstants();
        initParts();
        initTexts();
        // This must follow initTexts, because texts 32 to 34 are still unset before it.
        completions = Arrays.asList(LoginUsageCommand.texts[32], LoginUsageCommand.texts[33], LoginUsageCommand.texts[34]);
    }

    public LoginUsageCommand(nLoginBukkit plugin) {
        // The command name, the second argument and the single alias all come from decrypted
        // texts, which the static block has already filled before any constructor can run.
        super(plugin, texts[0], texts[1], Arrays.asList(texts[2]), false, false);
    }

    @Override
    protected List<String> complete(CommandSender3 sender, String usage, String[] args) {
        // Suggestions are offered only while one or two arguments are typed. Any other count
        // returns null.
        if (1 != args.length && 2 != args.length)
            return null;
        return StringHelper.filterByPrefix(completions, args);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // The later cast of sender.original() to Player relies on this check having passed.
        if (!(sender instanceof PlayerSender)) {
            sender.sendMessage(AuthManager.getMessage(Message2.PLAYERS_ONLY, new Object[0]));
            return;
        }

        // Any argument count other than two prints a usage block. The lowercased command name is
        // spliced into three lines, and call() picks one of two variants for each line.
        if (2 != args.length) {
            String rg = getName().toLowerCase();
            sender.sendMessage(texts[3]);
            sender.sendMessage(texts[4] + rg + texts[5] + (this.call() ? texts[6] : texts[7]));
            sender.sendMessage(texts[8] + rg + texts[9] + (this.call() ? texts[10] : texts[11]));
            sender.sendMessage(texts[12] + rg + texts[13] + (this.call() ? texts[14] : texts[15]));
            sender.sendMessage(texts[16]);
            return;
        }

        // The argument is lowercased before the exact comparison, so input in any letter case
        // matches as long as the accepted text is itself lowercase.
        String action = args[1].toLowerCase();
        if (!action.equals(texts[17])
                && !action.equals(texts[18])
                && !action.equals(texts[19])) {
            sender.sendMessage(this.call()
                    ? texts[20]
                    : texts[21]);
            return;
        }

        Player player = ((Player) sender.original());
        // The lookup and teleport run as a task submitted through plugin.runTask. The lambda
        // captures sender and the already validated action.
        plugin.runTask(false, () -> {
            try {
                // The storage key is texts[22] followed by the action, so each of the three
                // actions reads its own entry. A null result means no entry exists.
                String name = plugin.getManagement().getStorage().getString(texts[22] + action);
                if (name != null) {
                    // A null result from parseLocation means the stored text could not be turned
                    // into a Location, which sends the texts 25/26 reply instead of teleporting.
                    org.bukkit.Location location = OnlinePlayers.parseLocation(name);
                    if (location != null) {
                        sender.unwrap(Player.class).teleport(location);
                        sender.sendMessage(this.call()
                                ? texts[23]
                                : texts[24]);
                    } else {
                        sender.sendMessage(this.call()
                                ? texts[25]
                                : texts[26]);
                    }
                } else {
                    sender.sendMessage(this.call()
                            ? texts[27]
                            : texts[28]);
                }
            } catch (Exception e) {
                // Any exception from lookup, parsing or teleporting is logged with its localized
                // message and answered with a failure text, so it does not leave the task.
                MessageLogger2.logError(texts[29] + e.getLocalizedMessage(), e);
                sender.sendMessage(this.call()
                        ? texts[30]
                        : texts[31]);
            }
        });
    }
    /**
     * Shared int table. Its entries serve as text indices, array sizes and offsets, as byte values
     * for algorithm names, and as the Cipher.init mode.
     */
    static int[] constants;

    /**
     * Values come from int arithmetic, and some also use string lengths returned by decoder
     * classes, so those classes must load cleanly before anything here works.
     */
    static void initConstants() {
        constants = new int[54];
        constants[0] = (0x2e ^ 0x20 ^ (0x21 ^ 0x6f)) & (38 + 134 - -4 + 18 ^ 4 + 103 - 74 + 97
                ^ -MaskStringDecoder.C("", (byte) 92, 67).length());
        constants[1] = OffsetStringDecoder.C("", (byte) 92, 67).length();
        constants[2] = StringDecoder20.F("", (byte) 92, 70).length();
        constants[3] = StringDecryptorAlt.D("", (byte) 92, 68).length();
        constants[4] = 0x11 ^ 0x15;
        constants[5] = 0x9c ^ 0x99;
        constants[6] = 0xb3 ^ 0xb5;
        constants[7] = 0x48 ^ 6 ^ (0x18 ^ 0x51);
        constants[8] = 0x95 ^ 0x9d;
        constants[9] = 0xb0 ^ 0xb9;
        constants[10] = 0x5c ^ 0x56;
        constants[11] = 13 + 11 - -4 + 107 ^ 31 + 126 - 20 + 3;
        constants[12] = 152 + 37 - 184 + 159 ^ 61 + 102 - 94 + 99;
        constants[13] = 0xa3 ^ 0xae;
        constants[14] = 0x50 ^ 0x5e;
        constants[15] = 0xea ^ 0xb1 ^ (0xe6 ^ 0xb2);
        constants[16] = 4 ^ 0x14;
        constants[17] = 61 + 46 - -18 + 26 ^ 125 + 29 - 49 + 29;
        constants[18] = 6 ^ 0x14;
        constants[19] = 0x76 ^ 0x66 ^ StringDecoder19.D("", (byte) 92, 68).length();
        constants[20] = 0xa ^ 0x45 ^ (0xd8 ^ 0x83);
        constants[21] = 0x84 ^ 0x91;
        constants[22] = 78 + 3 - 3 + 103 ^ 79 + 27 - 87 + 144;
        constants[23] = 0x4c ^ 0x3b ^ (0x10 ^ 0x70);
        constants[24] = 0x83 ^ 0x9b;
        constants[25] = 0xda ^ 0xc3;
        constants[26] = 0x80 ^ 0x9a;
        constants[27] = 2 + 13 - 10 + 126 ^ 124 + 8 - 117 + 137;
        constants[28] = 0x12 ^ 0xf ^ StringDecoderB.C("", (byte) 92, 67).length();
        constants[29] = 0x41 ^ 0x5c;
        constants[30] = 15 + 151 - 117 + 123 ^ 124 + 6 - 108 + 156;
        constants[31] = 0x64 ^ 0x7b;
        constants[32] = 0x8f ^ 0xaf;
        constants[33] = 0x5d ^ 0x7c;
        constants[34] = 0x6c ^ 0x4e;
        constants[35] = 0x18 ^ 0x6f ^ (0xef ^ 0xbb);
        constants[36] = 0x3d ^ 0x57 ^ ModeStringDecoder.F("", (byte) 92, 70).length();
        constants[37] = 160 + 78 - 50 + 50 ^ 11 + 131 - 14 + 25;
        constants[38] = 0x7f ^ 2 ^ (0x7d ^ 0x66);
        constants[39] = 0x42 ^ 6;
        constants[40] = 0x44 ^ 0x29 ^ (0x6b ^ 0x33);
        constants[41] = 0xb3 ^ 0x9a ^ (0xf4 ^ 0xae);
        constants[42] = 0xcc ^ 0xa4;
        constants[43] = 0x6d ^ 0x20;
        constants[44] = 0xfc ^ 0x90;
        constants[45] = 0x5c ^ 0x1e;
        constants[46] = 104 + 122 - 190 + 171 ^ 88 + 61 - 61 + 72;
        constants[47] = 0x55 ^ 0x67;
        constants[48] = 0x61 ^ 0x37 ^ (0x74 ^ 0x1b);
        constants[49] = (0xff ^ 0xb2) & ~(0x77 ^ 0x3a) ^ (0xb6 ^ 0x81);
        constants[50] = -CharShiftCipher.F("", (byte) 92, 70).length();
        constants[51] = 0x5d ^ 0x61;
        constants[52] = 0xe9 ^ 0xba;
        constants[53] = 0 ^ 0x45;
    }

    static String[] texts;

    /**
     * Entries 0 to 10 use key pairs from parts, and the rest use pairs returned by decoder calls.
     * A routine that fails returns null, and that null is later sent or compared as text.
     */
    static void initTexts() {
        texts = new String[35];
        texts[0] = decryptTextA(parts[0], parts[1], -2436940220260250906L);
        texts[1] = decryptTextB(parts[2], parts[3], -539475059310221476L);
        texts[2] = decryptTextB(parts[4], parts[5], -1597200880711420507L);
        texts[3] = decryptTextA(parts[6], parts[7], 8829637858928031466L);
        texts[4] = decryptTextB(parts[8], parts[9], 5490066703941871408L);
        texts[5] = decryptTextA(parts[10], parts[11], 9164645279553787682L);
        texts[6] = decryptTextA(parts[12], parts[13], 3298227039765096556L);
        texts[7] = decryptTextB(parts[14], parts[15], -3306024913386627760L);
        texts[8] = decryptTextB(parts[16], parts[17], -5037219070950075123L);
        texts[9] = decryptTextA(parts[18], parts[19], -8876742425474661494L);
        texts[10] = decryptTextB(parts[20], parts[21], -4362732509165136573L);
        texts[11] = decryptTextB(StringDecoder17.C("", (byte) 27, 67), CharShiftCipher.E("", (byte) 27, 69), -5198773373599258358L);
        texts[12] = decryptTextA(StringDecoder8.E("", (byte) 27, 69), StringDecoder19.E("", (byte) 27, 69), 296790855667091711L);
        texts[13] = decryptTextB(StringDecryptor9.F("", (byte) 27, 70), StringDecryptor9.A("", (byte) 27, 65), 3931746339064650390L);
        texts[14] = decryptTextA(StringDecoder12.A("", (byte) 27, 65), StringDecoder12.G("", (byte) 27, 71), -7323465620967699753L);
        texts[15] = decryptTextA(StringDecoder14.F("", (byte) 27, 70), ShiftDecoder.F("", (byte) 27, 70), 1188067764748673762L);
        texts[16] = decryptTextB(StringDecoder19.E("", (byte) 27, 69), LookupStringDecoder.E("", (byte) 27, 69), 1661615199536075116L);
        texts[17] = decryptTextA(StringDecoder21.G("", (byte) 27, 71), StringDecoderB.F("", (byte) 27, 70), -3733664270099657884L);
        texts[18] = decryptTextB(StringDecoder14.A("", (byte) 27, 65), StringDecoder17.E("", (byte) 27, 69), 5016279719407116954L);
        texts[19] = decryptTextB(StringUnshifter.G("", (byte) 27, 71), StringDecoderA.E("", (byte) 27, 69), -5168954066417837351L);
        texts[20] = decryptTextA(StringDecoder22.D("", (byte) 27, 68), StringDecryptorAlt.C("", (byte) 27, 67), -3122475025923863078L);
        texts[21] = decryptTextA(StringDecoder.C("", (byte) 27, 67), StringDecoder8.A("", (byte) 27, 65), 3565120304088052098L);
        texts[22] = decryptTextB(LookupStringDecoder.C("", (byte) 27, 67), StringCipherUtils.G("", (byte) 27, 71), 4695676839303091050L);
        texts[23] = decryptTextB(StringDecoder4.D("", (byte) 27, 68), StringDecoder6.A("", (byte) 27, 65), -3120619318140614084L);
        texts[24] = decryptTextB(StringDecoder19.D("", (byte) 27, 68), StringDecrypter2.C("", (byte) 27, 67), 8132034952670404538L);
        texts[25] = decryptTextA(StringDecoder12.E("", (byte) 27, 69), ShiftDecoder.F("", (byte) 27, 70), 2677382999214442842L);
        texts[26] = decryptTextA(StringDecryptor9.A("", (byte) 27, 65), StringDecoder9.D("", (byte) 27, 68), 370245038396405793L);
        texts[27] = decryptTextA(StringDecoder9.D("", (byte) 27, 68), StringDecoder13.A("", (byte) 27, 65), 8900651118743080356L);
        texts[28] = decryptTextB(StringDecoder20.C("", (byte) 27, 67), StringDecoder8.A("", (byte) 27, 65), -4582648611888648012L);
        texts[29] = decryptTextA(StringDecoder12.C("", (byte) 27, 67), LookupStringDecoder.A("", (byte) 27, 65), 8313550689542149197L);
        texts[30] = decryptTextA(StringDecoder18.G("", (byte) 27, 71), StringDecoder13.D("", (byte) 27, 68), -6125465382109820291L);
        texts[31] = decryptTextB(StringDecoder6.F("", (byte) 27, 70), StringDecrypter2.C("", (byte) 27, 67), -9155758401703772088L);
        texts[32] = decryptTextA(StringDecoder.E("", (byte) 27, 69), StringDecoder8.D("", (byte) 27, 68), 4234030653345780173L);
        texts[33] = decryptTextA(StringDecryptor9.E("", (byte) 27, 69), StringDecoder14.A("", (byte) 27, 65), -2555800160987464L);
        texts[34] = decryptTextA(StringDecoder13.E("", (byte) 27, 69), StringDecryptorAlt.D("", (byte) 27, 68), -514254118051743444L);
        // After this line the fragments are gone, so a second call would throw
        // NullPointerException at parts[0].
        parts = null;
    }

    static String[] parts;

    static void initParts() {
        // getFileName comes from debug information in the class. If that information is absent it
        // returns null, and the substring call below throws while the class is loading.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The kept span runs from constants[1] characters past the first marker up to the last
        // occurrence of a second marker, and it is then split on that second marker. Because split
        // treats its argument as a regular expression, regex metacharacters in the marker change
        // how the span is split.
        parts = fileName.substring(fileName.indexOf(CharShiftCipher.D("", (byte) 117, 68)) + constants[1], fileName.lastIndexOf(StringDecoder22.F("", (byte) 117, 70))).split(StringDecoder22.F("", (byte) 117, 70));
    }

    /**
     * The result depends on the class name of a caller frame, so it decrypts correctly only when
     * called from the expected class. The modified key only undoes a character mask. The cipher
     * key comes from a digest of the unmodified key plus the salt.
     */
    public static String decryptTextA(String encryptedBase64, String salt, long key) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[constants[2]];
            String className = caller.getClassName();
            long originalKey = key;
            // In Java, % binds tighter than + and + tighter than ^. With a remainder of 3 and a
            // hash of 100, for example, the key is XORed with 103.
            key = key ^ encryptedBase64.length() % constants[5] + (className != null ? className : "").hashCode();

            char[] decoded = new char[encryptedBase64.length()];
            // index is pre-incremented, so the first character is written at constants[50] + 1.
            // The same counter also enters the XOR, so each character is masked by its position.
            int index = constants[50];

            for (char c : encryptedBase64.toCharArray()) {
                // key is a long, so the XOR is done in long arithmetic, and the cast to char keeps
                // only the low 16 bits.
                decoded[++index] = (char) (c ^ index ^ key);
            }

            Charset utf8 = StandardCharsets.UTF_8;
            String base64 = new String(decoded);

            // The algorithm name is assembled byte by byte. Any slot not assigned stays a zero
            // byte in the resulting string.
            byte[] algoBytesMd = new byte[constants[3]];
            algoBytesMd[constants[1]] = (byte) constants[39];
            algoBytesMd[constants[2]] = (byte) constants[40];
            algoBytesMd[constants[0]] = (byte) constants[43];
            String algorithmMd = new String(algoBytesMd, utf8);

            byte[] algoBytesCipher = new byte[constants[3]];
            algoBytesCipher[constants[2]] = (byte) constants[52];
            algoBytesCipher[constants[0]] = (byte) constants[39];
            algoBytesCipher[constants[1]] = (byte) constants[53];
            String algorithmCipher = new String(algoBytesCipher, utf8);

            MessageDigest digest = MessageDigest.getInstance(algorithmMd);
            byte[] keyHash = digest
                    .digest((originalKey + salt).getBytes(utf8));
            // Only the first constants[8] digest bytes form the key. Arrays.copyOf pads with zero
            // bytes if the digest is shorter.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyHash, constants[8]), algorithmCipher);

            Cipher cipher = Cipher.getInstance(algorithmCipher);
            cipher.init(constants[2], secretKey);

            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike decryptTextA, this routine ignores the caller and uses the whole digest as the key.
     * Its input carries a junk prefix and a numeric suffix that must be stripped before Base64
     * decoding.
     */
    public static String decryptTextB(String encryptedBase64, String salt, long key) {
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] algoBytesCipher = new byte[constants[8]];
            algoBytesCipher[constants[5]] = (byte) constants[36];
            algoBytesCipher[constants[3]] = (byte) constants[37];
            algoBytesCipher[constants[4]] = (byte) constants[38];
            byte[] algoBytesMd = new byte[constants[3]];
            algoBytesMd[constants[1]] = (byte) constants[39];
            algoBytesMd[constants[2]] = (byte) constants[40];
            algoBytesCipher[constants[6]] = (byte) constants[41];
            algoBytesCipher[constants[7]] = (byte) constants[42];
            algoBytesMd[constants[0]] = (byte) constants[43];
            String algorithmMd = new String(algoBytesMd, utf8);
            algoBytesCipher[constants[1]] = (byte) constants[44];
            algoBytesCipher[constants[0]] = (byte) constants[45];
            algoBytesCipher[constants[2]] = (byte) constants[46];
            String algorithmCipher = new String(algoBytesCipher, utf8);

            MessageDigest digest = MessageDigest.getInstance(algorithmMd);
            byte[] keyHash = digest
                    .digest((key + salt).getBytes(utf8));
            SecretKeySpec secretKey = new SecretKeySpec(keyHash, algorithmCipher);

            Cipher cipher = Cipher.getInstance(algorithmCipher);
            cipher.init(constants[2], secretKey);

            // Two characters are parsed as an integer below. If they are not digits,
            // Integer.parseInt throws and the method returns null.
            String sep = new String(new char[]{(char) constants[47], (char) constants[48]});
            int length = encryptedBase64.length();
            int shift = constants[49];

            String sub = encryptedBase64;

            // A marker first character selects the longer numeric suffix.
            boolean marked = sub.charAt(length + length * constants[50])
                    == (char) (constants[51] / (Integer.parseInt(sep) + constants[1]) * constants[10] + constants[9]) + shift;
            int longSuffix = constants[2];
            int shortSuffix = longSuffix - constants[1];
            int suffixLength = marked ? longSuffix : shortSuffix;

            // The trailing digits say how many leading characters to discard. If the suffix read
            // "12", for example, the first 12 characters are dropped, then constants[1] more from
            // the front and the suffix from the end, leaving the Base64 payload.
            String postfix = sub.substring(length - suffixLength);
            int snipOff = Integer.parseInt(postfix);

            sub = sub.substring(snipOff);
            sub = sub.substring(constants[1], sub.length() - suffixLength);
            // The payload is Base64-decoded, decrypted with doFinal, and read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(sub.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
