/*
 * Handles a command that takes an account name, looks the account up, refuses disabled accounts or
 * ones without a current session, notifies the matching online player, reports the outcome of
 * call() to the sender and logs who acted on whom. All user-facing text comes from decodedStrings,
 * which the static initializer fills at class load. initConstants builds the integer table,
 * loadKeyParts cuts key segments out of this class's recorded source file name, and
 * initDecodedStrings decrypts them through decrypt or decryptWithCaller. The initializer order
 * matters because the later steps index into constants, and the decryption step reads keyParts.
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

public class AuthCommandHandler extends BukkitBaseCommand {
    static {
        // The three fields are declared below this block with no initializers, so the values set
        // here survive; adding "= null" to a declaration would reset it after the block has run.
        initConstants();
        loadKeyParts();
        initDecodedStrings();
    }

    /**
     * Segments split out of the source file name; read only by initDecodedStrings and then set to
     * null.
     */
    static String[] keyParts;
    /**
     * Shared integer table used as array sizes, indices, byte values and lengths by every method
     * here; it must be filled before anything else runs.
     */
    static int[] constants;
    /**
     * Decrypted texts; an entry is null wherever its decrypt call hit an exception.
     */
    static String[] decodedStrings;

    /**
     * The superclass gets the first two decoded texts, a two-element list of the third and fourth,
     * and two flags that are true when the matching table entries are nonzero.
     */
    public AuthCommandHandler(nLoginBukkit plugin) {
        super(plugin, decodedStrings[0], decodedStrings[1], Arrays.asList(decodedStrings[2], decodedStrings[3]),
                constants[1] != 0, constants[0] != 0);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any argument count other than constants[2] produces a usage line: the command name is
        // wrapped in two decoded pieces and substituted for the placeholder decodedStrings[6].
        if (args.length != constants[2]) {
            String commandName = decodedStrings[4] + getName() + decodedStrings[5];
            sender.sendMessage(LoginHelper.getMessage(MessageKey.COMMAND_USAGE, commandName)
                    .replace(decodedStrings[6], commandName));
            return;
        }

        // The account is looked up by args[1]; a null result means no such account exists.
        AccountData accountData = AccountData.of(args[1]);
        if (accountData == null) {
            sender.sendMessage(MessageKey.ACCOUNT_NOT_FOUND.format());
            return;
        }

        // The checks run in order, existence first, then enabled, then current session, so each
        // later call works on a non-null account.
        if (!accountData.isEnabled()) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.ACCOUNT_DISABLED));
            return;
        }

        if (!accountData.isCurrentSession()) {
            sender.sendMessage(LoginHelper.getMessage(MessageKey.ACCOUNT_NOT_FOUND));
            return;
        }

        // The stored real name is replaced by the online player's own name when that player is
        // found, and only an online player gets the notice.
        String name = accountData.getRealname();
        PlayerSender authPlayer = plugin.getSharedServer().findPlayer(name);
        if (authPlayer != null) {
            name = authPlayer.getName();
            authPlayer.notifyPlayer(LoginHelper.getMessage(MessageKey.TARGET_NOTICE));
        }

        // The boolean from call() picks which pair of decoded pieces surrounds the name.
        String response = call() ? decodedStrings[7] + name + decodedStrings[8] :
                decodedStrings[9] + name + decodedStrings[10];
        sender.sendMessage(response);

        // The log line names both the target and the sender, with the wording chosen by
        // LoginHelper's current state.
        String writeMessage = LoginHelper.isCurrentStateDefault()
                ? decodedStrings[11] + name + decodedStrings[12] + sender.getName() + decodedStrings[13]
                : decodedStrings[14] + name + decodedStrings[15] + sender.getName() + decodedStrings[16];
        MessageLogger2.logIfEnabled(writeMessage);
    }

    /**
     * Decrypts with a mask tied to the calling class. Stack index 2 is the caller of this method,
     * because index 0 is getStackTrace and index 1 is this method. Moving a call into another
     * class changes the mask and breaks the result.
     */
    public static String decryptWithCaller(String text, String key1, long key2) {
        try {
            // Get the caller information
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            // The line number is read and discarded.
            caller.getLineNumber();
            String className = caller.getClassName();

            // Derive the character mask from the caller's class name and the text length
            long salt = key2;
            int obfuscationFactor = text.length() % constants[5];

            String saltSource = className != null ? className : "";
            // The mask combines key2 with the caller class hash plus the text length modulo
            // constants[5]; a null class name hashes as the empty string.
            long finalSalt = salt ^ (saltSource.hashCode() + obfuscationFactor);

            // Deobfuscate the text
            char[] deobfuscatedText = new char[text.length()];
            // The loop pre-increments, so the first slot written is constants[24] + 1; the array
            // fills from its start only when that is zero.
            int position = constants[24];
            for (char c : text.toCharArray()) {
                // Each char is XORed with its position and the long mask, then cast back, which
                // keeps only the low 16 bits.
                deobfuscatedText[++position] = (char) (c ^ (position ^ finalSalt));
            }

            // Prepare decryption
            String obfuscatedText = new String(deobfuscatedText);

            Charset utf8 = StandardCharsets.UTF_8;

            // The digest name is assembled byte by byte from table entries; unset bytes stay zero,
            // and the first new String result is discarded.
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[25];
            digestBytes[constants[2]] = (byte) constants[26];
            new String(digestBytes, utf8);
            digestBytes[constants[0]] = (byte) constants[27];
            String digestName = new String(digestBytes, utf8);

            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[28];
            cipherNameBytes[constants[0]] = (byte) constants[25];
            cipherNameBytes[constants[1]] = (byte) constants[29];
            String cipherName = new String(cipherNameBytes, utf8);

            // The key digests the decimal salt followed by key1 and keeps the first constants[8]
            // bytes, so salt 5 with key1 "ab" digests "5ab".
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((salt + key1).getBytes(utf8)), constants[8]), cipherName);
            byte[] textBytes = obfuscatedText.getBytes(utf8);

            // Decrypt the text
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // The unmasked text must be Base64. Any failure, such as bad padding or an unknown
            // algorithm, prints the trace and returns null.
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(textBytes));

            // Return the deobfuscated and decrypted text
            return new String(plainTextBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptWithCaller, the key does not depend on the caller, and the whole digest is
     * used as the key.
     */
    public static String decrypt(String text, String key1, long salt) {
        try {
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[30];
            cipherNameBytes[constants[3]] = (byte) constants[31];
            cipherNameBytes[constants[4]] = (byte) constants[32];
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[25];
            digestBytes[constants[2]] = (byte) constants[26];
            new String(digestBytes, utf8);
            digestBytes[constants[0]] = (byte) constants[27];
            String digestName = new String(digestBytes, utf8);
            cipherNameBytes[constants[6]] = (byte) constants[33];
            cipherNameBytes[constants[7]] = (byte) constants[34];
            cipherNameBytes[constants[1]] = (byte) constants[35];
            cipherNameBytes[constants[0]] = (byte) constants[36];
            cipherNameBytes[constants[2]] = (byte) constants[37];
            String cipherName = new String(cipherNameBytes, utf8);

            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((salt + key1).getBytes(utf8)), cipherName);
            Cipher secretKeyCipher = Cipher.getInstance(cipherName);
            secretKeyCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // A two-character string is parsed as an integer and feeds the marker comparison
            // below.
            char[] keyChars = new char[constants[2]];
            keyChars[constants[0]] = (char) constants[38];
            keyChars[constants[1]] = (char) constants[39];
            String index = new String(keyChars);
            Base64.Decoder base64 = Base64.getDecoder();
            // The first character tells whether the offset suffix has two digits instead of one
            boolean twoDigitOffset = text.charAt(text.length() + text.length() * constants[24])
                    == (char) (constants[41] / (Integer.parseInt(index) + constants[1]) * constants[10] + constants[9])
                    + constants[40];
            // The suffix holds either constants[2] digits or one fewer.
            int offsetDigits = twoDigitOffset ? constants[2] : constants[2] - constants[1];
            // The trailing digits give where the body starts. The body then drops constants[1]
            // leading characters and the digit suffix before Base64 decoding. A non-numeric suffix
            // throws NumberFormatException, which returns null.
            int offset = Integer.parseInt(text.substring(text.length() - offsetDigits));
            String body = text.substring(offset);
            byte[] array = body.substring(constants[1], body.length() - offsetDigits).getBytes(utf8);
            byte[] keyBytes = base64.decode(array);
            return new String(secretKeyCipher.doFinal(keyBytes), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each slot pairs a ciphertext and key text with a fixed salt, and the routine per slot must
     * match the one used to produce it. Later slots take their inputs from helper decoders instead
     * of keyParts.
     */
    static void initDecodedStrings() {
        decodedStrings = new String[constants[17]];
        decodedStrings[constants[0]] = decrypt(keyParts[constants[0]], keyParts[constants[1]], 2099497141280960096L);
        decodedStrings[constants[1]] = decrypt(keyParts[constants[2]], keyParts[constants[3]], -5559300123342300459L);
        decodedStrings[constants[2]] = decryptWithCaller(keyParts[constants[4]], keyParts[constants[5]], -1645305095822240673L);
        decodedStrings[constants[3]] = decrypt(keyParts[constants[6]], keyParts[constants[7]], -5736482149437614319L);
        decodedStrings[constants[4]] = decrypt(keyParts[constants[8]], keyParts[constants[9]], 9089627297260170643L);
        decodedStrings[constants[5]] = decryptWithCaller(keyParts[constants[10]], keyParts[constants[11]], -5273109013383354296L);
        decodedStrings[constants[6]] = decrypt(keyParts[constants[12]], keyParts[constants[13]], 3625564227392910021L);
        decodedStrings[constants[7]] = decrypt(keyParts[constants[14]], keyParts[constants[15]], 9012296191735516774L);
        decodedStrings[constants[8]] = decryptWithCaller(keyParts[constants[16]], keyParts[constants[17]], 2518117242689829164L);
        decodedStrings[constants[9]] = decrypt(keyParts[constants[18]], keyParts[constants[19]], 7630810702934068248L);
        decodedStrings[constants[10]] = decryptWithCaller(keyParts[constants[20]], keyParts[constants[21]], -3235452400947788587L);
        decodedStrings[constants[11]] = decryptWithCaller(keyParts[constants[22]], keyParts[constants[23]], -1451996226720529590L);
        decodedStrings[constants[12]] = decrypt(StringDecoderA.decodeBase("", (byte) 103, 65),
                StringDecoder6.unshiftBy949Alt("", (byte) 103, 68), 4012978590446178789L);
        decodedStrings[constants[13]] = decryptWithCaller(StringDecoder9.decodeOffsetLargeAlt("", (byte) 103, 69),
                StringDecrypter2.decodeShift949A("", (byte) 103, 69), -1717468653517685854L);
        decodedStrings[constants[14]] = decryptWithCaller(StringDecoderB.decodeBase("", (byte) 103, 65), StringDecoder5.decodeOffset1212Alt("", (byte) 103, 71), -8826098049495933947L);
        decodedStrings[constants[15]] = decrypt(StringDecoder13.decodeIndexed127Alt("", (byte) 103, 65),
                StringDecoder11.decodeOffset127Alt("", (byte) 103, 65), -2879131863535522988L);
        decodedStrings[constants[16]] = decrypt(StringDecoder11.decodeOffset1212Alt("", (byte) 103, 71),
                StringDecoder4.decodeOffset949("", (byte) 103, 69), -8991276742902069545L);
        // Clearing keyParts makes a second call throw NullPointerException on the first keyParts
        // access, which sits outside the try blocks.
        keyParts = null;
    }

    /**
     * Reads the source file name from the current stack frame, cuts the text between the first and
     * last marker and splits it with a separator. getFileName can return null, which would throw
     * here and fail class loading.
     */
    static void loadKeyParts() {
        String codeClass = new Exception().getStackTrace()[0].getFileName();
        // The start skips constants[1] characters past the first marker, and the end stops before
        // the last marker.
        String keys = codeClass.substring(codeClass.indexOf(ShiftDecoder.decodeShifted("", (byte) 92, 68)) +
                constants[1], codeClass.lastIndexOf(StringDecoder6.unshiftBy127("", (byte) 92, 67)));
        keyParts = keys
                .split(StringDecoder10.decodeOffset949Other("", (byte) 92, 69));
    }

    /**
     * Table entries either take the length of a helper-decoded string or evaluate a fixed
     * expression. In the mixed expressions, + and - bind tighter than ^, so each is one sum XORed
     * with another.
     */
    static void initConstants() {
        constants = new int[42];
        constants[0] = (0xc ^ 0x4e) & ~(4 ^ 0x46);
        constants[1] = StringCipherUtils.unshiftCharsByOffset127("", (byte) 41, 67).length();
        constants[2] = StringDecoder13.decodeIndexed949Alt("", (byte) 41, 68).length();
        constants[3] = ShiftDecoder.decodeShiftedAlt("", (byte) 41, 70).length();
        constants[4] = 6 ^ 0x4f ^ (0x71 ^ 0x3c);
        constants[5] = 0xb0 ^ 0xb5;
        constants[6] = 0xa2 ^ 0x88 ^ (0x14 ^ 0x38);
        constants[7] = 38 + 78 - 16 + 42 ^ 126 + 65 - 145 + 91;
        constants[8] = 0x4f ^ 0x31 ^ (0x36 ^ 0x40);
        constants[9] = 13 + 109 - 64 + 78 ^ 117 + 18 - 87 + 81;
        constants[10] = 0x1e ^ 0x14;
        constants[11] = 115 + 79 - 139 + 78 ^ 136 + 121 - 138 + 23;
        constants[12] = 0x5d ^ 0x18 ^ (0x16 ^ 0x5f);
        constants[13] = 0x9e ^ 0x93;
        constants[14] = 0x17 ^ 0x75 ^ (0x78 ^ 0x14);
        constants[15] = 0xa0 ^ 0xaf;
        constants[16] = 0x78 ^ 0x26 ^ (0xee ^ 0xa0);
        constants[17] = 0xd4 ^ 0xc5;
        constants[18] = 0x68 ^ 0x7a;
        constants[19] = 0x4a ^ 0x59;
        constants[20] = 0xb6 ^ 0xa2;
        constants[21] = 0x3a ^ 0x6c ^ (0x74 ^ 0x37);
        constants[22] = 0x82 ^ 0x94;
        constants[23] = 0x81 ^ 0xaf ^ (0x31 ^ 8);
        // The entry is negated, and both index arithmetic and the character lookup in decrypt rely
        // on it.
        constants[24] = -StringDecoder5.decodeOffset1212Alt("", (byte) 41, 71).length();
        constants[25] = 0x37 ^ 0x73;
        constants[26] = 0x6c ^ 0x69 ^ (0x51 ^ 0x61);
        constants[27] = 148 + 123 - 243 + 177 ^ 107 + 90 - 111 + 42;
        constants[28] = 120 + 172 - 133 + 72 ^ 74 + 33 - 93 + 166;
        constants[29] = 0xc ^ 0x47 ^ (0x4b ^ 0x45);
        constants[30] = 0x5d ^ 0x34;
        constants[31] = 0xa8 ^ 0x88 ^ (0x4a ^ 0x1d);
        constants[32] = 64 + 208 - 101 + 70 ^ 107 + 27 - 114 + 131;
        constants[33] = 0x5f ^ 0x60 ^ (0x3b ^ 0x77);
        constants[34] = 0x3b ^ 0x53;
        constants[35] = 0xd6 ^ 0xba;
        constants[36] = 0x47 ^ 5;
        constants[37] = 0xe9 ^ 0x91 ^ (0x37 ^ 0x20);
        constants[38] = 0x21 ^ 0x13;
        constants[39] = 115 + 9 - 110 + 120 ^ 54 + 41 - -25 + 71;
        constants[40] = 0x75 ^ 0xc ^ (0xf1 ^ 0xbf);
        constants[41] = 0x2b ^ 0x5d ^ (0x3d ^ 0x77);
    }
}
