/*
 * A Bukkit repeating task that shows one player a queue title and a status action bar, and cancels
 * itself once the player leaves. Its text comes from static tables built in a fixed order when the
 * class loads: numeric constants first, then encrypted strings cut from the source file name, then
 * messages decrypted from those strings. Each step reads the tables the step before it built. Each
 * run checks the connection, reads a server value through reflection into Constants2 handles,
 * reads the login queue count, and sends the title and action bar through the PlayerSender.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginPrimaryQueueTask;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Server;
import org.bukkit.scheduler.BukkitRunnable;

class QueueStatusTask extends BukkitRunnable {
    static String[] messages;
    final PlayerSender plugin;
    static String[] encryptedStrings;
    static int[] constants;
    final Server server;

    static {
        // This order is required, because initEncryptedStrings indexes constants and initMessages
        // reads both constants and encryptedStrings.
        QueueStatusTask.initConstants();
        QueueStatusTask.initEncryptedStrings();
        QueueStatusTask.initMessages();
    }

    // The key also depends on the class name of the caller two frames up the stack.
    public static String decryptWithClassKey(String encrypted, String keySuffix, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalSeed = seed;
            // The % binds before the +, so the seed is XORed with (length mod constants[5]) plus
            // the caller's class-name hash. A null class name counts as the hash of an empty
            // string.
            seed ^= encrypted.length() % constants[5] + (className != null ? className : "").hashCode();
            char[] charArray = new char[encrypted.length()];
            // Since index is pre-incremented before each write, constants[23] must sit one below
            // the first slot, or the first char lands outside charArray.
            int index = constants[23];
            for (char c : encrypted.toCharArray()) {
                // Each char is XORed with its position and the seed, and the cast keeps only the
                // low 16 bits of the result.
                char shifted = (char)(c ^ ++index ^ (int)seed);
                charArray[index] = shifted;
            }
            Charset charset = StandardCharsets.UTF_8;
            String cipherName = new String(new byte[]{(byte)(constants[24]), (byte)(constants[28]), (byte)(constants[27])}, charset);
            // The key is the digest of originalSeed followed by keySuffix, cut down to its first
            // constants[10] bytes; the caller-dependent seed only affects the character unmasking
            // above.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(new String(new byte[]{(byte)(constants[26]), (byte)(constants[24]), (byte)(constants[25])}, charset)).digest(String.valueOf(originalSeed + keySuffix).getBytes(charset)), constants[10]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // constants[2] serves both as the Cipher opmode here and as the stack-frame index
            // above.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(new String(charArray).getBytes(charset))), charset);
        }
        catch (Exception exception) {
            // Any failure, such as bad Base64, a wrong key or padding, yields null, so the
            // matching messages entry becomes null and prints as "null" when concatenated.
            exception.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        QueueStatusTask.constants = new int[41];
        QueueStatusTask.constants[0] = (0xD6 ^ 0x82 ^ (0xE ^ 0xB)) & (0xAF ^ 0xB9 ^ (0x86 ^ 0xC1) ^ -FallbackStringDecoder.decodeOffsetLarge("\u03d5", (byte)109, 68).length());
        QueueStatusTask.constants[1] = StringDecryptor9.decryptShift949("\u03d5", (byte)109, 68).length();
        QueueStatusTask.constants[2] = CharsetHelper.decodeIndexedAlt("\u04dc\u04dd", (byte)109, 70).length();
        QueueStatusTask.constants[3] = StringDecoder5.decodeOffset1212("\u04dc\u04dd\u04de", (byte)109, 70).length();
        QueueStatusTask.constants[4] = 0xB5 ^ 0xB1;
        QueueStatusTask.constants[5] = 0xA0 ^ 0xA5;
        QueueStatusTask.constants[6] = 0x45 ^ 40 ^ 0xE6 ^ 0xA3;
        QueueStatusTask.constants[7] = 0x2A ^ 62;
        QueueStatusTask.constants[8] = 0x35 ^ 40 ^ 0x12 ^ 9;
        QueueStatusTask.constants[9] = 0x43 ^ 0x44;
        QueueStatusTask.constants[10] = 0xB8 ^ 0xB0;
        QueueStatusTask.constants[11] = 64 + 133 - 53 + 35 ^ 107 + 173 - 94 + 0;
        QueueStatusTask.constants[12] = 26 + 110 - 17 + 27 ^ 70 + 118 - 92 + 56;
        QueueStatusTask.constants[13] = 0xCC ^ 0xBF ^ 0x4C ^ 0x34;
        QueueStatusTask.constants[14] = 0x8 ^ 0xF ^ 0x78 ^ 0x73;
        QueueStatusTask.constants[15] = 0x52 ^ 2 ^ 0xD0 ^ 0x8D;
        QueueStatusTask.constants[16] = 74 + 28 - -27 + 28 ^ 67 + 135 - 158 + 103;
        QueueStatusTask.constants[17] = 25 + 91 - 97 + 139 ^ 76 + 63 - 138 + 144;
        QueueStatusTask.constants[18] = 0x62 ^ 0x72;
        QueueStatusTask.constants[19] = 0x72 ^ 1 ^ 0x39 ^ 0x5B;
        QueueStatusTask.constants[20] = 0x86 ^ 0x94;
        QueueStatusTask.constants[21] = 0x76 ^ 0x65;
        QueueStatusTask.constants[22] = 0xDF ^ 0x84 ^ 0xEA ^ 0xA4;
        QueueStatusTask.constants[23] = -StringDecrypter2.decodeShift127B("\u009f", (byte)109, 67).length();
        QueueStatusTask.constants[24] = 0xD2 ^ 0x96;
        QueueStatusTask.constants[25] = 0x79 ^ 0x4C;
        QueueStatusTask.constants[26] = 0xF3 ^ 0xBE;
        QueueStatusTask.constants[27] = 0x3E ^ 74 ^ 0xAA ^ 0x8D;
        QueueStatusTask.constants[28] = 127 + 160 - 61 + 7 ^ 110 + 138 - 202 + 126;
        QueueStatusTask.constants[29] = 0xC8 ^ 0xA1;
        QueueStatusTask.constants[30] = 0x92 ^ 0x9A ^ 26 + 9 - -57 + 35;
        QueueStatusTask.constants[31] = 0xC4 ^ 0xA2;
        QueueStatusTask.constants[32] = 97 + 73 - 166 + 178 ^ 112 + 159 - 150 + 76;
        QueueStatusTask.constants[33] = 0xFB ^ 0x93;
        QueueStatusTask.constants[34] = 0x12 ^ 0x68 ^ 0xBA ^ 0xAC;
        QueueStatusTask.constants[35] = 0xF6 ^ 0xA0 ^ 0x52 ^ 0x46;
        QueueStatusTask.constants[36] = 0x3A ^ 0x55;
        QueueStatusTask.constants[37] = 0x7B ^ 0x3D ^ 0xF1 ^ 0x85;
        QueueStatusTask.constants[38] = 0x95 ^ 0xAC;
        QueueStatusTask.constants[39] = 0x3D ^ 0xA;
        QueueStatusTask.constants[40] = 0x8A ^ 0xB6;
    }

    /**
     * Keeps the sender and server that every run reads; the Runtime argument is not stored.
     */
    public QueueStatusTask(PlayerSender playerSender, Server server, Runtime runtime) {
        this.plugin = playerSender;
        this.server = server;
    }

    public void run() {
        double tps;
        block7: {
            // A player who has disconnected or dropped out of Constants2.activeNames ends the
            // task. Removing a name that is already absent does nothing.
            if (!(this.plugin.isConnected() && Constants2.activeNames.contains(this.plugin.getName()))) {
                Constants2.activeNames.remove(this.plugin.getName());
                this.plugin.send(ActionType.ACTION_BAR, messages[constants[0]]);
                // Cancelling inside run stops later repeats, so the final action-bar message is
                // sent once.
                super.cancel();
                return;
            }
            // The value stays 0.0 when either reflective handle is null or the reflective call
            // fails.
            tps = 0.0;
            if (Constants2.handleMethod != null) {
                if (Constants2.handleField == null) break block7;
                try {
                    // The method is invoked with Constants2.nmsClass as its receiver and an empty
                    // argument array. The field read on the result must be a double[], because a
                    // ClassCastException is not caught here.
                    Object handle = Constants2.handleMethod.invoke(Constants2.nmsClass, new Object[constants[0]]);
                    double[] values = (double[])Constants2.handleField.get(handle);
                    tps = values[constants[0]];
                }
                catch (IllegalAccessException | InvocationTargetException throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        int pendingLoginQueue = LoginPrimaryQueueTask.pendingLoginQueue();
        if (pendingLoginQueue > 0) {
            PlayerSender sender = this.plugin;
            String title = messages[constants[1]];
            StringBuilder subtitle = new StringBuilder().append(messages[constants[2]]);
            // A count equal to constants[1] picks a fixed message; any other count is printed as a
            // number followed by messages[constants[4]].
            String queueText = pendingLoginQueue == constants[1] ? messages[constants[3]] : pendingLoginQueue + messages[constants[4]];
            // The last three ints are passed to sendTitle as they stand; their meaning is set by
            // PlayerSender.
            sender.sendTitle(title, subtitle.append(queueText).append(messages[constants[5]]).toString(), constants[0], constants[6], constants[7]);
        }
        // Online and maximum players, the reflected value capped at 20 and the pending login count.
        this.plugin.send(ActionType.ACTION_BAR, messages[constants[8]] + this.server.getOnlinePlayers().size() + messages[constants[9]] + this.server.getMaxPlayers() + messages[constants[10]] + ProgressBarFormatter.formatPercentReplaced(Math.min(tps, 20.0), constants[1], constants[1] != 0) + messages[constants[11]] + LoginPrimaryQueueTask.pendingLoginQueue() + messages[constants[12]]);
    }

    // The encrypted strings are carried in the source file name.
    static void initEncryptedStrings() {
        // If the runtime gives no file name, fileName is null and indexOf throws, which fails
        // class initialisation.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the first marker, skipping constants[1] chars, up to the last
        // marker, then splits it by a separator into the encrypted payload and key-suffix entries.
        QueueStatusTask.encryptedStrings = fileName.substring(fileName.indexOf(StringDecoder4.decodeOffset1212("\u05a0", (byte)49, 70)) + constants[1], fileName.lastIndexOf(LookupStringDecoder.shiftBack949("\u04b1", (byte)49, 69))).split(CharShiftCipher.unshiftChars127("\u0175", (byte)49, 65));
    }

    // The input carries a start offset in its trailing digits and padding around the Base64 payload.
    public static String decryptWithKey(String encrypted, String keySuffix, long seed) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            String cipherName = new String(new byte[]{(byte)(constants[35]), (byte)(constants[34]), (byte)(constants[36]), (byte)(constants[30]), (byte)(constants[31]), (byte)(constants[29]), (byte)(constants[32]), (byte)(constants[33])}, charset);
            // Unlike decryptWithClassKey, the key is the whole digest of seed plus keySuffix, and
            // the caller's class plays no part.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(new String(new byte[]{(byte)(constants[26]), (byte)(constants[24]), (byte)(constants[25])}, charset)).digest(String.valueOf(seed + keySuffix).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String input = encrypted;
            int length = input.length();
            String digits = new String(new char[]{(char)(constants[37]), (char)(constants[38])});
            int offset = constants[39];
            // When constants[23] is -1, the index length + length * constants[23] is 0, so the
            // test looks at the first character.
            boolean marked = input.charAt(length + length * constants[23]) == (char)(constants[40] / (Integer.parseInt(digits) + constants[1]) * constants[12] + constants[11]) + offset;
            int longSuffix = constants[2];
            int shortSuffix = longSuffix - constants[1];
            // The marker decides whether the trailing start offset has constants[2] digits or one
            // fewer. For example, with a two-digit suffix "05", the text from index 5 on is kept.
            String startDigits = input.substring(input.length() - (marked ? longSuffix : shortSuffix));
            input = input.substring(Integer.parseInt(startDigits));
            // From the kept text, constants[1] leading chars and the same trailing suffix length
            // are dropped; what remains is the Base64 payload.
            byte[] payload = input.substring(constants[1], input.length() - (marked ? longSuffix : shortSuffix)).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // A malformed suffix, a short input or a decryption error all end up here and yield
            // null.
            return null;
        }
    }

    static void initMessages() {
        // Each message takes a pair of encryptedStrings entries, payload then key suffix, plus a
        // fixed seed. The slots filled are exactly the ones run reads.
        QueueStatusTask.messages = new String[constants[13]];
        QueueStatusTask.messages[constants[0]] = QueueStatusTask.decryptWithKey(encryptedStrings[constants[0]], encryptedStrings[constants[1]], -7696910593905156801L);
        // decryptWithClassKey mixes in the class name of its caller, so moving these calls into
        // another class or renaming this one changes the result.
        QueueStatusTask.messages[constants[1]] = QueueStatusTask.decryptWithClassKey(encryptedStrings[constants[2]], encryptedStrings[constants[3]], 6294925373487536470L);
        QueueStatusTask.messages[constants[2]] = QueueStatusTask.decryptWithKey(encryptedStrings[constants[4]], encryptedStrings[constants[5]], -2493652739089296137L);
        QueueStatusTask.messages[constants[3]] = QueueStatusTask.decryptWithClassKey(encryptedStrings[constants[8]], encryptedStrings[constants[9]], 3499709796328687695L);
        QueueStatusTask.messages[constants[4]] = QueueStatusTask.decryptWithKey(encryptedStrings[constants[10]], encryptedStrings[constants[11]], 4513392175459968722L);
        QueueStatusTask.messages[constants[5]] = QueueStatusTask.decryptWithKey(encryptedStrings[constants[12]], encryptedStrings[constants[13]], -6723356176238492653L);
        QueueStatusTask.messages[constants[8]] = QueueStatusTask.decryptWithClassKey(encryptedStrings[constants[14]], encryptedStrings[constants[15]], -2159289766794158203L);
        QueueStatusTask.messages[constants[9]] = QueueStatusTask.decryptWithKey(encryptedStrings[constants[16]], encryptedStrings[constants[17]], 6111258108626999449L);
        QueueStatusTask.messages[constants[10]] = QueueStatusTask.decryptWithKey(encryptedStrings[constants[18]], encryptedStrings[constants[19]], 5572824148040160815L);
        QueueStatusTask.messages[constants[11]] = QueueStatusTask.decryptWithClassKey(encryptedStrings[constants[20]], encryptedStrings[constants[21]], 4423359978279496710L);
        QueueStatusTask.messages[constants[12]] = QueueStatusTask.decryptWithClassKey(encryptedStrings[constants[7]], encryptedStrings[constants[22]], -3538190047883223601L);
        // Dropping the table means initMessages can run only once; a second call would fail on the
        // null array.
        encryptedStrings = null;
    }
}
