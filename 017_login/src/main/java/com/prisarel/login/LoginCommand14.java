/*
 * Handles an account command: it checks the argument count, looks up the named account, enforces
 * password rules and replies to the sender, then logs a summary line. Every index it uses is read
 * through the ints table, and its fixed texts come from the strings table. The static block must
 * run initInts first, because initFileParts and initStrings index that table. initFileParts cuts
 * encrypted pieces out of this class's own source file name, and initStrings turns them into plain
 * text through decryptWithCaller or decryptStatic. initStrings then drops the pieces.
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

public class LoginCommand14
extends AuthCommand {
    /**
     * Encrypted pieces cut from the source file name. Only initStrings reads them, and it sets
     * this field back to null once it is done.
     */
    static String[] fileParts;
    /**
     * Table of indices and constants that every other member reads. It must be filled before
     * anything else touches it, and editing an entry shifts every lookup that uses it.
     */
    static int[] ints;
    /**
     * Decrypted texts used by the constructor and by execute. An entry whose decryption failed
     * holds null.
     */
    static String[] strings;

    static {
        // This order is required: initFileParts and initStrings both index ints, and initStrings
        // reads fileParts.
        LoginCommand14.initInts();
        LoginCommand14.initFileParts();
        LoginCommand14.initStrings();
    }

    /*
     * Decrypts a string with a key derived from the seed, the key suffix and the calling class.
     */
    public static String decryptWithCaller(String encoded, String keySuffix, long seed) {
        try {
            // The class name at this stack frame is mixed into the character stage below, so the
            // same arguments decode differently when this method is called from a different class
            // or through an extra frame.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[ints[3]];
            stackTraceElement.getLineNumber();
            String callerClass = stackTraceElement.getClassName();
            long originalSeed = seed;
            long mixedSeed = seed;
            // The remainder of the input length, taken modulo a table constant, is one of the two
            // values mixed into the seed.
            int lengthMod = encoded.length() % ints[5];
            String callerName = "";
            if (callerClass != null) {
                callerName = callerClass;
                "".length();
                if (StringDecoder10.decodeOffset127Other("", (byte)121, 67).length() == -StringDecoderB.decodeBaseAlt("", (byte)121, 67).length()) {
                    return null;
                }
            }
            // Only the copy of the seed is altered. The key below still hashes originalSeed, so
            // the caller and the length affect only this per-character stage.
            mixedSeed ^= (long)(lengthMod + callerName.hashCode());
            char[] chars = new char[encoded.length()];
            int index = ints[22];
            // Each character is XORed with its running index and with the low 16 bits of
            // mixedSeed. The index is pre-incremented, so the first slot written is one past the
            // table's starting value.
            for (char c : encoded.toCharArray()) {
                chars[++index] = (char)(c ^ index ^ mixedSeed);
                "".length();
                if (StringDecryptor9.decryptShift127("", (byte)121, 65).length() >= 0) continue;
                return null;
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest algorithm name is assembled from table bytes. The first String built from
            // it is thrown away, and the name is read again after the last byte is set.
            byte[] digestNameBytes = new byte[ints[2]];
            digestNameBytes[ints[1]] = (byte)ints[23];
            digestNameBytes[ints[3]] = (byte)ints[24];
            new String(digestNameBytes, charset);
            String encodedText = new String(chars);
            digestNameBytes[ints[0]] = (byte)ints[25];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[ints[2]];
            cipherNameBytes[ints[3]] = (byte)ints[26];
            cipherNameBytes[ints[0]] = (byte)ints[23];
            cipherNameBytes[ints[1]] = (byte)ints[27];
            String cipherName = new String(cipherNameBytes, charset);
            MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            // The key input is the seed's decimal text joined with the suffix; for example, seed 5
            // and suffix "ab" hash "5ab". The digest is cut or padded to the table's key length.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(String.valueOf(originalSeed + keySuffix).getBytes(charset)), ints[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The operation mode constant comes from the table rather than a named Cipher field.
            cipher.init(ints[3], secretKeySpec);
            // The per-character stage must produce valid Base64. The bytes that come out of the
            // cipher are read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            // Any failure, whether from a bad algorithm name, bad Base64 or bad padding, is
            // printed and turns into null rather than an exception.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills strings in one pass. The first eleven entries pair neighbouring fileParts entries as
     * payload and key suffix, and the remaining entries take both from other decoder classes. Each
     * call has its own fixed seed, so an entry cannot be moved without also moving its seed.
     */
    static void initStrings() {
        String[] decoded = new String[ints[19]];
        decoded[ints[0]] = LoginCommand14.decryptWithCaller(fileParts[ints[0]], fileParts[ints[1]], 7267727326005552101L);
        decoded[ints[1]] = LoginCommand14.decryptWithCaller(fileParts[ints[3]], fileParts[ints[2]], 5100125481555582820L);
        decoded[ints[3]] = LoginCommand14.decryptStatic(fileParts[ints[4]], fileParts[ints[5]], 489989958865845415L);
        decoded[ints[2]] = LoginCommand14.decryptStatic(fileParts[ints[6]], fileParts[ints[7]], -8387860044249627169L);
        decoded[ints[4]] = LoginCommand14.decryptWithCaller(fileParts[ints[8]], fileParts[ints[9]], -6478813184605960921L);
        decoded[ints[5]] = LoginCommand14.decryptStatic(fileParts[ints[10]], fileParts[ints[11]], 4544309923242277350L);
        decoded[ints[6]] = LoginCommand14.decryptWithCaller(fileParts[ints[12]], fileParts[ints[13]], 7815720407490491430L);
        decoded[ints[7]] = LoginCommand14.decryptWithCaller(fileParts[ints[14]], fileParts[ints[15]], -4748700505497289478L);
        decoded[ints[8]] = LoginCommand14.decryptWithCaller(fileParts[ints[16]], fileParts[ints[17]], 252981038056978215L);
        decoded[ints[9]] = LoginCommand14.decryptStatic(fileParts[ints[18]], fileParts[ints[19]], -8928247847420782348L);
        decoded[ints[10]] = LoginCommand14.decryptWithCaller(fileParts[ints[20]], fileParts[ints[21]], -4492595430807859063L);
        decoded[ints[11]] = LoginCommand14.decryptStatic(StringDecoder15.decodeWithOffset1212("", (byte)93, 70), StringDecoder15.decodeWithOffset949Alt("", (byte)93, 69), -5204351641915036369L);
        decoded[ints[12]] = LoginCommand14.decryptStatic(LookupStringDecoder.shiftBack127Alt("", (byte)93, 67), StringDecoder12.decodeShift949Alt("", (byte)93, 69), 3880728725188518196L);
        decoded[ints[13]] = LoginCommand14.decryptStatic(StringDecrypter2.decodeShift127A("", (byte)93, 65), StringDecryptor9.decryptShift1212("", (byte)93, 70), 6476905355348180599L);
        decoded[ints[14]] = LoginCommand14.decryptStatic(StringDecoderB.decodeBase("", (byte)93, 65), StringDecoder11.decodeOffset949Alt("", (byte)93, 69), -3790739306315217163L);
        decoded[ints[15]] = LoginCommand14.decryptWithCaller(StringDecoder5.decodeOffset127("", (byte)93, 67), StringDecoder7.decodeShift127("", (byte)93, 67), 737946589595461034L);
        decoded[ints[16]] = LoginCommand14.decryptStatic(StringDecoderB.decodeBaseAlt("", (byte)93, 67), StringDecoder13.decodeIndexed127("", (byte)93, 67), 506497377728087107L);
        decoded[ints[17]] = LoginCommand14.decryptStatic(StringDecryptor9.decryptShift127Copy("", (byte)93, 67), StringDecoder13.decodeIndexed1212("", (byte)93, 71), -7278307455702798050L);
        decoded[ints[18]] = LoginCommand14.decryptWithCaller(StringDecoder10.decodeOffset949Other("", (byte)93, 69), StringDecrypter2.decodeShift127A("", (byte)93, 65), 4190313989860185111L);
        // The table is published only after every slot is filled. The file-name pieces are then
        // released, so this method cannot run a second time.
        strings = decoded;
        fileParts = null;
    }

    /*
     * Splits the encrypted string parts out of this class's source file name.
     */
    static void initFileParts() {
        // A fresh exception's top frame is this method, so the file name is the one recorded for
        // this class. If no name was recorded, getFileName returns null and the next line throws
        // during class initialization.
        Exception exception = new Exception();
        String fileName = exception.getStackTrace()[ints[0]].getFileName();
        // The text kept runs from just after the first start marker to the last end marker, and it
        // is split by a separator. String.split reads that separator as a regular expression.
        fileParts = fileName.substring(fileName.indexOf(StringDecoder.decodeWideA("", (byte)116, 69)) + ints[1], fileName.lastIndexOf(StringDecoder13.decodeIndexed127("", (byte)116, 67))).split(StringDecoder15.decodeWithOffset1212Alt("", (byte)116, 71));
    }

    /**
     * Fills all 40 slots from constant expressions and from the lengths of decoder outputs on
     * empty input, so those decoders must already be able to run when the class loads.
     */
    static void initInts() {
        LoginCommand14.ints = new int[40];
        LoginCommand14.ints[0] = 1 & ~(40 ^ 73);
        LoginCommand14.ints[1] = StringDecoder17.decodeLegacyCharsMinus1212("", (byte)6, 71).length();
        LoginCommand14.ints[2] = StringCipherUtils.unshiftCharsByOffset1212("", (byte)6, 71).length();
        LoginCommand14.ints[3] = StringDecoder8.shiftBack127Alt("", (byte)6, 65).length();
        LoginCommand14.ints[4] = 36 + 90 - 101 + 116 ^ 68 + 135 - 191 + 125;
        LoginCommand14.ints[5] = 17 ^ 5 ^ 3 ^ 18;
        LoginCommand14.ints[6] = 124 ^ 122;
        LoginCommand14.ints[7] = 24 ^ 1 ^ 173 ^ 179;
        LoginCommand14.ints[8] = 14 ^ 6;
        LoginCommand14.ints[9] = 11 ^ 3 ^ LookupStringDecoder.shiftBack127("", (byte)6, 65).length();
        LoginCommand14.ints[10] = 64 ^ 85 ^ (17 ^ 14);
        LoginCommand14.ints[11] = 123 ^ 112;
        LoginCommand14.ints[12] = 115 ^ 127;
        LoginCommand14.ints[13] = 14 ^ 53 ^ (243 ^ 197);
        LoginCommand14.ints[14] = 30 ^ 16;
        LoginCommand14.ints[15] = 4 ^ 11;
        LoginCommand14.ints[16] = 127 + 102 - 215 + 159 ^ 100 + 31 - 56 + 114;
        LoginCommand14.ints[17] = 8 + 170 - 99 + 136 ^ 101 + 11 - -79 + 7;
        LoginCommand14.ints[18] = 141 ^ 159;
        LoginCommand14.ints[19] = 3 ^ 16;
        LoginCommand14.ints[20] = 182 ^ 162;
        LoginCommand14.ints[21] = 65 ^ 84;
        LoginCommand14.ints[22] = -StringDecoder10.decodeOffset949("", (byte)6, 68).length();
        LoginCommand14.ints[23] = 212 ^ 144;
        LoginCommand14.ints[24] = 179 + 69 - 74 + 12 ^ 34 + 13 - 42 + 138;
        LoginCommand14.ints[25] = 155 + 46 - 16 + 7 ^ 129 + 110 - 155 + 57;
        LoginCommand14.ints[26] = 166 + 6 - 18 + 80 ^ 134 + 20 - 21 + 52;
        LoginCommand14.ints[27] = 67 ^ 6;
        LoginCommand14.ints[28] = 161 + 37 - -6 + 13 ^ 30 + 74 - 103 + 175;
        LoginCommand14.ints[29] = 34 ^ 85;
        LoginCommand14.ints[30] = 173 + 15 - 30 + 70 ^ 52 + 33 - 73 + 118;
        LoginCommand14.ints[31] = 24 ^ 72 ^ 52 ^ 23;
        LoginCommand14.ints[32] = 78 ^ 38;
        LoginCommand14.ints[33] = 102 ^ 60 ^ 56 ^ 14;
        LoginCommand14.ints[34] = 253 ^ 191;
        LoginCommand14.ints[35] = 89 ^ 54;
        LoginCommand14.ints[36] = 78 + 87 - 28 + 29 ^ 119 + 68 - 180 + 141;
        LoginCommand14.ints[37] = 108 ^ 85;
        LoginCommand14.ints[38] = 155 ^ 172;
        LoginCommand14.ints[39] = 152 ^ 197 ^ 64 ^ 33;
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // The command needs an exact number of arguments. Otherwise the sender gets a usage
        // message naming the command in lower case.
        if (args.length != ints[2]) {
            Message2 usageMessage = Message2.USAGE;
            Object[] usageArgs = new Object[ints[1]];
            usageArgs[ints[0]] = strings[ints[5]] + this.getName().toLowerCase() + strings[ints[6]];
            sender.sendMessage(AuthManager.getMessage(usageMessage, usageArgs));
            return;
        }
        // A null lookup result is reported as a missing account, and nothing else is checked.
        AccountData accountData = AccountData.of(args[ints[1]]);
        if (accountData == null) {
            sender.sendMessage(Message2.ACCOUNT_NOT_FOUND.format(new Object[ints[0]]));
            return;
        }
        if (!accountData.isEnabled()) {
            sender.sendMessage(AuthManager.getMessage(Message2.ACCOUNT_NOT_ENABLED, new Object[ints[0]]));
            return;
        }
        String password = args[ints[3]];
        int length = password.length();
        // Both limits come from FeatureFlags and are inclusive: a length equal to the minimum or
        // the maximum passes.
        if (length < FeatureFlags.MIN_PASSWORD_LENGTH.asInt()) {
            sender.sendMessage(AuthManager.getMessage(Message2.PASSWORD_TOO_SHORT, new Object[ints[0]]));
            return;
        }
        if (length > FeatureFlags.MAX_PASSWORD_LENGTH.asInt()) {
            sender.sendMessage(AuthManager.getMessage(Message2.PASSWORD_TOO_LONG, new Object[ints[0]]));
            return;
        }
        // If the account already accepts this password, the command stops and reports it as the
        // same password.
        if (accountData.checkPassword(password)) {
            sender.sendMessage(AuthManager.getMessage(Message2.SAME_PASSWORD, new Object[ints[0]]));
            return;
        }
        // This rejection sends a fixed raw string instead of a formatted Message2.
        if (password.startsWith(strings[ints[7]])) {
            sender.sendMessage(strings[ints[8]]);
            return;
        }
        // If loadAccount returns false, the sender sees the same not-found message as when the
        // lookup fails.
        if (!accountData.loadAccount(password)) {
            sender.sendMessage(AuthManager.getMessage(Message2.ACCOUNT_NOT_FOUND, new Object[ints[0]]));
            return;
        }
        String realname = accountData.getRealname();
        // The result of call() picks which of two templates wraps the account's real name in the
        // reply.
        String message = LoginCommand14.call() ? strings[ints[9]] + realname + strings[ints[10]] : strings[ints[11]] + realname + strings[ints[12]];
        sender.sendMessage(message);
        // The log line names both the account and the sender, and its template depends on whether
        // AuthManager is in its default state.
        if (AuthManager.isCurrentStateDefault()) {
            message = strings[ints[13]] + realname + strings[ints[14]] + sender.getName() + strings[ints[15]];
            "".length();
            if ("".length() != ints[0]) return;
        } else {
            message = strings[ints[16]] + realname + strings[ints[17]] + sender.getName() + strings[ints[18]];
        }
        // Whether the line is actually written is decided inside MessageLogger2.
        MessageLogger2.logIfEnabled(message);
    }

    /**
     * The base command receives two names from strings, a three-entry list and two flags that come
     * from comparing table entries with zero. Because of this, strings must be filled before any
     * instance is built.
     */
    public LoginCommand14(nLoginBukkit plugin) {
        super(plugin, strings[ints[0]], strings[ints[1]], Arrays.asList(strings[ints[3]], strings[ints[2]], strings[ints[4]]), ints[1] != 0, ints[0] != 0);
    }

    /*
     * Decrypts a string whose trailing digits give the offset of the payload inside it.
     */
    public static String decryptStatic(String encoded, String keySuffix, long seed) {
        // Unlike decryptWithCaller, the result does not depend on the caller. The key is the full
        // digest of the seed joined with the suffix, and the payload sits inside the input between
        // a prefix and trailing offset digits.
        try {
            boolean wideSuffix;
            // Both algorithm names are spelled out byte by byte from the table. The assignments
            // are out of order, and each name is only complete once its last byte is set.
            byte[] cipherNameBytes = new byte[ints[8]];
            byte[] digestNameBytes = new byte[ints[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[ints[5]] = (byte)ints[28];
            cipherNameBytes[ints[2]] = (byte)ints[29];
            digestNameBytes[ints[1]] = (byte)ints[23];
            digestNameBytes[ints[3]] = (byte)ints[24];
            cipherNameBytes[ints[4]] = (byte)ints[30];
            cipherNameBytes[ints[6]] = (byte)ints[31];
            cipherNameBytes[ints[7]] = (byte)ints[32];
            new String(digestNameBytes, charset);
            digestNameBytes[ints[0]] = (byte)ints[25];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[ints[1]] = (byte)ints[33];
            cipherNameBytes[ints[0]] = (byte)ints[34];
            cipherNameBytes[ints[3]] = (byte)ints[35];
            String cipherName = new String(cipherNameBytes, charset);
            MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(String.valueOf(seed + keySuffix).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(ints[3], secretKeySpec);
            String text = encoded;
            int length = text.length();
            // A two-character numeric text is parsed and fed into the marker calculation.
            char[] digitChars = new char[ints[3]];
            digitChars[ints[0]] = (char)ints[36];
            digitChars[ints[1]] = (char)ints[37];
            String digits = new String(digitChars);
            int charOffset = ints[38];
            char marker = (char)(ints[39] / (Integer.parseInt(digits) + ints[1]) * ints[10] + ints[9]);
            // One character of the input is compared with the marker to decide how many trailing
            // digits hold the offset. A match selects the wider field.
            if (text.charAt(length + length * ints[22]) == marker + charOffset) {
                wideSuffix = ints[1] != 0;
                "".length();
                if (-(0x44 ^ 0x5C ^ 0x8A ^ 0x96) > 0) return null;
            } else {
                wideSuffix = ints[0] != 0;
            }
            // The narrow width is one less than the wide width whenever ints[1] is 1.
            int narrowSuffix = ints[3] - ints[1];
            int textLength = text.length();
            int suffixLength;
            if (wideSuffix) {
                suffixLength = ints[3];
                "".length();
                if (-ExtraStringDecoder.decode("", (byte)49, 70).length() > StringDecoder15.decodeWithOffset949Alt("", (byte)49, 69).length()) return null;
            } else {
                suffixLength = narrowSuffix;
            }
            // The trailing digits give the offset where the payload region begins. Text that is
            // not numeric throws NumberFormatException, which the catch turns into null.
            String offsetText = text.substring(textLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double d = 25.6737373474;
            int start = ints[1];
            // After the input is cut at the offset, the payload is the part after the first start
            // characters and before the trailing digit field. The payload must be valid Base64.
            text = text.substring(offset);
            encoded.length();
            int remainingLength = text.length();
            int endTrim = wideSuffix ? ints[3] : narrowSuffix;
            byte[] payload = text.substring(start, remainingLength - endTrim).getBytes(charset);
            // The decrypted bytes are read as UTF-8. Any failure here also ends in the catch and a
            // null result.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
