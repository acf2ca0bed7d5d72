/*
 * Holds a player's login request open while plugins place locks on it, then passes the result to
 * the login handler. lock and unlock move a byte counter. callEvt fires the event and then calls
 * finish, which hands the player and the cancelled flag to the handler once the counter is zero.
 * Otherwise finish sets finished, so the unlock that brings the count to zero completes the
 * request. Four strings that lock and unlock use are decrypted once, at class load.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.api.LoginRequestAction;
import com.prisarel.login.core.nLogin;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.SessionKey;
import com.prisarel.login.AccountCache;
import com.prisarel.login.Preconditions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LoginRequestEvent extends CancellableEvent {

    /**
     * Entries 0 and 2 feed the plugin checks; 1 and 3 name a plugin whose lock and unlock calls
     * are ignored, compared case-insensitively.
     */
    private static String[] strings;
    private static String[] encryptedParts;

    private final Player player;
    private byte lock;
    /**
     * Set when finish ran while locks remained, so a later unlock calls finish again.
     */
    private boolean finished;

    // The string table is stored encrypted in the class's source file name
    static {
        loadEncryptedParts();
        decryptStrings();
    }

    public LoginRequestEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Adds a lock from the given plugin to this login
     */
    public void lock(Plugin plugin) {
        Preconditions.checkPlugin(strings[0], plugin);
        if (!player.isOnline()) return;
        if (!plugin.isEnabled()) return;
        if (plugin.getName().equalsIgnoreCase(strings[1])) return;
        AccountCache.getAccount(player).getAccount(SessionKey.LOCKED, true);
        ++lock;
        new LoginRequestChangeEvent(this, plugin, LoginRequestAction.LOCK);
    }

    /**
     * Removes a lock of the given plugin from this login.
     * If no lock is left and the login was already called, it is finished.
     */
    public void unlock(Plugin plugin) {
        Preconditions.checkPlugin(strings[2], plugin);
        if (!player.isOnline()) return;
        if (lock < 1) return;
        if (!plugin.isEnabled()) return;
        if (plugin.getName().equalsIgnoreCase(strings[3])) return;
        --lock;
        new LoginRequestChangeEvent(this, plugin, LoginRequestAction.UNLOCK);
        // Example: two plugins lock, and callEvt finds lock at 2 and sets finished. The first
        // unlock leaves 1, so finish only sets finished again; the second reaches 0, and finish
        // calls the handler.
        if (finished) {
            finish();
        }
    }

    /**
     * @return amount of locks on this login
     */
    public byte getLock() {
        return lock;
    }

    @Override
    public boolean callEvt() {
        // finish runs after the superclass call, so the locks and cancelled state present at that
        // point decide whether the handler runs now or later.
        boolean callEvt = super.callEvt();
        finish();
        return callEvt;
    }

    private void finish() {
        if (lock == 0) {
            nLogin.getManager().getLoginHandler().handleLoginRequest(player, cancelled);
        } else {
            this.finished = true;
        }
    }

    public static String decryptString(String encrypted, String keySuffix, Object keyPrefix) {
        try {
            // new File("").getParentFile() is null, so checkDir below resolves against the working
            // directory.
            File baseDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // The key is the digest of keyPrefix's string form followed by keySuffix; both
            // algorithm names come from Base64 constants.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix))
                    .getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Only text after the first colon is used; input without a colon throws and ends in
            // the null return.
            String payload = encrypted.split("\\:")[1];
            File checkDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean twoDigitOffset = payload.startsWith("T");
            // The last one or two characters, two when the payload starts with "T", give how many
            // leading characters to skip; for example, a payload ending in 5 without a leading T
            // skips 5.
            int offset = Integer.parseInt(payload.substring(payload.length() - (twoDigitOffset ? 2 : 1)));
            // When that directory exists, the skipped prefix, one more leading character and the
            // trailing offset digits are removed before Base64 decoding.
            if (checkDir.exists()) {
                payload = payload.substring(offset);
                byte[] data = payload.substring(1, payload.length() - (twoDigitOffset ? 2 : 1))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
            }
            // Otherwise a 7 is appended, and 4 or 8 trailing characters are cut, again depending
            // on the leading T.
            String padded = payload.substring(offset) + 7;
            byte[] data = padded.substring(0, padded.length() - (twoDigitOffset ? 8 : 4))
                    .getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and yields null, so an entry in strings can be null.
            e.printStackTrace();
            return null;
        }
    }

    private static void loadEncryptedParts() {
        // Takes this class's source file name from a fresh Exception's top stack frame; the parts
        // lie between the first ä and the last ü, separated by ö.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encryptedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decryptStrings() {
        strings = new String[4];
        // Parts come in threes (encrypted text, key suffix, key prefix), so twelve parts give four
        // strings.
        strings[0] = decryptString(encryptedParts[0], encryptedParts[1], encryptedParts[2]);
        strings[1] = decryptString(encryptedParts[3], encryptedParts[4], encryptedParts[5]);
        strings[2] = decryptString(encryptedParts[6], encryptedParts[7], encryptedParts[8]);
        strings[3] = decryptString(encryptedParts[9], encryptedParts[10], encryptedParts[11]);
        encryptedParts = null;
    }
}
