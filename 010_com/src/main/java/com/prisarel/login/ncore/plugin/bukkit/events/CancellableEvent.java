/*
 * Base for cancellable Bukkit-side events that freezes the cancelled flag once the event has been
 * dispatched. callEvt delegates to the superclass and then sets finished, after which setCancelled
 * throws instead of changing the flag. The exception message is the only entry of a static string
 * table filled during class initialisation. The numbers table must be built first, because parsing
 * the file name and decrypting both index into it. Then three segments cut from the class's own
 * source file name are passed to decrypt.
 */
package com.prisarel.login.ncore.plugin.bukkit.events;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Cancellable;

public abstract class CancellableEvent extends BaseEvent implements Cancellable {
    /**
     * Holds one entry, set by initStrings; setCancelled uses it as the IllegalStateException
     * message.
     */
    private static String[] strings;
    private static int[] numbers;
    /**
     * Only alive during class initialisation; initStrings clears it after use.
     */
    private static String[] fileNameParts;
    protected boolean cancelled;
    /**
     * False until callEvt runs, then true for the rest of the object's life.
     */
    private boolean finished;

    // Builds the constant table, then decodes the string table from the source file name.
    static {
        initNumbers();
        loadFileNameParts();
        initStrings();
    }

    public CancellableEvent(boolean async) {
        super(async);
    }

    public CancellableEvent() {
    }

    @Override
    public boolean callEvt() {
        boolean cancelled = super.callEvt();
        // numbers[0] is 1, so this always sets finished to true after dispatch, whatever the
        // superclass returned.
        this.finished = numbers[0] != 0;
        return cancelled;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setCancelled(boolean cancel) {
        if (isNonZero(this.finished ? 1 : 0)) {
            // After dispatch the flag can no longer change, so listeners running later cannot flip
            // the outcome.
            throw new IllegalStateException(strings[numbers[1]]);
        } else {
            this.cancelled = cancel;
        }
    }

    private static void initStrings() {
        strings = new String[numbers[0]];
        // Segment 0 is the ciphertext, segment 1 the key suffix and segment 2 the key prefix.
        strings[numbers[1]] = decrypt(fileNameParts[numbers[1]], fileNameParts[numbers[0]], fileNameParts[numbers[2]]);
        fileNameParts = null;
    }

    private static void loadFileNameParts() {
        // Frame 0 is this method itself, so the file name read is this class's source file.
        StackTraceElement callerInfo = (new Exception()).getStackTrace()[numbers[1]];
        String callerClass = callerInfo.getFileName();
        // Keeps the text after the first "ä" and before the last "ü", then splits it on "ö". If
        // either marker is missing, or the file name is null, this throws, and class
        // initialisation fails.
        fileNameParts = callerClass.substring(callerClass.indexOf("ä") + numbers[0], callerClass.lastIndexOf("ü")).split("ö");
    }

    public static String decrypt(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File plugins = new File("").getParentFile();
            String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipher0 = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of prefix followed by suffix, UTF-8 encoded. The digest and
            // cipher names come from the Base64 constants above.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), cipher0);
            Cipher cipher1 = Cipher.getInstance(cipher0);
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher1.init(numbers[2], secretKeySpec);
            String[] vars = encoded.split("\\:");
            File nLogin = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // Only the field after the first ":" is used.
            String data = vars[numbers[0]];
            boolean tagged = data.startsWith("T");
            // A leading "T" means the offset is written as the last two characters; otherwise only
            // the last one is. For example, an untagged field ending in "3" gives offset 3.
            int NL1 = isNonZero(tagged ? 1 : 0) ? numbers[2] : numbers[0];
            int offset = Integer.parseInt(data.substring(data.length() - NL1));
            double space = 25.6737373474;
            if (isNonZero(nLogin.exists() ? 1 : 0)) {
                // Branch taken only when the Base64-named path exists relative to the working
                // directory. It drops offset characters, then one more at the front and one or two
                // at the back, before decoding.
                data = data.substring(offset);
                byte[] chars = data.substring(numbers[0], data.length() - (isNonZero(tagged ? 1 : 0) ? numbers[2] : numbers[0])).getBytes(StandardCharsets.UTF_8);
                return new String(cipher1.doFinal(Base64.getDecoder().decode(chars)), StandardCharsets.UTF_8);
            }
            // Otherwise it appends "7" (3 ^ 4) and trims four characters from the end of untagged
            // data or eight from tagged data.
            String padded = data.substring(offset) + Integer.valueOf(3 ^ numbers[3]);
            byte[] chars = padded.substring(numbers[1], padded.length() - (isZero(tagged ? 1 : 0) ? numbers[3] : numbers[4])).getBytes(StandardCharsets.UTF_8);
            return new String(cipher1.doFinal(Base64.getDecoder().decode(chars)), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure is printed and yields null, which leaves the string table entry null.
            exception.printStackTrace();
            return null;
        }
    }

    private static void initNumbers() {
        numbers = new int[5];
        numbers[0] = 1;
        numbers[1] = 0;
        numbers[2] = 2;
        // 31 ^ 27 evaluates to 4.
        numbers[3] = 31 ^ 27;
        numbers[4] = 8;
    }
}
