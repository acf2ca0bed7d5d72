/*
 * A cancellable event tied to a player that can fire a WrongPasswordEvent for that player's name,
 * carrying the same kind of self-contained string decryption as AuthSessionCache. Its index table
 * is filled partly from decoder result lengths, fragments are cut from the class's recorded source
 * file name, and one message is decrypted from them. initStrings reads what initFileParts stores,
 * and both index intConstants, so the three steps must run in that order.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.WrongPasswordEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class PlayerWrongPasswordEvent extends CancellableEvent {

    private static String[] fileNameParts;
    private static String[] decryptedStrings;
    private static int[] intConstants;

    private Player player;

    // Dispara o WrongPasswordEvent para o jogador deste evento
    private void notifyWrongPassword() {
        // The new event is built from the stored player's name and dispatched through callEvt.
        new WrongPasswordEvent(player.getName()).callEvt();
    }

    private static void initIntConstants() {
        intConstants = new int[12];
        // Several entries are lengths of decoder results rather than literals; the rest are the
        // bytes for the algorithm names and the 8-byte key length.
        intConstants[0] = ConstantDecoder.decodeConstant("", (byte) 114, 70).length();
        intConstants[1] = 0;
        intConstants[2] = StringDecoder22.decodeConstant("", (byte) 114, 71).length();
        intConstants[3] = 5;
        intConstants[4] = -OffsetDecoder.decodeOffset("", (byte) 114, 67).length();
        intConstants[5] = LengthDecoder.decodeLength("", (byte) 114, 68).length();
        intConstants[6] = 68;
        intConstants[7] = 53;
        intConstants[8] = 77;
        intConstants[9] = 83;
        intConstants[10] = 69;
        intConstants[11] = 8;
    }

    private static void initFileParts() {
        // Frame 0 is this method, so the file name is the one recorded for this class.
        String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        String encryptedParts = fileName.substring(
                fileName.indexOf(StringDecoder.decodeWideA("", (byte) 0x39, 69)) + intConstants[0],
                fileName.lastIndexOf(StringDecryptor9.decryptShift949Copy("", (byte) 0x39, 69))
        );
        fileNameParts = encryptedParts.split(StringDecoder22.decodeShort("", (byte) 0x39, 67));
    }

    private static void initStrings() {
        decryptedStrings = new String[intConstants[0]];
        // Fragment 0 is the payload and fragment intConstants[0] is its key; the fragment array is
        // released right after.
        decryptedStrings[intConstants[1]] = decryptString(fileNameParts[intConstants[1]], fileNameParts[intConstants[0]], -7726295948251498929L);
        fileNameParts = null;
    }

    public static String decryptString(final String data, String password, long key) {
        try {
            // The frame at intConstants[2] picks the caller whose class name feeds the salt, so
            // the result depends on which class makes the call.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
            long originalKey = key;
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            // Same formula as AuthSessionCache.decrypt, with the grouping written out: originalKey
            // ^ ((length % 5) + classHash).
            key = (originalKey ^ (data.length() % intConstants[3] + (className != null ? className : "").hashCode()));

            final char[] encryptedChars = new char[data.length()];
            int xorOffset = intConstants[4];
            for (char c : data.toCharArray()) {
                // The loop starts at intConstants[4], increments before each use, and XORs every
                // character with its position and the low 16 bits of key.
                encryptedChars[++xorOffset] = (char) (c ^ xorOffset ^ key);
            }

            final Charset charset = StandardCharsets.UTF_8;
            final byte[] hashName = new byte[intConstants[5]];
            hashName[intConstants[0]] = (byte) intConstants[6];
            hashName[intConstants[2]] = (byte) intConstants[7];
            new String(hashName, charset);
            final String encryptedData = new String(encryptedChars);

            hashName[intConstants[1]] = (byte) intConstants[8];
            final String hashAlgorithm = new String(hashName, charset);
            final byte[] cipherName = new byte[intConstants[5]];
            cipherName[intConstants[2]] = (byte) intConstants[9];
            cipherName[intConstants[1]] = (byte) intConstants[6];
            cipherName[intConstants[0]] = (byte) intConstants[10];
            final String encryptionAlgorithm = new String(cipherName, charset);

            final MessageDigest messageDigest = MessageDigest.getInstance(hashAlgorithm);
            // The key material is the original key's decimal text followed by password; only the
            // first 8 digest bytes become the cipher key.
            final byte[] keyBytes = (originalKey + password).getBytes(charset);
            final byte[] hash = messageDigest.digest(keyBytes);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(hash, intConstants[11]), encryptionAlgorithm);
            final Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
            // The mode passed to init is the same table entry that chose the stack frame.
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(charset))), charset);
        }
        catch (Exception ex) {
            // On any failure the stack trace is printed and null is returned.
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Player getPlayer() {
        return player;
    }
}
