/*
 * Decrypts string tables from their encoded form and uses the decoded entries to zip a folder's
 * files into a backup archive. An integer table in AccountBackup supplies every index, length and
 * byte value that the string and cipher steps read. The encoded string pieces are split out of a
 * stack frame's file name. Each pair of pieces is decrypted with a key derived from a long seed
 * and a salt, either directly or after an XOR pass tied to the calling class. extractResources
 * then reads the decoded table for paths and messages while it writes the archive and reports to
 * the command sender.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CryptoStrings {
    private static String[] scratchStringsA;
    private static String[] scratchStringsB;
    private static boolean busy;
    private static int[] scratchInts;

    static {
        // Runs once when the class is loaded, so the three AccountBackup tables are filled in this
        // order before any static method here can read them.
        AccountBackup.initConstants();
        AccountBackup.initEncodedStrings();
        AccountBackup.initDecodedStrings();
    }

    /**
     * Fills AccountBackup.decodedStrings from AccountBackup.encodedStrings, so it needs both the
     * constants table and the encoded pieces to be ready first. Each decoded entry comes from two
     * encoded entries, a payload and a salt, plus its own seed.
     */
    private static void initStringTable() {
        // constants[13] sets the size of the decoded table, so adding an entry here means that
        // constant must grow as well.
        int n = AccountBackup.constants[13];
        AccountBackup.decodedStrings = new String[n];
        AccountBackup.decodedStrings[AccountBackup.constants[0]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[0]], AccountBackup.encodedStrings[AccountBackup.constants[1]], -6577538745650217424L);
        AccountBackup.decodedStrings[AccountBackup.constants[1]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[2]], AccountBackup.encodedStrings[AccountBackup.constants[3]], -2874963899377440881L);
        AccountBackup.decodedStrings[AccountBackup.constants[2]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[4]], AccountBackup.encodedStrings[AccountBackup.constants[5]], 1682784467524784206L);
        // Unlike its neighbours, this entry goes through decryptWithCallerKey, so its result also
        // depends on which class makes the call.
        AccountBackup.decodedStrings[AccountBackup.constants[3]] = AccountBackup.decryptWithCallerKey(AccountBackup.encodedStrings[AccountBackup.constants[6]], AccountBackup.encodedStrings[AccountBackup.constants[7]], -3031796829643632009L);
        AccountBackup.decodedStrings[AccountBackup.constants[4]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[8]], AccountBackup.encodedStrings[AccountBackup.constants[9]], -5943226870939585003L);
        AccountBackup.decodedStrings[AccountBackup.constants[5]] = AccountBackup.decryptWithCallerKey(AccountBackup.encodedStrings[AccountBackup.constants[10]], AccountBackup.encodedStrings[AccountBackup.constants[11]], 8799054280754559054L);
        AccountBackup.decodedStrings[AccountBackup.constants[6]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[12]], AccountBackup.encodedStrings[AccountBackup.constants[13]], -7624777856258269414L);
        AccountBackup.decodedStrings[AccountBackup.constants[7]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[14]], AccountBackup.encodedStrings[AccountBackup.constants[15]], -5796834916281531361L);
        AccountBackup.decodedStrings[AccountBackup.constants[8]] = AccountBackup.decryptWithKey(AccountBackup.encodedStrings[AccountBackup.constants[16]], AccountBackup.encodedStrings[AccountBackup.constants[17]], -9104237640700781748L);
        AccountBackup.decodedStrings[AccountBackup.constants[9]] = AccountBackup.decryptWithCallerKey(AccountBackup.encodedStrings[AccountBackup.constants[18]], AccountBackup.encodedStrings[AccountBackup.constants[19]], 1700937453990432341L);
        // These last entries take their payload and salt from decoder helpers rather than from the
        // encoded table.
        AccountBackup.decodedStrings[AccountBackup.constants[10]] = AccountBackup.decryptWithKey(StringDecoder14.decodeOffset127("", (byte) 21, 67), StringDecoder15.decodeWithOffset127Alt("", (byte) 21, 65), -2216657568243696928L);
        AccountBackup.decodedStrings[AccountBackup.constants[11]] = AccountBackup.decryptWithCallerKey(CharShiftCipher.unshiftChars949("", (byte) 21, 68), StringDecoder13.decodeIndexed1212("", (byte) 21, 71), 7911680897108405659L);
        AccountBackup.decodedStrings[AccountBackup.constants[12]] = AccountBackup.decryptWithKey(StringDecoder13.decodeIndexed127Alt("", (byte) 21, 65), StringDecoder18.shiftDecode127Alt("", (byte) 21, 65), -3401928051454664400L);
        // Drops the encoded table once every entry is decoded, so this method cannot be run a
        // second time.
        AccountBackup.encodedStrings = null;
    }

    /**
     * Derives an AES-style key by hashing the seed's decimal text followed by the salt, then
     * strips framing characters from the payload and decrypts what is left as Base64. It returns
     * null and prints the stack trace when any step throws, such as a bad digit run or a padding
     * error.
     */
    public static String decryptWithKey(String encoded, String salt, long seed) {
        try {
            // The cipher and digest algorithm names are put together byte by byte from the
            // constants table, so they never appear as literals.
            byte[] cipherNameBytes = new byte[AccountBackup.constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[AccountBackup.constants[5]] = (byte) AccountBackup.constants[26];
            cipherNameBytes[AccountBackup.constants[3]] = (byte) AccountBackup.constants[27];
            byte[] digestNameBytes = new byte[AccountBackup.constants[3]];
            cipherNameBytes[AccountBackup.constants[4]] = (byte) AccountBackup.constants[28];
            digestNameBytes[AccountBackup.constants[1]] = (byte) AccountBackup.constants[21];
            digestNameBytes[AccountBackup.constants[2]] = (byte) AccountBackup.constants[22];
            cipherNameBytes[AccountBackup.constants[6]] = (byte) AccountBackup.constants[29];
            cipherNameBytes[AccountBackup.constants[7]] = (byte) AccountBackup.constants[30];
            new String(digestNameBytes, charset);
            digestNameBytes[AccountBackup.constants[0]] = (byte) AccountBackup.constants[23];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[AccountBackup.constants[1]] = (byte) AccountBackup.constants[31];
            cipherNameBytes[AccountBackup.constants[0]] = (byte) AccountBackup.constants[32];
            cipherNameBytes[AccountBackup.constants[2]] = (byte) AccountBackup.constants[33];
            String cipherName = new String(cipherNameBytes, charset);
            // The key is the full digest output, so its length is whatever the chosen digest
            // produces.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher is opened in the mode held by constants[2], and it must be set up before
            // doFinal runs further down.
            cipher.init(AccountBackup.constants[2], secretKeySpec);
            String payload = encoded;
            int encodedLength = encoded.length();
            char[] digitChars = new char[AccountBackup.constants[2]];
            digitChars[AccountBackup.constants[0]] = (char) AccountBackup.constants[34];
            digitChars[AccountBackup.constants[1]] = (char) AccountBackup.constants[35];
            String digits = new String(digitChars);
            int markerOffset = AccountBackup.constants[36];
            // The first character tells how many trailing digits hold the prefix length
            int marked;
            if (payload.charAt(encodedLength + encodedLength * AccountBackup.constants[20]) == (char) (AccountBackup.constants[37] / (Integer.parseInt(digits) + AccountBackup.constants[1]) * AccountBackup.constants[10] + AccountBackup.constants[9]) + markerOffset) {
                marked = AccountBackup.constants[1];
                "".length();
                if (LookupStringDecoder.shiftBack1212("", (byte) 70, 70).length() < 0) {
                    return null;
                }
            } else {
                marked = AccountBackup.constants[0];
            }
            // The two suffix widths differ by one, and the marker test above picks between them.
            int wideSuffix = AccountBackup.constants[2];
            int narrowSuffix = wideSuffix - AccountBackup.constants[1];
            String source = payload;
            int payloadLength = payload.length();
            int suffixLength;
            if (marked != 0) {
                suffixLength = wideSuffix;
                "".length();
                if ((0x2e ^ 0x56 ^ (0x4e ^ 0x32)) < (14 + 98 - 34 + 62 ^ 64 + 95 - 132 + 109)) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // The trailing digits of the whole payload, either the wide or the narrow count, give
            // how many leading characters to drop. Integer.parseInt throws on non-digits, and the
            // catch below then turns that into null.
            String prefixDigits = source.substring(payloadLength - suffixLength);
            int prefixLength = Integer.parseInt(prefixDigits);
            double filler = 25.6737373474;
            // Removes the prefix, whose length was just read from the trailing digits.
            payload = payload.substring(prefixLength);
            encoded.length();
            String trimmed = payload;
            int start = AccountBackup.constants[1];
            int trimmedLength = payload.length();
            int endSuffix;
            if (marked != 0) {
                endSuffix = wideSuffix;
                "".length();
                if ((0x26 ^ 0x23) <= 0) {
                    return null;
                }
            } else {
                endSuffix = narrowSuffix;
            }
            // Skips the first character of what is left and cuts off the trailing digit run, which
            // leaves only the Base64 body.
            byte[] base64Bytes = trimmed.substring(start, trimmedLength - endSuffix).getBytes(charset);
            // The decrypted bytes are read as UTF-8 text.
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Bytes)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the 38-entry constants table. Some entries are fixed XOR expressions, and others are
     * the lengths of strings returned by decoder helpers.
     */
    private static void initIntTable() {
        AccountBackup.constants = new int[38];
        AccountBackup.constants[0] = (19 + 30 - -3 + 201 ^ 88 + 185 - 162 + 75) & (0x77 ^ 0x23 ^ (0 ^ 0x13) ^ -OffsetStringDecoder.decodeOffset949("", (byte) 77, 65).length());
        AccountBackup.constants[1] = StringCipherUtils.unshiftCharsBy949("", (byte) 77, 69).length();
        AccountBackup.constants[2] = KeyStringDecoder.decodeAsciiA("", (byte) 77, 67).length();
        AccountBackup.constants[3] = StringDecoder11.decodeOffset127("", (byte) 77, 67).length();
        AccountBackup.constants[4] = 0x88 ^ 0x8c;
        AccountBackup.constants[5] = 95 + 101 - 99 + 31 ^ 126 + 33 - 55 + 29;
        AccountBackup.constants[6] = 0xce ^ 0xa2 ^ (0x2d ^ 0x47);
        AccountBackup.constants[7] = 87 + 0 - -48 + 3 ^ 65 + 34 - 10 + 52;
        AccountBackup.constants[8] = 0x2c ^ 0x31 ^ (0x2b ^ 0x3e);
        AccountBackup.constants[9] = 0x62 ^ 0x5b ^ (0x99 ^ 0xa9);
        AccountBackup.constants[10] = 139 + 186 - 202 + 65 ^ 108 + 97 - 68 + 45;
        AccountBackup.constants[11] = 0xcd ^ 0xb0 ^ (0x12 ^ 0x64);
        AccountBackup.constants[12] = 0x45 ^ 0x78 ^ (0xb ^ 0x3a);
        AccountBackup.constants[13] = 0x37 ^ 0x2a ^ (0x63 ^ 0x73);
        AccountBackup.constants[14] = 0x4b ^ 0x29 ^ (0xfc ^ 0x90);
        AccountBackup.constants[15] = 0x8b ^ 0x84;
        AccountBackup.constants[16] = 0xd1 ^ 0xc1;
        AccountBackup.constants[17] = 116 + 12 - 111 + 127 ^ 79 + 75 - 26 + 1;
        AccountBackup.constants[18] = 0x80 ^ 0xb6 ^ (0xa5 ^ 0x81);
        AccountBackup.constants[19] = 23 + 85 - -34 + 36 ^ 63 + 50 - 77 + 125;
        AccountBackup.constants[20] = -StringDecoder18.shiftDecode127("", (byte) 77, 67).length();
        AccountBackup.constants[21] = 111 + 79 - 148 + 155 ^ 75 + 52 - 104 + 106;
        AccountBackup.constants[22] = 56 + 52 - -5 + 48 ^ 91 + 135 - 164 + 86;
        AccountBackup.constants[23] = 0x7f ^ 0x32;
        AccountBackup.constants[24] = 0xce ^ 0xb7 ^ (0xa5 ^ 0x8f);
        AccountBackup.constants[25] = 0xd5 ^ 0x90;
        AccountBackup.constants[26] = 0x14 ^ 0x7d;
        AccountBackup.constants[27] = 0xe6 ^ 0x91;
        AccountBackup.constants[28] = 0x62 ^ 0x59 ^ (0xc5 ^ 0x98);
        AccountBackup.constants[29] = 0xf ^ 0x7c;
        AccountBackup.constants[30] = 24 + 62 - 45 + 174 ^ 117 + 99 - 213 + 188;
        AccountBackup.constants[31] = 0x28 ^ 0x44;
        AccountBackup.constants[32] = 0x49 ^ 0xb;
        AccountBackup.constants[33] = 0xb9 ^ 0xb1 ^ (0x35 ^ 0x52);
        AccountBackup.constants[34] = 0x63 ^ 0x51;
        AccountBackup.constants[35] = 0x5f ^ 0x66;
        AccountBackup.constants[36] = 0x71 ^ 7 ^ (0x6f ^ 0x2e);
        AccountBackup.constants[37] = 66 + 61 - 5 + 5 ^ (0x2d ^ 0x6e);
    }

    /**
     * Reads the encoded pieces from the file name of a stack frame, at the depth held by
     * constants[0].
     */
    private static void initFileNameParts() {
        // The encoded string table is carried in the source file name
        String fileName = new Exception().getStackTrace()[AccountBackup.constants[0]].getFileName();
        // Takes the text between the first start marker, shifted by constants[1], and the last end
        // marker, then splits it on a separator. It throws if the frame has no file name or a
        // marker is missing.
        AccountBackup.encodedStrings = fileName.substring(fileName.indexOf(StringDecoder15.decodeWithOffset949("", (byte) 74, 69)) + AccountBackup.constants[1], fileName.lastIndexOf(StringDecoder5.decodeOffset1212Alt("", (byte) 74, 71))).split(CharShiftCipher.unshiftChars127("", (byte) 74, 65));
    }

    /**
     * Zips the files found under a folder that sits beside the plugin's data folder into a new
     * archive inside the data folder. The archive is named from the current date and time. It
     * returns that name whether or not the zip succeeded, and it keeps AccountBackup.running set
     * only while the work is in progress.
     */
    public static String extractResources(nLoginBukkit plugin, CommandSender commandSender, AuthState authState) {
        RelativeTime relativeTime = new RelativeTime();
        // Builds the name from three parts: the formatted date with one substring replaced, a
        // separator, and the formatted time with another replacement.
        String backupName = String.valueOf(new StringBuilder().append(relativeTime.formatDate().replace(AccountBackup.decodedStrings[AccountBackup.constants[0]], AccountBackup.decodedStrings[AccountBackup.constants[1]])).append(AccountBackup.decodedStrings[AccountBackup.constants[2]]).append(relativeTime.formatTime().replace(AccountBackup.decodedStrings[AccountBackup.constants[3]], AccountBackup.decodedStrings[AccountBackup.constants[4]])));
        // The flag is raised before any file work, and every exit path below lowers it again.
        AccountBackup.running = AccountBackup.constants[1] != 0;
        backup: {
            try {
                try {
                    // mkdirs ignores a folder that already exists, so repeated backups share one
                    // target directory.
                    File file = new File(plugin.getDataFolder(), AccountBackup.decodedStrings[AccountBackup.constants[5]]);
                    file.mkdirs();
                    "".length();
                    // The walk starts from the data folder's parent, so the folder being archived
                    // is a sibling of this plugin's own folder.
                    List<File> list = FileUtils2.listFilesRecursive(new File(plugin.getDataFolder().getParentFile(), AccountBackup.decodedStrings[AccountBackup.constants[6]]));
                    // Paths that AccountBackup.isExcludedPath accepts are removed before zipping.
                    list.removeIf(AccountBackup::isExcludedPath);
                    "".length();
                    FileUtils2.addFilesToZip(list, new File(file, backupName));
                    // A null sender means the backup runs with no report at all.
                    if (commandSender != null) {
                        String message;
                        // The wording of the report depends on whether authState is ACTIVE.
                        if (authState == AuthState.ACTIVE) {
                            message = AccountBackup.decodedStrings[AccountBackup.constants[7]];
                            "".length();
                            if (((0xb4 ^ 0xbf ^ (0x4b ^ 0x5f)) & (0x9b ^ 0xab ^ (0xae ^ 0x81) ^ -MaskedStringDecoder.decodeMasked("", (byte) 63, 65).length())) > ((0xc ^ 0x46 ^ (0xe0 ^ 0xad)) & (0xe7 ^ 0x89 ^ (0xd2 ^ 0xbb) ^ -StringDecoder5.decodeOffset1212Alt("", (byte) 63, 71).length()))) {
                                return null;
                            }
                        } else {
                            message = AccountBackup.decodedStrings[AccountBackup.constants[8]];
                        }
                        commandSender.sendMessage(message);
                        // Only players also get the NOTIFY action. Other senders, such as the
                        // console, just receive the text.
                        if (commandSender instanceof Player) {
                            LoginHelper.runPlayerAction((Player) commandSender, LoginAction.NOTIFY);
                        }
                    }
                }
                catch (Exception exception) {
                    // Any failure while listing or zipping is logged and reported to the sender
                    // instead of being thrown.
                    MessageLogger2.logError(AccountBackup.decodedStrings[AccountBackup.constants[9]], exception);
                    if (commandSender != null) {
                        String message;
                        if (authState == AuthState.ACTIVE) {
                            message = AccountBackup.decodedStrings[AccountBackup.constants[10]];
                            "".length();
                            if ((0x36 ^ 0x50 ^ (0x6f ^ 0xd)) == 0) {
                                return null;
                            }
                        } else {
                            message = AccountBackup.decodedStrings[AccountBackup.constants[11]];
                        }
                        commandSender.sendMessage(message);
                        if (commandSender instanceof Player) {
                            LoginHelper.runPlayerAction((Player) commandSender, LoginAction.NOTIFY);
                        }
                    }
                    // Leaves the labelled block, which clears the running flag and still returns
                    // the name.
                    break backup;
                }
            }
            catch (Throwable throwable) {
                // Errors that are not Exceptions clear the flag and are rethrown to the caller.
                AccountBackup.running = AccountBackup.constants[0] != 0;
                throw throwable;
            }
            AccountBackup.running = AccountBackup.constants[0] != 0;
            "".length();
            if (null != null) {
                return null;
            }
            return backupName;
        }
        AccountBackup.running = AccountBackup.constants[0] != 0;
        "".length();
        if ((0x18 ^ 0x78 ^ (0xa4 ^ 0xc0)) <= RotatingStringDecoder.decodeRotated("", (byte) 63, 67).length()) {
            return null;
        }
        return backupName;
    }

    /**
     * Decrypts like decryptWithKey, but first undoes a per-character XOR whose mask depends on the
     * seed, the payload length and the calling class name. The AES-style key is cut to
     * constants[8] bytes. Any exception prints a stack trace and yields null.
     */
    public static String decryptWithCallerKey(String encoded, String salt, long seed) {
        try {
            // The frame at depth constants[2] is taken as the caller, so the same input gives a
            // different result when it is decoded from another class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[AccountBackup.constants[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long baseSeed = seed;
            // The payload length modulo constants[5] is mixed into the mask.
            int lengthRemainder = encoded.length() % AccountBackup.constants[5];
            String classKey;
            if (callerClass != null) {
                classKey = callerClass;
                "".length();
                if (StringDecoder4.decodeOffset949Block("", (byte) 104, 68).length() < 0) {
                    return null;
                }
            } else {
                classKey = "";
            }
            // The character mask depends on the calling class
            seed = baseSeed ^ lengthRemainder + classKey.hashCode();
            char[] decodedChars = new char[encoded.length()];
            int position = AccountBackup.constants[20];
            char[] encodedChars = encoded.toCharArray();
            int count = encodedChars.length;
            int index = AccountBackup.constants[0];
            // Each character is XORed with its running position and with the seed, and the cast to
            // char keeps only the low 16 bits.
            while (index < count) {
                char ch = encodedChars[index];
                position++;
                decodedChars[position] = (char) (int) (ch ^ position ^ seed);
                index++;
                "".length();
                if (-StringDecoder21.decodeShiftedHigh("", (byte) 104, 70).length() >= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[AccountBackup.constants[3]];
            digestNameBytes[AccountBackup.constants[1]] = (byte) AccountBackup.constants[21];
            digestNameBytes[AccountBackup.constants[2]] = (byte) AccountBackup.constants[22];
            new String(digestNameBytes, charset);
            String base64Text = new String(decodedChars);
            digestNameBytes[AccountBackup.constants[0]] = (byte) AccountBackup.constants[23];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[AccountBackup.constants[3]];
            cipherNameBytes[AccountBackup.constants[2]] = (byte) AccountBackup.constants[24];
            cipherNameBytes[AccountBackup.constants[0]] = (byte) AccountBackup.constants[21];
            cipherNameBytes[AccountBackup.constants[1]] = (byte) AccountBackup.constants[25];
            String cipherName = new String(cipherNameBytes, charset);
            // The key uses the seed before masking, so the class-dependent step only affects the
            // character pass and never the AES-style key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(originalSeed).append(salt)).getBytes(charset)), AccountBackup.constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(AccountBackup.constants[2], secretKeySpec);
            // The unmasked characters must form valid Base64, or the decoder throws and the method
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Text.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
