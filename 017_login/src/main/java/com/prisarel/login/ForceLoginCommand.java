package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Console command that marks a registered, not yet authenticated online player as logged in, then
 * replies to the sender and writes a log line. Every literal it uses is held in encrypted form and
 * recovered once, at class load, into the static strings table.
 */
public class ForceLoginCommand extends BukkitBaseCommand {

    /**
     * Decrypted text constants, filled by decryptStrings and always indexed through entries of
     * numbers rather than by literal positions.
     */
    static String[] strings;
    /**
     * Integer table built first by initIntTable. Every other static step and method indexes
     * through it, so it must exist before anything else in the class runs.
     */
    static int[] numbers;
    /**
     * Encrypted fragments cut from the source file name reported by a stack trace. They are set to
     * null once decryptStrings has consumed them.
     */
    static String[] encodedParts;

    static {
        // The order is required: loadEncodedParts and decryptStrings both index numbers, and
        // decryptStrings reads encodedParts. Swapping these calls would throw NullPointerException
        // inside the static initializer, so the class would fail to load.
        initIntTable();
        loadEncodedParts();
        decryptStrings();
    }

    /**
     * The command name, a second text value and a single alias come from the decrypted table. The
     * two boolean flags are derived from integer-table entries being non-zero.
     */
    public ForceLoginCommand(nLoginBukkit plugin) {
        super(plugin,
                strings[numbers[0]],
                strings[numbers[1]],
                Arrays.asList(strings[numbers[2]]),
                numbers[1] != 0,
                numbers[0] != 0);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Player senders are turned away with the console-only message before the permission check
        // runs, so only non-player senders get past this point.
        if (sender instanceof PlayerSender) {
            LoginHelper.sendFormatted(((Player) sender.original()), Message.CONSOLE_ONLY);
            return;
        }

        // The permission node is one of the decrypted strings.
        if (!sender.hasPermission(strings[numbers[3]])) {
            sender.sendMessage(LoginHelper.getMessage(Message.NO_PERMISSION));
            return;
        }

        // Only an exact argument count is accepted. Otherwise a usage line is built from two
        // decrypted pieces placed around the lower-cased command name.
        if (args.length != numbers[2]) {
            sender.sendMessage(LoginHelper.getMessage(Message.USAGE,
                    strings[numbers[4]] + getName().toLowerCase() + strings[numbers[5]]));
            return;
        }

        // The target name is the argument at index numbers[1]. A null result means no online
        // player matched, and the command stops there.
        Player player = Bukkit.getServer().getPlayer(args[numbers[1]]);
        if (player == null) {
            sender.sendMessage(LoginHelper.getMessage(Message.PLAYER_NOT_FOUND));
            return;
        }

        // A null account here is reported with the not-loaded message instead of being
        // dereferenced by the checks below.
        AccountData account = SessionManager.getAccount(player).getData();
        if (account == null) {
            sender.sendMessage(Message.ACCOUNT_NOT_LOADED.format());
            return;
        }

        // Accounts that are not registered are never forced in. The sender is told which player
        // name was refused.
        if (!account.isRegistered()) {
            sender.sendMessage(LoginHelper.getMessage(Message.NOT_REGISTERED, player.getName()));
            return;
        }

        /* check if player is already authenticated */
        if (SessionManager.authenticate(player.getName())) {
            sender.sendMessage(LoginHelper.getMessage(Message.ALREADY_LOGGED_IN, player.getName()));
            return;
        }

        /* force account login */
        plugin.getLoginManagement().forceLogin(account, numbers[1] != 0);

        // realname is read from the account after forceLogin has run. Both the reply and the log
        // text choose between two decrypted template pairs, depending on
        // LoginHelper.isCurrentStateDefault.
        String realname = account.getRealname(), message;
        if (LoginHelper.isCurrentStateDefault()) {
            message = strings[numbers[6]] + realname + strings[numbers[7]];
        } else {
            message = strings[numbers[8]] + realname + strings[numbers[9]];
        }
        sender.sendMessage(message);

        /* log */
        if (LoginHelper.isCurrentStateDefault()) {
            // The log line joins three decrypted pieces around the target's realname and the
            // sender's name.
            message = strings[numbers[10]] + realname + strings[numbers[11]] + sender.getName() + strings[numbers[12]];
            if (StringDecoder7.decodeExtended("", (byte) 8, 69).length() < 0) {
                return;
            }
        } else {
            message = strings[numbers[13]] + realname + strings[numbers[14]] + sender.getName() + strings[numbers[15]];
        }
        // The chosen log text is passed on here, and whether it is recorded is left to
        // logIfEnabled.
        MessageLogger2.logIfEnabled(message);
    }

    /**
     * Fills the strings table one slot at a time. Each slot pairs an encrypted body and a second
     * input with a fixed long key, and uses one of the two decryption routines. Slots from
     * numbers[11] onward take some or all of their inputs from helper decoders instead of
     * encodedParts.
     */
    static void decryptStrings() {
        strings = new String[numbers[16]];
        strings[numbers[0]] = decryptWithKey(encodedParts[numbers[0]], encodedParts[numbers[1]], 26202948696639947L);
        strings[numbers[1]] = decryptWithKey(encodedParts[numbers[2]], encodedParts[numbers[3]], -418605478970887962L);
        strings[numbers[2]] = decryptWithCallerClass(encodedParts[numbers[4]], encodedParts[numbers[5]], -8361964030947119710L);
        strings[numbers[3]] = decryptWithCallerClass(encodedParts[numbers[6]], encodedParts[numbers[7]], -4177846677355132736L);
        strings[numbers[4]] = decryptWithKey(encodedParts[numbers[8]], encodedParts[numbers[9]], 4333361527929420751L);
        strings[numbers[5]] = decryptWithCallerClass(encodedParts[numbers[10]], encodedParts[numbers[11]], -5216875446915408008L);
        strings[numbers[6]] = decryptWithCallerClass(encodedParts[numbers[12]], encodedParts[numbers[13]], -8151198290797903891L);
        strings[numbers[7]] = decryptWithCallerClass(encodedParts[numbers[14]], encodedParts[numbers[15]], -4516159830209444794L);
        strings[numbers[8]] = decryptWithKey(encodedParts[numbers[16]], encodedParts[numbers[17]], 7521497731705288015L);
        strings[numbers[9]] = decryptWithCallerClass(encodedParts[numbers[18]], encodedParts[numbers[19]], 4641948817364085401L);
        strings[numbers[10]] = decryptWithKey(encodedParts[numbers[20]], encodedParts[numbers[21]], -3223737139664651117L);
        strings[numbers[11]] = decryptWithKey(encodedParts[numbers[22]], CharsetHelper.decodeCompact("", (byte) 13, 67), 3784824703419599923L);
        strings[numbers[12]] = decryptWithKey(ByteStringDecoder2.decode("", (byte) 13, 65), ByteProbeH.decode("", (byte) 13, 65), -4454642682397986917L);
        strings[numbers[13]] = decryptWithKey(ConstantProbeJ.decodeFlipped("", (byte) 13, 70), ByteProbeE.decode("", (byte) 13, 65), 5788789825986515134L);
        strings[numbers[14]] = decryptWithKey(StringDecoderA.decodeDirect("", (byte) 13, 68), StringCipherUtils.decodeFlipped("", (byte) 13, 70), -2026890312268643384L);
        strings[numbers[15]] = decryptWithCallerClass(StringDecoder20.decode("", (byte) 13, 65), StringDecoder18.decodeExtended("", (byte) 13, 69), -6447453976676458594L);
        // The fragments are released after use, so calling decryptStrings a second time would fail
        // with NullPointerException.
        encodedParts = null;
    }

    /**
     * Unmasks the input by XOR-ing each character with its position and a key mixed from the
     * caller's class name. It then Base64-decodes the result and decrypts it with a key taken from
     * a digest of the original long key plus the second argument. Algorithm names are assembled
     * byte by byte from the integer table. Any exception prints its stack trace and returns null.
     */
    public static String decryptWithCallerClass(String string, String playerName, long key1) {
        try {
            // Reads the stack frame at index numbers[2], so the derived key depends on which class
            // calls this method. Calling it from a different class yields a different mask and so
            // a different result.
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[numbers[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long key = key1;
            long l = key1;
            int remainder = string.length() % numbers[5];
            String owner;
            if (className != null) {
                owner = className;
                if (NameProbe.decodeDirect("", (byte) 115, 68).length() < 0) {
                    return null;
                }
            } else {
                owner = "";
            }
            // Because + binds tighter than ^, key1 becomes l XOR (remainder + owner.hashCode()).
            key1 = l ^ remainder + owner.hashCode();
            char[] charArray = new char[string.length()];
            // index is incremented before each use, so the first slot written is numbers[23] + 1,
            // and that slot has to be a valid index into charArray.
            int index = numbers[23];
            char[] chars = string.toCharArray();
            int count = chars.length;
            int i = numbers[0];
            while (i < count) {
                char c = chars[i];
                ++index;
                // The char cast keeps only the low 16 bits of index ^ key1 after the XOR with c.
                final char c2 = (char) (int) (c ^ index ^ key1);
                charArray[index] = c2;
                ++i;
                "".length();
                if (StringDecoder6.decodeExtended("", (byte) 115, 69).length() <= ByteProbeH.decodeFlipped("", (byte) 115, 70).length()) {
                    return null;
                }
            }
            final Charset utf_8 = StandardCharsets.UTF_8;
            // The digest name is complete only after its last byte is set below. The String built
            // from it in the meantime is discarded.
            final byte[] digestName = new byte[numbers[3]];
            digestName[numbers[1]] = (byte) numbers[24];
            digestName[numbers[2]] = (byte) numbers[25];
            new String(digestName, utf_8);
            final String s = new String(charArray);
            digestName[numbers[0]] = (byte) numbers[26];
            final String digestAlgorithm = new String(digestName, utf_8);
            final byte[] cipherName = new byte[numbers[3]];
            cipherName[numbers[2]] = (byte) numbers[27];
            cipherName[numbers[0]] = (byte) numbers[24];
            cipherName[numbers[1]] = (byte) numbers[28];
            final String cipherAlgorithm = new String(cipherName, utf_8);
            // The digest is taken over the decimal text of the untouched key followed by
            // playerName. It is then cut to numbers[8] bytes to form the cipher key.
            final SecretKeySpec key2 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((key + playerName).getBytes(utf_8)), numbers[8]), cipherAlgorithm);
            final Cipher instance = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode is taken from the integer table rather than written as a named
            // constant.
            instance.init(numbers[2], key2);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(utf_8))), utf_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Takes a string carrying a numeric suffix that gives a prefix length to strip. It removes
     * that prefix, the leading numbers[1] characters and the digit field, then Base64-decodes and
     * decrypts the rest. The key here is the full digest of the key text plus playerName. A
     * failure prints the stack trace and returns null.
     */
    public static String decryptWithKey(String base64, String playerName, long key) {
        try {
            final byte[] array = new byte[numbers[8]];
            final Charset utf_8 = StandardCharsets.UTF_8;
            array[numbers[5]] = (byte) numbers[29];
            array[numbers[3]] = (byte) numbers[30];
            final byte[] array2 = new byte[numbers[3]];
            array[numbers[4]] = (byte) numbers[31];
            array2[numbers[1]] = (byte) numbers[24];
            array2[numbers[2]] = (byte) numbers[25];
            array[numbers[6]] = (byte) numbers[32];
            array[numbers[7]] = (byte) numbers[33];
            final String s = new String(array2, utf_8);
            int n = numbers[0];
            array2[n] = (byte) numbers[26];
            final String s2 = new String(array2, utf_8);
            array[numbers[1]] = (byte) numbers[34];
            array[numbers[0]] = (byte) numbers[35];
            array[numbers[2]] = (byte) numbers[36];
            final String s3 = new String(array, utf_8);
            final SecretKeySpec key2 = new SecretKeySpec(MessageDigest.getInstance(s2).digest((key + playerName).getBytes(utf_8)), s3);
            final Cipher instance = Cipher.getInstance(s3);
            n = numbers[2];
            instance.init(n, key2);
            final String s4 = base64;
            final int length = base64.length();
            final char[] digits = new char[numbers[2]];
            digits[numbers[0]] = (char) numbers[37];
            digits[numbers[1]] = (char) numbers[38];
            // Tests one character of the input against a value computed from the table. The
            // outcome chooses whether the trailing digit field is numbers[2] characters wide or
            // numbers[2] - numbers[1] characters wide.
            final boolean b = s4.charAt(length + length * numbers[23]) == (char) (numbers[40] / (Integer.parseInt(new String(digits)) + numbers[1]) * numbers[10] + numbers[9]) + numbers[39];
            String substring;
            int n2;
            if (b) {
                substring = base64;
                n2 = numbers[2];
                if (ConstantProbeJ.decodeGrouped("", (byte) 108, 71).length() <= 0) {
                    return null;
                }
            } else {
                substring = base64;
                n2 = numbers[2] - numbers[1];
            }
            // The digit field is read from the end of the untouched input. A non-numeric field
            // throws NumberFormatException, which ends in null.
            final String substring2 = substring.substring(substring.length() - n2);
            final int int1 = Integer.parseInt(substring2);
            final double sqrt = 25.6737373474;
            // Drops the first int1 characters. If int1 exceeds the length,
            // StringIndexOutOfBoundsException is thrown and caught below.
            base64 = base64.substring(int1);
            base64.length();
            String substring3;
            int n3;
            if (b) {
                substring3 = base64;
                n3 = numbers[2];
                if (LengthProbe.decodeFlipped("", (byte) 108, 70).length() != ByteProbeH.decodeFlipped("", (byte) 108, 70).length()) {
                    return null;
                }
            } else {
                substring3 = base64;
                n3 = numbers[2] - numbers[1];
            }
            // Strips the leading numbers[1] characters and the trailing digit field, leaving only
            // the Base64 ciphertext.
            final String substring4 = substring3.substring(numbers[1], substring3.length() - n3);
            return new String(instance.doFinal(Base64.getDecoder().decode(substring4.getBytes(utf_8))), utf_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the file name recorded for this class's static initializer frame. It keeps the text
     * between just after the first occurrence of one marker and the last occurrence of another,
     * then splits that text on a separator. A null file name or missing markers throws, and
     * because this runs in the static block the class then fails to initialise.
     */
    static void loadEncodedParts() {
        final String fileName = new Exception().getStackTrace()[numbers[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf(ByteProbeE.decodeFlipped("", (byte) 21, 70)) + numbers[1],
                fileName.lastIndexOf(StringDecoder12.decodeDirect("", (byte) 21, 68)))
                .split(FallbackStringDecoder.decodeGrouped("", (byte) 21, 71));
    }

    /**
     * Builds the 41-entry table indexed as 0 to 40 elsewhere in the class. Entries come from
     * constant expressions and from lengths of helper decoder results, so nothing here can be
     * reordered without changing every lookup.
     */
    static void initIntTable() {
        numbers = new int[41];
        numbers[0] = (0x52 ^ 0x61 ^ (0x99 ^ 0x88)) & (0x38 ^ 0x23 ^ (0x8d ^ 0xb4)
                ^ -StringDecrypter2.decode("", (byte) 26, 65).length());
        numbers[1] = StringUnshifter.decodeDirect("", (byte) 26, 68).length();
        numbers[2] = StringDecoder7.decodeGrouped("", (byte) 26, 71).length();
        numbers[3] = StringDecoder22.decode("", (byte) 26, 65).length();
        numbers[4] = 0xca ^ 0xb0 ^ (0xda ^ 0xa4);
        numbers[5] = 0x82 ^ 0x87;
        numbers[6] = 0x62 ^ 0x64;
        numbers[7] = 0x13 ^ 0x35 ^ (9 ^ 0x28);
        numbers[8] = 0x9a ^ 0x92;
        numbers[9] = 0x9d ^ 0x94;
        numbers[10] = 0xbb ^ 0xb1;
        // + and - bind tighter than ^, so each side is summed first. 112+159-223+122 = 170 and
        // 136+156-201+70 = 161, and 170 ^ 161 = 11.
        numbers[11] = 112 + 159 - 223 + 122 ^ 136 + 156 - 201 + 70;
        numbers[12] = 0x28 ^ 0x24;
        numbers[13] = 0xbc ^ 0xb2
                ^ StringUnshifter.decodeExtended("", (byte) 26, 69).length();
        numbers[14] = 0x2f ^ 0x21;
        numbers[15] = 0xcd ^ 0xc2;
        numbers[16] = 95 + 1 - -69 + 49 ^ 131 + 189 - 317 + 195;
        numbers[17] = 0x6e ^ 0x7f;
        numbers[18] = 0x60 ^ 0x11 ^ (0x75 ^ 0x16);
        numbers[19] = 0x1e ^ 0xd;
        numbers[20] = 150 + 68 - 203 + 145 ^ 96 + 35 - 36 + 85;
        numbers[21] = 0x70 ^ 0x65;
        numbers[22] = 0x40 ^ 0x44 ^ (0x10 ^ 2);
        numbers[23] = -StringDecoder8.decodeFlipped("", (byte) 26, 70).length();
        numbers[24] = 0x3f ^ 0x6c ^ (0x3f ^ 0x28);
        numbers[25] = 0xfd ^ 0xab ^ (8 ^ 0x6b);
        numbers[26] = 0x4a ^ 0xe ^ (0x18 ^ 0x11);
        numbers[27] = 0xc4 ^ 0x97;
        numbers[28] = 0xe4 ^ 0xa1;
        numbers[29] = 96 + 6 - -72 + 19 ^ 54 + 6 - -48 + 60;
        numbers[30] = 0x55 ^ 0x60 ^ (0x2b ^ 0x69);
        numbers[31] = 33 + 170 - 121 + 136 ^ 118 + 182 - 265 + 153;
        numbers[32] = 0x61 ^ 0x12;
        numbers[33] = 0x75 ^ 0x1d;
        numbers[34] = 0x4a ^ 0x22 ^ (0x71 ^ 0x75);
        numbers[35] = 0x61 ^ 0x23;
        numbers[36] = 72 + 108 - 76 + 69 ^ 98 + 67 - 164 + 193;
        numbers[37] = 143 + 21 - 132 + 137 ^ 22 + 68 - 8 + 73;
        numbers[38] = 0xd9 ^ 0xac ^ (0xcd ^ 0x81);
        numbers[39] = 0x12 ^ 0x6b ^ (0xd4 ^ 0x9a);
        numbers[40] = 0x2e ^ 0x46 ^ (0x49 ^ 0x1d);
    }
}
