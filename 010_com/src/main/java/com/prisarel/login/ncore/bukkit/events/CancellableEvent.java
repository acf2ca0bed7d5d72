/*
 * Adds a cancelled flag and a finished flag to BaseEvent. callEvt dispatches through the parent
 * and only then sets finished, so listeners run while finished is still false. setCancelled passes
 * finished to Preconditions.checkState before it stores the flag. The text for that check is
 * decrypted when the class loads, in the same order of steps as License: constants, then parts,
 * then strings, then parts cleared.
 */
package com.prisarel.login.ncore.bukkit.events;

import com.prisarel.login.Preconditions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Cancellable;

public abstract class CancellableEvent extends BaseEvent implements Cancellable {

    /**
     * The field is protected, so subclasses can assign it directly without going through the check
     * in setCancelled.
     */
    protected boolean cancelled;

    private boolean finished;

    public CancellableEvent() {
    }

    public CancellableEvent(boolean isAsync) {
        super(isAsync);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean bl) {
        // The check receives the decrypted string and the current finished flag. The string is
        // computed once, when the class loads.
        Preconditions.checkState(strings[intConstants3[1]], finished);
        this.cancelled = bl;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Fires this event and marks it as finished.
     *
     * @return true, if the event wasn't canceled.
     */
    @Override
    public boolean callEvt() {
        boolean callResult = super.callEvt();
        // intConstants3[0] is 1, so finished becomes true. It is set after dispatch and never
        // reset, and a second callEvt still runs the listeners.
        finished = intConstants3[0] != 0;
        return callResult;
    }

    private static String[] parts;

    private static String[] strings;

    /**
     * The entries evaluate to 1, 0, 2, 4 and 8. Index 1 is 0 because 0x54 & ~0x54 clears every
     * bit.
     */
    private static int[] intConstants3;

    static {
        initConstants3();
        initParts();
        initStrings();
    }

    private static void initConstants3() {
        intConstants3 = new int[5];
        intConstants3[0] = " ".length();
        intConstants3[1] = (0x46 ^ 0x12) & ~(0x5d ^ 9);
        intConstants3[2] = "  ".length();
        intConstants3[3] = 0x65 ^ 0x15 ^ (0xf5 ^ 0x81);
        intConstants3[4] = 0xad ^ 0xa5;
    }
    private static boolean isZero2(int n) {
        return n == 0;
    }

    private static boolean isNonZero2(final int n) {
        return n != 0;
    }

    /**
     * Same routine as License.decryptEntry. The key comes from a digest of object + key, the text
     * after the first colon is used, its trailing one or two characters give the offset, and any
     * exception is printed and yields null.
     */
    public static String decryptEntry(String entry, String key, Object object) {
        try {
            File pluginsFolder = new File("").getParentFile();
            String keyDesName = new String(java.util.Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String desName = new String(java.util.Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance(keyDesName);
            SecretKeySpec keySpec = new SecretKeySpec((md.digest(String.valueOf(object + key).getBytes(StandardCharsets.UTF_8))), desName);
            Cipher cipher = Cipher.getInstance(desName);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // Index intConstants3[0] is 1, which selects the text after the first colon.
            entry = entry.split("\\:")[intConstants3[0]];
            File spigotDir = new File(pluginsFolder, new String(java.util.Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            boolean oldStyle = entry.startsWith("T");
            int l = Integer.parseInt(entry.substring(entry.length() - (isNonZero2(oldStyle ? 1 : 0) ? intConstants3[2] : intConstants3[0])));
            double d = 25.6737373474;
            if (isNonZero2(spigotDir.exists() ? 1 : 0)) {
                entry = entry.substring(l);
                entry = entry.substring(intConstants3[0], entry.length() - (isNonZero2(oldStyle ? 1 : 0) ? intConstants3[2] : intConstants3[0]));
            } else {
                entry = String.valueOf(entry.substring(l) + ("   ".length() ^ intConstants3[3]));
                // The else branch appends 7 (3 ^ 4) and then cuts 4 characters from the end, or 8
                // when the text starts with T.
                entry = entry.substring(intConstants3[1], entry.length() - (isZero2(oldStyle ? 1 : 0) ? intConstants3[3] : intConstants3[4]));
            }
            byte[] bytes = entry.getBytes(StandardCharsets.UTF_8);
            String bytesString = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            return bytesString;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    private static void initParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        // Frame 0 is this initParts method, so the file name comes from this class and not from
        // the caller.
        String elementName = stackTrace[intConstants3[1]].getFileName();
        elementName = elementName.substring(elementName.indexOf('ä') + intConstants3[0], elementName.lastIndexOf('ü'));
        CancellableEvent.parts = elementName.split("ö");
    }

    /**
     * Only one string is kept. Fragments 0, 1 and 2 become the entry, the key and the value hashed
     * in front of the key.
     */
    private static void initStrings() {
        strings = new String[intConstants3[0]];
        strings[intConstants3[1]] = decryptEntry(parts[intConstants3[1]], parts[intConstants3[0]], parts[intConstants3[2]]);
        parts = null;
    }
}
