/*
 * Compresses the files under a directory next to the plugin's data folder into a timestamped file
 * in a subfolder of the data folder, then reports success or failure to the requester. Every
 * literal it uses, such as folder names, messages, date separators and the excluded path fragment,
 * is read from decodedStrings. The static initializer fills that array in a fixed order.
 * initConstants runs first because every other step indexes through constants. initEncodedStrings
 * then splits raw pieces out of this class's source file name, and initDecodedStrings turns them
 * into text before discarding them.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.io.IOException;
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

public class AccountBackup {

    /**
     * Raw pieces split from the source file name; initDecodedStrings reads them as (data, mask)
     * pairs and then sets this to null.
     */
    static String[] encodedStrings;
    /**
     * Set only by backupAccount and cleared in its finally block; a plain static field with no
     * synchronization.
     */
    static boolean running = false;
    /**
     * Thirteen decrypted literals; a slot holds null when its decryption threw, because both
     * decrypt helpers return null on failure.
     */
    static String[] decodedStrings;
    /**
     * Index table: entries 0 to 19 hold their own index, entry 20 holds -1, and the rest are raw
     * values used by the decrypt helpers.
     */
    static int[] constants;

    static {
        // Order matters: the later two initializers read constants, and initDecodedStrings reads
        // encodedStrings.
        initConstants();
        initEncodedStrings();
        initDecodedStrings();
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Returns the archive file name whether compression succeeded or failed, so callers cannot
     * tell the outcome from the return value alone; the requester may be null, in which case
     * nothing is sent.
     */
    public static String backupAccount(nLoginBukkit plugin, CommandSender requester, AuthState authState) {
        RelativeTime time = new RelativeTime();
        // The name is the formatted date and the formatted time joined by a separator, with one
        // character sequence replaced in each part.
        String fileName = (time.formatDate().replace(decodedStrings[constants[0]], decodedStrings[constants[1]]) + decodedStrings[constants[2]] + time.formatTime().replace(decodedStrings[constants[3]], decodedStrings[constants[4]]));
        // Set before the try so the finally block always clears it, even when an exception
        // escapes.
        running = true;

        try {
            File backupFolder = new File(plugin.getDataFolder(), decodedStrings[constants[5]]);
            // The mkdirs result is not checked, so an existing folder is not an error.
            backupFolder.mkdirs();
            List<File> files = FileUtils2.listFiles(new File(plugin.getDataFolder().getParentFile(), decodedStrings[constants[6]]));
            // Drops files whose canonical path contains the excluded fragment; files whose path
            // cannot be resolved are dropped too.
            files.removeIf(AccountBackup::isExcludedPath);
            FileUtils2.compress(files, new File(backupFolder, fileName));
            if (requester != null) {
                // The reply text depends only on whether authState is PRIMARY; any other state
                // gets the second message.
                String label = authState == AuthState.PRIMARY
                        ? decodedStrings[constants[7]]
                        : decodedStrings[constants[8]] ;
                requester.sendMessage(label);
                if (requester instanceof Player) {
                    LoginHelper.runPlayerAction((Player) requester, LoginAction.NOTIFY);
                }
            }
            return fileName;
        } catch (Exception e) {
            // Any exception from listing, filtering or compressing ends here; the requester still
            // gets a reply and a NOTIFY action if it is a player.
            ErrorLogger.log(decodedStrings[constants[9]], e);
            if (requester != null) {
                String label = authState == AuthState.PRIMARY
                        ? decodedStrings[constants[10]]
                        : decodedStrings[constants[11]];
                requester.sendMessage(label);
                if (requester instanceof Player) {
                    LoginHelper.runPlayerAction((Player) requester, LoginAction.NOTIFY);
                }
            }
            return fileName;
        } finally {
            running = false;
        }
    }

    static void initConstants() {
        constants = new int[38];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = -1;
        constants[21] = 68;
        constants[22] = 53;
        constants[23] = 77;
        constants[24] = 83;
        constants[25] = 69;
        constants[26] = 105;
        constants[27] = 119;
        constants[28] = 102;
        constants[29] = 115;
        constants[30] = 104;
        constants[31] = 108;
        constants[32] = 66;
        constants[33] = 111;
        constants[34] = 50;
        constants[35] = 57;
        constants[36] = 55;
        constants[37] = 60;
    }

    /**
     * Decides whether removeIf drops a file from the backup list.
     */
    static boolean isExcludedPath(File file) {
        try {
            String path = file.getCanonicalPath();
            return path.contains(decodedStrings[constants[12]]);
        } catch (IOException e) {
            e.printStackTrace();
            // constants[1] is 1, so this returns true and the unresolvable file is excluded from
            // the archive.
            return constants[1] != 0;
        }
    }

    // The encoded strings are packed into this class's source file name.
    static void initEncodedStrings() {
        byte seed = 100;
        // Frame 0 of a fresh exception's trace is this method, so its file name is this class's
        // source file name.
        StackTraceElement[] stackTrace = (new Exception()).getStackTrace();
        String fileName = stackTrace[constants[0]].getFileName();
        // indexOf returns -1 when the delimiter is absent, so start becomes 0 in that case.
        int start = fileName.indexOf(StringCipherUtils.decode("", seed, 67)) + 1;
        int end = fileName.lastIndexOf(LookupStringDecoder.decode("", seed, 70));
        fileName = fileName.substring(start, end);
        encodedStrings = fileName.split(StringDecoder19.decode("", seed, 70));
    }
    /**
     * Decrypts in two stages: each character is XOR-mixed with its index and a value derived from
     * the caller's class name, then the result is Base64-decoded and deciphered with a key made
     * from the original hash and the mask; returns null on any failure.
     */
    public static String decryptWithCallerKey(String data, String mask, long hash) {
        try {
            final StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
            // Frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the caller; when
            // called from initDecodedStrings the key depends on AccountBackup's fully qualified
            // name, and renaming the class or package changes every result.
            final StackTraceElement caller = stackTraceElement[constants[2]];
            {
                final int lineNumber = caller.getLineNumber();
            }
            final String className = caller.getClassName();
            long originalHash = hash;
            final long l = hash;
            final int n = data.length() % constants[5];
            String s;
            if (className != null) {
                s = className;
            }
            else {
                s = "";
            }
            // The character mask also depends on the calling class name.
            hash = (l ^ n + s.hashCode());
            final char[] array = new char[data.length()];
            int index = constants[20];
            for (final char c : data.toCharArray()) {
                // index starts at -1, so the first character is XORed with 0; the char cast keeps
                // only the low 16 bits of the mix.
                final char decodedChar = (char)(c ^ ++index ^ (int)hash);
                array[index] = decodedChar;
            }
            final Charset utf_8 = StandardCharsets.UTF_8;
            byte[] nameBytes = new byte[constants[3]];
            nameBytes[constants[1]] = (byte)constants[21];
            nameBytes[constants[2]] = (byte)constants[22];
            // This intermediate String is discarded; only the one built after byte 0 is set is
            // used.
            new String(nameBytes, utf_8);
            final String encodedText = new String(array);
            nameBytes[constants[0]] = (byte)constants[23];
            final String digestAlgorithm = new String(nameBytes, utf_8);
            nameBytes = new byte[constants[3]];
            nameBytes[constants[2]] = (byte)constants[24];
            nameBytes[constants[0]] = (byte)constants[21];
            nameBytes[constants[1]] = (byte)constants[25];
            final String cipherAlgorithm = new String(nameBytes, utf_8);
            // Key bytes are the digest of the decimal hash followed by the mask, cut to the first
            // 8 bytes by Arrays.copyOf.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(originalHash).append(mask)).getBytes(utf_8)), constants[8]), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(utf_8))), utf_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike decryptWithCallerKey, there is no XOR stage and the full digest is the key; the input
     * carries a numeric suffix giving how many leading characters to drop before the Base64
     * payload.
     */
    public static String decryptWithKey(String data, String mask, long hash) {
        try {
            final byte[] cipherNameBytes = new byte[constants[8]];
            final Charset utf_8 = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte)constants[26];
            cipherNameBytes[constants[3]] = (byte)constants[27];
            final byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte)constants[28];
            digestNameBytes[constants[1]] = (byte)constants[21];
            digestNameBytes[constants[2]] = (byte)constants[22];
            cipherNameBytes[constants[6]] = (byte)constants[29];
            cipherNameBytes[constants[7]] = (byte)constants[30];
            new String(digestNameBytes, utf_8);
            digestNameBytes[constants[0]] = (byte)constants[23];
            final String digestAlgorithm = new String(digestNameBytes, utf_8);
            cipherNameBytes[constants[1]] = (byte)constants[31];
            cipherNameBytes[constants[0]] = (byte)constants[32];
            cipherNameBytes[constants[2]] = (byte)constants[33];
            final String cipherAlgorithm = new String(cipherNameBytes, utf_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(hash).append(mask)).getBytes(utf_8)), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], secretKeySpec);
            int marker = 0;
            final String original = data;
            final int length = data.length();
            final char[] digits = new char[constants[2]];
            digits[constants[0]] = (char)constants[34];
            digits[constants[1]] = (char)constants[35];
            final String digitText = new String(digits);
            final int offset = constants[36];
            // The first character selects a one- or two-digit length suffix.
            final char firstChar = original.charAt(length + length * constants[20]);
            final char expected = (char)(constants[37] / (Integer.parseInt(digitText) + constants[1]) * constants[10] + constants[9] + offset);
            if (firstChar == expected) {
                marker = constants[1];
            }
            final int twoDigits = marker;
            final int oneDigit = constants[2] - constants[1];
            // The suffix covers the last two characters when the marker matched, otherwise the
            // last one.
            final int suffixStart = original.length() - ((twoDigits != 0) ? constants[2] : oneDigit);
            final String suffix = original.substring(suffixStart);
            // A non-numeric suffix throws NumberFormatException, which the catch turns into a null
            // result.
            final int prefixLength = Integer.parseInt(suffix);
            double filler = 25.6737373474;
            data = original.substring(prefixLength);
            original.length();
            final int start = constants[1];
            final int trimmedLength = data.length();
            final int suffixLength = (twoDigits != 0) ? constants[2] : oneDigit;
            // One more leading character and the suffix are removed; for example, with a
            // 20-character input, no marker and a final digit 3, data becomes 17 characters and
            // bytes 1 to 15 are decoded.
            final byte[] encoded = data.substring(start, trimmedLength - suffixLength).getBytes(utf_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), utf_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Entries 0 to 9 come from consecutive encodedStrings pairs (2i, 2i+1), each with its own
     * hash; entries 10 to 12 get data and mask from helper decoders instead.
     */
    static void initDecodedStrings() {
        decodedStrings = new String[constants[13]];
        decodedStrings[constants[0]] = decryptWithKey(encodedStrings[constants[0]], encodedStrings[constants[1]], -6577538745650217424L);
        decodedStrings[constants[1]] = decryptWithKey(encodedStrings[constants[2]], encodedStrings[constants[3]], -2874963899377440881L);
        decodedStrings[constants[2]] = decryptWithKey(encodedStrings[constants[4]], encodedStrings[constants[5]], 1682784467524784206L);
        decodedStrings[constants[3]] = decryptWithCallerKey(encodedStrings[constants[6]], encodedStrings[constants[7]], -3031796829643632009L);
        decodedStrings[constants[4]] = decryptWithKey(encodedStrings[constants[8]], encodedStrings[constants[9]], -5943226870939585003L);
        decodedStrings[constants[5]] = decryptWithCallerKey(encodedStrings[constants[10]], encodedStrings[constants[11]], 8799054280754559054L);
        decodedStrings[constants[6]] = decryptWithKey(encodedStrings[constants[12]], encodedStrings[constants[13]], -7624777856258269414L);
        decodedStrings[constants[7]] = decryptWithKey(encodedStrings[constants[14]], encodedStrings[constants[15]], -5796834916281531361L);
        decodedStrings[constants[8]] = decryptWithKey(encodedStrings[constants[16]], encodedStrings[constants[17]], -9104237640700781748L);
        decodedStrings[constants[9]] = decryptWithCallerKey(encodedStrings[constants[18]], encodedStrings[constants[19]], 1700937453990432341L);

        final long hash10 = -2216657568243696928L;
        final String encoded10 = StringDecoder18.shiftDecode949Alt("", (byte)109, 69);
        final String mask10 = StringDecoder10.decodeOffset1212("", (byte)109, 70);
        decodedStrings[constants[10]] = decryptWithKey(encoded10, mask10, hash10);

        final String encoded11 = StringDecoder22.decodeWideAlt("", (byte)109, 70);
        final long hash11 = 7911680897108405659L;
        final String mask11 = StringDecoder20.decodeOffset127("", (byte)109, 65);
        decodedStrings[constants[11]] = decryptWithCallerKey(encoded11, mask11, hash11);

        final byte seed = 109;
        final String encoded12 = ShiftDecoder.decode("", seed, 71);
        final String mask12 = StringDecoder21.decodeShiftedMidAlt("", (byte)109, 69);
        final long hash12 = -3401928051454664400L;
        decodedStrings[constants[12]] = decryptWithKey(encoded12, mask12, hash12);
        // Dropping the pieces means a second call would fail on null encodedStrings.
        encodedStrings = null;
    }
}
