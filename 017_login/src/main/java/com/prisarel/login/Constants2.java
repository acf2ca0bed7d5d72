/*
 * Implements a command that switches a per-player status display on and off, and keeps its own
 * message and lookup strings in encrypted form. Class loading first fills intTable, then splits
 * ciphertext and key pairs out of a stack frame's file name, then decrypts them into strings with
 * two different routines, then looks up a server class, field and method by reflection. All these
 * steps index through intTable, so initIntTable must run before the other two init methods, and
 * initEncodedStrings before initStrings. On its first call for a player, execute starts an
 * asynchronous QueueStatusTask and runs a START action; the next call only removes the player's
 * name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Constants2 extends AuthCommand {

    /**
     * Every array index, byte value and character code the class uses is read from here, so
     * nothing else in the static block may run before this table is filled.
     */
    static int[] intTable;
    /**
     * Holds ciphertext and key pairs taken from a file name; initStrings sets it back to null once
     * it has decrypted them.
     */
    static String[] encodedStrings;
    /**
     * Names of players whose display is toggled on; a plain HashSet shared by all senders and
     * every call of execute.
     */
    static final Set<String> activeNames;
    static Method handleMethod;
    static Field handleField;
    static Class<?> nmsClass;
    static String[] strings;

    static {
        initIntTable();
        initEncodedStrings();
        initStrings();

        activeNames = new HashSet<>();
        try {
            // The three lookups share one try block, so a failure at any step leaves the later
            // handles null and the error is dropped.
            nmsClass = Reflection.getNMS(strings[intTable[5]]);
            handleField = nmsClass.getField(strings[intTable[6]]);
            // The parameter-type array has intTable[0] slots, so its length depends on that table
            // entry.
            handleMethod = nmsClass.getMethod(strings[intTable[7]], new Class[intTable[0]]);
        } catch (Exception ignored) {}
    }

    /**
     * Passes the first two decrypted strings, an empty list and two flags derived from whether
     * intTable[0] and intTable[1] are non-zero.
     */
    public Constants2(nLoginBukkit plugin) {
        super(plugin,
                strings[intTable[0]],
                strings[intTable[1]],
                new ArrayList<>(),
                intTable[0] != 0,
                intTable[1] != 0);
    }

    @Override
    public void execute(CommandSender4 sender, String[] args) {
        // When call() fails the notice is sent, but execution goes on to the checks below.
        if (!call()) {
            AuthManager.sendNotice(sender);
        }

        if (!(sender instanceof PlayerSender)) {
            String message = strings[intTable[2]];
            sender.sendMessage(message);
            return;
        }

        PlayerSender player = (PlayerSender) sender;
        String name = player.getName();
        // A second call for the same name works as an off switch: it sends a message and removes
        // the name. It does not cancel the task started earlier.
        if (activeNames.contains(name)) {
            sender.sendMessage(strings[intTable[3]]);
            activeNames.remove(name);
            return;
        }

        activeNames.add(name);
        QueueStatusTask task = new QueueStatusTask(player, plugin.getServer(), Runtime.getRuntime());
        // The task starts asynchronously; 20 is passed as the initial delay and 1 as the repeat
        // period.
        task.runTaskTimerAsynchronously(plugin, 20, 1);
        player.runAction(ActionType.START, strings[intTable[4]]);
    }

    /**
     * Derives a key by hashing the salt text followed by the key text. It then reads a decimal
     * start offset from the tail of the input, cuts out the Base64 window and decrypts it. The
     * digest and cipher names are assembled byte by byte from intTable. Any exception is printed
     * and null is returned.
     */
    public static String decryptAesString(String encryptedBase64, String key, long salt) {
        try {
            byte[] cipherNameBytes = new byte[intTable[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[intTable[5]] = (byte) intTable[22];
            cipherNameBytes[intTable[3]] = (byte) intTable[23];

            byte[] digestNameBytes = new byte[intTable[3]];
            cipherNameBytes[intTable[4]] = (byte) intTable[24];
            digestNameBytes[intTable[1]] = (byte) intTable[17];
            digestNameBytes[intTable[2]] = (byte) intTable[18];
            cipherNameBytes[intTable[6]] = (byte) intTable[25];
            cipherNameBytes[intTable[7]] = (byte) intTable[26];
            new String(digestNameBytes, charset);
            digestNameBytes[intTable[0]] = (byte) intTable[19];
            String digestAlgorithm = new String(digestNameBytes, charset);

            cipherNameBytes[intTable[1]] = (byte) intTable[27];
            cipherNameBytes[intTable[0]] = (byte) intTable[28];
            cipherNameBytes[intTable[2]] = (byte) intTable[29];
            String cipherAlgorithm = new String(cipherNameBytes, charset);

            // The text that gets hashed puts the salt digits before the key, so salt 5 with key
            // "k" hashes "5k".
            byte[] keyBytes = MessageDigest.getInstance(digestAlgorithm).digest(("" + salt + key).getBytes(charset));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode is the integer constant stored in intTable[2], so changing that
            // entry changes whether the cipher encrypts or decrypts.
            cipher.init(intTable[2], secretKeySpec);

            String original = encryptedBase64;
            int length = encryptedBase64.length();

            char[] markerChars = new char[intTable[2]];
            markerChars[intTable[0]] = (char) intTable[30];
            markerChars[intTable[1]] = (char) intTable[31];
            String markerDigits = new String(markerChars);
            int markerOffset = intTable[32];

            // The marker character decides how many trailing digits hold the payload offset
            boolean enableFeature = encryptedBase64.charAt(length + (length * intTable[16]))
                    == (char) (intTable[33] / (Integer.parseInt(markerDigits) + intTable[1]) * intTable[10] + intTable[9]) + markerOffset;

            // The suffix holding the offset has one of two widths, which differ by intTable[1].
            int suffixLength = enableFeature ? intTable[2] : (intTable[2] - intTable[1]);
            String suffixSource = encryptedBase64;
            suffixSource.length();
            // The trailing digits are parsed as the start index; with a width of 2, an input
            // ending in "07" gives 7. Non-digits throw NumberFormatException, which leads to a
            // null result.
            String numberStr = original.substring(suffixSource.length() - suffixLength);
            int startIndex = Integer.parseInt(numberStr);
            double scale = 25.6737373474;
            int offset = startIndex;
            // Everything before the start index is dropped, and the window below is cut from what
            // remains.
            encryptedBase64 = encryptedBase64.substring(offset);
            suffixSource = encryptedBase64;
            // The window skips intTable[1] leading characters and the same suffix width at the end
            // of the shortened string.
            String dataWindow = suffixSource.substring(intTable[1], suffixSource.length() - (enableFeature ? intTable[2] : (intTable[2] - intTable[1])));
            byte[] payloadBytes = dataWindow.getBytes(charset);
            // Text that is not valid Base64 throws IllegalArgumentException, which the catch below
            // turns into null.
            byte[] encryptedData = Base64.getDecoder().decode(payloadBytes);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First undoes a character XOR pass whose salt is mixed with the calling frame's class name.
     * It then Base64-decodes and decrypts with a key hashed from the original salt and key.
     * Because the class name comes from the stack, calling this from another class, or through an
     * extra wrapper method, changes the result.
     */
    public static String decryptStackString(String encryptedBase64, String key, long salt) {
        try {
            StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();
            // The frame at depth intTable[2] in the current thread's stack supplies the class
            // name; a null name counts as an empty string.
            StackTraceElement element = stackTraceArray[intTable[2]];
            element.getLineNumber();
            String className = element.getClassName();
            // keySalt keeps the caller's salt for key derivation, while salt itself is overwritten
            // below for the XOR pass.
            long keySalt = salt;
            long baseSalt = salt;

            int offset = encryptedBase64.length() % intTable[5];
            // The input length modulo intTable[5] is added to the class-name hash before the XOR,
            // so inputs of different lengths get different salts.
            salt = baseSalt ^ ((className != null ? className : "").hashCode() + offset);

            char[] decryptedChars = new char[encryptedBase64.length()];
            int i = intTable[16];
            // i starts at intTable[16] and is incremented before each use, so the first character
            // goes to slot intTable[16] + 1. The cast to char keeps only the low 16 bits of the
            // long salt.
            for (char c : encryptedBase64.toCharArray()) decryptedChars[++i] = (char) (c ^ i ^ salt);

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[intTable[3]];
            digestNameBytes[intTable[1]] = (byte) intTable[17];
            digestNameBytes[intTable[2]] = (byte) intTable[18];
            new String(digestNameBytes, charset);

            String ciphertext = new String(decryptedChars);
            digestNameBytes[intTable[0]] = (byte) intTable[19];
            String digestAlgorithm = new String(digestNameBytes, charset);

            byte[] cipherNameBytes = new byte[intTable[3]];
            cipherNameBytes[intTable[2]] = (byte) intTable[20];
            cipherNameBytes[intTable[0]] = (byte) intTable[17];
            cipherNameBytes[intTable[1]] = (byte) intTable[21];
            String cipherAlgorithm = new String(cipherNameBytes, charset);

            // Arrays.copyOf cuts the digest to intTable[8] bytes, or pads it with zero bytes if
            // the digest is shorter.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((""
                    + keySalt
                    + key).getBytes(charset)), intTable[8]);

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intTable[2], secretKeySpec);

            byte[] cipherBytes = ciphertext.getBytes(charset);
            byte[] encryptedData = Base64.getDecoder().decode(cipherBytes);
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills all 34 slots. Slots 0 to 4 and 16 come from the lengths of decoded strings, and the
     * rest from constant integer expressions. Every other method reads its indices from this
     * table, so changing one value moves every lookup that uses it.
     */
    static void initIntTable() {
        intTable = new int[34];
        intTable[0] = (StringDecoder7.decodeShift949("", (byte) 62, 68).length() & ~StringDecrypter2.decodeShift949B("", (byte) 62, 68).length());
        intTable[1] = StringDecoder18.shiftDecode127("", (byte) 62, 67).length();
        intTable[2] = StringDecoder13.decodeIndexed1212("", (byte) 62, 71).length();
        intTable[3] = StringDecoder14.decodeOffset949Alt("", (byte) 62, 68).length();
        intTable[4] = StringUnshifter.unshiftOffset949("", (byte) 62, 69).length() ^ (0x7c ^ 0x7b);
        intTable[5] = (120 + 10 - -8 + 10 ^ 136 + 99 - 104 + 14);
        intTable[6] = (160 + 91 - 243 + 183 ^ 171 + 22 - 78 + 70);
        intTable[7] = (0x21 ^ 0x26);
        intTable[8] = (0x44 ^ 0x4b ^ (5 ^ 2));
        intTable[9] = (0x80 ^ 0x89);
        intTable[10] = (0x7a ^ 0x70 ^ (0x7f ^ 0x32) & ~(0x7d ^ 0x30));
        intTable[11] = (121 + 164 - 259 + 180 ^ 147 + 189 - 305 + 166);
        intTable[12] = (33 + 110 - 39 + 39 ^ 44 + 84 - 119 + 122);
        intTable[13] = (0x7d ^ 0x14 ^ (3 ^ 0x67));
        intTable[14] = (0x5d ^ 0x7a ^ (0x73 ^ 0x5a));
        intTable[15] = (0x56 ^ 0x59);
        intTable[16] = -StringDecoder10.decodeOffset949Other("", (byte) 62, 69).length();
        intTable[17] = (0x1f ^ 0x5b);
        intTable[18] = (56 + 160 - 126 + 74 ^ 74 + 125 - 114 + 60);
        intTable[19] = (0x5c ^ 0x11);
        intTable[20] = (0xe6 ^ 0xb5);
        intTable[21] = (7 ^ 0x42);
        intTable[22] = (0x73 ^ 0x1e ^ (0x15 ^ 0x11));
        intTable[23] = (0x6a ^ 0x1d);
        intTable[24] = (0x29 ^ 0x44 ^ (0x11 ^ 0x1a));
        intTable[25] = (0x2d ^ 0x5e);
        intTable[26] = (0x78 ^ 0x28 ^ (0x1f ^ 0x27));
        intTable[27] = (80 + 69 - 110 + 172 ^ 52 + 51 - 53 + 141);
        intTable[28] = (0x1b ^ 0x59);
        intTable[29] = (205 + 90 - 206 + 140 ^ 121 + 137 - 175 + 55);
        intTable[30] = (0x3b ^ 9);
        intTable[31] = (0x7d ^ 0x54 ^ (0x65 ^ 0x75));
        intTable[32] = (71 + 98 - 120 + 87 ^ 147 + 161 - 126 + 9);
        intTable[33] = (0x6d ^ 0x51);
    }

    static void initStrings() {
        // The array has intTable[8] slots, and only the slots named through intTable[0] to
        // intTable[7] are filled below.
        strings = new String[intTable[8]];
        // Each call passes a ciphertext and key from encodedStrings slots named by two consecutive
        // intTable entries, with its own fixed salt. If a decryption fails, its string slot holds
        // null.
        strings[intTable[0]] = decryptStackString(encodedStrings[intTable[0]], encodedStrings[intTable[1]], -6827624510979668200L);
        strings[intTable[1]] = decryptAesString(encodedStrings[intTable[2]], encodedStrings[intTable[3]], -4996000000201044211L);
        strings[intTable[2]] = decryptAesString(encodedStrings[intTable[4]], encodedStrings[intTable[5]], 2081064397968146523L);
        strings[intTable[3]] = decryptStackString(encodedStrings[intTable[6]], encodedStrings[intTable[7]], -9208425561004019807L);
        strings[intTable[4]] = decryptStackString(encodedStrings[intTable[8]], encodedStrings[intTable[9]], -3414489458838596465L);
        strings[intTable[5]] = decryptAesString(encodedStrings[intTable[10]], encodedStrings[intTable[11]], -1504952004981224737L);
        strings[intTable[6]] = decryptAesString(encodedStrings[intTable[12]], encodedStrings[intTable[13]], -7462197778169066493L);
        strings[intTable[7]] = decryptStackString(encodedStrings[intTable[14]], encodedStrings[intTable[15]], -3190395578102115984L);
        // After this, encodedStrings is null, so neither decryption routine can be fed from it
        // again.
        encodedStrings = null;
    }

    /**
     * Reads the file name of a stack frame, keeps the text between the first opening marker and
     * the last closing marker, and splits it on a separator. This call is outside the static
     * block's try, so a null file name or a missing marker throws and the class fails to
     * initialise.
     */
    static void initEncodedStrings() {
        Exception exception = new Exception();
        StackTraceElement element = exception.getStackTrace()[intTable[0]];
        String fileName = element.getFileName();
        String hashBlock = fileName.substring(fileName.indexOf(StringDecoder9.decodeOffsetLarge("", (byte) 119, 68)) + intTable[1],
                fileName.lastIndexOf(StringDecoder19.decodeShift949Alt("", (byte) 119, 69)));
        encodedStrings = hashBlock.split(StringDecoder19.shiftBack127Alt("", (byte) 119, 65));
    }

}
