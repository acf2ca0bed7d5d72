/*
 * BungeeCord counterpart of the cancellable event base: dispatching through callEvt marks the
 * event finished, and from then on setCancelled throws. Its static initialiser builds the numbers
 * table, then decrypts one string from segments of the class's own source file name. That string
 * becomes the exception message. decrypt uses a digest truncated to eight bytes and no offset or
 * tag handling.
 */
package com.prisarel.login.ncore.plugin.bungee.events;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Cancellable;

public class CancellableEvent extends BaseEvent implements Cancellable {
    private static String[] strings;
    private static int[] numbers;
    private static String[] fileNameParts;
    protected boolean cancelled;
    private boolean finished;

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public boolean callEvt() {
        boolean cancelled = super.callEvt();
        // numbers[0] is 1, so finished is always true after dispatch.
        this.finished = numbers[0] != 0;
        return cancelled;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setCancelled(boolean cancel) {
        if (isNonZero(this.finished ? 1 : 0)) {
            // The message is strings[0], which is null if decryption failed during class
            // initialisation.
            throw new IllegalStateException(strings[numbers[1]]);
        } else {
            this.cancelled = cancel;
        }
    }

    private static void initStrings() {
        strings = new String[numbers[0]];
        // Arguments are ciphertext, key suffix and key prefix, in that order; the segment array is
        // then released.
        strings[numbers[1]] = decrypt(fileNameParts[numbers[1]], fileNameParts[numbers[0]], fileNameParts[numbers[2]]);
        fileNameParts = null;
    }

    private static void initNumbers() {
        numbers = new int[4];
        numbers[0] = 1;
        numbers[1] = 0;
        numbers[2] = 2;
        numbers[3] = 8;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public static String decrypt(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File plugins = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipher0 = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Arrays.copyOf keeps the first numbers[3] = 8 bytes of the digest as the key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), numbers[3]), cipher0);
            File nLogin = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher1 = Cipher.getInstance(cipher0);
            cipher1.init(numbers[2], secretKeySpec);
            // Decrypts the Base64 field after the first ":" only when the Base64-named path exists
            // relative to the working directory; otherwise it returns null without decrypting.
            return isNonZero(nLogin.exists() ? 1 : 0) ? new String(cipher1.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[numbers[0]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8) : null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Builds the constant table, then decodes the string table from the source file name.
    static {
        initNumbers();
        loadFileNameParts();
        initStrings();
    }

    private static void loadFileNameParts() {
        // Frame 0 is this method, so the file name is this class's own source file.
        StackTraceElement callerInfo = (new Exception()).getStackTrace()[numbers[1]];
        String callerClass = callerInfo.getFileName();
        // Keeps the text between the first "ä" and the last "ü" and splits it on "ö". A missing
        // marker makes substring throw and class initialisation fail.
        fileNameParts = callerClass.substring(callerClass.indexOf("ä") + numbers[0], callerClass.lastIndexOf("ü")).split("ö");
    }
}
