/*
 * A command that either sends its sender one of two stored messages, chosen by call(), when
 * AccountBackup is enabled, or else hands the sender to AccountBackup.backupAccount. Its
 * constructor arguments and messages come from decryptedStrings, which the static initializer
 * fills by running initConstants, initEncryptedParts and initStrings in that order. The order
 * matters because each step reads an array filled by the step before it. initEncryptedParts cuts
 * encrypted pieces out of a stack frame's source file name. initStrings then turns pairs of those
 * pieces into text with decrypt or decryptWithStack and drops the pieces.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;

public class LoginCommand16 extends AuthCommand {

    static int[] constants;
    static String[] decryptedStrings;
    static String[] encryptedParts;

    /**
     * The static initializer has finished before any constructor runs, so decryptedStrings and
     * constants are filled here. Both booleans come from the same test, constants[0] != 0, so they
     * are always equal.
     */
    public LoginCommand16(nLoginBukkit plugin) {
        super(
                plugin,
                decryptedStrings[constants[0]],
                decryptedStrings[constants[1]],
                new ArrayList<>(),
                constants[0] != 0,
                constants[0] != 0);
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // With backup enabled, only a message is sent, and call() picks between the two stored
        // strings. Otherwise the backup itself runs.
        if (AccountBackup.isEnabled()) {
            sender.sendMessage(call() ? decryptedStrings[constants[2]] : decryptedStrings[constants[3]]);
        } else {
            // The wrapped sender is unwrapped through original() and cast to the Bukkit
            // CommandSender. this.sender is not declared in this class.
            AccountBackup.backupAccount(plugin, (CommandSender) sender.original(), this.sender);
        }
    }

    // The encrypted string parts are carried in this class's source file name.
    static void initEncryptedParts() {
        // A fresh Exception records the current call stack, and the frame picked by constants[0]
        // supplies the file name that carries the parts.
        StackTraceElement[] stack = new Exception().getStackTrace();
        int idx = constants[0];
        String hidden = stack[idx].getFileName();
        // The parts lie between the first occurrence of one decoded delimiter, shifted by
        // constants[1], and the last occurrence of another. If either delimiter is missing,
        // indexOf or lastIndexOf gives -1 and substring can throw, which aborts class
        // initialization.
        int start = hidden.indexOf(StringDecoder22.decodeShort("", (byte) 68, 67)) + constants[1];
        int end = hidden.lastIndexOf(StringDecoder20.decodeOffset127("", (byte) 68, 65));
        hidden = hidden.substring(start, end);
        // String.split treats the decoded separator as a regular expression.
        encryptedParts = hidden.split(StringDecoder.decodeWideA("", (byte) 68, 69));
    }

    /**
     * Builds a cipher transformation name and a digest name byte by byte from constants, then
     * hashes ss's decimal text followed by metaData to get the key bytes. Next it strips the
     * wrapping around hash, Base64-decodes the rest and decrypts it. Any exception prints a stack
     * trace and yields null.
     */
    public static String decrypt(String hash, String metaData, long ss) {
        try {
            byte[] cipherBytes = new byte[constants[8]];
            Charset charSet = StandardCharsets.UTF_8;
            cipherBytes[constants[5]] = (byte) constants[9];
            cipherBytes[constants[3]] = (byte) constants[10];
            byte[] digestBytes = new byte[constants[3]];
            cipherBytes[constants[4]] = (byte) constants[11];
            digestBytes[constants[1]] = (byte) constants[12];
            digestBytes[constants[2]] = (byte) constants[13];
            cipherBytes[constants[6]] = (byte) constants[14];
            cipherBytes[constants[7]] = (byte) constants[15];
            new String(digestBytes, charSet);
            digestBytes[constants[0]] = (byte) constants[16];
            String digestAlgorithm = new String(digestBytes, charSet);
            cipherBytes[constants[1]] = (byte) constants[17];
            cipherBytes[constants[0]] = (byte) constants[18];
            cipherBytes[constants[2]] = (byte) constants[19];
            String transformation = new String(cipherBytes, charSet);

            // The whole digest becomes the key, so the key length equals the digest length of the
            // chosen algorithm.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(ss).append(metaData)).getBytes(charSet)),
                    transformation);
            // Cipher.init takes constants[2] as its operation mode.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], key);

            String payload = hash;
            int hashLength = hash.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[20];
            digits[constants[1]] = (char) constants[21];
            String number = new String(digits);
            int charOffset = constants[22];

            // The first character tells how many trailing digits hold the prefix length.
            int marker = payload.charAt(hashLength + hashLength * constants[23])
                    == (char) (constants[24] / (Integer.parseInt(number) + constants[1]) * constants[25]
                    + constants[26]) + charOffset
                    ? constants[1]
                    : constants[0];
            int wide = constants[2];
            int narrow = wide - constants[1];

            // The trailing digits give how many leading characters to skip, and marker chooses a
            // suffix width of wide or wide minus constants[1]. For a width of 2 and a payload
            // ending in 07, skip is 7.
            String prefixLength = payload.substring(payload.length() - (marker != 0 ? wide : narrow));
            int skip = Integer.parseInt(prefixLength);
            double filler = 25.6737373474;
            payload = payload.substring(skip);
            hash.length();

            // After the skipped prefix is removed, the body starts at index constants[1] and ends
            // just before the same trailing digits. Only that middle is treated as Base64.
            byte[] data = payload.substring(constants[1], payload.length() - (marker != 0 ? wide : narrow))
                    .getBytes(charSet);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), charSet);
        } catch (Exception ex) {
            // A null result is stored as is by initStrings, so that message slot stays null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decrypt, except that the input is first unmasked with a key that depends on the
     * class of the stack frame at constants[2]. Calling it from a different class therefore
     * changes the decoded text. The AES-style key is a digest of seed plus metaData, cut to
     * constants[8] bytes.
     */
    public static String decryptWithStack(String hash, String metaData, long seed) {
        try {
            StackTraceElement callerFrame = Thread.currentThread()
                    .getStackTrace()[constants[2]];

            callerFrame.getLineNumber();
            int mask = hash.length() % constants[5];
            String className = callerFrame.getClassName();

            // The XOR key mixes the seed with the hash length modulo constants[5] plus the frame's
            // class-name hashCode. An empty string stands in when the class name is null.
            long adjustedSeed = seed ^ (long) (mask + (className != null ? className : ""
            ).hashCode());

            char[] decoded = new char[hash.length()];
            // index is pre-incremented, so the first character is written at constants[23] + 1,
            // and each later one at the next slot.
            int index = constants[23];

            for (char c : hash.toCharArray()) {
                // The cast to char keeps only the low 16 bits of the long XOR result.
                decoded[++index] = (char) (c ^ index ^ adjustedSeed);
            }

            Charset utf8 = StandardCharsets.UTF_8;

            byte[] keyBytes = new byte[constants[3]];
            keyBytes[constants[1]] = (byte) constants[12];
            keyBytes[constants[2]] = (byte) constants[13];
            new String(keyBytes, utf8);

            String encryptedData = new String(decoded);

            keyBytes[constants[0]] = (byte) constants[16];
            String passwordHashAlg = new String(keyBytes, utf8);

            byte[] algoBytes = new byte[constants[3]];
            algoBytes[constants[2]] = (byte) constants[27];
            algoBytes[constants[0]] = (byte) constants[12];
            algoBytes[constants[1]] = (byte) constants[28];
            String algorithm = new String(algoBytes, utf8);

            MessageDigest digest = MessageDigest.getInstance(passwordHashAlg);
            // The key input uses the original seed, not adjustedSeed. The frame-dependent mask
            // affects only the character unmasking.
            byte[] passwordHash = digest.digest(String.valueOf(seed + metaData).getBytes(utf8));
            // Arrays.copyOf truncates the digest, or pads it with zero bytes, to exactly
            // constants[8] bytes.
            byte[] aesKeyBytes = Arrays.copyOf(passwordHash, constants[8]);

            SecretKeySpec key = new SecretKeySpec(aesKeyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], key);

            byte[] finalData = Base64.getDecoder().decode(encryptedData.getBytes(utf8));
            return new String(cipher.doFinal(finalData), utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Fills all 29 entries that every other method here indexes, so it must run first. In Java, +
     * and - bind tighter than ^, so each sum is computed before the XOR.
     */
    static void initConstants() {
        constants = new int[29];

        constants[0] = (149 + 25 - 106 + 103 ^ 34 + 0 - 0 + 157) & (0xad ^ 0xc1 ^ (0x24 ^ 0x5c)
                ^ -MaskStringDecoder.decodeMask("", (byte) 122, 65).length());
        constants[1] = OffsetStringDecoder.decodeOffset("", (byte) 122, 71).length();
        constants[2] = StepStringDecoder.decodeStep("", (byte) 122, 67).length();
        constants[3] = SizeStringDecoder.decodeSize("", (byte) 122, 69).length();
        constants[4] = 0xdf ^ 0x94 ^ (0x54 ^ 0x1b);
        constants[5] = 0x47 ^ 0x42;
        constants[6] = 0x42 ^ 0x18 ^ (0x1f ^ 0x43);
        constants[7] = 0xa5 ^ 0xa2;
        constants[8] = 0xa3 ^ 0xab;
        constants[9] = 12 + 122 - 71 + 148 ^ 153 + 160 - 254 + 127;
        constants[10] = 0x69 ^ 0x77 ^ (6 ^ 0x6f);
        constants[11] = 0x50 ^ 0x36;
        constants[12] = 0xee ^ 0xaa;
        constants[13] = 43 + 15 - -9 + 106 ^ 123 + 75 - 55 + 9;
        constants[14] = 0xf7 ^ 0x9f ^ (0x71 ^ 0x6a);
        constants[15] = 0x15 ^ 0x7d;
        constants[16] = 83 + 87 - 101 + 71 ^ 1 + 131 - 72 + 133;
        constants[17] = 35 + 32 - -39 + 146 ^ 116 + 79 - 167 + 116;
        constants[18] = 43 + 200 - 47 + 56 ^ 76 + 23 - 57 + 148;
        constants[19] = 205 + 114 - 236 + 167 ^ 41 + 135 - 171 + 144;
        constants[20] = 0xa ^ 0x38;
        constants[21] = 0x5e ^ 0x38 ^ (0x35 ^ 0x6a);
        constants[22] = 0xbf ^ 0xab ^ (0xbd ^ 0x9e);
        constants[23] = -SignStringDecoder.decodeSign("", (byte) 122, 69).length();
        constants[24] = 17 + 60 - -15 + 39 ^ 75 + 35 - 45 + 126;
        constants[25] = 0x90 ^ 0x9a;
        constants[26] = 9 ^ 0;
        // & binds tighter than ^, so the masked pair is combined before the two XORs with 2 and
        // 0x51.
        constants[27] = 2 ^ 0x51 ^ (0xc8 ^ 0x89) & ~(0xe3 ^ 0xa2);
        constants[28] = 112 + 225 - 275 + 189 ^ 81 + 65 - -27 + 17;
    }

    /**
     * Each call reads two consecutive parts, the encrypted text and then its metadata. Four slots
     * are filled, three by decrypt and one by decryptWithStack.
     */
    static void initStrings() {
        decryptedStrings = new String[constants[4]];

        decryptedStrings[constants[0]] = decrypt(
                encryptedParts[constants[0]],
                encryptedParts[constants[1]],
                424581947484851932L
        );

        decryptedStrings[constants[1]] = decrypt(
                encryptedParts[constants[2]],
                encryptedParts[constants[3]],
                -846970424910315995L
        );

        decryptedStrings[constants[2]] = decryptWithStack(
                encryptedParts[constants[4]],
                encryptedParts[constants[5]],
                3716290470373218333L
        );

        decryptedStrings[constants[3]] = decrypt(
                encryptedParts[constants[6]],
                encryptedParts[constants[7]],
                -160707521776447481L
        );

        // Dropping the parts means a second run of initStrings would hit a NullPointerException on
        // encryptedParts.
        encryptedParts = null;
    }

    static {
        // initEncryptedParts reads constants, and initStrings reads both constants and
        // encryptedParts, so this order cannot change.
        initConstants();
        initEncryptedParts();
        initStrings();
    }
}
